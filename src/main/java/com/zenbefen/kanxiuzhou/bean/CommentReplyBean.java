/*
 * Holds a comment-reply response: the inherited code and message, plus a data object listing
 * CommentReply entries. Each entry has an id, the sender's avatar and nickname, the recipient's
 * nickname, content, time and reply type.
 */
package com.zenbefen.kanxiuzhou.bean;

import java.util.ArrayList;

/**
 * 评论回复列表
 */
public class CommentReplyBean extends BaseBean {

    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {

        /**
         * Null until set, so check it before iterating.
         */
        private ArrayList<CommentReply> list;

        public ArrayList<CommentReply> getList() {
            return list;
        }

        public void setList(ArrayList<CommentReply> list) {
            this.list = list;
        }

        /**
         * Every field is a String, including the time and the type flag, so no parsing happens in
         * this class.
         */
        public static class CommentReply {

            private String id;
            private String from_avatar;
            private String from_nickname;
            /**
             * Only the recipient's nickname is kept, with no avatar or id.
             */
            private String to_nickname;
            private String content;
            private String addtime;
            private String reply_type;//0为回复评论，其他为回复回复

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getFrom_avatar() {
                return from_avatar;
            }

            public void setFrom_avatar(String from_avatar) {
                this.from_avatar = from_avatar;
            }

            public String getFrom_nickname() {
                return from_nickname;
            }

            public void setFrom_nickname(String from_nickname) {
                this.from_nickname = from_nickname;
            }

            public String getTo_nickname() {
                return to_nickname;
            }

            public void setTo_nickname(String to_nickname) {
                this.to_nickname = to_nickname;
            }

            /**
             * Content is kept as given, with no length or null check.
             */
            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public String getAddtime() {
                return addtime;
            }

            public void setAddtime(String addtime) {
                this.addtime = addtime;
            }

            /**
             * reply_type is a String, so the check is a text comparison, such as
             * "0".equals(getReply_type()).
             */
            public String getReply_type() {
                return reply_type;
            }

            public void setReply_type(String reply_type) {
                this.reply_type = reply_type;
            }
        }
    }
}
