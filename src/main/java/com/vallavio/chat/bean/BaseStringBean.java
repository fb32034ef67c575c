/*
 * Server answer whose payload is a single string in data.
 */
package com.vallavio.chat.bean;

import com.netease.nim.uikit.support.utils.BaseBean;

public class BaseStringBean extends BaseBean {
    private String data;

    public String getData() { return data; }
}
