/*
 * Holds one live stream and serves both a list row and the detail screen, so a single instance
 * carries display values such as title, cover and status together with the start time,
 * description, play address, a comment switch and an innerUrl target. All fields are Strings and
 * null until set.
 */
package com.zenbefen.kanxiuzhou.model;

/**
 * 直播（列表项和直播详情共用）
 */
public class ItemLiveModel extends BaseModel {

    private String id;
    private String title;
    private String cover;
    /**
     * Kept as text; a reader mapping the range in the field comment must compare strings or parse
     * with Integer.parseInt, which throws on null or on text that is not a number.
     */
    private String status;//直播状态 0~3
    private String publishTime;
    private String startTime;//开播时间
    private String description;
    private String playUrl;//直播地址
    private String showComment;//是否显示评论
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

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setPublishTime(String publishTime) {
        this.publishTime = publishTime;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getPlayUrl() {
        return playUrl;
    }

    public void setPlayUrl(String playUrl) {
        this.playUrl = playUrl;
    }

    public void setShowComment(String showComment) {
        this.showComment = showComment;
    }

    public String getInnerUrl() {
        return innerUrl;
    }

    public void setInnerUrl(String innerUrl) {
        this.innerUrl = innerUrl;
    }
}
