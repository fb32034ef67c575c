/*
 * Reads this app's versionName from the package manager and turns a lookup failure or a missing
 * versionName into an empty string.
 */
package com.netease.nim.uikit.support.utils;

import android.content.Context;

public class RxTool {

    /**
     * The app's versionName, "" when it cannot be read.
     */
    public static String getAppVersionName(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (Exception e) {
            RxLogTool.e("getAppVersionName " + e);
            return "";
        }
    }
}
