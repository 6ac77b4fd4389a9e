/*
 * Holds the app-wide settings as a tree of plain objects: GlobalConfigBean wraps Data, Data wraps
 * Setting, and Setting branches into Theme, Screen, TabBar and Hotfix, each with its own nested
 * types. No class here computes or validates anything. Each getter returns its field exactly as
 * last set, so an unset branch reads as null and a caller walking
 * getData().getSetting().getTheme() must check every step. Lists are stored and returned by
 * reference, so a list passed to a setter or taken from a getter is the same object the bean
 * holds. Every flag is a String except the hotfix status, which is an int.
 */
package com.zenbefen.kanxiuzhou.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 全局配置
 */
public class GlobalConfigBean extends BaseBean {

    /**
     * Root of the tree; it stays null until setData is called, so every path into the settings
     * starts with a null check here.
     */
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * Wrapper whose only content is the Setting object, which adds one more level to null-check.
     */
    public static class Data {

        private Setting setting;

        public Setting getSetting() {
            return setting;
        }

        public void setSetting(Setting setting) {
            this.setting = setting;
        }

        /**
         * Groups the maintenance flag with the four configuration branches; each branch is
         * independent and any one of them may be null while the others are set.
         */
        public static class Setting {

            /**
             * Kept as a String, so the maintenance check is a text comparison; calling equals on a
             * null value throws, so "1".equals(value) also covers the unset case.
             */
            private String is_closed;//1为维护中
            /**
             * Free text with no link to is_closed in this class; it can be set while the flag is
             * off, and changing the flag does not clear it.
             */
            private String close_reason;
            /**
             * Colors and image references for the home header; all of them are flat strings except
             * the search-box value, which has its own object.
             */
            private Theme theme;
            private Screen screen;//开屏广告
            private TabBar tabbar;//底部导航
            /**
             * Holds only an Android branch, so there is no other platform's settings to read.
             */
            private Hotfix hotfix;

            public String getIs_closed() {
                return is_closed;
            }

            public void setIs_closed(String is_closed) {
                this.is_closed = is_closed;
            }

            public String getClose_reason() {
                return close_reason;
            }

            public void setClose_reason(String close_reason) {
                this.close_reason = close_reason;
            }

            public Theme getTheme() {
                return theme;
            }

            public void setTheme(Theme theme) {
                this.theme = theme;
            }

            public Screen getScreen() {
                return screen;
            }

            public void setScreen(Screen screen) {
                this.screen = screen;
            }

            public TabBar getTabbar() {
                return tabbar;
            }

            public void setTabbar(TabBar tabbar) {
                this.tabbar = tabbar;
            }

            public Hotfix getHotfix() {
                return hotfix;
            }

            public void setHotfix(Hotfix hotfix) {
                this.hotfix = hotfix;
            }

            /**
             * Plain holder of header appearance values; no field is parsed or checked, so any
             * format conversion, such as turning a color string into a color value, happens where
             * the values are read.
             */
            public static class Theme {

                private String color;
                private String bg_person;
                private String home_top_bg;
                private String home_top_logo;
                private String home_top_search_button;
                private String home_top_search_input_color;
                /**
                 * Wrapped in its own object with a single android string, so reading it takes one
                 * more null check than the sibling color fields.
                 */
                private Transvalue home_top_search_input_transvalue;//搜索框背景色
                private String home_top_search_input_text_color;
                private String home_top_scan_button;

                public String getColor() {
                    return color;
                }

                public void setColor(String color) {
                    this.color = color;
                }

                public String getBg_person() {
                    return bg_person;
                }

                public void setBg_person(String bg_person) {
                    this.bg_person = bg_person;
                }

                public String getHome_top_bg() {
                    return home_top_bg;
                }

                public void setHome_top_bg(String home_top_bg) {
                    this.home_top_bg = home_top_bg;
                }

                public String getHome_top_logo() {
                    return home_top_logo;
                }

                public void setHome_top_logo(String home_top_logo) {
                    this.home_top_logo = home_top_logo;
                }

                public String getHome_top_search_button() {
                    return home_top_search_button;
                }

                public void setHome_top_search_button(String home_top_search_button) {
                    this.home_top_search_button = home_top_search_button;
                }

                public String getHome_top_search_input_color() {
                    return home_top_search_input_color;
                }

                public void setHome_top_search_input_color(String home_top_search_input_color) {
                    this.home_top_search_input_color = home_top_search_input_color;
                }

                public Transvalue getHome_top_search_input_transvalue() {
                    return home_top_search_input_transvalue;
                }

                public void setHome_top_search_input_transvalue(Transvalue home_top_search_input_transvalue) {
                    this.home_top_search_input_transvalue = home_top_search_input_transvalue;
                }

                public String getHome_top_search_input_text_color() {
                    return home_top_search_input_text_color;
                }

                public void setHome_top_search_input_text_color(String home_top_search_input_text_color) {
                    this.home_top_search_input_text_color = home_top_search_input_text_color;
                }

                public String getHome_top_scan_button() {
                    return home_top_scan_button;
                }

                public void setHome_top_scan_button(String home_top_scan_button) {
                    this.home_top_scan_button = home_top_scan_button;
                }

                /**
                 * One-field holder keyed by platform, so only the Android value can be read from
                 * it.
                 */
                public static class Transvalue {

                    private String android;

                    public String getAndroid() {
                        return android;
                    }

                    public void setAndroid(String android) {
                        this.android = android;
                    }
                }
            }

            /**
             * Splash configuration: the slides to show plus the settings for the skip button.
             */
            public static class Screen {

                /**
                 * Declared as ArrayList rather than List, so the setter needs that concrete type;
                 * an empty list and a null list are both possible and are different states.
                 */
                private ArrayList<ScreenBean> list;
                private Button button;//跳过按钮

                public ArrayList<ScreenBean> getList() {
                    return list;
                }

                public void setList(ArrayList<ScreenBean> list) {
                    this.list = list;
                }

                public Button getButton() {
                    return button;
                }

                public void setButton(Button button) {
                    this.button = button;
                }

                /**
                 * One splash slide, holding an image, a title and a link as strings with no
                 * checks.
                 */
                public static class ScreenBean {

                    private String cover;
                    private String title;
                    private String url;

                    public String getCover() {
                        return cover;
                    }

                    public void setCover(String cover) {
                        this.cover = cover;
                    }

                    public String getTitle() {
                        return title;
                    }

                    public void setTitle(String title) {
                        this.title = title;
                    }

                    public String getUrl() {
                        return url;
                    }

                    public void setUrl(String url) {
                        this.url = url;
                    }
                }

                public static class Button {

                    /**
                     * Both position and countdown are strings; countdown must be parsed to a
                     * number before any arithmetic, and that parse fails on a null or non-numeric
                     * value.
                     */
                    private String position;
                    private String countdown;

                    public String getPosition() {
                        return position;
                    }

                    public void setPosition(String position) {
                        this.position = position;
                    }

                    public String getCountdown() {
                        return countdown;
                    }

                    public void setCountdown(String countdown) {
                        this.countdown = countdown;
                    }
                }
            }

            /**
             * Bottom navigation entries; the order of the list is the only ordering information,
             * since no entry has an index field.
             */
            public static class TabBar {

                private ArrayList<TabBarBean> list;

                public ArrayList<TabBarBean> getList() {
                    return list;
                }

                public void setList(ArrayList<TabBarBean> list) {
                    this.list = list;
                }

                /**
                 * One tab entry, holding an icon, a title and a target link.
                 */
                public static class TabBarBean {

                    private String icon;
                    private String title;
                    private String url;

                    public String getIcon() {
                        return icon;
                    }

                    public void setIcon(String icon) {
                        this.icon = icon;
                    }

                    public String getTitle() {
                        return title;
                    }

                    public void setTitle(String title) {
                        this.title = title;
                    }

                    public String getUrl() {
                        return url;
                    }

                    public void setUrl(String url) {
                        this.url = url;
                    }
                }
            }

            public static class Hotfix {

                private Android android;

                public Android getAndroid() {
                    return android;
                }

                public void setAndroid(Android android) {
                    this.android = android;
                }

                /**
                 * Pairs the on/off status with the list of versions it applies to.
                 */
                public static class Android {

                    /**
                     * An int, unlike the String flags elsewhere, so it reads 0 when never set and
                     * a check for 1 is then false.
                     */
                    private int status;//1为开启
                    /**
                     * Typed as List rather than ArrayList, so any List implementation is accepted;
                     * the entries are strings, so matching a version is a text comparison, and
                     * "1.0" does not match "1.0.0".
                     */
                    private List<String> versions;//开启热更新的版本

                    public int getStatus() {
                        return status;
                    }

                    public void setStatus(int status) {
                        this.status = status;
                    }

                    public List<String> getVersions() {
                        return versions;
                    }

                    public void setVersions(List<String> versions) {
                        this.versions = versions;
                    }
                }
            }
        }
    }
}
