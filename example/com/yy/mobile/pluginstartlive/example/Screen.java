/*
 * Records one activity screen for the example runs. show first walks the window's decor view depth
 * first and prints each visible TextView that has text. It then draws the same view into an ARGB
 * bitmap, writes it as name.png in the target directory under the working directory, and prints
 * that file's absolute path.
 */
package com.yy.mobile.pluginstartlive.example;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Prints the texts an activity shows and writes a PNG of its window. */
public final class Screen {

    private Screen() {
    }

    public static void show(Activity activity, String name) throws IOException {
        View root = activity.getWindow().getDecorView();
        System.out.println("== " + name + " (" + activity.getClass().getSimpleName() + ")");
        print(root);
        // A view not yet laid out has a width or height of 0; clamping to 1 keeps createBitmap
        // from throwing and gives a 1x1 image instead.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The target directory is not created here, so FileOutputStream fails with an IOException
        // when it is missing.
        File png = new File("target", name + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   screenshot: " + png.getAbsolutePath());
    }

    private static void print(View view) {
        // A view that is invisible or gone is skipped together with all its children, even
        // children that are visible themselves.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Buttons and edit texts extend TextView, so they are printed too, with ", disabled" added
        // when they are not enabled.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            TextView text = (TextView) view;
            System.out.println("   [" + view.getClass().getSimpleName() + (view.isEnabled() ? "" : ", disabled")
                    + "] " + text.getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i));
            }
        }
    }
}
