/*
 * Stores one reply shown under a comment: the reply's id, the replier's avatar and nickname, the
 * text, the time, and the nickname of the person answered. The same fields serve both display
 * styles named in the class comment; everything is a String and null until set.
 */
package com.zenbefen.kanxiuzhou.model;

/**
 * 评论回复，样式17为回复评论，18为回复回复
 */
public class CommentReplyModel extends BaseModel {

    private String replyId;
    private String avatar;
    private String nickname;
    private String content;
    private String publishTime;
    /**
     * Null until set, and concatenating a null String yields the text "null", so a reply line
     * built with + needs a check.
     */
    private String targetUserNickname;//被回复人昵称

    public String getReplyId() {
        return replyId;
    }

    public void setReplyId(String replyId) {
        this.replyId = replyId;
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

    public String getTargetUserNickname() {
        return targetUserNickname;
    }

    public void setTargetUserNickname(String targetUserNickname) {
        this.targetUserNickname = targetUserNickname;
    }
}
