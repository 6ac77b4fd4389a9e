/*
 * Hosts one fragment, picked by InnerUrlUtils.getFragment from the innerUrl extra, under a custom
 * action bar titled from the actionBarTitle extra with its back button shown.
 */
package com.zenbefen.kanxiuzhou.activity;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;

import com.zenbefen.kanxiuzhou.app.R;
import com.zenbefen.kanxiuzhou.util.InnerUrlUtils;
import com.zenbefen.kanxiuzhou.view.CustomActionBar;

public class PowerfulActivity extends AppCompatActivity {

    private CustomActionBar mActionBar;
    private String mInnerUrl;
    private String mTitle;
    /**
     * Begun when the activity is constructed and committed at most once, by setFragment. On a
     * restored instance it is never committed.
     */
    private FragmentTransaction mTransaction = getSupportFragmentManager().beginTransaction();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_powerful);
        initView();
        getBundleData();
        initActionBar();
        // 重建时系统已恢复之前的 Fragment，不再添加
        if (savedInstanceState == null) {
            setFragment();
        }
    }

    private void setFragment() {
        mTransaction.add(R.id.fl_fragment_container, InnerUrlUtils.getFragment(mInnerUrl));
        mTransaction.commit();
    }

    /**
     * Without extras both fields stay null, so the title and the fragment lookup get null rather
     * than empty strings.
     */
    private void getBundleData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mInnerUrl = bundle.getString("innerUrl", "");
            mTitle = bundle.getString("actionBarTitle", "");
        }
    }

    private void initActionBar() {
        mActionBar.setTitle(mTitle);
        mActionBar.setBackVisibility(View.VISIBLE);
    }

    private void initView() {
        mActionBar = findViewById(com.zenbefen.kanxiuzhou.R.id.action_bar);
    }
}
