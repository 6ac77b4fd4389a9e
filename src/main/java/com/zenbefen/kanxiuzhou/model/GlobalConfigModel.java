/*
 * Holds the app-wide configuration: the hotfix and maintenance flags with a message, the theme
 * color, the home header images and search box colors, the launch-screen ad settings, and the
 * bottom navigation bar entries. Every value is a plain field behind a getter and setter, with no
 * parsing or checking, so colors, durations and positions stay strings exactly as set and callers
 * must convert them. The two lists are stored and returned as the same objects, so a caller that
 * edits a returned list changes this model.
 */
package com.zenbefen.kanxiuzhou.model;

import java.util.ArrayList;

public class GlobalConfigModel extends BaseModel {

    private boolean isHotfix;
    /**
     * maintenance and message are separate fields. Nothing here ties the message to the flag, so
     * the reader decides when to show it.
     */
    private boolean maintenance;
    private String message;
    private String themeColor;//主题色彩（非状态栏）
    private String logoUrl, searchButtonUrl,
            searchBorderColor, searchBackgroundColor, searchTextColor,
            scanUrl, homeActionBarBg, moduleMineBackground;//主页顶部图片、背景色等参数
    /**
     * Kept as a string, so callers compare "0" and "1" as text or parse them. Any other value is
     * accepted here without complaint.
     */
    private String jumpButtonPosition;//跳过按钮位置 0：右上角 1：右下角
    /**
     * Also a string with no unit fixed in this code, so callers parse it before using it as a
     * countdown.
     */
    private String countDown;//启动广告时长

    /**
     * Null until set, like navigationBarList, since neither list has an initializer. Callers check
     * before iterating.
     */
    private ArrayList<AdvertisementModel> screenList;//启动屏广告列表
    private ArrayList<NavigationBarModel> navigationBarList;//底部栏参数列表

    public boolean isHotfix() {
        return isHotfix;
    }

    public void setHotfix(boolean hotfix) {
        isHotfix = hotfix;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    public String getSearchButtonUrl() {
        return searchButtonUrl;
    }

    public void setSearchButtonUrl(String searchButtonUrl) {
        this.searchButtonUrl = searchButtonUrl;
    }

    public String getSearchBorderColor() {
        return searchBorderColor;
    }

    public void setSearchBorderColor(String searchBorderColor) {
        this.searchBorderColor = searchBorderColor;
    }

    public String getSearchBackgroundColor() {
        return searchBackgroundColor;
    }

    public void setSearchBackgroundColor(String searchBackgroundColor) {
        this.searchBackgroundColor = searchBackgroundColor;
    }

    public String getSearchTextColor() {
        return searchTextColor;
    }

    public void setSearchTextColor(String searchTextColor) {
        this.searchTextColor = searchTextColor;
    }

    public String getScanUrl() {
        return scanUrl;
    }

    public void setScanUrl(String scanUrl) {
        this.scanUrl = scanUrl;
    }

    public String getHomeActionBarBg() {
        return homeActionBarBg;
    }

    public void setHomeActionBarBg(String homeActionBarBg) {
        this.homeActionBarBg = homeActionBarBg;
    }

    public String getJumpButtonPosition() {
        return jumpButtonPosition;
    }

    public void setJumpButtonPosition(String jumpButtonPosition) {
        this.jumpButtonPosition = jumpButtonPosition;
    }

    public String getCountDown() {
        return countDown;
    }

    public void setCountDown(String countDown) {
        this.countDown = countDown;
    }

    public boolean isMaintenance() {
        return maintenance;
    }

    public void setMaintenance(boolean maintenance) {
        this.maintenance = maintenance;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getThemeColor() {
        return themeColor;
    }

    public void setThemeColor(String themeColor) {
        this.themeColor = themeColor;
    }

    public String getModuleMineBackground() {
        return moduleMineBackground;
    }

    public void setModuleMineBackground(String moduleMineBackground) {
        this.moduleMineBackground = moduleMineBackground;
    }

    public ArrayList<AdvertisementModel> getScreenList() {
        return screenList;
    }

    public void setScreenList(ArrayList<AdvertisementModel> screenList) {
        this.screenList = screenList;
    }

    public ArrayList<NavigationBarModel> getNavigationBarList() {
        return navigationBarList;
    }

    public void setNavigationBarList(ArrayList<NavigationBarModel> navigationBarList) {
        this.navigationBarList = navigationBarList;
    }
}
