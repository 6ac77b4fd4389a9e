/*
 * Shows one comment with its replies and lets the user answer either one. onCreate binds the
 * views, reads the host comment from the Intent extras, fills the header and asks DataCenter for
 * the first reply page; the load-more text asks for the next page through the shared mPage
 * counter. Tapping the comment box or the host row opens a HomeCommentDialog that answers the host
 * comment, and tapping a reply row opens one that answers that reply. Both go through sendComment,
 * whose failure path closes the page when the login has expired.
 */
package com.zenbefen.kanxiuzhou.activity;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.getui.gs.sdk.GsManager;
import com.zenbefen.kanxiuzhou.framework.DataCenter;
import com.zenbefen.kanxiuzhou.global.UserInfo;
import com.zenbefen.kanxiuzhou.home.R;
import com.zenbefen.kanxiuzhou.model.CommentReplyModel;
import com.zenbefen.kanxiuzhou.model.ReplyNewsCommentResultModel;
import com.zenbefen.kanxiuzhou.util.DateUtils;
import com.zenbefen.kanxiuzhou.util.GsUtil;
import com.zenbefen.kanxiuzhou.util.UserInfoUtil;
import com.zenbefen.kanxiuzhou.view.CustomActionBar;
import com.zenbefen.kanxiuzhou.view.HomeCommentDialog;

import java.util.ArrayList;
import java.util.HashMap;

public class HomeCommentListActivity extends BaseActivity {
    private ImageView mIvAvatar;
    private TextView mTvNickname;
    private TextView mTvTime;
    private TextView mTvContent;
    private ImageView mIvCollect;
    private LinearLayout mLlReplyList;
    private TextView mTvLoadMore;
    private LinearLayout mLlHost;
    private TextView mTvComment;
    /**
     * Id of the host comment, used both to page its replies and as the target when answering the
     * host; it stays null when the Intent has no extras.
     */
    private String mCommentId;
    private String mHostId;
    private String mHostAvatar;
    private String mHostNickname;
    private String mHostTime;
    private String mHostContent;
    /**
     * Holds the most recently opened dialog; sendComment dismisses whichever dialog this holds
     * when a request succeeds.
     */
    private HomeCommentDialog mDialog;
    private CustomActionBar mActionBar;
    /**
     * Next reply page to request, starting at 1; setReplyData post-increments it and a failed
     * request steps it back.
     */
    private int mPage = 1;
    /**
     * The activity is constructed on the main thread, so this handler runs posted work there.
     */
    private Handler mHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_activity_comment_list);

        // Order matters: views must be bound before the action bar is set up, and the extras must
        // be read before setData uses them.
        initView();
        initActionBar();
        getIntentData();
        setData();
        setListeners();
    }

    private void setListeners() {
        mTvLoadMore.setOnClickListener(v -> setReplyData());
        mTvComment.setOnClickListener(v -> {
            mDialog = new HomeCommentDialog(HomeCommentListActivity.this);
            mDialog.setSendListener(content -> {
                sendComment(content, mCommentId, true);
            });
            mDialog.show();
        });
        // Tapping the host comment behaves exactly like tapping the comment box.
        mLlHost.setOnClickListener(v -> mTvComment.performClick());
    }

    /**
     * 发送评论回复
     */
    private void sendComment(String content, String replyId, boolean type) {
        // type true sends "0" (answer to the host comment, replyId is mCommentId); false sends "1"
        // (answer to a reply, replyId is that reply's id).
        DataCenter.replyNewsComment(UserInfo.uid, replyId, content, type ? "0" : "1", UserInfo.token, new DataCenter.DataCallback<ReplyNewsCommentResultModel>() {
            @Override
            public void onSuccess(ReplyNewsCommentResultModel commentResultModel) {
                mDialog.dismiss();
                // A state of -1 gets the plain success toast; any other state tells the user the
                // comment awaits review.
                if (commentResultModel.getState() == -1) {
                    ToastUtils.showShort("评论成功");
                } else {
                    ToastUtils.showShort("评论成功，等待审核");
                }

                // Ａ0023　发表评论成功
                HashMap<String, String> map = new HashMap<>();
                map.put("EventCode", "A0023");
                map.put("EventName", "发表评论成功");
                map.put("PageType", "评论页");
                GsManager.getInstance().onEvent("A0023", GsUtil.getJSONObject(map));
            }

            @Override
            public void onFailure(String message) {
                checkReLogin(message);
            }
        });
    }

    /**
     * 登录过期时清除用户信息并关闭页面，否则提示错误信息
     */
    private void checkReLogin(String message) {
        // A failure message of exactly "29999" means the login expired; any other message is shown
        // as a toast.
        if ("29999".equals(message)) {
            ToastUtils.showShort("登录过期，请重新登录");
            UserInfoUtil.removeUserInfo();
            finish();
        } else {
            ToastUtils.showShort(message);
        }
    }

    /**
     * 设置数据
     */
    private void setData() {

        // 作者头像
        if (!TextUtils.isEmpty(mHostAvatar)) {
            Glide.with(this).load(mHostAvatar)
                    .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                    .placeholder(R.drawable.home_avatar_default)
                    .error(R.drawable.home_avatar_default) //设置错误图片
                    .into(mIvAvatar);
        } else {
            // With no avatar URL the default drawable still goes through Glide, so it gets the
            // same circle crop as a loaded avatar.
            Glide.with(this).load(R.drawable.home_avatar_default)
                    .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                    .placeholder(R.drawable.home_avatar_default)
                    .error(R.drawable.home_avatar_default) //设置错误图片
                    .into(mIvAvatar);
        }

        mTvNickname.setText(mHostNickname);
        mTvTime.setText(DateUtils.fromToday(mHostTime));
        mTvContent.setText(mHostContent);

        // 评论列表
        setReplyData();
    }

    /**
     * 回复列表数据
     */
    private void setReplyData() {
        // mPage++ sends the current page and then advances, so the first call asks for page 1 and
        // leaves mPage at 2.
        DataCenter.getReplyList(mCommentId, mPage++, new DataCenter.DataCallback<ArrayList<CommentReplyModel>>() {
            @Override
            public void onSuccess(ArrayList<CommentReplyModel> replyModels) {
                mHandler.post(() -> {
                    // The response can arrive after the page is gone, so nothing is added to a
                    // destroyed activity.
                    if (isDestroyed()) return;
                    if (replyModels.size() == 0) {
                        mTvLoadMore.setText(getString(R.string.home_no_more_comment));
                        mTvLoadMore.setClickable(false);
                    } else {
                        for (CommentReplyModel replyModel : replyModels) {
                            // Each reply gets its own inflated row appended after the rows of
                            // earlier pages, so loaded pages accumulate in the list.
                            View ll = LayoutInflater.from(HomeCommentListActivity.this).inflate(R.layout.home_linear_item_comment, null);
                            ImageView ivAvatar = ll.findViewById(R.id.iv_avatar);
                            TextView tvNickname = ll.findViewById(R.id.tv_nickname);
                            TextView tvContent = ll.findViewById(R.id.tv_content);
                            TextView tvTime = ll.findViewById(R.id.tv_time);
                            TextView tvReply = ll.findViewById(R.id.tv_reply);

                            // 回复列表隐藏回复按钮
                            tvReply.setVisibility(View.GONE);

                            Glide.with(HomeCommentListActivity.this).load(replyModel.getAvatar())
                                    .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                                    .placeholder(R.drawable.home_avatar_default)
                                    .error(R.drawable.home_avatar_default) //设置错误图片
                                    .into(ivAvatar);
                            tvNickname.setText(replyModel.getNickname());
                            tvTime.setText(DateUtils.fromTodayComment(replyModel.getPublishTime()));
                            // Row text reads: hint, a space, the replied-to user's nickname, a
                            // colon, then the content.
                            tvContent.setText(getString(R.string.home_reply_hint) + " " + replyModel.getTargetUserNickname() + getString(R.string.home_colon) + replyModel.getContent());
                            // Tapping a row answers that reply: the hint names the row's author,
                            // and the send uses its reply id with type false.
                            ll.setOnClickListener(v -> {
                                String replyHint = getString(R.string.home_reply_hint) + " " + replyModel.getNickname() + getString(R.string.home_colon);
                                mDialog = new HomeCommentDialog(HomeCommentListActivity.this);
                                mDialog.setHint(replyHint);
                                mDialog.setSendListener(content -> {
                                    sendComment(content, replyModel.getReplyId(), false);
                                });
                                mDialog.show();
                            });
                            mLlReplyList.addView(ll);
                        }
                    }

                    // A page shorter than 10 is taken as the last one and load-more is disabled;
                    // for example 7 replies are appended and then the text switches to no more
                    // comments. An empty page also ends up here.
                    if (replyModels.size() < 10) {
                        mTvLoadMore.setText(getString(R.string.home_no_more_comment));
                        mTvLoadMore.setClickable(false);
                    }

                });
            }

            @Override
            public void onFailure(String message) {
                // 失败的页不算数，再点加载更多仍取这一页
                mHandler.post(() -> mPage--);
                ToastUtils.showShort(message);
            }
        });
    }

    /**
     * 初始化 ActionBar
     */
    private void initActionBar() {
        mActionBar.setBackVisibility(View.VISIBLE);
        mActionBar.setTitle(getString(R.string.home_action_bar_comment_list));
    }

    /**
     * 获取 Intent 数据
     */
    private void getIntentData() {
        Bundle bundle = getIntent().getExtras();
        // Without extras every field stays null and is passed on unchanged to setData and the
        // reply request.
        if (bundle != null) {
            mCommentId = bundle.getString("commentId", "");
            mHostId = bundle.getString("hostUserId", "");
            mHostAvatar = bundle.getString("hostAvatar", "");
            mHostNickname = bundle.getString("hostNickname", "");
            mHostTime = bundle.getString("hostPublishTime", "");
            mHostContent = bundle.getString("hostContent", "");
        }
    }

    /**
     * 初始化 View
     */
    private void initView() {
        mIvAvatar = findViewById(R.id.iv_avatar);
        mTvNickname = findViewById(R.id.tv_nickname);
        mTvTime = findViewById(R.id.tv_time);
        mTvContent = findViewById(R.id.tv_content);
        mLlReplyList = findViewById(R.id.ll_reply_list);
        mTvLoadMore = findViewById(R.id.tv_load_more);
        mTvComment = findViewById(R.id.tv_comment);
        mActionBar = findViewById(R.id.action_bar);
        mLlHost = findViewById(R.id.ll_host);
        mIvCollect = findViewById(R.id.iv_collect);
        // The collect button in the shared layout is hidden on this page.
        mIvCollect.setVisibility(View.GONE);
    }
}
