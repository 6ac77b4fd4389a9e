/*
 * Carries the outcome of a like action, holding the new state and the resulting count in Data with
 * no logic in either class.
 */
package com.zenbefen.kanxiuzhou.bean;

/**
 * 点赞结果
 */
public class LikeNewsResultBean extends BaseBean {

    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {

        private String state;//1为已点赞
        /**
         * A String count, so it must be parsed before arithmetic; nothing in the class ties it to
         * state.
         */
        private String like_count;

        public String getState() {
            return state;
        }

        public void setState(String state) {
            this.state = state;
        }

        public String getLike_count() {
            return like_count;
        }

        public void setLike_count(String like_count) {
            this.like_count = like_count;
        }
    }
}
