/*
 * Shows a non-cancellable agreement dialog whose text ends with two tappable links that open the
 * user agreement and privacy policy pages. The constructor inflates the layout and builds the
 * styled text right away, and onCreate only attaches that view. The two button setters wrap the
 * caller's listener so that the dialog dismisses after it runs.
 */
package com.zenbefen.kanxiuzhou.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zenbefen.kanxiuzhou.app.R;
import com.zenbefen.kanxiuzhou.constant.ActivityName;
import com.zenbefen.kanxiuzhou.util.InnerUrlUtils;

import java.util.HashMap;

public class AgreementDialog extends Dialog {
    private Context mContext;
    private View dialogView;
    private TextView tvLeft;
    private TextView tvRight;
    private TextView tvContent;

    public AgreementDialog(Context context) {
        super(context, R.style.CustomDialog);
        // Together with setCanceledOnTouchOutside(false) in onCreate, neither the back key nor an
        // outside touch closes the dialog; the button wrappers dismiss it.
        this.setCancelable(false);
        this.mContext = context;
        initView();
        initContent();
    }

    private void initContent() {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        // The spans are set on this 13-character tail first: 《用户协议》 covers 0 to 6 and 《隐私政策》
        // covers 7 to 13, skipping 和 at index 6.
        spannableStringBuilder.append("《用户协议》和《隐私政策》");
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(mContext.getResources().getColor(R.color.app_colorTheme));
        ForegroundColorSpan foregroundColorSpan2 = new ForegroundColorSpan(mContext.getResources().getColor(R.color.app_colorTheme));
        spannableStringBuilder.setSpan(foregroundColorSpan, 0, 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.setSpan(foregroundColorSpan2, 7, 13, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Opens the CUSTOM page with type 0. It draws no underline, and because it does not call
        // super, it keeps the theme colour from the ForegroundColorSpan instead of the link
        // colour.
        spannableStringBuilder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                HashMap<String, String> map = new HashMap<>();
                map.put("type", "0");
                InnerUrlUtils.goTo(mContext, InnerUrlUtils.createInnerUrl(ActivityName.CUSTOM, map));
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        }, 0, 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Same as the span above, but with type 1 for the second title.
        spannableStringBuilder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                HashMap<String, String> map = new HashMap<>();
                map.put("type", "1");
                InnerUrlUtils.goTo(mContext, InnerUrlUtils.createInnerUrl(ActivityName.CUSTOM, map));
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        }, 7, 13, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Inserting at 0 shifts all four exclusive spans forward along with the tail. As a result,
        // only the titles after 完整内容请查看 are coloured and clickable, not the ones inside the body
        // text.
        spannableStringBuilder.insert(0, "感谢您使用看秀洲！\n" +
                "根据最新的法律要求，我们更新了《用户协议》和《隐私政策》，特向您说明如下：\n" +
                "1. 为向您提供完整的分享服务，我们会获取您已安装的应用列表；\n" +
                "2. 基于您的明示授权，我们可能会获取您的设备号信息（以保障您账号安全）、读取SD卡中内容（以提供上传头像服务），您有权拒绝或取消授权；\n" +
                "3. 未经您同意，我们不会从第三方处获取、共享或向其提供您的信息；\n" +
                "您点击\"同意\"即表示您同意我们最新的《用户协议》和《隐私政策》。\n" +
                "完整内容请查看");
        tvContent.setText(spannableStringBuilder);
        // A ClickableSpan only receives taps when LinkMovementMethod is set; the transparent
        // highlight hides the pressed-link background.
        tvContent.setMovementMethod(LinkMovementMethod.getInstance());
        tvContent.setHighlightColor(Color.TRANSPARENT);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(dialogView);
        this.setCanceledOnTouchOutside(false);
    }

    public void setOnLeftClickListener(View.OnClickListener listener) {
        // Until a setter is called, a button has no click listener and tapping it does nothing.
        // Once set, the caller's code runs before the dialog is dismissed.
        tvLeft.setOnClickListener(view -> {
            listener.onClick(view);
            dismiss();
        });
    }

    public void setOnRightClickListener(View.OnClickListener listener) {
        tvRight.setOnClickListener(view -> {
            listener.onClick(view);
            dismiss();
        });
    }

    private void initView() {
        // Inflated in the constructor, so the buttons exist before onCreate and the listener
        // setters can be called before show.
        dialogView = LayoutInflater.from(mContext).inflate(R.layout.app_common_dialog_agreement, null);
        tvLeft = dialogView.findViewById(R.id.tv_left);
        tvRight = dialogView.findViewById(R.id.tv_right);
        tvContent = dialogView.findViewById(R.id.tv_content);
    }
}
