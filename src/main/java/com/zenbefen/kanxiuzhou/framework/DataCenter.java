/*
 * Wraps the app's server calls as static methods. Each one builds a query string or form body,
 * sends it through DataRequestUtil, and passes either a parsed model or a message to a
 * DataCallback. Most response handlers follow the same path. They stop early on a null body and
 * read the body once as text. They map it with fastjson or org.json and compare its code field
 * with "0". They then copy the data object field by field into a model, turning null or empty
 * strings into "". Calls tied to a user add a timestamp in seconds and a lowercase MD5 sign built
 * from the endpoint path, that timestamp, the uid and the token. getMixListData and removeData
 * route generic list screens to specific endpoints by a dataType key, and getGlobalConfig keeps
 * its last response body in a disk cache.
 */
package com.zenbefen.kanxiuzhou.framework;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.CacheDiskStaticUtils;
import com.blankj.utilcode.util.DeviceUtils;
import com.blankj.utilcode.util.EncryptUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.zenbefen.kanxiuzhou.api.API;
import com.zenbefen.kanxiuzhou.bean.AgreementPrivacyBean;
import com.zenbefen.kanxiuzhou.bean.BaseBean;
import com.zenbefen.kanxiuzhou.bean.CollectListBean;
import com.zenbefen.kanxiuzhou.bean.CollectNewsResultBean;
import com.zenbefen.kanxiuzhou.bean.CommentReplyBean;
import com.zenbefen.kanxiuzhou.bean.GlobalConfigBean;
import com.zenbefen.kanxiuzhou.bean.InteractionBean;
import com.zenbefen.kanxiuzhou.bean.LikeNewsResultBean;
import com.zenbefen.kanxiuzhou.bean.LiveDetailBean;
import com.zenbefen.kanxiuzhou.bean.LoginBean;
import com.zenbefen.kanxiuzhou.bean.NewsCollectStateBean;
import com.zenbefen.kanxiuzhou.bean.NewsCommentBean;
import com.zenbefen.kanxiuzhou.bean.NewsCommentResultBean;
import com.zenbefen.kanxiuzhou.bean.NewsDetailBean;
import com.zenbefen.kanxiuzhou.bean.NewsLikeNumBean;
import com.zenbefen.kanxiuzhou.bean.NewsLikeStateBean;
import com.zenbefen.kanxiuzhou.bean.ReplyNewsCommentResultBean;
import com.zenbefen.kanxiuzhou.bean.SearchBean;
import com.zenbefen.kanxiuzhou.bean.ServeDataBean;
import com.zenbefen.kanxiuzhou.bean.SpecialListBean;
import com.zenbefen.kanxiuzhou.bean.TopTabDataBean;
import com.zenbefen.kanxiuzhou.bean.UpdateAvatarResultBean;
import com.zenbefen.kanxiuzhou.bean.UpdateBean;
import com.zenbefen.kanxiuzhou.bean.VideoDetailBean;
import com.zenbefen.kanxiuzhou.bean.VideoListBean;
import com.zenbefen.kanxiuzhou.constant.ActivityName;
import com.zenbefen.kanxiuzhou.constant.FragmentName;
import com.zenbefen.kanxiuzhou.global.Style;
import com.zenbefen.kanxiuzhou.model.AdvertisementModel;
import com.zenbefen.kanxiuzhou.model.AgreementPrivacyModel;
import com.zenbefen.kanxiuzhou.model.BaseModel;
import com.zenbefen.kanxiuzhou.model.CommentReplyModel;
import com.zenbefen.kanxiuzhou.model.GlobalConfigModel;
import com.zenbefen.kanxiuzhou.model.ItemActivityModel;
import com.zenbefen.kanxiuzhou.model.ItemGridViewModel;
import com.zenbefen.kanxiuzhou.model.ItemLiveModel;
import com.zenbefen.kanxiuzhou.model.ItemNewsModel;
import com.zenbefen.kanxiuzhou.model.ItemSpecialModel;
import com.zenbefen.kanxiuzhou.model.ItemVideoModel;
import com.zenbefen.kanxiuzhou.model.LikeNewsModel;
import com.zenbefen.kanxiuzhou.model.NavigationBarModel;
import com.zenbefen.kanxiuzhou.model.NewsCommentModel;
import com.zenbefen.kanxiuzhou.model.NewsCommentResultModel;
import com.zenbefen.kanxiuzhou.model.NewsDetailModel;
import com.zenbefen.kanxiuzhou.model.NewsLikeNumModel;
import com.zenbefen.kanxiuzhou.model.ReplyNewsCommentResultModel;
import com.zenbefen.kanxiuzhou.model.TopTabModel;
import com.zenbefen.kanxiuzhou.model.TownTabModel;
import com.zenbefen.kanxiuzhou.model.UpdateAvatarResultModel;
import com.zenbefen.kanxiuzhou.model.UpdateModel;
import com.zenbefen.kanxiuzhou.model.UserModel;
import com.zenbefen.kanxiuzhou.model.VerificationCodeModel;
import com.zenbefen.kanxiuzhou.model.VideoDetailModel;
import com.zenbefen.kanxiuzhou.util.DataRequestUtil;
import com.zenbefen.kanxiuzhou.util.DateUtils;
import com.zenbefen.kanxiuzhou.util.InnerUrlUtils;
import com.zenbefen.kanxiuzhou.util.MixListParseUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 数据获取的工具类，在里面封装了数据获取的方法和规则
 */
public final class DataCenter {
    //默认参数
    private static final String ERROR_SERVICE = "服务器开小差了~,请稍后再试";
    /**
     * Log tag used by every Log.d here; handlers log exceptions under it instead of rethrowing
     * them.
     */
    private static final String TAG = "kxz";
    /**
     * Passed to onFailure whenever the request's onFailure is called with an IOException, that is,
     * when no response was received at all.
     */
    private static final String ERROR_INTERNET = "网络连接失败";
    /**
     * Passed to onFailure when response.body() is null; the handler stops before reading anything.
     */
    private static final String ERROR_RESPONSE_BODY = "请求出错，错误代码：001";
    /**
     * Used when code is 0 but the expected data object or list is missing, and also when org.json
     * cannot parse the body.
     */
    private static final String ERROR_DATA_STRUCTURE = "请求出错，错误代码：002";
    /**
     * Used only by the collect-state and like-state queries, when state is neither "1" nor "0".
     */
    private static final String ERROR_UNKNOWN_PARAMETER = "请求出错，错误代码：004";

    //定义回调
    public interface DataCallback<T> {
        /**
         * Receives the mapped model. Some methods also report non-error server outcomes here, such
         * as codes 0 and 1000 for comments, 39999 for verification codes and 29999 for some user
         * calls, so callers must inspect the model as well as the call.
         */
        void onSuccess(T model);
        /**
         * Receives text for display. It is one of the fixed messages above, the server's msg, or
         * the bare string "29999" that getErrorMsg returns for that code.
         */
        void onFailure(String msg);
    }

    /**
     * 栏目数据
     *
     * @param columnId id
     * @param callback 回调
     */
    public static void getColumnData(String columnId, int page, DataCallback<ArrayList<BaseModel>> callback) {
        // Every query carries the app version name and os=android. page is forwarded unchanged,
        // and getMixListData treats 1 as the first page. columnId is appended without URL
        // encoding, so it must already be URL-safe.
        String url = API.COLUMN_DATA + "?id=" + columnId + "&page=" + page + "&version=" + AppUtils.getAppVersionName() + "&os=android";
        DataRequestUtil.get(url, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A transport failure gives the caller only the fixed network message; the
                // exception itself is only logged.
                callback.onFailure(ERROR_INTERNET);
                Log.d(TAG, e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                ResponseBody responseBody = response.body();

                // Without a body there is nothing to parse, so the handler fails at once with code
                // 001.
                if (responseBody == null) {
                    callback.onFailure(ERROR_RESPONSE_BODY);
                    return;
                }

                // OkHttp's string() reads and closes the body, so it can be called only once. The
                // text is kept in json so the catch blocks can still build an error message from
                // it.
                String json = responseBody.string();

                try {
                    ArrayList<BaseModel> models = new ArrayList<>();
                    String code;
                    JSONObject jsonObject = new JSONObject(json);

                    // A missing code defaults to "-1", which sends the response down the failure
                    // branch instead of being read as success.
                    code = jsonObject.optString("code", "-1");

                    if ("0".equals(code)) {
                        JSONObject dataObject = jsonObject.optJSONObject("data");
                        // Code 0 with no data or no channel_data counts as an empty page, not an
                        // error. The list then simply shows no more items.
                        if (dataObject == null) {
                            callback.onSuccess(models);
                            return;
                        }
                        JSONArray jsonArray = dataObject.optJSONArray("channel_data");
                        if (jsonArray == null) {
                            callback.onSuccess(models);
                            return;
                        }

                        //解析栏目信息中的ID和标题
                        JSONObject specialObject = dataObject.optJSONObject("channel_info");
                        // The channel id and title default to "" when channel_info is absent. They
                        // are handed to the mix-list parser together with the items.
                        String specialId = "";
                        String specialTitle = "";
                        if (specialObject != null) {
                            specialId = specialObject.optString("id");
                            specialTitle = specialObject.optString("title");
                        }

                        // The item array is turned back into text because MixListParseUtil takes a
                        // JSON string and parses it itself.
                        models = MixListParseUtil.parseMixList(jsonArray.toString(),specialId,specialTitle);
                        callback.onSuccess(models);

                    } else {
                        // optString falls back to the 002 message only when msg is missing
                        // entirely. A msg that is present but empty becomes "".
                        callback.onFailure(getNotNullString(jsonObject.optString("msg", ERROR_DATA_STRUCTURE)));
                    }

                } catch (RuntimeException e) {
                    // Runtime errors, including any thrown while parsing the mixed list, go
                    // through getErrorMsg. It re-reads the same body for a msg or the 29999 code.
                    callback.onFailure(getErrorMsg(json));
                    Log.d(TAG, e.toString());
                } catch (JSONException e) {
                    // Only the JSONObject constructor can throw this checked exception here, so
                    // the body was not valid JSON.
                    callback.onFailure(ERROR_DATA_STRUCTURE);
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 获取资讯详情
     *
     * @param newsId   资讯id
     * @param callback 回调
     */
    public static void getNewsDetail(String newsId, DataCallback<NewsDetailModel> callback) {
        // The news id is sent as id. The comment-list endpoint names the same value docid.
        String url = API.NEWS_DETAIL + "?id=" + newsId + "&version=" + AppUtils.getAppVersionName() + "&os=android";
        DataRequestUtil.get(url, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onFailure(ERROR_INTERNET);
                Log.d(TAG, e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                ResponseBody responseBody = response.body();
                if (responseBody == null) {
                    callback.onFailure(ERROR_RESPONSE_BODY);
                    return;
                }
                String json = responseBody.string();
                try {
                    // fastjson maps the whole body onto the bean. A malformed body throws a
                    // RuntimeException, which the catch below turns into a message.
                    NewsDetailBean bean = JSON.parseObject(json, NewsDetailBean.class);
                    NewsDetailModel model = new NewsDetailModel();

                    String code = bean.getCode();
                    //不为0则是有错误发生
                    if (!"0".equals(code)) {
                        callback.onFailure(getNotNullString(bean.getMsg()));
                        return;
                    }

                    NewsDetailBean.Data data = bean.getData();
                    if (data != null) {
                        // Every field goes through getNotNullString so views never receive null.
                        // Counts such as comments and likes stay strings.
                        model.setTitle(getNotNullString(data.getTitle()));
                        model.setContent(getNotNullString(data.getContent()));
                        // Publish time is reformatted by DateUtils.fromToday. The comment and list
                        // methods copy their time strings raw instead.
                        model.setPublishTime(DateUtils.fromToday(data.getPublish_time()));
                        model.setSource(getNotNullString(data.getCategory_tag()));
                        model.setCommentNum(getNotNullString(data.getComment_count()));
                        model.setLikeNum(getNotNullString(data.getLike_count()));
                        model.setCover(getNotNullString(data.getCover()));
                        model.setShareUrl(getNotNullString(data.getShare_url()));
                        model.setSummary(getNotNullString(data.getSummary()));
                        model.setShareable(getNotNullString(data.getAllow_share()));
                        model.setCategoryId(getNotNullString(data.getCategory_id()));
                        model.setCategoryName(getNotNullString(data.getCategory_name()));
                        model.setSharePostThumbURL(getNotNullString(data.getScreenshot_cover()));

                        NewsDetailBean.Data.VideoInfo videoInfo = data.getVideo_info();
                        // Video fields are set only when video_info exists; otherwise the model
                        // keeps its own defaults for them.
                        if (videoInfo != null) {
                            model.setVideoUrl(getNotNullString(videoInfo.getVideo_playsource()));
                            model.setVideoCover(getNotNullString(videoInfo.getVideo_cover()));
                            model.setVideoDuration(getNotNullString(videoInfo.getVideo_duration()));
                        }

                        callback.onSuccess(model);
                        return;
                    }
                    // Reached when code is 0 but there is no data object, which is reported as a
                    // broken structure (002).
                    callback.onFailure(ERROR_DATA_STRUCTURE);
                } catch (RuntimeException e) {
                    callback.onFailure(getErrorMsg(json));
                    Log.d(TAG, e.toString());
                }
            }
        });
    }

    /**
     * 获取直播详情
     *
     * @param liveId   直播id
     * @param callback 回调
     */
    public static void getLiveDetail(String liveId, DataCallback<ItemLiveModel> callback) {
        // The live endpoint names its key live_id, while the news endpoints use id.
        String url = API.LIVE_DETAIL + "?live_id=" + liveId + "&version=" + AppUtils.getAppVersionName() + "&os=android";
        DataRequestUtil.get(url, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onFailure(ERROR_INTERNET);
                Log.d(TAG, e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                ResponseBody responseBody = response.body();
                if (responseBody == null) {
                    callback.onFailure(ERROR_RESPONSE_BODY);
                    return;
                }
                String json = responseBody.string();
                try {
                    LiveDetailBean bean = JSON.parseObject(json, LiveDetailBean.class);

                    String code = bean.getCode();
                    //不为0则是有错误发生
                    if (!"0".equals(code)) {
                        callback.onFailure(getNotNullString(bean.getMsg()));
                        return;
                    }

                    LiveDetailBean.Data data = bean.getData();
                    if (data != null) {
                        // Status, start time and comment_show are copied as the server's strings;
                        // interpreting them is left to whoever reads the model.
                        ItemLiveModel model = new ItemLiveModel();

                        model.setId(getNotNullString(data.getId()));
                        model.setTitle(getNotNullString(data.getTitle()));
                        model.setCover(getNotNullString(data.getLive_thumb()));
                        model.setDescription(getNotNullString(data.getDescription()));
                        model.setPlayUrl(getNotNullString(data.getLive_url()));
                        model.setStartTime(getNotNullString(data.getLive_time()));
                        model.setStatus(getNotNullString(data.getStatus()));
                        model.setShowComment(getNotNullString(data.getComment_show()));

                        callback.onSuccess(model);
                        return;
                    }
                    callback.onFailure(ERROR_DATA_STRUCTURE);
                } catch (RuntimeException e) {
                    callback.onFailure(getErrorMsg(json));
                    Log.d(TAG, e.toString());
                }
            }
        });
    }

    /**
     * 获取资讯评论列表
     *
     * @param newsId   资讯id
     * @param callback 回调
     */
    public static void getNewsCommentList(String newsId, int page, DataCallback<ArrayList<NewsCommentModel>> callback) {
        // The news id is sent as docid here. Version and os are appended as in every other list
        // call.
        String url = API.NEWS_COMMENT_LIST + "?docid=" + newsId + "&page=" + page + "&version=" + AppUtils.getAppVersionName() + "&os=android";
        DataRequestUtil.get(url, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onFailure(ERROR_INTERNET);
                Log.d(TAG, e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                ResponseBody responseBody = response.body();
                if (responseBody == null) {
                    callback.onFailure(ERROR_RESPONSE_BODY);
                    return;
                }
                String json = responseBody.string();
                try {
                    NewsCommentBean bean = JSON.parseObject(json, NewsCommentBean.class);

                    String code = bean.getCode();
                    //不为0则是有错误发生
                    if (!"0".equals(code)) {
                        callback.onFailure(getNotNullString(bean.getMsg()));
                        return;
                    }

                    NewsCommentBean.Data data = bean.getData();
                    // A data object without a list still succeeds with an empty list. A missing
                    // data object fails with 002 instead.
                    if (data != null) {
                        ArrayList<NewsCommentBean.Data.Comment> comments = data.getList();
                        ArrayList<NewsCommentModel> models = new ArrayList<>();

                        if (comments != null) {
                            for (NewsCommentBean.Data.Comment comment : comments) {
                                NewsCommentModel model = new NewsCommentModel();

                                model.setAvatar(getNotNullString(comment.getAvatar()));
                                model.setContent(getNotNullString(comment.getText()));
                                model.setNickname(getNotNullString(comment.getNickname()));
                                // addtime is copied unchanged, without the relative formatting
                                // that getNewsDetail applies.
                                model.setPublishTime(getNotNullString(comment.getAddtime()));
                                model.setReplyCount(getNotNullString(comment.getReply_count()));
                                // Each model keeps its comment id, news id and user id. A later
                                // reply or reply-list request can therefore address this exact
                                // comment.
                                model.setCommentId(getNotNullString(comment.getId()));
                                model.setNewsId(getNotNullString(comment.getDoc_id()));
                                model.setUserId(getNotNullString(comment.getUser_id()));

                                models.add(model);
                            }
                        }
                        callback.onSuccess(models);
                        return;
                    }
                    callback.onFailure(ERROR_DATA_STRUCTURE);
                } catch (RuntimeException e) {
                    callback.onFailure(getErrorMsg(json));
                    Log.d(TAG, e.toString());
                }
            }
        });
    }

    /**
     * 发表资讯评论
     *
     * @param newsId   资讯id
     * @param uid      用户id
     * @param text     评论内容
     * @param token    token
     * @param callback 回调
     */
    public static void sendNewsComment(String newsId, String uid, String text, String token, DataCallback<NewsCommentResultModel> callback) {
        // Sign recipe shared by the user calls. Take the endpoint path without scheme, append
        // "timestamp=<seconds>&uid=<uid>", then append the token directly and hash with MD5. For
        // uid 42 at timestamp 1234 the hashed text is path + "timestamp=1234&uid=42" + token.
        long timestamp = System.currentTimeMillis() / 1000;
        String sign = API.SEND_NEWS_COMMENT_WITHOUT_SCHEME + "timestamp=" + timestamp + "&uid=" + uid + token;
        // toLowerCase pins the hex digest to lower case, whatever case EncryptUtils produces.
        sign = EncryptUtils.encryptMD5ToString(sign).toLowerCase();

        // The uid and timestamp in the form are the same locals that went into the sign, so the
        // form fields and the sign always agree.
        FormBody formBody = new FormBody.Builder()
                .add("uid", uid)
                .add("timestamp", timestamp + "")
                .add("sign", sign)
                .add("docid", newsId)
                .add("text", text)
                .add("version", AppUtils.getAppVersionName())
                .add("os", "android")
                .build();

        // Posts to the full endpoint URL; the sign above used the scheme-less constant for the
        // same endpoint.
        DataRequestUtil.post(API.SEND_NEWS_COMMENT, formBody, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onFailure(ERROR_INTERNET);
                Log.d(TAG, e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                ResponseBody responseBody = response.body();
                if (responseBody == null) {
                    callback.onFailure(ERROR_RESPONSE_BODY);
                    return;
                }
                String json = responseBody.string();
                try {
                    NewsCommentResultBean bean = JSON.parseObject(json, NewsCommentResultBean.class);

                    String code = bean.getCode();
                    //不为0也不为1000则是有错误发生
                    if (!"0".equals(code) && !"1000".equals(code)) {
                        callback.onFailure(getErrorMsg(json));
                        return;
                    }

                    NewsCommentResultModel model = new NewsCommentResultModel();

                    if ("1000".equals(code)) {
                        // Code 1000 becomes state -1 and code 0 becomes state -2. Both go through
                        // onSuccess, and the caller tells them apart by the state.
                        model.setState(-1);
                        callback.onSuccess(model);
                        return;
                    }

                    if ("0".equals(code)) {
                        model.setState(-2);
                        callback.onSuccess(model);
                        return;
                    }

                    callback.onFailure(getNotNullString(bean.getMsg()));
                } catch (RuntimeException e) {
                    callback.onFailure(getErrorMsg(json));
                    Log.d(TAG, e.toString());
                }
            }
        });
    }

    /**
     * 回复资讯评论
     *
     * @param uid      用户id
     * @param mixId    评论id
     * @param text     内容
     * @param type     回复类型
     * @param token    token
     * @param callback 回调
     */
    public static void replyNewsComment(String uid, String mixId, String text, String type, String token, DataCallback<ReplyNewsCommentResultModel> callback) {
        // Same sign recipe as sendNewsComment, built on the reply endpoint's own scheme-less path.
        long timestamp = System.currentTimeMillis() / 1000;
        String sign = API.REPLY_NEWS_COMMENT_WITHOUT_SCHEME + "timestamp=" + timestamp + "&uid=" + uid + token;
        sign = EncryptUtils.encryptMD5ToString(sign).toLowerCase();

        // type and mixid pick what is being replied to. Both are passed exactly as the caller
        // supplies them, along with the text.
        FormBody formBody = new FormBody.Builder()
                .add("uid", uid)
                .add("timestamp", timestamp + "")
                .add("sign", sign)
                .add("type", type)
                .add("mixid", mixId)
                .add("text", text)
                .add("version", AppUtils.getAppVersionName())
                .add("os", "android")
                .build();

        DataRequestUtil.post(API.REPLY_NEWS_COMMENT, formBody, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onFailure(ERROR_INTERNET);
                Log.d(TAG, e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                ResponseBody responseBody = response.body();
                if (responseBody == null) {
                    callback.onFailure(ERROR_RESPONSE_BODY);
                    return;
                }
                String json = responseBody.string();
                try {
                    ReplyNewsCommentResultBean bean = JSON.parseObject(json, ReplyNewsCommentResultBean.class);

                    String code = bean.getCode();
                    //不为0也不为1000则是有错误发生
                    if (!"0".equals(code) && !"1000".equals(code)) {
                        callback.onFailure(getErrorMsg(json));
                        return;
                    }

                    ReplyNewsCommentResultModel model = new ReplyNewsCommentResultModel();

                    if ("1000".equals(code)) {
                        // Code 1000 gives state -1, and code 0 below gives state -2, matching the
                        // comment-posting method.
                        model.setState(-1);
                        callback.onSuccess(model);
                        return;
                    }

                    if ("0".equals(code)) {
                        model.setState(-2);
                        callback.onSuccess(model);
                        return;
                    }

                    callback.onFailure(getNotNullString(bean.getMsg()));
                } catch (RuntimeException e) {
                    callback.onFailure(getErrorMsg(json));
                    Log.d(TAG, e.toString());
                }
            }
        });
    }

    /**
     * 获取评论回复列表
     *
     * @param commentId 评论id
     * @param callback  回调
     */
    public static void getReplyList(String commentId, int page, DataCallback<ArrayList<CommentReplyModel>> callback) {
        // cmmid carries a comment id, such as the one getNewsCommentList stores in each
        // NewsCommentModel.
        String url = API.COMMENT_REPLY_LIST + "?cmmid=" + commentId + "&page=" + page + "&version=" + AppUtils.getAppVersionName() + "&os=android";
        DataRequestUtil.get(url, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onFailure(ERROR_INTERNET);
                Log.d(TAG, e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                ResponseBody responseBody = response.body();
                if (responseBody == null) {
                    callback.onFailure(ERROR_RESPONSE_BODY);
                    return;
                }
                String json = responseBody.string();
                try {
                    CommentReplyBean bean = JSON.parseObject(json, CommentReplyBean.class);

                    String code = bean.getCode();
                    //不为0则是有错误发生
                    if (!"0".equals(code)) {
                        callback.onFailure(getNotNullString(bean.getMsg()));
                        return;
                    }

                    CommentReplyBean.Data data = bean.getData();
                    if (data != null) {
                        ArrayList<CommentReplyBean.Data.CommentReply> comments = data.getList();
                        ArrayList<CommentReplyModel> models = new ArrayList<>();

                        if (comments != null) {
                            for (CommentReplyBean.Data.CommentReply comment : comments) {
                                CommentReplyModel model = new CommentReplyModel();
                                model.setAvatar(getNotNullString(comment.getFrom_avatar()));
                                model.setContent(getNotNullString(comment.getContent()));
                                model.setNickname(getNotNullString(comment.getFrom_nickname()));
                                model.setPublishTime(getNotNullString(comment.getAddtime()));
                                model.setReplyId(getNotNullString(comment.getId()));
                                model.setTargetUserNickname(getNotNullString(comment.getTo_nickname()));
                                // reply_type "0" selects Style.REPLY_COMMENT. Any other value,
                                // null included, selects Style.REPLY_REPLY.
                                if ("0".equals(comment.getReply_type())) {
                                    model.setStyle(Style.REPLY_COMMENT);
                                } else {
                                    model.setStyle(Style.REPLY_REPLY);
                                }

                                models.add(model);
                            }
                        }
                        callback.onSuccess(models);
                        return;
                    }
                    callback.onFailure(ERROR_DATA_STRUCTURE);
                } catch (RuntimeException e) {
                    callback.onFailure(getErrorMsg(json));
                    Log.d(TAG, e.toString());
                }
            }
        });
    }

    /**
     * 收藏资讯
     *
     * @param newsId   资讯id
     * @param uid      用户id
     * @param token    token
     * @param callback 回调
     */
    public static void collectNews(String newsId, String uid, String token, DataCallback<Boolean> callback) {
        // Same sign recipe, built on the collect endpoint's scheme-less path.
        long timestamp = System.currentTimeMillis() / 1000;
        String sign = API.COLLECT_NEWS_WITHOUT_SCHEME + "timestamp=" + timestamp + "&uid=" + uid + token;
        sign = EncryptUtils.encryptMD5ToString(sign).toLowerCase();

        FormBody formBody = new FormBody.Builder()
                .add("uid", uid)
                .add("timestamp", timestamp + "")
                .add("sign", sign)
                .add("docid", newsId)
                .add("version", AppUtils.getAppVersionName())
                .add("os", "android")
                .build();

        // The form carries docid, the same news id the comment endpoints use.
        DataRequestUtil.post(API.COLLECT_NEWS, formBody, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onFailure(ERROR_INTERNET);
                Log.d(TAG, e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                ResponseBody responseBody = response.body();
                if (responseBody == null) {
                    callback.onFailure(ERROR_RESPONSE_BODY);
                    return;
                }
                String json = responseBody.string();
                try {
                    CollectNewsResultBean bean = JSON.parseObject(json, CollectNewsResultBean.class);

                    String code = bean.getCode();

                    // Only code 0 counts as collected, so the Boolean passed to onSuccess here is
                    // always true. Other codes, including 29999 passed on as "29999", arrive
                    // through onFailure.
                    if ("0".equals(code)) {
                        callback.onSuccess(true);
                        return;
                    }

                    //不为0则是有错误发生
                    callback.onFailure(getErrorMsg(json));
                } catch (RuntimeException e) {
                    callback.onFailure(getErrorMsg(json));
                    Log.d(TAG, e.toString());
                }
            }
        });
    }

    /**
     * 点赞资讯
     *
     * @param newsId   资讯id
     * @param uid      用户id
     * @param token    token
     * @param callback 回调
     */
    public static void likeNews(String newsId, String uid, String token, DataCallback<LikeNewsModel> callback) {
        // Same sign recipe, built on the like endpoint's path. The news id travels as id rather
        // than docid.
        long timestamp = System.currentTimeMillis() / 1000;
        String sign = API.LIKE_NEWS_WITHOUT_SCHEME + "timestamp=" + timestamp + "&uid=" + uid + token;
        sign = EncryptUtils.encryptMD5ToString(sign).toLowerCase();

        FormBody formBody = new FormBody.Builder()
                .add("uid", uid)
                .add("timestamp", timestamp + "")
                .add("sign", sign)
                .add("id", newsId)
                .add("version", AppUtils.getAppVersionName())
                .add("os", "android")
                .build();

        DataRequestUtil.post(API.LIKE_NEWS, formBody, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onFailure(ERROR_INTERNET);
                Log.d(TAG, e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                ResponseBody responseBody = response.body();
                if (responseBody == null) {
                    callback.onFailure(ERROR_RESPONSE_BODY);
                    return;
                }
                String json = responseBody.string();
                try {
                    LikeNewsResultBean bean = JSON.parseObject(json, LikeNewsResultBean.class);
                    // The model is created before the code check, so a code-0 response without
                    // data still returns a default model.
                    LikeNewsModel model = new LikeNewsModel();

                    String code = bean.getCode();

                    if ("0".equals(code)) {
                        LikeNewsResultBean.Data data = bean.getData();
                        // state "1" means the item ends up liked; any other value, null included,
                        // is reported as not liked.
                        if (data != null) {
                            //1为已点赞，其他为未点赞
                            if ("1".equals(data.getState())) {
                                model.setLike(true);
                            } else {
                                model.setLike(false);
                            }
                            model.setMsg(bean.getMsg());
                            // like_count must be a decimal integer string. A null or non-numeric
                            // value throws NumberFormatException, which the RuntimeException catch
                            // turns into a message.
                            model.setLikeNum(Integer.parseInt(data.getLike_count()));
                        }
                        callback.onSuccess(model);
                        return;
                    }

                    //不为0则是有错误发生
                    callback.onFailure(getErrorMsg(json));
                } catch (RuntimeException e) {
                    callback.onFailure(getErrorMsg(json));
                    Log.d(TAG, e.toString());
                }
            }
        });
    }

    /**
     * 获取资讯点赞数
     *
     * @param newsId   资讯id
     * @param callback 回调
     */
    public static void getNewsLikeNum(String newsId, DataCallback<NewsLikeNumModel> callback) {
        // Anonymous query; no uid or sign is needed for the like count.
        String url = API.NEWS_LIKE_NUM + "?id=" + newsId + "&version=" + AppUtils.getAppVersionName() + "&os=android";
        DataRequestUtil.get(url, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onFailure(ERROR_INTERNET);
                Log.d(TAG, e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                ResponseBody responseBody = response.body();
                if (responseBody == null) {
                    callback.onFailure(ERROR_RESPONSE_BODY);
                    return;
                }
                String json = responseBody.string();
                try {
                    NewsLikeNumBean bean = JSON.parseObject(json, NewsLikeNumBean.class);

                    String code = bean.getCode();

                    //不为0则是有错误发生
                    if (!"0".equals(code)) {
                        callback.onFailure(getNotNullString(bean.getMsg()));
                        return;
                    }

                    NewsLikeNumBean.Data data = bean.getData();
                    if (data != null) {
                        NewsLikeNumModel model = new NewsLikeNumModel();
                        // Same integer rule as likeNews. A non-numeric like_count lands in the
                        // catch and is reported through getErrorMsg.
                        model.setLikeNum(Integer.parseInt(data.getLike_count()));
                        callback.onSuccess(model);
                    } else {
                        callback.onFailure(ERROR_DATA_STRUCTURE);
                    }

                } catch (RuntimeException e) {
                    callback.onFailure(getErrorMsg(json));
                    Log.d(TAG, e.toString());
                }
            }
        });
    }

    /**
     * 获取资讯收藏状态
     *
     * @param newsId   资讯id
     * @param uid      用户id
     * @param token    token
     * @param callback 回调
     */
    public static void getNewsCollectState(String newsId, String uid, String token, DataCallback<Boolean> callback) {
        // GET form of the sign: uid, timestamp and sign travel in the query string instead of a
        // form body.
        long timestamp = System.currentTimeMillis() / 1000;
        String sign = API.NEWS_COLLECT_STATE_WITHOUT_SCHEME + "timestamp=" + timestamp + "&uid=" + uid + token;
        sign = EncryptUtils.encryptMD5ToString(sign).toLowerCase();
        String url = API.NEWS_COLLECT_STATE + "?uid=" + uid + "&timestamp=" + timestamp + "&sign=" + sign + "&id=" + newsId
                + "&version=" + AppUtils.getAppVersionName() + "&os=android";
        DataRequestUtil.get(url, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onFailure(ERROR_INTERNET);
                Log.d(TAG, e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                ResponseBody responseBody = response.body();
                if (responseBody == null) {
                    callback.onFailure(ERROR_RESPONSE_BODY);
                    return;
                }
                String json = responseBody.string();
                try {
                    NewsCollectStateBean bean = JSON.parseObject(json, NewsCollectStateBean.class);

                    String code = bean.getCode();

                    //不为0则是有错误发生
                    if (!"0".equals(code)) {
                        callback.onFailure(getNotNullString(bean.getMsg()));
                        return;
                    }

                    NewsCollectStateBean.Data data = bean.getData();
                    // Only the exact strings "1" and "0" map to true and false. Any other state is
                    // reported as error 004 rather than guessed.
                    if (data != null) {

                        //1为收藏
                        if ("1".equals(data.getState())) {
                            callback.onSuccess(true);
                            return;
                        }

                        //0为未收藏
                        if ("0".equals(data.getState())) {
                            callback.onSuccess(false);
                            return;
                        }

                        //未知的表意
                        callback.onFailure(ERROR_UNKNOWN_PARAMETER);
                        return;
                    }
                    callback.onFailure(ERROR_DATA_STRUCTURE);
                } catch (RuntimeException e) {
                    callback.onFailure(getErrorMsg(json));
                    Log.d(TAG, e.toString());
                }
            }
        });
    }

    /**
     * 获取资讯点赞状态
     *
     * @param newsId   资讯id
     * @param uid      用户id
     * @param token    token
     * @param callback 回调
     */
    public static void getNewsLikeState(String newsId, String uid, String token, DataCallback<Boolean> callback) {
        // Same GET-signed pattern as getNewsCollectState, built on the like-state path.
        long timestamp = System.currentTimeMillis() / 1000;
        String sign = API.NEWS_LIKE_STATE_WITHOUT_SCHEME + "timestamp=" + timestamp + "&uid=" + uid + token;
        sign = EncryptUtils.encryptMD5ToString(sign).toLowerCase();
        String url = API.NEWS_LIKE_STATE + "?uid=" + uid + "&timestamp=" + timestamp + "&sign=" + sign + "&id=" + newsId +
                "&version=" + AppUtils.getAppVersionName() + "&os=android";
        DataRequestUtil.get(url, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onFailure(ERROR_INTERNET);
                Log.d(TAG, e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                ResponseBody responseBody = response.body();
                if (responseBody == null) {
                    callback.onFailure(ERROR_RESPONSE_BODY);
                    return;
                }
                String json = responseBody.string();
                try {
                    NewsLikeStateBean bean = JSON.parseObject(json, NewsLikeStateBean.class);

                    String code = bean.getCode();

                    //不为0则是有错误发生
                    if (!"0".equals(code)) {
                        callback.onFailure(getNotNullString(bean.getMsg()));
                        return;
                    }

                    NewsLikeStateBean.Data data = bean.getData();
                    // As with the collect state, "1" maps to true, "0" to false and anything else
                    // to error 004.
                    if (data != null) {

                        //1为点赞
                        if ("1".equals(data.getState())) {
                            callback.onSuccess(true);
                            return;
                        }

                        //0为未点赞
                        if ("0".equals(data.getState())) {
                            callback.onSuccess(false);
                            return;
                        }

                        //未知的表意
                        callback.onFailure(ERROR_UNKNOWN_PARAMETER);
                        return;
                    }
                    callback.onFailure(ERROR_DATA_STRUCTURE);
                } catch (RuntimeException e) {
                    callback.onFailure(getErrorMsg(json));
                    Log.d(TAG, e.toString());
                }
            }
        });
    }

    /**
     * 浏览资讯
     *
     * @param newsId 新闻id
     */
    public static void clickNews(String newsId) {
        // Sends a view record without any callback, so the caller learns nothing about its
        // outcome.
        String url = API.CLICK_NEWS + "?id=" + newsId + "&version=" + AppUtils.getAppVersionName() + "&os=android";
        DataRequestUtil.get(url, null);
    }

    /**
     * 检查更新
     *
     * @param callback 回调
     */
    public static void getUpdateInfo(DataCallback<UpdateModel> callback) {
        // This endpoint takes the current version name as ver rather than version.
        String versionName = AppUtils.getAppVersionName();
        String url = API.CHECK_UPDATE + "?ver=" + versionName + "&os=android";
        DataRequestUtil.get(url, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onFailure(ERROR_INTERNET);
                Log.d(TAG, e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                ResponseBody responseBody = response.body();
                if (responseBody == null) {
                    callback.onFailure(ERROR_RESPONSE_BODY);
                    return;
                }
                String json = responseBody.string();
                try {
                    UpdateBean bean = JSON.parseObject(json, UpdateBean.class);

                    String code = bean.getCode();

                    //不为0则是有错误发生
                    if (!"0".equals(code)) {
                        callback.onFailure(getNotNullString(bean.getMsg()));
                        return;
                    }

                    UpdateBean.Data data = bean.getData();
                    if (data != null) {
                        UpdateModel model = new UpdateModel();

                        model.setContent(getNotNullString(data.getContent()));
                        // focus and update are flags where only "1" is true. A missing or other
                        // value reads as false.
                        model.setFocus("1".equals(data.getFocus()));
                        model.setUpdatable("1".equals(data.getUpdate()));
                        model.setUrl(getNotNullString(data.getUrl()));

                        callback.onSuccess(model);
                        return;
                    }
                    callback.onFailure(ERROR_DATA_STRUCTURE);
                } catch (RuntimeException e) {
                    callback.onFailure(getErrorMsg(json));
                    Log.d(TAG, e.toString());
                }
            }
        });
    }

    /**
     * 获取首页顶部导航栏参数
     *
     * @param callback 回调
     */
    public static void getHomeTabData(DataCallback<ArrayList<TopTabModel>> callback) {
        // No id is sent, so the server returns the home screen's tab set.
        String url = API.HOME_TAB_DATA + "?version=" + AppUtils.getAppVersionName() + "&os=android";
        DataRequestUtil.get(url, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onFailure(ERROR_INTERNET);
                Log.d(TAG, e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                ResponseBody responseBody = response.body();
                if (responseBody == null) {
                    callback.onFailure(ERROR_RESPONSE_BODY);
                    return;
                }
                String json = responseBody.string();
                try {
                    TopTabDataBean bean = JSON.parseObject(json, TopTabDataBean.class);

                    String code = bean.getCode();

                    //不为0则是有错误发生
                    if (!"0".equals(code)) {
                        callback.onFailure(getNotNullString(bean.getMsg()));
                        return;
                    }

                    TopTabDataBean.Data data = bean.getData();
                    if (data != null) {
                        ArrayList<TopTabDataBean.Data.TabBar> tabs = data.getTabbar();
                        // A null or empty tab list is reported as a structural failure, so
                        // onSuccess never receives an empty list from this method.
                        if (tabs != null && tabs.size() != 0) {
                            ArrayList<TopTabModel> models = new ArrayList<>();

                            for (TopTabDataBean.Data.TabBar tab : tabs) {
                                TopTabModel model = new TopTabModel();

                                model.setId(getNotNullString(tab.getId()));
                                model.setTitle(getNotNullString(tab.getTitle()));

                                // When is_outlink is "1", the tab's url opens in the WEB fragment.
                                // Otherwise a MIX_LIST route is built with dataType, columnId and
                                // columnTitle, the keys getMixListData reads to call
                                // getColumnData.
                                boolean isOutsideLink = "1".equals(tab.getIs_outlink());
                                HashMap<String, String> map = new HashMap<>();
                                String innerUrl;

                                //外链按一种方式处理，不是外链按另一种方式处理
                                if (isOutsideLink) {
                                    map.put("url", getNotNullString(tab.getUrl()));
                                    innerUrl = InnerUrlUtils.createInnerUrl(FragmentName.WEB, map);
                                } else {
                                    map.put("dataType", "dataTypeColumn");
                                    //标签的id作为栏目id
                                    map.put("columnId", getNotNullString(tab.getId()));
                                    map.put("columnTitle", getNotNullString(tab.getTitle()));
                                    innerUrl = InnerUrlUtils.createInnerUrl(FragmentName.MIX_LIST, map);
                                }
                                model.setInnerUrl(innerUrl);

                                models.add(model);
                            }

                            callback.onSuccess(models);
                            return;
                        }
                    }

                    // Reached when data is null or the tab list is null or empty.
                    callback.onFailure(ERROR_DATA_STRUCTURE);
                } catch (RuntimeException e) {
                    callback.onFailure(getErrorMsg(json));
                    Log.d(TAG, e.toString());
                }
            }
        });
    }

    /**
     * 获取程序配置及更多设置 - 获取一级配置
     *
     * @param callback 回调
     */
    public static void getGlobalConfig(DataCallback<GlobalConfigModel> callback) {
        // Resolution is sent as width, "X", height in app pixels, for example 1080X2340.
        String resolutionText = ScreenUtils.getAppScreenWidth() + "X" + ScreenUtils.getAppScreenHeight();

        String url = API.GLOBAL_CONFIG + "?os=android" + "&resolution=" + resolutionText +
                "&version=" + AppUtils.getAppVersionName() + "&os=android";

        //如果本地有缓存就先使用缓存，没有缓存再请求网络
        String globalConfig = CacheDiskStaticUtils.getString("globalConfig","");
        // Cache first. A non-empty stored body is parsed and delivered at once, and a background
        // request then replaces the stored body; that request's result never reaches the callback.
        if(!TextUtils.isEmpty(globalConfig)){
            //有缓存
            //解析数据并将结果传回去
            handleGlobalConfigData(globalConfig,callback);
            //后台请求网络，只用于更新缓存，结果不回调
            DataRequestUtil.get(url, new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // Refresh failures are only logged, because the caller has already received
                    // the cached result.
                    Log.d(TAG, e.toString());
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    ResponseBody responseBody = response.body();
                    if (responseBody == null) {
                        return;
                    }
                    String json = responseBody.string();
                    // The raw body is stored without checking its code, and the next call parses
                    // whatever was stored.
                    CacheDiskStaticUtils.put("globalConfig",json);
                }
            });
            // Returns so the cached path does not also run the uncached request below, which would
            // deliver a second result.
            return;
        }
        //没有缓存
        DataRequestUtil.get(url, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onFailure(ERROR_INTERNET);
                Log.d(TAG, e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                ResponseBody responseBody = response.body();
                if (responseBody == null) {
                    callback.onFailure(ERROR_RESPONSE_BODY);
                    return;
                }
                String json = responseBody.string();
                // The body is cached before it is parsed, so the next call takes the cached path
                // whatever this parse yields.
                CacheDiskStaticUtils.put("globalConfig",json);
                //解析数据并将结果传回去
                handleGlobalConfigData(json,callback);
            }
        });
    }

    //缓存数据和网络数据共用的解析方法
    private static void handleGlobalConfigData(String json,DataCallback<GlobalConfigModel> callback){
        // Shared by the cached and fresh paths, so both report errors the same way. On the cached
        // path it runs synchronously inside getGlobalConfig, so the callback fires on the caller's
        // thread.
        try{
            GlobalConfigBean bean = JSON.parseObject(json, GlobalConfigBean.class);

            String code = bean.getCode();

            //不为0则是有错误发生
            if (!"0".equals(code)) {
                callback.onFailure(getNotNullString(bean.getMsg()));
                return;
            }

            GlobalConfigBean.Data data = bean.getData();
            if (data != null) {
                GlobalConfigBean.Data.Setting setting = data.getSetting();

                // A config without setting cannot fill the model, so the method fails with 002
                // before building anything.
                if (setting == null) {
                    callback.onFailure(ERROR_DATA_STRUCTURE);
                    return;
                }

                // The model is filled section by section below. Each section except the
                // maintenance fields is optional and leaves defaults when absent.
                GlobalConfigModel model = new GlobalConfigModel();

                //维护信息
                model.setMaintenance("1".equals(setting.getIs_closed()));
                // is_closed "1" sets the maintenance flag. The reason text then has each
                // two-character sequence backslash, n replaced by a real newline, so one line of
                // text can be shown on several lines.
                String message = setting.getClose_reason();
                //维护信息也把\n解析出来
                if (message != null && message.contains("\\n")) {
                    message = message.replace("\\n", "\n");
                }
                model.setMessage(getNotNullString(message));

                //主题
                GlobalConfigBean.Data.Setting.Theme theme = setting.getTheme();
                // Theme fields are set only as a group; when theme is absent the model keeps its
                // defaults for all of them.
                if (theme != null) {
                    model.setThemeColor(getNotNullString(theme.getColor()));
                    model.setModuleMineBackground(getNotNullString(theme.getBg_person()));
                    model.setHomeActionBarBg(getNotNullString(theme.getHome_top_bg()));
                    model.setLogoUrl(getNotNullString(theme.getHome_top_logo()));
                    model.setSearchButtonUrl(getNotNullString(theme.getHome_top_search_button()));
                    model.setSearchBorderColor(getNotNullString(theme.getHome_top_search_input_color()));
                    // home_top_search_input_transvalue is dereferenced without a null check, so
                    // whenever theme is present that object must be present too.
                    model.setSearchBackgroundColor(getNotNullString(theme.getHome_top_search_input_transvalue().getAndroid()));
                    model.setSearchTextColor(getNotNullString(theme.getHome_top_search_input_text_color()));
                    model.setScanUrl(getNotNullString(theme.getHome_top_scan_button()));
                }

                //开屏广告（闪屏）
                GlobalConfigBean.Data.Setting.Screen screen = setting.getScreen();
                // Splash ads and their skip button come from the same screen object; either part
                // may be absent on its own.
                if (screen != null) {
                    ArrayList<GlobalConfigBean.Data.Setting.Screen.ScreenBean> screenBeans = screen.getList();
                    // Each splash entry becomes an AdvertisementModel in server order.
                    if (screenBeans != null) {
                        ArrayList<AdvertisementModel> models = new ArrayList<>();
                        for (GlobalConfigBean.Data.Setting.Screen.ScreenBean screenBean : screenBeans) {
                            AdvertisementModel screenModel = new AdvertisementModel();
                            screenModel.setCover(getNotNullString(screenBean.getCover()));
                            screenModel.setTitle(getNotNullString(screenBean.getTitle()));
                            String screenUrl = screenBean.getUrl();
                            // An empty url leaves innerUrl unset, so that ad has no tap target.
                            if (!TextUtils.isEmpty(screenUrl)) {
                                // The url is converted into an in-app route without extra
                                // parameters.
                                screenModel.setInnerUrl(InnerUrlUtils.parseUrl(screenUrl, null));
                            }
                            models.add(screenModel);
                        }
                        model.setScreenList(models);
                    }
                    GlobalConfigBean.Data.Setting.Screen.Button btn = screen.getButton();
                    // Skip-button position and countdown stay strings exactly as sent.
                    if (btn != null) {
                        model.setJumpButtonPosition(getNotNullString(btn.getPosition()));
                        model.setCountDown(getNotNullString(btn.getCountdown()));
                    }
                }

                //导航栏目
                GlobalConfigBean.Data.Setting.TabBar tabbar = setting.getTabbar();
                // Builds the bottom navigation items in server order.
                if (tabbar != null) {
                    ArrayList<GlobalConfigBean.Data.Setting.TabBar.TabBarBean> tabBarBeans = tabbar.getList();
                    ArrayList<NavigationBarModel> navigationBarModels = new ArrayList<>();

                    // The list is iterated without a null check, so a tabbar object must carry a
                    // list.
                    for (GlobalConfigBean.Data.Setting.TabBar.TabBarBean tabBarBean : tabBarBeans) {
                        NavigationBarModel navigationBarModel = new NavigationBarModel();

                        navigationBarModel.setIcon(getNotNullString(tabBarBean.getIcon()));
                        String title = getNotNullString(tabBarBean.getTitle());
                        navigationBarModel.setTitle(title);
                        // The title is appended as actionBarTitle, unencoded, using & or ?
                        // depending on whether the url already has a query. For title News,
                        // "page?a=1" becomes "page?a=1&actionBarTitle=News" and "page" becomes
                        // "page?actionBarTitle=News".
                        String tabUrl = getNotNullString(tabBarBean.getUrl());
                        //把标题作为actionBarTitle参数传递到新的页面
                        if (tabUrl.contains("?")) {
                            tabUrl = tabUrl + "&actionBarTitle=" + title;
                        } else {
                            tabUrl = tabUrl + "?actionBarTitle=" + title;
                        }
                        // The url, now carrying the title, is converted into an in-app route.
                        navigationBarModel.setInnerUrl(InnerUrlUtils.parseUrl(tabUrl, null));

                        navigationBarModels.add(navigationBarModel);
                    }

                    model.setNavigationBarList(navigationBarModels);
                }

                //热更新开关
                GlobalConfigBean.Data.Setting.Hotfix hotfix = setting.getHotfix();
                // The hotfix flag stays at the model's default unless the config has both a hotfix
                // and an android section.
                if (hotfix != null) {
                    GlobalConfigBean.Data.Setting.Hotfix.Android android = hotfix.getAndroid();
                    // Enabled only when status is 1 and versions contains this build's version
                    // name; every other combination sets it false.
                    if (android != null) {

                        //status为1且版本列表包含当前版本时开启
                        if (android.getStatus() == 1 && android.getVersions().contains(AppUtils.getAppVersionName())) {
                            model.setHotfix(true);
                        } else {
                            model.setHotfix(false);
                        }
                    }
                }
                callback.onSuccess(model);
                return;
            }
            // Reached when code is 0 but data is missing.
            callback.onFailure(ERROR_DATA_STRUCTURE);
        } catch (RuntimeException e) {
            // Bodies that fastjson cannot map, cached or fresh, are reported through getErrorMsg.
            callback.onFailure(getErrorMsg(json));
            Log.d(TAG, e.toString());
        }
    }

    /**
     * 搜索
     *
     * @param keyword  关键字
     * @param page     页码
     * @param callback 回调
     */
    public static void search(String keyword, int page, DataCallback<ArrayList<BaseModel>> callback) {
        // The keyword is percent-encoded with Uri.encode because it is user text that may hold
        // spaces or non-ASCII characters; ids elsewhere are appended raw.
        String url = API.SEARCH + "?keyword=" + Uri.encode(keyword) + "&page=" + page + "&version=" + AppUtils.getAppVersionName() + "&os=android";

        DataRequestUtil.get(url, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onFailure(ERROR_INTERNET);
                Log.d(TAG, e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                ResponseBody responseBody = response.body();
                if (responseBody == null) {
                    callback.onFailure(ERROR_RESPONSE_BODY);
                    return;
                }
                String json = responseBody.string();
                try {
                    ArrayList<BaseModel> models = new ArrayList<>();
                    // There is no code check here. The data array is read directly, and a null
                    // array gives an empty result.
                    ArrayList<SearchBean.Data> datas = JSON.parseObject(json, SearchBean.class).getData();
                    if (datas == null) {
                        callback.onSuccess(models);
                        return;
                    }
                    for (SearchBean.Data data : datas) {
                        String type = getNotNullString(data.getType());
                        String id = getNotNullString(data.getId());
                        String title = getNotNullString(data.getTitle());
                        String cover = getNotNullString(data.getCover());
                        String publishTime = getNotNullString(data.getPublish_time());
                        String url = getNotNullString(data.getUrl());

                        //搜索结果统一按资讯样式展示
                        ItemNewsModel model = new ItemNewsModel();
                        model.setId(id);
                        model.setTitle(title);
                        // The single cover is wrapped in a one-element list to fit the cover-list
                        // field.
                        ArrayList<String> list = new ArrayList<>();
                        list.add(cover);
                        model.setCoverList(list);
                        model.setPublishTime(publishTime);
                        model.setPublishCategoryId(getNotNullString(data.getCategory_id()));
                        model.setPublishCategoryName(getNotNullString(data.getCategory_name()));

                        // Types "1" and "2" open the in-app news detail, and type "3" routes the
                        // item's own url. Any other type leaves innerUrl null, so that item is
                        // listed but has no route.
                        String innerUrl = null;
                        // One parameter map serves every route type. It holds the news id, share
                        // fields, the title for the action bar and the category fields.
                        HashMap<String, String> hashMap = new HashMap<>();
                        hashMap.put("newsId", id);
                        hashMap.put("shareTitle", title);
                        hashMap.put("shareThumb", cover);
                        hashMap.put("shareUrl", url);
                        hashMap.put("actionBarTitle", title);
                        hashMap.put("publishCategoryId", getNotNullString(data.getCategory_id()));
                        hashMap.put("publishCategoryName", getNotNullString(data.getCategory_name()));
                        // enterPageFlagNews marks search results as the source of the opened page,
                        // as getServiceData does with its own flag.
                        hashMap.put("enterPageFlag", "enterPageFlagNews");

                        //类型1、2进入资讯详情，类型3解析外链
                        if ("1".equals(type)) {
                            model.setStyle(Style.SEARCH_STYLE1);
                            innerUrl = InnerUrlUtils.createInnerUrl(ActivityName.NEWS_DETAIL, hashMap);
                        }
                        else if ("2".equals(type)) {
                            model.setStyle(Style.SEARCH_STYLE1);
                            innerUrl = InnerUrlUtils.createInnerUrl(ActivityName.NEWS_DETAIL, hashMap);
                        }
                        else if ("3".equals(type)) {
                            model.setStyle(Style.SEARCH_STYLE1);
                            innerUrl = InnerUrlUtils.parseUrl(url, hashMap);
                        }

                        model.setInnerUrl(innerUrl);
                        models.add(model);

                    }
                    callback.onSuccess(models);
                } catch (RuntimeException e) {
                    callback.onFailure(getErrorMsg(json));
                    Log.d(TAG, e.toString());
                }
            }
        });
    }

    /**
     * 获取互动列表
     *
     * @param page     页码
     * @param callback 回调
     */
    public static void getInteractionData(int page, DataCallback<ArrayList<BaseModel>> callback) {
        // The id is fixed at 1; only the page varies between requests.
        String url = API.INTERACTION_DATA + "?id=1&page=" + page + "&version=" + AppUtils.getAppVersionName() + "&os=android";

        DataRequestUtil.get(url, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onFailure(ERROR_INTERNET);
                Log.d(TAG, e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                ResponseBody responseBody = response.body();
                if (responseBody == null) {
                    callback.onFailure(ERROR_RESPONSE_BODY);
                    return;
                }
                String json = responseBody.string();
                try {
                    ArrayList<BaseModel> models = new ArrayList<>();
                    InteractionBean.Data data = JSON.parseObject(json, InteractionBean.class).getData();
                    // There is no code check. A missing data object or list both give an empty
                    // page.
                    if (data == null) {
                        callback.onSuccess(models);
                        return;
                    }
                    ArrayList<InteractionBean.Data.Interaction> interactions = data.getList();
                    if (interactions == null) {
                        callback.onSuccess(models);
                        return;
                    }

                    for (InteractionBean.Data.Interaction interaction : interactions) {
                        ItemActivityModel model = new ItemActivityModel();

                        String cover = getNotNullString(interaction.getCover());
                        String title = getNotNullString(interaction.getTitle());
                        String url = getNotNullString(interaction.getUrl());

                        model.setId(getNotNullString(interaction.getId()));
                        model.setCover(cover);
                        model.setPublishTime(getNotNullString(interaction.getStart_time()));
                        model.setStatus(getNotNullString(interaction.getStatus()));
                        model.setStatusText(getNotNullString(interaction.getStatus_text()));
                        model.setStatusBackgroundColor(getNotNullString(interaction.getStatus_color()));
                        model.setTitle(title);
                        // Every interaction uses ACTIVITY_STYLE1. Status text and colour are
                        // copied from the server unchanged.
                        model.setStyle(Style.ACTIVITY_STYLE1);

                        // Share fields travel with the route so the opened page can share the same
                        // item.
                        HashMap<String, String> hashMap = new HashMap<>();
                        hashMap.put("shareThumb", cover);
                        hashMap.put("shareTitle", title);
                        hashMap.put("shareUrl", url);
                        model.setInnerUrl(InnerUrlUtils.parseUrl(url, hashMap));

                        models.add(model);
                    }
                    callback.onSuccess(models);
                } catch (RuntimeException e) {
                    callback.onFailure(getErrorMsg(json));
                    Log.d(TAG, e.toString());
                }
            }
        });
    }

    /**
     * 登陆
     *
     * @param mobile   手机号
     * @param password 密码
     * @param type     登陆类型
     * @param uuid     获取图片验证码的uuid
     * @param callback 登陆回调
     */
    public static void login(String mobile, String password, String type, String uuid, DataCallback<UserModel> callback) {
        // The form carries login type, mobile, password and the picture-code uuid. Unlike the
        // calls that take a token, no sign is computed here.
        FormBody formBody = new FormBody.Builder()
                .add("type", type)
                .add("mobile", mobile)
                .add("password", password)
                .add("uuid", uuid)
                .build();

        // Version and os go in the query string for this call, not in the form.
        String url = API.LOGIN + "?version=" + AppUtils.getAppVersionName() + "&os=android";

        DataRequestUtil.post(url, formBody, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onFailure(ERROR_INTERNET);
                Log.d(TAG, e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                ResponseBody responseBody = response.body();

                if (responseBody == null) {
                    callback.onFailure(ERROR_RESPONSE_BODY);
                    return;
                }

                String json = responseBody.string();

                try {
                    // A light BaseBean pass first catches code 30001 and reports a fixed
                    // password-error text instead of the server's msg.
                    BaseBean baseBean = JSON.parseObject(json, BaseBean.class);
                    if ("30001".equals(baseBean.getCode())) {
                        callback.onFailure(getNotNullString("密码错误"));
                        return;
                    }

                    // The same body is parsed again into LoginBean to reach the user data.
                    LoginBean bean = JSON.parseObject(json, LoginBean.class);

                    String code = bean.getCode();
                    //不为0则是有错误发生
                    if (!"0".equals(code)) {
                        callback.onFailure(getNotNullString(bean.getMsg()));
                        return;
                    }

                    LoginBean.Data data = bean.getData();

                    // An absent data object is a 002 failure. Otherwise the token and uid become
                    // the values the signed calls above take as arguments.
                    if (data != null) {
                        UserModel model = new UserModel();
                        model.setAvatar(getNotNullString(data.getAvatar()));
                        model.setMobile(getNotNullString(data.getMobile()));
                        model.setNickname(getNotNullString(data.getNickname()));
                        model.setToken(getNotNullString(data.getToken()));
                        model.setUid(getNotNullString(data.getUid()));

                        callback.onSuccess(model);
                        return;
                    }
                    callback.onFailure(ERROR_DATA_STRUCTURE);
                } catch (RuntimeException e) {
                    callback.onFailure(getErrorMsg(json));
                    Log.d(TAG, e.toString());
                }
            }
        });
    }

    /**
     * 获取验证码
     *
     * @param mobile   手机号
     * @param uuid     图片验证码的uuid
     * @param code     图片验证码
     * @param callback 获取验证码回调
     */
    public static void getVerificationCode(String mobile, String uuid, String code, DataCallback<VerificationCodeModel> callback) {
        // Picture-code uuid and code go along with the mobile number.
        String url = API.VERIFICATION_CODE;

        //自行计算的加密参数
        long timestamp = System.currentTimeMillis() / 1000;
        // This sign differs from the user-call recipe. It hashes the scheme-less path, then
        // "?mobile=<mobile>&timestamp=<seconds>", then a fixed key field, with no token involved.
        String signContent = API.VERIFICATION_CODE_WITHOUT_SCHEME + "?mobile=" + mobile + "&timestamp=" + timestamp + "&key=YOUR_SIGN_KEY";
        String sign = EncryptUtils.encryptMD5ToString(signContent).toLowerCase();

        FormBody formBody = new FormBody.Builder()
                .add("mobile", mobile)
                .add("sign", sign)
                .add("timestamp", timestamp + "")
                .add("uuid", uuid)
                .add("code", code)
                .add("version", AppUtils.getAppVersionName())
                .add("os", "android").build();

        DataRequestUtil.post(url, formBody, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onFailure(ERROR_INTERNET);
                Log.d(TAG, e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                ResponseBody responseBody = response.body();
                if (responseBody == null) {
                    callback.onFailure(ERROR_RESPONSE_BODY);
                    return;
                }
                String json = responseBody.string();
                // The model is built up front because both success outcomes hand it back.
                VerificationCodeModel model = new VerificationCodeModel();

                try {
                    BaseBean bean = JSON.parseObject(json, BaseBean.class);

                    // Code 0 returns a model with no error code. Code 39999 also goes through
                    // onSuccess, with errorCode "39999", so the caller can handle a wrong picture
                    // code apart from other failures.
                    String baseCode = bean.getCode();

                    //错误码为0则验证码获取成功
                    if ("0".equals(baseCode)) {
                        callback.onSuccess(model);
                        return;
                    }
                    //错误码为39999则验证码错误
                    if ("39999".equals(baseCode)) {
                        model.setErrorCode("39999");
                        callback.onSuccess(model);
                        return;
                    }

                    callback.onFailure(getNotNullString(bean.getMsg()));
                } catch (RuntimeException e) {
                    callback.onFailure(getErrorMsg(json));
                    Log.d(TAG, e.toString());
                }
            }
        });
    }

    /**
     * 发送设备参数
     *
     * @param deviceToken 推送token
     * @param longitude   经度
     * @param latitude    纬度
     * @param deviceUdid  设备号
     * @param uuid        uuid
     */
    public static void sendDeviceInfo(String deviceToken, String longitude, String latitude, String deviceUdid, String uuid, DataCallback<Boolean> callback) {
        //构造请求body
        FormBody formBody = new FormBody.Builder()
                .add("model", DeviceUtils.getModel())
                .add("os", "android")
                .add("os_ver", DeviceUtils.getSDKVersionCode() + "")
                .add("device_udid", deviceUdid)
                .add("device_token", deviceToken)
                .add("uuid", uuid)
                .add("app_ver", AppUtils.getAppVersionName())
                .add("longitude", longitude)
                .add("latitude", latitude)
                .add("version", AppUtils.getAppVersionName())
                .add("system_version", Build.VERSION.RELEASE)
                .add("os", "android")
                .build();

        // Uses the post overload with an extra "kxz_client" argument. Device model, SDK level,
        // release string, location and push token all go in one form, and only code 0 counts as
        // success.
        DataRequestUtil.post(API.SEND_DEVICE_INFO, formBody, "kxz_client", new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onFailure(ERROR_INTERNET);
                Log.d(TAG, e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                ResponseBody responseBody = response.body();

                if (responseBody == null) {
                    callback.onFailure(ERROR_RESPONSE_BODY);
                    return;
                }

                String json = responseBody.string();

                try {
                    BaseBean baseBean = JSON.parseObject(json, BaseBean.class);
                    String code = baseBean.getCode();
                    //不为0则是有错误发生
                    if (!"0".equals(code)) {
                        callback.onFailure(getNotNullString(baseBean.getMsg()));
                        return;
                    }

                    callback.onSuccess(true);

                } catch (RuntimeException e) {
                    callback.onFailure(getErrorMsg(json));
                    Log.d(TAG, e.toString());
                }
            }
        });
    }

    /**
     * 获取服务数据
     *
     * @param callback 回调
     */
    public static void getServiceData(String serviceId,DataCallback<ArrayList<BaseModel>> callback) {
        // serviceId picks the service group; version and os are appended as usual.
        String url = API.SERVICE_DATA + "?id=" + serviceId + "&version=" + AppUtils.getAppVersionName() + "&os=android";
        DataRequestUtil.get(url, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onFailure(ERROR_INTERNET);
                Log.d(TAG, e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                ResponseBody responseBody = response.body();

                if (responseBody == null) {
                    callback.onFailure(ERROR_RESPONSE_BODY);
                    return;
                }

                String json = responseBody.string();

                try {
                    ArrayList<BaseModel> models = new ArrayList<>();
                    // There is no code check. A null data array yields an empty list.
                    ArrayList<ServeDataBean.Data> datas = JSON.parseObject(json, ServeDataBean.class).getData();
                    if (datas == null) {
                        callback.onSuccess(models);
                        return;
                    }
                    for (ServeDataBean.Data data : datas) {
                        ItemGridViewModel itemGridViewModel = new ItemGridViewModel();
                        // Each group becomes one GRID_VIEW_STYLE2 grid. display_title "1" shows
                        // its heading, and any other value hides it.
                        itemGridViewModel.setStyle(Style.GRID_VIEW_STYLE2);
                        itemGridViewModel.setTitle(getNotNullString(data.getTitle()));
                        itemGridViewModel.setShowTitle("1".equals(data.getDisplay_title()));

                        ArrayList<ServeDataBean.Data.Icon> icons = data.getIcons();
                        ArrayList<ItemGridViewModel.GridViewItem> gridViewItems = new ArrayList<>();
                        // The item list is attached before it is filled. Later adds go into the
                        // same ArrayList object, so the grid still sees them.
                        itemGridViewModel.setDataList(gridViewItems);
                        // A group without icons is still listed, as an empty grid.
                        if (icons == null) {
                            models.add(itemGridViewModel);
                            continue;
                        }
                        for (ServeDataBean.Data.Icon icon : icons) {
                            String cover = getNotNullString(icon.getImg_path());
                            String title = getNotNullString(icon.getTitle());
                            // is_complete "1" marks an icon enabled; any other value disables it.
                            boolean isEnable = "1".equals(icon.getIs_complete());

                            String url = getNotNullString(icon.getUrl());
                            String id = getNotNullString(icon.getId());

                            ItemGridViewModel.GridViewItem gridViewItem = new ItemGridViewModel.GridViewItem();
                            gridViewItem.setCover(cover);
                            gridViewItem.setEnable(isEnable);
                            gridViewItem.setTitle(title);
                            gridViewItem.setId(id);

                            HashMap<String, String> hashMap = new HashMap<>();
                            hashMap.put("actionBarTitle", title);
                            hashMap.put("shareTitle", title);
                            hashMap.put("shareThumb", cover);
                            //进入页面的来源标识
                            hashMap.put("enterPageFlag", "enterPageFlagService");

                            // The route carries the title, share fields and the
                            // enterPageFlagService marker to whatever page the url resolves to.
                            gridViewItem.setInnerUrl(InnerUrlUtils.parseUrl(url, hashMap));

                            gridViewItems.add(gridViewItem);

                        }
                        models.add(itemGridViewModel);
                    }
                    callback.onSuccess(models);
                } catch (RuntimeException e) {
                    callback.onFailure(getErrorMsg(json));
                    Log.d(TAG, e.toString());
                }
            }
        });
    }

    /**
     * 注册
     *
     * @param code     验证码
     * @param mobile   手机号
     * @param password 密码
     * @param uuid     图片验证码的uuid
     * @param callback 回调
     */
    public static void register(String mobile, String password, String code, String uuid, DataCallback<UserModel> callback) {
        // The same password fills repassword, so any confirmation match must be done by the caller
        // before this call.
        FormBody formBody = new FormBody.Builder()
                .add("mobile", mobile)
                .add("password", password)
                .add("repassword", password)
                .add("code", code)
                .add("uuid", uuid)
                .add("version", AppUtils.getAppVersionName())
                .add("os", "android").build();

        DataRequestUtil.post(API.REGISTER, formBody, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onFailure(ERROR_INTERNET);
                Log.d(TAG, e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                ResponseBody responseBody = response.body();
                if (responseBody == null) {
                    callback.onFailure(ERROR_RESPONSE_BODY);
                    return;
                }
                String json = responseBody.string();
                try {
                    LoginBean bean = JSON.parseObject(json, LoginBean.class);

                    // Code 0 succeeds even when data is null, returning an empty UserModel. Other
                    // codes report the server msg.
                    String baseCode = bean.getCode();

                    //错误码为0则注册成功
                    if ("0".equals(baseCode)) {
                        LoginBean.Data data = bean.getData();

                        UserModel model = new UserModel();
                        if (data != null) {
                            model.setAvatar(getNotNullString(data.getAvatar()));
                            model.setMobile(getNotNullString(data.getMobile()));
                            model.setNickname(getNotNullString(data.getNickname()));
                            model.setToken(getNotNullString(data.getToken()));
                            model.setUid(getNotNullString(data.getUid()));
                        }

                        callback.onSuccess(model);
                        return;
                    }

                    //失败了的话
                    callback.onFailure(getNotNullString(bean.getMsg()));

                } catch (RuntimeException e) {
                    callback.onFailure(getErrorMsg(json));
                    Log.d(TAG, e.toString());
                }
            }
        });
    }

    /**
     * 获取图形验证码
     *
     * @param uuid     UUID
     * @param callback 回调
     */
    public static void getGraphCode(String uuid, DataCallback<Bitmap> callback) {
        // Asks for a new picture code bound to uuid. The same uuid must later go to login or
        // getVerificationCode.
        FormBody formBody = new FormBody.Builder()
                .add("uuid", uuid)
                .add("version", AppUtils.getAppVersionName())
                .add("os", "android").build();

        // Uses the same "kxz_client" post overload as sendDeviceInfo.
        DataRequestUtil.post(API.GRAPH_CODE, formBody, "kxz_client", new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onFailure(ERROR_INTERNET);
                Log.d(TAG, e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                ResponseBody responseBody = response.body();

                if (responseBody == null) {
                    callback.onFailure(ERROR_RESPONSE_BODY);
                    return;
                }
                // The body is the picture itself, read as bytes rather than text; no code field is
                // examined.
                byte[] responseBytes = responseBody.bytes();
                // BitmapFactory.decodeByteArray returns null for bytes it cannot decode, and that
                // null is passed to onSuccess.
                Bitmap bitmap = BitmapFactory.decodeByteArray(responseBytes, 0, responseBytes.length);
                callback.onSuccess(bitmap);
            }
        });
    }

    /**
     * 修改用户资料
     *
     * @param token    token
     * @param uid      uid
     * @param callback 回调
     */
    public static void updateUserInfo(String uid, String nickname, String mobile, String smsCode, String token, DataCallback<Boolean> callback) {
        // Profile changes are signed with the same path, timestamp, uid and token recipe.
        String url = API.UPDATE_USER_INFO;

        long timestamp = System.currentTimeMillis() / 1000;
        // The sign covers only the timestamp, uid and token. Nickname, mobile and code are sent
        // unsigned in the form.
        String signContent = API.UPDATE_USER_INFO_WITHOUT_SCHEME + "timestamp=" + timestamp + "&uid=" + uid + token;
        String sign = EncryptUtils.encryptMD5ToString(signContent).toLowerCase();

        FormBody formBody = new FormBody.Builder()
                .add("uid", uid)
                .add("sign", sign)
                .add("timestamp", timestamp + "")
                .add("nickname", nickname)
                .add("mobile", mobile)
                .add("code", smsCode)
                .add("version", AppUtils.getAppVersionName())
                .add("os", "android").build();

        Log.d(TAG, "updateUserInfo: url=" + url + " uid=" + uid + " timestamp=" + timestamp + " nickname=" + nickname + " mobile=" + mobile);

        DataRequestUtil.post(url, formBody, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onFailure(ERROR_INTERNET);
                Log.d(TAG, e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                ResponseBody responseBody = response.body();

                if (responseBody == null) {
                    callback.onFailure(ERROR_RESPONSE_BODY);
                    return;
                }

                String json = responseBody.string();

                try {
                    // Only code and msg are read, so the collect-result bean works here as a
                    // generic result.
                    CollectNewsResultBean bean = JSON.parseObject(json, CollectNewsResultBean.class);

                    String code = bean.getCode();

                    if ("0".equals(code)) {
                        callback.onSuccess(true);
                        return;
                    }

                    // Code 29999 goes to onSuccess(false) rather than onFailure, and true means
                    // code 0.
                    if ("29999".equals(code)) {
                        callback.onSuccess(false);
                        return;
                    }

                    //不为0则是有错误发生
                    callback.onFailure(getNotNullString(bean.getMsg()));
                } catch (RuntimeException e) {
                    callback.onFailure(getErrorMsg(json));
                    Log.d(TAG, e.toString());
                }
            }
        });
    }

    /**
     * 用户信息
     *
     * @param uid      uid
     * @param token    token
     * @param callback 回调
     */
    public static void getUserInfo(String uid, String token, DataCallback<UserModel> callback) {
        // Signed GET; uid, timestamp and sign go in the query string.
        long timestamp = System.currentTimeMillis() / 1000;
        String signContent = API.GET_USER_INFO_WITHOUT_SCHEME + "timestamp=" + timestamp + "&uid=" + uid + token;
        String sign = EncryptUtils.encryptMD5ToString(signContent).toLowerCase();

        String url = API.GET_USER_INFO + "?uid=" + uid + "&timestamp=" + timestamp + "&sign=" + sign +
                "&version=" + AppUtils.getAppVersionName() + "&os=android";
        DataRequestUtil.get(url, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onFailure(ERROR_INTERNET);
                Log.d(TAG, e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                ResponseBody responseBody = response.body();

                if (responseBody == null) {
                    callback.onFailure(ERROR_RESPONSE_BODY);
                    return;
                }
                String json = responseBody.string();
                try {
                    LoginBean bean = JSON.parseObject(json, LoginBean.class);

                    UserModel model = new UserModel();

                    String code = bean.getCode();
                    //不为0则是有错误发生
                    if (!"0".equals(code)) {
                        // Code 29999 comes back as a model with status INVALIDATE through
                        // onSuccess. Other non-zero codes fail with the server msg.
                        if ("29999".equals(code)) {
                            model.setStatus(UserModel.INVALIDATE);
                            callback.onSuccess(model);
                            return;
                        }
                        callback.onFailure(getNotNullString(bean.getMsg()));

                        return;
                    }

                    LoginBean.Data data = bean.getData();

                    if (data == null) {
                        callback.onFailure(ERROR_DATA_STRUCTURE);
                        return;
                    }

                    // Only avatar, mobile and nickname are filled. Token and uid are not read from
                    // this response.
                    model.setAvatar(getNotNullString(data.getAvatar()));
                    model.setMobile(getNotNullString(data.getMobile()));
                    model.setNickname(getNotNullString(data.getNickname()));

                    callback.onSuccess(model);
                } catch (RuntimeException e) {
                    callback.onFailure(getErrorMsg(json));
                    Log.d(TAG, e.toString());
                }
            }
        });
    }

    /**
     * 修改头像
     *
     * @param uid      uid
     * @param pic      图片文件
     * @param token    token
     * @param callback 回调
     */
    public static void updateAvatar(String uid, File pic, String token, DataCallback<UpdateAvatarResultModel> callback) {
        // Same sign recipe, built on the avatar endpoint's path.
        long timestamp = System.currentTimeMillis() / 1000;
        String signContent = API.UPDATE_AVATAR_WITHOUT_SCHEME + "timestamp=" + timestamp + "&uid=" + uid + token;
        String sign = EncryptUtils.encryptMD5ToString(signContent).toLowerCase();

        // The multipart body below names the uploaded file avatar.jpg with type image/jpeg
        // whatever the file holds, and adds the sign fields as plain form parts.
        String url = API.UPDATE_AVATAR;

        //照片按照jpeg上传
        MultipartBody requestBody = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("userfile", "avatar.jpg", RequestBody.create(pic, MediaType.get("image/jpeg")))
                .addFormDataPart("sign", sign)
                .addFormDataPart("uid", uid)
                .addFormDataPart("timestamp", timestamp + "")
                .addFormDataPart("version", AppUtils.getAppVersionName())
                .addFormDataPart("os", "android").build();

        Log.d(TAG, "updateAvatar: url=" + url + " uid=" + uid + " timestamp=" + timestamp);

        DataRequestUtil.post(url, requestBody, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onFailure(ERROR_INTERNET);
                Log.d(TAG, e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                ResponseBody responseBody = response.body();

                if (responseBody == null) {
                    callback.onFailure(ERROR_RESPONSE_BODY);
                    return;
                }

                String json = responseBody.string();

                try {
                    UpdateAvatarResultBean bean = JSON.parseObject(json, UpdateAvatarResultBean.class);

                    UpdateAvatarResultModel model = new UpdateAvatarResultModel();

                    String code = bean.getCode();
                    //不为0则是有错误发生
                    if (!"0".equals(code)) {
                        // Same 29999 handling as getUserInfo: the status is set to INVALIDATE and
                        // delivered through onSuccess.
                        if ("29999".equals(code)) {
                            model.setStatus(UserModel.INVALIDATE);
                            callback.onSuccess(model);
                            return;
                        }
                        callback.onFailure(getNotNullString(bean.getMsg()));

                        return;
                    }

                    UpdateAvatarResultBean.Data data = bean.getData();

                    if (data == null) {
                        callback.onFailure(ERROR_DATA_STRUCTURE);
                        return;
                    }

                    // On success the model carries only the new avatar URL.
                    model.setNewAvatar(getNotNullString(data.getAvatar_url()));

                    callback.onSuccess(model);
                } catch (RuntimeException e) {
                    callback.onFailure(getErrorMsg(json));
                    Log.d(TAG, e.toString());
                }
            }
        });
    }

    /**
     * 收藏列表
     *
     * @param token    用于校验
     * @param uid      用户id
     * @param callback 回调
     */
    public static void getCollectList(String uid, int page, String token, DataCallback<ArrayList<BaseModel>> callback) {
        // Same sign recipe. page sits in the query beside uid but takes no part in the sign.
        long timestamp = System.currentTimeMillis() / 1000;
        String signContent = API.COLLECT_LIST_WITHOUT_SCHEME + "timestamp=" + timestamp + "&uid=" + uid + token;
        String sign = EncryptUtils.encryptMD5ToString(signContent).toLowerCase();

        String url = API.COLLECT_LIST + "?uid=" + uid + "&page=" + page + "&timestamp=" + timestamp + "&sign=" + sign + "&version=" + AppUtils.getAppVersionName()
                + "&os=android";

        DataRequestUtil.get(url, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onFailure(ERROR_INTERNET);
                Log.d(TAG, e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                ResponseBody responseBody = response.body();

                if (responseBody == null) {
                    callback.onFailure(ERROR_RESPONSE_BODY);
                    return;
                }

                String json = responseBody.string();

                try {
                    // A first BaseBean pass sends any non-zero code through getErrorMsg, so code
                    // 29999 surfaces as the message "29999".
                    BaseBean baseBean = JSON.parseObject(json, BaseBean.class);
                    String code = baseBean.getCode();

                    if (!"0".equals(code)) {
                        callback.onFailure(getErrorMsg(json));
                        return;
                    }

                    CollectListBean bean = JSON.parseObject(json, CollectListBean.class);
                    ArrayList<BaseModel> models = new ArrayList<>();

                    code = bean.getCode();

                    if (!"0".equals(code)) {
                        callback.onFailure(getNotNullString(bean.getMsg()));
                        return;
                    }

                    CollectListBean.Data data = bean.getData();
                    if (data == null) {
                        callback.onFailure(ERROR_DATA_STRUCTURE);
                        return;
                    }

                    ArrayList<CollectListBean.Data.CollectBean> collects = data.getList();

                    if (collects == null) {
                        callback.onSuccess(models);
                        return;
                    }

                    for (CollectListBean.Data.CollectBean collect : collects) {
                        ItemNewsModel model = new ItemNewsModel();

                        // The model id is the favourite record's own id, which removeData later
                        // joins into fav_ids. The news id used for navigation is record_id.
                        model.setId(getNotNullString(collect.getId()));
                        model.setTitle(getNotNullString(collect.getRecord_title()));
                        ArrayList<String> cover = new ArrayList<>();
                        cover.add(getNotNullString(collect.getRecord_cover()));
                        model.setCoverList(cover);
                        // Every favourite is shown as NEWS_STYLE5 with one cover.
                        model.setStyle(Style.NEWS_STYLE5);

                        HashMap<String, String> hashMap = new HashMap<>();
                        hashMap.put("newsId", getNotNullString(collect.getRecord_id()));
                        hashMap.put("actionBarTitle", getNotNullString(collect.getRecord_title()));
                        model.setInnerUrl(InnerUrlUtils.createInnerUrl(ActivityName.NEWS_DETAIL, hashMap));

                        models.add(model);
                    }

                    callback.onSuccess(models);
                } catch (RuntimeException e) {
                    callback.onFailure(getErrorMsg(json));
                    Log.d(TAG, e.toString());
                }
            }
        });
    }

    /**
     * 获取用户协议或隐私政策
     *
     * @param classId  0为用户协议，其他为隐私政策
     * @param callback 回调
     */
    public static void getUserAgreementOrPrivacy(String classId, DataCallback<AgreementPrivacyModel> callback) {
        // classId "0" asks for useragree. Any other value, null included, asks for privacy.
        String query = "0".equals(classId) ? "useragree" : "privacy";
        String url = API.USER_AGREEMENT_PRIVACY + "?name=" + query + "&version=" + AppUtils.getAppVersionName() + "&os=android";
        DataRequestUtil.get(url, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onFailure(ERROR_INTERNET);
                Log.d(TAG, e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                ResponseBody responseBody = response.body();
                if (responseBody == null) {
                    callback.onFailure(ERROR_RESPONSE_BODY);
                    return;
                }
                String json = responseBody.string();

                try {
                    AgreementPrivacyBean bean = JSON.parseObject(json, AgreementPrivacyBean.class);

                    String code = bean.getCode();

                    //不为0则是有错误发生
                    if (!"0".equals(code)) {
                        callback.onFailure(getNotNullString(bean.getMsg()));
                        return;
                    }

                    AgreementPrivacyBean.Data data = bean.getData();
                    if (data != null) {
                        AgreementPrivacyModel model = new AgreementPrivacyModel();
                        model.setTitle(getNotNullString(data.getTitle()));
                        model.setContent(getNotNullString(data.getContent()));
                        callback.onSuccess(model);
                        return;
                    }

                    callback.onFailure(ERROR_DATA_STRUCTURE);
                } catch (RuntimeException e) {
                    callback.onFailure(getErrorMsg(json));
                    Log.d(TAG, e.toString());
                }
            }
        });
    }

    /**
     * 获取视频列表接口
     *
     * @param classId  视频分类id
     * @param page     页码
     * @param callback 回调
     */
    public static void getVideoList(String classId, int page, DataCallback<ArrayList<BaseModel>> callback) {
        // classId picks the video category and page the slice.
        String url = API.VIDEO_LIST + "?id=" + classId + "&page=" + page + "&version=" + AppUtils.getAppVersionName() + "&os=android";
        DataRequestUtil.get(url, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onFailure(ERROR_INTERNET);
                Log.d(TAG, e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                ResponseBody responseBody = response.body();
                if (responseBody == null) {
                    callback.onFailure(ERROR_RESPONSE_BODY);
                    return;
                }
                String json = responseBody.string();
                try {
                    VideoListBean bean = JSON.parseObject(json, VideoListBean.class);

                    String code = bean.getCode();

                    //不为0则是有错误发生
                    if (!"0".equals(code)) {
                        callback.onFailure(getNotNullString(bean.getMsg()));
                        return;
                    }

                    VideoListBean.Data data = bean.getData();
                    if (data == null) {
                        callback.onFailure(ERROR_DATA_STRUCTURE);
                        return;
                    }

                    ArrayList<VideoListBean.Data.Video> videos = data.getList();
                    ArrayList<BaseModel> models = new ArrayList<>();

                    if (videos == null) {
                        callback.onSuccess(models);
                        return;
                    }

                    for (VideoListBean.Data.Video video : videos) {
                        ItemVideoModel videoModel = new ItemVideoModel();
                        // Adding the model before its setters run still works, because the list
                        // holds the same object.
                        models.add(videoModel);
                        videoModel.setId(getNotNullString(video.getId()));
                        videoModel.setCover(getNotNullString(video.getCover()));
                        videoModel.setPublishTime(getNotNullString(video.getPublish_time()));
                        videoModel.setSourceUrl(getNotNullString(video.getPlay_source()));
                        videoModel.setTitle(getNotNullString(video.getTitle()));
                        videoModel.setShareUrl(getNotNullString(video.getShare_url()));

                        // The group title is the same for every video on the page and is copied
                        // into each.
                        if (data.getGroup_info() != null) {
                            videoModel.setColumnName(getNotNullString(data.getGroup_info().getTitle()));
                        }

                        videoModel.setStyle(Style.VIDEO_STYLE4);
                    }
                    callback.onSuccess(models);
                } catch (RuntimeException e) {
                    callback.onFailure(getErrorMsg(json));
                    Log.d(TAG, e.toString());
                }
            }
        });
    }

    /**
     * 城镇风貌模块数据（与顶部导航栏使用同一接口）
     *
     * @param townId   城镇风貌id
     * @param callback 回调
     */
    public static void getTownTabData(String townId, DataCallback<TownTabModel> callback) {
        // Uses the same endpoint as getHomeTabData, narrowed by id to one town.
        String url = API.HOME_TAB_DATA + "?id=" + townId + "&version=" + AppUtils.getAppVersionName() + "&os=android";
        DataRequestUtil.get(url, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onFailure(ERROR_INTERNET);
                Log.d(TAG, e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                ResponseBody responseBody = response.body();
                if (responseBody == null) {
                    callback.onFailure(ERROR_RESPONSE_BODY);
                    return;
                }
                String json = responseBody.string();
                try {
                    TopTabDataBean bean = JSON.parseObject(json, TopTabDataBean.class);

                    String code = bean.getCode();

                    //不为0则是有错误发生
                    if (!"0".equals(code)) {
                        callback.onFailure(getNotNullString(bean.getMsg()));
                        return;
                    }

                    TopTabDataBean.Data data = bean.getData();
                    if (data == null) {
                        callback.onFailure(ERROR_DATA_STRUCTURE);
                        return;
                    }

                    ArrayList<TopTabDataBean.Data.TabBar> tabs = data.getTabbar();
                    // Unlike the home tabs, an empty list is accepted here; only a missing list
                    // fails.
                    if (tabs == null) {
                        callback.onFailure(ERROR_DATA_STRUCTURE);
                        return;
                    }

                    //有取得数据才新建
                    TownTabModel model = new TownTabModel();

                    TopTabDataBean.Data.Info info = data.getInfo();

                    if (info != null) {
                        model.setTownName(getNotNullString(info.getTitle()));
                        model.setTownCover(getNotNullString(info.getCover()));
                        model.setTownDescription(getNotNullString(info.getDescription()));

                        TopTabDataBean.Data.Info.Theme theme = info.getTheme();

                        if (theme != null) {
                            TownTabModel.Theme townTheme = new TownTabModel.Theme();
                            // Theme values are copied without getNotNullString, so they may be
                            // null.
                            townTheme.setAppBarColor(theme.getColor());
                            townTheme.setBgUrl(theme.getTop_bg_img());
                            townTheme.setBgColor(theme.getTop_bg_color());
                            model.setTheme(townTheme);
                        }
                    }

                    ArrayList<TopTabModel> models = new ArrayList<>();

                    for (TopTabDataBean.Data.TabBar tab : tabs) {
                        TopTabModel tabModel = new TopTabModel();

                        tabModel.setId(getNotNullString(tab.getId()));
                        tabModel.setTitle(getNotNullString(tab.getTitle()));

                        boolean isOutsideLink = "1".equals(tab.getIs_outlink());
                        HashMap<String, String> map = new HashMap<>();
                        String innerUrl;

                        //外链按一种方式处理，不是外链按另一种方式处理
                        if (isOutsideLink) {
                            map.put("url", getNotNullString(tab.getUrl()));
                            innerUrl = InnerUrlUtils.createInnerUrl(FragmentName.WEB, map);
                        } else {
                            // Non-link town tabs get dataType and columnId but no columnTitle,
                            // unlike the home tabs.
                            map.put("dataType", "dataTypeColumn");
                            //标签的id作为栏目id
                            map.put("columnId", getNotNullString(tab.getId()));
                            innerUrl = InnerUrlUtils.createInnerUrl(FragmentName.MIX_LIST, map);
                        }
                        tabModel.setInnerUrl(innerUrl);

                        models.add(tabModel);
                    }

                    model.setTabList(models);

                    callback.onSuccess(model);
                } catch (RuntimeException e) {
                    callback.onFailure(getErrorMsg(json));
                    Log.d(TAG, e.toString());
                }
            }
        });
    }

    /**
     * 专题列表数据
     *
     * @param callback 回调
     */
    public static void getSpecialListData(DataCallback<ArrayList<BaseModel>> callback) {
        // Takes no page parameter; getMixListData only calls this for page 1.
        String url = API.SPECIAL_LIST + "?version=" + AppUtils.getAppVersionName() + "&os=android";
        DataRequestUtil.get(url, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onFailure(ERROR_INTERNET);
                Log.d(TAG, e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                ResponseBody responseBody = response.body();
                if (responseBody == null) {
                    callback.onFailure(ERROR_RESPONSE_BODY);
                    return;
                }
                String json = responseBody.string();

                try {
                    SpecialListBean bean = JSON.parseObject(json, SpecialListBean.class);

                    String code = bean.getCode();

                    //不为0则是有错误发生
                    if (!"0".equals(code)) {
                        callback.onFailure(getNotNullString(bean.getMsg()));
                        return;
                    }

                    SpecialListBean.Data data = bean.getData();
                    if (data == null) {
                        callback.onFailure(ERROR_DATA_STRUCTURE);
                        return;
                    }

                    ArrayList<SpecialListBean.Data.SpecialBean> specials = data.getList();
                    ArrayList<BaseModel> models = new ArrayList<>();

                    if (specials == null) {
                        callback.onSuccess(models);
                        return;
                    }

                    for (SpecialListBean.Data.SpecialBean specialBean : specials) {
                        ItemSpecialModel model = new ItemSpecialModel();
                        models.add(model);
                        model.setId(getNotNullString(specialBean.getId()));
                        model.setCover(getNotNullString(specialBean.getCover()));
                        model.setPublishTime(getNotNullString(specialBean.getAddtime()));
                        model.setTitle(getNotNullString(specialBean.getTitle()));
                        model.setStyle(Style.SPECIAL_STYLE1);

                        HashMap<String, String> map = new HashMap<>();
                        map.put("actionBarTitle",getNotNullString(specialBean.getTitle()));
                        map.put("shareTitle",getNotNullString(specialBean.getTitle()));
                        map.put("shareUrl", getNotNullString(specialBean.getUrl()));
                        map.put("shareThumb", getNotNullString(specialBean.getCover()));

                        // Each item routes through its own url and carries title and share fields
                        // for the opened page.
                        model.setInnerUrl(InnerUrlUtils.parseUrl(getNotNullString(specialBean.getUrl()), map));
                    }
                    callback.onSuccess(models);
                } catch (RuntimeException e) {
                    callback.onFailure(getErrorMsg(json));
                    Log.d(TAG, e.toString());
                }
            }
        });
    }

    /**
     * 删除收藏接口
     * @param newsIds  以逗号分隔的收藏id
     * @param uid      用户id
     * @param token    token
     * @param callback 回调
     */
    public static void removeCollectData(String newsIds, String uid, String token, DataCallback<Boolean> callback) {
        // Same sign recipe. fav_ids holds the comma-separated list that removeData builds.
        long timestamp = System.currentTimeMillis() / 1000;
        String sign = API.REMOVE_COLLECT_WITHOUT_SCHEME + "timestamp=" + timestamp + "&uid=" + uid + token;
        sign = EncryptUtils.encryptMD5ToString(sign).toLowerCase();

        FormBody formBody = new FormBody.Builder()
                .add("uid", uid)
                .add("timestamp", timestamp + "")
                .add("sign", sign)
                .add("fav_ids", newsIds)
                .add("version", AppUtils.getAppVersionName())
                .add("os", "android")
                .build();

        DataRequestUtil.post(API.REMOVE_COLLECT, formBody, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onFailure(ERROR_INTERNET);
                Log.d(TAG, e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                ResponseBody responseBody = response.body();

                if (responseBody == null) {
                    callback.onFailure(ERROR_RESPONSE_BODY);
                    return;
                }
                String json = responseBody.string();
                try {
                    BaseBean baseBean = JSON.parseObject(json, BaseBean.class);

                    String code = baseBean.getCode();
                    // Only code 0 counts as removed. Other codes, including 29999 passed on as
                    // "29999", go through getErrorMsg.
                    if ("0".equals(code)) {
                        callback.onSuccess(true);
                        return;
                    }
                    callback.onFailure(getErrorMsg(json));
                } catch (RuntimeException e) {
                    callback.onFailure(getErrorMsg(json));
                    Log.d(TAG, e.toString());
                }
            }
        });
    }

    /**
     * 相关资讯
     * @param newsId   资讯id
     * @param callback 回调
     */
    public static void getRelationNews(String newsId,DataCallback<ArrayList<BaseModel>> callback){
        // Only id and os are sent, with no version parameter.
        String url = API.RELATION_NEWS + "?id=" + newsId + "&os=android";
        DataRequestUtil.get(url, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onFailure(ERROR_INTERNET);
                Log.d(TAG, e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                ResponseBody responseBody = response.body();
                if (responseBody == null) {
                    callback.onFailure(ERROR_RESPONSE_BODY);
                    return;
                }
                String json = responseBody.string();
                try {
                    ArrayList<BaseModel> models = new ArrayList<>();
                    JSONObject jsonObject = new JSONObject(json);

                    // optString returns "" when code is missing, which fails the check; a missing
                    // msg likewise gives an empty message.
                    String code = jsonObject.optString("code");

                    if (!"0".equals(code)) {
                        callback.onFailure(getNotNullString(jsonObject.optString("msg")));
                        return;
                    }

                    JSONObject data = jsonObject.optJSONObject("data");

                    // A missing data object gives an empty list, and so does a data object without
                    // a list.
                    if(data != null){
                        JSONArray array = data.optJSONArray("list");
                        if(array == null){
                            callback.onSuccess(models);
                            return;
                        }
                        //这里的列表数据和混排的数据是一致的
                        models.addAll(MixListParseUtil.parseMixList(array.toString(),"",""));
                    }

                    callback.onSuccess(models);
                } catch (RuntimeException e) {
                    callback.onFailure(getErrorMsg(json));
                    Log.d(TAG, e.toString());
                } catch (JSONException e) {
                    callback.onFailure(ERROR_DATA_STRUCTURE);
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 获取视频详情
     * @param videoId  视频id
     * @param callback 回调
     */
    public static void getVideoDetail(String videoId,DataCallback<VideoDetailModel> callback){
        // Only id and os are sent, as with getRelationNews.
        String url = API.VIDEO_DETAIL + "?id=" + videoId + "&os=android";
        DataRequestUtil.get(url, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onFailure(ERROR_INTERNET);
                Log.d(TAG, e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                ResponseBody responseBody = response.body();
                if (responseBody == null) {
                    callback.onFailure(ERROR_RESPONSE_BODY);
                    return;
                }
                String json = responseBody.string();
                try {
                    VideoDetailBean bean = JSON.parseObject(json,VideoDetailBean.class);

                    String code = bean.getCode();

                    if (!"0".equals(code)) {
                        callback.onFailure(getNotNullString(bean.getMsg()));
                        return;
                    }

                    VideoDetailBean.Data data = bean.getData();

                    if (data == null) {
                        callback.onFailure(ERROR_DATA_STRUCTURE);
                        return;
                    }

                    VideoDetailModel model = new VideoDetailModel();
                    model.setVideoURL(getNotNullString(data.getPlay_source()));
                    model.setThumb(getNotNullString(data.getCover()));
                    // cover serves as both the player thumbnail and the share thumbnail.
                    model.setShareThumb(getNotNullString(data.getCover()));
                    model.setShareTitle(getNotNullString(data.getTitle()));
                    // is_allow_share "1" allows sharing; any other value disallows it.
                    model.setShareable("1".equals(data.getIs_allow_share()));
                    model.setShareURL(getNotNullString(data.getShare_url()));
                    model.setPublishTime(getNotNullString(data.getPublish_time()));
                    model.setCrumbs(getNotNullString(data.getCrumbs_left()));
                    model.setTitle(getNotNullString(data.getTitle()));

                    callback.onSuccess(model);

                } catch (RuntimeException e) {
                    callback.onFailure(getErrorMsg(json));
                    Log.d(TAG, e.toString());
                }
            }
        });
    }

    /**
     * 获取相关视频（相关视频列表是混合列表）
     * @param videoId  视频id
     * @param page     页码
     * @param callback 回调
     */
    public static void getRelationVideo(String videoId,int page ,DataCallback<ArrayList<BaseModel>> callback){
        // Paged like the other lists, but without a version parameter.
        String url = API.RELATION_VIDEO + "?id=" + videoId + "&page=" + page + "&os=android";
        DataRequestUtil.get(url, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onFailure(ERROR_INTERNET);
                Log.d(TAG, e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                ResponseBody responseBody = response.body();
                if (responseBody == null) {
                    callback.onFailure(ERROR_RESPONSE_BODY);
                    return;
                }
                String json = responseBody.string();
                try {
                    // The code is checked through BaseBean first. The list is then pulled out with
                    // org.json because MixListParseUtil takes raw JSON text.
                    BaseBean bean = JSON.parseObject(json,BaseBean.class);
                    String code = bean.getCode();

                    if (!"0".equals(code)) {
                        callback.onFailure(getNotNullString(bean.getMsg()));
                        return;
                    }
                    JSONObject jsonObject = new JSONObject(json);
                    JSONObject data = jsonObject.optJSONObject("data");
                    // When data or list is missing, an empty string is handed to the parser
                    // instead of an array.
                    String listJson = "";
                    if(data != null){
                        JSONArray array = data.optJSONArray("list");
                        if(array != null){
                            listJson = array.toString();
                        }
                    }
                    callback.onSuccess(MixListParseUtil.parseMixList(listJson,"",""));
                } catch (RuntimeException e) {
                    callback.onFailure(getErrorMsg(json));
                    Log.d(TAG, e.toString());
                } catch (JSONException e){
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 混合数据（栏目接口 获取不同子接口的数据）
     * @param params   请求参数，dataType决定数据来源
     * @param page     页码
     * @param callback 回调
     */
    public static void getMixListData(HashMap<String,String> params, int page, DataCallback<ArrayList<BaseModel>> callback) {
        //基于dataType判断获取哪一种数据
        String dataType = params.get("dataType");
        // A params map without dataType makes no request and never calls the callback.
        if(dataType == null){
            return;
        }
        // A dataType that matches no case ends without a callback too. Each case needs its own
        // keys, and if one is null nothing is requested.
        switch (dataType) {
            //栏目数据
            case "dataTypeColumn":
                String columnId = params.get("columnId");
                if(columnId != null){
                    // columnId is the key getHomeTabData and getTownTabData put into MIX_LIST
                    // routes.
                    getColumnData(columnId, page, callback);
                }
                break;
            //收藏列表
            case "dataTypeCollect":
                String uid = params.get("uid");
                String token = params.get("token");
                if(uid != null && token != null){
                    // Favourites need both uid and token in params, since getCollectList signs
                    // with them.
                    getCollectList(uid,page,token,callback);
                }
                break;
            //城镇风貌
            case "dataTypeTown":
                String townColumnId = params.get("townColumnId");
                if(townColumnId != null){
                    // Town pages reuse the column endpoint under their own townColumnId key.
                    getColumnData(townColumnId,page,callback);
                }
                break;
            //专题列表（接口不分页，只有第一页）
            case "dataTypeSpecialList":
                // The special list has one page. Page 1 fetches it, and any later page returns an
                // empty list at once, which ends paging.
                if (page == 1) {
                    getSpecialListData(callback);
                } else {
                    callback.onSuccess(new ArrayList<>());
                }
                break;
            //视频列表
            case "dataTypeVideoList":
                String videoClassId = params.get("videoClassId");
                if(videoClassId != null){
                    getVideoList(videoClassId,page,callback);
                }
                break;
        }
    }

    /**
     * 本地删除服务器数据，如删除收藏
     * @param params    请求参数，dataType决定删除的数据类型
     * @param arrayList 要删除的数据
     * @param callback  回调
     */
    public static void removeData(HashMap<String,String> params, ArrayList<BaseModel> arrayList, DataCallback<Boolean> callback){
        // As in getMixListData, a missing dataType makes no request and no callback.
        String dataType = params.get("dataType");
        if(dataType == null){
            return;
        }
        //目前只处理删除收藏
        switch (dataType) {
            //删除收藏
            case "dataTypeCollect":
                // Builds a comma-separated id list from the ItemNewsModel entries only, skipping
                // other model types. Ids 12 and 15 give "12,15".
                StringBuilder builder = new StringBuilder();
                for (BaseModel model : arrayList) {
                    if (model instanceof ItemNewsModel) {
                        ItemNewsModel newsModel = (ItemNewsModel) model;
                        // The builder's current content decides whether a comma goes before the
                        // next id.
                        if (TextUtils.isEmpty(builder.toString())) {
                            builder.append(newsModel.getId());
                        } else {
                            builder.append(",");
                            builder.append(newsModel.getId());
                        }
                    }
                }
                String uid = params.get("uid");
                String token = params.get("token");
                // Without uid or token no request is sent and the callback is not called.
                if(uid != null && token != null){
                    removeCollectData(builder.toString(),uid,token,callback);
                }
                break;
        }
    }

    //数据请求错误的时候返回错误信息
    private static String getErrorMsg(String responseData) {
        // Re-parses the body for a message. Code 29999 is returned as the bare code. Otherwise msg
        // is returned as sent, without getNotNullString. A body fastjson cannot parse gives the
        // generic server-busy text.
        try {
            BaseBean bean = JSON.parseObject(responseData, BaseBean.class);
            String code = bean.getCode();

            //29999表明是 invalid user
            if ("29999".equals(code)) {
                return code;
            }

            return bean.getMsg();
        } catch (RuntimeException e) {
            Log.d(TAG, e.toString());
            return ERROR_SERVICE;
        }
    }

    /**
     * null and "" both become "", so models get strings that need no null check.
     */
    private static String getNotNullString(String input) {
        return TextUtils.isEmpty(input) ? "" : input;
    }

}
