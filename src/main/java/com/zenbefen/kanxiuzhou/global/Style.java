/*
 * Defines one int code per list item style. The values cover every number from 0 to 24 exactly
 * once, so two styles never share a code. The four codes from 10 to 13 are declared last, apart
 * from the rest.
 */
package com.zenbefen.kanxiuzhou.global;

/**
 * @描述 资讯样式
 */
public class Style {
    public final static int NEWS_STYLE1 = 0;//新闻样式1
    public final static int BANNER_STYLE1 = 1;//轮播样式1
    public final static int GRID_VIEW_STYLE1 = 2;//宫格样式1
    public final static int SPECIAL_STYLE1 = 3;//专题样式1
    public final static int SPECIAL_STYLE2 = 4;//专题样式2
    public final static int LIVE_STYLE1 = 5;//直播样式1
    public final static int VIDEO_STYLE1 = 6;//视频样式1
    public final static int ACTIVITY_STYLE1 = 7;//活动样式1
    public static final int ADVERTISEMENT_STYLE1 = 8;//广告样式1
    public static final int NEWS_STYLE2 = 9;//新闻样式2
    public static final int NEWS_STYLE3 = 14;//新闻样式3
    public static final int GRID_VIEW_STYLE2 = 15;//宫格样式2
    public static final int VIDEO_STYLE2 = 16;//视频样式2
    public static final int REPLY_COMMENT = 17;//评论回复
    public static final int REPLY_REPLY = 18;//回复评论
    public static final int VIDEO_STYLE3 = 19;//视频样式3
    public static final int VIDEO_STYLE4 = 20;//视频样式4
    public final static int NEWS_STYLE8 = 21; //新闻样式8
    public final static int SEARCH_STYLE1 = 22;//搜索样式1
    public final static int COMMON_SLIDE_STYLE1 = 23;//滑动样式
    public final static int VIDEO_STYLE5 = 24;//视频样式5

    /**
     * These four fill the gap from 10 to 13 in the sequence above, so a new style must take 25 or
     * higher to keep every code unique.
     */
    public static final int NEWS_STYLE4 = 10;
    public static final int NEWS_STYLE5 = 11;
    public static final int NEWS_STYLE6 = 12;
    public static final int NEWS_STYLE7 = 13;
}
