/*
 * Carries the detail of one video: stream URL, thumbnail, title, publish time and source, plus the
 * share thumbnail, title, description, link and flag. Unlike NewsDetailModel, shareable is a
 * primitive boolean, so an unset value reads false and leaves sharing off.
 */
package com.zenbefen.kanxiuzhou.model;

/**
 * 视频详情
 */
public class VideoDetailModel {

    private String videoURL;
    private String thumb;
    private String shareThumb;
    private String shareTitle;
    private String shareDescription;//分享描述，接口未提供
    private boolean shareable;
    private String shareURL;
    /**
     * Raw time text that DateUtils.fromToday can format the same way as the news detail time.
     */
    private String publishTime;
    private String crumbs;//来源
    private String title;

    public String getVideoURL() {
        return videoURL;
    }

    public void setVideoURL(String videoURL) {
        this.videoURL = videoURL;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public String getShareThumb() {
        return shareThumb;
    }

    public void setShareThumb(String shareThumb) {
        this.shareThumb = shareThumb;
    }

    public String getShareTitle() {
        return shareTitle;
    }

    public void setShareTitle(String shareTitle) {
        this.shareTitle = shareTitle;
    }

    public String getShareDescription() {
        return shareDescription;
    }

    public boolean isShareable() {
        return shareable;
    }

    public void setShareable(boolean shareable) {
        this.shareable = shareable;
    }

    public String getShareURL() {
        return shareURL;
    }

    public void setShareURL(String shareURL) {
        this.shareURL = shareURL;
    }

    public String getPublishTime() {
        return publishTime;
    }

    public void setPublishTime(String publishTime) {
        this.publishTime = publishTime;
    }

    public String getCrumbs() {
        return crumbs;
    }

    public void setCrumbs(String crumbs) {
        this.crumbs = crumbs;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
