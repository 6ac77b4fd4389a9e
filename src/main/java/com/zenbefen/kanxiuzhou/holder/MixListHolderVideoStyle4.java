/*
 * Binds a video row that plays inside the list using a shared SuperPlayerView and also offers
 * sharing. On bind it fills the title and publish time and gives the container a provisional 16:9
 * height. It then loads the cover into a tracked Glide target, whose ready callback recomputes the
 * height from the screen width minus 30dp and only then shows the image. A cover tap reports event
 * 20002, moves the player into this row, wires the full-screen moves to the decor view and back,
 * and plays the source URL. Both share views open a ShareDialog with the item's link, and
 * hasVideoPlayerInstance reports whether this row hosts the player.
 */
package com.zenbefen.kanxiuzhou.holder;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ScreenUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.getui.gs.sdk.GsManager;
import com.zenbefen.kanxiuzhou.mixlist.R;
import com.zenbefen.kanxiuzhou.model.BaseModel;
import com.zenbefen.kanxiuzhou.model.ItemVideoModel;
import com.zenbefen.kanxiuzhou.util.DisplayUtils;
import com.zenbefen.kanxiuzhou.util.GsUtil;
import com.zenbefen.kanxiuzhou.view.ShareDialog;
import com.tencent.liteav.demo.play.SuperPlayerModel;
import com.tencent.liteav.demo.play.SuperPlayerView;

import java.util.HashMap;

/**
 * 视频 style4
 */
public class MixListHolderVideoStyle4 extends MixListHolderBase {

    private final TextView mTvTitle;
    private final TextView mTvPublishTime;
    private final TextView mTvIconShare;
    private final TextView mTvShare;
    private final ImageView mIvCover;
    /**
     * Target of the most recent cover request, kept so the next bind can clear it. It is
     * reassigned on each bind, which is why it is the only non-final field.
     */
    private CustomTarget<Drawable> mCoverTarget;
    final RelativeLayout mRlVideoContainer;
    final SuperPlayerView mVideoPlayer;
    final Context mContext;

    /**
     * 创建 ViewHolder
     */
    public MixListHolderVideoStyle4(View itemView, SuperPlayerView videoPlayer) {
        super(itemView);
        mContext = itemView.getContext();
        mVideoPlayer = videoPlayer;
        mIvCover = itemView.findViewById(R.id.iv_cover);
        mRlVideoContainer = itemView.findViewById(R.id.rl_container);
        mTvTitle = itemView.findViewById(R.id.tv_title);
        mTvPublishTime = itemView.findViewById(R.id.tv_publish_time);
        mTvIconShare = itemView.findViewById(R.id.tv_icon_share);
        mTvShare = itemView.findViewById(R.id.tv_share);
    }

    @Override
    public void bindHolder(BaseModel model) {

        // Non-video models skip the whole bind, including the share listeners and the cover
        // request.
        if (model instanceof ItemVideoModel) {
            ItemVideoModel videoModel = (ItemVideoModel) model;
            videoModel.getInnerUrl();
            final String title = videoModel.getTitle();
            final String cover = videoModel.getCover();
            final String videoUrl = videoModel.getSourceUrl();
            final String publishTime = videoModel.getPublishTime();

            mTvPublishTime.setText(publishTime);
            mTvTitle.setText(title);

            // A provisional height of 9/16 of the full app width (1080 gives 607), used until the
            // cover is ready and the callback below replaces it.
            mRlVideoContainer.getLayoutParams().height = 9 * ScreenUtils.getAppScreenWidth() / 16;
            mVideoPlayer.setBackgroundColor(Color.BLACK);

            // Playback is tied to the cover tap. The lambda captures this bind's model, title and
            // source URL.
            mIvCover.setOnClickListener(v -> {
                HashMap<String, String> map = new HashMap<>();
                map.put("EventCode", "20002");
                map.put("EventName", "\u65b0\u95fb\u5217\u8868\u70b9\u51fb");
                map.put("PageType", "\u9996\u9875");
                map.put("SelfObjectId", videoModel.getId());
                map.put("EventObjectName", title);
                map.put("EventObjectType", "C01");
                map.put("EventChannelClassId", videoModel.getPublishCategoryId());
                map.put("EventChannelClassName", videoModel.getPublishCategoryName());
                GsManager.getInstance().onEvent("20002", GsUtil.getJSONObject(map));
                // 把播放器从原父布局中移除
                final ViewGroup parent = (ViewGroup) mVideoPlayer.getParent();
                // The player must leave its current parent, whether another row or the decor view,
                // before it can be added here; otherwise addView throws IllegalStateException.
                if (parent != null) {
                    parent.removeView(mVideoPlayer);
                }
                // 把播放器放到当前条目的容器中
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                mRlVideoContainer.addView(mVideoPlayer, lp);

                // 全屏切换时在 DecorView 与条目容器之间移动播放器
                mVideoPlayer.setPlayerViewCallback(new SuperPlayerView.OnSuperPlayerViewCallback() {
                    @Override
                    public void onStartFullScreenPlay() {
                        final ViewGroup parent = (ViewGroup) mVideoPlayer.getParent();
                        if (parent != null) {
                            parent.removeView(mVideoPlayer);
                        }
                        // Assumes mContext is an Activity whose decor view is a FrameLayout; the
                        // casts throw otherwise.
                        FrameLayout decor = (FrameLayout) ((Activity) mContext).getWindow().getDecorView();
                        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                        decor.addView(mVideoPlayer, lp);
                    }

                    @Override
                    public void onStopFullScreenPlay() {
                        FrameLayout decor = (FrameLayout) ((Activity) mContext).getWindow().getDecorView();
                        decor.removeView(mVideoPlayer);
                        mRlVideoContainer.addView(mVideoPlayer);
                    }

                    // Float-window and small-return events cause no view moves here.
                    @Override
                    public void onClickFloatCloseBtn() {
                    }

                    @Override
                    public void onClickSmallReturnBtn() {

                    }

                    @Override
                    public void onStartFloatWindowPlay() {

                    }
                });

                // 播放
                mVideoPlayer.resetPlayer();
                SuperPlayerModel superPlayerModel = new SuperPlayerModel();
                superPlayerModel.url = videoUrl;
                mVideoPlayer.playWithModel(superPlayerModel);

            });

            // Loads into a custom target so the container height is set only when the cover is
            // ready.
            // Clears the previous bind's cover request, so it cannot land late in this row.
            Glide.with(mContext).clear(mCoverTarget);
            // Uses the 16:9 default drawable, where the other video styles use the 4:3 one.
            mCoverTarget = Glide.with(mContext)
                    .load(cover)
                    .placeholder(R.drawable.mix_list_default_16_9)
                    .error(R.drawable.mix_list_default_16_9)
                    .into(new CoverTarget(mIvCover) {
                        @Override
                        public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                            // For example, a 1080-pixel screen and a dip2px result of 90 give
                            // (1080 - 90) * 0.5625 = 556.875, which the cast truncates to 556;
                            // 0.5625 is 9/16. The Activity cast again requires an Activity
                            // context.
                            int screenWidth = DisplayUtils.getScreenWidth((Activity) mContext);
                            mRlVideoContainer.getLayoutParams().height = (int) ((screenWidth - DisplayUtils.dip2px(mContext, 30.0F)) * 0.5625f);
                            // The ready drawable goes back through Glide into the cover view with
                            // the same defaults, rather than being set on the view directly.
                            Glide.with(mContext)
                                    .load(resource)
                                    .placeholder(R.drawable.mix_list_default_16_9)
                                    .error(R.drawable.mix_list_default_16_9)
                                    .into(mIvCover);
                        }
                    });

            // One listener serves both the icon and the text share views. It captures this bind's
            // share URL, title and cover.
            View.OnClickListener onShareClickListener = v -> {
                // 分享
                Bundle shareInfo = new Bundle();
                shareInfo.putString("shareType", "shareTypeLink");
                shareInfo.putString("shareUrl", videoModel.getShareUrl());
                shareInfo.putString("shareTitle", title);
                // The description is sent as an empty string, and the cover URL is also used as
                // the share thumbnail.
                shareInfo.putString("shareDescription", "");
                shareInfo.putString("shareThumb", cover);
                new ShareDialog((Activity) mContext, shareInfo).show();
            };
            mTvIconShare.setOnClickListener(onShareClickListener);
            mTvShare.setOnClickListener(onShareClickListener);
            // The icon font is read from assets on every bind and is applied only to the icon
            // share view.
            Typeface iconfont = Typeface.createFromAsset(mContext.getAssets(), "iconfont/iconfont.ttf");
            mTvIconShare.setTypeface(iconfont);
        }
    }

    // 检查播放器是否在当前条目的容器中
    public boolean hasVideoPlayerInstance() {
        // False while the player is full screen in the decor view or attached to another row's
        // container.
        return mVideoPlayer.getParent() == mRlVideoContainer;
    }
}
