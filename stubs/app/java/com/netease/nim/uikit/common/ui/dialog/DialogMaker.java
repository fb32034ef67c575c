// Stand-in for the IM kit's DialogMaker: one progress dialog at a time.
package com.netease.nim.uikit.common.ui.dialog;

import android.app.ProgressDialog;
import android.content.Context;

public class DialogMaker {
    private static ProgressDialog dialog;
    private static Context owner;

    public static ProgressDialog showProgressDialog(Context context, String message) {
        return showProgressDialog(context, message, true);
    }

    public static ProgressDialog showProgressDialog(Context context, String message, boolean cancelable) {
        if (dialog != null && owner != context) {
            dismissProgressDialog();
        }
        if (dialog == null) {
            dialog = new ProgressDialog(context);
            owner = context;
        }
        dialog.setCancelable(cancelable);
        dialog.setMessage(message);
        if (!dialog.isShowing()) {
            dialog.show();
        }
        return dialog;
    }

    public static void dismissProgressDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
        owner = null;
    }
}
