// Stand-in for XBanner's SimpleBannerInfo: the model of one banner page.
package com.stx.xhb.androidx.entity;

public abstract class SimpleBannerInfo {

    public abstract Object getXBannerUrl();

    public abstract String getXBannerTitle();
}
