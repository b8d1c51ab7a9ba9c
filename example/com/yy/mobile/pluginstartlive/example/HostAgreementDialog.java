/*
 * Implements the agreement dialog that Host serves to the plug-in under AgreementDialogHelper.
 * showAgreementDialog builds and shows an AlertDialog on the given context and reports the
 * anchor's choice through the listener: agree calls onAgreed and refuse calls onRefused.
 */
package com.yy.mobile.pluginstartlive.example;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.yy.mobile.pluginstartlive.startlivecore.agreement.AgreementDialogHelper;
import com.yy.mobile.pluginstartlive.startlivecore.agreement.AgreementListener;

/** The host's live agreement: agree or refuse. */
public class HostAgreementDialog implements AgreementDialogHelper {

    @Override
    public void showAgreementDialog(Context context, final AgreementListener listener) {
        // No cancel listener is set, so dismissing the dialog without a button, for example with
        // back, calls neither listener method.
        new AlertDialog.Builder(context)
                .setTitle("开播协议")
                .setMessage("开播前请阅读并同意开播协议")
                .setPositiveButton("同意", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onAgreed();
                    }
                })
                .setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onRefused();
                    }
                })
                .show();
    }
}
