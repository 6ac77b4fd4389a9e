/*
 * Wraps the HTProtect anti-cheat SDK in static state, so that all callers share one product id,
 * business id, switch and init status. setProductId stores and persists the product id, then calls
 * initSdk, which only proceeds once the switch is set to 1. Every token call repeats initSdk
 * before asking the SDK for a token, so it can still initialize if the switch is turned on later.
 * Token failures go to reportError, which gathers stored and in-memory diagnostics into an
 * encrypted error dialog. logOut and setRoleId act only after the init callback has reported
 * success.
 */
package com.pribevan.xsb_main;

import android.text.TextUtils;
import android.util.Base64;

import com.alibaba.fastjson.JSON;
import com.netease.htprotect.HTProtect;
import com.netease.htprotect.HTProtectConfig;
import com.netease.htprotect.callback.GetTokenCallback;
import com.netease.htprotect.callback.HTPCallback;
import com.netease.htprotect.result.AntiCheatResult;
import com.pribevan.mvp.utils.SPUtil;
import com.pribevan.utils.LogUtils;
import com.pribevan.xsb_core_net.application.XSBCoreApplication;
import com.pribevan.xsb_core_net.basebean.Session;
import com.pribevan.xsb_main.dialog.NetEaseErrorDialog;
import com.pribevan.xsb_news_common.utils.NewsCommonUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class NetEaseUtil {

    private static final String AES_KEY = "YOUR_16_BYTE_KEY";

    /**
     * Encrypts the UTF-8 bytes of content with AES/ECB/PKCS7Padding, keyed by the bytes of
     * AES_KEY, and returns Base64.DEFAULT text, which wraps long output across lines. Any
     * exception makes it return an empty string instead of throwing.
     */
    private static String encrypt(String content) {
        try {
            SecretKeySpec spec = new SecretKeySpec(AES_KEY.getBytes(), "AES");
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS7Padding");
            cipher.init(Cipher.ENCRYPT_MODE, spec);
            byte[] bytes = cipher.doFinal(content.getBytes("UTF-8"));
            return Base64.encodeToString(bytes, Base64.DEFAULT);
        }catch (Exception ignored){}
        return "";
    }

    public static final String PRODUCT_ID_KEY = "product_id";
    public static final String ANDROID_BUSINESS_ID_KEY = "android_business_id";

    /**
     * Set to true only inside the init callback when the result code is 200. initSdk checks it to
     * avoid starting a second init after a success.
     */
    public static boolean initialized = false;
    /**
     * Becomes true after a callback with any code other than 200. logOut and setRoleId require it
     * to be false as well as initialized to be true.
     */
    private static boolean initFailed = false; //初始化结果
    private static String productId; //内存中productId
    private static String bizId; //内存中bizId
    private static List<String> whiteList;
    /**
     * Only the value 1 enables initialization and whitelist matching. The default of 0 keeps both
     * off.
     */
    private static int switchState;
    private static long initTime;

    /**
     * 手动初始化sdk，在initialized为false、productId有效和全局开关打开情况下生效
     */
    public static synchronized void initSdk() {
        // 已经初始化过，直接返回
        if (initialized) return;
        // Returning here leaves initialized false, so a later setProductId or token call retries
        // once both a product id and switch value 1 are present.
        if (productId == null || switchState != 1) return;

        HTProtectConfig config = new HTProtectConfig();
        String channel = XSBCoreApplication.getInstance().getChannel();
        config.setChannel(channel);
        // initialized only changes when this callback runs. If the callback arrives after initSdk
        // returns, another call made in between passes the check above and calls HTProtect.init
        // again.
        HTPCallback callback = (resultCode, resultMsg) -> {
            initFailed = resultCode != 200;
            if (initFailed) {
                String err = "易盾风控引擎初始化失败， productId = " + productId
                        + ", errorCode=" + resultCode + ", errorMsg=" + resultMsg;
                LogUtils.error(err);
                // The outcome text, with a timestamp, is stored under initResult so that
                // reportError can include it later.
                SPUtil.get().put("initResult", err + ", time=" + NewsCommonUtils.displayTimeByMS_YMDHHMMSS(System.currentTimeMillis()));
            } else {
                initialized = true;
                LogUtils.info("易盾风控引擎初始化成功, productId = " + productId);
                SPUtil.get().put("initResult", "易盾风控引擎初始化成功， productId = " + productId
                        + ", resultCode=" + resultCode + ", resultMsg=" + resultMsg + ", time=" +
                        NewsCommonUtils.displayTimeByMS_YMDHHMMSS(System.currentTimeMillis()));
            }
        };
        HTProtect.init(XSBCoreApplication.getInstance(), productId, callback, config);
    }

    /**
     * 使用bizid同步获取token
     *
     * @return token字符串，返回空字符串表示获取失败
     */
    public static String getToken() {
        // Passes the in-memory bizId as it stands. Unlike getTokenAsyncDefault, it does not reject
        // a null value.
        return fetchTokenByBizId(bizId);
    }

    /**
     * 使用指定bizId同步获取token，超时时间为3000
     *
     * @param bizId 易盾token业务场景ID
     * @return token字符串
     */
    public static String fetchTokenByBizId(String bizId) {
        return fetchToken(3000, bizId);
    }

    /**
     * 同步获取token
     *
     * @return token字符串，获取失败时返回空字符串
     * @see #getTokenAsync(int timeOut, String bizId, GetTokenCallback callback) 相关异步接口
     */
    public static String fetchToken(int timeOut, String bizId) {
        // Retries initialization first, so a token request can be the call that finally
        // initializes the SDK.
        initSdk();
        AntiCheatResult result = HTProtect.getToken(timeOut, bizId);
        // A 200 code with an empty or null token is reported, but that token is still returned.
        // Any other code is reported and returns "".
        if (result.code == 200) {
            String token = result.token;
            LogUtils.info("netEase get token success");
            if (TextUtils.isEmpty(token)) {
                reportError("易盾获取token失败，token is empty");
            }
            return token;
        } else {
            LogUtils.error("netEase get token failed, errorCode=" + result.code);
            reportError("易盾获取token失败，errorCode=" + result.code);
            return "";
        }
    }

    /**
     * 异步接口
     *
     * @param timeout  超时时间
     * @param bizId    易盾token业务场景ID
     * @param callback 回调接口
     */
    public static void getTokenAsync(int timeout, String bizId, final GetTokenCallback callback) {
        initSdk();
        HTProtect.getTokenAsync(timeout, bizId, callback);
    }

    /**
     * 使用已设置的bizId异步获取token
     *
     * @param callback 回调接口
     */
    public static void getTokenAsyncDefault(GetTokenCallback callback) {
        // Throws when setBizId was never called or was given null.
        if (bizId == null) {
            throw new RuntimeException("call setBizId before getToken");
        }
        getTokenAsync(3000, bizId, callback);
    }

    /**
     * 使用指定bizId异步获取token
     *
     * @param callback 回调接口
     */
    public static void getTokenAsyncByBizId(String bizId, GetTokenCallback callback) {
        getTokenAsync(3000, bizId, callback);
    }

    /**
     * 退出
     */
    public static void logOut() {
        // Does nothing until an init callback has reported success.
        if (!initialized || initFailed) return;

        HTProtect.logOut();
        LogUtils.info("易盾退出登录");
    }

    /**
     * 设置bizId
     */
    public static void setBizId(String bizId) {
        NetEaseUtil.bizId = bizId;
    }

    /**
     * 设置productId
     */
    public static void setProductId(String productId) {
        NetEaseUtil.productId = productId;
        // The timestamp is kept in memory and also written to SPUtil under initTime, which
        // reportError reads back.
        initTime = System.currentTimeMillis();
        SPUtil.get().put("initTime", initTime);
        initSdk();
    }

    /**
     * 设置白名单
     */
    public static void setWhiteList(List<String> whiteList) {
        NetEaseUtil.whiteList = whiteList;
    }

    /**
     * 设置开关，1为开启
     */
    public static void setSwitchState(int switchState) {
        NetEaseUtil.switchState = switchState;
    }

    public static boolean isWhiteListed(String userId) {
        // Returns false for an empty user id, an unset list, or a switch value other than 1. List
        // entries are trimmed before comparing, so " 42" matches user id "42", but the user id
        // itself is not trimmed.
        if (TextUtils.isEmpty(userId) || whiteList == null || switchState != 1) {
            return false;
        }
        boolean result = false;
        for (String s : whiteList) {
            if (TextUtils.equals(userId, s.trim())) {
                result = true;
            }
        }
        return result;
    }

    /**
     * Collects the config request time and result, in-memory productId and bizId, stored init
     * result and time, the session id (or the text "null"), the current time and errMsg. It
     * serializes them with fastjson, encrypts the JSON and shows the result in the error dialog.
     * Stored times that are missing read as 0 before formatting.
     */
    public static void reportError(String errMsg) {
        long initTime = SPUtil.get().getLong("initTime", 0L);
        long configTime = SPUtil.get().getLong("config_request", 0L);
        Map<String, String> errMap = new HashMap<>();
        errMap.put("拉配置时间", NewsCommonUtils.displayTimeByMS_YMDHHMMSS(configTime));
        errMap.put("拉配置结果", SPUtil.get().getString("config_result"));
        errMap.put("productId/内存", productId);
        errMap.put("businessId/内存", bizId);
        errMap.put("易盾sdk初始化结果", SPUtil.get().getString("initResult"));
        errMap.put("易盾sdk初始化时间", NewsCommonUtils.displayTimeByMS_YMDHHMMSS(initTime));
        Session sessionId = XSBCoreApplication.getInstance().getSessionId();
        errMap.put("sessionId", sessionId == null ? "null" : sessionId.id);
        errMap.put("出错时间", NewsCommonUtils.displayTimeByMS_YMDHHMMSS(System.currentTimeMillis()));
        errMap.put("extraInfo", errMsg);
        String errStr = JSON.toJSONString(errMap);
        NetEaseErrorDialog.Companion.show(encrypt(errStr));
    }

    /**
     * 修改登录roleId
     */
    public static void setRoleId(String roleId) {
        if (!initialized || initFailed) return;

        // Fills only the current bizId and the role id. The other role fields are passed as null
        // or -1.
        HTProtect.setRoleInfo(bizId, null, null, roleId, null, -1, null);
        LogUtils.info("易盾修改角色id=" + roleId);
    }
}
