/*
 * Holds only the like count of a news item, as one string inside Data.
 */
package com.zenbefen.kanxiuzhou.bean;

/**
 * 资讯点赞数
 */
public class NewsLikeNumBean extends BaseBean {

    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {

        /**
         * A String, so parse it before numeric comparison; compared as text, "9" sorts after "10".
         */
        private String like_count;

        public String getLike_count() {
            return like_count;
        }

        public void setLike_count(String like_count) {
            this.like_count = like_count;
        }
    }
}
