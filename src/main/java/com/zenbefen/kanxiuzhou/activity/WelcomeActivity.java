/*
 * Runs the launch screen, which gates startup on a stored privacy agreement, then starts the
 * tracking, location, recording, sharing and image-loading libraries and fetches the global
 * config. The config response either opens a maintenance page or fills the shared ConfigInfo
 * fields and starts the advertisement view. If the config request fails, the main page opens
 * instead. The jumpUrl extra is read first and carried to the advertisement view or the main page.
 * Device and install identifiers are created once and kept in the disk cache.
 */
package com.zenbefen.kanxiuzhou.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.baidu.location.LocationClient;
import com.blankj.utilcode.util.CacheDiskStaticUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.getui.gs.sdk.GsManager;
import com.zenbefen.kanxiuzhou.app.R;
import com.zenbefen.kanxiuzhou.constant.ActivityName;
import com.zenbefen.kanxiuzhou.framework.DataCenter;
import com.zenbefen.kanxiuzhou.global.ConfigInfo;
import com.zenbefen.kanxiuzhou.model.GlobalConfigModel;
import com.zenbefen.kanxiuzhou.temp.WebSDCardStoragePath;
import com.zenbefen.kanxiuzhou.util.GsUtil;
import com.zenbefen.kanxiuzhou.util.InnerUrlUtils;
import com.zenbefen.kanxiuzhou.util.UMShareUtil;
import com.zenbefen.kanxiuzhou.util.UserInfoUtil;
import com.zenbefen.kanxiuzhou.util.WebSDCardUtils;
import com.zenbefen.kanxiuzhou.view.AdvertisementImageView;
import com.zenbefen.kanxiuzhou.view.AgreementDialog;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.taobao.sophix.SophixManager;
import com.zlw.main.recorderlib.RecordManager;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.UUID;

/**
 * 应用启动页
 */
public class WelcomeActivity extends BaseActivity {

    private AdvertisementImageView mAdvertisement;
    /**
     * Holds the cached "udid" value and is read only inside initConfig.
     */
    private String cacheDeviceId;
    private String deviceId;
    private String mJumpUrl = "";
    /**
     * Created with the activity on the main thread, so posted work runs on that thread.
     */
    private final Handler mHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // getBundleData must run before initView because setJumpUrl reads mJumpUrl. initView must
        // run before checkAgreement, because checkAgreement can reach loadData, whose config
        // callback uses mAdvertisement.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_activity_welcome);
        getBundleData();
        initView();
        checkAgreement();
        initConfig();
    }

    private void getBundleData() {
        Intent intent = this.getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                // Stays an empty string when there is no intent, no extras or no jumpUrl key.
                mJumpUrl = bundle.getString("jumpUrl", "");
            }
        }
    }

    private void initConfig() {
        // The identifier is created once and reused on later launches until the disk cache is
        // cleared.
        cacheDeviceId = CacheDiskStaticUtils.getString("udid");
        if (TextUtils.isEmpty(cacheDeviceId)) {
            createDeviceId();
        } else {
            deviceId = cacheDeviceId;
        }
        ConfigInfo.deviceId = deviceId;

        // A second random identifier with its own cache key, kept apart from the "udid" value.
        String uuid = CacheDiskStaticUtils.getString("uuid");
        if (TextUtils.isEmpty(uuid)) {
            uuid = UUID.randomUUID().toString();
            CacheDiskStaticUtils.put("uuid", uuid);
        }
        ConfigInfo.uuid = uuid;
    }

    private void createDeviceId() {
        deviceId = UUID.randomUUID().toString();
        CacheDiskStaticUtils.put("udid", deviceId);
    }

    private void loadData() {
        // The location privacy flag is set here, after the agreement has been accepted or already
        // stored.
        initBaiduLocation();
        initGs();
        HashMap<String, String> mapEvent = new HashMap<>();
        mapEvent.put("EventCode", "AS0000");
        mapEvent.put("EventName", "客户端启动");
        GsManager.getInstance().onEvent("AS0000", GsUtil.getJSONObject(mapEvent));
        initImageLoader(this);
        RecordManager.getInstance().init(getApplication(), false);
        UMShareUtil.init(this);
        // The config request starts before the task-root checks below, so both callbacks test
        // isFinishing to avoid opening pages from a finished instance.
        setWelcomeImage();

        //针对从桌面上启动，而不是内部跳转
        if (!this.isTaskRoot()) {
            finish();
            return;
        }
        if ((this.getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) !=
                0) {
            finish();
            return;
        }
        UserInfoUtil.checkUserInfo();
    }

    /**
     * 设置广告页
     */
    private void setWelcomeImage() {
        DataCenter.getGlobalConfig(new DataCenter.DataCallback<GlobalConfigModel>() {
            @Override
            public void onSuccess(GlobalConfigModel data) {
                // Posting moves the UI work onto the main thread.
                mHandler.post(() -> {
                    // 已不是任务根而关闭时，不再打开首页或广告
                    if (isFinishing()) return;
                    // 判断是否需要热修复
                    if (data.isHotfix()) {
                        SophixManager.getInstance().queryAndLoadNewPatch();
                    }
                    // 判断是否需要维护
                    if (data.isMaintenance()) {
                        HashMap<String, String> map = new HashMap<>();
                        // In maintenance mode none of the config fields are copied and the
                        // advertisement never starts.
                        map.put("maintenanceTips", data.getMessage());
                        InnerUrlUtils.goTo(WelcomeActivity.this, InnerUrlUtils.createInnerUrl(ActivityName.MAINTENANCE, map));
                    } else {
                        ConfigInfo.themeColor = data.getThemeColor();
                        ConfigInfo.mineBackground = data.getModuleMineBackground();
                        // The list is cleared before filling, so a repeated launch in the same
                        // process replaces the entries instead of appending to them.
                        ConfigInfo.navigationBarList.clear();
                        ConfigInfo.navigationBarList.addAll(data.getNavigationBarList());
                        ConfigInfo.homeActionBarBg = data.getHomeActionBarBg();
                        ConfigInfo.logoUrl = data.getLogoUrl();
                        ConfigInfo.searchButtonUrl = data.getSearchButtonUrl();
                        ConfigInfo.searchBorderColor = data.getSearchBorderColor();
                        ConfigInfo.searchBackgroundColor = data.getSearchBackgroundColor();
                        ConfigInfo.searchTextColor = data.getSearchTextColor();
                        ConfigInfo.scanUrl = data.getScanUrl();
                        String jumpButtonPosition = data.getJumpButtonPosition();
                        mAdvertisement.setImageUrlList(data.getScreenList());
                        // The countdown arrives as whole seconds, for example "3" becomes 3000 ms.
                        // A null or non-numeric value makes parseInt throw here, before the
                        // advertisement starts.
                        int period = Integer.parseInt(data.getCountDown()) * 1000;
                        mAdvertisement.setPeriod(period);
                        // An unrecognised or null position puts the button right-bottom.
                        if ("lefttop".equals(jumpButtonPosition)) {
                            mAdvertisement.setJumpButtonPosition(AdvertisementImageView.LEFT_TOP);
                        } else if ("leftbottom".equals(jumpButtonPosition)) {
                            mAdvertisement.setJumpButtonPosition(AdvertisementImageView.LEFT_BOTTOM);
                        } else if ("righttop".equals(jumpButtonPosition)) {
                            mAdvertisement.setJumpButtonPosition(AdvertisementImageView.RIGHT_TOP);
                        } else {
                            mAdvertisement.setJumpButtonPosition(AdvertisementImageView.RIGHT_BOTTOM);
                        }
                        mAdvertisement.start();
                    }
                });
            }

            @Override
            public void onFailure(String msg) {
                if (isFinishing()) return;
                // Unlike onSuccess, this branch does not post to mHandler.
                ToastUtils.showShort(msg);
                HashMap<String, String> map = new HashMap<>();
                // The original jumpUrl is handed on so the main page can still follow it.
                map.put("jumpUrl", mJumpUrl);
                InnerUrlUtils.goTo(WelcomeActivity.this, InnerUrlUtils.createInnerUrl(ActivityName.MAIN, map));
            }
        });
    }

    private void checkAgreement() {
        // A missing key reads as "false". Any stored value other than "false" counts as agreed.
        String isAgree = CacheDiskStaticUtils.getString("isAgree", "false");
        if ("false".equals(isAgree)) {
            AgreementDialog dialog = new AgreementDialog(this);
            // Declining closes the launch screen without starting any library or loading config.
            dialog.setOnLeftClickListener(view -> finish());
            dialog.setOnRightClickListener(view -> {
                // The acceptance is saved before loading, so later launches skip the dialog.
                CacheDiskStaticUtils.put("isAgree", "true");
                loadData();
            });
            dialog.show();
        } else {
            loadData();
        }
    }

    /**
     * 初始化个推
     */
    private void initGs() {
        GsManager.getInstance().init(this);
    }

    /**
     * 初始化百度定位
     */
    private void initBaiduLocation() {
        LocationClient.setAgreePrivacy(true);
    }

    private void initView() {
        mAdvertisement = findViewById(R.id.advertisement);
        mAdvertisement.setJumpUrl(mJumpUrl);
    }

    @Override
    public void finish() {
        super.finish();
        // Each exit from this screen, including the early finishes in loadData, uses the welcome
        // transition animation.
        overridePendingTransition(R.anim.app_anim_welcome_in, R.anim.app_anim_welcome_out);
    }

    /**
     * Initializes the Image Loader
     */
    private void initImageLoader(Context context) {
        String cacheDirPath = WebSDCardStoragePath.DEFAULT_IMAGE_CACHE_PATH;
        try {
            // If the folder cannot be created, the error is only printed and configuration goes
            // ahead with the same path.
            WebSDCardUtils.createFolder(cacheDirPath);
        } catch (IOException e) {
            e.printStackTrace();
        }

        // 设置 图片缓存
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory().diskCache(new UnlimitedDiskCache(
                        new File(cacheDirPath)))
                .memoryCacheSizePercentage(8)
                .memoryCacheExtraOptions(480, 800).tasksProcessingOrder(QueueProcessingType.LIFO)
                .imageDownloader(new BaseImageDownloader(context))
                .writeDebugLogs()
                .build();

        // Initialize ImageLoader with configuration.
        ImageLoader.getInstance().init(config);
    }
}
