/*
 * Inflates the loading layout into itself and has no state of its own; it is shown or hidden only
 * by toggling visibility.
 */
package com.zenbefen.kanxiuzhou.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.zenbefen.kanxiuzhou.base.R;

/**
 * 加载中遮罩；hide() 用 GONE，隐藏时不占位置
 */
public class LoadingView extends FrameLayout {

    public LoadingView(Context context) {
        this(context, null);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attached to this view as its root, so the inflated content becomes its child.
        LayoutInflater.from(context).inflate(R.layout.base_layout_loading, this, true);
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }

}
