/*
 * Wraps ViewPager's intercept check so that an IllegalArgumentException thrown during multi-touch
 * is swallowed. The event is then left to the child page, which keeps its pinch gesture.
 */
package com.zenbefen.kanxiuzhou.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * 放 PhotoView 的 ViewPager：多指缩放时 ViewPager 的拦截可能抛出
 * IllegalArgumentException（pointerIndex out of range），这里吞掉并不拦截
 */
public class HomePhotoViewPager extends ViewPager {

    public HomePhotoViewPager(Context context) {
        super(context);
    }

    public HomePhotoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            // Returning false lets the child keep handling the gesture.
            return false;
        }
    }

}
