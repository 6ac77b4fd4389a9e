/*
 * Describes one horizontally scrolling section: header values (title, an icon address, a more link
 * and its text), the cover ratio split into two numbers, and a list of Item entries. Item extends
 * BaseModel like the outer class, so each slide entry is itself a model, whereas the banner and
 * grid entries in ItemBannerModel and ItemGridViewModel implement Serializable instead. Every
 * value apart from the list is a String, so numbers and flags need parsing by the reader, and
 * every field is null until its setter runs.
 */
package com.zenbefen.kanxiuzhou.model;

import java.util.ArrayList;

/**
 * 横向滑动列表
 */
public class ItemCommonSlideModel extends BaseModel {

    private String title;
    private String iconURL;//标题图标
    private String moreURL;//更多的链接
    private String moreText;
    /**
     * The ratio comes as two Strings rather than one number; with "16" and "9", a cover 320 px
     * wide would be 320 * 9 / 16 = 180 px tall. Integer.parseInt throws on null or empty text, so
     * a missing ratio needs a default.
     */
    private String imgWidthRate;//封面宽高比例
    private String imgHeightRate;
    /**
     * getDataList returns this list itself, not a copy; null until setDataList runs.
     */
    private ArrayList<Item> dataList;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIconURL() {
        return iconURL;
    }

    public void setIconURL(String iconURL) {
        this.iconURL = iconURL;
    }

    public String getMoreURL() {
        return moreURL;
    }

    public void setMoreURL(String moreURL) {
        this.moreURL = moreURL;
    }

    public String getMoreText() {
        return moreText;
    }

    public void setMoreText(String moreText) {
        this.moreText = moreText;
    }

    public String getImgWidthRate() {
        return imgWidthRate;
    }

    public void setImgWidthRate(String imgWidthRate) {
        this.imgWidthRate = imgWidthRate;
    }

    public String getImgHeightRate() {
        return imgHeightRate;
    }

    public void setImgHeightRate(String imgHeightRate) {
        this.imgHeightRate = imgHeightRate;
    }

    public ArrayList<Item> getDataList() {
        return dataList;
    }

    public void setDataList(ArrayList<Item> dataList) {
        this.dataList = dataList;
    }

    /**
     * All twenty fields are Strings, so the is-prefixed values and any numeric-looking ones arrive
     * as text; a reader compares them with equals or parses them, and any of them can be null.
     */
    public static class Item extends BaseModel {

        private String id;
        private String title;
        private String cover;
        private String groupId;
        private String groupName;
        private String playSource;
        private String isJump;
        private String isAudio;
        private String durationNum;
        private String duration;
        private String bitrate;
        private String aspect;
        private String publishTime;
        private String publishTimestamp;
        private String url;
        private String shareUrl;
        private String crumbsLeft;
        private String crumbsRight;
        private String isAllowShare;
        private String isAllowComment;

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

        public void setGroupId(String groupId) {
            this.groupId = groupId;
        }

        public void setGroupName(String groupName) {
            this.groupName = groupName;
        }

        public void setPlaySource(String playSource) {
            this.playSource = playSource;
        }

        public void setIsJump(String isJump) {
            this.isJump = isJump;
        }

        public void setIsAudio(String isAudio) {
            this.isAudio = isAudio;
        }

        public void setDurationNum(String durationNum) {
            this.durationNum = durationNum;
        }

        public void setDuration(String duration) {
            this.duration = duration;
        }

        public void setBitrate(String bitrate) {
            this.bitrate = bitrate;
        }

        public void setAspect(String aspect) {
            this.aspect = aspect;
        }

        public void setPublishTime(String publishTime) {
            this.publishTime = publishTime;
        }

        public void setPublishTimestamp(String publishTimestamp) {
            this.publishTimestamp = publishTimestamp;
        }

        /**
         * The item's address as received; no check is made on its form.
         */
        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setShareUrl(String shareUrl) {
            this.shareUrl = shareUrl;
        }

        public void setCrumbsLeft(String crumbsLeft) {
            this.crumbsLeft = crumbsLeft;
        }

        public void setCrumbsRight(String crumbsRight) {
            this.crumbsRight = crumbsRight;
        }

        /**
         * Text value, not a boolean; compare it with equals on a literal so that a null value
         * returns false instead of throwing.
         */
        public String getIsAllowShare() {
            return isAllowShare;
        }

        public void setIsAllowShare(String isAllowShare) {
            this.isAllowShare = isAllowShare;
        }

        public void setIsAllowComment(String isAllowComment) {
            this.isAllowComment = isAllowComment;
        }
    }
}
