/*
 * Describes one top navigation tab by id, display title and inner link, all held as text that
 * stays null until set.
 */
package com.zenbefen.kanxiuzhou.model;

/**
 * 顶部导航标签
 */
public class TopTabModel extends BaseModel {

    private String id;
    private String title;
    private String innerUrl;

    public void setId(String id) {
        this.id = id;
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
