package com.vallavio.chat.bean;

import java.util.List;

/**
 * Recharge options of /userBalance/getRechargeConfigByType: coins (聊贝) bought and their price in yuan.
 */
public class GoldCoinBean {
    private int code;
    private String msg;
    private List<DataBean> data;

    public int getCode() { return code; }
    public String getMsg() { return msg; }
    public List<DataBean> getData() { return data; }

    public static class DataBean {
        private double rechargeCoin;
        private double price;

        public double getRechargeCoin() { return rechargeCoin; }
        public double getPrice() { return price; }
    }
}
