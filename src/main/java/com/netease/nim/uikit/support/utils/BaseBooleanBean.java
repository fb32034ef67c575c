package com.netease.nim.uikit.support.utils;

public class BaseBooleanBean {
    private int code;
    private String msg;
    private boolean data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public boolean getData() {
        return data;
    }
}
