/*
 * Carries a news item's total like count, which reads 0 until set.
 */
package com.zenbefen.kanxiuzhou.model;

/**
 * 新闻点赞总数模型
 */
public class NewsLikeNumModel extends BaseModel {

    private int likeNum;

    public int getLikeNum() {
        return likeNum;
    }

    public void setLikeNum(int likeNum) {
        this.likeNum = likeNum;
    }
}
