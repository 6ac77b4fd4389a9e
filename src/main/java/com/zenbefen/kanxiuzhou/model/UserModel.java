/*
 * Holds the signed-in user's identity, token and profile fields together with a status code.
 * status is a primitive int and starts at 0, so a user reads as normal until setStatus stores
 * another value. Comparing getStatus() with INVALIDATE detects a rejected token.
 */
package com.zenbefen.kanxiuzhou.model;

/**
 * 用户信息
 */
public class UserModel {

    /**
     * 登录失效（token无效），0为正常
     */
    public static final int INVALIDATE = 1;

    private String uid;
    private String token;
    private String nickname;
    private String avatar;
    private String mobile;
    private int status;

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

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
