/*
 * Shows the service page: a titled list fetched in one request from DataCenter.getServiceData
 * using the "id" argument, with pull-to-refresh but no paging. The first request starts in
 * onCreateView behind the loading view. Each reply is posted to mHandler and switches between the
 * loading, failed, no-data and list views. Tapping the failed view retries through the same
 * refresh path. Resume and pause start and end a time-on-page analytics event.
 */
package com.zenbefen.kanxiuzhou.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.getui.gs.sdk.GsManager;
import com.zenbefen.kanxiuzhou.adapter.MixListRecyclerAdapter;
import com.zenbefen.kanxiuzhou.framework.DataCenter;
import com.zenbefen.kanxiuzhou.model.BaseModel;
import com.zenbefen.kanxiuzhou.serve.R;
import com.zenbefen.kanxiuzhou.util.GsUtil;
import com.zenbefen.kanxiuzhou.view.CustomActionBar;
import com.zenbefen.kanxiuzhou.view.CustomSmartRefreshView;
import com.zenbefen.kanxiuzhou.view.LoadFailedView;
import com.zenbefen.kanxiuzhou.view.LoadingView;
import com.zenbefen.kanxiuzhou.view.NoDataView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 服务
 */
public class ServeFragment extends Fragment {

    private Context mContext;

    private CustomActionBar mActionBar;

    private LoadFailedView mLoadFailedView;
    private LoadingView mLoadingView;
    private NoDataView mNoData;
    private CustomSmartRefreshView mRefreshView;
    private RecyclerView mRecyclerView;

    /**
     * Changed in place rather than reassigned, because this is the instance handed to the adapter
     * in initAdapter.
     */
    private ArrayList<BaseModel> mDataList = new ArrayList<>();
    private MixListRecyclerAdapter mAdapter;

    /**
     * Sent as-is to getServiceData; it stays null when there are no arguments or no "id" key.
     */
    private String mId;

    private Handler mHandler = new Handler();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Runs before inflation so mId is set by the time refresh is called at the end of this
        // method.
        getBundleData();
        View view = inflater.inflate(R.layout.serve_fragment_main, container, false);
        initView(view);
        initActionBar();
        initAdapter();
        setListeners();
        // The loading view covers only the first load; pull-to-refresh afterwards relies on the
        // refresh header.
        mLoadingView.show();
        refresh();
        return view;
    }

    private void initView(View view) {
        mContext = view.getContext();
        mActionBar = view.findViewById(R.id.action_bar);

        mLoadFailedView = view.findViewById(R.id.load_failed);
        mLoadingView = view.findViewById(R.id.loading);
        mNoData = view.findViewById(R.id.no_data);

        mRefreshView = view.findViewById(R.id.refresh_view);
        // Load-more is turned off because the service data comes back in a single request with no
        // page number.
        mRefreshView.setEnableLoadMore(false);
        mRecyclerView = mRefreshView.getRecyclerView();
    }

    private void initActionBar() {
        mActionBar.setTitle(getString(R.string.service_action_bar_service));
    }

    private void getBundleData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            mId = bundle.getString("id");
        }
    }

    private void setListeners() {
        mRefreshView.setOnRefreshListener(refreshLayout -> refresh());
        // 加载失败后点击重试
        mLoadFailedView.setRefreshListener(v -> {
            mLoadFailedView.hide();
            mLoadingView.show();
            refresh();
        });
    }

    private void initAdapter() {
        mAdapter = new MixListRecyclerAdapter(mContext, mDataList);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mRecyclerView.setAdapter(mAdapter);
    }

    private void refresh() {
        DataCenter.getServiceData(mId, new DataCenter.DataCallback<ArrayList<BaseModel>>() {
            @Override
            public void onSuccess(ArrayList<BaseModel> modelList) {
                mHandler.post(() -> {
                    // Hides every status view first, then chooses between the no-data view and the
                    // list from the size of the result.
                    mAdapter.onRefresh();
                    mRefreshView.finishRefresh(true);
                    mLoadFailedView.hide();
                    mLoadingView.hide();
                    if (modelList.size() == 0) {
                        mNoData.show();
                    } else {
                        mNoData.hide();
                        // A non-empty result replaces the whole list rather than appending, and
                        // notifyDataSetChanged redraws every row.
                        mDataList.clear();
                        mDataList.addAll(modelList);
                        mAdapter.notifyDataSetChanged();
                    }
                });
            }

            @Override
            public void onFailure(String msg) {
                mHandler.post(() -> {
                    // The refresh header is told the refresh failed, then the failed view replaces
                    // the loading view; its click handler retries.
                    mRefreshView.finishRefresh(false);
                    mLoadingView.hide();
                    mLoadFailedView.show();
                });
            }
        });
    }

    /**
     * The same event code and labels are sent on begin and end so the analytics SDK can pair them
     * into one time-on-page duration.
     */
    private void gsReadingTime(boolean isBegin) {
        HashMap<String, String> labelMap = new HashMap<>();
        labelMap.put("EventCode", "APS0007");
        labelMap.put("EventName", "服务页停留时长");
        labelMap.put("PageType", "服务");

        if (isBegin) {
            GsManager.getInstance().onBeginEvent("APS0007", GsUtil.getJSONObject(labelMap));
        } else {
            GsManager.getInstance().onEndEvent("APS0007", GsUtil.getJSONObject(labelMap));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        gsReadingTime(true);
    }

    @Override
    public void onPause() {
        super.onPause();
        gsReadingTime(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Guarded because mAdapter is only created in onCreateView, which may not have run before
        // the fragment is destroyed.
        if (mAdapter != null) {
            mAdapter.onDestroy();
        }
    }
}
