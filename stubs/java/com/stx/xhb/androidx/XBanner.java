// Stand-in for XBanner: a ViewPager of ImageViews paging through the banner data, loaded and clicked through callbacks.
package com.stx.xhb.androidx;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.stx.xhb.androidx.entity.SimpleBannerInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike the XBanner library, whose XBanner is a RelativeLayout holding its own pager, indicator
 * and auto-play, this stub is itself a ViewPager with no indicator or auto-play.
 */
public class XBanner extends ViewPager {

    private final List<SimpleBannerInfo> mData = new ArrayList<>();
    private XBannerAdapter mLoader;
    private OnItemClickListener mClickListener;
    private final SparseArray<ImageView> mPages = new SparseArray<>();

    public XBanner(Context context) {
        this(context, null);
    }

    public XBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAdapter(new BannerPagerAdapter());
    }

    public void setBannerData(List<? extends SimpleBannerInfo> data) {
        mData.clear();
        mData.addAll(data);
        getAdapter().notifyDataSetChanged();
        setCurrentItem(0, false);
    }

    /**
     * 设置后已显示的页面也重新加载
     */
    public void loadImage(XBannerAdapter loader) {
        mLoader = loader;
        for (int i = 0; i < mPages.size(); i++) {
            int position = mPages.keyAt(i);
            loader.loadBanner(this, mData.get(position), mPages.valueAt(i), position);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mClickListener = listener;
    }

    public interface XBannerAdapter {
        void loadBanner(XBanner banner, Object model, View view, int position);
    }

    public interface OnItemClickListener {
        void onItemClick(XBanner banner, Object model, View view, int position);
    }

    private class BannerPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mData.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // 数据更新后所有页面重建
            return POSITION_NONE;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            ImageView page = new ImageView(container.getContext());
            page.setScaleType(ImageView.ScaleType.CENTER_CROP);
            mPages.put(position, page);
            page.setOnClickListener(v -> {
                if (mClickListener != null) {
                    mClickListener.onItemClick(XBanner.this, mData.get(position), v, position);
                }
            });
            container.addView(page);
            if (mLoader != null) {
                mLoader.loadBanner(XBanner.this, mData.get(position), page, position);
            }
            return page;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
            if (mPages.get(position) == object) {
                mPages.remove(position);
            }
        }
    }
}
