/*
 * Holds an update check result: whether a newer version exists, whether updating is forced, a
 * content text and a url. Both flags are primitive booleans, so a result that never had them set
 * reads as no update and not forced.
 */
package com.zenbefen.kanxiuzhou.model;

/**
 * 检查更新结果
 */
public class UpdateModel {

    private boolean updatable;//是否有新版本
    private boolean focus;//是否强制更新
    private String content;
    private String url;

    public boolean isUpdatable() {
        return updatable;
    }

    public void setUpdatable(boolean updatable) {
        this.updatable = updatable;
    }

    public boolean isFocus() {
        return focus;
    }

    public void setFocus(boolean focus) {
        this.focus = focus;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
