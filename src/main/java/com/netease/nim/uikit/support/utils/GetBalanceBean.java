/*
 * Balance answer: data holds one entry per balance type. Nothing here fixes their order, so pick
 * an entry by balanceType, not by position.
 */
package com.netease.nim.uikit.support.utils;

import java.util.List;

public class GetBalanceBean extends BaseBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        /**
         * 1 聊贝, 2 聊点.
         */
        private int balanceType;
        private double balance;

        public int getBalanceType() {
            return balanceType;
        }

        public double getBalance() {
            return balance;
        }
    }
}
