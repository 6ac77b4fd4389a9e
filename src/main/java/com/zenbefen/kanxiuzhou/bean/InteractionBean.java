/*
 * Holds a list of interaction entries: InteractionBean wraps Data, whose only field is the list of
 * Interaction rows. Getters return fields as set, so an unset Data or list is null, and the list
 * getter hands out the bean's own ArrayList rather than a copy.
 */
package com.zenbefen.kanxiuzhou.bean;

import java.util.ArrayList;

/**
 * 互动列表
 */
public class InteractionBean extends BaseBean {

    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * Wrapper whose only content is the list.
     */
    public static class Data {

        /**
         * Null and empty are different states; code that iterates the list must handle null
         * separately.
         */
        private ArrayList<Interaction> list;

        public ArrayList<Interaction> getList() {
            return list;
        }

        public void setList(ArrayList<Interaction> list) {
            this.list = list;
        }

        /**
         * One entry; every field, including id and start_time, is a String, so any numeric or time
         * handling needs parsing where it is read.
         */
        public static class Interaction {

            private String id;
            private String title;
            private String cover;
            private String url;
            private String start_time;
            /**
             * status, status_text and status_color are three independent strings; nothing here
             * derives one from another, so they can disagree, and setting one leaves the others
             * unchanged.
             */
            private String status;
            private String status_text;
            private String status_color;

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

            public String getUrl() {
                return url;
            }

            public void setUrl(String url) {
                this.url = url;
            }

            public String getStart_time() {
                return start_time;
            }

            public void setStart_time(String start_time) {
                this.start_time = start_time;
            }

            public String getStatus() {
                return status;
            }

            public void setStatus(String status) {
                this.status = status;
            }

            public String getStatus_text() {
                return status_text;
            }

            public void setStatus_text(String status_text) {
                this.status_text = status_text;
            }

            public String getStatus_color() {
                return status_color;
            }

            public void setStatus_color(String status_color) {
                this.status_color = status_color;
            }
        }
    }
}
