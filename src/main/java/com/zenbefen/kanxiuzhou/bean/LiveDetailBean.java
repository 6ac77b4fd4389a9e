/*
 * Holds the details of one live broadcast in a single Data object wrapped by LiveDetailBean. Every
 * value, including status and timing, is a String with no parsing or checks. Each getter returns
 * null until the matching setter runs.
 */
package com.zenbefen.kanxiuzhou.bean;

/**
 * 直播详情
 */
public class LiveDetailBean extends BaseBean {

    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * Flat record with no nested types; reading any field first needs a non-null Data.
     */
    public static class Data {

        private String id;
        private String title;
        private String live_thumb;
        private String description;
        private String live_url;
        /**
         * Stored as text in whatever format was set; nothing here converts it to a time value.
         */
        private String live_time;
        /**
         * status and comment_show are strings with no accepted values defined here, so any
         * comparison is against text, not numbers.
         */
        private String status;
        private String comment_show;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getLive_thumb() {
            return live_thumb;
        }

        public void setLive_thumb(String live_thumb) {
            this.live_thumb = live_thumb;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getLive_url() {
            return live_url;
        }

        public void setLive_url(String live_url) {
            this.live_url = live_url;
        }

        public String getLive_time() {
            return live_time;
        }

        public void setLive_time(String live_time) {
            this.live_time = live_time;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getComment_show() {
            return comment_show;
        }

        public void setComment_show(String comment_show) {
            this.comment_show = comment_show;
        }
    }
}
