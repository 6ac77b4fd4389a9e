/*
 * Six fragment identifiers; declaration order sets their ordinal values.
 */
package com.zenbefen.kanxiuzhou.constant;

/**
 * 与主页面相关的碎片
 */
public enum FragmentName {
    HOME,
    SERVICE,
    INTERACTION,
    MINE,
    MIX_LIST,
    WEB
}
