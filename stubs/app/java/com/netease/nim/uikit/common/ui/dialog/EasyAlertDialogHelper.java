// Stand-in for the IM kit's EasyAlertDialogHelper: a one-button alert dialog.
package com.netease.nim.uikit.common.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;

public class EasyAlertDialogHelper {
    public static AlertDialog showOneButtonDiolag(Context context, CharSequence title, CharSequence message,
                                                 CharSequence okText, boolean cancelable, final View.OnClickListener listener) {
        AlertDialog dialog = new AlertDialog.Builder(context).setTitle(title).setMessage(message)
                .setCancelable(cancelable)
                .setPositiveButton(okText, (d, which) -> {
                    if (listener != null) {
                        listener.onClick(((AlertDialog) d).getButton(which));
                    }
                }).create();
        dialog.show();
        return dialog;
    }
}
