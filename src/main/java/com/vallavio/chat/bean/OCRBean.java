package com.vallavio.chat.bean;

/**
 * Answer of /authentication/ocrCheck; birthday is text like "1990年01月31日".
 */
public class OCRBean {
    private int code;
    private String msg;
    private DataBean data;

    public int getCode() { return code; }
    public String getMsg() { return msg; }
    public DataBean getData() { return data; }

    public static class DataBean {
        private String birthday;
        private String cardName;
        private String cardNo;

        public String getBirthday() { return birthday; }
        public String getCardName() { return cardName; }
        public String getCardNo() { return cardNo; }
    }
}
