/*
 * Holds one comment on a news item: ids for the comment, the item and the author, the author's
 * avatar and nickname, the text, the time and a reply count. Unlike the reply rows in
 * CommentReplyModel, it does not extend BaseModel, and every field is a String that is null until
 * set.
 */
package com.zenbefen.kanxiuzhou.model;

/**
 * 资讯评论
 */
public class NewsCommentModel {

    private String commentId;
    private String newsId;
    private String userId;
    private String avatar;
    private String nickname;
    private String content;
    private String publishTime;
    /**
     * A String count, so checking for replies means parsing it or comparing it with "0";
     * Integer.parseInt throws on null or empty text.
     */
    private String replyCount;

    public String getCommentId() {
        return commentId;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    public void setNewsId(String newsId) {
        this.newsId = newsId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getPublishTime() {
        return publishTime;
    }

    public void setPublishTime(String publishTime) {
        this.publishTime = publishTime;
    }

    public String getReplyCount() {
        return replyCount;
    }

    public void setReplyCount(String replyCount) {
        this.replyCount = replyCount;
    }
}
