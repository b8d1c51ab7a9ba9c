// Stand-in for the host's dialog button callback.
package com.yy.mobile.ui.utils.dialog;

public interface DialogCallback {

    void onConfirm();

    void onCancel();
}
