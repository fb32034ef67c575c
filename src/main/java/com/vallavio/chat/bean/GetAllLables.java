package com.vallavio.chat.bean;

import com.netease.nim.uikit.support.utils.AccountTokenBean;

import java.util.List;

public class GetAllLables {
    private int code;
    private String msg;
    private List<AccountTokenBean.DataBean.ChatMasterLablesBean> data;

    public int getCode() { return code; }
    public String getMsg() { return msg; }
    public List<AccountTokenBean.DataBean.ChatMasterLablesBean> getData() { return data; }
}
