/*
 * Shows a paged list fetched through DataCenter.getMixListData, with an optional link-share menu
 * and an optional edit mode for deleting checked items. Every intent extra is copied into mParam,
 * which is sent unchanged with each list and delete request, while a few extras also switch on
 * sharing, editing and a fixed title. The list view asks for data through its refresh and
 * load-more callbacks, and DataCenter results are posted to mHandler before the list or title is
 * touched. mPage tracks the last page loaded: refresh resets it, loadMore advances it and rolls it
 * back on failure, and failures go through checkReLogin.
 */
package com.zenbefen.kanxiuzhou.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.getui.gs.sdk.GsManager;
import com.zenbefen.kanxiuzhou.framework.DataCenter;
import com.zenbefen.kanxiuzhou.listener.IMixListRecyclerViewCallback;
import com.zenbefen.kanxiuzhou.mixlist.R;
import com.zenbefen.kanxiuzhou.model.BaseModel;
import com.zenbefen.kanxiuzhou.util.GsUtil;
import com.zenbefen.kanxiuzhou.util.UserInfoUtil;
import com.zenbefen.kanxiuzhou.view.CustomActionBar;
import com.zenbefen.kanxiuzhou.view.CustomDialog;
import com.zenbefen.kanxiuzhou.view.MixListRecyclerView;
import com.zenbefen.kanxiuzhou.view.ShareDialog;

import java.util.ArrayList;
import java.util.HashMap;

public class MixListActivity extends BaseActivity {

    /**
     * Receives pull-to-refresh and load-more requests through the callback set in setListeners,
     * and holds edit mode and the checked items.
     */
    MixListRecyclerView mMixListRecyclerView;
    private CustomActionBar mActionBar;
    /**
     * Number of the last page loaded. refresh always asks for page 1 and loadMore asks for this
     * value plus one.
     */
    private int mPage = 1;
    /**
     * Every extra from the launching intent, read as strings, passed to DataCenter with each fetch
     * and delete.
     */
    HashMap<String, String> mParam = new HashMap<>();
    /**
     * Created with the activity on the main thread, so posting DataCenter callbacks through it
     * runs list and title updates there, whatever thread DataCenter calls back on.
     */
    Handler mHandler = new Handler();
    private boolean mShareable;
    private String mShareThumb;
    private String mShareUrl;
    private String mShareTitle;
    /**
     * True only when the enableEditMode extra is exactly "1". It decides whether the manage button
     * exists at all.
     */
    private boolean mEnableEditMode;
    /**
     * Current state of the manage toggle. It starts false, so the edit bar starts hidden.
     */
    private boolean mIsEditMode;
    /**
     * Null when the extra is missing, and refresh then takes the title from the first list item.
     */
    private String mActionBarTitle;
    private LinearLayout mLlEdit;
    private TextView mTvCheckAll;
    private TextView mTvDelete;
    private String mShareContent;
    private String mShareDescription;

    /**
     * The order matters: extras must be read before initActionBar checks the share and edit flags,
     * and views must be bound before the action bar and listeners use them. The first fetch runs
     * last, once the callbacks are in place.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mix_list_activity_main);
        getBundleData();
        initView();
        initActionBar();
        setListeners();
        refresh();
    }

    private void initActionBar() {
        mActionBar.setBackVisibility(View.VISIBLE);
        mActionBar.setTitle(mActionBarTitle);
        if (mShareable) {
            mActionBar.setMoreVisibility(View.VISIBLE);
            mActionBar.setMoreClickListener(view -> showShareDialog());
        }
        if (mEnableEditMode) {
            mActionBar.setManageVisibility(View.VISIBLE);
            mActionBar.setManageText("管理");
            // Each press flips edit mode. The label, the list's check mode and the bottom bar with
            // select-all and delete all switch together so they never disagree.
            mActionBar.setManageClickListener(view -> {
                if (mIsEditMode) {
                    mIsEditMode = false;
                    mActionBar.setManageText("管理");
                    mMixListRecyclerView.setEnableEditMode(false);
                    mLlEdit.setVisibility(View.GONE);
                } else {
                    mIsEditMode = true;
                    mActionBar.setManageText("完成");
                    mMixListRecyclerView.setEnableEditMode(true);
                    mLlEdit.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    /**
     * Builds a link share from the share extras. These are empty strings when the extra is
     * missing, or null when the intent had no extras. The dialog's extra function row is hidden
     * here.
     */
    private void showShareDialog() {
        Bundle dialogParam = new Bundle();
        dialogParam.putString("shareType", "shareTypeLink");
        dialogParam.putString("shareUrl", mShareUrl);
        dialogParam.putString("shareTitle", mShareTitle);
        dialogParam.putString("shareThumb", mShareThumb);
        dialogParam.putString("shareContent", mShareContent);
        dialogParam.putString("shareDescription", mShareDescription);
        ShareDialog dialog = new ShareDialog(this, dialogParam);
        dialog.setFunctionVisible(false);
        dialog.show();
    }

    /**
     * Reloads from page 1. On success the page counter is reset only once the data arrives, so a
     * failed refresh leaves the earlier paging untouched.
     */
    private void refresh() {
        DataCenter.getMixListData(mParam, 1, new DataCenter.DataCallback<ArrayList<BaseModel>>() {
            @Override
            public void onSuccess(final ArrayList<BaseModel> data) {
                mHandler.post(() -> {
                    // Resetting here makes the next loadMore request page 2.
                    mPage = 1;
                    // An empty result or a given actionBarTitle leaves the title unchanged.
                    // Otherwise the title comes from the first item's column name.
                    if (data.size() != 0 && TextUtils.isEmpty(mActionBarTitle)) {
                        mActionBar.setTitle(data.get(0).getColumnName());
                    }
                    // Hands the new data to the list with a success flag. The failure path passes
                    // null with false so the list can stop its refresh indicator.
                    mMixListRecyclerView.finishRefresh(data, true);
                });
            }

            @Override
            public void onFailure(final String msg) {
                mHandler.post(() -> {
                    mMixListRecyclerView.finishRefresh(null, false);
                    checkReLogin(msg);
                });
            }
        });
    }

    /**
     * Requests the next page. For example, with mPage at 3 it asks for page 4; if that fails,
     * mPage drops back to 3, so the next attempt asks for page 4 again instead of skipping it.
     */
    private void loadMore() {
        // Advanced before the request so the page number sent and the stored value match.
        ++mPage;
        DataCenter.getMixListData(mParam, mPage, new DataCenter.DataCallback<ArrayList<BaseModel>>() {
            @Override
            public void onSuccess(final ArrayList<BaseModel> data) {
                mHandler.post(() -> mMixListRecyclerView.finishLoadMore(data, true));
            }

            @Override
            public void onFailure(final String msg) {
                mHandler.post(() -> {
                    mMixListRecyclerView.finishLoadMore(null, false);
                    mPage--;
                    checkReLogin(msg);
                });
            }
        });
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
        mTvCheckAll.setOnClickListener(view -> mMixListRecyclerView.checkedAll());
        mTvDelete.setOnClickListener(view -> {
            ArrayList<BaseModel> list = mMixListRecyclerView.getCheckedList();
            // With nothing checked the delete button does nothing; otherwise a confirm dialog
            // shows the count of checked items.
            if (list.size() > 0) {
                CustomDialog dialog = new CustomDialog(this);
                // Only the confirm button sends the checked items and mParam to
                // DataCenter.removeData. The cancel button just closes the dialog.
                dialog.setParams("", "确认删除" + list.size() + "条数据？", "取消", view1 -> dialog.dismiss(), "确定", view1 -> DataCenter.removeData(mParam, list, new DataCenter.DataCallback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean data) {
                        mHandler.post(() -> {
                            // Rows are dropped from the list only after the server reports
                            // success, so a failed delete leaves them checked.
                            mMixListRecyclerView.removeCheckedData();
                            dialog.dismiss();
                            // An uncollect event with code A0024 is sent only when the list's
                            // dataType extra is "dataTypeCollect".
                            if ("dataTypeCollect".equals(mParam.get("dataType"))) {
                                HashMap<String, String> event = new HashMap<>();
                                event.put("EventCode", "A0024");
                                event.put("EventName", "取消收藏");
                                event.put("PageType", "新闻详情页");
                                event.put("EventObjectType", "C01");
                                GsManager.getInstance().onEvent("A0024", GsUtil.getJSONObject(event));
                            }
                        });
                    }

                    @Override
                    public void onFailure(String msg) {
                        mHandler.post(() -> {
                            // For the "29999" code this finishes the activity before the dialog is
                            // dismissed.
                            checkReLogin(msg);
                            dialog.dismiss();
                        });
                    }
                }));
                dialog.show();
            }
        });
    }

    private void getBundleData() {
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            // Every extra is copied whatever its key, including the share and title keys read
            // below.
            for (String key : bundle.keySet()) {
                mParam.put(key, bundle.getString(key));
            }
            // Sharing is on only for the exact string "1"; a missing key turns it off.
            mShareable = "1".equals(bundle.getString("shareable"));
            mShareTitle = bundle.getString("shareTitle", "");
            mShareUrl = bundle.getString("shareUrl", "");
            mShareThumb = bundle.getString("shareThumb", "");
            mShareContent = bundle.getString("shareContent", "");
            mShareDescription = bundle.getString("shareDescription", "");
            mActionBarTitle = bundle.getString("actionBarTitle");
            mEnableEditMode = "1".equals(bundle.getString("enableEditMode", "0"));
        }
    }

    /**
     * 检查错误码 重新登录
     *
     * @param msg 错误信息
     */
    final void checkReLogin(String msg) {
        // Only an exact match on the message string triggers the logout path: stored user info is
        // removed and this screen closes. Any other message is shown as a toast unchanged.
        if ("29999".equals(msg)) {
            ToastUtils.showShort("登录过期，请重新登录");
            UserInfoUtil.removeUserInfo();
            finish();
        } else {
            ToastUtils.showShort(msg);
        }
    }

    private void initView() {
        mMixListRecyclerView = findViewById(R.id.mix_list_recycler_view);
        mActionBar = findViewById(R.id.action_bar);
        mLlEdit = findViewById(R.id.ll_edit);
        mTvCheckAll = findViewById(R.id.tv_check_all);
        mTvDelete = findViewById(R.id.tv_delete);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null checks cover a lifecycle call arriving before initView has bound the list; each
        // call is forwarded to it.
        if (mMixListRecyclerView != null) {
            mMixListRecyclerView.onDestroy();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mMixListRecyclerView != null) {
            mMixListRecyclerView.onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mMixListRecyclerView != null) {
            mMixListRecyclerView.onResume();
        }
    }
}
