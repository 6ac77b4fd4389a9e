/*
 * Describes a town page: its name, cover and description, its top tabs, and a nested Theme. The
 * Theme holds an app bar color and a background given both as an image URL and as a color. All
 * fields are plain values with getters and setters and no defaults, so the theme, the strings and
 * the tab list stay null until set.
 */
package com.zenbefen.kanxiuzhou.model;

import java.util.ArrayList;

public class TownTabModel extends BaseModel {

    private Theme theme;
    private String townName, townCover, townDescription;
    private ArrayList<TopTabModel> tabList;

    public Theme getTheme() {
        return theme;
    }

    public void setTheme(Theme theme) {
        this.theme = theme;
    }

    public String getTownName() {
        return townName;
    }

    public void setTownName(String townName) {
        this.townName = townName;
    }

    public String getTownCover() {
        return townCover;
    }

    public void setTownCover(String townCover) {
        this.townCover = townCover;
    }

    public String getTownDescription() {
        return townDescription;
    }

    public void setTownDescription(String townDescription) {
        this.townDescription = townDescription;
    }

    public ArrayList<TopTabModel> getTabList() {
        return tabList;
    }

    public void setTabList(ArrayList<TopTabModel> tabList) {
        this.tabList = tabList;
    }

    /**
     * Static nested, so it can be built without a TownTabModel instance. Unlike the outer class,
     * it does not extend BaseModel.
     */
    public static class Theme {

        /**
         * The colors and the background URL are all strings. Nothing here chooses between bgUrl
         * and bgColor when both are set.
         */
        private String appBarColor;
        private String bgUrl;
        private String bgColor;

        public String getAppBarColor() {
            return appBarColor;
        }

        public void setAppBarColor(String appBarColor) {
            this.appBarColor = appBarColor;
        }

        public String getBgUrl() {
            return bgUrl;
        }

        public void setBgUrl(String bgUrl) {
            this.bgUrl = bgUrl;
        }

        public String getBgColor() {
            return bgColor;
        }

        public void setBgColor(String bgColor) {
            this.bgColor = bgColor;
        }
    }
}
