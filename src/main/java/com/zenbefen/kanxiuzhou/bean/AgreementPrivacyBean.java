/*
 * Wraps the agreement or privacy response: the inherited code and message plus a data object
 * holding a title and content, both strings that stay null until set.
 */
package com.zenbefen.kanxiuzhou.bean;

/**
 * 用户协议、隐私政策
 */
public class AgreementPrivacyBean extends BaseBean {

    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {

        private String title;
        private String content;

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
    }
}
