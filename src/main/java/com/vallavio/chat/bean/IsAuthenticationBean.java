package com.vallavio.chat.bean;

public class IsAuthenticationBean {
    private int code;
    private String msg;
    private DataBean data;

    public int getCode() { return code; }
    public String getMsg() { return msg; }
    public DataBean getData() { return data; }

    public static class DataBean {
        private boolean isPass;
        // Why the check did not pass.
        private String msg;

        public boolean isIsPass() { return isPass; }
        public String getMsg() { return msg; }
    }
}
