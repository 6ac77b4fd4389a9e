package com.zenbefen.kanxiuzhou.api;

/**
 * 接口地址
 * 服务器地址取自系统属性 kxz.api（如 http://127.0.0.1:8080），未设置时为正式服务器
 */
public final class API {
    //服务器地址
    private static final String BASE_URL = System.getProperty("kxz.api", "https://portal.example");
    //不带协议头的服务器地址，用于签名
    private static final String BASE_WITHOUT_SCHEME = BASE_URL.replaceFirst("^[A-Za-z]+://", "");
    //服务器的 host 部分，内链以它识别
    public static final String AUTHORITY = java.net.URI.create(BASE_URL).getRawAuthority();
    //App下载地址
    public static final String DOWNLOAD = BASE_URL + "/wap/download.html";

    //全局配置
    public static final String GLOBAL_CONFIG = BASE_URL + "/api/config/global";
    //检查更新
    public static final String CHECK_UPDATE = BASE_URL + "/api/config/update";
    //首页、乡镇的Tab
    public static final String HOME_TAB_DATA = BASE_URL + "/api/channel/tabs";
    //栏目数据
    public static final String COLUMN_DATA = BASE_URL + "/api/channel/data";
    //搜索
    public static final String SEARCH = BASE_URL + "/api/search";
    //互动
    public static final String INTERACTION_DATA = BASE_URL + "/api/interaction/list";
    //服务
    public static final String SERVICE_DATA = BASE_URL + "/api/service/list";
    //专题列表
    public static final String SPECIAL_LIST = BASE_URL + "/api/special/list";
    //视频列表
    public static final String VIDEO_LIST = BASE_URL + "/api/video/list";
    //视频详情
    public static final String VIDEO_DETAIL = BASE_URL + "/api/video/detail";
    //相关视频
    public static final String RELATION_VIDEO = BASE_URL + "/api/video/relation";
    //直播详情
    public static final String LIVE_DETAIL = BASE_URL + "/api/live/detail";
    //新闻详情
    public static final String NEWS_DETAIL = BASE_URL + "/api/news/detail";
    //相关新闻
    public static final String RELATION_NEWS = BASE_URL + "/api/news/relation";
    //新闻点击
    public static final String CLICK_NEWS = BASE_URL + "/api/news/click";
    //新闻点赞数
    public static final String NEWS_LIKE_NUM = BASE_URL + "/api/news/likenum";
    //新闻评论列表
    public static final String NEWS_COMMENT_LIST = BASE_URL + "/api/comment/list";
    //评论回复列表
    public static final String COMMENT_REPLY_LIST = BASE_URL + "/api/comment/replies";
    //用户协议、隐私政策
    public static final String USER_AGREEMENT_PRIVACY = BASE_URL + "/api/config/agreement";
    //登录
    public static final String LOGIN = BASE_URL + "/api/user/login";
    //注册
    public static final String REGISTER = BASE_URL + "/api/user/register";
    //图形验证码
    public static final String GRAPH_CODE = BASE_URL + "/api/user/graphcode";
    //上报设备信息
    public static final String SEND_DEVICE_INFO = BASE_URL + "/api/device/info";

    //需要签名的接口
    public static final String SEND_NEWS_COMMENT = BASE_URL + "/api/comment/send";
    /**
     * The trailing '?' means a caller appends the query string straight after it; for example,
     * adding a=1 yields a path ending in /api/comment/send?a=1.
     */
    public static final String SEND_NEWS_COMMENT_WITHOUT_SCHEME = BASE_WITHOUT_SCHEME + "/api/comment/send?";
    /**
     * Each request URL and its signing form must share the same path; changing one without the
     * other makes them disagree.
     */
    public static final String REPLY_NEWS_COMMENT = BASE_URL + "/api/comment/reply";
    public static final String REPLY_NEWS_COMMENT_WITHOUT_SCHEME = BASE_WITHOUT_SCHEME + "/api/comment/reply?";
    public static final String COLLECT_NEWS = BASE_URL + "/api/news/collect";
    public static final String COLLECT_NEWS_WITHOUT_SCHEME = BASE_WITHOUT_SCHEME + "/api/news/collect?";
    public static final String LIKE_NEWS = BASE_URL + "/api/news/like";
    public static final String LIKE_NEWS_WITHOUT_SCHEME = BASE_WITHOUT_SCHEME + "/api/news/like?";
    /**
     * The collect and like state queries are signed too, so they follow the same pair pattern.
     */
    public static final String NEWS_COLLECT_STATE = BASE_URL + "/api/news/collectstate";
    public static final String NEWS_COLLECT_STATE_WITHOUT_SCHEME = BASE_WITHOUT_SCHEME + "/api/news/collectstate?";
    public static final String NEWS_LIKE_STATE = BASE_URL + "/api/news/likestate";
    public static final String NEWS_LIKE_STATE_WITHOUT_SCHEME = BASE_WITHOUT_SCHEME + "/api/news/likestate?";
    /**
     * User profile reads and writes, including the avatar upload, are all signed endpoints.
     */
    public static final String UPDATE_USER_INFO = BASE_URL + "/api/user/update";
    public static final String UPDATE_USER_INFO_WITHOUT_SCHEME = BASE_WITHOUT_SCHEME + "/api/user/update?";
    public static final String GET_USER_INFO = BASE_URL + "/api/user/info";
    public static final String GET_USER_INFO_WITHOUT_SCHEME = BASE_WITHOUT_SCHEME + "/api/user/info?";
    public static final String UPDATE_AVATAR = BASE_URL + "/api/user/avatar";
    public static final String UPDATE_AVATAR_WITHOUT_SCHEME = BASE_WITHOUT_SCHEME + "/api/user/avatar?";
    /**
     * Collect list and removal are paired the same way; each scheme-less form differs from its URL
     * only by the missing scheme and the added '?'.
     */
    public static final String COLLECT_LIST = BASE_URL + "/api/collect/list";
    public static final String COLLECT_LIST_WITHOUT_SCHEME = BASE_WITHOUT_SCHEME + "/api/collect/list?";
    public static final String REMOVE_COLLECT = BASE_URL + "/api/collect/remove";
    public static final String REMOVE_COLLECT_WITHOUT_SCHEME = BASE_WITHOUT_SCHEME + "/api/collect/remove?";
    //短信验证码（签名用 "?mobile=" 接在后面）
    public static final String VERIFICATION_CODE = BASE_URL + "/api/user/smscode";
    /**
     * Unlike the pairs above, this one has no trailing '?', so the query separator comes with the
     * parameter.
     */
    public static final String VERIFICATION_CODE_WITHOUT_SCHEME = BASE_WITHOUT_SCHEME + "/api/user/smscode";
}
