/*
 * Declares the client-side list of HTTP endpoints for news, comments, local areas, live streams,
 * forum videos, identity verification and a points mall. Each abstract method pairs one relative
 * path with a @GET or @POST annotation, and optionally a @MvpNetIsCache mode or a @JSONPARAMS
 * argument marker. The interface has no implementation or state, so these annotations, parameter
 * types and generic return types are all a caller-side framework can read. Every method returns a
 * BaseTask wrapping RT of its payload type. Several paths are declared more than once, differing
 * only in method name, cache mode or declared response class.
 */
package com.pribevan.commone.api;

import com.core.network.BaseTask;
import com.pribevan.community.request.CommunityCommentRequest;
import com.pribevan.community.request.CommunitySubmitVideoRequest;
import com.pribevan.community.request.CommunityVideoListRequest;
import com.pribevan.community.request.CommunityZanRequest;
import com.pribevan.community.request.PullBlackRequest;
import com.pribevan.community.request.ReportVideoRequest;
import com.pribevan.community.response.CommunityVideoListResponse;
import com.pribevan.community.response.SubmitCommunityAddressResponse;
import com.pribevan.community.response.SubmitCommunityVideoResponse;
import com.pribevan.subordinate.request.SaveChooseSubordinateRequest;
import com.pribevan.web.bean.AppConfigRequest;
import com.pribevan.web.bean.AppConfigResponse;
import com.pribevan.web.bean.DuiBaRequest;
import com.pribevan.web.bean.DuiBaResponse;
import com.pribevan.widget.underFloor.NewsUnderFloorResponse;
import com.pribevan.xsb_core_net.annotation.GET;
import com.pribevan.xsb_core_net.annotation.JSONPARAMS;
import com.pribevan.xsb_core_net.annotation.MvpNetIsCache;
import com.pribevan.xsb_core_net.annotation.POST;
import com.pribevan.xsb_core_net.basebean.BaseResponse;
import com.pribevan.xsb_core_net.basebean.RT;
import com.pribevan.xsb_local.request.GetNewsLocalTabRequest;
import com.pribevan.xsb_local.request.LocalFragmentRequest;
import com.pribevan.xsb_local.response.OtherCityListResponse;
import com.pribevan.xsb_news.bean.NewsOrCommentReportBean;
import com.pribevan.xsb_news.bean.VerifyRequest;
import com.pribevan.xsb_news.bean.VerifyResponse;
import com.pribevan.xsb_news.bean.VerifyResultResponse;
import com.pribevan.xsb_news.request.BatchSubscribeRequest;
import com.pribevan.xsb_news.request.DelNewsCommentRequest;
import com.pribevan.xsb_news.request.GetNewsCommentRequest;
import com.pribevan.xsb_news.request.GetNewsCommentZanRequest;
import com.pribevan.xsb_news.request.GetNewsDetailRequest;
import com.pribevan.xsb_news.request.GetNewsVideoPlayRequest;
import com.pribevan.xsb_news.request.GetNewsVoiceAlbumProgrammeRequest;
import com.pribevan.xsb_news.request.GetQuKanDoTaskRequest;
import com.pribevan.xsb_news.request.GetWeatherDataRequest;
import com.pribevan.xsb_news.request.NewsDetailLiveCommentRequest;
import com.pribevan.xsb_news.request.NewsDetailLiveInformationRequest;
import com.pribevan.xsb_news.request.NewsDetailLiveRequest;
import com.pribevan.xsb_news.request.NewsDetailTopicListRequest;
import com.pribevan.xsb_news.request.NewsDetailVerticalVideoViewPagerRequest;
import com.pribevan.xsb_news.request.NewsDetailZanOrCollectionRequest;
import com.pribevan.xsb_news.request.NewsHorizontalListRequest;
import com.pribevan.xsb_news.request.NewsKeyWordSearchRequest;
import com.pribevan.xsb_news.request.NewsListRequest;
import com.pribevan.xsb_news.request.NewsLiveTabRequest;
import com.pribevan.xsb_news.request.NewsLocalNumberAttentionListRequest;
import com.pribevan.xsb_news.request.PushLocalNumberRequest;
import com.pribevan.xsb_news.request.QkCommentRequest;
import com.pribevan.xsb_news.request.QukanCommentRequest;
import com.pribevan.xsb_news.request.ReadTimeRequest;
import com.pribevan.xsb_news.request.SubmitCommentRequest;
import com.pribevan.xsb_news.response.CommentResponse;
import com.pribevan.xsb_news.response.GetSearchConditionsResponse;
import com.pribevan.xsb_news.response.GetWeatherDataResponse;
import com.pribevan.xsb_news.response.MineAccountDetailResponse;
import com.pribevan.xsb_news.response.MsgResponse;
import com.pribevan.xsb_news.response.NewsCommentResponse;
import com.pribevan.xsb_news.response.NewsDetailLiveCommentResponse;
import com.pribevan.xsb_news.response.NewsDetailLiveInformationResponse;
import com.pribevan.xsb_news.response.NewsDetailLiveNoticeResponse;
import com.pribevan.xsb_news.response.NewsDetailLiveResponse;
import com.pribevan.xsb_news.response.NewsDetailResponse;
import com.pribevan.xsb_news.response.NewsHorizontalListResponse;
import com.pribevan.xsb_news.response.NewsHotSearchResponse;
import com.pribevan.xsb_news.response.NewsListResponse;
import com.pribevan.xsb_news.response.NewsLiveTabFragmentResponse;
import com.pribevan.xsb_news.response.NewsLocalNumberDetailResponse;
import com.pribevan.xsb_news.response.NewsMoreLocalNumberResponse;
import com.pribevan.xsb_news.response.NewsQuKanProgramDetailResponse;
import com.pribevan.xsb_news.response.NewsQuKanProgramResponse;
import com.pribevan.xsb_news.response.NewsQuKanResponse;
import com.pribevan.xsb_news.response.NewsTabResponse;
import com.pribevan.xsb_news.response.NewsVoiceAlbumProgrammeListResponse;
import com.pribevan.xsb_news.response.NumberDetailAttentionBeanResponse;
import com.pribevan.xsb_news.response.QukanCommentResponse;
import com.pribevan.xsb_news_common.request.AttentionLocalNumberRequest;

import java.util.List;
import java.util.Map;

/**
 * Where a path is declared more than once, the method name is the only thing a call site uses to
 * pick the cache mode and response class. Merging or renaming such methods silently changes that
 * choice for every caller.
 */
public interface Api {

    /**
     * Like most methods here, input travels in a request bean rather than in path placeholders.
     * Compare getQukanChannelInfo and describeLiveDetection, which take plain Strings instead.
     */
    @GET("tenant/jssdk/authority")
    BaseTask<RT<AppConfigResponse>> getJssdkAuthority(AppConfigRequest appConfigRequest);

    @GET("account_complain/type")
    BaseTask<RT<List<NewsOrCommentReportBean>>> getComplainTypes();

    @POST("account_complain/create")
    BaseTask<RT<String>> createComplain(@JSONPARAMS Map<String, String> raw);

    /**
     * Takes no argument and uses cacheMode AFTER, the same mode as getUnderFloorConfig,
     * getAccountDetail and getCachedLocalNumberArticleList. Every call targets one path with
     * identical input.
     */
    @MvpNetIsCache(cacheMode = MvpNetIsCache.CacheMode.AFTER)
    @GET("area/list")
    BaseTask<RT<OtherCityListResponse>> getCityList();

    @MvpNetIsCache(cacheMode = MvpNetIsCache.CacheMode.AFTER)
    @GET("minus1floor/config")
    BaseTask<RT<NewsUnderFloorResponse>> getUnderFloorConfig();

    @GET("article/banner_list")
    BaseTask<RT<NewsHorizontalListResponse>> getBannerList(NewsHorizontalListRequest newsHorizontalListRequest);

    @GET("hot_word/list")
    BaseTask<RT<NewsHotSearchResponse>> getHotWords();

    /**
     * fetchSearchSuggestion and getSearchSuggestion match in path, verb, argument and return type,
     * with no cache annotation. An endpoint change has to be made in both.
     */
    @GET("article/search/suggestion")
    BaseTask<RT<NewsHotSearchResponse>> fetchSearchSuggestion(NewsKeyWordSearchRequest newsKeyWordSearchRequest);

    @GET("article/search/suggestion")
    BaseTask<RT<NewsHotSearchResponse>> getSearchSuggestion(NewsKeyWordSearchRequest newsKeyWordSearchRequest);

    /**
     * Keyword search shares NewsKeyWordSearchRequest with the suggestion calls and getPostList,
     * but decodes into NewsListResponse rather than NewsHotSearchResponse.
     */
    @GET("article/search")
    BaseTask<RT<NewsListResponse>> searchArticles(NewsKeyWordSearchRequest newsKeyWordSearchRequest);

    /**
     * Uses cacheMode FIRST with no argument. updateAppNavByUser posts to app_nav/update_by_user
     * under the same prefix, taking a BatchSubscribeRequest.
     */
    @MvpNetIsCache(cacheMode = MvpNetIsCache.CacheMode.FIRST)
    @GET("app_nav/list")
    BaseTask<RT<NewsTabResponse>> getAppNavList();

    @GET("article/live_channel_list")
    BaseTask<RT<NewsLiveTabFragmentResponse>> getLiveChannelList(NewsLiveTabRequest newsLiveTabRequest);

    /**
     * article/channel_list is declared four times. This method uses FIRST, getChannelListPlain has
     * no cache annotation, and getChannelListCacheOnly uses ONLY_TO_CACHE.
     * getLocalNumberDetailChannel decodes the same path and request type into
     * NewsLocalNumberDetailResponse instead of NewsListResponse.
     */
    @MvpNetIsCache(cacheMode = MvpNetIsCache.CacheMode.FIRST)
    @GET("article/channel_list")
    BaseTask<RT<NewsListResponse>> getCachedChannelList(NewsListRequest newsListRequest);

    @GET("article/channel_list")
    BaseTask<RT<NewsListResponse>> getChannelListPlain(NewsListRequest newsListRequest);

    @GET("article/dfh_channel_list")
    BaseTask<RT<NewsListResponse>> getDfhChannelList(NewsListRequest newsListRequest);

    @GET("minus1floor/article_list")
    BaseTask<RT<NewsListResponse>> getUnderFloorArticles(NewsListRequest newsListRequest);

    /**
     * The annotations are listed in a different order from getCachedChannelList. Only the
     * cacheMode value, ONLY_TO_CACHE, actually distinguishes the two.
     */
    @GET("article/channel_list")
    @MvpNetIsCache(cacheMode = MvpNetIsCache.CacheMode.ONLY_TO_CACHE)
    BaseTask<RT<NewsListResponse>> getChannelListCacheOnly(NewsListRequest newsListRequest);

    /**
     * article/channel_list_by_code is declared three times with the same NewsListRequest. This one
     * uses ONLY_TO_CACHE, getChannelListByCodeFirst uses FIRST, and getChannelByCode has no cache
     * annotation.
     */
    @GET("article/channel_list_by_code")
    @MvpNetIsCache(cacheMode = MvpNetIsCache.CacheMode.ONLY_TO_CACHE)
    BaseTask<RT<NewsListResponse>> getCachedChannelListByCode(NewsListRequest newsListRequest);

    @GET("article/channel_list_by_code")
    @MvpNetIsCache(cacheMode = MvpNetIsCache.CacheMode.FIRST)
    BaseTask<RT<NewsListResponse>> getChannelListByCodeFirst(NewsListRequest newsListRequest);

    @GET("article/channel_list_by_code")
    BaseTask<RT<NewsListResponse>> getChannelByCode(NewsListRequest newsListRequest);

    @GET("article/subject_group_list")
    BaseTask<RT<NewsListResponse>> getSubjectGroupList(NewsDetailTopicListRequest newsDetailTopicListRequest);

    /**
     * fetchNewsDetail and getNewsDetail are identical declarations of article/detail. Both take
     * GetNewsDetailRequest and have no cache mode.
     */
    @GET("article/detail")
    BaseTask<RT<NewsDetailResponse>> fetchNewsDetail(GetNewsDetailRequest newsDetailRequest);

    @GET("comment/list")
    BaseTask<RT<NewsCommentResponse>> getNewsComments(GetNewsCommentRequest newsCommentRequest);

    @POST("comment/create")
    BaseTask<RT<CommentResponse>> createNewsComment(GetNewsCommentRequest newsCommentRequest);

    @POST("comment/create/v2")
    BaseTask<RT<CommentResponse>> submitNewsComment(@JSONPARAMS SubmitCommentRequest newsCommentRequest);

    /**
     * Like and delete both return only a BaseResponse, so the caller learns success or failure but
     * gets no updated counts or list.
     */
    @POST("comment/like")
    BaseTask<RT<BaseResponse>> likeNewsComment(GetNewsCommentZanRequest getNewsCommentZanRequest);

    @POST("comment/delete")
    BaseTask<RT<BaseResponse>> deleteNewsComment(DelNewsCommentRequest newsCommentRequest);

    @GET("weather/tenant_weather")
    BaseTask<RT<GetWeatherDataResponse>> getTenantWeather(GetWeatherDataRequest getWeatherDataRequest);

    @GET("article/post_option_list")
    BaseTask<RT<GetSearchConditionsResponse>> getPostOptionList();

    @GET("article/search_param")
    BaseTask<RT<GetSearchConditionsResponse>> getSearchParam();

    @GET("article/post_list")
    BaseTask<RT<NewsListResponse>> getPostList(NewsKeyWordSearchRequest newsKeyWordSearchRequest);

    @GET("article/detail")
    BaseTask<RT<NewsDetailResponse>> getNewsDetail(GetNewsDetailRequest newsDetailRequest);

    @POST("app_nav/update_by_user")
    BaseTask<RT<BaseResponse>> updateAppNavByUser(BatchSubscribeRequest batchSubscribeRequest);

    /**
     * getVerticalVideoList and getVerticalVideoListMore match in path, argument and return type.
     * Neither has a cache annotation.
     */
    @GET("article/video_list_more")
    BaseTask<RT<NewsListResponse>> getVerticalVideoList(NewsDetailVerticalVideoViewPagerRequest newsDetailVerticalVideoViewPagerRequest);

    @GET("article/video_list_more")
    BaseTask<RT<NewsListResponse>> getVerticalVideoListMore(NewsDetailVerticalVideoViewPagerRequest newsDetailVerticalVideoViewPagerRequest);

    @GET("article/audio_album_list")
    BaseTask<RT<NewsVoiceAlbumProgrammeListResponse>> getAudioAlbumList(GetNewsVoiceAlbumProgrammeRequest newsVoiceAlbumProgrammeRequest);

    /**
     * The query value is a %s placeholder in the path, filled by the single String parameter
     * instead of a request bean.
     */
    @GET("quklive/channel/info?id=%s")
    BaseTask<RT<NewsQuKanResponse>> getQukanChannelInfo(String id);

    /**
     * Two placeholders appear in the same order as the parameters, id then day. Keep the path and
     * the parameter list in step when editing either.
     */
    @GET("quklive/channel/item/list?id=%s&day=%s")
    BaseTask<RT<NewsQuKanProgramResponse>> getQukanItemList(String id, String day);

    /**
     * The parameter is named item_id to match its query key exactly.
     */
    @GET("quklive/channel/item/play_url?item_id=%s")
    BaseTask<RT<NewsQuKanProgramDetailResponse>> getQukanItemPlayUrl(String item_id);

    @GET("quklive/nativeapp/comment/list")
    BaseTask<RT<QukanCommentResponse>> getQukanCommentList(QukanCommentRequest qukanCommentRequest);

    /**
     * Posting and replying share QkCommentRequest and MsgResponse, differing only in the /reply
     * path suffix. The list read on the same prefix uses the separate QukanCommentRequest.
     */
    @POST("quklive/nativeapp/comment")
    BaseTask<RT<MsgResponse>> postQukanComment(QkCommentRequest qkCommentRequest);

    @POST("quklive/nativeapp/comment/reply")
    BaseTask<RT<MsgResponse>> replyQukanComment(QkCommentRequest qkCommentRequest);

    /**
     * Collect and like share NewsDetailZanOrCollectionRequest and differ only by path.
     */
    @POST("favorite/collect")
    BaseTask<RT<BaseResponse>> collectFavorite(NewsDetailZanOrCollectionRequest newsDetailZanOrCollectionRequest);

    @POST("favorite/like")
    BaseTask<RT<BaseResponse>> likeFavorite(NewsDetailZanOrCollectionRequest newsDetailZanOrCollectionRequest);

    @POST("live_detection/init")
    BaseTask<RT<VerifyResponse>> initLiveDetection(@JSONPARAMS VerifyRequest request);

    @GET("live_detection/describe?certifyId=%s")
    BaseTask<RT<VerifyResultResponse>> describeLiveDetection(String certifyId);

    /**
     * Takes no argument and carries cacheMode AFTER. The path is used exactly as declared.
     */
    @GET("user_mumber/account_detail")
    @MvpNetIsCache(cacheMode = MvpNetIsCache.CacheMode.AFTER)
    BaseTask<RT<MineAccountDetailResponse>> getAccountDetail();

    @POST("user_center/do_third_task")
    BaseTask<RT<BaseResponse>> doThirdTask(GetQuKanDoTaskRequest getQuKanDoTaskRequest);

    /**
     * Five methods decode into OtherCityListResponse: getCityList, getLocalArea, getAreaList,
     * getAreaNav and getCachedAreaNav. Any change to that class affects every area read.
     */
    @GET("area/local")
    BaseTask<RT<OtherCityListResponse>> getLocalArea(LocalFragmentRequest localFragmentRequest);

    @GET("area/area_list")
    BaseTask<RT<OtherCityListResponse>> getAreaList(LocalFragmentRequest localFragmentRequest);

    /**
     * Saving the chosen area posts SaveChooseSubordinateRequest and returns only a BaseResponse
     * status.
     */
    @POST("area/update")
    BaseTask<RT<BaseResponse>> updateSubordinateArea(SaveChooseSubordinateRequest request);

    @GET("area/nav")
    BaseTask<RT<OtherCityListResponse>> getAreaNav(GetNewsLocalTabRequest getNewsLocalTabRequest);

    /**
     * The only method in this interface with cacheMode ONLY_IF_SUCCESS. Otherwise it matches
     * getAreaNav in path and request type.
     */
    @GET("area/nav")
    @MvpNetIsCache(cacheMode = MvpNetIsCache.CacheMode.ONLY_IF_SUCCESS)
    BaseTask<RT<OtherCityListResponse>> getCachedAreaNav(GetNewsLocalTabRequest getNewsLocalTabRequest);

    /**
     * local_number_classfications is declared twice with no argument. This one decodes into
     * NewsMoreLocalNumberResponse and getLocalNumberClassifications into
     * SubmitCommunityAddressResponse, so the method chosen fixes the payload class.
     */
    @GET("app_nav/local_number_classfications")
    BaseTask<RT<NewsMoreLocalNumberResponse>> getLocalNumberClassificationsMore();

    @GET("app_nav/local_number_classfications")
    BaseTask<RT<SubmitCommunityAddressResponse>> getLocalNumberClassifications();

    /**
     * place/attention/article_list is declared three times with NewsListRequest. This one has no
     * cache annotation, the next uses AFTER, and the third uses ONLY_TO_CACHE.
     */
    @GET("place/attention/article_list")
    BaseTask<RT<NewsListResponse>> getLocalNumberArticleList(NewsListRequest request);

    @GET("place/attention/article_list")
    @MvpNetIsCache(cacheMode = MvpNetIsCache.CacheMode.AFTER)
    BaseTask<RT<NewsListResponse>> getCachedLocalNumberArticleList(NewsListRequest request);

    @GET("place/attention/article_list")
    @MvpNetIsCache(cacheMode = MvpNetIsCache.CacheMode.ONLY_TO_CACHE)
    BaseTask<RT<NewsListResponse>> getCacheOnlyLocalNumberArticleList(NewsListRequest request);

    @GET("place/attention/list")
    BaseTask<RT<NumberDetailAttentionBeanResponse>> getLocalNumberAttentionList(NewsLocalNumberAttentionListRequest newsLocalNumberAttentionListRequest);

    /**
     * Single push uses PushLocalNumberRequest, while attentionLocalNumber and batchPushLocalNumber
     * both take AttentionLocalNumberRequest.
     */
    @POST("place/push")
    BaseTask<RT<BaseResponse>> pushLocalNumber(PushLocalNumberRequest pushLocalNumberRequest);

    @GET("article/channel_list")
    BaseTask<RT<NewsLocalNumberDetailResponse>> getLocalNumberDetailChannel(NewsListRequest newsListRequest);

    /**
     * NewsDetailLiveRequest serves the home, notice list, like and remind calls. The comment and
     * information lists instead share NewsDetailLiveInformationRequest.
     */
    @GET("live/original/home")
    BaseTask<RT<NewsDetailLiveResponse>> getLiveHome(NewsDetailLiveRequest newsDetailLiveRequest);

    @GET("live/original/comment/list")
    BaseTask<RT<NewsDetailLiveCommentResponse>> getLiveCommentList(NewsDetailLiveInformationRequest newsDetailLiveInformationRequest);

    @GET("live/original/information/list")
    BaseTask<RT<NewsDetailLiveInformationResponse>> getLiveInformationList(NewsDetailLiveInformationRequest newsDetailLiveInformationRequest);

    @GET("live/original/notice/list")
    BaseTask<RT<NewsDetailLiveNoticeResponse>> getLiveNoticeList(NewsDetailLiveRequest newsDetailLiveRequest);

    @POST("live/original/like")
    BaseTask<RT<BaseResponse>> likeLiveOriginal(NewsDetailLiveRequest newsDetailLiveRequest);

    /**
     * Remind is a GET and returns NewsDetailLiveNoticeResponse, the same payload class as
     * getLiveNoticeList.
     */
    @GET("live/original/notice/remind")
    BaseTask<RT<NewsDetailLiveNoticeResponse>> remindLiveNotice(NewsDetailLiveRequest newsDetailLiveRequest);

    @POST("live/original/comment")
    BaseTask<RT<BaseResponse>> postLiveComment(NewsDetailLiveCommentRequest newsDetailLiveCommentRequest);

    @POST("place/attention")
    BaseTask<RT<BaseResponse>> attentionLocalNumber(AttentionLocalNumberRequest attentionLocalNumberRequest);

    /**
     * Batch push reuses the single-attention request class rather than a list-specific type.
     */
    @POST("place/batch_push")
    BaseTask<RT<BaseResponse>> batchPushLocalNumber(AttentionLocalNumberRequest attentionLocalNumberRequest);

    @GET("article/read_time")
    BaseTask<RT<BaseResponse>> reportReadTime(ReadTimeRequest readTimeRequest);

    @POST("forum/pull_black")
    BaseTask<RT<BaseResponse>> pullBlackForumUser(PullBlackRequest pullBlackRequest);

    /**
     * Forum video comments are read with the article comment types, GetNewsCommentRequest and
     * NewsCommentResponse. Posting a forum comment uses CommunityCommentRequest, yet returns the
     * same CommentResponse as article comments.
     */
    @GET("forum/video/comment_list")
    BaseTask<RT<NewsCommentResponse>> getForumVideoComments(GetNewsCommentRequest newsCommentRequest);

    @POST("forum/post_comment")
    BaseTask<RT<CommentResponse>> postForumComment(CommunityCommentRequest communityCommentRequest);

    /**
     * Like, report and block each take their own community request class and return only a
     * BaseResponse status.
     */
    @POST("forum/like")
    BaseTask<RT<BaseResponse>> likeForumPost(CommunityZanRequest communityZanRequest);

    @POST("forum/report")
    BaseTask<RT<BaseResponse>> reportForumVideo(ReportVideoRequest reportVideoRequest);

    @POST("forum/post_thread")
    BaseTask<RT<SubmitCommunityVideoResponse>> submitForumVideo(CommunitySubmitVideoRequest submitCommunityVideoRequest);

    /**
     * fetchForumVideoList and getForumVideoList are identical declarations of forum/video/list
     * with no cache mode.
     */
    @GET("forum/video/list")
    BaseTask<RT<CommunityVideoListResponse>> fetchForumVideoList(CommunityVideoListRequest communityVideoListRequest);

    @GET("forum/video/list")
    BaseTask<RT<CommunityVideoListResponse>> getForumVideoList(CommunityVideoListRequest communityVideoListRequest);

    /**
     * The points-mall login is a GET that sends a DuiBaRequest and decodes into DuiBaResponse.
     */
    @GET("duiba/score_mall_login")
    BaseTask<RT<DuiBaResponse>> loginDuibaScoreMall(DuiBaRequest duiBaRequest);

    @POST("article/video/play")
    BaseTask<RT<GetWeatherDataResponse>> playArticleVideo(GetNewsVideoPlayRequest getNewsVideoPlayRequest);

}
