package com.vallavio.chat.bean;

/**
 * The user's search order still matching, or null data when there is none.
 */
public class GetInProgressOrder {
    private int code;
    private DataBean data;

    public int getCode() { return code; }
    public DataBean getData() { return data; }

    public static class DataBean {
        private int orderId;
        private int matchCount;

        public int getOrderId() { return orderId; }
        public int getMatchCount() { return matchCount; }
    }
}
