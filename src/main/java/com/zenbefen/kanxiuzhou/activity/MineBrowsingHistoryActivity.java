/*
 * Shows the user's browsing history from the local database in a list, one page at a time.
 * onCreate shows a spinner and loads page 1 straight away. Load-more stays off until that page has
 * rows, and after that each pull fetches the next page and appends it. Pull-to-refresh is never
 * turned on.
 */
package com.zenbefen.kanxiuzhou.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenbefen.kanxiuzhou.adapter.MixListRecyclerAdapter;
import com.zenbefen.kanxiuzhou.mine.R;
import com.zenbefen.kanxiuzhou.model.BaseModel;
import com.zenbefen.kanxiuzhou.util.DatabaseUtil;
import com.zenbefen.kanxiuzhou.view.CustomActionBar;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;

/**
 * 观看记录页面
 */
public class MineBrowsingHistoryActivity extends BaseActivity {

    private RecyclerView mRecyclerView;
    private SmartRefreshLayout mSmartRefreshLayout;
    private ImageView mIvNoData;
    private FrameLayout mFlLoading;
    private ImageView mIvLoading;
    private CustomActionBar mActionBar;

    private MixListRecyclerAdapter mAdapter;

    private ArrayList<BaseModel> mDataList = new ArrayList<>();
    /**
     * Last page fetched. loadMore raises it before querying, and setData resets it to 1.
     */
    private int mPage = 1;

    @Override
    protected void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.mine_activity_browsing_history);

        initView();

        initActionBar();

        initAdapter();

        setListener();

        initLoadingAnim(LayoutInflater.from(this));

        // Both gestures start off; refresh turns load-more on only when page 1 has rows.
        mSmartRefreshLayout.setEnableLoadMore(false);
        mSmartRefreshLayout.setEnableRefresh(false);

        showLoadingAnim();
        refresh();
    }

    private void setListener() {
        mSmartRefreshLayout.setOnLoadMoreListener(refreshLayout -> loadMore());
    }

    private void refresh() {
        ArrayList<BaseModel> list = DatabaseUtil.getBrowsingHistory(this, 1);

        // The adapter's onRefresh runs before any new data arrives, even when the history is
        // empty.
        mAdapter.onRefresh();

        // An empty history shows the no-data image, stops the spinner and leaves load-more off.
        if (list.size() == 0) {
            mIvNoData.setVisibility(View.VISIBLE);
            stopLoadingAnim();
            return;
        }

        setData(list);

        mSmartRefreshLayout.setEnableLoadMore(true);
        mIvNoData.setVisibility(View.GONE);
        stopLoadingAnim();
    }

    private void loadMore() {
        mPage++;

        ArrayList<BaseModel> list = DatabaseUtil.getBrowsingHistory(this, mPage);

        // An empty page ends paging by switching the footer to its no-more-data state.
        if (list.size() == 0) {
            mSmartRefreshLayout.finishLoadMoreWithNoMoreData();
            return;
        }

        addData(list);
        mSmartRefreshLayout.finishLoadMore(true);
    }

    private void setData(ArrayList<BaseModel> list) {
        mDataList.clear();
        // Resets paging so the next loadMore asks for page 2.
        mPage = 1;
        mDataList.addAll(list);
        mAdapter.notifyDataSetChanged();
    }

    private void addData(ArrayList<BaseModel> list) {
        mDataList.addAll(list);
        mAdapter.notifyDataSetChanged();
    }

    private void initLoadingAnim(LayoutInflater inflater) {
        // attachToRoot is true, so the returned view is mFlLoading itself, and the spinner image
        // is found inside it. This must run before showLoadingAnim, which uses mIvLoading.
        View loadingFramelayout = inflater.inflate(R.layout.mine_layout_loading, mFlLoading, true);

        mIvLoading = loadingFramelayout.findViewById(R.id.iv_loading);
    }

    private void showLoadingAnim() {
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.mine_anim_rotate);
        LinearInterpolator interpolator = new LinearInterpolator();

        // The linear interpolator keeps the rotation at a steady speed.
        anim.setInterpolator(interpolator);

        mIvLoading.startAnimation(anim);

        mFlLoading.setVisibility(View.VISIBLE);
    }

    private void stopLoadingAnim() {
        // Skips the stop when the loading views were never found.
        if (mIvLoading == null || mFlLoading == null) {
            return;
        }

        mIvLoading.clearAnimation();
        mFlLoading.setVisibility(View.GONE);
    }

    private void initActionBar() {
        mActionBar.setBackVisibility(View.VISIBLE);
        mActionBar.setTitle(getString(R.string.mine_history));
    }

    private void initAdapter() {
        mAdapter = new MixListRecyclerAdapter(this, mDataList);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(mAdapter);
    }

    private void initView() {
        mRecyclerView = findViewById(R.id.recycler_view);
        mSmartRefreshLayout = findViewById(R.id.smart_refresh_layout);
        mIvNoData = findViewById(R.id.iv_no_data);
        mFlLoading = findViewById(R.id.fl_loading);
        mActionBar = findViewById(R.id.action_bar);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (mAdapter != null) {
            mAdapter.onDestroy();
        }
    }

}
