package com.zenbefen.kanxiuzhou.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.fragment.app.Fragment;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.zenbefen.kanxiuzhou.api.API;
import com.zenbefen.kanxiuzhou.constant.ActivityName;
import com.zenbefen.kanxiuzhou.constant.FragmentName;
import com.zenbefen.kanxiuzhou.model.EventBusModel;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

/**
 * 客户端内的跳转
 */
public class InnerUrlUtils {

    private static final String TAG = "kxz";

    private static final String NOT_OPENED = "模块暂未开放";

    /**
     * Result codes of the private parseUrl(String); UNKNOWN covers any other host or path and
     * leads to the generic web page.
     */
    private static final int DOCUMENT_INFO = 0;
    private static final int CHANNEL_INFO = 1;
    private static final int VIDEO_LIST = 2;
    private static final int SPECIAL_LIST = 3;
    private static final int CHANNEL_INDEX = 4;
    private static final int VIDEO_DETAIL = 5;
    private static final int UNKNOWN = -1;

    /**
     * Simple class names in the fragment package; they are the hosts written by
     * createInnerUrl(FragmentName) and matched in postEventBus.
     */
    private static final String FRAGMENT_NAME_HOME = "HomeFragment";
    private static final String FRAGMENT_NAME_HOME_WEB = "HomeWebFragment";
    private static final String FRAGMENT_NAME_SERVE = "ServeFragment";
    private static final String FRAGMENT_NAME_MINE = "MineFragment";
    private static final String FRAGMENT_NAME_MIX_LIST = "MixListFragment";
    private static final String FRAGMENT_NAME_INTERACTION = "InteractionFragment";

    /**
     * 判断是否是客户端内链
     */
    public static boolean isInnerUrl(String url) {
        return UNKNOWN != parseUrl(url);
    }

    /**
     * 判断是否是三方链接
     */
    public static boolean isThirdUrl(String url) {
        // Matches by prefix only, so the check is case-sensitive and ignores everything after the
        // scheme.
        return url.startsWith("alipays://") || url.startsWith("snssdk1128://") || url.startsWith("weixin://");
    }

    /**
     * URL解析，判断是否能够识别
     */
    private static int parseUrl(String url) {
        Uri uri = Uri.parse(url);

        // Paths are tested with contains in this order and the first match wins. For example, a
        // path of /m/wap/video/detail on the app's host gives VIDEO_DETAIL.
        if (API.AUTHORITY.equals(uri.getAuthority())) {
            String path = uri.getPath();
            if (path == null) {
                return UNKNOWN;
            } else if (path.contains("/wap/document/info")) {
                return DOCUMENT_INFO;
            } else if (path.contains("/wap/channel/info")) {
                return CHANNEL_INFO;
            } else if (path.contains("/wap/video/list")) {
                return VIDEO_LIST;
            } else if (path.contains("/wap/special/list")) {
                return SPECIAL_LIST;
            } else if (path.contains("/wap/channel/index")) {
                return CHANNEL_INDEX;
            } else if (path.contains("/wap/video/detail")) {
                return VIDEO_DETAIL;
            } else {
                return UNKNOWN;
            }
        }
        return UNKNOWN;
    }

    /**
     * 解析URL，获取应用内Activity对应的解析链接
     */
    public static String parseUrl(String url, HashMap<String, String> map) {

        // The caller's map is filled in place with every decoded query parameter plus the routing
        // keys added below, so a non-null map ends up holding the same parameters as the returned
        // URL.
        Uri uri = Uri.parse(url);

        String scheme = uri.getScheme();

        // A link with no scheme, such as a bare relative path, cannot be routed and yields an
        // empty string.
        if (scheme == null) {
            Log.d(TAG, "内链格式错误：" + url);
            return "";
        }

        // Third-party app links are returned as they are, so goTo can hand them to the matching
        // app.
        if (scheme.equals("alipays") || scheme.equals("snssdk1128")) {
            // 支付宝App或抖音App scheme
            return url;
        } else if (("weixin").equals(scheme)) {
            // 微信小程序scheme
            return url;
        }

        Set<String> nameSet = uri.getQueryParameterNames();

        if (map == null) {
            map = new HashMap<>();
        }

        // Every original query parameter is copied first, so it is carried into whichever inner
        // URL is built below.
        for (String name : nameSet) {
            map.put(name, Uri.decode(uri.getQueryParameter(name)));
        }

        // 一级页
        String authority = uri.getAuthority();

        if (authority != null) {
            switch (authority) {
                case "home":
                    return createInnerUrl(FragmentName.HOME, map);
                case "service":
                    return createInnerUrl(FragmentName.SERVICE, map);
                case "active":
                    return createInnerUrl(FragmentName.INTERACTION, map);
                case "my":
                    return createInnerUrl(FragmentName.MINE, map);
            }
        }

        switch (parseUrl(url)) {
            case VIDEO_DETAIL: // 视频详情
                map.put("videoId", uri.getQueryParameter("id"));
                return createInnerUrl(ActivityName.VIDEO_DETAIL, map);
            case DOCUMENT_INFO: // 文章详情
                map.put("newsId", uri.getQueryParameter("id"));
                url = createInnerUrl(ActivityName.NEWS_DETAIL, map);
                break;
            case CHANNEL_INFO: // 栏目
                map.put("dataType", "dataTypeColumn");
                map.put("columnId", uri.getQueryParameter("id"));
                return createInnerUrl(ActivityName.MIX_LIST, map);
            case VIDEO_LIST: // 视频列表
                map.put("dataType", "dataTypeVideoList");
                map.put("videoClassId", uri.getQueryParameter("id"));
                return createInnerUrl(ActivityName.MIX_LIST, map);
            case SPECIAL_LIST: // 专题列表
                map.put("dataType", "dataTypeSpecialList");
                return createInnerUrl(ActivityName.MIX_LIST, map);
            case CHANNEL_INDEX: // 乡镇
                map.put("townId", uri.getQueryParameter("id"));
                return createInnerUrl(ActivityName.TOWN, map);
            case UNKNOWN: // 普通Web链接
                // Any link not recognized above opens in the web page, with the full original link
                // encoded into the shareUrl parameter.
                map.put("shareUrl", url);
                url = createInnerUrl(ActivityName.WEB, map);
                break;
        }

        // Only DOCUMENT_INFO and UNKNOWN reach here, and both replaced url with the built inner
        // URL, so the original link is never returned at this point.
        return url;
    }

    /**
     * 根据URL创建对应Fragment、参数列表通过Bundle传递
     */
    public static Fragment getFragment(String url) {

        Uri uri = Uri.parse(url);

        // Each decoded query parameter becomes a String argument of the fragment.
        Bundle bundle = new Bundle();

        for (String name : uri.getQueryParameterNames()) {
            bundle.putString(name, Uri.decode(uri.getQueryParameter(name)));
        }

        String className = uri.getHost();

        try {
            Class<?> cls = Class.forName("com.zenbefen.kanxiuzhou.fragment." + className);
            // newInstance needs an accessible no-argument constructor; otherwise the exception is
            // logged and the empty Fragment below is returned.
            Object obj = cls.newInstance();
            if (obj instanceof Fragment) {
                Fragment fragment = (Fragment) obj;
                fragment.setArguments(bundle);
                return fragment;
            }
        } catch (ClassNotFoundException | IllegalAccessException | InstantiationException e) {
            Log.d(TAG, e.toString());
        }
        // Returned for an unknown host, a failed instantiation or a class that is not a Fragment,
        // so callers never get null.
        return new Fragment();
    }

    public static void goTo(Context context, String url) {

        if (url.startsWith("alipays") && !AppUtils.isAppInstalled("com.eg.android.AlipayGphone")) {
            ToastUtils.showShort("请先安装支付宝App");
            return;
        } else if (url.startsWith("snssdk1128") && !AppUtils.isAppInstalled("com.ss.android.ugc.aweme")) {
            ToastUtils.showShort("请先安装抖音App");
            return;
        } else if (url.startsWith("weixin://mini/call")) {
            // 打开小程序
            if (!AppUtils.isAppInstalled("com.tencent.mm")) {
                ToastUtils.showShort("请先安装微信App");
            } else {
                Uri uri = Uri.parse(url);

                // 获取原始ID
                String username = uri.getQueryParameter("username");
                // The path parameter is optional; when it is empty, the request leaves req.path
                // unset.
                String path = Uri.decode(uri.getQueryParameter("path"));

                IWXAPI api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID");
                WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                req.userName = username;
                if (!TextUtils.isEmpty(path)) {
                    req.path = path;
                }
                req.miniprogramType = 0;// 正式版:0，测试版:1，体验版:2
                api.sendReq(req);
            }
            return;
        }

        Intent intent = getIntent(context, url);
        if (intent != null) {
            context.startActivity(intent);
        } else if (!postEventBus(url)) {
            ToastUtils.showShort(NOT_OPENED);
        }
    }

    /**
     * 跳转
     */
    public static void goTo(Activity activity, String url, ActivityResultUtil.Callback callback) {
        // Uses the same fallback order as goTo(Context), but starts the Activity for a result
        // delivered to callback, and third-party links skip the app-installed checks.
        Intent intent = getIntent(activity, url);
        if (intent != null) {
            ActivityResultUtil.startActivityForResult(activity, intent, callback);
        } else if (!postEventBus(url)) {
            ToastUtils.showShort(NOT_OPENED);
        }
    }

    /**
     * 根据Activity名字创建内链URL
     */
    public static String createInnerUrl(ActivityName name, HashMap<String, String> map) {
        StringBuilder builder = new StringBuilder("kxz://");
        switch (name) {
            case MAIN:
                builder.append("Main");
                break;
            case COMMON://用于显示共用布局(Layout)的页面
                builder.append("Common");
                break;
            case JUMP:
                builder.append("Jump");
                break;
            case FAVORITE:
                builder.append("MineCollect");
                break;
            case SEARCH:
                builder.append("HomeSearch");
                break;
            case SETTINGS:
                builder.append("MineSettings");
                break;
            case USER_CENTER:
                builder.append("MineUserCenter");
                break;
            case CUSTOM:
                builder.append("MineCustom");
                break;
            case UPDATE_MOBILE:
                builder.append("MineUpdateMobile");
                break;
            case LOGIN:
                builder.append("MineLogin");
                break;
            case LOGIN_BY_PASSWORD:
                builder.append("MineLoginByPassword");
                break;
            case REGISTER:
                builder.append("MineRegister");
                break;
            case WEB:
                builder.append("Web");
                break;
            case BROWSING_HISTORY:
                builder.append("MineBrowsingHistory");
                break;
            case LIVE:
                builder.append("HomeLive");
                break;
            case TOWN:
                builder.append("HomeTown");
                break;
            case VIDEO_DETAIL:
                builder.append("HomeVideoDetail");
                break;
            case NEWS_DETAIL:
                builder.append("HomeNewsDetail");
                break;
            case COMMENT_LIST:
                builder.append("HomeCommentList");
                break;
            case MIX_LIST:
                builder.append("MixList");
                break;
            case PREVIEW_IMAGE:
                builder.append("HomePreviewImage");
                break;
            case WELCOME:
                builder.append("Welcome");
                break;
            case SCAN:
                builder.append("Scan");
                break;
            case MAINTENANCE:
                builder.append("Maintenance");
                break;
            case MEDIA_SELECT:
                builder.append("MediaSelect");
                break;
            default:
                builder.append("Unknown");
                break;
        }
        builder.append("Activity");
        if (map != null) {
            addParam(builder, map);
        }
        return builder.toString();
    }

    /**
     * 根据Fragment名字创建内链URL
     */
    public static String createInnerUrl(FragmentName name, HashMap<String, String> map) {

        // Unlike the Activity variant, no suffix is added, because the host must equal a fragment
        // class simple name for getFragment and postEventBus.
        StringBuilder builder = new StringBuilder("kxz://");

        switch (name) {
            case HOME:
                builder.append(FRAGMENT_NAME_HOME);
                break;
            case WEB:
                builder.append(FRAGMENT_NAME_HOME_WEB);
                break;
            case SERVICE:
                builder.append(FRAGMENT_NAME_SERVE);
                break;
            case MINE:
                builder.append(FRAGMENT_NAME_MINE);
                break;
            case MIX_LIST:
                builder.append(FRAGMENT_NAME_MIX_LIST);
                break;
            case INTERACTION:
                builder.append(FRAGMENT_NAME_INTERACTION);
                break;
            default:
                builder.append("Unknown");
                break;
        }

        if (map != null) {
            addParam(builder, map);
        }

        return builder.toString();
    }

    /**
     * 根据Activity名字创建内链URL
     */
    public static String createInnerUrl(ActivityName name) {
        return createInnerUrl(name, null);
    }

    /**
     * 根据Fragment名字创建内链URL
     */
    public static String createInnerUrl(FragmentName name) {
        return createInnerUrl(name, null);
    }

    /**
     * 根据URL创建对应Activity的Intent、参数列表通过Bundle传递
     */
    public static Intent getIntent(Context context, String url) {

        // Null means no Activity. goTo then tries the tab event, so an empty link or # ends in the
        // not-opened toast.
        if (TextUtils.isEmpty(url) || "#".equals(url)) {
            return null;
        }

        // Third-party links are parsed as intent URIs. Clearing the component and selector and
        // adding the browsable category means they resolve only by intent matching, and the grant
        // flags are stripped so the link cannot pass URI permissions.
        if (url.startsWith("alipays") || url.startsWith("snssdk1128")) {
            try {
                Intent intent = Intent.parseUri(Uri.decode(url), Intent.URI_INTENT_SCHEME);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setComponent(null);
                intent.setSelector(null);
                intent.setFlags(intent.getFlags() & ~(Intent.FLAG_GRANT_READ_URI_PERMISSION
                        | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                        | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
                        | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION));
                return intent;
            } catch (URISyntaxException e) {
                // On a parse failure, the link falls through to the class lookup below.
                e.printStackTrace();
            }
        }

        Uri uri = Uri.parse(url);

        Bundle bundle = new Bundle();

        for (String name : uri.getQueryParameterNames()) {
            bundle.putString(name, Uri.decode(uri.getQueryParameter(name)));
        }

        String className = uri.getHost();

        Intent intent = new Intent();
        intent.putExtras(bundle);

        try {
            Class<?> cls = Class.forName("com.zenbefen.kanxiuzhou.activity." + className);
            intent.setClass(context, cls);
            return intent;
        } catch (ClassNotFoundException e) {
            // A missing class is expected for fragment hosts; the null return lets callers fall
            // back to postEventBus.
            Log.d(TAG, e.toString());
            return null;
        }
    }

    /**
     * 处理内链导航
     */
    private static boolean postEventBus(String url) {
        // Returns true only after posting a sticky EVENT_CLICK_BOTTOM_TAB event carrying the whole
        // link for one of the four tab fragment hosts. Sticky posting keeps the last event, so a
        // subscriber that registers later still receives it.
        Uri uri = Uri.parse(url);
        String host = uri.getHost();
        EventBusModel eventBusModel = new EventBusModel();

        if (host == null) {
            return false;
        }

        // 一级页导航事件
        switch (host) {
            case FRAGMENT_NAME_HOME:
                eventBusModel.setEventId(EventBusModel.EVENT_CLICK_BOTTOM_TAB);
                eventBusModel.setInnerUrl(url);
                EventBus.getDefault().postSticky(eventBusModel);
                return true;
            case FRAGMENT_NAME_MINE:
                eventBusModel.setEventId(EventBusModel.EVENT_CLICK_BOTTOM_TAB);
                eventBusModel.setInnerUrl(url);
                EventBus.getDefault().postSticky(eventBusModel);
                return true;
            case FRAGMENT_NAME_INTERACTION:
                eventBusModel.setEventId(EventBusModel.EVENT_CLICK_BOTTOM_TAB);
                eventBusModel.setInnerUrl(url);
                EventBus.getDefault().postSticky(eventBusModel);
                return true;
            case FRAGMENT_NAME_SERVE:
                eventBusModel.setEventId(EventBusModel.EVENT_CLICK_BOTTOM_TAB);
                eventBusModel.setInnerUrl(url);
                EventBus.getDefault().postSticky(eventBusModel);
                return true;
        }

        // HomeWebFragment, MixListFragment and any other host are not tab targets and return
        // false.
        return false;
    }

    /**
     * 添加参数列表
     */
    private static void addParam(StringBuilder builder, HashMap<String, String> map) {
        // Only the first pair gets ?. Values are encoded but keys are written as given, and the
        // order follows HashMap iteration, so it is not stable. An empty map appends nothing.
        boolean first = true;
        for (String key : map.keySet()) {
            if (first) {
                first = false;
                builder.append("?");
            } else {
                builder.append("&");
            }

            builder.append(key);
            builder.append("=");
            builder.append(Uri.encode(map.get(key)));
        }
    }
}
