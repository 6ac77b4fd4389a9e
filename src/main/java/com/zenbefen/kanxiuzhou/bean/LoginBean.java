/*
 * Holds one user's identity and session value as plain strings in a Data record wrapped by
 * LoginBean, with no checks on any of them.
 */
package com.zenbefen.kanxiuzhou.bean;

/**
 * 登录、注册及用户信息
 */
public class LoginBean extends BaseBean {

    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {

        private String uid;
        /**
         * A plain String with no expiry or scope information in this class; it stays in memory for
         * as long as this object is referenced.
         */
        private String token;
        private String mobile;
        private String nickname;
        private String avatar;

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }
    }
}
