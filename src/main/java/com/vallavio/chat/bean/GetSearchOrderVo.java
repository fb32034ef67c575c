package com.vallavio.chat.bean;

public class GetSearchOrderVo {
    private int code;
    private String msg;
    private DataBean data;

    public int getCode() { return code; }
    public String getMsg() { return msg; }
    public DataBean getData() { return data; }

    public static class DataBean {
        private int matchCount;
        // Seconds left before the order stops matching.
        private int surplusSecond;

        public int getMatchCount() { return matchCount; }
        public int getSurplusSecond() { return surplusSecond; }
    }
}
