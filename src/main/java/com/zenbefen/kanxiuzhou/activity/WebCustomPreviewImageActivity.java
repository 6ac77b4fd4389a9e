/*
 * Shows a full-screen, swipeable preview of the image URLs passed in the launching intent,
 * starting at the requested index. A page-change listener keeps the "n / total" counter current
 * and records each position the user views. A save button downloads the current image through
 * DisplayUtils and remembers which positions were saved. When the screen closes, it returns the
 * viewed URLs and the saved file paths as its result.
 */
package com.zenbefen.kanxiuzhou.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.github.chrisbanes.photoview.PhotoView;
import com.zenbefen.kanxiuzhou.util.DisplayUtils;
import com.zenbefen.kanxiuzhou.view.CustomActionBar;
import com.zenbefen.kanxiuzhou.view.WebPhotoViewPager;
import com.zenbefen.kanxiuzhou.web.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 无导航栏的图片浏览界面
 */
public class WebCustomPreviewImageActivity extends BaseActivity {
    //所有的图片的地址
    private ArrayList<String> urlList = new ArrayList<>();
    //当前显示的图片位置
    private int currentPosition;
    //当前展示到哪些图片了
    private ArrayList<String> checkedImageList = new ArrayList<>();
    /**
     * Kept in step with checkedImageList, one entry per viewed page. Duplicates are checked by
     * position, so the same URL at two positions is recorded twice.
     */
    private ArrayList<Integer> checkedImagePosition = new ArrayList<>();

    //viewPager适配器
    private ImageViewPagerAdapter adapter;

    private CustomActionBar actionBar;
    //当前图片的数量以及位置
    private TextView mTvImageCount;
    //保存图片
    private TextView mTvSaveImage;

    /**
     * Holds the paths reported by the save callback, not the source URLs; savedImagePosition holds
     * the matching page indices.
     */
    private ArrayList<String> savedImageList =new ArrayList<>();
    private ArrayList<Integer> savedImagePosition  = new ArrayList<>();
    private WebPhotoViewPager mViewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.web_activity_custom_preview_image);

        // initView must run first, because the steps after it use the view fields it fills in.
        initView();
        initActionBar();
        initData();
        setListeners();
    }

    private void initActionBar() {

        actionBar.setTitle("图片预览");
        actionBar.setBackVisibility(View.VISIBLE);
        actionBar.setBackClickListener(view -> finish());
    }

    private void initData() {
        Intent intent = getIntent();
        currentPosition = intent.getIntExtra("currentPosition",0);
        // The "addressList" extra must be present and hold strings; if it is absent, addAll
        // receives null and throws.
        urlList.addAll((Collection<? extends String>) intent.getSerializableExtra("addressList"));

        adapter = new ImageViewPagerAdapter(urlList,this);
        mViewPager.setAdapter(adapter);
        // Passing false jumps to the page without a scroll animation. With currentPosition 2 and
        // five URLs, the counter reads "3 / 5".
        mViewPager.setCurrentItem(currentPosition,false);
        mTvImageCount.setText((currentPosition+1)+" / "+urlList.size());
        // The listener is added after the first page is set, so the starting image is recorded
        // here by hand. currentPosition must be a valid index into urlList.
        checkedImageList.add(urlList.get(currentPosition));
        checkedImagePosition.add(currentPosition);

        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener(){
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                if (!checkedImagePosition.contains(position)){
                    checkedImagePosition.add(position);
                    checkedImageList.add(urlList.get(position));
                }
                currentPosition = position;
                mTvImageCount.setText((currentPosition+1)+" / "+urlList.size());
                // Coming back to a page that was already saved hides the save button, so the same
                // page is not saved again from this screen.
                if (savedImagePosition.contains(position)){
                    mTvSaveImage.setVisibility(View.GONE);
                }else {
                    mTvSaveImage.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void finish() {
        // Building the result in finish means both the action-bar back button and any other finish
        // call return the two lists.
        Intent intent = new Intent();
        intent.putExtra("checkedImageList",checkedImageList);
        intent.putExtra("savedImageList",savedImageList);
        setResult(RESULT_OK,intent);
        super.finish();
    }

    private void initView() {
        actionBar = findViewById(R.id.action_bar);
        mViewPager = findViewById(R.id.photo_view_pager);
        mTvImageCount = findViewById(R.id.tv_count);
        mTvSaveImage = findViewById(R.id.tv_save_image);

    }

    private void setListeners() {
       mTvSaveImage.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {

               // A millisecond timestamp gives each saved file its own name, for example
               // 1700000000000.jpg.
               String fileName = System.currentTimeMillis()+".jpg";

               DisplayUtils.saveBitmap(WebCustomPreviewImageActivity.this, urlList.get(currentPosition), fileName, new DisplayUtils.SaveImageCallback() {
                   @Override
                   public void onSaveSuccess(String imagePath) {

                       ToastUtils.showShort("图片已保存");
                       savedImageList.add(imagePath);
                       // Uses currentPosition as it is when the callback runs, and hides the
                       // button for that page.
                       savedImagePosition.add(currentPosition);
                       mTvSaveImage.setVisibility(View.GONE);
                   }

                   @Override
                   public void onSaveFailed() {
                       ToastUtils.showShort("图片保存失败");

                   }
               });
           }
       });
    }

    /**
     * 自定义的图片浏览界面适配器-无导航栏使用
     */
    public static class ImageViewPagerAdapter extends PagerAdapter {
        private AppCompatActivity activity;
        private List<String> imageUrls ;

        public ImageViewPagerAdapter(List<String> imageUrls,AppCompatActivity activity) {
            this.imageUrls = imageUrls;
            this.activity = activity;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Each page gets a new PhotoView, which supports zooming; Glide fills it with the
            // image once it loads.
            String url = imageUrls.get(position);
            PhotoView photoView = new PhotoView(activity);

            Glide.with(activity).load(url).into(photoView);

            container.addView(photoView);
            return photoView;
        }

        @Override
        public int getCount() {
            // A null list reports zero pages instead of throwing.
            return (imageUrls != null) ? imageUrls.size() : 0;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The page object is the view added in instantiateItem, so it can be cast and removed
            // directly.
            container.removeView((View) object);
        }
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE; // 告诉 ViewPager，每个位置的视图都是新的，需要重新创建
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The page key is the view itself, so matching by identity is enough.
            return view == object;
        }
    }

}
