/*
 * Holds one grid block of icons or services: an optional title, a flag for showing it, and a list
 * of GridViewItem entries, each with an image, title, target and an enabled flag.
 */
package com.zenbefen.kanxiuzhou.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 宫格（栏目图标、服务）
 */
public class ItemGridViewModel extends BaseModel {

    private String title;
    /**
     * A primitive boolean defaults to false, so the title stays hidden unless setShowTitle(true)
     * is called.
     */
    private boolean showTitle;//是否显示标题
    private ArrayList<GridViewItem> dataList;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setShowTitle(boolean showTitle) {
        this.showTitle = showTitle;
    }

    public ArrayList<GridViewItem> getDataList() {
        return dataList;
    }

    public void setDataList(ArrayList<GridViewItem> dataList) {
        this.dataList = dataList;
    }

    /**
     * Serializable with only String and boolean fields, so one entry can be passed on its own
     * through Java serialization.
     */
    public static class GridViewItem implements Serializable {

        private String id;
        private String title;
        private String cover;
        /**
         * Also a primitive defaulting to false, so an entry whose flag was never set reads as not
         * yet open rather than open.
         */
        private boolean enable;//false为模块未开放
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

        public boolean getEnable() {
            return enable;
        }

        public void setEnable(boolean enable) {
            this.enable = enable;
        }

        public String getInnerUrl() {
            return innerUrl;
        }

        public void setInnerUrl(String innerUrl) {
            this.innerUrl = innerUrl;
        }
    }
}
