// Stand-in for UpYun's UpYunUtils: MD5 hex digest.
package com.upyun.library.utils;

import com.netease.nim.uikit.support.utils.MD5Utils;

public final class UpYunUtils {
    private UpYunUtils() {
    }

    public static String md5(String string) {
        return MD5Utils.MD5Encode(string);
    }
}
