/*
 * Holds one bottom navigation entry: an icon name from a fixed set, a title and an innerUrl
 * target.
 */
package com.zenbefen.kanxiuzhou.model;

/**
 * 底部导航栏
 */
public class NavigationBarModel extends BaseModel {

    /**
     * Matched as text, so an icon name outside the four listed, or null, is left for the reader to
     * handle.
     */
    private String icon;//图标名：home、service、active、my
    private String title;
    private String innerUrl;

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

    public String getInnerUrl() {
        return innerUrl;
    }

    public void setInnerUrl(String innerUrl) {
        this.innerUrl = innerUrl;
    }
}
