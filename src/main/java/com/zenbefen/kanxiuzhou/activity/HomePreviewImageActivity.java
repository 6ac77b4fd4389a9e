/*
 * Full-screen image viewer: the Intent supplies a JSON array of image URLs and a start index, a
 * ViewPager shows one zoomable PhotoView per URL, and the action bar shows "n / total" and saves
 * the current image. onCreate reads the extras before building the views and adapter, since
 * initData needs both the list and the position. A page-change listener keeps mCurrentPosition in
 * step with the visible page, which the save button and the title read; tapping an image closes
 * the viewer with its exit animation.
 */
package com.zenbefen.kanxiuzhou.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONArray;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.github.chrisbanes.photoview.PhotoView;
import com.zenbefen.kanxiuzhou.home.R;
import com.zenbefen.kanxiuzhou.util.DisplayUtils;
import com.zenbefen.kanxiuzhou.view.CustomActionBar;
import com.zenbefen.kanxiuzhou.view.HomePhotoViewPager;

import java.util.ArrayList;
import java.util.List;

public class HomePreviewImageActivity extends BaseActivity {
    private HomePhotoViewPager mViewPager;
    /**
     * Zero-based index of the visible page; the title shows it plus one.
     */
    private int mCurrentPosition;
    private CustomActionBar mActionBar;
    private ArrayList<String> mUrlList = new ArrayList<>();
    private ImageViewPagerAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_activity_preview_image);
        getBundleData();
        initView();
        initActionBar();
        initData();
    }

    @Override
    public void finish() {
        // The exit animation runs on every close that goes through finish, including a tap on an
        // image.
        super.finish();
        overridePendingTransition(0, R.anim.home_anim_preview_img_out);
    }

    /**
     * 设置 ActionBar
     */
    private void initActionBar() {
        mActionBar.setBackground(Color.BLACK);
        mActionBar.setSaveVisibility(View.VISIBLE);
        mActionBar.setBackVisibility(View.VISIBLE);
        mActionBar.setTitleVisibility(View.VISIBLE);
        // Saves whichever image is on screen, using the URL at mCurrentPosition when the button is
        // tapped.
        mActionBar.setSaveClickListener(v -> DisplayUtils.savePictureByUrl(HomePreviewImageActivity.this, mUrlList.get(mCurrentPosition), new DisplayUtils.SaveImageCallback() {
            @Override
            public void onSaveSuccess(String path) {
                ToastUtils.showShort("图片已保存至系统相册");
            }

            @Override
            public void onSaveFailed() {
                ToastUtils.showShort("图片保存失败");
            }
        }));
    }


    /**
     * 获取 Bundle 数据
     */
    private void getBundleData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // The index arrives as a string, so a non-numeric value throws NumberFormatException
            // here.
            mCurrentPosition = Integer.parseInt(bundle.getString("currentPosition", "0"));
            // imageUrlList is a JSON array string parsed into a list of Strings.
            mUrlList.addAll(JSONArray.parseArray(bundle.getString("imageUrlList"), String.class));
        }
    }

    /**
     * 设置 PhotoView 列表数据并展示当前页
     */
    private void initData() {
        mAdapter = new ImageViewPagerAdapter(mUrlList, this);

        mViewPager.setAdapter(mAdapter);
        // Passing false skips the scroll animation, so the viewer opens directly on the chosen
        // image.
        mViewPager.setCurrentItem(mCurrentPosition, false);
        // For example, a start index of 2 with 5 URLs gives "3 / 5".
        mActionBar.setTitle((mCurrentPosition + 1) + " / " + mUrlList.size());

        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                mCurrentPosition = position;
                mActionBar.setTitle((mCurrentPosition + 1) + " / " + mUrlList.size());
            }
        });
    }

    /**
     * 初始化 View
     */
    private void initView() {
        mActionBar = findViewById(R.id.action_bar);
        mViewPager = findViewById(R.id.photo_view_pager);
    }

    public static class ImageViewPagerAdapter extends PagerAdapter {
        private List<String> imageUrls;
        private AppCompatActivity activity;

        public ImageViewPagerAdapter(List<String> imageUrls, AppCompatActivity activity) {
            this.imageUrls = imageUrls;
            this.activity = activity;
        }

        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // Each page gets a new PhotoView, and no view is reused between pages.
            String curUrl = imageUrls.get(position);
            PhotoView photoView = new PhotoView(activity);
            Glide.with(activity).load(curUrl).into(photoView);
            container.addView(photoView);
            photoView.setOnClickListener(v -> activity.finish());
            return photoView;
        }

        @Override
        public int getCount() {
            return imageUrls != null ? imageUrls.size() : 0;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // POSITION_NONE makes the pager treat every page as changed, so a data set change
            // rebuilds all of them.
            return PagerAdapter.POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
            // This works because instantiateItem returns the page view itself as its key.
            return view == o;
        }
    }
}
