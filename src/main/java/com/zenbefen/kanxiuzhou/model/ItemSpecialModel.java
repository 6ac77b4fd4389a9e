/*
 * Holds one special-topic entry in a mixed list: id, title, cover, publish time and an innerUrl
 * target, all Strings that are null until set; nothing here is derived or checked.
 */
package com.zenbefen.kanxiuzhou.model;

/**
 * 混排列表中的专题
 */
public class ItemSpecialModel extends BaseModel {

    private String id;
    private String title;
    private String cover;
    private String publishTime;
    private String innerUrl;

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

    public void setPublishTime(String publishTime) {
        this.publishTime = publishTime;
    }

    /**
     * Returned as stored, with no check for null or empty text.
     */
    public String getInnerUrl() {
        return innerUrl;
    }

    public void setInnerUrl(String innerUrl) {
        this.innerUrl = innerUrl;
    }
}
