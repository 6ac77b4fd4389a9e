/*
 * Renders a mixed feed in which each model's getStyle value picks the holder class and layout for
 * its row, and every holder receives its model through bindHolder. Rows of VIDEO_STYLE2,
 * VIDEO_STYLE3, VIDEO_STYLE4 and NEWS_STYLE8 all share one SuperPlayerView, which is created on
 * the first such holder. The adapter pulls that player out of a row when the row leaves the
 * window. It also offers onPause, onResume, onRefresh and onDestroy so the hosting screen can
 * forward its own lifecycle to the player. The RecyclerView is recorded on attach and handed to
 * the common-slide holder.
 */
package com.zenbefen.kanxiuzhou.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zenbefen.kanxiuzhou.global.Style;
import com.zenbefen.kanxiuzhou.holder.MixListHolderActivityStyle1;
import com.zenbefen.kanxiuzhou.holder.MixListHolderAdvertisementStyle1;
import com.zenbefen.kanxiuzhou.holder.MixListHolderBannerStyle1;
import com.zenbefen.kanxiuzhou.holder.MixListHolderBase;
import com.zenbefen.kanxiuzhou.holder.MixListHolderCommonSlideStyle1;
import com.zenbefen.kanxiuzhou.holder.MixListHolderGridViewStyle1;
import com.zenbefen.kanxiuzhou.holder.MixListHolderGridViewStyle2;
import com.zenbefen.kanxiuzhou.holder.MixListHolderLiveStyle1;
import com.zenbefen.kanxiuzhou.holder.MixListHolderNewsStyle1;
import com.zenbefen.kanxiuzhou.holder.MixListHolderNewsStyle2;
import com.zenbefen.kanxiuzhou.holder.MixListHolderNewsStyle3;
import com.zenbefen.kanxiuzhou.holder.MixListHolderNewsStyle4;
import com.zenbefen.kanxiuzhou.holder.MixListHolderNewsStyle5;
import com.zenbefen.kanxiuzhou.holder.MixListHolderNewsStyle6;
import com.zenbefen.kanxiuzhou.holder.MixListHolderNewsStyle7;
import com.zenbefen.kanxiuzhou.holder.MixListHolderNewsStyle8;
import com.zenbefen.kanxiuzhou.holder.MixListHolderSearchStyle1;
import com.zenbefen.kanxiuzhou.holder.MixListHolderSpecialStyle1;
import com.zenbefen.kanxiuzhou.holder.MixListHolderSpecialStyle2;
import com.zenbefen.kanxiuzhou.holder.MixListHolderVideoStyle1;
import com.zenbefen.kanxiuzhou.holder.MixListHolderVideoStyle2;
import com.zenbefen.kanxiuzhou.holder.MixListHolderVideoStyle3;
import com.zenbefen.kanxiuzhou.holder.MixListHolderVideoStyle4;
import com.zenbefen.kanxiuzhou.holder.MixListHolderVideoStyle5;
import com.zenbefen.kanxiuzhou.mixlist.R;
import com.zenbefen.kanxiuzhou.model.BaseModel;
import com.tencent.liteav.demo.play.SuperPlayerView;

import java.util.ArrayList;

public class MixListRecyclerAdapter extends RecyclerView.Adapter<MixListHolderBase> {
    private final Context mContext;
    private final ArrayList<BaseModel> mDataList;
    /**
     * The one player shared by the four video-capable holder types. It stays null until one of
     * them is created, so every use checks for null first.
     */
    private SuperPlayerView mSuperPlayerView;
    /**
     * Holds the player state read in onPause and compared in onResume. It starts at 0.
     */
    private int mPlayStateBeforeOnPause;
    /**
     * Set in onAttachedToRecyclerView, which RecyclerView calls when this adapter is set, before
     * it asks for any holder.
     */
    private RecyclerView mRecyclerView;

    public MixListRecyclerAdapter(Context context, ArrayList<BaseModel> list) {
        mContext = context;
        mDataList = list;
    }

    /**
     * Resets the shared player and then destroys it. Does nothing if no video-capable row was ever
     * created.
     */
    public void onDestroy() {
        if (mSuperPlayerView != null) {
            mSuperPlayerView.resetPlayer();
            mSuperPlayerView.onDestroy();
        }
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        mRecyclerView = recyclerView;
    }

    @Override
    public int getItemCount() {
        return mDataList == null ? 0 : mDataList.size();
    }

    @NonNull
    @Override
    public MixListHolderBase onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        // viewType is the model's style from getItemViewType. For example, a model whose getStyle
        // returns Style.VIDEO_STYLE3 gets a MixListHolderVideoStyle3 inflated from the style3
        // video layout. Any style not listed falls through to the default NEWS_STYLE1 row.
        switch (viewType) {
            case Style.NEWS_STYLE1:
                return new MixListHolderNewsStyle1(inflater.inflate(R.layout.mix_list_item_news_style1, parent, false));
            case Style.BANNER_STYLE1:
                return new MixListHolderBannerStyle1(inflater.inflate(R.layout.mix_list_item_banner_style1, parent, false));
            case Style.GRID_VIEW_STYLE1:
                return new MixListHolderGridViewStyle1(inflater.inflate(R.layout.mix_list_item_grid_style1, parent, false));
            case Style.SPECIAL_STYLE1:
                return new MixListHolderSpecialStyle1(inflater.inflate(R.layout.mix_list_item_special_style1, parent, false));
            case Style.SPECIAL_STYLE2:
                return new MixListHolderSpecialStyle2(inflater.inflate(R.layout.mix_list_item_special_style2, parent, false));
            case Style.LIVE_STYLE1:
                return new MixListHolderLiveStyle1(inflater.inflate(R.layout.mix_list_item_live_style1, parent, false));
            case Style.VIDEO_STYLE1:
                return new MixListHolderVideoStyle1(inflater.inflate(R.layout.mix_list_item_video_style1, parent, false));
            case Style.ACTIVITY_STYLE1:
                return new MixListHolderActivityStyle1(inflater.inflate(R.layout.mix_list_item_activity_style1, parent, false));
            case Style.ADVERTISEMENT_STYLE1:
                return new MixListHolderAdvertisementStyle1(inflater.inflate(R.layout.mix_list_item_advertisement_style1, parent, false));
            case Style.NEWS_STYLE2:
                return new MixListHolderNewsStyle2(inflater.inflate(R.layout.mix_list_item_news_style2, parent, false));
            case Style.NEWS_STYLE4:
                return new MixListHolderNewsStyle4(inflater.inflate(R.layout.mix_list_item_news_style4, parent, false));
            case Style.NEWS_STYLE5:
                return new MixListHolderNewsStyle5(inflater.inflate(R.layout.mix_list_item_news_style5, parent, false));
            case Style.NEWS_STYLE6:
                return new MixListHolderNewsStyle6(inflater.inflate(R.layout.mix_list_item_news_style6, parent, false));
            case Style.NEWS_STYLE7:
                return new MixListHolderNewsStyle7(inflater.inflate(R.layout.mix_list_item_news_style7, parent, false));
            case Style.NEWS_STYLE3:
                return new MixListHolderNewsStyle3(inflater.inflate(R.layout.mix_list_item_news_style3, parent, false));
            case Style.GRID_VIEW_STYLE2:
                return new MixListHolderGridViewStyle2(inflater.inflate(R.layout.mix_list_item_grid_style2, parent, false));
            case Style.VIDEO_STYLE2:
                // The player is built the first time it is needed, and that same instance goes to
                // every later video-capable holder. Since a View has a single parent, only one row
                // can host it at a time.
                if (mSuperPlayerView == null) {
                    mSuperPlayerView = new SuperPlayerView(mContext);
                }
                return new MixListHolderVideoStyle2(inflater.inflate(R.layout.mix_list_item_video_style2, parent, false), mSuperPlayerView);
            case Style.VIDEO_STYLE3:
                if (mSuperPlayerView == null) {
                    mSuperPlayerView = new SuperPlayerView(mContext);
                }
                return new MixListHolderVideoStyle3(inflater.inflate(R.layout.mix_list_item_video_style3, parent, false), mSuperPlayerView);
            case Style.VIDEO_STYLE4:
                if (mSuperPlayerView == null) {
                    mSuperPlayerView = new SuperPlayerView(mContext);
                }
                return new MixListHolderVideoStyle4(inflater.inflate(R.layout.mix_list_item_video_style4, parent, false), mSuperPlayerView);
            case Style.NEWS_STYLE8:
                if (mSuperPlayerView == null) {
                    mSuperPlayerView = new SuperPlayerView(mContext);
                }
                return new MixListHolderNewsStyle8(inflater.inflate(R.layout.mix_list_item_news_style8, parent, false), mSuperPlayerView);
            case Style.SEARCH_STYLE1:
                return new MixListHolderSearchStyle1(inflater.inflate(R.layout.mix_list_item_search_style1, parent, false));
            case Style.COMMON_SLIDE_STYLE1:
                // The common-slide row receives the RecyclerView recorded on attach.
                return new MixListHolderCommonSlideStyle1(inflater.inflate(R.layout.mix_list_item_common_slide_style1, parent, false), mRecyclerView);
            case Style.VIDEO_STYLE5:
                return new MixListHolderVideoStyle5(inflater.inflate(R.layout.mix_list_item_video_style5, parent, false));
            default:
                return new MixListHolderNewsStyle1(inflater.inflate(R.layout.mix_list_item_news_style1, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull MixListHolderBase holder, int position) {
        // Every row type is bound through MixListHolderBase.bindHolder with that row's model.
        holder.bindHolder(mDataList.get(position));
    }

    @Override
    public int getItemViewType(int position) {
        // Returns the model's own style value, which is the key onCreateViewHolder switches on.
        // RecyclerView pools holders by this value, so rows of one style only reuse holders of
        // that same style.
        return mDataList.get(position).getStyle();
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull MixListHolderBase holder) {
        super.onViewDetachedFromWindow(holder);
        // 移除播放的视频
        if (holder instanceof MixListHolderVideoStyle2) {
            boolean hasVideoPlayerInstance = ((MixListHolderVideoStyle2) holder).hasVideoPlayerInstance();
            if (hasVideoPlayerInstance) {
                if (mSuperPlayerView != null) {
                    mSuperPlayerView.resetPlayer();
                    ((ViewGroup) mSuperPlayerView.getParent()).removeView(mSuperPlayerView);
                    mSuperPlayerView.onPause();
                }
            }
        }
        if (holder instanceof MixListHolderVideoStyle3) {
            boolean hasVideoPlayerInstance = ((MixListHolderVideoStyle3) holder).hasVideoPlayerInstance();
            if (hasVideoPlayerInstance) {
                if (mSuperPlayerView != null) {
                    mSuperPlayerView.resetPlayer();
                    ((ViewGroup) mSuperPlayerView.getParent()).removeView(mSuperPlayerView);
                    mSuperPlayerView.onPause();
                }
            }
        }
        if (holder instanceof MixListHolderVideoStyle4) {
            boolean hasVideoPlayerInstance = ((MixListHolderVideoStyle4) holder).hasVideoPlayerInstance();
            if (hasVideoPlayerInstance) {
                if (mSuperPlayerView != null) {
                    mSuperPlayerView.resetPlayer();
                    ((ViewGroup) mSuperPlayerView.getParent()).removeView(mSuperPlayerView);
                    mSuperPlayerView.onPause();
                }
            }
        }
        // NEWS_STYLE8 rows share the same player as the video styles, so they get the same cleanup
        // as the three checks above.
        if (holder instanceof MixListHolderNewsStyle8) {
            boolean hasVideoPlayerInstance = ((MixListHolderNewsStyle8) holder).hasVideoPlayerInstance();
            if (hasVideoPlayerInstance) {
                if (mSuperPlayerView != null) {
                    mSuperPlayerView.resetPlayer();
                    ((ViewGroup) mSuperPlayerView.getParent()).removeView(mSuperPlayerView);
                    mSuperPlayerView.onPause();
                }
            }
        }
    }

    /**
     * Resets the shared player, if one exists, when the list refreshes. Unlike row detachment,
     * this does not remove the player from its parent.
     */
    public void onRefresh() {
        if (mSuperPlayerView != null) {
            mSuperPlayerView.resetPlayer();
        }
    }

    /**
     * Saves the player's state before pausing so that onResume can decide whether to restart it.
     * This must run before onResume for that decision to reflect the current state.
     */
    public void onPause() {
        if (mSuperPlayerView != null) {
            mPlayStateBeforeOnPause = mSuperPlayerView.getPlayState();
            mSuperPlayerView.onPause();
        }
    }

    public void onResume() {
        if (mSuperPlayerView != null) {
            // resume only if the player was playing before onPause
            if (mPlayStateBeforeOnPause == 1) {
                mSuperPlayerView.onResume();
            }
        }
    }
}
