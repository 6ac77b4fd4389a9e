/*
 * Turns a server JSON array of page units into the list of display models for a mixed news feed.
 * parseMixList walks the array in order and switches on each unit's unit_identify to build a
 * banner, advert, news, icon grid, special, live, video or slide model, handing single news
 * documents to parseBean. Most branches build a string map of share, title and category values and
 * pass it with the unit's url to InnerUrlUtils to get the inner URL stored on the model. Every
 * model is stamped with the caller's category id and name. getNotNullString turns null or empty
 * strings into "" for those map values and setters.
 */
package com.zenbefen.kanxiuzhou.util;

import android.text.TextUtils;

import com.zenbefen.kanxiuzhou.constant.ActivityName;
import com.zenbefen.kanxiuzhou.global.Style;
import com.zenbefen.kanxiuzhou.model.BaseModel;
import com.zenbefen.kanxiuzhou.model.ItemAdvertisementModel;
import com.zenbefen.kanxiuzhou.model.ItemBannerModel;
import com.zenbefen.kanxiuzhou.model.ItemCommonSlideModel;
import com.zenbefen.kanxiuzhou.model.ItemGridViewModel;
import com.zenbefen.kanxiuzhou.model.ItemLiveModel;
import com.zenbefen.kanxiuzhou.model.ItemNewsModel;
import com.zenbefen.kanxiuzhou.model.ItemSpecialModel;
import com.zenbefen.kanxiuzhou.model.ItemVideoModel;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类描述：解析综合新闻列表数据的工具类
 */
public class MixListParseUtil {


    /**
     * Returns one model per recognised unit, in the order of the JSON array. Elements that are not
     * objects are skipped, as are units with an unknown unit_identify and most units without
     * usable unit_data; none of these stops the rest of the list. categoryId and categoryName may
     * be null or empty and are then stored as "". Example: an array holding a carousel_default
     * unit, an unknown unit and a document_list_default unit yields two models, banner then news.
     */
    public static ArrayList<BaseModel> parseMixList(final String json, final String categoryId, final String categoryName){


        // Created before the try so that a parse failure still returns an empty list instead of
        // null.
        ArrayList<BaseModel> models = new ArrayList<>();

        try {

            // Malformed top-level JSON throws here, before anything has been added, so the catch
            // below ends with an empty list. The opt* reads used after this point return null or
            // "" instead of throwing.
            JSONArray priArray = new JSONArray(json);

            for (int i = 0; i < priArray.length(); i++) {


                JSONObject priObject = priArray.optJSONObject(i);
                // Numbers, strings or nulls inside the array are skipped without affecting the
                // neighbouring units.
                if (priObject == null)
                    continue;
                // optString gives "" for a missing key, so such a unit matches no branch and adds
                // nothing.
                String unit_identify = priObject.optString("unit_identify");

                //banner
                if ("carousel_default".equals(unit_identify)) {
                    // A missing or non-array unit_data is tolerated here: the loop guard treats it
                    // as empty, and a banner with no carousels is still added.
                    JSONArray unitDataArray = priObject.optJSONArray("unit_data");
                    ItemBannerModel bannerModel = new ItemBannerModel();
                    bannerModel.setStyle(Style.BANNER_STYLE1);
                    ArrayList<ItemBannerModel.Carousel> carousels = new ArrayList<>();

                    for (int j = 0; unitDataArray != null && j < unitDataArray.length(); j++) {
                        JSONObject object = unitDataArray.optJSONObject(j);
                        if (object == null)
                            continue;
                        ItemBannerModel.Carousel carousel = new ItemBannerModel.Carousel();
                        String title = getNotNullString(object.optString("title"));
                        String cover = getNotNullString(object.optString("cover"));


                        carousel.setId(object.optString("id"));
                        carousel.setThumb(cover);
                        carousel.setTitle(title);
                        String url = object.optString("url");

                        // The one url serves as both target and share link, and title and cover
                        // each fill two slots. All of these entries go to InnerUrlUtils.parseUrl
                        // together with the url.
                        HashMap<String, String> map = new HashMap<>();
                        map.put("url", getNotNullString(url));
                        map.put("shareUrl", getNotNullString(url));
                        map.put("bannerTitle", title);
                        map.put("actionBarTitle", title);
                        map.put("shareTitle", title);
                        map.put("bannerCover", cover);
                        map.put("shareThumb", cover);
                        map.put("enterPageFlag", "enterPageFlagNews");
                        map.put("publishCategoryId", getNotNullString(categoryId));
                        map.put("publishCategoryName", getNotNullString(categoryName));
                        // The url is passed exactly as read, while the map values have gone
                        // through getNotNullString.
                        String innerUrl = InnerUrlUtils.parseUrl(url, map);
                        carousel.setInnerUrl(innerUrl);

                        carousels.add(carousel);
                    }


                    bannerModel.setCarousel(carousels);
                    // Both the banner model and each carousel map carry the caller's category,
                    // stored as "" when null.
                    bannerModel.setPublishCategoryId(getNotNullString(categoryId));
                    bannerModel.setPublishCategoryName(getNotNullString(categoryName));


                    models.add(bannerModel);

                }

                else if("advert_default".equals(unit_identify)){
                    // An advert needs a single object under unit_data; without one, the unit is
                    // dropped and nothing is added.
                    JSONObject unitData = priObject.optJSONObject("unit_data");
                    if(unitData==null)
                        continue;
                    ItemAdvertisementModel advertisementModel = new ItemAdvertisementModel();
                    String adTitle = unitData.optString("title");
                    String adImg = unitData.optString("cover");
                    String url = unitData.optString("url");
                    advertisementModel.setId(unitData.optString("id"));
                    advertisementModel.setTitle(adTitle);
                    advertisementModel.setCover(adImg);
                    // video_source is kept beside the cover and title.
                    advertisementModel.setVideoUrl(unitData.optString("video_source"));

                    HashMap<String, String> adMap = new HashMap<>();
                    adMap.put("actionBarTitle", getNotNullString(adTitle));
                    adMap.put("shareTitle", getNotNullString(adTitle));
                    adMap.put("shareUrl", getNotNullString(url));
                    adMap.put("shareThumb", getNotNullString(adImg));
                    adMap.put("publishCategoryId", getNotNullString(categoryId));
                    adMap.put("publishCategoryName",getNotNullString(categoryName));
                    adMap.put("enterPageFlag", "enterPageFlagNews");
                    // Unlike the banner, the url is normalised before it is parsed.
                    advertisementModel.setInnerUrl(InnerUrlUtils.parseUrl(getNotNullString(url),adMap));
                    advertisementModel.setStyle(Style.ADVERTISEMENT_STYLE1);
                    advertisementModel.setPublishCategoryId(getNotNullString(categoryId));
                    advertisementModel.setPublishCategoryName(getNotNullString(categoryName));
                    models.add(advertisementModel);
                }

                else if ("document_list_default".equals(unit_identify)) {


                    JSONObject unitData = priObject.optJSONObject("unit_data");
                    if(unitData==null)
                        continue;
                    // parseBean fills the category fields from the document's own publish_category
                    // values. The two setters after it overwrite those with the caller's category,
                    // so the model ends up with the caller's.
                    ItemNewsModel model = parseBean(unitData);
                    model.setPublishCategoryId(getNotNullString(categoryId));
                    model.setPublishCategoryName(getNotNullString(categoryName));
                    models.add(model);

                }


                else if ("icon_default".equals(unit_identify)) {

                    // As with the banner, a missing unit_data array still yields a grid model,
                    // with an empty item list.
                    JSONArray unitDataArray = priObject.optJSONArray("unit_data");
                    ItemGridViewModel gridViewModel = new ItemGridViewModel();

                    gridViewModel.setStyle(Style.GRID_VIEW_STYLE1);
                    ArrayList<ItemGridViewModel.GridViewItem> gridViewItems = new ArrayList<>();

                    for (int j = 0; unitDataArray != null && j < unitDataArray.length(); j++) {
                        JSONObject object = unitDataArray.optJSONObject(j);

                        if(object==null)
                            continue;

                        ItemGridViewModel.GridViewItem gridViewItem = new ItemGridViewModel.GridViewItem();


                        // Grid icons read their image from img_path, not cover.
                        String cover = object.optString("img_path");
                        String title = object.optString("title");

                        //1:开通  ，0：关闭
                        String is_complete = object.optString("is_complete");
                        String url = object.optString("url", "");

                        gridViewItem.setCover(cover);
                        gridViewItem.setTitle(title);
                        // Only the exact string "1" enables an item. "0", a missing key or any
                        // other value leaves it disabled.
                        gridViewItem.setEnable("1".equals(is_complete));

                        HashMap<String, String> map = new HashMap<>();
                        // shareUrl is the url with an explicit "" default, so it is never null
                        // even though it skips getNotNullString.
                        map.put("shareUrl", url);
                        map.put("actionBarTitle", getNotNullString(title));
                        map.put("shareTitle", getNotNullString(title));
                        map.put("shareThumb", getNotNullString(cover));
                        map.put("enterPageFlag", "enterPageFlagNews");
                        map.put("publishCategoryId", getNotNullString(categoryId));
                        map.put("publishCategoryName", getNotNullString(categoryName));

                        // The url (or "") is resolved with the map above.
                        String innerUrl = InnerUrlUtils.parseUrl(url, map);
                        gridViewItem.setInnerUrl(innerUrl);
                        gridViewItems.add(gridViewItem);
                    }


                    gridViewModel.setDataList(gridViewItems);
                    gridViewModel.setPublishCategoryId(getNotNullString(categoryId));
                    gridViewModel.setPublishCategoryName(getNotNullString(categoryName));
                    models.add(gridViewModel);

                } else if ("special_default".equals(unit_identify)) {

                    JSONObject unitData = priObject.optJSONObject("unit_data");

                    if(unitData==null)
                        continue;
                    // A special needs a unit_data object; the fields are read as strings, each ""
                    // when absent.
                    String id = unitData.optString("id");
                    String title = unitData.optString("title");
                    String cover = unitData.optString("cover");
                    String addTime = unitData.optString("addtime");
                    String url = unitData.optString("url", "");

                    ItemSpecialModel model = new ItemSpecialModel();
                    model.setStyle(Style.SPECIAL_STYLE1);
                    model.setId(id);
                    model.setTitle(title);
                    model.setCover(cover);
                    model.setPublishTime(addTime);

                    HashMap<String, String> map = new HashMap<>();


                    map.put("shareTitle", getNotNullString(title));
                    map.put("actionBarTitle", getNotNullString(title));
                    map.put("shareUrl", getNotNullString(url));
                    map.put("shareThumb", getNotNullString(cover));
                    map.put("enterPageFlag", "enterPageFlagNews");
                    // The special's id is added as outLinkId, as it is for live units and in
                    // parseBean, but not for banners, adverts or grid items.
                    map.put("outLinkId", getNotNullString(id));
                    map.put("publishCategoryId", getNotNullString(categoryId));
                    map.put("publishCategoryName", getNotNullString(categoryName));

                    String innerUrl = InnerUrlUtils.parseUrl(getNotNullString(url), map);

                    model.setInnerUrl(innerUrl);
                    model.setPublishCategoryId(getNotNullString(categoryId));
                    model.setPublishCategoryName(getNotNullString(categoryName));
                    models.add(model);

                } else if ("live_default".equals(unit_identify)) {


                    JSONObject unitData = priObject.optJSONObject("unit_data");

                    if(unitData==null)
                        continue;

                    String id = unitData.optString("id");
                    String title = unitData.optString("title");
                    String cover = unitData.optString("cover");
                    String addTime = unitData.optString("addtime");
                    String url = unitData.optString("url", "");

                    String status = unitData.optString("status", "");
                    // status and live_time are stored as read, each "" when missing.
                    String start_time = unitData.optString("live_time", "");

                    //跳转类型，1：按url解析跳转，2：跳转到APP直播页
                    String type = unitData.optString("type");

                    // Stays null unless type is "1" or "2"; for any other type the model gets a
                    // null inner URL.
                    String innerUrl = null;

                    ItemLiveModel model = new ItemLiveModel();
                    model.setId(id);
                    model.setCover(cover);
                    model.setTitle(title);
                    model.setStatus(status);
                    model.setPublishTime(addTime);
                    model.setStartTime(start_time);
                    model.setStyle(Style.LIVE_STYLE1);

                    HashMap<String, String> map = new HashMap<>();
                    // The url is put in without getNotNullString; its "" default already keeps it
                    // non-null.
                    map.put("shareUrl", url);
                    map.put("enterPageFlag", "enterPageFlagNews");
                    map.put("outLinkId", getNotNullString(id));
                    map.put("publishCategoryId", getNotNullString(categoryId));
                    map.put("publishCategoryName", getNotNullString(categoryName));

                    map.put("shareTitle", getNotNullString(title));
                    map.put("shareThumb", getNotNullString(cover));

                    // Type "1" resolves the unit's own url. Type "2" ignores the url: it adds
                    // liveId (the unit id) to the map and builds an inner URL for
                    // ActivityName.LIVE from it.
                    if ("1".equals(type)) {
                        innerUrl = InnerUrlUtils.parseUrl(url, map);
                    } else if ("2".equals(type)) {
                        map.put("liveId", getNotNullString(id));
                        innerUrl = InnerUrlUtils.createInnerUrl(ActivityName.LIVE, map);
                    }


                    model.setInnerUrl(innerUrl);
                    model.setPublishCategoryId(getNotNullString(categoryId));
                    model.setPublishCategoryName(getNotNullString(categoryName));
                    models.add(model);

                }else if("video_list_default".equals(unit_identify)){
                    JSONObject unitData = priObject.optJSONObject("unit_data");
                    if(unitData==null)
                        continue;
                    String id = unitData.optString("id");
                    String title = unitData.optString("title");
                    String cover = unitData.optString("cover");
                    String publish_time = unitData.optString("publish_time");
                    String play_source = unitData.optString("play_source");
                    String aspect = unitData.optString("aspect");
                    String share_url = unitData.optString("share_url");

                    //视频
                    ItemVideoModel videoModel = new ItemVideoModel();

                    // Each field is read raw and normalised only as the setters are called.
                    videoModel.setPublishCategoryId(getNotNullString(categoryId));
                    videoModel.setPublishCategoryName(getNotNullString(categoryName));

                    // The model is added before its fields are set. The list holds the same
                    // object, so the setters below still change the listed item.
                    models.add(videoModel);
                    videoModel.setId(getNotNullString(id));
                    videoModel.setCover(getNotNullString(cover));
                    videoModel.setPublishTime(getNotNullString(publish_time));
                    videoModel.setSourceUrl(getNotNullString(play_source));

                    videoModel.setTitle(getNotNullString(title));
                    videoModel.setAspectRatio(getNotNullString(aspect));
                    videoModel.setShareUrl(getNotNullString(share_url));
                    // Style 4 here, against style 5 for the left-cover video list below.
                    videoModel.setStyle(Style.VIDEO_STYLE4);
                }

                else if("video_list_left_cover".equals(unit_identify)){
                    JSONObject unitData = priObject.optJSONObject("unit_data");
                    if(unitData==null)
                        continue;
                    String id = unitData.optString("id");
                    String title = unitData.optString("title");
                    String cover = unitData.optString("cover");
                    String publish_time = unitData.optString("publish_time");
                    String play_source = unitData.optString("play_source");
                    String aspect = unitData.optString("aspect");
                    String share_url = unitData.optString("share_url");
                    // Only this video variant reads a url field.
                    String url = unitData.optString("url");

                    //视频
                    ItemVideoModel videoModel = new ItemVideoModel();

                    videoModel.setPublishCategoryId(getNotNullString(categoryId));
                    videoModel.setPublishCategoryName(getNotNullString(categoryName));

                    models.add(videoModel);
                    videoModel.setId(getNotNullString(id));
                    videoModel.setCover(getNotNullString(cover));
                    videoModel.setPublishTime(getNotNullString(publish_time));
                    videoModel.setSourceUrl(getNotNullString(play_source));

                    videoModel.setTitle(getNotNullString(title));
                    videoModel.setAspectRatio(getNotNullString(aspect));
                    videoModel.setShareUrl(getNotNullString(share_url));
                    videoModel.setStyle(Style.VIDEO_STYLE5);
                    // The url is resolved with a null map, so no share, title or category values
                    // are passed along with it.
                    videoModel.setInnerUrl(InnerUrlUtils.parseUrl(url,null));
                }


                else if ("slide_default".equals(unit_identify)) {

                    // Unlike the banner and grid, a missing unit_data array drops the whole slide
                    // unit.
                    JSONArray unitData = priObject.optJSONArray("unit_data");

                    if(unitData==null)
                        continue;

                    ItemCommonSlideModel startSlideModel = new ItemCommonSlideModel();
                    startSlideModel.setStyle(Style.COMMON_SLIDE_STYLE1);
                    ArrayList<ItemCommonSlideModel.Item> dataList = new ArrayList<>();

                    startSlideModel.setDataList(dataList);

                    // No null guard is needed in the loop condition, because unitData was checked
                    // just above.
                    for (int j = 0; j < unitData.length(); j++) {
                        JSONObject unitObject = unitData.optJSONObject(j);

                        if(unitObject==null)
                            continue;

                        ItemCommonSlideModel.Item item = new ItemCommonSlideModel.Item();
                        String id = unitObject.optString("id");
                        String title = unitObject.optString("title");
                        String cover = unitObject.optString("cover");
                        String groupId = unitObject.optString("group_id");
                        String groupName = unitObject.optString("group_name");
                        String playSource = unitObject.optString("play_source");
                        // All of these are kept as the raw strings from optString, with no
                        // getNotNullString and no inner URL resolution, including is_jump,
                        // is_audio and the share and comment flags.
                        String isJump = unitObject.optString("is_jump");
                        String isAudio = unitObject.optString("is_audio");
                        String durationNum = unitObject.optString("duration_num");
                        String duration = unitObject.optString("duration");
                        String bitRate = unitObject.optString("bitrate");
                        String aspect = unitObject.optString("aspect");
                        String publishTime = unitObject.optString("publish_time");
                        String publishTimestamp = unitObject.optString("publish_time_stamp");
                        String url = unitObject.optString("url");
                        String shareUrl = unitObject.optString("share_url");
                        String crumbsLeft = unitObject.optString("crumbs_left");
                        String crumbsRight = unitObject.optString("crumbs_right");
                        String isAllowShare = unitObject.optString("is_allow_share");
                        String isAllowComment = unitObject.optString("is_allow_comment");

                        item.setId(id);
                        item.setTitle(title);
                        item.setCover(cover);
                        item.setGroupId(groupId);
                        item.setGroupName(groupName);
                        item.setPlaySource(playSource);
                        item.setIsJump(isJump);
                        item.setIsAudio(isAudio);
                        item.setDurationNum(durationNum);
                        item.setDuration(duration);
                        item.setBitrate(bitRate);
                        item.setAspect(aspect);
                        item.setPublishTime(publishTime);
                        item.setPublishTimestamp(publishTimestamp);
                        item.setUrl(url);
                        item.setShareUrl(shareUrl);
                        item.setCrumbsLeft(crumbsLeft);
                        item.setCrumbsRight(crumbsRight);
                        item.setIsAllowShare(isAllowShare);
                        item.setIsAllowComment(isAllowComment);
                        // Items that are not objects were skipped above, so the list can be
                        // shorter than unit_data.
                        dataList.add(item);

                    }

                    // unit_setting is optional at every level. A missing head, title, more or body
                    // object leaves the matching model fields unset, and the model is still added.
                    JSONObject unitSetting = priObject.optJSONObject("unit_setting");
                    if (unitSetting != null) {

                        JSONObject head = unitSetting.optJSONObject("head");
                        if (head != null) {
                            JSONObject title = head.optJSONObject("title");
                            if (title != null) {
                                // The header title text and its icon come from head.title.
                                startSlideModel.setTitle(title.optString("text"));
                                startSlideModel.setIconURL(title.optString("icon"));
                            }

                            JSONObject more = head.optJSONObject("more");
                            if (more != null) {
                                // The "more" link keeps its url raw; it is not resolved through
                                // InnerUrlUtils.
                                startSlideModel.setMoreURL(more.optString("url"));
                                startSlideModel.setMoreText(more.optString("text"));
                            }

                        }

                        JSONObject body = unitSetting.optJSONObject("body");

                        if (body != null) {
                            // The thumbnail width and height scales are stored as strings and are
                            // not parsed into numbers here.
                            String imgWidthRate = body.optString("thumb_scale_width");
                            String imgHeightRate = body.optString("thumb_scale_height");

                            startSlideModel.setImgWidthRate(imgWidthRate);
                            startSlideModel.setImgHeightRate(imgHeightRate);

                        }
                    }

                    models.add(startSlideModel);
                }


            }


        } catch (JSONException e) {


            // The error is only printed. The caller gets whatever was already added, which is
            // empty when the top-level array could not be parsed.
            e.printStackTrace();
        }
        // Never null when the method returns normally.
        return models;
    }


    /**
     * Builds a news model from one document object. json must not be null, since every read is a
     * direct call on it. format chooses the layout style and which covers are kept, format values
     * other than "1" to "7" set no style here, and a map of share and title values is resolved
     * with the document's url into the detail inner URL.
     */
    public static ItemNewsModel parseBean(final JSONObject json){

                String id = json.optString("id");
                String title = json.optString("title");
                String cover = json.optString("cover");
                String summary = json.optString("summary");
                String source = json.optString("source");
                String clickCount = json.optString("click_count");
                String commentCount = json.optString("comment_count");
                String likeCount = json.optString("like_count");
                String publishTime = json.optString("publish_time");
                String author = json.optString("author");
                String tag = json.optString("flag");
                String tagColor = json.optString("flag_color");
                String category = json.optString("category_tag");
                // These are the document's own publish_category values, separate from the category
                // passed to parseMixList.
                String categoryName = json.optString("publish_category_name");
                String categoryId = json.optString("publish_category_id");
                String format = json.optString("format");

                //格式为3时使用多图，格式为4时读取视频信息
                JSONArray multiImages = json.optJSONArray("cover_lot");
                JSONObject videoInfo = json.optJSONObject("video_info");

                //是否允许分享
                String isAllowShare = json.optString("allow_share");

                String url = json.optString("url");

                ItemNewsModel newsModel = new ItemNewsModel();
                newsModel.setId(id);
                newsModel.setTitle(title);

                ArrayList<String> covers = new ArrayList<>();
                // Begins as the single cover. Every format keeps it except format 3, which
                // replaces it.
                covers.add(cover);

                newsModel.setCoverList(covers);
                newsModel.setSummary(summary);
                newsModel.setSource(source);
                newsModel.setClicks(clickCount);

                newsModel.setComments(commentCount);
                newsModel.setLikes(likeCount);
                newsModel.setPublishTime(publishTime);
                newsModel.setAuthor(author);

                newsModel.setTag(tag);

                // Among the tag and category fields only these are normalised; tag itself is
                // stored as read.
                newsModel.setTagBackgroundColor(getNotNullString(tagColor));
                newsModel.setSource(getNotNullString(category));
                newsModel.setPublishCategoryName(getNotNullString(categoryName));
                newsModel.setPublishCategoryId(getNotNullString(categoryId));

                if ("1".equals(format)) {
                    newsModel.setStyle(Style.NEWS_STYLE1);
                } else if ("2".equals(format)) {
                    newsModel.setStyle(Style.NEWS_STYLE2);
                } else if ("3".equals(format)) {
                    // Format 3 swaps the single cover for the cover_lot array, and a missing array
                    // leaves the list empty. Example: a cover_lot of three URLs gives a
                    // three-entry list, and the share thumb below is the first of them.
                    covers.clear();
                    if (multiImages != null) {
                        for (int j = 0; j < multiImages.length(); j++) {
                            String coverUrl = multiImages.optString(j);
                            covers.add(coverUrl);
                        }
                    }
                    newsModel.setCoverList(covers);
                    newsModel.setStyle(Style.NEWS_STYLE3);
                } else if ("4".equals(format)) {
                    // When video_info is present, style 8 and the direct play source and cover are
                    // set only if video_play_direct is "1". Without video_info the item uses style
                    // 4.
                    if (videoInfo != null) {
                        String videoDirect = videoInfo.optString("video_play_direct");

                        if ("1".equals(videoDirect)) {
                            newsModel.setStyle(Style.NEWS_STYLE8);
                            String playUrl = videoInfo.optString("video_playsource");
                            String videoCover = videoInfo.optString("video_cover");
                            newsModel.setVideoSource(playUrl);
                            newsModel.setVideoCover(videoCover);
                        }
                    } else {
                        newsModel.setStyle(Style.NEWS_STYLE4);
                    }
                } else if ("5".equals(format)) {
                    newsModel.setStyle(Style.NEWS_STYLE5);
                } else if ("6".equals(format)) {
                    newsModel.setStyle(Style.NEWS_STYLE6);
                } else if ("7".equals(format)) {
                    newsModel.setStyle(Style.NEWS_STYLE7);
                }

                // 多图列表可能为空，此时分享缩略图为空串
                String shareThumb = newsModel.getCoverList().isEmpty() ? "" : newsModel.getCoverList().get(0);

                HashMap<String, String> map = new HashMap<>();
                map.put("newsId", getNotNullString(id));
                // These come from the document, not from the caller, so the detail URL keeps the
                // document's category even after parseMixList overwrites the model's category
                // fields.
                map.put("publishCategoryId", getNotNullString(categoryId));
                map.put("publishCategoryName", getNotNullString(categoryName));
                map.put("enterPageFlag", "enterPageFlagNews");
                map.put("shareTitle", getNotNullString(title));
                map.put("actionBarTitle", getNotNullString(title));
                map.put("shareThumb", getNotNullString(shareThumb));
                map.put("shareDescription", getNotNullString(summary));
                // allow_share is passed through as read, or as "" when it is missing.
                map.put("shareable", getNotNullString(isAllowShare));
                // The same id is sent twice, as newsId and as outLinkId.
                map.put("outLinkId",getNotNullString(id));

                // The url is passed raw; only the map values have been normalised.
                String detailInnerUrl = InnerUrlUtils.parseUrl(url, map);

                newsModel.setInnerUrl(detailInnerUrl);
                return newsModel;
    }

    /**
     * Collapses both null and "" to "" through TextUtils.isEmpty, so map values and setters never
     * get null. Any other string, including whitespace, comes back unchanged.
     */
    private static String getNotNullString(final String string) {
        if (TextUtils.isEmpty(string)) {
            return "";
        }
        return string;
    }
}
