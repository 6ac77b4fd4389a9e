/*
 * Adds nothing to HomePhotoViewPager, so it swallows the same IllegalArgumentException during
 * multi-touch interception.
 */
package com.zenbefen.kanxiuzhou.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 网页图片预览用的 ViewPager，行为同 HomePhotoViewPager
 */
public class WebPhotoViewPager extends HomePhotoViewPager {

    public WebPhotoViewPager(Context context) {
        super(context);
    }

    public WebPhotoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

}
