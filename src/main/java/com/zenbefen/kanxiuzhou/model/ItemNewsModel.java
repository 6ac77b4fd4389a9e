/*
 * Holds one news entry in a mixed list: title, summary, a list of cover addresses whose length
 * varies with the display style, counts kept as text, a corner tag with its own colour, an
 * optional video address and cover, and an innerUrl target. Every field except coverList is a
 * String, and all are null until set.
 */
package com.zenbefen.kanxiuzhou.model;

import java.util.ArrayList;

/**
 * 混排列表中的资讯
 */
public class ItemNewsModel extends BaseModel {

    private String id;
    private String title;
    /**
     * getCoverList returns this list itself; it can be null, empty or shorter than a layout
     * expects, so call get(i) only for i < size().
     */
    private ArrayList<String> coverList;//封面列表，多图样式有多张
    private String summary;
    private String source;//来源
    /**
     * Counts such as clicks are Strings, so they can be shown as given but need parsing before any
     * arithmetic.
     */
    private String clicks;
    private String comments;
    private String likes;
    private String publishTime;
    private String author;
    private String tag;//角标文字
    /**
     * Paired with tag; both are Strings, so the colour text must be parsed before use, and it is
     * stored independently of whether tag is set.
     */
    private String tagBackgroundColor;
    /**
     * Stored apart from coverList and with its own videoCover, so a video entry's still image need
     * not be the first list cover.
     */
    private String videoSource;//视频地址
    private String videoCover;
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

    public ArrayList<String> getCoverList() {
        return coverList;
    }

    public void setCoverList(ArrayList<String> coverList) {
        this.coverList = coverList;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getClicks() {
        return clicks;
    }

    public void setClicks(String clicks) {
        this.clicks = clicks;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public void setLikes(String likes) {
        this.likes = likes;
    }

    public String getPublishTime() {
        return publishTime;
    }

    public void setPublishTime(String publishTime) {
        this.publishTime = publishTime;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getTagBackgroundColor() {
        return tagBackgroundColor;
    }

    public void setTagBackgroundColor(String tagBackgroundColor) {
        this.tagBackgroundColor = tagBackgroundColor;
    }

    public String getVideoSource() {
        return videoSource;
    }

    public void setVideoSource(String videoSource) {
        this.videoSource = videoSource;
    }

    public String getVideoCover() {
        return videoCover;
    }

    public void setVideoCover(String videoCover) {
        this.videoCover = videoCover;
    }

    public String getInnerUrl() {
        return innerUrl;
    }

    public void setInnerUrl(String innerUrl) {
        this.innerUrl = innerUrl;
    }
}
