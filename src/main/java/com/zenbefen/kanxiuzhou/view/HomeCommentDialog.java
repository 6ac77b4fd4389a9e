/*
 * Shows a comment box at the bottom of the screen, full width and with the keyboard already up,
 * and hands the typed text to a listener when send is tapped. The view is built in the
 * constructor, so setHint and setSendListener work before show(). onCreate runs on first show,
 * attaches that view and wires the send button. Text reaches the listener untrimmed, and the
 * dialog neither clears the box nor closes after sending.
 */
package com.zenbefen.kanxiuzhou.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.zenbefen.kanxiuzhou.home.R;

/**
 * 底部评论输入框，弹出时带软键盘；内容为空时点发送不做任何事
 */
public class HomeCommentDialog extends Dialog {

    private View mView;
    private EditText mEtComment;
    private TextView mTvSend;
    private OnSendListener mOnSendListener;

    public HomeCommentDialog(Context context) {
        super(context);
        // 在构造时就创建视图，show() 之前调用 setHint 也有效
        mView = LayoutInflater.from(context).inflate(R.layout.home_dialog_comment, null);
        mEtComment = mView.findViewById(R.id.et_comment);
        mTvSend = mView.findViewById(R.id.tv_send);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // This must come before super.onCreate and setContentView, because requesting a window
        // feature after content has been added throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(mView);
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        if (window != null) {
            // Sets a plain white background in place of the theme's dialog frame.
            window.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            // ALWAYS_VISIBLE brings up the keyboard when the window opens, and ADJUST_RESIZE
            // shrinks the window so the box at the bottom stays above the keyboard.
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE
                    | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
        mEtComment.requestFocus();
        mTvSend.setOnClickListener(v -> {
            String content = mEtComment.getText().toString();
            // Input made only of spaces counts as empty; with no listener set, the tap is ignored
            // as well.
            if (TextUtils.isEmpty(content.trim()) || mOnSendListener == null) {
                return;
            }
            mOnSendListener.onSend(content);
        });
    }

    public void setHint(String hint) {
        mEtComment.setHint(hint);
    }

    public void setSendListener(OnSendListener listener) {
        mOnSendListener = listener;
    }

    /**
     * 点击发送时回传输入内容
     */
    public interface OnSendListener {
        void onSend(String content);
    }

}
