package com.vallavio.chat.bean;

public class BaseStringBean {
    private int code;
    private String data;

    public int getCode() { return code; }
    public String getData() { return data; }
}
