package com.vallavio.chat.view;

import android.widget.Toast;

import com.netease.nim.uikit.api.NimUIKit;

/**
 * App-wide toasts. A new toast replaces the one still showing.
 */
public class RxToast {

    // Type of warnings and errors: shown longer.
    private static final int TYPE_ERROR = 2;

    private static Toast currentToast;

    public static Toast custom(String text) {
        return make(text, Toast.LENGTH_SHORT);
    }

    public static Toast custom(String text, int type) {
        return make(text, type == TYPE_ERROR ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
    }

    public static void showToast(String text) {
        custom(text).show();
    }

    /**
     * Cancels the last toast and lets go of it.
     */
    public static void gc() {
        if (currentToast != null) {
            currentToast.cancel();
            currentToast = null;
        }
    }

    private static Toast make(String text, int duration) {
        gc();
        currentToast = Toast.makeText(NimUIKit.getContext(), text, duration);
        return currentToast;
    }
}
