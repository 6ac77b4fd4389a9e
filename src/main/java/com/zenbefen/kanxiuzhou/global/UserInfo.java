/*
 * Keeps the logged-in user's id, token and profile fields in static strings shared across the app;
 * each stays null until something assigns it.
 */
package com.zenbefen.kanxiuzhou.global;

/*
 * Class_Name UserInfo
 * Description  用于存放用户信息(登录者)
 */
public class UserInfo {
    public static String uid;
    public static String token;
    public static String mobile;
    public static String nickname;
    public static String avatar;
}
