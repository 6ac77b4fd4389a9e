/*
 * A bottom-anchored dialog that stacks caller-supplied text buttons above a cancel view. The
 * layout is inflated in the constructor, so addButton can be called before the dialog is shown.
 * onCreate later sets that view as content, pins the window to the bottom at full width and wires
 * cancel. Each added button runs its listener and then dismisses the dialog, and a divider is
 * inserted between consecutive buttons.
 */
package com.zenbefen.kanxiuzhou.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbefen.kanxiuzhou.mine.R;
import com.zenbefen.kanxiuzhou.util.DisplayUtils;

public class MineBottomDialog extends Dialog {

    private View dialogView;
    private LinearLayout button_ll;
    private TextView cancel_tv;
    private Context mContext;
    /**
     * Turns false after the first addButton call, so dividers only go between buttons: three
     * buttons give two lines.
     */
    private boolean isFirstAdd = true;

    public MineBottomDialog(Context context) {
        super(context, R.style.MineCustomDialog);
        mContext = context;
        // Inflating here rather than in onCreate means button_ll already exists when callers add
        // buttons right after construction.
        initView();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(dialogView);
        setCanceledOnTouchOutside(true);//外部点击取消
        //设置window属性
        Window window = getWindow();
        // getWindow can return null, so gravity and full-width layout are applied only when a
        // window exists.
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        setListeners();
    }

    /**
     * 添加Button
     */
    public void addButton(String buttonText, final View.OnClickListener listener) {
        if (!isFirstAdd) {//不是第一次添加的，在添加一个之前，添加一条横线
            View lineView = new View(mContext);
            // The divider is 1 dp tall, converted to pixels for the current screen density.
            lineView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.dip2px(mContext, 1)));
            lineView.setBackgroundResource(R.color.mine_custom_dialog_line);
            button_ll.addView(lineView);
        }
        TextView textView = new TextView(mContext);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textView.setLayoutParams(layoutParams);
        // Vertical padding of 15 dp on each side sets the touch height of every button.
        textView.setPadding(0, DisplayUtils.dip2px(mContext, 15), 0, DisplayUtils.dip2px(mContext, 15));
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The caller's listener runs first and the dialog closes after it, so every button
                // dismisses once its action has run.
                listener.onClick(v);
                dismiss();
            }
        });
        textView.setText(buttonText);//按钮显示的文本
        textView.setTextColor(Color.parseColor("#52ABFF"));

        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(18f);
        button_ll.addView(textView);
        isFirstAdd = false;
    }

    private void setListeners() {
        // Cancel only dismisses; no button listener is called.
        cancel_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    private void initView() {
        dialogView = LayoutInflater.from(mContext).inflate(R.layout.mine_dialog_update_avatar, null);
        button_ll = dialogView.findViewById(R.id.button_ll);
        cancel_tv = dialogView.findViewById(R.id.cancel_tv);
    }
}
