/*
 * Holds a favourites-list response: the inherited code and message, plus a data object whose list
 * has one CollectBean per entry, each with an id and a record's id, title and cover, all strings.
 */
package com.zenbefen.kanxiuzhou.bean;

import java.util.ArrayList;

/**
 * 收藏列表
 */
public class CollectListBean extends BaseBean {

    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {

        /**
         * Null until set, so check it before iterating.
         */
        private ArrayList<CollectBean> list;

        public ArrayList<CollectBean> getList() {
            return list;
        }

        public void setList(ArrayList<CollectBean> list) {
            this.list = list;
        }

        public static class CollectBean {

            private String id;
            private String record_title;
            private String record_cover;
            private String record_id;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            /**
             * Accessor names keep the underscores, for example getRecord_title, so they match the
             * field names one to one.
             */
            public String getRecord_title() {
                return record_title;
            }

            public void setRecord_title(String record_title) {
                this.record_title = record_title;
            }

            public String getRecord_cover() {
                return record_cover;
            }

            public void setRecord_cover(String record_cover) {
                this.record_cover = record_cover;
            }

            public String getRecord_id() {
                return record_id;
            }

            public void setRecord_id(String record_id) {
                this.record_id = record_id;
            }
        }
    }
}
