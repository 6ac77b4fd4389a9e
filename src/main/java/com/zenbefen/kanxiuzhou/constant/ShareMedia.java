/*
 * Six share target constants, the last named UNKNOWN; order sets ordinals.
 */
package com.zenbefen.kanxiuzhou.constant;

/**
 * 分享媒体类型
 */
public enum ShareMedia {
    WEIXIN,
    QQ,
    SINA,
    MOMENT,
    DINGTALK,
    UNKNOWN
}
