/*
 * Logs at error level under one tag; String.valueOf turns a null message into "null".
 */
package com.netease.nim.uikit.support.utils;

import android.util.Log;

public class RxLogTool {
    private static final String TAG = "RxLogTool";

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
