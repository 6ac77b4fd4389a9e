/*
 * Shows a text page such as the user agreement or privacy policy, chosen by the "type" extra.
 * initView loads a local HTML shell into the web view. setData then fetches the title and content
 * from DataCenter and, on the main thread, sets the title and passes the content to the page's
 * setContent function. On failure, a retry view runs setData again.
 */
package com.zenbefen.kanxiuzhou.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import androidx.annotation.Nullable;

import com.blankj.utilcode.util.ToastUtils;
import com.zenbefen.kanxiuzhou.framework.DataCenter;
import com.zenbefen.kanxiuzhou.mine.R;
import com.zenbefen.kanxiuzhou.model.AgreementPrivacyModel;
import com.zenbefen.kanxiuzhou.view.CustomActionBar;
import com.zenbefen.kanxiuzhou.view.CustomWebView;
import com.zenbefen.kanxiuzhou.view.LoadFailedView;
import com.zenbefen.kanxiuzhou.view.LoadingView;

import org.json.JSONObject;

/**
 * 用户协议，隐私政策等页面
 */
public class MineCustomActivity extends BaseActivity {

    private CustomActionBar mActionBar;
    private LoadingView mLoadingView;
    private CustomWebView mWebView;
    private LoadFailedView mLoadFailedView;

    private String mType;

    /**
     * Created along with the activity on the main thread, so the Runnables posted from the
     * DataCenter callbacks run on that thread's looper.
     */
    private Handler mHandler = new Handler();

    @Override
    protected void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.mine_activity_custom);

        getBundleData();

        initView();

        initActionBar();

        mLoadingView.show();

        setData();
    }

    private void initActionBar() {
        mActionBar.setBackVisibility(View.VISIBLE);
    }

    private void getBundleData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Defaults to "0" when the key is absent; with no extras at all, mType stays null.
            mType = bundle.getString("type", "0");
        }

    }

    private void setData() {
        DataCenter.getUserAgreementOrPrivacy(mType, new DataCenter.DataCallback<AgreementPrivacyModel>() {
            @Override
            public void onSuccess(AgreementPrivacyModel result) {
                mHandler.post(() -> {
                    mActionBar.setTitle(result.getTitle());

                    //内容作为转义后的JS字符串传入，避免内容中的引号破坏脚本
                    mWebView.loadUrl("javascript:setContent(" + JSONObject.quote(result.getContent()) + ")");

                    mLoadingView.hide();
                });
            }

            @Override
            public void onFailure(String errorMsg) {
                // The toast is shown directly from the callback; only the view changes are posted
                // to the handler.
                ToastUtils.showShort(errorMsg);
                mHandler.post(() -> {
                    mLoadingView.hide();
                    mLoadFailedView.show();
                });
            }
        });
    }

    private void initView() {
        mActionBar = findViewById(R.id.action_bar);
        mLoadingView = findViewById(R.id.loading);
        mWebView = findViewById(R.id.web_view);
        mLoadFailedView = findViewById(R.id.load_failed);
        mLoadFailedView.setRefreshListener(v -> {
            mLoadFailedView.hide();
            mLoadingView.show();
            setData();
        });

        // The shell page is requested here, before setData starts the first fetch.
        mWebView.loadUrl("file:///android_asset/custom.html");
    }

}
