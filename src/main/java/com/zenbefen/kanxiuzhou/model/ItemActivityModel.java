/*
 * Holds one activity card: id, title, cover, publish time, a status code and, beside it,
 * ready-made status text and background colour, plus an innerUrl target. The code does not derive
 * the text or colour from status; each is stored as given, so the three can disagree if only one
 * of them is set.
 */
package com.zenbefen.kanxiuzhou.model;

/**
 * 互动活动
 */
public class ItemActivityModel extends BaseModel {

    private String id;
    private String title;
    private String cover;
    private String publishTime;
    private String status;
    private String statusText;//状态文字
    /**
     * A String, so the reader must parse it into a colour; Color.parseColor throws on null or
     * unrecognised text.
     */
    private String statusBackgroundColor;//状态背景色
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

    public String getPublishTime() {
        return publishTime;
    }

    public void setPublishTime(String publishTime) {
        this.publishTime = publishTime;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatusText() {
        return statusText;
    }

    public void setStatusText(String statusText) {
        this.statusText = statusText;
    }

    public String getStatusBackgroundColor() {
        return statusBackgroundColor;
    }

    public void setStatusBackgroundColor(String statusBackgroundColor) {
        this.statusBackgroundColor = statusBackgroundColor;
    }

    public String getInnerUrl() {
        return innerUrl;
    }

    public void setInnerUrl(String innerUrl) {
        this.innerUrl = innerUrl;
    }
}
