// Stand-in for Baidu location's LocationClientOption: whether to use GPS and whether to look up the address.
package com.baidu.location;

public class LocationClientOption {
    boolean mOpenGps;
    boolean mNeedAddress;

    public void setOpenGps(boolean openGps) {
        mOpenGps = openGps;
    }

    public void setIsNeedAddress(boolean needAddress) {
        mNeedAddress = needAddress;
    }
}
