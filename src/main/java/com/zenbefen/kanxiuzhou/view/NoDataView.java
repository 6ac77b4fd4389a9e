/*
 * A placeholder shown when a list has no items. It inflates a no-data layout into itself and shows
 * or hides by toggling its own visibility.
 */
package com.zenbefen.kanxiuzhou.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.zenbefen.kanxiuzhou.base.R;

public class NoDataView extends FrameLayout {

    private View mView;
    private Context mContext;
    private ImageView mIvNoData;

    /**
     * The shorter constructors chain to the three-argument one, so initView runs once on every
     * construction path.
     */
    public NoDataView(Context context) {
        this(context, null);
    }

    public NoDataView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NoDataView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView();
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        // GONE rather than INVISIBLE, so the hidden placeholder takes no space when its parent
        // measures.
        setVisibility(GONE);
    }

    private void initView() {
        mView = LayoutInflater.from(mContext).inflate(R.layout.base_layout_no_data, this, true);
        mIvNoData = mView.findViewById(R.id.iv_no_data);
    }

}
