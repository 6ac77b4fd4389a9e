/*
 * Builds a small text-input dialog from the mine_dialog_input layout and routes both button taps
 * to listeners supplied by the caller. Each listener gets the tapped view, the text field and the
 * dialog. Reading the input and closing the dialog are left to the caller.
 */
package com.zenbefen.kanxiuzhou.util;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.blankj.utilcode.util.KeyboardUtils;
import com.zenbefen.kanxiuzhou.mine.R;

public class MineDialogUtils {

    public static void showMessageDialog() {

    }



    /**
     * Fills the title, hint and button labels from the arguments. Neither button closes the dialog
     * by itself.
     */
    public static void showInputDialog(Context context, String title, String hint, String leftText, String rightText, OnClickListener leftButtonClickListener, OnClickListener rightButtonClickListener) {
        View view = LayoutInflater.from(context).inflate(R.layout.mine_dialog_input, null);
        Dialog dialog = new Dialog(context, R.style.MineCustomDialog);
        dialog.setContentView(view);
        TextView titleView = view.findViewById(R.id.title_tv);
        EditText input_et = view.findViewById(R.id.input_et);
        TextView leftButton = view.findViewById(R.id.left_button_tv);
        TextView rightButton = view.findViewById(R.id.right_button_tv);
        titleView.setText(title);
        input_et.setHint(hint);
        leftButton.setText(leftText);
        rightButton.setText(rightText);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                leftButtonClickListener.onClick(v, input_et, dialog);
            }
        });
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rightButtonClickListener.onClick(v, input_et, dialog);
            }
        });
        dialog.show();
        // Focus and the soft keyboard are requested 300 ms after show, so the request runs once
        // the newly shown dialog window is in place.
        input_et.postDelayed(new Runnable() {
            @Override
            public void run() {
                input_et.requestFocus();
                KeyboardUtils.showSoftInput();
            }
        }, 300);

    }


    /**
     * Shared by both buttons: et gives access to the typed text, and dialog lets the handler
     * dismiss it.
     */
    public interface OnClickListener {
        void onClick(View view, EditText et, Dialog dialog);
    }
}
