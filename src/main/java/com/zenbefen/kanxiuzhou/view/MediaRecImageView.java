/*
 * An image view that always measures as a square. Its measure pass hands the width measure spec to
 * both dimensions, so with an exact width of 300 px the superclass also measures a height of 300
 * px.
 */
package com.zenbefen.kanxiuzhou.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class MediaRecImageView extends AppCompatImageView {

    public MediaRecImageView(Context context) {
        super(context);
    }

    public MediaRecImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MediaRecImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    // 高度跟随宽度，保持正方形
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
