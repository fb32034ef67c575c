package com.vallavio.chat.bean;

public class UserBindingBean {
    private int code;
    private String msg;
    private DataBean data;

    public int getCode() { return code; }
    public String getMsg() { return msg; }
    public DataBean getData() { return data; }

    public static class DataBean {
        private boolean isBindingMobile;
        private boolean isBindingWxApp;
        private String mobile;

        public boolean isIsBindingMobile() { return isBindingMobile; }
        public boolean isIsBindingWxApp() { return isBindingWxApp; }
        public String getMobile() { return mobile; }
    }
}
