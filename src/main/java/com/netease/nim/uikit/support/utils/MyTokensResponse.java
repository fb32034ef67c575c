package com.netease.nim.uikit.support.utils;

import com.netease.nim.uikit.support.model.bean.TokenBean;

import java.util.List;

public class MyTokensResponse {
    private int code;
    private String msg;
    private List<TokenBean> data;

    public int getCode() {
        return code;
    }

    public List<TokenBean> getData() {
        return data;
    }
}
