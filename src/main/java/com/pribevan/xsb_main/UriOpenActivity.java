/*
 * Routes deep links and push payloads into the app's screens. On a fresh install, initView first
 * waits for the agreement dialog to be accepted; otherwise it calls handleIntent, which defers
 * getData until the decor view runs its posted task, plus 1100 ms when the main activity is
 * reported destroyed. getData takes a URL from a transitMsg push JSON, a serialized PushBean or
 * the intent data, passes any push bean to Utils.handlePushBean, then calls jump and finishes.
 * jump rewrites the kxz scheme and then acts on whether the app is running. For a running app it
 * opens the link directly; otherwise it starts the main activity together with the link's
 * activity. For an empty link it opens the main activity or brings the task forward.
 */
package com.pribevan.xsb_main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.pribevan.mvp.BaseActivity;
import com.pribevan.mvp.presenter.IBasePresenter;
import com.pribevan.mvp.utils.AppManager;
import com.pribevan.mvp.utils.JumpUtils;
import com.pribevan.mvp.utils.SPUtil;
import com.pribevan.utils.LogUtils;
import com.pribevan.web.BaseWebActivity;
import com.pribevan.web.DialogWebActivity;
import com.pribevan.xsb.loginregister.utils.DialogUtil;
import com.pribevan.xsb_core_net.application.XSBCoreApplication;
import com.pribevan.xsb_main.bean.PushBean;

import java.util.ArrayList;
import java.util.List;

/*路由跳转*/
public class UriOpenActivity extends BaseActivity {

    /**
     * A URL equal to this value means "open the home screen". When it prefixes an http(s) URL,
     * jump strips it.
     */
    public final static String UriOpenScheme_empty = "kxz://";

    @SuppressLint("MissingPermission")
    private void getData(Intent intent) {
        try {
            intent.getStringExtra("pushId");
            PushBean pushBean = null;
            String originalUrl = intent.getDataString();
            String scheme = intent.getStringExtra("headerUriOpenScheme");
            LogUtils.debug("------UriOpenActivity------originalUrl---原地址--->" + originalUrl);
            // A transitMsg extra takes priority: its JSON is parsed into a PushBean, and a
            // non-empty url in it replaces the intent data URL. Without that extra, a serialized
            // PushBean under pushBeanKey is used instead.
            if (intent.hasExtra("transitMsg")) {
                String transitMsg = intent.getStringExtra("transitMsg");
                if (!TextUtils.isEmpty(transitMsg)) {
                    pushBean = JSON.parseObject(transitMsg, PushBean.class);
                }
                if (pushBean != null && !TextUtils.isEmpty(pushBean.url)) {
                    originalUrl = pushBean.url;
                }
            } else {
                pushBean = (PushBean) intent.getSerializableExtra("pushBeanKey");
            }

            LogUtils.debug("----------UriOpenActivity----getData--->" + pushBean);
            if (pushBean != null) {
                Utils.handlePushBean(this, pushBean);
            } else if (!TextUtils.isEmpty(originalUrl)) {
                String xsbScheme = Uri.parse(originalUrl).getQueryParameter("xsbScheme");
                if (TextUtils.equals(xsbScheme, "1")) {
                    scheme = "http";
                }
            }
            // jump runs even after handlePushBean, using whatever originalUrl is at this point.
            jump(originalUrl, this, scheme);
        } catch (Exception e) {
            e.printStackTrace();
            //解析失败，直接打开首页
            JumpUtils.activityJump(this, R.string.main_activity_path);
        }
        // Runs after both the normal route and the fallback to the main activity path, so this
        // activity closes once routing has been attempted.
        finish();
    }

    //防止path没有schem和host
    private static String handlePath(String path) {
        if (!TextUtils.isEmpty(path) && path.startsWith("/")) {
            path = XSBCoreApplication.getInstance().getString(R.string.default_scheme) + "://" + XSBCoreApplication.getInstance().getString(R.string.default_host) + path;
        }
        return path;
    }

    /**
     * originalUrl：路由地址
     * context: 上下文，建议传this
     * scheme: scheme key对应的value值
     */
    @SuppressLint("MissingPermission")
    public static void jump(String originalUrl, Context context, String scheme) {
        LogUtils.debug("---------originalUrl---11----->" + originalUrl);
        if (!TextUtils.isEmpty(originalUrl) && originalUrl.startsWith(UriOpenScheme_empty)) {
            String tempUrl = originalUrl.replaceFirst(UriOpenScheme_empty, "");
            if (!TextUtils.isEmpty(tempUrl) && (tempUrl.startsWith("http://") || tempUrl.startsWith("https://"))) {
                originalUrl = tempUrl;
            }
        }

        XSBCoreApplication app = XSBCoreApplication.getInstance();
        boolean isAppRunning = false;
        // isAppRunning stays false when there is no application instance or the isAppRunning tag
        // is not a Boolean.
        if (app != null && app.getTag(R.id.isAppRunning, Boolean.FALSE) instanceof Boolean) {
            isAppRunning = (boolean) app.getTag(R.id.isAppRunning, Boolean.FALSE);
        }

        if (!TextUtils.isEmpty(originalUrl) && !originalUrl.equals(UriOpenScheme_empty)) {
            //进入应用
            //把默认scheme（kxz://替换成应用的scheme)
            if (originalUrl.startsWith("kxz")) {
                // Replaces only the first kxz, using the caller's scheme or, when that is empty,
                // the UriOpenActivity_Scheme resource.
                originalUrl = originalUrl.replaceFirst("kxz", TextUtils.isEmpty(scheme) ? context.getString(R.string.UriOpenActivity_Scheme) : scheme);
            }
            if (isAppRunning) {//应用在运行
                LogUtils.debug("----------jump----isRunning----->" + originalUrl);
                JumpUtils.activityJump(context, originalUrl);
            } else {//应用没有在运行
                String host = Uri.parse(originalUrl).getHost();

                // For a share-host link, the host is swapped for the base URL host. The swapped
                // URL is kept only if it resolves to an in-app activity other than BaseWebActivity
                // or DialogWebActivity; otherwise the share host stays.
                if (TextUtils.equals(XSBCoreApplication.getInstance().getResources().getString(com.pribevan.xsb_news.R.string.router_default_shareUrl_host), host)) {
                    //分享域名替换为当前baseUrl的域名
                    String baseHost = Uri.parse(XSBCoreApplication.getInstance().getBaseUrl()).getHost();
                    String tempUrl = originalUrl.replaceFirst(host, baseHost);
                    Intent intent = new Intent();
                    intent.setAction(XSBCoreApplication.getInstance().getString(R.string.xsb_action));
                    intent.setData(Uri.parse(handlePath(tempUrl)));
                    Intent shareIntent = queryIntent(intent, BaseWebActivity.class.getCanonicalName(),
                            DialogWebActivity.class.getCanonicalName());
                    if (shareIntent != null) {
                        originalUrl = tempUrl;
                    }
                }
                LogUtils.debug("----------jump----isRunning--No--->" + originalUrl);
                // Intents are built for the main activity path first and the link second.
                // startActivities stacks them, so the link opens above the main screen. Entries
                // that do not resolve are dropped, and nothing starts when neither resolves.
                Intent[] intents = queryIntents(context.getString(R.string.main_activity_path), originalUrl);
                if (intents != null && intents.length > 0) {
                    //把首页和普通url同时启动
                    context.startActivities(intents);
                }
            }
        } else {//跳转首页
            if (!isAppRunning) {//应用没有在运行
                JumpUtils.activityJump(context, R.string.main_activity_path);
            } else {//应用在运行
                //将当前任务移到前台
                Activity appCurrentActivity = AppManager.getAppManager().currentActivity();
                ActivityManager activityManager = (ActivityManager) context.getSystemService(Activity.ACTIVITY_SERVICE);
                if (appCurrentActivity != null && activityManager != null) {
                    activityManager.moveTaskToFront(appCurrentActivity.getTaskId(), ActivityManager.MOVE_TASK_WITH_HOME);
                }
            }

        }
    }

    private static Intent queryIntent(Intent intent, String excludedClass, String otherExcludedClass) {
        // Resolves with MATCH_ALL and pins the intent to the first match inside this app's
        // package, falling back to the first match overall when none is in-app. It returns null
        // for no matches, or when the chosen in-app activity is one of the two excluded classes.
        // The fallback match is not checked against the exclusions.
        List<ResolveInfo> resolveInfoList = XSBCoreApplication.getInstance().getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_ALL);
        try {
            if (resolveInfoList.size() == 0) {
                return null;
            }
            ActivityInfo activityInfo = resolveInfoList.get(0).activityInfo;

            for (int i = 0; i < resolveInfoList.size(); i++) {
                //取本应用内第一个匹配的activity
                if (resolveInfoList.get(i).activityInfo.packageName.equals(XSBCoreApplication.getInstance().getPackageName())) {
                    activityInfo = resolveInfoList.get(i).activityInfo;
                    if (TextUtils.equals(activityInfo.name, excludedClass) || TextUtils.equals(activityInfo.name, otherExcludedClass)) {//匹配到指定的activity时不返回intent
                        return null;
                    }
                    break;
                }
            }
            intent.setClassName(activityInfo.packageName, activityInfo.name);
            return intent;
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 解析多个host
     */
    private static Intent[] queryIntents(String... urls) {
        // Each URL is expanded by handlePath and given the xsb_action before resolving. It returns
        // null rather than an empty array when nothing resolves.
        if (urls != null && urls.length != 0) {
            List<Intent> result = new ArrayList<>();

            for (String url : urls) {
                Intent intent = new Intent();
                intent.setAction(XSBCoreApplication.getInstance().getString(R.string.xsb_action));
                intent.setData(Uri.parse(handlePath(url)));
                Intent tempIntent = queryIntent(intent, null, null);
                if (tempIntent != null) {
                    result.add(tempIntent);
                }
            }
            if (!result.isEmpty()) {
                return result.toArray(new Intent[]{});
            }
        }
        return null;
    }

    @Override
    public void initView(IBasePresenter basePresenter) {
        // isFirstInstallKey defaults to true, so a fresh install shows the agreement dialog after
        // 100 ms and routing waits for acceptance. Afterwards, routing starts directly.
        if (SPUtil.get().getBoolean("isFirstInstallKey", true)) {//弹出协议
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    UriOpenActivity.this.showDialog();
                }
            }, 100);
        } else {
            handleIntent();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The new intent goes straight to getData, skipping the first-install and main-activity
        // checks that initView applies.
        setIntent(intent);
        getData(getIntent());
    }

    public void handleIntent() {
        //防止MainActivity还没创建起来，如果没创建就等创建起来之后执行后续操作。
        getWindow().getDecorView().post(() -> {
            boolean isMainActivityDestroy = XSBCoreApplication.getInstance().isMainActivityDestroy();
            LogUtils.debug("------UriOpenActivity------handleIntent------>" + !isMainActivityDestroy);
            if (isMainActivityDestroy) {
                showProgressDialog("正在跳转...");
                new Handler().postDelayed(() -> {
                    getData(getIntent());
                    disMissProgress();
                }, 1100);
            } else {
                getData(getIntent());
            }
        });
    }


    /**
     * 终端服务协议弹框
     */
    public void showDialog() {
        DialogUtil.showAgreementDialog(this, true, (view) -> {
            // Storing false here makes the dialog show only on the first launch. Routing of the
            // pending intent then follows 1500 ms after the application's doSomething(1000) call.
            SPUtil.get().put("isFirstInstallKey", Boolean.FALSE);
            XSBCoreApplication.getInstance().doSomething(1000);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    handleIntent();
                }
            }, 1500);
        }, false);
    }
}
