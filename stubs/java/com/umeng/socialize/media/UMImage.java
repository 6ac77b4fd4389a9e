// Stand-in for UMeng share's UMImage: an image to share, from a resource, a URL or a bitmap.
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

public class UMImage extends BaseMediaObject {
    private final Object mSource;

    public UMImage(Context context, int resId) {
        mSource = resId;
    }

    public UMImage(Context context, String url) {
        mSource = url;
    }

    public UMImage(Context context, Bitmap bitmap) {
        mSource = bitmap;
    }
}
