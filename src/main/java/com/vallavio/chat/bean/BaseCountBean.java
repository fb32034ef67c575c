/*
 * Server answer whose payload is a single integer count in data.
 */
package com.vallavio.chat.bean;

import com.netease.nim.uikit.support.utils.BaseBean;

public class BaseCountBean extends BaseBean {
    private int data;

    public int getData() { return data; }
}
