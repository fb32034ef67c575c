/*
 * Holds only the gift entry type; the outer class has no fields and, unlike the other answer
 * classes, does not extend BaseBean.
 */
package com.netease.nim.uikit.support.utils;

public class GetAllRewardConfig {

    /**
     * One gift: picture, name and price in 聊贝.
     */
    public static class DataBean {
        private String img;
        private String name;
        private int chatCoin;

        public String getImg() {
            return img;
        }

        public String getName() {
            return name;
        }

        public int getChatCoin() {
            return chatCoin;
        }
    }
}
