/*
 * Shows a maintenance notice taken from the launching intent. Both the exit text and the action
 * bar back button exit the whole app instead of returning to a previous page.
 */
package com.zenbefen.kanxiuzhou.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.AppUtils;
import com.zenbefen.kanxiuzhou.app.R;
import com.zenbefen.kanxiuzhou.view.CustomActionBar;

/**
 * 系统维护中
 */
public class MaintenanceActivity extends BaseActivity {
    private CustomActionBar mActionBar;

    private TextView mTvExit;

    private TextView mTvTips;

    private String mTips;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maintenance);
        getBundleData();
        initView();
        // setData must come after initView, which assigns mTvTips.
        setData();
        initActionBar();
        setListeners();
    }

    private void setData() {
        mTvTips.setText(mTips);
    }

    private void setListeners() {
        mTvExit.setOnClickListener(view -> AppUtils.exitApp());
    }

    private void getBundleData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // The default applies only when extras exist but lack the key; with no extras mTips
            // stays null and the tips view shows empty text.
            mTips = bundle.getString("maintenanceTips", getString(R.string.system_maintenance));
        }
    }

    private void initActionBar() {
        mActionBar.setTitle("系统维护中");
        mActionBar.setBackVisibility(View.VISIBLE);
        mActionBar.setBackClickListener(view -> AppUtils.exitApp());
    }

    private void initView() {
        mActionBar = findViewById(com.zenbefen.kanxiuzhou.R.id.action_bar);
        mTvExit = findViewById(R.id.tv_exit);
        mTvTips = findViewById(R.id.tv_tips);
    }
}
