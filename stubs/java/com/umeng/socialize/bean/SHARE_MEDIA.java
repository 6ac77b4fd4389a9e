// Stand-in for UMeng share's SHARE_MEDIA: the share targets the app offers.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN("微信"), WEIXIN_CIRCLE("微信朋友圈"), QQ("QQ"), SINA("新浪微博"), DINGTALK("钉钉");

    private final String mName;

    SHARE_MEDIA(String name) {
        mName = name;
    }

    @Override
    public String toString() {
        return mName;
    }
}
