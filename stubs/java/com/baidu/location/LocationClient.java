// Stand-in for Baidu's LocationClient: reports the device's last known location from android.location, with its address where a Geocoder has one.
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private static boolean sAgreePrivacy;

    private final Context mContext;
    private final List<BDAbstractLocationListener> mListeners = new ArrayList<>();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private LocationClientOption mOption = new LocationClientOption();
    private boolean mStarted;

    public LocationClient(Context context) {
        if (!sAgreePrivacy) {
            throw new IllegalStateException("privacy not agreed");
        }
        mContext = context;
    }

    public static void setAgreePrivacy(boolean agree) {
        sAgreePrivacy = agree;
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        mListeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
        mOption = option;
    }

    /**
     * 取一次最近位置，在主线程回调
     */
    public void start() {
        // Reports the last known Android location once, posted to the main looper, and only if
        // stop was not called first; Baidu's client does its own locating and can report
        // repeatedly.
        mStarted = true;
        BDLocation result = locate();
        mHandler.post(() -> {
            if (mStarted) {
                for (BDAbstractLocationListener listener : new ArrayList<>(mListeners)) {
                    listener.onReceiveLocation(result);
                }
            }
        });
    }

    public void stop() {
        mStarted = false;
    }

    private BDLocation locate() {
        BDLocation result = new BDLocation();
        LocationManager manager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        Location location = null;
        try {
            if (mOption.mOpenGps) {
                location = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            }
            if (location == null) {
                location = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
            if (location == null) {
                location = manager.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER);
            }
        } catch (SecurityException | IllegalArgumentException e) {
            // With no permission, no provider or no location, the result keeps TypeNone and zero
            // coordinates, where Baidu reports its own error codes.
            return result;
        }
        if (location == null) {
            return result;
        }
        String provider = location.getProvider();
        result.mLocType = LocationManager.GPS_PROVIDER.equals(provider) ? BDLocation.TypeGpsLocation
                : LocationManager.NETWORK_PROVIDER.equals(provider) ? BDLocation.TypeNetWorkLocation
                : BDLocation.TypeOffLineLocation;
        result.mLatitude = location.getLatitude();
        result.mLongitude = location.getLongitude();
        if (mOption.mNeedAddress && Geocoder.isPresent()) {
            try {
                List<Address> addresses = new Geocoder(mContext).getFromLocation(result.mLatitude, result.mLongitude, 1);
                if (addresses != null && !addresses.isEmpty()) {
                    Address address = addresses.get(0);
                    result.mCountry = address.getCountryName();
                    result.mProvince = address.getAdminArea();
                    result.mCity = address.getLocality();
                    result.mDistrict = address.getSubLocality();
                    result.mTown = address.getSubAdminArea();
                    result.mStreet = address.getThoroughfare();
                }
            } catch (Exception e) {
                // 没有地址时只给坐标
            }
        }
        return result;
    }
}
