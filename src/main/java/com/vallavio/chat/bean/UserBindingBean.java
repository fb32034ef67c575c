/*
 * Server answer on which logins the account has bound, a mobile number and the WeChat app, with
 * the bound number itself in mobile.
 */
package com.vallavio.chat.bean;

import com.netease.nim.uikit.support.utils.BaseBean;

public class UserBindingBean extends BaseBean {
    private DataBean data;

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
