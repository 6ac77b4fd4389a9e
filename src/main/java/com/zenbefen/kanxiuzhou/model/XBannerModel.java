/*
 * Describes one banner for the XBanner carousel. It supplies the image URL and the title through
 * the library's overridden getters, and adds an id, an inner URL and publish category fields.
 * Because it extends SimpleBannerInfo rather than BaseModel, it declares the category fields
 * itself.
 */
package com.zenbefen.kanxiuzhou.model;

import com.stx.xhb.androidx.entity.SimpleBannerInfo;

import java.io.Serializable;

public class XBannerModel extends SimpleBannerInfo implements Serializable {

    private String id;
    private String xBannerUrl;
    private String xBannertitle;
    private String innerUrl;
    private String publishCategoryId;
    private String publishCategoryName;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPublishCategoryName() {
        return publishCategoryName;
    }

    public void setPublishCategoryName(String publishCategoryName) {
        this.publishCategoryName = publishCategoryName;
    }

    public String getPublishCategoryId() {
        return publishCategoryId;
    }

    public void setPublishCategoryId(String publishCategoryId) {
        this.publishCategoryId = publishCategoryId;
    }

    /**
     * The banner library reads the image and the title through these two overrides. They are
     * filled through setxBannerUrl and setxBannertitle below, whose names use a lowercase x.
     */
    @Override
    public String getXBannerUrl() {
        return xBannerUrl;
    }

    @Override
    public String getXBannerTitle() {
        return xBannertitle;
    }

    public void setxBannerUrl(String xBannerUrl) {
        this.xBannerUrl = xBannerUrl;
    }

    public void setxBannertitle(String xBannertitle) {
        this.xBannertitle = xBannertitle;
    }

    public String getInnerUrl() {
        return innerUrl;
    }

    public void setInnerUrl(String innerUrl) {
        this.innerUrl = innerUrl;
    }
}
