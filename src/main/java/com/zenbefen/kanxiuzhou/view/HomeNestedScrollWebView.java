/*
 * Splits each vertical finger move between the nested-scrolling parent and the page. The parent
 * may take part of it first, the WebView scrolls with the rest, and whatever the page did not
 * scroll is offered back to the parent. mLastY carries the finger position from one event to the
 * next, and mConsumed receives the parent's share; both are reused on every move.
 */
package com.zenbefen.kanxiuzhou.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

import androidx.core.view.NestedScrollingChild;
import androidx.core.view.ViewCompat;

/**
 * 参与嵌套滑动的 WebView：竖向滑动先交给父布局（如首页顶部栏），剩下的由网页滚动，
 * 网页滚不动的部分再还给父布局。嵌套滑动方法沿用 View 自带的实现。
 */
public class HomeNestedScrollWebView extends WebView implements NestedScrollingChild {

    private final int[] mConsumed = new int[2];
    private int mLastY;

    public HomeNestedScrollWebView(Context context) {
        this(context, null);
    }

    public HomeNestedScrollWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setNestedScrollingEnabled(true);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // 用屏幕坐标计算位移，父布局移动本控件时不会算错
        int y = (int) ev.getRawY();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = y;
                // Opens the nested-scroll session that the pre-scroll and scroll dispatches below
                // depend on; outside a session they dispatch nothing.
                startNestedScroll(ViewCompat.SCROLL_AXIS_VERTICAL);
                break;
            case MotionEvent.ACTION_MOVE:
                // Moving the finger up gives a positive dy. Example: from 500 to 460, dy is 40; if
                // the parent consumes 30, then 10 is left for the page.
                int dy = mLastY - y;
                mLastY = y;
                if (dispatchNestedPreScroll(0, dy, mConsumed, null)) {
                    dy -= mConsumed[1];
                }
                int oldScrollY = getScrollY();
                // The WebView scrolls itself from the raw event, so the real change in scrollY is
                // measured instead of being taken as dy.
                boolean handled = super.onTouchEvent(ev);
                int scrolled = getScrollY() - oldScrollY;
                // The part the page did not absorb, for example at the top of the page, is offered
                // to the parent as unconsumed.
                dispatchNestedScroll(0, scrolled, 0, dy - scrolled, null);
                return handled;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                stopNestedScroll();
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

}
