/*
 * Keeps the logged-in user's fields in two places, the disk cache and the static fields of
 * UserInfo, and every write method updates both so they stay alike. Saving, updating and removing
 * change both copies. checkUserInfo goes the other way and fills UserInfo from disk at start-up.
 * loginTime exists only on disk; it is written by saveUserInfo and removed by removeUserInfo, but
 * no method here reads it back.
 */
package com.zenbefen.kanxiuzhou.util;

import com.blankj.utilcode.util.CacheDiskStaticUtils;
import com.zenbefen.kanxiuzhou.global.UserInfo;
import com.zenbefen.kanxiuzhou.model.UserModel;

/**
 * 登录用户信息：磁盘缓存与 UserInfo 静态字段同步读写
 */
public class UserInfoUtil {

    /**
     * 登录或注册成功后保存用户信息
     */
    public static void saveUserInfo(UserModel userModel) {
        put("uid", userModel.getUid());
        put("token", userModel.getToken());
        put("nickname", userModel.getNickname());
        put("avatar", userModel.getAvatar());
        put("mobile", userModel.getMobile());
        // 毫秒时间戳字符串
        CacheDiskStaticUtils.put("loginTime", System.currentTimeMillis() + "");
        // The static fields are set after the disk writes; a null field in the model clears both
        // its disk entry (through put) and its static field.
        UserInfo.uid = userModel.getUid();
        UserInfo.token = userModel.getToken();
        UserInfo.nickname = userModel.getNickname();
        UserInfo.avatar = userModel.getAvatar();
        UserInfo.mobile = userModel.getMobile();
    }

    /**
     * 用服务端返回的资料更新昵称、头像、手机号，uid 和 token 不变
     */
    public static void updateUserInfo(UserModel userModel) {
        // A null value from the server removes that disk entry and nulls the field, so a profile
        // with no avatar clears the avatar already stored.
        put("nickname", userModel.getNickname());
        put("avatar", userModel.getAvatar());
        put("mobile", userModel.getMobile());
        UserInfo.nickname = userModel.getNickname();
        UserInfo.avatar = userModel.getAvatar();
        UserInfo.mobile = userModel.getMobile();
    }

    /**
     * Changes only the nickname in both places and leaves the other fields alone; a null nickname
     * removes it.
     */
    public static void updateNickname(String nickname) {
        put("nickname", nickname);
        UserInfo.nickname = nickname;
    }

    /**
     * 退出登录或登录失效时清除
     */
    public static void removeUserInfo() {
        // The five profile keys and loginTime are all removed from disk; UserInfo has no loginTime
        // field to reset.
        CacheDiskStaticUtils.remove("uid");
        CacheDiskStaticUtils.remove("token");
        CacheDiskStaticUtils.remove("nickname");
        CacheDiskStaticUtils.remove("avatar");
        CacheDiskStaticUtils.remove("mobile");
        CacheDiskStaticUtils.remove("loginTime");
        UserInfo.uid = null;
        UserInfo.token = null;
        UserInfo.nickname = null;
        UserInfo.avatar = null;
        UserInfo.mobile = null;
    }

    /**
     * 启动时把已保存的登录信息读入 UserInfo
     */
    public static void checkUserInfo() {
        // Keys that are missing read back as null, so with no saved login every UserInfo field
        // ends up null; loginTime is not loaded.
        UserInfo.uid = CacheDiskStaticUtils.getString("uid");
        UserInfo.token = CacheDiskStaticUtils.getString("token");
        UserInfo.nickname = CacheDiskStaticUtils.getString("nickname");
        UserInfo.avatar = CacheDiskStaticUtils.getString("avatar");
        UserInfo.mobile = CacheDiskStaticUtils.getString("mobile");
    }

    /**
     * Save and update share this helper, so a null field never leaves an old value on disk.
     */
    private static void put(String key, String value) {
        // null 视为清除该项
        if (value == null) {
            CacheDiskStaticUtils.remove(key);
        } else {
            CacheDiskStaticUtils.put(key, value);
        }
    }
}
