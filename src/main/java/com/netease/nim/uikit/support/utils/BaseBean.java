/*
 * Common envelope of server answers: a numeric result code and its message.
 */
package com.netease.nim.uikit.support.utils;

public class BaseBean {
    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
