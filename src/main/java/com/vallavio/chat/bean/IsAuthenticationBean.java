/*
 * Server answer whose data says whether the identity check passed; the getter reads isIsPass
 * because the field itself is named isPass.
 */
package com.vallavio.chat.bean;

import com.netease.nim.uikit.support.utils.BaseBean;

public class IsAuthenticationBean extends BaseBean {
    private DataBean data;

    public DataBean getData() { return data; }

    public static class DataBean {
        private boolean isPass;
        // Why the check did not pass.
        private String msg;

        public boolean isIsPass() { return isPass; }
        public String getMsg() { return msg; }
    }
}
