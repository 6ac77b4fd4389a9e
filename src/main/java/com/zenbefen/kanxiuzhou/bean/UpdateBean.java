/*
 * Holds an update-check answer: the Data part says whether a newer version exists and whether it
 * must be taken, and carries a text and a link, all as Strings that stay null until set.
 */
package com.zenbefen.kanxiuzhou.bean;

/**
 * 检查更新
 */
public class UpdateBean extends BaseBean {

    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {

        private String content;
        /**
         * Compared as text: "1".equals(getFocus()) is false for null, "0" or any other value, so
         * under that test a missing flag never forces the update.
         */
        private String focus;//1为强制更新
        private String update;//1为有新版本
        private String url;

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getFocus() {
            return focus;
        }

        public void setFocus(String focus) {
            this.focus = focus;
        }

        public String getUpdate() {
            return update;
        }

        public void setUpdate(String update) {
            this.update = update;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
