/*
 * Shows a two-button dialog in the BaseCustomDialog style. Its content view is inflated in the
 * constructor, so setParams and the button setters work before show(). onCreate, run when the
 * dialog is first created, installs that view and turns off dismissal on outside touches. Neither
 * button dismisses the dialog by itself, so the listeners given to setParams must call dismiss
 * when needed.
 */
package com.zenbefen.kanxiuzhou.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zenbefen.kanxiuzhou.base.R;

public class CustomDialog extends Dialog {

    private Context mContext;
    private View dialogView;

    private TextView title_tv;
    private TextView message_tv;
    private TextView left_button_tv;
    private TextView right_button_tv;

    public CustomDialog(Context context) {
        super(context, R.style.BaseCustomDialog);
        mContext = context;
        initView();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(dialogView);
        // Only outside touches are disabled, so the back key can still cancel the dialog.
        setCanceledOnTouchOutside(false);
    }

    /**
     * setOnClickListener makes a view clickable again, so a later setParams call undoes
     * setRightClickable(false).
     */
    public void setRightClickable(boolean clickable){
        right_button_tv.setClickable(clickable);
    }

    public void setRightText(String rightText){
        right_button_tv.setText(rightText);
    }

    public void setParams(String title, String content,
                          String leftButton, View.OnClickListener onLeftButtonClickListener,
                          String rightButton, View.OnClickListener onRightButtonClickListener){
        title_tv.setText(title);
        message_tv.setText(content);
        left_button_tv.setText(leftButton);
        left_button_tv.setOnClickListener(onLeftButtonClickListener);
        right_button_tv.setText(rightButton);
        right_button_tv.setOnClickListener(onRightButtonClickListener);
    }

    private void initView() {
        // Inflated without a parent so the view can be handed to setContentView in onCreate.
        dialogView = LayoutInflater.from(mContext).inflate(R.layout.base_dialog_custom, null);
        title_tv = dialogView.findViewById(R.id.title_tv);
        message_tv = dialogView.findViewById(R.id.message_tv);
        left_button_tv = dialogView.findViewById(R.id.left_button_tv);
        right_button_tv = dialogView.findViewById(R.id.right_button_tv);
    }

}
