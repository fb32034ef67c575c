package com.vallavio.chat.bean;

public class CheckRoleBean {
    private int code;
    private String msg;
    private DataBean data;

    public int getCode() { return code; }
    public String getMsg() { return msg; }
    public DataBean getData() { return data; }

    public static class DataBean {
        // 2 means the account has both roles, so the user picks one.
        private int role;
        private String wxUnionid;

        public int getRole() { return role; }
        public String getWxUnionid() { return wxUnionid; }
    }
}
