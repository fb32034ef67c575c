package com.netease.nim.uikit.support.model.bean;

/**
 * One request token of the pool handed out by /sms/genTokens.
 */
public class TokenBean {
    private String _id;
    private String token;

    public String get_id() {
        return _id;
    }

    public String getToken() {
        return token;
    }
}
