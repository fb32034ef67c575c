/*
 * Server answer whose data holds the fields the OCR check read: birthday text, card name and card
 * number, all kept as strings.
 */
package com.vallavio.chat.bean;

import com.netease.nim.uikit.support.utils.BaseBean;

/**
 * Answer of /authentication/ocrCheck; birthday is text like "1990年01月31日".
 */
public class OCRBean extends BaseBean {
    private DataBean data;

    public DataBean getData() { return data; }

    public static class DataBean {
        private String birthday;
        private String cardName;
        /**
         * A string, so leading zeros or letters in the number survive.
         */
        private String cardNo;

        public String getBirthday() { return birthday; }
        public String getCardName() { return cardName; }
        public String getCardNo() { return cardNo; }
    }
}
