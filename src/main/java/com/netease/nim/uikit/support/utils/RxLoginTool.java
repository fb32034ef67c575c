package com.netease.nim.uikit.support.utils;

import android.text.TextUtils;

/**
 * The logged-in account (as JSON) and its role, kept in RxSharedPreferencesUtil.
 */
public class RxLoginTool {
    private static final String KEY_ACCOUNT_TOKEN = "loginAccountToken";
    private static final String KEY_ROLE = "loginRole";

    public static void saveToken(AccountTokenBean accountTokenBean) {
        RxSharedPreferencesUtil.getInstance().putString(KEY_ACCOUNT_TOKEN, GsonUtil.toJsonString(accountTokenBean));
    }

    /**
     * The saved account, or null when nobody is logged in.
     */
    public static AccountTokenBean getLoginAccountToken() {
        String json = RxSharedPreferencesUtil.getInstance().getString(KEY_ACCOUNT_TOKEN);
        return TextUtils.isEmpty(json) ? null : GsonUtil.getBean(json, AccountTokenBean.class);
    }

    public static void removeToken() {
        RxSharedPreferencesUtil.getInstance().remove(KEY_ACCOUNT_TOKEN);
    }

    /**
     * "1" user, "2" chat master.
     */
    public static void setRole(String role) {
        RxSharedPreferencesUtil.getInstance().putString(KEY_ROLE, role);
    }

    public static String getRole() {
        return RxSharedPreferencesUtil.getInstance().getString(KEY_ROLE);
    }
}
