package com.vallavio.chat.bean;

import com.netease.nim.uikit.support.utils.BaseBean;

import java.util.List;

/**
 * The become-a-chat-master page: a top card image and the titles of articles answering common questions.
 */
public class ChatMasterConfigBean extends BaseBean {
    private DataBean data;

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
