/*
 * Holds whether one news item is liked, as a single string inside Data.
 */
package com.zenbefen.kanxiuzhou.bean;

/**
 * 资讯点赞状态
 */
public class NewsLikeStateBean extends BaseBean {

    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {

        /**
         * With "1".equals(state), a null state also takes the not-"1" branch without throwing.
         */
        private String state;//1为已点赞，0为未点赞

        public String getState() {
            return state;
        }

        public void setState(String state) {
            this.state = state;
        }
    }
}
