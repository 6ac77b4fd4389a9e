/*
 * Holds a list of comments on news items: NewsCommentBean wraps Data, which wraps the list of
 * Comment records. Getters return fields unchanged, so unset levels read as null, and the list
 * getter shares the bean's own ArrayList.
 */
package com.zenbefen.kanxiuzhou.bean;

import java.util.ArrayList;

/**
 * 资讯评论列表
 */
public class NewsCommentBean extends BaseBean {

    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * Wrapper whose only content is the comment list.
     */
    public static class Data {

        /**
         * May be null or empty, and the two cases differ; iterate only after a null check.
         */
        private ArrayList<Comment> list;

        public ArrayList<Comment> getList() {
            return list;
        }

        public void setList(ArrayList<Comment> list) {
            this.list = list;
        }

        /**
         * One comment; doc_id and user_id link it to its item and author by value only, and
         * nothing here resolves them.
         */
        public static class Comment {

            private String id;
            private String doc_id;
            private String user_id;
            private String avatar;
            private String nickname;
            private String text;
            /**
             * Time stored as text, with no conversion or ordering in this class.
             */
            private String addtime;
            /**
             * A count held as a String that needs parsing before use; the replies themselves are
             * not held here.
             */
            private String reply_count;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getDoc_id() {
                return doc_id;
            }

            public void setDoc_id(String doc_id) {
                this.doc_id = doc_id;
            }

            public String getUser_id() {
                return user_id;
            }

            public void setUser_id(String user_id) {
                this.user_id = user_id;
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

            public String getText() {
                return text;
            }

            public void setText(String text) {
                this.text = text;
            }

            public String getAddtime() {
                return addtime;
            }

            public void setAddtime(String addtime) {
                this.addtime = addtime;
            }

            public String getReply_count() {
                return reply_count;
            }

            public void setReply_count(String reply_count) {
                this.reply_count = reply_count;
            }
        }
    }
}
