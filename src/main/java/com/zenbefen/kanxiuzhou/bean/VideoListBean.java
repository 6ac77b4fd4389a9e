/*
 * Carries one page of a video list: Data holds the Video entries and a GroupInfo giving the
 * category's title. The types only store values, and the list getter returns the stored ArrayList
 * itself, so changes made through it alter this object. Any of data, list or group_info stays null
 * until its setter runs, and a null list and an empty list are separate cases for a reader.
 */
package com.zenbefen.kanxiuzhou.bean;

import java.util.ArrayList;

/**
 * 视频列表
 */
public class VideoListBean extends BaseBean {

    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {

        /**
         * May be null or empty; indexing into it, such as list.get(0), throws on either, so check
         * size first.
         */
        private ArrayList<Video> list;
        private GroupInfo group_info;//视频分类

        public ArrayList<Video> getList() {
            return list;
        }

        public void setList(ArrayList<Video> list) {
            this.list = list;
        }

        public GroupInfo getGroup_info() {
            return group_info;
        }

        public void setGroup_info(GroupInfo group_info) {
            this.group_info = group_info;
        }

        /**
         * Same fields as the detail Data in VideoDetailBean plus an id, but without the share flag
         * and crumbs_left; all are Strings kept as received.
         */
        public static class Video {

            private String id;
            private String title;
            private String cover;
            private String publish_time;
            private String play_source;
            private String share_url;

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

            public String getCover() {
                return cover;
            }

            public void setCover(String cover) {
                this.cover = cover;
            }

            public String getPublish_time() {
                return publish_time;
            }

            public void setPublish_time(String publish_time) {
                this.publish_time = publish_time;
            }

            public String getPlay_source() {
                return play_source;
            }

            public void setPlay_source(String play_source) {
                this.play_source = play_source;
            }

            public String getShare_url() {
                return share_url;
            }

            public void setShare_url(String share_url) {
                this.share_url = share_url;
            }
        }

        public static class GroupInfo {

            private String title;

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }
        }
    }
}
