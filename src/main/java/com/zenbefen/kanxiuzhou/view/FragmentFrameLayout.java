/*
 * Passes the same window insets to every child instead of letting the first child consume them,
 * and requests a fresh inset pass whenever a child is added, so views added later, such as
 * fragment views, also get the insets.
 */
package com.zenbefen.kanxiuzhou.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * @description 布局孩子视图的Layout
 */
public class FragmentFrameLayout extends FrameLayout {

    public FragmentFrameLayout(@NonNull Context context) {
        this(context, null);
    }

    public FragmentFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FragmentFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                requestApplyInsets();
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {

            }
        });
    }

    @Override
    public WindowInsets onApplyWindowInsets(WindowInsets insets) {
        //将insets分发给每个子布局
        int number = getChildCount();
        for (int i = 0; i < number; ++i) {
            getChildAt(i).dispatchApplyWindowInsets(insets);
        }
        // The insets are returned unconsumed, so the parent sees them as not handled.
        return insets;
    }
}
