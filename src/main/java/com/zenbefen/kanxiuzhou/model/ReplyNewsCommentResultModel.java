/*
 * Carries the state code returned after replying to a comment; it reads 0 until setState runs.
 */
package com.zenbefen.kanxiuzhou.model;

/**
 * 回复评论结果
 */
public class ReplyNewsCommentResultModel {

    /**
     * -1:已发表
     * -2:等待审核
     */
    private int state;

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
