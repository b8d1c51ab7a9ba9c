// Stand-in for the host's sign-in (not rebuilt): a plain signed-in state, signed out until a run or a test signs in.
package com.yy.mobile.bizmodel.login;

import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.util.Log;

public class LoginUtil {

    private static final String TAG = "LoginUtil";

    private static long uid;

    public static void signIn(long signedInUid) {
        uid = signedInUid;
    }

    public static void signOut() {
        uid = 0;
    }

    /** 0 when signed out. */
    public static long getUid() {
        return uid;
    }

    public static boolean isLogined() {
        return uid != 0;
    }

    public static void synchronizeUnionLoginState() {
        Log.i(TAG, "synchronizeUnionLoginState: no union login to sync with, uid=" + uid);
    }

    /** The host's plain login dialog; it does not sign anyone in. */
    public static void showLoginDialog(FragmentActivity activity) {
        new AlertDialog.Builder(activity)
                .setTitle("登录")
                .setMessage("请先登录后再开播")
                .setPositiveButton("知道了", null)
                .show();
    }
}
