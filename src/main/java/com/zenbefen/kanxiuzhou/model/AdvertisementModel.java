/*
 * Holds one advertisement's title, cover image and inner URL. GlobalConfigModel keeps a list of
 * these as its launch-screen ads.
 */
package com.zenbefen.kanxiuzhou.model;

public class AdvertisementModel extends BaseModel {

    private String title;
    private String innerUrl;

    private String cover;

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

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }
}
