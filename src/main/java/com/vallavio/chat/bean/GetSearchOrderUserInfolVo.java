package com.vallavio.chat.bean;

import com.netease.nim.uikit.support.utils.BaseBean;
import com.netease.nim.uikit.support.utils.AccountTokenBean;

import java.util.List;

/**
 * A search order as a chat master sees it: the ordering user, the wanted labels and the order state.
 */
public class GetSearchOrderUserInfolVo extends BaseBean {
    private DataBean data;

    public DataBean getData() { return data; }

    public static class DataBean {
        private String avatar;
        private String nickName;
        private int gender;
        private String province;
        private String city;
        private double evaluateAvg;
        private List<AccountTokenBean.DataBean.ChatMasterLablesBean> chatMasterLables;
        private String remarks;
        private int surplusSecond;
        // Whether this chat master has already confirmed the order.
        private boolean confirm;
        // 1 when the user stopped the order.
        private int isStop;

        public String getAvatar() { return avatar; }
        public String getNickName() { return nickName; }
        public int getGender() { return gender; }
        public String getProvince() { return province; }
        public String getCity() { return city; }
        public double getEvaluateAvg() { return evaluateAvg; }
        public List<AccountTokenBean.DataBean.ChatMasterLablesBean> getChatMasterLables() { return chatMasterLables; }
        public String getRemarks() { return remarks; }
        public int getSurplusSecond() { return surplusSecond; }
        public boolean isConfirm() { return confirm; }
        public int getIsStop() { return isStop; }
    }
}
