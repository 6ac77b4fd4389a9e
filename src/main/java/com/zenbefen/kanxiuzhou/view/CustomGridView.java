package com.zenbefen.kanxiuzhou.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

/**
 * Reports the full height of all rows instead of scrolling.
 */
public class CustomGridView extends GridView {
    public CustomGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measure with a very large AT_MOST height so every row is laid out
        int expandSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST);

        // Integer.MAX_VALUE >> 2 fits the 30-bit size field of a MeasureSpec.
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
