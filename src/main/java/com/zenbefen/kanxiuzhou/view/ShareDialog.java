/*
 * Shows a bottom sheet that shares one link, music, video or poster image to a chosen social
 * platform through the UMeng ShareAction API, and offers extra actions such as copy link, font
 * size and poster creation. The constructor reads all share fields from a Bundle, inflates the
 * views and fills the poster, while onCreate attaches the click handlers. SDK callbacks pass
 * through one UMShareListener that maps each platform to ShareMedia and forwards it to the
 * optional ShareListener. That listener can therefore be set at any time before a share finishes.
 */
package com.zenbefen.kanxiuzhou.view;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.ClipboardUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.zenbefen.kanxiuzhou.constant.ShareMedia;
import com.zenbefen.kanxiuzhou.listener.ShareListener;
import com.zenbefen.kanxiuzhou.share.R;
import com.zenbefen.kanxiuzhou.util.DisplayUtils;
import com.zenbefen.kanxiuzhou.util.QRCodeUtils;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMVideo;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.media.UMusic;

public class ShareDialog extends Dialog {
    private View dialogView;
    private Activity activity;
    private String TAG = "kxz";
    private TextView weChat_tv, moments_tv, qq_tv, weibo_tv, cancel_tv, mTvRefresh, mTvBrowser, mTvDingTalk, mTvFontSize, mTvCopyLink, mTvCreatePoster, mTvSavePoster, mTvPosterTitle;
    private HorizontalScrollView mScrollViewFunction;
    private LinearLayout mLlFunction, mLlPoster;
    private ImageView mIvPosterThumb, mIvPosterQRCode;
    private View.OnClickListener mCopyLinkCallback;
    /**
     * Share fields copied from the constructor Bundle. type selects the media branch in shareTo,
     * dataUrl is the music or video source while url is the link, and mPostThumbURL feeds only the
     * poster image.
     */
    private String type, url, description, title, thumbUrl, dataUrl, mPostThumbURL;
    /**
     * Built once in initListener and reused for every ShareAction started from this dialog.
     */
    private UMShareListener mShareListener;
    private ShareListener mListener;
    /**
     * Handed to each ShareFontResizeDialog opened from the font size button.
     */
    private ShareFontResizeDialog.OnFontSizeChangeListener mFontSizeChangeListener;

    public ShareDialog(Activity activity, Bundle bundle) {
        super(activity, R.style.ShareDialog);
        this.activity = activity;
        this.title = bundle.getString("shareTitle", "");
        this.url = bundle.getString("shareUrl", "");
        // A missing key yields a single space, and the check below turns an empty string into the
        // same space, so description is never empty when it is set on the share media.
        this.description = bundle.getString("shareDescription", " ");
        if (TextUtils.isEmpty(description)) {
            this.description = " ";
        }
        // An absent type defaults to a plain link share.
        this.type = bundle.getString("shareType", "shareTypeLink");
        this.dataUrl = bundle.getString("shareDataUrl", "");
        this.thumbUrl = bundle.getString("shareThumb", "");
        this.mPostThumbURL = bundle.getString("sharePostThumb", "");

        // Order matters: setData writes into views that initView looks up. Both run here rather
        // than in onCreate, so the public visibility and listener setters work before show().
        initView();
        setData();
        initListener();
    }

    public void setShareListener(ShareListener mListener) {
        this.mListener = mListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(dialogView);
        setCanceledOnTouchOutside(true);
        Window dialogWindow = this.getWindow();
        if (dialogWindow != null) {
            dialogWindow.setGravity(Gravity.BOTTOM);
            dialogWindow.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
        // Click handlers are attached here, on first show, not in the constructor.
        setListeners();
    }

    private void initListener() {
        // Each callback reads mListener when it fires, so a ShareListener set after the dialog is
        // built still receives results; with no listener, only errors are logged.
        mShareListener = new UMShareListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {
                if (mListener != null) {
                    mListener.onStart(getShareMedia(share_media));
                }
            }

            @Override
            public void onResult(SHARE_MEDIA share_media) {
                if (mListener != null) {
                    mListener.onResult(getShareMedia(share_media));
                }
            }

            @Override
            public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                Log.d(TAG, throwable.toString());
                if (mListener != null) {
                    mListener.onError(getShareMedia(share_media), throwable);
                }
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media) {
                if (mListener != null) {
                    mListener.onCancel(getShareMedia(share_media));
                }
            }
        };
    }

    private UMImage getShareThumb(String shareThumb) {
        // An empty thumbnail URL falls back to the bundled share logo; otherwise the string is
        // given to UMImage as is.
        return TextUtils.isEmpty(shareThumb) ? new UMImage(activity, R.drawable.share_logo_share) : new UMImage(activity, shareThumb);
    }

    public void setRefreshVisibility(int visibility) {
        mTvRefresh.setVisibility(visibility);
    }

    public void setBrowserVisibility(int visibility) {
        mTvBrowser.setVisibility(visibility);
    }

    public void setCopyLinkVisibility(int visibility) {
        mTvCopyLink.setVisibility(visibility);
    }

    public void setRefreshListener(View.OnClickListener listener) {
        mTvRefresh.setOnClickListener(listener);
    }

    public void setBrowserListener(View.OnClickListener listener) {
        mTvBrowser.setOnClickListener(listener);
    }

    /**
     * Stored here and invoked by the copy-link handler after the URL is on the clipboard, with the
     * copy-link view as its argument.
     */
    public void setCopyLinkCallback(View.OnClickListener copyLinkCallback) {
        this.mCopyLinkCallback = copyLinkCallback;
    }

    public void setOnFontSizeChangListener(ShareFontResizeDialog.OnFontSizeChangeListener listener) {
        mFontSizeChangeListener = listener;
    }

    private void setListeners() {
        cancel_tv.setOnClickListener(v -> dismiss());
        // Each platform button first checks that the target app's package is installed and only
        // then shares; otherwise it shows a short toast asking the user to install the app.
        weChat_tv.setOnClickListener(v -> {
            if (AppUtils.isAppInstalled("com.tencent.mm")) {
                shareTo(SHARE_MEDIA.WEIXIN);
            } else {
                ToastUtils.showShort("请先安装该应用");
            }
        });
        moments_tv.setOnClickListener(v -> {
            if (AppUtils.isAppInstalled("com.tencent.mm")) {
                shareTo(SHARE_MEDIA.WEIXIN_CIRCLE);
            } else {
                ToastUtils.showShort("请先安装该应用");
            }
        });
        qq_tv.setOnClickListener(v -> {
            if (AppUtils.isAppInstalled("com.tencent.mobileqq")) {
                shareTo(SHARE_MEDIA.QQ);
            } else {
                ToastUtils.showShort("请先安装该应用");
            }
        });
        weibo_tv.setOnClickListener(v -> {
            if (AppUtils.isAppInstalled("com.sina.weibo")) {
                shareTo(SHARE_MEDIA.SINA);
            } else {
                ToastUtils.showShort("请先安装该应用");
            }
        });
        mTvDingTalk.setOnClickListener(v -> {
            if (AppUtils.isAppInstalled("com.alibaba.android.rimet")) {
                shareTo(SHARE_MEDIA.DINGTALK);
            } else {
                ToastUtils.showShort("请先安装该应用");
            }
        });
        mTvFontSize.setOnClickListener(v -> {
            // The font dialog is created fresh on every tap and receives the listener only if one
            // was set; this sheet is dismissed before the new one appears.
            ShareFontResizeDialog dialog = new ShareFontResizeDialog(activity);
            if (mFontSizeChangeListener != null) {
                dialog.setOnFontSizeChangListener(mFontSizeChangeListener);
            }
            dismiss();
            dialog.show();
        });
        mTvCopyLink.setOnClickListener(v -> {
            // Copies the raw url with no check, unlike shareTo, which validates it first.
            ClipboardUtils.copyText(url);
            ToastUtils.showShort("已复制到剪贴板");
            if (mCopyLinkCallback != null) {
                mCopyLinkCallback.onClick(mTvCopyLink);
            }
            dismiss();
        });
        mTvCreatePoster.setOnClickListener(v -> {
            // Opens a second ShareDialog of type shareTypePoster with the same fields. The
            // function row stays visible but every child in it is hidden, while the poster and
            // save button are shown. These setters work before show() because the constructor has
            // already inflated the views.
            Bundle bundle = new Bundle();
            bundle.putString("shareType", "shareTypePoster");
            bundle.putString("shareUrl", url);
            bundle.putString("shareTitle", title);
            bundle.putString("shareDescription", description);
            bundle.putString("shareThumb", thumbUrl);
            bundle.putString("sharePostThumb", mPostThumbURL);
            ShareDialog dialog = new ShareDialog(activity, bundle);
            dialog.setFunctionVisible(true);
            dialog.hideAllFunctionView();
            dialog.setPosterVisible(true);
            dialog.setSavePosterVisible(true);
            dialog.show();
            dismiss();
        });
        mTvSavePoster.setOnClickListener(v -> {
            // Saves the poster layout's drawing cache as a JPEG named by the current time in
            // milliseconds, e.g. 12345.jpg; the callback only shows a toast for success or
            // failure.
            mLlPoster.setDrawingCacheEnabled(true);
            Bitmap bitmap = mLlPoster.getDrawingCache();
            DisplayUtils.saveBitmap(getContext(), bitmap, System.currentTimeMillis() + ".jpg", new DisplayUtils.SaveImageCallback() {
                @Override
                public void onSaveSuccess(String path) {
                    ToastUtils.showShort("图片已保存至系统相册");
                }

                @Override
                public void onSaveFailed() {
                    ToastUtils.showShort("图片保存失败");
                }
            });
        });
    }

    public void setSavePosterVisible(boolean visible) {
        mTvSavePoster.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setFunctionVisible(boolean visible) {
        mScrollViewFunction.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void showAllFunctionView() {
        // Acts only on the direct children of mLlFunction, not on the scroll view itself, which
        // setFunctionVisible controls.
        for (int i = 0; i < mLlFunction.getChildCount(); i++) {
            mLlFunction.getChildAt(i).setVisibility(View.VISIBLE);
        }
    }

    public void hideAllFunctionView() {
        for (int i = 0; i < mLlFunction.getChildCount(); i++) {
            mLlFunction.getChildAt(i).setVisibility(View.GONE);
        }
    }

    public void setPosterBtnVisible(boolean visible) {
        mTvCreatePoster.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private void shareTo(SHARE_MEDIA share_media) {
        if (TextUtils.isEmpty(url) || !url.startsWith("http")) {
            ToastUtils.showShort("分享地址错误");
            return;
        }
        if (TextUtils.isEmpty(type)) {
            ToastUtils.showShort("分享参数错误");
        } else if ("shareTypeLink".equals(type)) {
            UMWeb web = new UMWeb(url);
            web.setTitle(title);
            web.setDescription(description);
            web.setThumb(getShareThumb(thumbUrl));
            new ShareAction(activity).setPlatform(share_media).withMedia(web).setCallback(mShareListener).share();
        } else if ("shareTypeMusic".equals(type)) {
            // For music, dataUrl is the audio source and url is the page opened from the shared
            // item.
            UMusic music = new UMusic(dataUrl);
            music.setTitle(title);
            music.setThumb(getShareThumb(thumbUrl));
            music.setDescription(description);
            music.setmTargetUrl(url);
            new ShareAction(activity).setPlatform(share_media).withMedia(music).setCallback(mShareListener).share();
        } else if ("shareTypeVideo".equals(type)) {
            // Video shares use dataUrl only; url is checked above but not attached to the media.
            UMVideo video = new UMVideo(dataUrl);
            video.setTitle(title);
            video.setThumb(getShareThumb(thumbUrl));
            video.setDescription(description);
            new ShareAction(activity).setPlatform(share_media).withMedia(video).setCallback(mShareListener).share();
        } else if ("shareTypePoster".equals(type)) {
            // Poster shares capture the current drawing cache of the poster layout, so the
            // thumbnail and QR code appear in the image only if they have been drawn by the time
            // of the tap.
            mLlPoster.setDrawingCacheEnabled(true);
            Bitmap bitmap = mLlPoster.getDrawingCache();
            UMImage image = new UMImage(activity, bitmap);
            image.setThumb(new UMImage(activity, R.drawable.share_logo_share));
            new ShareAction(activity).setPlatform(share_media).withMedia(image).setCallback(mShareListener).share();
        } else {
            // Any type other than the four above ends here with a toast.
            ToastUtils.showShort("分享类型错误");
        }
    }

    public void setPosterVisible(boolean visible) {
        mLlPoster.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setFontSizeVisibility(int visibility) {
        mTvFontSize.setVisibility(visibility);
    }

    private void initView() {
        // Inflated with a null parent; the window gravity and size are set later in onCreate.
        dialogView = LayoutInflater.from(activity).inflate(R.layout.share_dialog_share, null);
        weChat_tv = dialogView.findViewById(R.id.weChat_tv);
        moments_tv = dialogView.findViewById(R.id.moments_tv);
        mTvRefresh = dialogView.findViewById(R.id.tv_refresh);
        cancel_tv = dialogView.findViewById(R.id.cancel_tv);
        qq_tv = dialogView.findViewById(R.id.qq_tv);
        mTvBrowser = dialogView.findViewById(R.id.tv_browser);
        weibo_tv = dialogView.findViewById(R.id.weibo_tv);
        mTvDingTalk = dialogView.findViewById(R.id.tv_dingtalk);
        mTvFontSize = dialogView.findViewById(R.id.tv_font_size);
        mTvCopyLink = dialogView.findViewById(R.id.tv_copy_link);
        mTvCreatePoster = dialogView.findViewById(R.id.tv_create_poster);
        mTvSavePoster = dialogView.findViewById(R.id.tv_save_poster);
        mScrollViewFunction = dialogView.findViewById(R.id.function);
        mLlFunction = dialogView.findViewById(R.id.ll_function);
        mIvPosterThumb = dialogView.findViewById(R.id.iv_thumb);
        mTvPosterTitle = dialogView.findViewById(R.id.tv_title);
        mIvPosterQRCode = dialogView.findViewById(R.id.iv_QRCode);
        mLlPoster = dialogView.findViewById(R.id.ll_poster);
    }

    private void setData() {
        // Loads the poster thumbnail into a CustomTarget so its intrinsic size is known before it
        // is displayed.
        Glide.with(getContext())
                .load(mPostThumbURL)
                .placeholder(R.drawable.share_logo_share)
                .error(R.drawable.share_logo_share)
                .into(new CustomTarget<Drawable>() {
                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        float w = resource.getIntrinsicWidth();
                        float h = resource.getIntrinsicHeight();
                        // Sets the image height to keep its aspect ratio across the screen width
                        // less 30 dp. For example, with a screen width of 1080 px and dip2px
                        // returning 90, an 800 by 400 image gives 990 * 0.5 = 495 px.
                        mIvPosterThumb.getLayoutParams().height = (int) ((DisplayUtils.getScreenWidth(activity) - DisplayUtils.dip2px(activity, 15 * 2)) * (h / w));
                        // The loaded drawable is handed to a second Glide request that places it
                        // in the ImageView.
                        Glide.with(activity).load(resource).into(mIvPosterThumb);
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {
                    }
                });
        mTvPosterTitle.setText(title);
        // The QR code for url is built synchronously as a 500 by 500 bitmap and then displayed
        // through Glide.
        Glide.with(getContext())
                .load(QRCodeUtils.createQRCodeBitmap(url, 500, 500))
                .into(mIvPosterQRCode);
    }

    /**
     * Translates the SDK platform into the app's ShareMedia; any platform without a case here maps
     * to UNKNOWN.
     */
    private ShareMedia getShareMedia(SHARE_MEDIA share_media) {
        ShareMedia shareMedia;
        switch (share_media) {
            case QQ:
                shareMedia = ShareMedia.QQ;
                break;
            case WEIXIN_CIRCLE:
                shareMedia = ShareMedia.MOMENT;
                break;
            case SINA:
                shareMedia = ShareMedia.SINA;
                break;
            case WEIXIN:
                shareMedia = ShareMedia.WEIXIN;
                break;
            case DINGTALK:
                shareMedia = ShareMedia.DINGTALK;
                break;
            default:
                shareMedia = ShareMedia.UNKNOWN;
        }
        return shareMedia;
    }
}
