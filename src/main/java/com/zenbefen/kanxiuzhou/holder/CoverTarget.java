package com.zenbefen.kanxiuzhou.holder;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bumptech.glide.request.target.CustomTarget;

/**
 * A cover's Glide target. The holder sizes the cover in onResourceReady; the placeholder and error
 * drawables are shown on the cover itself, so a recycled row never keeps the previous item's image.
 */
abstract class CoverTarget extends CustomTarget<Drawable> {

    private final ImageView mCover;

    CoverTarget(ImageView cover) {
        mCover = cover;
    }

    @Override
    public void onLoadStarted(@Nullable Drawable placeholder) {
        mCover.setImageDrawable(placeholder);
    }

    @Override
    public void onLoadFailed(@Nullable Drawable errorDrawable) {
        mCover.setImageDrawable(errorDrawable);
    }

    @Override
    public void onLoadCleared(@Nullable Drawable placeholder) {
        mCover.setImageDrawable(placeholder);
    }
}
