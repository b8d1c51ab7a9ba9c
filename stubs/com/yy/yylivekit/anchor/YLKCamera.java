// Stand-in for the device camera (no camera here): a plain dark-grey view stands for the picture; preview state is kept.
package com.yy.yylivekit.anchor;

import android.app.ActivityThread;
import android.graphics.Color;
import android.view.View;

import com.yy.yylivekit.model.PreviewParams;

public class YLKCamera {

    private View videoView;
    private boolean previewing;
    private PreviewParams previewParams;

    public View videoView() {
        if (videoView == null) {
            videoView = new View(ActivityThread.currentApplication());
            videoView.setBackgroundColor(Color.DKGRAY);
        }
        return videoView;
    }

    public void startPreview(PreviewParams params) {
        previewParams = params;
        previewing = true;
    }

    public void stopPreview() {
        previewing = false;
    }

    public boolean isPreviewing() {
        return previewing;
    }

    public PreviewParams getPreviewParams() {
        return previewParams;
    }
}
