/*
 * Holds the result of a like action: the liked state, a message and the new like count. The
 * primitives start at false and 0 when never set, so an unfilled result reads as not liked with no
 * likes.
 */
package com.zenbefen.kanxiuzhou.model;

/**
 * 点赞结果
 */
public class LikeNewsModel {

    private boolean like;//true为已点赞
    private String msg;
    private int likeNum;

    public boolean getLike() {
        return like;
    }

    public void setLike(boolean like) {
        this.like = like;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getLikeNum() {
        return likeNum;
    }

    public void setLikeNum(int likeNum) {
        this.likeNum = likeNum;
    }
}
