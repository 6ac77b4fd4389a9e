// Stand-in for chrisbanes PhotoView: an ImageView zoomed and dragged by the served io.getstream PhotoViewAttacher.
package com.github.chrisbanes.photoview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import io.getstream.photoview.PhotoViewAttacher;

public class PhotoView extends ImageView {

    private final PhotoViewAttacher mAttacher;

    public PhotoView(Context context) {
        super(context);
        mAttacher = new PhotoViewAttacher(this);
        // 缩放由 attacher 的矩阵完成
        super.setScaleType(ScaleType.MATRIX);
    }

    /**
     * 触摸归 attacher 处理，点击也交给它分发
     */
    @Override
    public void setOnClickListener(OnClickListener l) {
        mAttacher.setOnClickListener(l);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        if (mAttacher != null) {
            mAttacher.update();
        }
    }
}
