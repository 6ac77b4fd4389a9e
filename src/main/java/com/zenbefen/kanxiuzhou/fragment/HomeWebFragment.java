/*
 * Web page fragment whose URL comes from the "url" argument and is loaded on the first resume
 * through LazyLoadFragment, while later resumes leave the page as it is. Pause and resume are
 * forwarded to the web view.
 */
package com.zenbefen.kanxiuzhou.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenbefen.kanxiuzhou.home.R;
import com.zenbefen.kanxiuzhou.view.HomeNestedScrollWebView;

public class HomeWebFragment extends LazyLoadFragment {
    private HomeNestedScrollWebView mWebView;

    private String mUrl;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.home_web_fragment, container, false);
        initView(view);
        return view;
    }

    @Override
    protected void executeInFirstVisible() {
        getBundleData();
        loadUrl();
    }

    @Override
    protected void executeInVisible() {
    }

    private void loadUrl() {
        mWebView.loadUrl(mUrl);
    }

    private void getBundleData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            mUrl = bundle.getString("url");
        }
    }

    private void initView(View view) {
        mWebView = view.findViewById(R.id.web_view);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The web view is assigned in onCreateView; the check covers a call when no view was
        // created.
        if (mWebView != null) {
            mWebView.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mWebView != null) {
            mWebView.onResume();
        }
    }
}
