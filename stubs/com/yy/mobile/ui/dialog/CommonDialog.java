// Stand-in for the host's dialog service: shows confirm and ok/cancel AlertDialogs in a DialogFragment.
package com.yy.mobile.ui.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;

import com.yy.mobile.ui.utils.dialog.DialogCallback;

public class CommonDialog {

    private static final String TAG = "CommonDialog";

    public CommonDialog() {
    }

    public void showConfirmDialog(FragmentManager fm, String title, String message, String confirmText,
                                  Boolean cancelable) {
        MessageDialogFragment fragment = new MessageDialogFragment();
        fragment.title = title;
        fragment.message = message;
        fragment.okText = confirmText;
        fragment.setCancelable(Boolean.TRUE.equals(cancelable));
        fragment.show(fm, TAG);
    }

    public void showOkCancelDialog(FragmentManager fm, String title, String message, String okText,
                                   String cancelText, Boolean cancelable, Boolean canceledOnTouchOutside,
                                   DialogCallback callback) {
        MessageDialogFragment fragment = new MessageDialogFragment();
        fragment.title = title;
        fragment.message = message;
        fragment.okText = okText;
        fragment.cancelText = cancelText;
        fragment.canceledOnTouchOutside = Boolean.TRUE.equals(canceledOnTouchOutside);
        fragment.callback = callback;
        fragment.setCancelable(Boolean.TRUE.equals(cancelable));
        fragment.show(fm, TAG);
    }

    public static class MessageDialogFragment extends DialogFragment {

        String title;
        String message;
        String okText;
        String cancelText;
        boolean canceledOnTouchOutside = true;
        DialogCallback callback;

        public MessageDialogFragment() {
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            if (!TextUtils.isEmpty(title)) {
                builder.setTitle(title);
            }
            builder.setMessage(message);
            builder.setPositiveButton(okText, (dialog, which) -> {
                if (callback != null) {
                    callback.onConfirm();
                }
            });
            if (cancelText != null) {
                builder.setNegativeButton(cancelText, (dialog, which) -> {
                    if (callback != null) {
                        callback.onCancel();
                    }
                });
            }
            AlertDialog dialog = builder.create();
            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
            return dialog;
        }
    }
}
