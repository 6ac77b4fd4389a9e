/*
 * Consists only of empty nested classes; MixBean has no fields or methods.
 */
package com.zenbefen.kanxiuzhou.bean;

/**
 * 栏目混排数据，只作为相关资讯列表的元素类型
 */
public class ColumnDataBean {

    public static class Data {

        public static class Items {

            public static class MixBean {
            }
        }
    }
}
