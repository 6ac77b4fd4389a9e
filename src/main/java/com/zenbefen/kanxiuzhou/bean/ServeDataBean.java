/*
 * Holds service grids: ServeDataBean's data is a list of groups, each with a title, a show-title
 * flag and its own list of Icon entries. Both list levels come back as the bean's own ArrayLists,
 * and either may be null. No field is parsed or checked.
 */
package com.zenbefen.kanxiuzhou.bean;

import java.util.ArrayList;

/**
 * 服务数据，每组一个宫格
 */
public class ServeDataBean extends BaseBean {

    /**
     * Outer list, with one entry per grid.
     */
    private ArrayList<Data> data;

    public ArrayList<Data> getData() {
        return data;
    }

    public void setData(ArrayList<Data> data) {
        this.data = data;
    }

    public static class Data {

        private String title;
        /**
         * A String flag; the title is stored whether or not the flag is "1", so hiding it is up to
         * the reader.
         */
        private String display_title;//1为显示标题
        /**
         * Inner list for each group; it may be null or empty regardless of the state of the outer
         * list.
         */
        private ArrayList<Icon> icons;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getDisplay_title() {
            return display_title;
        }

        public void setDisplay_title(String display_title) {
            this.display_title = display_title;
        }

        public ArrayList<Icon> getIcons() {
            return icons;
        }

        public void setIcons(ArrayList<Icon> icons) {
            this.icons = icons;
        }

        /**
         * One grid cell.
         */
        public static class Icon {

            private String id;
            private String title;
            private String img_path;
            private String url;
            /**
             * Stored as text; url and img_path are kept whatever its value.
             */
            private String is_complete;//1为已开通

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

            public String getImg_path() {
                return img_path;
            }

            public void setImg_path(String img_path) {
                this.img_path = img_path;
            }

            public String getUrl() {
                return url;
            }

            public void setUrl(String url) {
                this.url = url;
            }

            public String getIs_complete() {
                return is_complete;
            }

            public void setIs_complete(String is_complete) {
                this.is_complete = is_complete;
            }
        }
    }
}
