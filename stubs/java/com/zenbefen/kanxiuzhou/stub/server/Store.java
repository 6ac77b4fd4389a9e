// Stand-in for the app's API server: the in-memory store behind StubServer, seeded from seed.json.
package com.zenbefen.kanxiuzhou.stub.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.zenbefen.kanxiuzhou.stub.server.StubServer.ApiError;
import com.zenbefen.kanxiuzhou.stub.server.StubServer.Req;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 替身服务器的数据：种子数据加上运行中产生的用户、令牌、点赞、收藏、评论、点击、验证码
 */
final class Store {
    private static final int PAGE_SIZE = 10;
    private static final long SMS_TTL = 10 * 60 * 1000L;
    //同一 uuid 在此时间内第三次起要求图形验证码
    private static final long CAPTCHA_WINDOW = 10 * 60 * 1000L;
    private static final String TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

    private final String mBase;
    private final JSONObject mSeed;
    private final SecureRandom mRandom = new SecureRandom();
    private final Map<String, JSONObject> mArticles;
    private final Map<String, JSONObject> mVideos;
    private final Map<String, JSONObject> mVideoGroups;
    private final Map<String, JSONObject> mLives;
    private final Map<String, JSONObject> mSpecials;
    private final Map<String, JSONObject> mColumns;
    private final Map<String, JSONObject> mTowns;
    private final Map<String, JSONObject> mUsers;
    private final List<JSONObject> mComments = new ArrayList<>();
    private final List<JSONObject> mReplies = new ArrayList<>();
    private final List<JSONObject> mFavourites = new ArrayList<>();
    private final Map<String, Set<String>> mLikes = new HashMap<>();
    private final Map<String, Integer> mClicks = new HashMap<>();
    private final Map<String, String[]> mSms = new HashMap<>();
    private final Map<String, List<Long>> mSmsTimes = new HashMap<>();
    private final Map<String, String> mGraphCodes = new HashMap<>();
    private final Map<String, byte[]> mAvatars = new HashMap<>();
    private final Map<String, JSONObject> mDevices = new LinkedHashMap<>();
    private int mNextId = 1000;

    Store(String seedJson, String base) {
        mBase = base;
        mSeed = JSON.parseObject(seedJson, Feature.OrderedField);
        mArticles = byId("articles");
        mVideos = byId("videos");
        mVideoGroups = byId("video_groups");
        mLives = byId("lives");
        mSpecials = byId("specials");
        mColumns = byId("columns");
        mTowns = byId("towns");
        mUsers = byId("uid", mSeed.getJSONArray("users"));
        for (JSONObject article : mArticles.values()) {
            mClicks.put(article.getString("id"), article.getIntValue("click_count"));
        }
        mComments.addAll(mSeed.getJSONArray("comments").toJavaList(JSONObject.class));
        mReplies.addAll(mSeed.getJSONArray("replies").toJavaList(JSONObject.class));
    }

    private Map<String, JSONObject> byId(String key) {
        return byId("id", mSeed.getJSONArray(key));
    }

    private static Map<String, JSONObject> byId(String idKey, JSONArray array) {
        Map<String, JSONObject> map = new LinkedHashMap<>();
        for (int i = 0; i < array.size(); i++) {
            map.put(array.getJSONObject(i).getString(idKey), array.getJSONObject(i));
        }
        return map;
    }

    // ---------- 配置 ----------

    Object globalConfig(Req r) {
        return obj("setting", mSeed.getJSONObject("setting"));
    }

    Object checkUpdate(Req r) {
        JSONObject update = mSeed.getJSONObject("update");
        String latest = update.getString("version");
        return obj("update", compareVersion(latest, r.p("ver")) > 0 ? "1" : "0", "focus", update.getString("focus"),
                "url", mBase + "/download/" + apkName(), "content", update.getString("content"));
    }

    Object agreement(Req r) {
        JSONObject page = mSeed.getJSONObject("agreements").getJSONObject(r.p("name"));
        if (page == null) {
            throw new ApiError("1", "内容不存在");
        }
        return page;
    }

    // ---------- 栏目与列表 ----------

    Object tabs(Req r) {
        JSONArray tabs = mSeed.getJSONArray("tabs");
        JSONObject data = new JSONObject(true);
        if (!r.p("id").isEmpty()) {
            JSONObject town = find(mTowns, r.p("id"), "乡镇不存在");
            data.put("info", copy(town, "title", "cover", "description", "theme"));
            tabs = town.getJSONArray("tabs");
        }
        JSONArray list = new JSONArray();
        for (int i = 0; i < tabs.size(); i++) {
            JSONObject tab = copy(tabs.getJSONObject(i), "id", "title", "url");
            tab.put("is_outlink", "1".equals(tabs.getJSONObject(i).getString("is_outlink")) ? "1" : "0");
            list.add(tab);
        }
        data.put("tabbar", list);
        return data;
    }

    Object columnData(Req r) {
        JSONObject column = find(mColumns, r.p("id"), "栏目不存在");
        JSONArray units = new JSONArray();
        for (Object unit : page(column.getJSONArray("units"), r)) {
            units.add(expand((JSONObject) unit));
        }
        return obj("channel_info", copy(column, "id", "title"), "channel_data", units);
    }

    Object search(Req r) {
        String keyword = r.p("keyword").trim();
        List<JSONObject> hits = new ArrayList<>();
        if (keyword.isEmpty()) {
            return new JSONArray();
        }
        for (JSONObject a : mArticles.values()) {
            if (a.getString("title").contains(keyword)) {
                JSONObject hit = copy(a, "id", "title", "cover", "publish_time", "category_id", "category_name");
                hit.put("type", a.containsKey("video_info") ? "2" : "1");
                hit.put("url", documentUrl(a));
                hits.add(hit);
            }
        }
        for (JSONObject v : mVideos.values()) {
            if (v.getString("title").contains(keyword)) {
                JSONObject hit = copy(v, "id", "title", "cover", "publish_time");
                hit.put("type", "3");
                hit.put("url", videoUrl(v));
                hit.put("category_id", v.getString("group_id"));
                hit.put("category_name", groupTitle(v));
                hits.add(hit);
            }
        }
        return new JSONArray(new ArrayList<>(page(hits, r)));
    }

    Object interactions(Req r) {
        JSONArray list = mSeed.getJSONObject("interactions").getJSONArray(r.p("id"));
        return obj("list", list == null ? new JSONArray() : page(list, r));
    }

    Object services(Req r) {
        JSONArray groups = mSeed.getJSONObject("services").getJSONArray(r.p("id"));
        return groups == null ? new JSONArray() : groups;
    }

    Object specialList(Req r) {
        JSONArray list = new JSONArray();
        for (JSONObject special : mSpecials.values()) {
            list.add(copy(special, "id", "cover", "addtime", "title", "url"));
        }
        return obj("list", list);
    }

    Object videoList(Req r) {
        JSONObject group = find(mVideoGroups, r.p("id"), "视频分类不存在");
        JSONArray list = new JSONArray();
        for (JSONObject v : videosOf(group.getString("id"), "")) {
            JSONObject item = copy(v, "id", "cover", "publish_time", "play_source", "title");
            item.put("share_url", videoUrl(v));
            list.add(item);
        }
        return obj("list", page(list, r), "group_info", copy(group, "id", "title"));
    }

    Object videoDetail(Req r) {
        JSONObject v = find(mVideos, r.p("id"), "视频不存在");
        JSONObject data = copy(v, "play_source", "cover", "title", "publish_time");
        data.put("is_allow_share", "1");
        data.put("share_url", videoUrl(v));
        data.put("crumbs_left", groupTitle(v));
        return data;
    }

    Object relationVideo(Req r) {
        JSONObject v = find(mVideos, r.p("id"), "视频不存在");
        JSONArray list = new JSONArray();
        for (JSONObject other : page(videosOf(v.getString("group_id"), v.getString("id")), r)) {
            list.add(unit("video_list_left_cover", videoData(other)));
        }
        return obj("list", list);
    }

    Object liveDetail(Req r) {
        JSONObject live = find(mLives, r.p("live_id"), "直播不存在");
        JSONObject data = copy(live, "id", "title", "description", "live_url", "live_time", "status", "comment_show");
        data.put("live_thumb", live.getString("cover"));
        return data;
    }

    // ---------- 资讯 ----------

    Object newsDetail(Req r) {
        JSONObject a = find(mArticles, r.p("id"), "资讯不存在");
        JSONObject data = copy(a, "title", "content", "publish_time", "category_tag", "cover", "summary", "category_id", "category_name");
        data.put("comment_count", String.valueOf(commentsOf(a.getString("id")).size()));
        data.put("like_count", String.valueOf(likeCount(a)));
        data.put("share_url", documentUrl(a));
        data.put("allow_share", "1");
        data.put("screenshot_cover", a.getString("cover"));
        if (a.containsKey("video_info")) {
            data.put("video_info", copy(a.getJSONObject("video_info"), "video_playsource", "video_cover", "video_duration"));
        }
        return data;
    }

    Object relationNews(Req r) {
        JSONObject a = find(mArticles, r.p("id"), "资讯不存在");
        JSONArray list = new JSONArray();
        for (JSONObject other : mArticles.values()) {
            if (other != a && other.getString("category_id").equals(a.getString("category_id")) && list.size() < 5) {
                list.add(unit("document_list_default", documentData(other)));
            }
        }
        return obj("list", list);
    }

    Object clickNews(Req r) {
        int count = mClicks.merge(r.p("id"), 1, Integer::sum);
        return obj("click_count", String.valueOf(count));
    }

    Object likeNum(Req r) {
        return obj("like_count", String.valueOf(likeCount(find(mArticles, r.p("id"), "资讯不存在"))));
    }

    Object likeState(Req r) {
        JSONObject user = auth(r);
        find(mArticles, r.p("id"), "资讯不存在");
        return obj("state", likers(r.p("id")).contains(user.getString("uid")) ? "1" : "0");
    }

    //点赞与取消点赞是同一个请求
    Object likeNews(Req r) {
        String uid = auth(r).getString("uid");
        JSONObject a = find(mArticles, r.p("id"), "资讯不存在");
        Set<String> likers = likers(r.p("id"));
        boolean liked = likers.add(uid);
        if (!liked) {
            likers.remove(uid);
        }
        r.msg = liked ? "点赞成功" : "已取消点赞";
        return obj("state", liked ? "1" : "0", "like_count", String.valueOf(likeCount(a)));
    }

    Object collectState(Req r) {
        String uid = auth(r).getString("uid");
        return obj("state", favourite(uid, r.p("id")) != null ? "1" : "0");
    }

    Object collectNews(Req r) {
        String uid = auth(r).getString("uid");
        find(mArticles, r.p("docid"), "资讯不存在");
        if (favourite(uid, r.p("docid")) == null) {
            //收藏记录以资讯 id 为 id：详情页取消收藏时传的就是资讯 id
            mFavourites.add(obj("id", r.p("docid"), "uid", uid, "record_id", r.p("docid")));
        }
        r.msg = "收藏成功";
        return null;
    }

    Object collectList(Req r) {
        String uid = auth(r).getString("uid");
        List<JSONObject> mine = new ArrayList<>();
        for (JSONObject fav : mFavourites) {
            if (fav.getString("uid").equals(uid)) {
                JSONObject a = mArticles.get(fav.getString("record_id"));
                mine.add(0, obj("id", fav.getString("id"), "record_id", a.getString("id"),
                        "record_title", a.getString("title"), "record_cover", a.getString("cover")));
            }
        }
        return obj("list", page(mine, r));
    }

    Object removeCollect(Req r) {
        String uid = auth(r).getString("uid");
        Set<String> ids = new HashSet<>(Arrays.asList(r.p("fav_ids").split(",")));
        mFavourites.removeIf(fav -> fav.getString("uid").equals(uid) && ids.contains(fav.getString("id")));
        r.msg = "删除成功";
        return null;
    }

    // ---------- 评论 ----------

    Object commentList(Req r) {
        JSONArray list = new JSONArray();
        for (JSONObject c : page(commentsOf(r.p("docid")), r)) {
            JSONObject user = mUsers.get(c.getString("user_id"));
            JSONObject item = copy(c, "id", "doc_id", "user_id", "text", "addtime");
            item.put("avatar", user.getString("avatar"));
            item.put("nickname", user.getString("nickname"));
            item.put("reply_count", String.valueOf(repliesOf(c.getString("id")).size()));
            list.add(item);
        }
        return obj("list", list);
    }

    Object sendComment(Req r) {
        String uid = auth(r).getString("uid");
        find(mArticles, r.p("docid"), "资讯不存在");
        mComments.add(obj("id", nextId(), "doc_id", r.p("docid"), "user_id", uid, "text", text(r), "addtime", now()));
        r.msg = "评论成功";
        published(r);
        return null;
    }

    //comment_review 为 0 时评论与回复即时发布（code 1000），否则为待审核（code 0）
    private void published(Req r) {
        if ("0".equals(mSeed.getString("comment_review"))) {
            r.code = "1000";
        }
    }

    Object replyList(Req r) {
        JSONArray list = new JSONArray();
        for (JSONObject reply : page(repliesOf(r.p("cmmid")), r)) {
            JSONObject from = mUsers.get(reply.getString("user_id"));
            JSONObject to = mUsers.get(reply.getString("to_uid"));
            JSONObject item = copy(reply, "id", "content", "addtime", "reply_type");
            item.put("from_avatar", from.getString("avatar"));
            item.put("from_nickname", from.getString("nickname"));
            item.put("to_nickname", to.getString("nickname"));
            list.add(item);
        }
        return obj("list", list);
    }

    //type 0 回复评论（mixid 为评论id），type 1 回复某条回复（mixid 为回复id）
    Object replyComment(Req r) {
        String uid = auth(r).getString("uid");
        String commentId;
        String toUid;
        if ("0".equals(r.p("type"))) {
            JSONObject comment = find(mComments, r.p("mixid"));
            commentId = comment.getString("id");
            toUid = comment.getString("user_id");
        } else {
            JSONObject reply = find(mReplies, r.p("mixid"));
            commentId = reply.getString("cmmid");
            toUid = reply.getString("user_id");
        }
        mReplies.add(obj("id", nextId(), "cmmid", commentId, "user_id", uid, "to_uid", toUid,
                "reply_type", "0".equals(r.p("type")) ? "0" : "1", "content", text(r), "addtime", now()));
        r.msg = "回复成功";
        published(r);
        return null;
    }

    // ---------- 用户 ----------

    Object smsCode(Req r) {
        String mobile = r.p("mobile");
        String expected = md5(r.signPrefix.substring(0, r.signPrefix.length() - 1) + "?mobile=" + mobile
                + "&timestamp=" + r.p("timestamp") + "&key=YOUR_SIGN_KEY");
        if (!expected.equals(r.p("sign"))) {
            throw new ApiError("1", "签名错误");
        }
        if (!mobile.matches("1\\d{10}")) {
            throw new ApiError("1", "手机号格式不正确");
        }
        String key = r.p("uuid");
        long now = System.currentTimeMillis();
        List<Long> times = mSmsTimes.computeIfAbsent(key, k -> new ArrayList<>());
        times.removeIf(t -> now - t > CAPTCHA_WINDOW);
        if (times.size() >= 2) {
            String graphCode = mGraphCodes.remove(key);
            if (graphCode == null || !graphCode.equalsIgnoreCase(r.p("code"))) {
                throw new ApiError("39999", "请输入图形验证码");
            }
        }
        times.add(now);
        String code = String.format("%06d", mRandom.nextInt(1000000));
        mSms.put(mobile, new String[]{code, String.valueOf(now)});
        // The code only goes to the server log, and lastSmsCode can read it back from mSms; no
        // text message is sent to the phone, unlike the real service's SMS endpoint, which
        // delivers the code.
        StubServer.log("SMS to " + mobile + ": " + code);
        r.msg = "验证码已发送";
        return null;
    }

    byte[] graphCode(Req r) {
        String chars = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < 4; i++) {
            code.append(chars.charAt(mRandom.nextInt(chars.length())));
        }
        mGraphCodes.put(r.p("uuid"), code.toString());
        StubServer.log("graph code for " + r.p("uuid") + ": " + code);
        BufferedImage image = new BufferedImage(120, 44, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 120, 44);
        g.setColor(Color.LIGHT_GRAY);
        g.setStroke(new BasicStroke(2));
        for (int i = 0; i < 4; i++) {
            g.drawLine(mRandom.nextInt(120), mRandom.nextInt(44), mRandom.nextInt(120), mRandom.nextInt(44));
        }
        g.setColor(new Color(0x1E3A8A));
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 28));
        g.drawString(code.toString(), 14, 32);
        g.dispose();
        return StubServer.png(image);
    }

    Object login(Req r) {
        String mobile = r.p("mobile");
        JSONObject user = userByMobile(mobile);
        if ("sms".equals(r.p("type"))) {
            //短信登录时 password 字段是验证码，未注册的手机号直接注册
            useSms(mobile, r.p("password"));
            if (user == null) {
                user = newUser(mobile, "");
            }
        } else if ("pwd".equals(r.p("type"))) {
            if (user == null) {
                throw new ApiError("1", "手机号未注册");
            }
            if (!user.getString("password").equals(r.p("password"))) {
                throw new ApiError("30001", "密码错误");
            }
        } else {
            throw new ApiError("1", "未知的登录方式");
        }
        return session(user);
    }

    Object register(Req r) {
        String mobile = r.p("mobile");
        if (r.p("password").length() < 6 || !r.p("password").equals(r.p("repassword"))) {
            throw new ApiError("1", "密码至少6位且两次输入一致");
        }
        if (userByMobile(mobile) != null) {
            throw new ApiError("1", "手机号已注册");
        }
        useSms(mobile, r.p("code"));
        return session(newUser(mobile, r.p("password")));
    }

    Object userInfo(Req r) {
        return copy(auth(r), "uid", "avatar", "mobile", "nickname");
    }

    Object updateUser(Req r) {
        JSONObject user = auth(r);
        String nickname = r.p("nickname").trim();
        String mobile = r.p("mobile");
        if (nickname.isEmpty() && mobile.isEmpty()) {
            throw new ApiError("1", "没有要修改的内容");
        }
        if (!mobile.isEmpty()) {
            JSONObject owner = userByMobile(mobile);
            if (owner != null && owner != user) {
                throw new ApiError("1", "手机号已被使用");
            }
            useSms(mobile, r.p("code"));
            user.put("mobile", mobile);
        }
        if (!nickname.isEmpty()) {
            user.put("nickname", nickname);
        }
        r.msg = "修改成功";
        return null;
    }

    Object updateAvatar(Req r) {
        JSONObject user = auth(r);
        byte[] image = r.files.get("userfile");
        if (image == null || image.length == 0) {
            throw new ApiError("1", "请上传头像");
        }
        String name = user.getString("uid") + "_" + nextId() + ".jpg";
        mAvatars.put(name, image);
        user.put("avatar", mBase + "/avatar/" + name);
        return obj("avatar_url", user.getString("avatar"));
    }

    Object deviceInfo(Req r) {
        JSONObject device = new JSONObject(true);
        device.putAll(r.params);
        device.put("time", now());
        mDevices.put(r.p("device_udid") + "/" + r.p("uuid"), device);
        StubServer.log("device info: " + device);
        return null;
    }

    JSONObject seed() {
        return mSeed;
    }

    synchronized String lastSmsCode(String mobile) {
        String[] sms = mSms.get(mobile);
        return sms == null ? null : sms[0];
    }

    synchronized String lastGraphCode(String uuid) {
        return mGraphCodes.get(uuid);
    }

    // ---------- 文件与网页 ----------

    //返回 {contentType, bytes}，不存在时为 null
    Object[] file(Req r) {
        String path = r.path;
        if (path.startsWith("/avatar/")) {
            byte[] image = mAvatars.get(path.substring("/avatar/".length()));
            return image == null ? null : new Object[]{"image/jpeg", image};
        }
        if (path.startsWith("/download/")) {
            // Only the one name built by apkName matches, and it gets a short UTF-8 text sent with
            // the Android package content type rather than an installable APK, unlike a real
            // package download; any other name under /download/ gives null.
            return path.equals("/download/" + apkName())
                    ? new Object[]{"application/vnd.android.package-archive", ("stand-in package " + apkName()).getBytes(StandardCharsets.UTF_8)}
                    : null;
        }
        String title = (r.p("name").isEmpty() ? path : r.p("name")).replace("&", "&amp;").replace("<", "&lt;");
        String body = "";
        if (path.equals("/wap/download.html")) {
            title = "下载应用";
            body = "<a href=\"" + mBase + "/download/" + apkName() + "\">" + apkName() + "</a>";
        } else if (path.equals("/wap/document/info") && mArticles.containsKey(r.p("id"))) {
            title = mArticles.get(r.p("id")).getString("title");
            body = mArticles.get(r.p("id")).getString("content");
        }
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
                + title + "</h1>" + body + "</body></html>";
        return new Object[]{"text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8)};
    }

    // ---------- 内部 ----------

    //栏目里引用资讯、视频、直播、专题的单元在此展开为当前数据
    private JSONObject expand(JSONObject u) {
        String kind = u.getString("unit_identify");
        if (u.containsKey("article")) {
            return unit(kind, documentData(mArticles.get(u.getString("article"))));
        } else if (u.containsKey("video")) {
            return unit(kind, videoData(mVideos.get(u.getString("video"))));
        } else if (u.containsKey("live")) {
            return unit(kind, copy(mLives.get(u.getString("live")), "id", "title", "cover", "addtime", "url", "status", "live_time", "type"));
        } else if (u.containsKey("special")) {
            return unit(kind, copy(mSpecials.get(u.getString("special")), "id", "title", "cover", "addtime", "url"));
        } else if (u.containsKey("videos")) {
            JSONArray items = new JSONArray();
            for (Object id : u.getJSONArray("videos")) {
                items.add(videoData(mVideos.get(id)));
            }
            JSONObject unit = unit(kind, items);
            unit.put("unit_setting", u.getJSONObject("unit_setting"));
            return unit;
        }
        return u;
    }

    private JSONObject documentData(JSONObject a) {
        JSONObject d = copy(a, "id", "title", "cover", "summary", "publish_time", "author", "flag", "flag_color", "category_tag",
                "format", "cover_lot", "video_info");
        d.put("source", a.getString("category_tag"));
        d.put("click_count", String.valueOf(mClicks.get(a.getString("id"))));
        d.put("comment_count", String.valueOf(commentsOf(a.getString("id")).size()));
        d.put("like_count", String.valueOf(likeCount(a)));
        d.put("publish_category_id", a.getString("category_id"));
        d.put("publish_category_name", a.getString("category_name"));
        d.put("allow_share", "1");
        d.put("url", documentUrl(a));
        return d;
    }

    private JSONObject videoData(JSONObject v) {
        JSONObject d = copy(v, "id", "title", "cover", "group_id", "play_source", "duration_num", "duration", "bitrate", "aspect", "publish_time");
        d.put("group_name", groupTitle(v));
        d.put("is_jump", "1");
        d.put("is_audio", "0");
        d.put("publish_time_stamp", String.valueOf(parseTime(v.getString("publish_time")) / 1000));
        d.put("url", videoUrl(v));
        d.put("share_url", videoUrl(v));
        d.put("crumbs_left", groupTitle(v));
        d.put("crumbs_right", v.getString("publish_time"));
        d.put("is_allow_share", "1");
        d.put("is_allow_comment", "0");
        return d;
    }

    private List<JSONObject> videosOf(String groupId, String exceptId) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject v : mVideos.values()) {
            if (v.getString("group_id").equals(groupId) && !v.getString("id").equals(exceptId)) {
                list.add(v);
            }
        }
        return list;
    }

    //最新的在前
    private List<JSONObject> commentsOf(String docId) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject c : mComments) {
            if (c.getString("doc_id").equals(docId)) {
                list.add(0, c);
            }
        }
        return list;
    }

    private List<JSONObject> repliesOf(String commentId) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject reply : mReplies) {
            if (reply.getString("cmmid").equals(commentId)) {
                list.add(0, reply);
            }
        }
        return list;
    }

    private Set<String> likers(String docId) {
        return mLikes.computeIfAbsent(docId, k -> new HashSet<>());
    }

    private int likeCount(JSONObject a) {
        return a.getIntValue("like_count") + likers(a.getString("id")).size();
    }

    private JSONObject favourite(String uid, String docId) {
        for (JSONObject fav : mFavourites) {
            if (fav.getString("uid").equals(uid) && fav.getString("record_id").equals(docId)) {
                return fav;
            }
        }
        return null;
    }

    //签名 = md5(不带协议头的接口地址? + "timestamp=..&uid=.." + 当前token)
    private JSONObject auth(Req r) {
        JSONObject user = mUsers.get(r.p("uid"));
        String token = user == null ? null : user.getString("token");
        if (token == null || !md5(r.signPrefix + "timestamp=" + r.p("timestamp") + "&uid=" + r.p("uid") + token).equals(r.p("sign"))) {
            throw new ApiError("29999", "登录已失效，请重新登录");
        }
        return user;
    }

    private void useSms(String mobile, String code) {
        String[] sms = mSms.get(mobile);
        if (sms == null || !sms[0].equals(code) || System.currentTimeMillis() - Long.parseLong(sms[1]) > SMS_TTL) {
            throw new ApiError("1", "验证码错误");
        }
        mSms.remove(mobile);
    }

    private JSONObject userByMobile(String mobile) {
        for (JSONObject user : mUsers.values()) {
            if (user.getString("mobile").equals(mobile)) {
                return user;
            }
        }
        return null;
    }

    private JSONObject newUser(String mobile, String password) {
        JSONObject user = obj("uid", nextId(), "mobile", mobile, "password", password,
                "nickname", "用户" + mobile.substring(mobile.length() - 4), "avatar", "");
        mUsers.put(user.getString("uid"), user);
        return user;
    }

    //每次登录发新token，旧token随之失效
    private JSONObject session(JSONObject user) {
        user.put("token", new BigInteger(128, mRandom).toString(16));
        return copy(user, "uid", "token", "nickname", "avatar", "mobile");
    }

    private String text(Req r) {
        String text = r.p("text").trim();
        if (text.isEmpty()) {
            throw new ApiError("1", "内容不能为空");
        }
        return text;
    }

    private String documentUrl(JSONObject a) {
        return mBase + "/wap/document/info?id=" + a.getString("id");
    }

    private String videoUrl(JSONObject v) {
        return mBase + "/wap/video/detail?id=" + v.getString("id");
    }

    private String groupTitle(JSONObject v) {
        JSONObject group = mVideoGroups.get(v.getString("group_id"));
        return group == null ? "" : group.getString("title");
    }

    private String apkName() {
        return "kxz-" + mSeed.getJSONObject("update").getString("version") + ".apk";
    }

    private String nextId() {
        return String.valueOf(++mNextId);
    }

    private static JSONObject find(Map<String, JSONObject> map, String id, String missing) {
        JSONObject item = map.get(id);
        if (item == null) {
            throw new ApiError("1", missing);
        }
        return item;
    }

    private static JSONObject find(List<JSONObject> list, String id) {
        for (JSONObject item : list) {
            if (item.getString("id").equals(id)) {
                return item;
            }
        }
        throw new ApiError("1", "评论不存在");
    }

    //每页10条，page 从1开始，缺省为1
    private static <T> List<T> page(List<T> list, Req r) {
        int page;
        try {
            page = Math.max(1, Integer.parseInt(r.p("page")));
        } catch (NumberFormatException e) {
            page = 1;
        }
        int from = (page - 1) * PAGE_SIZE;
        return from >= list.size() ? Collections.emptyList() : list.subList(from, Math.min(list.size(), from + PAGE_SIZE));
    }

    private static JSONObject unit(String kind, Object data) {
        return obj("unit_identify", kind, "unit_data", data);
    }

    private static JSONObject copy(JSONObject src, String... keys) {
        JSONObject out = new JSONObject(true);
        for (String key : keys) {
            if (src.containsKey(key)) {
                out.put(key, src.get(key));
            }
        }
        return out;
    }

    private static JSONObject obj(Object... pairs) {
        JSONObject out = new JSONObject(true);
        for (int i = 0; i < pairs.length; i += 2) {
            out.put((String) pairs[i], pairs[i + 1]);
        }
        return out;
    }

    private static int compareVersion(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int diff = number(x, i) - number(y, i);
            if (diff != 0) {
                return diff;
            }
        }
        return 0;
    }

    private static int number(String[] parts, int i) {
        try {
            return i < parts.length ? Integer.parseInt(parts[i].replaceAll("\\D", "")) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static long parseTime(String time) {
        try {
            return new SimpleDateFormat(TIME_FORMAT).parse(time).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    private static String now() {
        return new SimpleDateFormat(TIME_FORMAT).format(System.currentTimeMillis());
    }

    static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
