/*
 * Holds search results as a flat list: unlike the other response holders, SearchBean's data field
 * is the list itself, with no wrapper object. Each Data row carries both news fields and a url,
 * and type tells which kind of row it is. Getters return fields unchanged, so the list is shared
 * and unset values are null.
 */
package com.zenbefen.kanxiuzhou.bean;

import java.util.ArrayList;

/**
 * 搜索结果
 */
public class SearchBean extends BaseBean {

    /**
     * An ArrayList<Data> directly, so getData() returns the rows with no getList step.
     */
    private ArrayList<Data> data;

    public ArrayList<Data> getData() {
        return data;
    }

    public void setData(ArrayList<Data> data) {
        this.data = data;
    }

    public static class Data {

        /**
         * A String; checking "1".equals(type) || "2".equals(type) selects the news rows, while
         * null or any other value falls through.
         */
        private String type;//1、2为资讯，3为外链
        private String id;
        private String title;
        private String cover;
        private String publish_time;
        /**
         * Held for every row whatever its type; nothing here clears it for news rows or requires
         * it for link rows.
         */
        private String url;
        private String category_id;
        private String category_name;

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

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

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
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
    }
}
