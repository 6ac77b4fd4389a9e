/*
 * Interaction list screen: a title from the arguments on the action bar and a paged mixed list
 * below it. The list asks for data through its callback, refresh loads page 1 and loadMore the
 * next page from DataCenter, and each result is posted to the handler before being handed back to
 * the list. mPage holds the last page requested, and pause, resume and destroy are forwarded to
 * the list.
 */
package com.zenbefen.kanxiuzhou.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.zenbefen.kanxiuzhou.framework.DataCenter;
import com.zenbefen.kanxiuzhou.interaction.R;
import com.zenbefen.kanxiuzhou.listener.IMixListRecyclerViewCallback;
import com.zenbefen.kanxiuzhou.model.BaseModel;
import com.zenbefen.kanxiuzhou.view.CustomActionBar;
import com.zenbefen.kanxiuzhou.view.MixListRecyclerView;

import java.util.ArrayList;

/**
 * @Description: 互动Fragment
 */
public class InteractionFragment extends Fragment {
    private String mActionBarTitle; // ActionBar标题

    private CustomActionBar mActionBar;
    private MixListRecyclerView mMixListRecyclerView;

    /**
     * Last page requested; loadMore raises it before requesting and lowers it again on failure.
     */
    private int mPage = 1;

    private Handler mHandler = new Handler();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.interaction_fragment_main, container, false);
        // Arguments are read before initActionBar, which shows the title; with no arguments the
        // title stays null.
        getBundleData();
        initView(view);
        initActionBar();
        setListeners();
        // First load, started after setListeners so the list's callback is already in place.
        mMixListRecyclerView.refresh();
        return view;
    }

    private void initActionBar() {
        mActionBar.setTitle(mActionBarTitle);
    }

    private void getBundleData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            mActionBarTitle = bundle.getString("actionBarTitle");
        }
    }

    private void setListeners() {
        mMixListRecyclerView.setCallback(new IMixListRecyclerViewCallback() {
            @Override
            public void onRefresh() {
                refresh();
            }

            @Override
            public void onLoadMore() {
                loadMore();
            }
        });
    }

    private void refresh() {
        // Always page 1; mPage is reset only when that succeeds, so a failed refresh leaves paging
        // where it was.
        DataCenter.getInteractionData(1, new DataCenter.DataCallback<ArrayList<BaseModel>>() {
            @Override
            public void onSuccess(ArrayList<BaseModel> data) {
                mHandler.post(() -> {
                    // 刷新后从第一页重新分页
                    mPage = 1;
                    mMixListRecyclerView.finishRefresh(data, true);
                });
            }

            @Override
            public void onFailure(String msg) {
                mHandler.post(() -> mMixListRecyclerView.finishRefresh(null, false));
            }
        });
    }

    private void loadMore() {
        // Pre-increment: with mPage at 1 this requests page 2 and leaves mPage at 2.
        DataCenter.getInteractionData(++mPage, new DataCenter.DataCallback<ArrayList<BaseModel>>() {
            @Override
            public void onSuccess(ArrayList<BaseModel> data) {
                mHandler.post(() -> mMixListRecyclerView.finishLoadMore(data, true));
            }

            @Override
            public void onFailure(String msg) {
                mHandler.post(() -> {
                    mMixListRecyclerView.finishLoadMore(null, false);
                    // Undoes the increment so the next loadMore asks for the same page again, e.g.
                    // back from 2 to 1, then page 2 is requested again.
                    --mPage;
                });
            }
        });
    }

    private void initView(View view) {
        mActionBar = view.findViewById(R.id.action_bar);
        mMixListRecyclerView = view.findViewById(R.id.mix_list_recycler_view);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mMixListRecyclerView.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        mMixListRecyclerView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        mMixListRecyclerView.onResume();
    }
}
