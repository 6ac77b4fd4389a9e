/*
 * Inflates the failure layout into itself and makes its retry text the click target. show and hide
 * only toggle visibility, so the caller decides when to reload and when to hide the view.
 */
package com.zenbefen.kanxiuzhou.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zenbefen.kanxiuzhou.base.R;

/**
 * 加载失败遮罩，带“点击重试”；hide() 用 GONE
 */
public class LoadFailedView extends FrameLayout {

    private TextView mTvRetry;

    public LoadFailedView(Context context) {
        this(context, null);
    }

    public LoadFailedView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // With attachToRoot set to true, the inflated views go straight into this FrameLayout, so
        // findViewById below finds the retry view.
        LayoutInflater.from(context).inflate(R.layout.base_layout_load_failed, this, true);
        mTvRetry = findViewById(R.id.tv_retry);
    }

    public void setRefreshListener(OnClickListener listener) {
        mTvRetry.setOnClickListener(listener);
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }

}
