/*
 * Server answer on a search order: the number of chat masters matched so far and the seconds left.
 */
package com.vallavio.chat.bean;

import com.netease.nim.uikit.support.utils.BaseBean;

public class GetSearchOrderVo extends BaseBean {
    private DataBean data;

    public DataBean getData() { return data; }

    public static class DataBean {
        private int matchCount;
        // Seconds left before the order stops matching.
        private int surplusSecond;

        public int getMatchCount() { return matchCount; }
        public int getSurplusSecond() { return surplusSecond; }
    }
}
