/*
 * Server answer whose data holds rows, one per chat master who joined the order, each with an id,
 * avatar, nickname, province and city. Only rows is kept, so no total or page number travels with
 * the page.
 */
package com.vallavio.chat.bean;

import com.netease.nim.uikit.support.utils.BaseBean;

import java.util.List;

/**
 * One page of the chat masters who joined a search order.
 */
public class GetSearchOrderMatchDetailBean extends BaseBean {
    private DataBean data;

    public DataBean getData() { return data; }

    public static class DataBean {
        private List<RowsBean> rows;

        public List<RowsBean> getRows() { return rows; }

        public static class RowsBean {
            /**
             * The only numeric field of a row; the rest are display text.
             */
            private int chatMasterId;
            private String avatar;
            private String nickName;
            private String province;
            private String city;

            public int getChatMasterId() { return chatMasterId; }
            public String getAvatar() { return avatar; }
            public String getNickName() { return nickName; }
            public String getProvince() { return province; }
            public String getCity() { return city; }
        }
    }
}
