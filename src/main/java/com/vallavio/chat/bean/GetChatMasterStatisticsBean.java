/*
 * The four income figures sit in the nested DataBean under data as doubles, read through getters
 * only.
 */
package com.vallavio.chat.bean;

import com.netease.nim.uikit.support.utils.BaseBean;

/**
 * A chat master's income: current balance, yesterday, this month and in total.
 */
public class GetChatMasterStatisticsBean extends BaseBean {
    private DataBean data;

    public DataBean getData() { return data; }

    public static class DataBean {
        /**
         * The balance held now, as opposed to the three totals over periods below it.
         */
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
