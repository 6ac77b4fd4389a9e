// Stand-in for Baidu location's BDLocation: one location result, with its type, coordinates and address.
package com.baidu.location;

public class BDLocation {
    public static final int TypeGpsLocation = 61;
    public static final int TypeNetWorkLocation = 161;
    public static final int TypeOffLineLocation = 66;
    /**
     * 没有可用的位置
     */
    public static final int TypeNone = 0;

    /**
     * These fields are set only by this package's LocationClient; the stub has no public setters,
     * unlike Baidu's BDLocation.
     */
    int mLocType = TypeNone;
    double mLatitude;
    double mLongitude;
    String mCountry;
    String mProvince;
    String mCity;
    String mDistrict;
    String mTown;
    String mStreet;

    public int getLocType() {
        return mLocType;
    }

    public double getLatitude() {
        return mLatitude;
    }

    public double getLongitude() {
        return mLongitude;
    }

    public String getCountry() {
        return mCountry;
    }

    public String getProvince() {
        return mProvince;
    }

    public String getCity() {
        return mCity;
    }

    public String getDistrict() {
        return mDistrict;
    }

    public String getTown() {
        return mTown;
    }

    public String getStreet() {
        return mStreet;
    }
}
