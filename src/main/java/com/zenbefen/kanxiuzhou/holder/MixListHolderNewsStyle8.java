/*
 * Binds a video news item as a 16:9 cover that starts playback when tapped, plus a title that
 * opens the item's inner link. One SuperPlayerView is passed in from outside and may be shared. A
 * cover tap therefore detaches the player from wherever it sits, adds it to this row's container,
 * resets it and plays the item's video URL. The callback installed on that tap moves the player
 * into the Activity's decor view for full-screen and back into this row's container when
 * full-screen ends. hasVideoPlayerInstance lets callers check whether the player is currently
 * attached to this row.
 */
package com.zenbefen.kanxiuzhou.holder;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ScreenUtils;
import com.bumptech.glide.Glide;
import com.getui.gs.sdk.GsManager;
import com.zenbefen.kanxiuzhou.mixlist.R;
import com.zenbefen.kanxiuzhou.model.BaseModel;
import com.zenbefen.kanxiuzhou.model.ItemNewsModel;
import com.zenbefen.kanxiuzhou.util.GsUtil;
import com.zenbefen.kanxiuzhou.util.InnerUrlUtils;
import com.tencent.liteav.demo.play.SuperPlayerModel;
import com.tencent.liteav.demo.play.SuperPlayerView;

import java.util.HashMap;

/**
 * 视频新闻
 */
public class MixListHolderNewsStyle8 extends MixListHolderBase {
    final Context mContext;
    private final ImageView mIvCover;
    private final TextView mTvTitle;
    /**
     * The player is supplied by the caller rather than created here. Other holders can receive the
     * same instance, which is why it is detached from its parent before every add.
     */
    final SuperPlayerView mVideoPlayer;
    /**
     * Container the player is placed into. Its height is reset to 16:9 of the app screen width on
     * every bind.
     */
    final RelativeLayout mRlVideoContainer;

    public MixListHolderNewsStyle8(View view, SuperPlayerView videoPlayer) {
        super(view);
        mContext = view.getContext();
        mVideoPlayer = videoPlayer;
        mIvCover = view.findViewById(R.id.iv_cover);
        mRlVideoContainer = view.findViewById(R.id.rl_container);
        mTvTitle = view.findViewById(R.id.tv_title);
    }

    @Override
    public void bindHolder(BaseModel model) {
        if (model instanceof ItemNewsModel) {
            ItemNewsModel itemNewsModel = (ItemNewsModel) model;
            String innerUrl = itemNewsModel.getInnerUrl();
            String title = itemNewsModel.getTitle();
            String videoCover = itemNewsModel.getVideoCover();
            String videoSource = itemNewsModel.getVideoSource();
            mTvTitle.setText(title);
            // A title click only reports the click event and navigates. It does not touch the
            // player.
            mTvTitle.setOnClickListener(v -> {
                HashMap<String, String> map = new HashMap<>();
                map.put("EventCode", "20002");
                map.put("EventName", "新闻列表点击");
                map.put("PageType", "首页");
                map.put("SelfObjectId", itemNewsModel.getId());
                map.put("EventObjectName", title);
                map.put("EventObjectType", "C01");
                map.put("EventChannelClassId", itemNewsModel.getPublishCategoryId());
                map.put("EventChannelClassName", itemNewsModel.getPublishCategoryName());
                GsManager.getInstance().onEvent("20002", GsUtil.getJSONObject(map));
                InnerUrlUtils.goTo(mContext, innerUrl);
            });
            int screenWidth = ScreenUtils.getAppScreenWidth();

            // Multiplying before dividing keeps integer precision: 1080 × 9 = 9720, and 9720 / 16
            // = 607 px. Integer 9 / 16 on its own is 0.
            mRlVideoContainer.getLayoutParams().height = screenWidth * 9 / 16;
            mVideoPlayer.setBackgroundColor(Color.BLACK);
            mIvCover.setOnClickListener(v -> {
                // A view can have only one parent, so the player is removed from its current
                // parent, which may be another row, before addView. Adding it while it is still
                // attached elsewhere throws IllegalStateException.
                ViewGroup parent = (ViewGroup) mVideoPlayer.getParent();
                if (parent!=null){
                    parent.removeView(mVideoPlayer);
                }

                RelativeLayout.LayoutParams playerLayoutParam = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT);
                mRlVideoContainer.addView(mVideoPlayer, playerLayoutParam);
                // The callback is replaced on each tap, so full-screen moves always refer to the
                // container of the row that last started playback.
                mVideoPlayer.setPlayerViewCallback(new SuperPlayerView.OnSuperPlayerViewCallback() {
                    @Override
                    public void onStartFullScreenPlay() {
                        ViewGroup parent = (ViewGroup) mVideoPlayer.getParent();
                        if (parent!=null){
                            parent.removeView(mVideoPlayer);
                        }
                        // Requires the holder's context to be an Activity whose decor view is a
                        // FrameLayout, because both casts are unchecked.
                        Activity activity = (Activity) mContext;
                        FrameLayout decorView = (FrameLayout) activity.getWindow().getDecorView();
                        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.MATCH_PARENT);
                        decorView.addView(mVideoPlayer, layoutParams);
                    }

                    @Override
                    public void onStopFullScreenPlay() {
                        // Reverses onStartFullScreenPlay by moving the player from the decor view
                        // back into this row's container.
                        FrameLayout decorView = (FrameLayout) ((Activity) mContext).getWindow().getDecorView();
                        decorView.removeView(mVideoPlayer);
                        mRlVideoContainer.addView(mVideoPlayer);
                    }

                    // Float-window and small-return events are ignored by this row.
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

                // Clears any earlier playback on the player before a new model carrying this
                // item's video URL is played.
                mVideoPlayer.resetPlayer();
                SuperPlayerModel superPlayerModel = new SuperPlayerModel();
                superPlayerModel.url = videoSource;
                mVideoPlayer.playWithModel(superPlayerModel);
            });
            // Unlike the other styles, the cover is loaded straight into the ImageView, with no
            // callback that resizes it.
            Glide.with(mContext)
                    .load(videoCover)
                    .placeholder(R.drawable.mix_list_default_4_3)
                    .error(R.drawable.mix_list_default_4_3)
                    .into(mIvCover);
        }
    }

    /**
     * True only while the player's direct parent is this row's container. It is false while the
     * player is full-screen in the decor view, attached to another row, or detached.
     */
    public boolean hasVideoPlayerInstance() {
        return mVideoPlayer.getParent() == mRlVideoContainer;
    }
}
