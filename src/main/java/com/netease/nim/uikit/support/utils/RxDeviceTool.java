package com.netease.nim.uikit.support.utils;

import android.content.Context;
import android.os.Build;

public class RxDeviceTool {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * A string that stays the same on one device: the MD5 of its build fields.
     */
    public static String getUniqueSerialNumber() {
        return MD5Utils.MD5Encode(Build.BOARD + Build.BRAND + Build.DEVICE + Build.HARDWARE
                + Build.MANUFACTURER + Build.MODEL + Build.PRODUCT + Build.FINGERPRINT);
    }
}
