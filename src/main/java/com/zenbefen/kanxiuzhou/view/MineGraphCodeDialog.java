/*
 * A dialog that shows an image captcha fetched through DataCenter and hands the typed text to a
 * listener. The view is inflated in the constructor and click handlers are attached in onCreate.
 * Because super.show() runs onCreate on first display, the handlers exist by the time show()
 * simulates a tap on the image, which starts the first fetch. Tapping the image again fetches a
 * new one. Confirm forwards the entered text and dismisses, while cancel dismisses without calling
 * back.
 */
package com.zenbefen.kanxiuzhou.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.zenbefen.kanxiuzhou.framework.DataCenter;
import com.zenbefen.kanxiuzhou.global.ConfigInfo;
import com.zenbefen.kanxiuzhou.mine.R;

/**
 * 图形验证码dialog
 */
public class MineGraphCodeDialog extends Dialog {

    private Context mContext;
    private EditText mEtGraphCode;
    private ImageView mIvGraphCode;
    private TextView mTvCancel;
    private TextView mTvConfirm;
    private View mView;
    private OnConfirmListener mOnConfirmListener;

    public MineGraphCodeDialog(Context context) {
        super(context, R.style.MineCustomDialog);
        mContext = context;
        initView();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(mView);
        setCanceledOnTouchOutside(false); //外部点击不消失
        setListener();
    }

    @Override
    public void show() {
        super.show();
        //加载图形验证码
        mIvGraphCode.performClick();
        //拉起输入法
        mEtGraphCode.requestFocus();
        // Focus is requested first so the soft keyboard opens for the captcha field.
        KeyboardUtils.showSoftInput();
    }

    /**
     * 输入验证码成功回传结果
     */
    public interface OnConfirmListener {
        /**
         * Receives the raw field text, which may be empty; it is called before the dialog
         * dismisses.
         */
        void onConfirm(String graphCode);
    }

    public void setOnConfirmListener(OnConfirmListener listener) {
        // Only one listener is kept and a later call replaces it; with none set, confirm just
        // closes the dialog.
        this.mOnConfirmListener = listener;
    }

    private void initView(){
        mView = LayoutInflater.from(mContext).inflate(R.layout.mine_dialog_graph_code, null);
        mEtGraphCode = mView.findViewById(R.id.et_graph_code);
        mIvGraphCode = mView.findViewById(R.id.iv_graph_code);
        mTvCancel = mView.findViewById(R.id.tv_cancel);
        mTvConfirm = mView.findViewById(R.id.tv_confirm);
    }

    private void setListener(){
        mIvGraphCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getGraphCode();
            }
        });
        mTvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        mTvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is passed on as typed, with no trimming or emptiness check.
                String graphCode = mEtGraphCode.getText().toString();
                if(mOnConfirmListener != null){
                    mOnConfirmListener.onConfirm(graphCode);
                }
                dismiss();
            }
        });
    }

    /**
     * 获取图形验证码
     */
    private void getGraphCode() {
        // The fetch is keyed by ConfigInfo.uuid. On success the Glide load is posted to the UI
        // thread, so the image view is only touched there whichever thread delivers the bitmap.
        DataCenter.getGraphCode(ConfigInfo.uuid, new DataCenter.DataCallback<Bitmap>() {
            @Override
            public void onSuccess(final Bitmap result) {
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Glide.with(mContext).load(result).into(mIvGraphCode);
                    }
                });
            }

            @Override
            public void onFailure(String errorMessage) {
                // On failure the message appears as a short toast, and any previously loaded image
                // stays in place.
                ToastUtils.showShort(errorMessage);
            }
        });
    }

}
