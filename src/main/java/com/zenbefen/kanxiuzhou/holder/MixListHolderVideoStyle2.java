/*
 * Binds a video row that plays inside the list, using a SuperPlayerView handed in through the
 * constructor. That player is a single view object that moves between containers. Binding only
 * sets the title, sizes the container to 16:9 of the screen width and loads the cover. Tapping the
 * cover reports event 20002, moves the player into this row's container, and installs callbacks
 * that carry it to the window's decor view and back for full screen. It then plays the item's
 * source URL. hasVideoPlayerInstance lets callers ask whether this row currently hosts the player.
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
import com.zenbefen.kanxiuzhou.model.ItemVideoModel;
import com.zenbefen.kanxiuzhou.util.GsUtil;
import com.tencent.liteav.demo.play.SuperPlayerModel;
import com.tencent.liteav.demo.play.SuperPlayerView;

import java.util.HashMap;

/**
 * 视频 style2
 */
public class MixListHolderVideoStyle2 extends MixListHolderBase {

    private TextView mTvTitle;
    private ImageView mIvCover;
    RelativeLayout mRlVideoContainer;
    /**
     * The player comes from outside and the same object may be given to several holders. Every
     * move therefore first detaches it from its current parent.
     */
    SuperPlayerView mVideoPlayer;
    Context mContext;

    /**
     * 创建 ViewHolder
     */
    public MixListHolderVideoStyle2(View itemView, SuperPlayerView videoPlayer) {
        super(itemView);
        mContext = itemView.getContext();
        mVideoPlayer = videoPlayer;
        mIvCover = itemView.findViewById(R.id.iv_cover);
        mRlVideoContainer = itemView.findViewById(R.id.rl_container);
        mTvTitle = itemView.findViewById(R.id.tv_title);
    }

    @Override
    public void bindHolder(BaseModel model) {

        // Non-video models are skipped, leaving the previous bind's title, cover and listener in
        // place.
        if (model instanceof ItemVideoModel) {
            ItemVideoModel videoModel = (ItemVideoModel) model;
            videoModel.getInnerUrl();
            final String title = videoModel.getTitle();
            final String cover = videoModel.getCover();
            final String videoUrl = videoModel.getSourceUrl();

            mTvTitle.setText(title);

            // The height is 9/16 of the app screen width, multiplied before the integer division.
            // For a width of 1080, 9 * 1080 = 9720 and 9720 / 16 = 607 after truncation.
            mRlVideoContainer.getLayoutParams().height = 9 * ScreenUtils.getAppScreenWidth() / 16;
            mVideoPlayer.setBackgroundColor(Color.BLACK);

            // Playback starts only when the cover is tapped, never on bind. The lambda captures
            // this bind's model, title and video URL.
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
                // A view can have only one parent, and adding a view that still has one throws
                // IllegalStateException. So the player is first taken out of whichever row or
                // decor view holds it.
                if (parent != null) {
                    parent.removeView(mVideoPlayer);
                }
                // 把播放器放到当前条目的容器中
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                // MATCH_PARENT makes the player fill the 16:9 container sized during bind.
                mRlVideoContainer.addView(mVideoPlayer, lp);

                // 全屏切换时在 DecorView 与条目容器之间移动播放器
                mVideoPlayer.setPlayerViewCallback(new SuperPlayerView.OnSuperPlayerViewCallback() {
                    // The callbacks are installed again on each tap, so they refer to the
                    // container of the row tapped most recently.
                    @Override
                    public void onStartFullScreenPlay() {
                        final ViewGroup parent = (ViewGroup) mVideoPlayer.getParent();
                        if (parent != null) {
                            parent.removeView(mVideoPlayer);
                        }
                        // Assumes the row's context is an Activity whose decor view is a
                        // FrameLayout; otherwise the casts throw ClassCastException.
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

                    // Float-window and small-return events need no view moves in this row, so
                    // these handlers are empty.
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
                // The player is reset first; then a new model carrying only the source URL is
                // played.
                SuperPlayerModel superPlayerModel = new SuperPlayerModel();
                superPlayerModel.url = videoUrl;
                mVideoPlayer.playWithModel(superPlayerModel);
            });

            // The cover load does not depend on the click path. It uses the same 4:3 default for
            // both the placeholder and the error image.
            Glide.with(mContext)
                    .load(cover)
                    .placeholder(R.drawable.mix_list_default_4_3)
                    .error(R.drawable.mix_list_default_4_3)
                    .into(mIvCover);
        }
    }

    // 检查播放器是否在当前条目的容器中
    public boolean hasVideoPlayerInstance() {
        // This is a reference comparison. It is false while the player sits in another row, or in
        // the decor view during full screen.
        return mVideoPlayer.getParent() == mRlVideoContainer;
    }
}
