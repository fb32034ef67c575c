/*
 * Server answer for one account: BaseBean's code and msg plus a DataBean with the account's ids,
 * tokens, profile and chat master ratings. Gson fills the fields by name from JSON, and
 * RxLoginTool writes the whole object back to JSON and later reads it again. Renaming a field
 * therefore changes the server mapping, and accounts saved before the rename lose that value. Only
 * the session token and the editable profile fields have setters; ids, role, status, ratings and
 * the lists have none.
 */
package com.netease.nim.uikit.support.utils;

import java.util.List;

/**
 * A user's account as the server answers it (login, user info); also saved by RxLoginTool.
 */
public class AccountTokenBean extends BaseBean {
    /**
     * Null when the JSON has no data object, so check it before reading the account.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * Primitive fields such as uid, role and gender read as 0 when the JSON omits them, and 0
         * is none of the codes listed for role or gender.
         */
        private int uid;
        /**
         * 1 user, 2 chat master.
         */
        private int role;
        private String token;
        private String yxAccid;
        private String yxToken;
        private String wantTalkCode;
        private String nickName;
        private String avatar;
        /**
         * 1 male, 2 female, 3 secret.
         */
        private int gender;
        private String province;
        private String city;
        private String signature;
        private String voiceUrl;
        private int voiceSecond;
        /**
         * 2 certified chat master.
         */
        private int becomeStatus;
        private double evaluateAvg;
        private int evaluateCount;
        /**
         * Both lists stay null, not empty, when the JSON omits them.
         */
        private List<ChatMasterLablesBean> chatMasterLables;
        private List<String> chatMasterAblums;

        public int getUid() {
            return uid;
        }

        public int getRole() {
            return role;
        }

        public String getToken() {
            return token;
        }

        /**
         * Replacing the token changes only this object; to keep it across launches, save the bean
         * again, e.g. through RxLoginTool.saveToken.
         */
        public void setToken(String token) {
            this.token = token;
        }

        public String getYxAccid() {
            return yxAccid;
        }

        public String getYxToken() {
            return yxToken;
        }

        public String getWantTalkCode() {
            return wantTalkCode;
        }

        public String getNickName() {
            return nickName;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public int getGender() {
            return gender;
        }

        public void setGender(int gender) {
            this.gender = gender;
        }

        public String getProvince() {
            return province;
        }

        public void setProvince(String province) {
            this.province = province;
        }

        public String getCity() {
            return city;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public String getSignature() {
            return signature;
        }

        public void setSignature(String signature) {
            this.signature = signature;
        }

        public String getVoiceUrl() {
            return voiceUrl;
        }

        public void setVoiceUrl(String voiceUrl) {
            this.voiceUrl = voiceUrl;
        }

        public int getVoiceSecond() {
            return voiceSecond;
        }

        public void setVoiceSecond(int voiceSecond) {
            this.voiceSecond = voiceSecond;
        }

        public int getBecomeStatus() {
            return becomeStatus;
        }

        public double getEvaluateAvg() {
            return evaluateAvg;
        }

        public int getEvaluateCount() {
            return evaluateCount;
        }

        public List<ChatMasterLablesBean> getChatMasterLables() {
            return chatMasterLables;
        }

        public List<String> getChatMasterAblums() {
            return chatMasterAblums;
        }

        /**
         * A label: its name and the pictures shown unselected and selected.
         */
        public static class ChatMasterLablesBean {
            private String labelName;
            private String backgroundImg;
            private String selectImg;

            public String getLabelName() {
                return labelName;
            }

            public String getBackgroundImg() {
                return backgroundImg;
            }

            public String getSelectImg() {
                return selectImg;
            }
        }
    }
}
