/*
 * Holds whether one news item is collected, as a single string inside Data.
 */
package com.zenbefen.kanxiuzhou.bean;

/**
 * 资讯收藏状态
 */
public class NewsCollectStateBean extends BaseBean {

    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {

        /**
         * Comparing with "1".equals(state) sends an unset null value to the not-"1" branch instead
         * of throwing.
         */
        private String state;//1为已收藏，0为未收藏

        public String getState() {
            return state;
        }

        public void setState(String state) {
            this.state = state;
        }
    }
}
