/*
 * Holds app-wide settings in public static fields that other classes read and assign directly,
 * with nothing here setting them beyond the initial theme and default colors; getThemeColor turns
 * the stored hex string into an Android color int.
 */
package com.zenbefen.kanxiuzhou.global;

import android.graphics.Color;
import android.text.TextUtils;

import com.zenbefen.kanxiuzhou.model.NavigationBarModel;

import java.util.ArrayList;

/**
 * @描述 全局配置
 */

public class ConfigInfo {
    public static String geTuiId;
    public static String uuid;
    public static String logoUrl;
    public static String deviceId;
    //底部导航栏数据
    public static ArrayList<NavigationBarModel> navigationBarList = new ArrayList<>();
    //支持修改的颜色（十六进制："#FF0000"）
    public static String themeColor = "#FB1E16";
    public static String defaultColor = "#b9b9b9";
    public static String homeActionBarBg;
    public static String searchBorderColor;
    public static String searchBackgroundColor;
    public static String searchTextColor;
    public static String searchButtonUrl;
    public static String mineBackground;
    //首页扫一扫内部地址
    public static String scanUrl;

    /**
     * 主题色的颜色值；服务器未配置（为空）时使用默认红色
     */
    public static int getThemeColor() {
        // Only null or an empty string falls back; a non-empty string that Color.parseColor cannot
        // read, such as "FB1E16" without the leading #, throws IllegalArgumentException.
        return Color.parseColor(TextUtils.isEmpty(themeColor) ? "#FB1E16" : themeColor);
    }
}
