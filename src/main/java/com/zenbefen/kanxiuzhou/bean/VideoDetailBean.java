/*
 * Carries one video's detail response: a Data object with title, cover, play source, publish time,
 * share link, a share flag and crumbs_left, every one kept as an unparsed String. It has no id
 * field, so this object alone cannot tell which video it describes. getData() is null until set,
 * and so is each field inside.
 */
package com.zenbefen.kanxiuzhou.bean;

/**
 * 视频详情
 */
public class VideoDetailBean extends BaseBean {

    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {

        private String title;
        private String cover;
        private String play_source;
        /**
         * Kept as the text received; no date parsing happens here, so any formatting or comparison
         * has to parse it first.
         */
        private String publish_time;
        private String share_url;
        /**
         * Sharing is allowed only when "1".equals(getIs_allow_share()); null or any other value
         * reads as not allowed under that test.
         */
        private String is_allow_share;//1为允许分享
        private String crumbs_left;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getCover() {
            return cover;
        }

        public void setCover(String cover) {
            this.cover = cover;
        }

        public String getPlay_source() {
            return play_source;
        }

        public void setPlay_source(String play_source) {
            this.play_source = play_source;
        }

        public String getPublish_time() {
            return publish_time;
        }

        public void setPublish_time(String publish_time) {
            this.publish_time = publish_time;
        }

        public String getShare_url() {
            return share_url;
        }

        public void setShare_url(String share_url) {
            this.share_url = share_url;
        }

        public String getIs_allow_share() {
            return is_allow_share;
        }

        public void setIs_allow_share(String is_allow_share) {
            this.is_allow_share = is_allow_share;
        }

        public String getCrumbs_left() {
            return crumbs_left;
        }

        public void setCrumbs_left(String crumbs_left) {
            this.crumbs_left = crumbs_left;
        }
    }
}
