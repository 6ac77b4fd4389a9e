/*
 * Holds the full record of one news item: NewsDetailBean wraps Data, which carries text, counts,
 * share settings and category strings, plus a nested VideoInfo. Every value is a String with no
 * parsing, so counts and flags must be converted, or compared as text, where they are used. Each
 * getter returns its field as last set, so missing values read as null, and that includes
 * video_info.
 */
package com.zenbefen.kanxiuzhou.bean;

/**
 * 资讯详情
 */
public class NewsDetailBean extends BaseBean {

    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * Single record with no links between fields; cover, screenshot_cover and the video cover are
     * separate strings, with no fallback from one to another.
     */
    public static class Data {

        private String title;
        /**
         * Returned exactly as set; nothing here escapes or strips the text.
         */
        private String content;
        private String publish_time;
        private String category_tag;
        /**
         * comment_count and like_count are Strings, so "12" + 1 concatenates to "121" rather than
         * adding to 13; parse them before doing arithmetic.
         */
        private String comment_count;
        private String like_count;
        private String cover;
        private String share_url;
        private String summary;
        private String allow_share;//1为允许分享
        /**
         * category_id and category_name are independent; setting one leaves the other as it was.
         */
        private String category_id;
        private String category_name;
        private String screenshot_cover;
        /**
         * Null until set, so readers must check it before calling its getters.
         */
        private VideoInfo video_info;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getPublish_time() {
            return publish_time;
        }

        public void setPublish_time(String publish_time) {
            this.publish_time = publish_time;
        }

        public String getCategory_tag() {
            return category_tag;
        }

        public void setCategory_tag(String category_tag) {
            this.category_tag = category_tag;
        }

        public String getComment_count() {
            return comment_count;
        }

        public void setComment_count(String comment_count) {
            this.comment_count = comment_count;
        }

        public String getLike_count() {
            return like_count;
        }

        public void setLike_count(String like_count) {
            this.like_count = like_count;
        }

        public String getCover() {
            return cover;
        }

        public void setCover(String cover) {
            this.cover = cover;
        }

        public String getShare_url() {
            return share_url;
        }

        public void setShare_url(String share_url) {
            this.share_url = share_url;
        }

        public String getSummary() {
            return summary;
        }

        public void setSummary(String summary) {
            this.summary = summary;
        }

        public String getAllow_share() {
            return allow_share;
        }

        public void setAllow_share(String allow_share) {
            this.allow_share = allow_share;
        }

        public String getCategory_id() {
            return category_id;
        }

        public void setCategory_id(String category_id) {
            this.category_id = category_id;
        }

        public String getCategory_name() {
            return category_name;
        }

        public void setCategory_name(String category_name) {
            this.category_name = category_name;
        }

        public String getScreenshot_cover() {
            return screenshot_cover;
        }

        public void setScreenshot_cover(String screenshot_cover) {
            this.screenshot_cover = screenshot_cover;
        }

        public VideoInfo getVideo_info() {
            return video_info;
        }

        public void setVideo_info(VideoInfo video_info) {
            this.video_info = video_info;
        }

        /**
         * Three playback strings with no checks.
         */
        public static class VideoInfo {

            private String video_playsource;
            private String video_cover;
            /**
             * Duration kept as text, with no unit or format fixed here; it must be parsed before
             * arithmetic.
             */
            private String video_duration;

            public String getVideo_playsource() {
                return video_playsource;
            }

            public void setVideo_playsource(String video_playsource) {
                this.video_playsource = video_playsource;
            }

            public String getVideo_cover() {
                return video_cover;
            }

            public void setVideo_cover(String video_cover) {
                this.video_cover = video_cover;
            }

            public String getVideo_duration() {
                return video_duration;
            }

            public void setVideo_duration(String video_duration) {
                this.video_duration = video_duration;
            }
        }
    }
}
