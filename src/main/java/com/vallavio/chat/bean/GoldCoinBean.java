package com.vallavio.chat.bean;

import com.netease.nim.uikit.support.utils.BaseBean;

import java.util.List;

/**
 * Recharge options of /userBalance/getRechargeConfigByType: coins (聊贝) bought and their price in yuan.
 */
public class GoldCoinBean extends BaseBean {
    private List<DataBean> data;

    public List<DataBean> getData() { return data; }

    public static class DataBean {
        private double rechargeCoin;
        private double price;

        public double getRechargeCoin() { return rechargeCoin; }
        public double getPrice() { return price; }
    }
}
