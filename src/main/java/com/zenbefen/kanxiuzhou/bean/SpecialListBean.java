/*
 * Holds a list of special topics: SpecialListBean wraps Data, which wraps the list of SpecialBean
 * rows. Values are Strings with no checks; unset levels read as null, and the list getter returns
 * the bean's own ArrayList.
 */
package com.zenbefen.kanxiuzhou.bean;

import java.util.ArrayList;

/**
 * 专题列表
 */
public class SpecialListBean extends BaseBean {

    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {

        /**
         * Null and empty are distinct states, so check for null before iterating.
         */
        private ArrayList<SpecialBean> list;

        public ArrayList<SpecialBean> getList() {
            return list;
        }

        public void setList(ArrayList<SpecialBean> list) {
            this.list = list;
        }

        /**
         * One topic row; id and url are separate strings, and nothing here builds one from the
         * other.
         */
        public static class SpecialBean {

            private String id;
            private String title;
            private String cover;
            /**
             * Time kept as text; nothing in this class parses it or sorts by it.
             */
            private String addtime;
            private String url;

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

            public String getAddtime() {
                return addtime;
            }

            public void setAddtime(String addtime) {
                this.addtime = addtime;
            }

            public String getUrl() {
                return url;
            }

            public void setUrl(String url) {
                this.url = url;
            }
        }
    }
}
