/*
 * Holds a banner carousel: one model carrying an ordered list of Carousel entries, each with an
 * id, image address, title and innerUrl target.
 */
package com.zenbefen.kanxiuzhou.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 轮播图
 */
public class ItemBannerModel extends BaseModel {

    private ArrayList<Carousel> carousel;

    /**
     * Returns the stored list itself, not a copy; null until setCarousel runs, and it may be
     * empty.
     */
    public ArrayList<Carousel> getCarousel() {
        return carousel;
    }

    public void setCarousel(ArrayList<Carousel> carousel) {
        this.carousel = carousel;
    }

    /**
     * Serializable, and every field is a String, so a single entry can pass through Java
     * serialization, such as a Bundle extra, without its parent model.
     */
    public static class Carousel implements Serializable {

        private String id;
        private String thumb;//图片地址
        private String title;
        private String innerUrl;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getThumb() {
            return thumb;
        }

        public void setThumb(String thumb) {
            this.thumb = thumb;
        }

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
    }
}
