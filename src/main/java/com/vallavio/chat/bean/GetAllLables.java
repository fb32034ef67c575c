/*
 * Server answer listing labels, reusing the label type nested in AccountTokenBean rather than a
 * type of its own.
 */
package com.vallavio.chat.bean;

import com.netease.nim.uikit.support.utils.BaseBean;
import com.netease.nim.uikit.support.utils.AccountTokenBean;

import java.util.List;

public class GetAllLables extends BaseBean {
    private List<AccountTokenBean.DataBean.ChatMasterLablesBean> data;

    public List<AccountTokenBean.DataBean.ChatMasterLablesBean> getData() { return data; }
}
