package com.vallavio.chat.bean;

import com.netease.nim.uikit.support.utils.BaseBean;

/**
 * The user's search order still matching, or null data when there is none.
 */
public class GetInProgressOrder extends BaseBean {
    private DataBean data;

    public DataBean getData() { return data; }

    public static class DataBean {
        private int orderId;
        private int matchCount;

        public int getOrderId() { return orderId; }
        public int getMatchCount() { return matchCount; }
    }
}
