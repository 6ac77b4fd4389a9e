/*
 * Adds a 1dp offset under each item of the album list and leaves the other sides at zero.
 */
package com.zenbefen.kanxiuzhou.view;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ConvertUtils;

/**
 * 相册列表的间隔：每项下方留 1dp
 */
public class MediaRadiusCornerItemDecoration extends RecyclerView.ItemDecoration {

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // Converted to pixels on every call; the last item gets the gap too.
        outRect.bottom = ConvertUtils.dp2px(1);
    }

}
