/*
 * Wraps the upload result in a Data object whose only field is the new avatar's address; getData()
 * is null until set, so read avatar_url only after checking it.
 */
package com.zenbefen.kanxiuzhou.bean;

/**
 * 头像上传结果
 */
public class UpdateAvatarResultBean extends BaseBean {

    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {

        private String avatar_url;

        public String getAvatar_url() {
            return avatar_url;
        }

        public void setAvatar_url(String avatar_url) {
            this.avatar_url = avatar_url;
        }
    }
}
