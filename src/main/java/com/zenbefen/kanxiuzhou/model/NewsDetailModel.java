/*
 * Carries the detail of one news item as plain fields filled through setters: body content,
 * publishing data, counters, cover, share data, category and optional video. Every field is a
 * String, including the counters and the share flag. Numeric use therefore needs parsing, and a
 * value that is never set stays null rather than zero.
 */
package com.zenbefen.kanxiuzhou.model;

/**
 * 资讯详情
 */
public class NewsDetailModel {

    private String title;
    private String content;
    /**
     * Raw time text: DateUtils.fromToday turns the forms it can parse (date strings or Unix
     * seconds or milliseconds) into relative text and returns anything else unchanged.
     */
    private String publishTime;
    private String source;
    /**
     * Counts are text, so Integer.parseInt on a null or non-numeric value throws; parse
     * defensively before arithmetic.
     */
    private String commentNum;
    private String likeNum;
    private String cover;
    private String shareUrl;
    private String summary;
    /**
     * The flag is text and may be null, so "1".equals(getShareable()) tests it without a separate
     * null check.
     */
    private String shareable;//1为允许分享
    private String categoryId;
    private String categoryName;
    private String sharePostThumbURL;//分享海报图
    private String videoUrl;
    private String videoCover;
    private String videoDuration;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getPublishTime() {
        return publishTime;
    }

    public void setPublishTime(String publishTime) {
        this.publishTime = publishTime;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getCommentNum() {
        return commentNum;
    }

    public void setCommentNum(String commentNum) {
        this.commentNum = commentNum;
    }

    public void setLikeNum(String likeNum) {
        this.likeNum = likeNum;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getShareable() {
        return shareable;
    }

    public void setShareable(String shareable) {
        this.shareable = shareable;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getSharePostThumbURL() {
        return sharePostThumbURL;
    }

    public void setSharePostThumbURL(String sharePostThumbURL) {
        this.sharePostThumbURL = sharePostThumbURL;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public void setVideoCover(String videoCover) {
        this.videoCover = videoCover;
    }

    public void setVideoDuration(String videoDuration) {
        this.videoDuration = videoDuration;
    }
}
