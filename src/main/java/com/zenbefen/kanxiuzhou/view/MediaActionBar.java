/*
 * Inflates the media picker's title bar and exposes its album row, arrow and confirm button for
 * the picker to wire. Back finishes the host only when the context is an Activity. A top padding
 * equal to the status-bar height keeps the content below the status bar.
 */
package com.zenbefen.kanxiuzhou.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenbefen.kanxiuzhou.media.R;
import com.zenbefen.kanxiuzhou.util.SystemUtils;

/**
 * 媒体选择页标题栏：返回、相册名（点击展开相册列表）、确定。返回默认结束所在 Activity。
 */
public class MediaActionBar extends FrameLayout {

    private TextView mTvAlbumName;
    private ImageView mIvArrowDown;
    private TextView mTvConfirm;

    public MediaActionBar(Context context) {
        this(context, null);
    }

    public MediaActionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // With a non-null root, the two-argument inflate attaches the layout to this view.
        LayoutInflater.from(context).inflate(R.layout.media_layout_action_bar, this);
        mTvAlbumName = findViewById(R.id.tv_album_name);
        mIvArrowDown = findViewById(R.id.iv_arrow_down);
        mTvConfirm = findViewById(R.id.tv_confirm);
        findViewById(R.id.iv_back).setOnClickListener(v -> {
            // When the view was built with a context that is not an Activity, back does nothing.
            if (context instanceof Activity) {
                ((Activity) context).finish();
            }
        });
        // 留出状态栏高度
        setPadding(0, SystemUtils.getStatusBarHeight(context), 0, 0);
    }

    /**
     * The album container is looked up on each call and the listener is set on that container.
     */
    public void setOnClickSelectAlbumListener(OnClickListener listener) {
        findViewById(R.id.ll_album).setOnClickListener(listener);
    }

    public void setConfirmListener(OnClickListener listener) {
        mTvConfirm.setOnClickListener(listener);
    }

    public void setAlbumName(String name) {
        mTvAlbumName.setText(name);
    }

    /**
     * 当前相册名，初始为布局中的“全部”
     */
    public String getAlbumName() {
        return mTvAlbumName.getText().toString();
    }

    /**
     * Gives the caller the arrow view itself, so it can change the arrow.
     */
    public ImageView getArrowDownView() {
        return mIvArrowDown;
    }

}
