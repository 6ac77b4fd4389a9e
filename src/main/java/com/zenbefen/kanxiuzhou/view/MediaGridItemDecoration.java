/*
 * Splits the 2dp gutter between neighbouring columns so that every cell gives up the same total
 * width. It also adds a top gap to every row after the first.
 */
package com.zenbefen.kanxiuzhou.view;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ConvertUtils;

/**
 * 网格间距：列与列、行与行之间留 2dp，左右两边不留，每格宽度相同
 */
public class MediaGridItemDecoration extends RecyclerView.ItemDecoration {

    private final int mSpace = ConvertUtils.dp2px(2);

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int spanCount = ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();
        int column = position % spanCount;
        // Left grows and right shrinks with the column index, so left plus right is the same for
        // every cell. Example: 3 columns and 6 px give column 0 offsets of 0 and 4, column 1 2 and
        // 2, column 2 4 and 0.
        outRect.left = column * mSpace / spanCount;
        outRect.right = mSpace - (column + 1) * mSpace / spanCount;
        // Rows after the first get the gap on top; this rule counts every item as one column wide.
        outRect.top = position >= spanCount ? mSpace : 0;
    }

}
