package com.vallavio.chat.bean;

/**
 * A chat master's income: current balance, yesterday, this month and in total.
 */
public class GetChatMasterStatisticsBean {
    private int code;
    private String msg;
    private DataBean data;

    public int getCode() { return code; }
    public String getMsg() { return msg; }
    public DataBean getData() { return data; }

    public static class DataBean {
        private double currAmt;
        private double yesterdayAmt;
        private double monthAmt;
        private double totalAmt;

        public double getCurrAmt() { return currAmt; }
        public double getYesterdayAmt() { return yesterdayAmt; }
        public double getMonthAmt() { return monthAmt; }
        public double getTotalAmt() { return totalAmt; }
    }
}
