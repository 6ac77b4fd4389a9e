/*
 * Binds a row with a title, an icon, an optional "more" link and an inner horizontal RecyclerView
 * of cards. All cards share one image aspect ratio, which is taken from the model's width and
 * height rates. The holder also listens to the parent list's vertical scrolling. Once that
 * scrolling passes a threshold, it moves the inner list sideways by the same amount. The nested
 * adapter sizes each card to half the screen width. A card click sends analytics event 20002, then
 * opens the card's URL after adding video and category parameters to it.
 */
package com.zenbefen.kanxiuzhou.holder;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.getui.gs.sdk.GsManager;
import com.zenbefen.kanxiuzhou.mixlist.R;
import com.zenbefen.kanxiuzhou.model.BaseModel;
import com.zenbefen.kanxiuzhou.model.ItemCommonSlideModel;
import com.zenbefen.kanxiuzhou.util.DisplayUtils;
import com.zenbefen.kanxiuzhou.util.GsUtil;
import com.zenbefen.kanxiuzhou.util.InnerUrlUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * @描述 通用滑动样式
 */
public class MixListHolderCommonSlideStyle1 extends MixListHolderBase {
    /**
     * The outer list this row lives in, supplied by the caller; its scroll events drive the
     * sideways scroll.
     */
    private final RecyclerView mParentRecyclerView;
    private final RecyclerView.OnScrollListener mScrollChangeListener;
    /**
     * Running total of the parent's vertical dy since the holder was created; nothing resets it,
     * not even a rebind.
     */
    private int mParentScrollY = 0;
    private final Context mContext;
    private final TextView mTvMore;
    private final TextView mTvTitle;
    private final RecyclerView mRecyclerView;
    private final ImageView mIvIcon;
    private final LinearLayout mLlMore;

    public MixListHolderCommonSlideStyle1(View itemView, RecyclerView recyclerView) {
        super(itemView);
        mContext = itemView.getContext();
        mIvIcon = itemView.findViewById(R.id.iv_icon);
        mTvTitle = itemView.findViewById(R.id.tv_title);
        mTvMore = itemView.findViewById(R.id.tv_more);
        mLlMore = itemView.findViewById(R.id.ll_more);
        mRecyclerView = itemView.findViewById(R.id.recycler_view);
        mParentRecyclerView = recyclerView;

        //解决横向滑动冲突
        mScrollChangeListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The threshold is the parent height / 1.3. With a 1300 px parent, the inner list
                // starts moving once the total passes 1000 px; after that, each vertical dy
                // scrolls it dy pixels sideways, and a negative dy scrolls it back.
                mParentScrollY += dy;
                if (mParentScrollY > recyclerView.getHeight() / 1.3) {
                    mRecyclerView.scrollBy(dy, 0);
                }
            }
        };
    }

    @Override
    public void bindHolder(BaseModel model) {
        if (model instanceof ItemCommonSlideModel) {
            // Removing the listener before adding it keeps it registered at most once; a repeated
            // bind would otherwise add it twice and double the sideways movement.
            mParentRecyclerView.removeOnScrollListener(mScrollChangeListener);
            mParentRecyclerView.addOnScrollListener(mScrollChangeListener);
            ItemCommonSlideModel commonSlideModel = (ItemCommonSlideModel) model;
            // The rate is width / height; 16 and 9 give 1.78. A null string throws
            // NullPointerException and a non-numeric one throws NumberFormatException. A zero
            // height gives Infinity, which later makes each cover 0 px high.
            double img_rate = Double.parseDouble(commonSlideModel.getImgWidthRate()) / Double.parseDouble(commonSlideModel.getImgHeightRate());
            // A new adapter and layout manager are set on every bind, so the inner list starts
            // again at its first card.
            CommonSlideRecyclerAdapter adapter = new CommonSlideRecyclerAdapter(
                    mContext,
                    commonSlideModel.getDataList(),
                    img_rate);
            mRecyclerView.setAdapter(adapter);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
            linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
            mRecyclerView.setLayoutManager(linearLayoutManager);

            Glide.with(mContext).load(commonSlideModel.getIconURL())
                    .placeholder(R.drawable.mix_list_default_4_3)
                    .error(R.drawable.mix_list_default_4_3)
                    .into(mIvIcon);

            // The more link is parsed without extra parameters; an empty result hides the whole
            // area, and the old click listener on mTvMore then stays out of reach.
            String parseUrl = InnerUrlUtils.parseUrl(commonSlideModel.getMoreURL(), null);
            if (!TextUtils.isEmpty(parseUrl)) {
                mLlMore.setVisibility(View.VISIBLE);
                mTvMore.setText(commonSlideModel.getMoreText());
                mTvMore.setOnClickListener(v -> InnerUrlUtils.goTo(mContext,parseUrl));
            }else{
                mLlMore.setVisibility(View.GONE);
            }

            mTvTitle.setText(commonSlideModel.getTitle());
        }
    }

    /**
     * Adapter for the inner horizontal list. It keeps the model's list reference and the shared
     * ratio, and only reads them.
     */
    private static class CommonSlideRecyclerAdapter extends RecyclerView.Adapter<CommonSlideRecyclerAdapter.ViewHolder> {
        private final Context mContext;
        private final ArrayList<ItemCommonSlideModel.Item> mDataList;
        /**
         * Image width divided by height, used to derive each cover's height from its width.
         */
        private final double mRate;

        public CommonSlideRecyclerAdapter(Context context, ArrayList<ItemCommonSlideModel.Item> itemList, double rate) {
            mContext = context;
            mDataList = itemList;
            mRate = rate;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.mix_list_item_common_slide_style1_item, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            // Each field is read once per bind so that the click lambda captures this position's
            // values.
            String innerUrl = mDataList.get(position).getUrl();
            String cover = mDataList.get(position).getCover();
            String title = mDataList.get(position).getTitle();
            String id = mDataList.get(position).getId();
            String publishCategoryId = mDataList.get(position).getPublishCategoryId();
            String publishCategoryName = mDataList.get(position).getPublishCategoryName();
            //TODO 是否分享这个字段是否要处理
            mDataList.get(position).getIsAllowShare();
            holder.itemView.setOnClickListener(view -> {
                HashMap<String, String> map = new HashMap<>();
                map.put("EventCode", "20002");
                map.put("EventName", "新闻列表点击");
                map.put("PageType", "首页");
                map.put("SelfObjectId", id);
                map.put("EventObjectName", title);
                map.put("EventObjectType", "C01");
                map.put("EventChannelClassId", publishCategoryId);
                map.put("EventChannelClassName", publishCategoryName);
                GsManager.getInstance().onEvent("20002", GsUtil.getJSONObject(map));
                // These parameters are passed to parseUrl together with the card's URL before
                // goTo, while the more link gets none.
                HashMap<String, String> paramsMap = new HashMap<>();
                paramsMap.put("videoId", id);
                paramsMap.put("actionBarTitle", title);
                paramsMap.put("publishCategoryId", publishCategoryId);
                paramsMap.put("publishCategoryName", publishCategoryName);
                InnerUrlUtils.goTo(mContext, InnerUrlUtils.parseUrl(innerUrl, paramsMap));
            });
            // The adapter's context must be an Activity, or this cast throws ClassCastException.
            Activity activity = (Activity) mContext;
            holder.tvTitle.setText(title);
            //设置标题宽度
            ViewGroup.LayoutParams titleParams = holder.tvTitle.getLayoutParams();
            titleParams.width = (int) (DisplayUtils.getScreenWidth(activity) * 0.5);
            //设置封面的宽度
            ViewGroup.LayoutParams coverParams = holder.ivCover.getLayoutParams();
            // The cover shares the title's width, half the screen; on a 1080 px screen with a 16:9
            // rate it is 540 px wide and 540 / 1.78 = 303 px high.
            coverParams.width = titleParams.width;
            coverParams.height = (int) (coverParams.width * 1.0 / mRate);

            Glide.with(mContext)
                    .load(cover)
                    .placeholder(R.drawable.mix_list_default_4_3)
                    .error(R.drawable.mix_list_default_4_3)
                    .into(holder.ivCover);
        }

        @Override
        public int getItemCount() {
            // A null list from the model counts as zero cards rather than failing.
            return mDataList == null ? 0 : mDataList.size();
        }

        private static class ViewHolder extends RecyclerView.ViewHolder {
            ImageView ivCover;
            TextView tvTitle;

            public ViewHolder(@NonNull View itemView) {
                super(itemView);
                ivCover = itemView.findViewById(R.id.iv_cover);
                tvTitle = itemView.findViewById(R.id.tv_title);
            }
        }
    }
}
