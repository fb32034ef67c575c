package com.vallavio.chat.bean;

/**
 * Answer of /userBalance/weixinRecharge: the prepay fields of a WeChat payment request.
 */
public class RechargeBean {
    private int code;
    private String msg;
    private DataBean data;

    public int getCode() { return code; }
    public String getMsg() { return msg; }
    public DataBean getData() { return data; }

    public static class DataBean {
        private String appid;
        private String partnerid;
        private String prepayid;
        private String noncestr;
        private String timestamp;
        private String sign;

        public String getAppid() { return appid; }
        public String getPartnerid() { return partnerid; }
        public String getPrepayid() { return prepayid; }
        public String getNoncestr() { return noncestr; }
        public String getTimestamp() { return timestamp; }
        public String getSign() { return sign; }
    }
}
