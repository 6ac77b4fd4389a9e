/*
 * Holds the response for the top tab row of the home and town pages as a tree of plain holders.
 * This object wraps one Data, which carries the list of TabBar entries and an Info block, and
 * Info's Theme gives the colours and a header image. Nothing is computed: each getter returns the
 * stored reference and each setter replaces it. Any level can be null, because object fields start
 * as null until a setter runs, so a reader must check getData(), getInfo() and getTheme() in turn
 * before reaching a leaf such as top_bg_color.
 */
package com.zenbefen.kanxiuzhou.bean;

import java.util.ArrayList;

/**
 * 顶部导航（首页及城镇页）
 */
public class TopTabDataBean extends BaseBean {

    private Data data;

    /**
     * Null until setData is called, so a caller chaining into tabbar or info has to check this
     * first.
     */
    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {

        /**
         * getTabbar returns this list itself, not a copy, so changes made through it show here; it
         * stays null until setTabbar runs.
         */
        private ArrayList<TabBar> tabbar;
        private Info info;//城镇信息

        public ArrayList<TabBar> getTabbar() {
            return tabbar;
        }

        public void setTabbar(ArrayList<TabBar> tabbar) {
            this.tabbar = tabbar;
        }

        public Info getInfo() {
            return info;
        }

        public void setInfo(Info info) {
            this.info = info;
        }

        public static class TabBar {

            private String id;
            private String title;
            /**
             * Held as text, so test it with "1".equals(getIs_outlink()), which gives false rather
             * than throwing when the value is null; under that test "0", empty or any other value
             * counts as not external.
             */
            private String is_outlink;//1为外链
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

            public String getIs_outlink() {
                return is_outlink;
            }

            public void setIs_outlink(String is_outlink) {
                this.is_outlink = is_outlink;
            }

            public String getUrl() {
                return url;
            }

            public void setUrl(String url) {
                this.url = url;
            }
        }

        public static class Info {

            private String title;
            private String cover;
            private String description;
            private Theme theme;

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

            public String getDescription() {
                return description;
            }

            public void setDescription(String description) {
                this.description = description;
            }

            public Theme getTheme() {
                return theme;
            }

            public void setTheme(Theme theme) {
                this.theme = theme;
            }

            /**
             * Every field here is a String, so colours arrive unparsed; turning top_bg_color into
             * a colour int is left to the reader, which must handle null or malformed text.
             */
            public static class Theme {

                private String color;
                private String top_bg_img;
                private String top_bg_color;

                public String getColor() {
                    return color;
                }

                public void setColor(String color) {
                    this.color = color;
                }

                public String getTop_bg_img() {
                    return top_bg_img;
                }

                public void setTop_bg_img(String top_bg_img) {
                    this.top_bg_img = top_bg_img;
                }

                public String getTop_bg_color() {
                    return top_bg_color;
                }

                public void setTop_bg_color(String top_bg_color) {
                    this.top_bg_color = top_bg_color;
                }
            }
        }
    }
}
