/*
 * Runs the settings screen: sharing, app-store rating, update check, cache cleaning, a push
 * switch, the agreement and privacy pages, a font-size dialog and an account-removal web page. The
 * push switch reflects two sources: the system notification permission, read through
 * NotificationManagerCompat, and a "notificationsEnable" flag kept in CacheDiskStaticUtils.
 * onResume reconciles them each time the screen returns, for example after the user comes back
 * from the system settings opened by goToSet. The cache size label is computed from the same disk
 * cache on create and after clearing, and the chosen font size is stored there under "TextZoom".
 */
package com.zenbefen.kanxiuzhou.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.NotificationManagerCompat;

import com.blankj.utilcode.util.CacheDiskStaticUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.zenbefen.kanxiuzhou.api.API;
import com.zenbefen.kanxiuzhou.constant.ActivityName;
import com.zenbefen.kanxiuzhou.mine.R;
import com.zenbefen.kanxiuzhou.util.InnerUrlUtils;
import com.zenbefen.kanxiuzhou.util.LoginUtils;
import com.zenbefen.kanxiuzhou.view.CustomActionBar;
import com.zenbefen.kanxiuzhou.view.CustomDialog;
import com.zenbefen.kanxiuzhou.view.ShareDialog;
import com.zenbefen.kanxiuzhou.view.ShareFontResizeDialog;
import com.kyleduo.switchbutton.SwitchButton;

import java.util.HashMap;
import java.util.Locale;

public class MineSettingsActivity extends BaseActivity {

    private CustomActionBar mActionBar;
    private RelativeLayout mRlShare;
    private RelativeLayout mRlMark;
    private RelativeLayout mRlCheckUpdate;
    private TextView mTvCacheSize;
    private RelativeLayout mRlCleanCache;
    private SwitchButton mSwitchButtonPush;
    private RelativeLayout mRlAgreement;
    private RelativeLayout mRlPrivacy;
    private RelativeLayout mRlFontSize;
    private RelativeLayout mRlUserDelete;
    private TextView mTvIconAgreement;
    /**
     * Icon typeface loaded from the bundled iconfont asset and shared by every icon TextView.
     */
    private Typeface mTypeface;
    private TextView mTvIconCleanCache;
    private TextView mTvIconPush;
    private TextView mTvIconFontSize;
    private TextView mTvIconPrivacyPolicy;
    private TextView mTvIconCheckUpdate;
    private TextView mTvIconMark;
    private TextView mTvIconShare;
    private TextView mTvIconUserDelete;
    /**
     * Main-thread handler handed to LoginUtils.checkUpdate for its manual update check.
     */
    private Handler mHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mine_activity_settings);
        initView();
        initActionBar();
        setListeners();
        setCacheSize();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Blocked system notifications override the stored flag on every resume.
        if (!areNotificationsEnabled()) {
            // Shown off without the listener, so the stored preference is kept.
            mSwitchButtonPush.setCheckedNoEvent(false);
        } else {
            // A missing flag defaults to "1", so push shows as on until turned off. With "1",
            // setChecked runs the listener, which writes "1" again; with "0" the switch is left as
            // it was.
            String notificationsEnable = CacheDiskStaticUtils.getString("notificationsEnable", "1");
            if ("1".equals(notificationsEnable)) {
                mSwitchButtonPush.setChecked(true);
            }
        }
    }

    /**
     * 设置监听
     */
    private void setListeners() {
        mRlShare.setOnClickListener(view -> shareToFriends());

        mRlMark.setOnClickListener(view -> {
            Uri uri = Uri.parse("market://details?id=" + getPackageName());
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                ToastUtils.showShort("请先安装应用市场");
            }
        });

        mRlCheckUpdate.setOnClickListener(view -> {
            // 点击检测更新
            LoginUtils.checkUpdate(this, mHandler, true);
        });

        mRlCleanCache.setOnClickListener(view -> cleanCache());

        // Each change writes the flag as "1" or "0". Turning on while system notifications are
        // blocked also flips the switch back and offers the system settings dialog.
        mSwitchButtonPush.setOnCheckedChangeListener((view, isChecked) -> {
            if (isChecked) {
                if (!areNotificationsEnabled()) {
                    mSwitchButtonPush.setChecked(false);
                    showGoToSetDialog();
                }
                CacheDiskStaticUtils.put("notificationsEnable", "1");
            } else {
                CacheDiskStaticUtils.put("notificationsEnable", "0");
            }
        });

        // The CUSTOM page with type "0"; the row below passes "1", the same pair the register
        // screen's agreement links use.
        mRlAgreement.setOnClickListener(view -> {
            HashMap<String, String> extraMap = new HashMap<>();
            extraMap.put("type", "0");
            InnerUrlUtils.goTo(this, InnerUrlUtils.createInnerUrl(ActivityName.CUSTOM, extraMap));
        });

        mRlPrivacy.setOnClickListener(view -> {
            HashMap<String, String> extraMap = new HashMap<>();
            extraMap.put("type", "1");
            InnerUrlUtils.goTo(this, InnerUrlUtils.createInnerUrl(ActivityName.CUSTOM, extraMap));
        });

        mRlFontSize.setOnClickListener(view -> {
            ShareFontResizeDialog fontResizeDialog = new ShareFontResizeDialog(this);
            // Each size change is stored as text under "TextZoom"; this screen never reads it
            // back.
            fontResizeDialog.setOnFontSizeChangListener(fontSize -> CacheDiskStaticUtils.put("TextZoom", fontSize + ""));
            fontResizeDialog.show();
        });

        // Opens the account-removal page in the WEB activity with sharing turned off through
        // "shareable" "0".
        mRlUserDelete.setOnClickListener(view -> {
            HashMap<String, String> extraMap = new HashMap<>();
            extraMap.put("shareable", "0");
            extraMap.put("shareUrl", "https://news.example/wap/user_quit.html");
            InnerUrlUtils.goTo(this, InnerUrlUtils.createInnerUrl(ActivityName.WEB, extraMap));
        });

    }

    private void initView() {
        mActionBar = findViewById(R.id.action_bar);
        mRlShare = findViewById(R.id.rl_share);
        mRlMark = findViewById(R.id.rl_mark);
        mRlCheckUpdate = findViewById(R.id.rl_check_update);
        mTvCacheSize = findViewById(R.id.tv_cache_size);
        mRlCleanCache = findViewById(R.id.rl_clean_cache);
        mSwitchButtonPush = findViewById(R.id.switch_button_push);
        mRlAgreement = findViewById(R.id.rl_agreement);
        mRlPrivacy = findViewById(R.id.rl_privacy_policy);
        mRlFontSize = findViewById(R.id.rl_font_size);
        mRlUserDelete = findViewById(R.id.rl_user_delete);

        mTypeface = Typeface.createFromAsset(getAssets(), "iconfont/iconfont.ttf");
        mTvIconFontSize = findViewById(R.id.tv_icon_font_size);
        mTvIconCleanCache = findViewById(R.id.tv_icon_clean_cache);
        mTvIconPush = findViewById(R.id.tv_icon_push);
        mTvIconAgreement = findViewById(R.id.tv_icon_agreement);
        mTvIconPrivacyPolicy = findViewById(R.id.tv_icon_privacy_policy);
        mTvIconMark = findViewById(R.id.tv_icon_mark);
        mTvIconShare = findViewById(R.id.tv_icon_share);
        mTvIconCheckUpdate = findViewById(R.id.tv_icon_check_update);
        mTvIconUserDelete = findViewById(R.id.tv_icon_user_delete);
        // Must run after the icon views are found and the typeface is loaded, since it sets both
        // on them.
        initFontIcon();

    }

    /**
     * Applies the icon font at text size 20 to all nine icon TextViews.
     */
    private void initFontIcon() {
        mTvIconFontSize.setTypeface(mTypeface);
        mTvIconFontSize.setTextSize(20);
        mTvIconCleanCache.setTypeface(mTypeface);
        mTvIconCleanCache.setTextSize(20);
        mTvIconPush.setTypeface(mTypeface);
        mTvIconPush.setTextSize(20);
        mTvIconAgreement.setTypeface(mTypeface);
        mTvIconAgreement.setTextSize(20);
        mTvIconPrivacyPolicy.setTypeface(mTypeface);
        mTvIconPrivacyPolicy.setTextSize(20);
        mTvIconMark.setTypeface(mTypeface);
        mTvIconMark.setTextSize(20);
        mTvIconShare.setTypeface(mTypeface);
        mTvIconShare.setTextSize(20);
        mTvIconCheckUpdate.setTypeface(mTypeface);
        mTvIconCheckUpdate.setTextSize(20);
        mTvIconUserDelete.setTypeface(mTypeface);
        mTvIconUserDelete.setTextSize(20);
    }

    private void initActionBar() {
        mActionBar.setBackVisibility(View.VISIBLE);
        mActionBar.setTitle(getString(R.string.mine_settings));
    }

    /**
     * Asks for confirmation first; only the confirm button clears the cache and refreshes the
     * label.
     */
    private void cleanCache() {
        /* 弹出提示框 */
        final CustomDialog customDialog = new CustomDialog(this);
        customDialog.setParams(getString(R.string.mine_tips), getString(R.string.mine_clean_cache_confirm),
                getString(R.string.mine_cancel), view -> customDialog.dismiss(), getString(R.string.mine_confirm), view -> {
                    // clear() empties the whole disk cache, including the notificationsEnable and
                    // TextZoom entries this screen writes, so push falls back to its "1" default
                    // afterwards.
                    CacheDiskStaticUtils.clear();
                    setCacheSize();//再次显示缓存大小
                    customDialog.dismiss();
                });
        customDialog.show();
    }

    /**
     * Shows the disk cache size in KB, or in MB once above 1024 KB, with two decimals. Example:
     * 3,145,728 bytes gives 3072 KB and shows "3.00MB"; 512,000 bytes shows "500.00KB".
     */
    private void setCacheSize() {
        float size = CacheDiskStaticUtils.getCacheSize() / 1024f;
        if (size > 1024) {
            // Locale.CHINA keeps "." as the decimal point whatever the device locale is.
            String sizeText = String.format(Locale.CHINA, "%.2f", size / 1024) + "MB";
            mTvCacheSize.setText(sizeText);
        } else {
            String sizeText = String.format(Locale.CHINA, "%.2f", size) + "KB";
            mTvCacheSize.setText(sizeText);
        }

    }

    /**
     * 推荐给好友
     */
    private void shareToFriends() {
        // 分享的数据
        Bundle shareData = new Bundle();
        // A link share to API.DOWNLOAD with the recommend title, shown through ShareDialog.
        shareData.putString("shareType", "shareTypeLink");
        shareData.putString("shareUrl", API.DOWNLOAD);
        shareData.putString("shareTitle", getString(R.string.mine_recommend_title));
        // 显示分享弹框
        new ShareDialog(this, shareData).show();
    }

    /**
     * 前往设置界面
     */
    private void showGoToSetDialog() {
        // Only confirm opens system settings; cancel just closes the dialog.
        final CustomDialog customDialog = new CustomDialog(this);
        customDialog.setParams("消息推送", "系统中的看秀洲通知已关闭，前往打开？", "取消", view -> customDialog.dismiss(), "确定", view -> {
            goToSet();
            customDialog.dismiss();
        });
        customDialog.show();
    }

    /**
     * Picks a settings intent by platform level: the app notification page with the package extra
     * from 8.0, the same action with "app_package" and "app_uid" extras on 5.0 to 7.x, otherwise
     * the app details page.
     */
    private void goToSet() {
        Intent intent = new Intent();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) { // android 8.0引导
            intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
            intent.putExtra("android.provider.extra.APP_PACKAGE", getPackageName());
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) { // android 5.0-7.0
            intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
            intent.putExtra("app_package", getPackageName());
            intent.putExtra("app_uid", getApplicationInfo().uid);
        } else { // 其他
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", getPackageName(), null));
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * 判断该app通知是否打开
     */
    private boolean areNotificationsEnabled() {
        // Reads the app-level notification setting from the system on each call, so onResume and
        // the switch listener see its current value.
        return NotificationManagerCompat.from(MineSettingsActivity.this).areNotificationsEnabled();
    }
}
