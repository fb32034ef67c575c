package com.netease.nim.uikit.support.utils;

import java.util.Locale;

public class RxEncryptTool {

    /**
     * Uppercase hex MD5 of data followed by salt.
     */
    public static String encryptMD5ToString(String data, String salt) {
        return MD5Utils.MD5Encode(data + salt).toUpperCase(Locale.ROOT);
    }
}
