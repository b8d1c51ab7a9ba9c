/*
 * Asks for runtime permissions that are not yet granted, optionally showing a rationale dialog
 * through the caller's callback first. The public entry filters out granted permissions. The
 * private overload then sorts the rest into those never requested and those needing an
 * explanation. The dialog, when shown, takes priority, and its button re-enters the public entry
 * with no callback, so the second pass goes straight to the system request.
 */
package com.yy.mobile.pluginstartlive.demoanchor;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.support.v4.app.ActivityCompat;
import android.view.View;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The static sets last for the process. Each permission gets the rationale at most once and the
 * system request at most once before it and once after it, across all activities.
 */
public class PermissionHelper {

    /**
     * Permissions already passed to the system request; entries leave only when a rationale is
     * shown for them.
     */
    private static Set<String> requestedPermissions = new HashSet<>();
    /**
     * Permissions whose rationale has been shown; entries are never removed.
     */
    private static Set<String> rationaleShown = new HashSet<>();

    public interface PermissionDialogCallback {
        void showPermissionDialog(String title, String body, String okLabel, View.OnClickListener listener);
    }

    public static void requestPermissions(final Activity activity, PermissionDialogCallback permissionDialog,
                                          final String... permissions) {
        // An empty list, or one where every permission is granted, leads to no dialog and no
        // request.
        requestPermissions(activity, permissionDialog, filterNotGranted(activity, permissions), permissions);
    }

    private static void requestPermissions(final Activity activity, PermissionDialogCallback permissionDialog,
                                           String[] notGranted, final String[] permissions) {
        List<String> toBeRequested = new ArrayList<>();
        List<String> showRationale = new ArrayList<>();
        for (String permission : notGranted) {
            // 没请求过Permission才进行请求
            if (!requestedPermissions.contains(permission)) {
                toBeRequested.add(permission);
            }
            // 没弹窗解释过且需要解释才进行Rationale
            if (!rationaleShown.contains(permission) &&
                ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                showRationale.add(permission);
            }
        }
        // With a null callback no rationale is shown and the candidates are not marked, so they
        // can still get one on a later call that has a callback.
        if (permissionDialog != null && showRationale.size() > 0) {
            String body = "";
            for (String permission : showRationale) {
                // One label per line, so two permissions give two lines, each ending in a newline.
                body += getPermissionLabel(permission, activity.getPackageManager()) + "\n";
            }
            // no request after rationale
            rationaleShown.addAll(showRationale);
            // Removing them lets the system request for these permissions go out on the second
            // pass.
            requestedPermissions.removeAll(showRationale);
            permissionDialog.showPermissionDialog("需要下述权限", body, "确定",
                                           new View.OnClickListener() {
                                               @Override
                                               public void onClick(View v) {
                                                   // Passes the full original list, not notGranted, so
                                                   // permissions granted in the meantime are filtered
                                                   // again.
                                                   requestPermissions(activity, null, permissions);
                                               }
                                           });
        } else if (toBeRequested.size() > 0) {
            requestedPermissions.addAll(toBeRequested);
            // Uses request code 0; the answer arrives in the activity's own permission result
            // callback.
            ActivityCompat.requestPermissions(activity, toBeRequested.toArray(new String[0]), 0);
        }
    }

    public static String[] filterNotGranted(Context context, String[] permissions) {
        List<String> notGranted = new ArrayList<>();
        for (String permission : permissions) {
            if (!isGranted(context, permission)) {
                notGranted.add(permission);
            }
        }
        return notGranted.toArray(new String[0]);
    }

    public static boolean isGranted(Context context, String permission) {
        return ActivityCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Reads the display label from the package manager; for an unknown name it prints the stack
     * trace and returns null.
     */
    private static String getPermissionLabel(String permission, PackageManager packageManager) {
        try {
            PermissionInfo permissionInfo = packageManager.getPermissionInfo(permission, 0);
            return permissionInfo.loadLabel(packageManager).toString();
        } catch (PackageManager.NameNotFoundException nfe) {
            nfe.printStackTrace();
        }
        return null;
    }
}
