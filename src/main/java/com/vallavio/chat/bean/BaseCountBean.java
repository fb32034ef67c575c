package com.vallavio.chat.bean;

public class BaseCountBean {
    private int code;
    private String msg;
    private int data;

    public int getCode() { return code; }
    public String getMsg() { return msg; }
    public int getData() { return data; }
}
