package com.vallavio.chat.bean;

import java.util.List;

/**
 * The become-a-chat-master page: a top card image and the titles of articles answering common questions.
 */
public class ChatMasterConfigBean {
    private int code;
    private String msg;
    private DataBean data;

    public int getCode() { return code; }
    public String getMsg() { return msg; }
    public DataBean getData() { return data; }

    public static class DataBean {
        private String image;
        private List<ArticleBean> article;

        public String getImage() { return image; }
        public List<ArticleBean> getArticle() { return article; }

        public static class ArticleBean {
            private String title;
            // The article's web page.
            private String url;

            public String getTitle() { return title; }
            public String getUrl() { return url; }
        }
    }
}
