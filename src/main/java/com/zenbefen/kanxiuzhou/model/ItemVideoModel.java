/*
 * Holds one video entry in a mixed list: display values, a play address, a share link, a
 * width-to-height ratio and an innerUrl target, all kept as Strings that stay null until set.
 */
package com.zenbefen.kanxiuzhou.model;

/**
 * 混排列表中的视频
 */
public class ItemVideoModel extends BaseModel {

    private String id;
    private String title;
    private String cover;
    private String publishTime;
    /**
     * A separate field from innerUrl, so playing the video and opening the entry can point to
     * different places.
     */
    private String sourceUrl;//播放地址
    private String shareUrl;
    /**
     * One String rather than the two numbers used in ItemCommonSlideModel, so the reader has to
     * parse its text form; nothing here checks it.
     */
    private String aspectRatio;//宽高比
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

    public String getSourceUrl() {
        return sourceUrl;
    }

    public void setSourceUrl(String sourceUrl) {
        this.sourceUrl = sourceUrl;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public void setAspectRatio(String aspectRatio) {
        this.aspectRatio = aspectRatio;
    }

    public String getInnerUrl() {
        return innerUrl;
    }

    public void setInnerUrl(String innerUrl) {
        this.innerUrl = innerUrl;
    }
}
