/*
 * Bottom dialog with a slider for web text size. On creation it reads the saved TextZoom
 * percentage from the disk cache and converts it to a slider grade. Each slider change is
 * converted from a font size back to a TextZoom percentage and passed to the optional listener.
 */
package com.zenbefen.kanxiuzhou.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.CacheDiskStaticUtils;
import com.zenbefen.kanxiuzhou.share.R;
import com.ljx.view.FontResizeView;

/**
 * @desc 分享面板字号调整弹窗
 */
public class ShareFontResizeDialog extends Dialog {
    private View mView;
    private Context mContext;
    private FontResizeView mFontResizeView;
    private OnFontSizeChangeListener mListener;


    public ShareFontResizeDialog(@NonNull Context context) {
        super(context, R.style.ShareDialog);
        mContext = context;
        initView();
        // initFontSize needs the slider that initView looks up, so this order is fixed.
        initFontSize();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(mView);
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
        setListeners();
    }

    public void setOnFontSizeChangListener(OnFontSizeChangeListener listener) {
        mListener = listener;
    }

    /**
     * 设置监听事件
     */
    private void setListeners() {
        // The listener is read at each change, so one set after show() still receives updates.
        mFontResizeView.setOnFontChangeListener(fontSize -> {
            if (mListener != null) {
                mListener.onFontSizeChanged(fontSizeToTextZoom(fontSize));
            }
        });
    }

    /**
     * 初始化字体大小
     */
    private void initFontSize() {
        // The value is stored as a string; with nothing cached it is 125, which maps to grade 2.
        int textZoom = Integer.parseInt(CacheDiskStaticUtils.getString("TextZoom", "125"));
        mFontResizeView.setSliderGrade(textZoomToSliderGrade(textZoom));
    }

    /**
     * 初始化视图
     */
    private void initView() {
        mView = LayoutInflater.from(mContext).inflate(R.layout.share_dialog_resize_font, null);
        mFontResizeView = mView.findViewById(R.id.font_resize_view);
    }

    /**
     * 字号转网页字体缩放比例
     */
    private int fontSizeToTextZoom(float fontSize) {
        // Fractional sizes are truncated first, so 16.7 becomes 16 and yields 130; any size other
        // than the even steps from 14 to 22, such as 12 or 15, yields 120.
        switch ((int) fontSize) {
            case 14:
                return 125;
            case 16:
                return 130;
            case 18:
                return 135;
            case 20:
                return 140;
            case 22:
                return 145;
            default:
                return 120;
        }
    }

    /**
     * 缩放比例转字号档位
     */
    private int textZoomToSliderGrade(int textZoom) {
        // Inverse of the zoom table in steps of 5, from 120 (grade 1) to 145 (grade 6); any other
        // value falls back to grade 2, the same grade as 125.
        switch (textZoom) {
            case 120:
                return 1;
            case 125:
                return 2;
            case 130:
                return 3;
            case 135:
                return 4;
            case 140:
                return 5;
            case 145:
                return 6;
            default:
                return 2;
        }
    }

    /**
     * Receives the TextZoom percentage, not the raw font size.
     */
    public interface OnFontSizeChangeListener {
        void onFontSizeChanged(int textZoom);
    }
}
