/*
 * Formats the current time and parses dates with a fresh SimpleDateFormat on each call, so no
 * formatter is shared between threads.
 */
package com.netease.nim.uikit.support.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class RxTimeTool {

    public static String getCurTimeString() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date());
    }

    /**
     * Parses time with the pattern; null when it does not match.
     */
    public static Date string2Date(String pattern, String time) {
        try {
            // Uses the device's default locale; parse stops at the end of the match, so trailing
            // text after it is ignored rather than rejected.
            return new SimpleDateFormat(pattern, Locale.getDefault()).parse(time);
        } catch (ParseException e) {
            RxLogTool.e("string2Date " + pattern + " " + time + ": " + e);
            return null;
        }
    }
}
