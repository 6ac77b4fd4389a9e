/*
 * Obtains a one-shot device location. It asks for coarse and fine location permissions through
 * PermissionX and, once both are granted, starts a Baidu LocationClient whose first result is
 * reported to the caller as a LocationInfo or as a failure. The flow runs on the UI thread, and
 * the activity must be a FragmentActivity for the cast to succeed. The client stops itself after
 * its first result.
 */
package com.zenbefen.kanxiuzhou.util;

import android.app.Activity;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.zenbefen.kanxiuzhou.global.ConfigInfo;
import com.zenbefen.kanxiuzhou.view.CustomDialog;
import com.permissionx.guolindev.PermissionX;

public class LocationUtils {

    /**
     * At most one of these methods runs per request; if permission is not fully granted or client
     * setup throws, neither runs.
     */
    public interface LocationCallback{
        void onSuccess(LocationInfo locationInfo);

        void onFailed();
    }

    public static void getLocation(Activity activity, LocationCallback callback) {
        // Moves to the UI thread, where the permission dialogs are shown; a call already on that
        // thread runs immediately.
        activity.runOnUiThread(() -> {
            PermissionX.init((FragmentActivity) activity)
                    .permissions("android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION")
                    .setDialogTintColor(ConfigInfo.getThemeColor(), ConfigInfo.getThemeColor())
                    .explainReasonBeforeRequest()
                    .onExplainRequestReason((scope, deniedList) -> {
                        // Because of explainReasonBeforeRequest, this explanation is shown before
                        // the system permission prompt.
                        scope.showRequestReasonDialog(deniedList, "该功能需要您同意以下权限才能正常使用", "确定", "取消");
                    })
                    .onForwardToSettings((scope, deniedList) -> {
                        // Reached for permissions the system will no longer prompt for; the dialog
                        // leads the user to the app settings page.
                        scope.showForwardToSettingsDialog(deniedList,
                                "您需要去应用程序设置中手动开启以下权限",
                                "确定", "取消");
                    })
                    .request((allGranted, grantedList, deniedList) -> {
                        // Nothing happens when any permission is denied: no location request and
                        // no callback.
                        if (allGranted) {
                            LocationInfo locationInfo = new LocationInfo();
                            try {
                                // The application context is used, so the client does not hold the
                                // activity.
                                LocationClient mLocClient = new LocationClient(activity.getApplicationContext());
                                BDAbstractLocationListener listener = new BDAbstractLocationListener() {
                                    @Override
                                    public void onReceiveLocation(BDLocation location) {
                                        int locType = location.getLocType();
                                        // Only GPS, network and offline fixes count as success;
                                        // any other location type takes the failure branch.
                                        if (locType == BDLocation.TypeGpsLocation || locType == BDLocation.TypeNetWorkLocation || locType == BDLocation.TypeOffLineLocation) {
                                            locationInfo.latitude = location.getLatitude();
                                            locationInfo.longitude = location.getLongitude();
                                            locationInfo.country = location.getCountry();
                                            locationInfo.province = location.getProvince();
                                            locationInfo.district = location.getDistrict();
                                            locationInfo.town = location.getTown();
                                            locationInfo.street = location.getStreet();
                                            locationInfo.city = location.getCity();
                                            callback.onSuccess(locationInfo);
                                        } else {
                                            // Shows a notice whose confirm button dismisses it;
                                            // the other button's handler does nothing.
                                            CustomDialog customDialog = new CustomDialog(activity);
                                            customDialog.setParams("提示", "定位失败，请检查运营商网络或者WiFi网络是否正常开启，并且允许App访问定位权限", "", new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                }
                                            }, "确定", new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    customDialog.dismiss();
                                                }
                                            });
                                            customDialog.show();
                                            callback.onFailed();
                                        }
                                        // Stopping after the first result makes the request
                                        // one-shot.
                                        mLocClient.stop();
                                    }
                                };
                                mLocClient.registerLocationListener(listener);
                                // Address output is needed because the success branch copies
                                // country through street from the result.
                                LocationClientOption option = new LocationClientOption();
                                option.setOpenGps(true); // 打开gps
                                option.setIsNeedAddress(true); // 返回地址信息
                                mLocClient.setLocOption(option);
                                mLocClient.start();
                            } catch (Exception e) {
                                LogUtil.i("cbj", e.getMessage());
                            }
                        }
                    });

        });
    }

    /**
     * Filled only on success; the coordinates and address parts are copied straight from the
     * location result.
     */
    public static class LocationInfo {
        public double latitude;
        public double longitude;
        public String country;
        public String province;
        public String city;
        public String district;
        public String town;
        public String street;
    }

}
