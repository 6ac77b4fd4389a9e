/*
 * Holds string constants, mostly keys for Intent extras, plus related values such as data types,
 * entry-page flags and share types. All are compile-time constants, so Java inlines them into the
 * classes that use them: changing a value means recompiling those classes, and a key must match
 * exactly, case included, between the code that puts an extra and the code that reads it.
 */
package com.zenbefen.kanxiuzhou.constant;

public class Constant {

    /* Intent的KEY相关信息begin */
    public static final String KEY_URL = "url";
    /**
     * A key separate from KEY_URL; an extra stored under one is not found by reading the other.
     */
    public static final String KEY_JUMP_URL = "jumpUrl";
    //数据ID
    public static final String KEY_ID = "id";
    //新闻ID
    public static final String KEY_NEWS_ID = "newsId";
    //实况ID
    public static final String KEY_LIVE_ID = "liveId";
    //视频ID
    public static final String KEY_VIDEO_ID = "videoId";
    //视频所在分类ID
    public static final String KEY_VIDEO_CLASS_ID = "videoClassId";
    //城镇ID
    public static final String KEY_TOWN_ID = "townId";
    //城镇列表中的第几个栏目的ID
    public static final String KEY_TOWN_COLUMN_ID = "townColumnId";
    //城镇封面
    public static final String KEY_TOWN_COVER = "townCover";
    //城镇标题
    public static final String KEY_TOWN_TITLE = "townTitle";
    //评论ID
    public static final String KEY_COMMENT_ID = "commentId";
    //好友分享推送的记录ID
    public static final String KEY_PUSH_TASK_ID = "pushTaskId";
    //向服务端发送的好友分享时recordId
    public static final String KEY_OUT_LINK_ID = "outLinkId";
    //数据类型
    public static final String KEY_DATA_TYPE = "dataType";
    /**
     * These five dataType strings differ from each other and from KEY_DATA_TYPE; as Strings they
     * match by equals, while == only holds for the same interned literal.
     */
    public static final String KEY_DATA_TYPE_COLLECT = "dataTypeCollect";
    public static final String KEY_DATA_TYPE_TOWN = "dataTypeTown";
    public static final String KEY_DATA_TYPE_COLUMN = "dataTypeColumn";
    public static final String KEY_DATA_TYPE_SPECIAL_LIST = "dataTypeSpecialList";
    public static final String KEY_DATA_TYPE_VIDEO_LIST = "dataTypeVideoList";
    //触发发布新闻的上级页面
    public static final String KEY_ENTER_PAGE_FLAG = "enterPageFlag";
    /**
     * Three distinct flag strings sharing the enterPageFlag prefix; code that branches on them
     * relies on each value being unique, which holds here.
     */
    public static final String KEY_ENTER_PAGE_FLAG_SERVICE = "enterPageFlagService";
    public static final String KEY_ENTER_PAGE_FLAG_NEWS = "enterPageFlagNews";
    public static final String KEY_ENTER_PAGE_FLAG_PUSH = "enterPageFlagPush";
    //主持人信息
    public static final String KEY_HOST_USER_ID = "hostUserId";
    /**
     * Host details travel as separate keys, one per field, rather than as a single object.
     */
    public static final String KEY_HOST_NICKNAME = "hostNickname";
    public static final String KEY_HOST_AVATAR = "hostAvatar";
    public static final String KEY_HOST_CONTENT = "hostContent";
    public static final String KEY_HOST_PUBLISH_TIME = "hostPublishTime";
    //栏目信息(在直播时需要使用)
    public static final String KEY_COLUMN_ID = "columnId";
    public static final String KEY_COLUMN_TITLE = "columnTitle";
    //当前资讯发布频道分类
    public static final String KEY_PUBLISH_CATEGORY_ID = "publishCategoryId";
    public static final String KEY_PUBLISH_CATEGORY_NAME = "publishCategoryName";
    //编辑模式是否开启(true：开启时原文可编辑，false：禁止编辑)
    public static final String KEY_ENABLE_EDIT_MODE = "enableEditMode";
    //资讯正文中的图片链接
    public static final String KEY_IMAGE_URL_LIST = "imageUrlList";
    /**
     * The short key num is generic; putting another extra under num in the same Intent would
     * overwrite this one, since extras are keyed by string.
     */
    public static final String KEY_NUM = "num";
    //分享可用
    public static final String KEY_SHAREABLE = "shareable";
    //分享类型
    public static final String KEY_SHARE_TYPE = "shareType";
    /**
     * Four distinct share-type strings with the same shareType prefix as KEY_SHARE_TYPE but
     * different values.
     */
    public static final String KEY_SHARE_TYPE_LINK = "shareTypeLink";
    public static final String KEY_SHARE_TYPE_POSTER = "shareTypePoster";
    public static final String KEY_SHARE_TYPE_MUSIC = "shareTypeMusic";
    public static final String KEY_SHARE_TYPE_VIDEO = "shareTypeVideo";
    //分享卡片标题
    public static final String KEY_SHARE_TITLE = "shareTitle";
    //分享卡片链接 直接分享内容时不需要此参数
    public static final String KEY_SHARE_URL = "shareUrl";
    //分享请求数据的接口 只有当KEY_SHARE_URL不为空时有效
    public static final String KEY_SHARE_DATA_URL = "shareDataUrl";
    //分享卡片缩略图地址 直接分享内容时不需要此参数 当KEY_SHARE_TYPE分享类型为KEY_SHARE_TYPE_LINK时，此参数必传
    public static final String KEY_SHARE_THUMB = "shareThumb";
    //分享卡片描述
    public static final String KEY_SHARE_DESCRIPTION = "shareDescription";
    //上一页底部圆点位置
    public static final String KEY_CURRENT_POSITION = "currentPosition";
    //图片的缩略图
    public static final String KEY_THUMB = "thumb";
    //图片描述
    public static final String KEY_DESCRIPTION = "description";

    /* Intent的KEY相关信息end */

    //ActionBar Title
    public static final String KEY_ACTIONBAR_TITLE = "actionBarTitle";
    //维护期间显示的维护内容
    public static final String KEY_MAINTENANCE_TIPS = "maintenanceTips";
    //展示的banner背景
    public static final String KEY_BANNER_COVER = "bannerCover";
    //展示的banner标题
    public static final String KEY_BANNER_TITLE = "bannerTitle";
    /**
     * Token and uid sit after the Intent-key end marker, outside that group, and carry no comment
     * of their own.
     */
    public static final String KEY_TOKEN = "token";
    public static final String KEY_UID = "uid";
    //分享卡片原封送出时的内容分享
    public static final String KEY_SHARE_CONTENT = "shareContent";
    //分享卡片原封送出时的海报分享
    public static final String KEY_SHARE_POST_THUMB = "sharePostThumb";

    /**
     * Separate isLoad keys for image, video and audio, so each of the three can be set and read
     * independently.
     */
    public static final String KEY_IS_LOAD_IMAGE = "isLoadImage";
    public static final String KEY_IS_LOAD_VIDEO = "isLoadVideo";
    public static final String KEY_IS_LOAD_AUDIO = "isLoadAudio";
    /**
     * The only constant here without the KEY_ prefix, though it is declared like the rest.
     */
    public static final String CODED_CONTENT = "codedContent";
}
