package com.vallavio.chat.bean;

import com.netease.nim.uikit.support.utils.BaseBean;

public class CheckRoleBean extends BaseBean {
    private DataBean data;

    public DataBean getData() { return data; }

    public static class DataBean {
        // 2 means the account has both roles, so the user picks one.
        private int role;
        private String wxUnionid;

        public int getRole() { return role; }
        public String getWxUnionid() { return wxUnionid; }
    }
}
