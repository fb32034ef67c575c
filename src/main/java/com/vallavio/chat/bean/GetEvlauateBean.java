/*
 * Server answer whose data holds the appraised chat master's avatar, nickname, province and city,
 * plus the stars and remarks of any earlier appraisal.
 */
package com.vallavio.chat.bean;

import com.netease.nim.uikit.support.utils.BaseBean;

/**
 * The chat master being appraised and the appraisal already given, if any.
 */
public class GetEvlauateBean extends BaseBean {
    private DataBean data;

    public DataBean getData() { return data; }

    public static class DataBean {
        private String avatar;
        private String nickName;
        private String province;
        private String city;
        /**
         * An int, so unlike remarks it can never be null.
         */
        private int stars;
        private String remarks;

        public String getAvatar() { return avatar; }
        public String getNickName() { return nickName; }
        public String getProvince() { return province; }
        public String getCity() { return city; }
        public int getStars() { return stars; }
        public String getRemarks() { return remarks; }
    }
}
