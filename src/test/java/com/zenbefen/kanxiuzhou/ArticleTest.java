/*
 * Drives the article detail screen end to end under Robolectric against the stub server. Each test
 * opens an article through the same inner-link routing a list tap uses, then fires the WebView's
 * page-finished callback by hand. It then waits on views, toasts and dialogs. ShadowScriptWebView
 * records every URL and script handed to any WebView in one static list, which the @Before hook
 * empties, so tests can check what the page was told. Server data, UserInfo and the disk cache are
 * static and outlive a test, so tests that change them put the old value back.
 */
package com.zenbefen.kanxiuzhou;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.blankj.utilcode.util.CacheDiskStaticUtils;
import com.zenbefen.kanxiuzhou.activity.HomeCommentListActivity;
import com.zenbefen.kanxiuzhou.activity.HomeNewsDetailActivity;
import com.zenbefen.kanxiuzhou.activity.HomePreviewImageActivity;
import com.zenbefen.kanxiuzhou.activity.MineLoginActivity;
import com.zenbefen.kanxiuzhou.constant.ActivityName;
import com.zenbefen.kanxiuzhou.framework.DataCenter;
import com.zenbefen.kanxiuzhou.global.UserInfo;
import com.zenbefen.kanxiuzhou.home.R;
import com.zenbefen.kanxiuzhou.stub.server.StubServer;
import com.zenbefen.kanxiuzhou.util.InnerUrlUtils;
import com.zenbefen.kanxiuzhou.view.HomeCommentDialog;
import com.tencent.liteav.demo.play.SuperPlayerView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Article page: read, like, favourite, comment, comment thread and reply, share, image preview.
 */
@Config(shadows = ArticleTest.ShadowScriptWebView.class)
public class ArticleTest extends AppTestBase {

    /** The host runs no JavaScript: this WebView keeps every script the page hands to it. */
    @Implements(WebView.class)
    public static class ShadowScriptWebView extends ShadowWebView {
        /**
         * Static, so it is shared by every WebView the tests create; it keeps growing across tests
         * unless cleared.
         */
        static final List<String> sUrls = new ArrayList<>();

        /**
         * Records the URL and then delegates, so the base shadow still does its own bookkeeping
         * for the load.
         */
        @Implementation
        protected void loadUrl(String url) {
            sUrls.add(url);
            super.loadUrl(url);
        }

        /**
         * Scripts sent through evaluateJavascript go into the same list as loaded URLs, so one
         * joined string can be searched whichever route the app uses.
         */
        @Implementation
        protected void evaluateJavascript(String script, ValueCallback<String> callback) {
            sUrls.add(script);
            super.evaluateJavascript(script, callback);
        }
    }

    /**
     * Without this, scripts from an earlier test could satisfy a later test's contains checks.
     */
    @Before
    public void clearScripts() {
        ShadowScriptWebView.sUrls.clear();
    }

    /** Opens a link from a page, as a tap on a list item does. */
    static <T extends Activity> T route(String url, Class<T> cls) {
        // The web address is converted by InnerUrlUtils.parseUrl, so the test goes through the
        // app's own URL mapping rather than building the intent itself.
        return open(InnerUrlUtils.parseUrl(url, null), cls);
    }

    /** Opens an inner link and closes its page before any reply arrives, then lets the replies come. */
    static void openAndClose(String url, Class<? extends Activity> cls) {
        // goTo needs an Activity to start from, so a blank one is built; the intent it launches is
        // then taken with nextIntent, and the target page is created and destroyed at once.
        InnerUrlUtils.goTo(Robolectric.buildActivity(Activity.class).setup().get(), url);
        Robolectric.buildActivity(cls, nextIntent()).create().destroy();
        // Pending replies get their chance only after destroy, so the test fails only if a closed
        // page throws when they arrive.
        run(2000);
    }

    /** Opens the article's web link, and lets the WebView finish its page. */
    private static HomeNewsDetailActivity openArticle(String id) {
        // startArticle only fakes the page-finished event; the loop below also waits for the
        // loading overlay to go away.
        HomeNewsDetailActivity page = startArticle(id);
        waitUntil(() -> {
            // 详情到后页面延时 100 ms 收起加载遮罩
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            // Idling the main looper by 50 ms on each poll moves the clock forward, so delayed
            // main-thread tasks can run; polling without it would not advance time.
            return page.findViewById(R.id.loading_view).getVisibility() != View.VISIBLE;
        });
        return page;
    }

    private static HomeNewsDetailActivity startArticle(String id) {
        // The id picks one of the stub server's canned articles.
        HomeNewsDetailActivity page = route(server() + "/wap/document/info?id=" + id, HomeNewsDetailActivity.class);
        WebView web = page.findViewById(R.id.web_view);
        // No real page load happens under Robolectric, so onPageFinished is called by hand with
        // the bundled asset URL.
        shadowOf(web).getWebViewClient().onPageFinished(web, "file:///android_asset/NewsDetail.html");
        return page;
    }

    static String toast() {
        // Static and package-visible, so other test classes can call it too.
        return latestToast();
    }

    private static String text(Activity page, int id) {
        // Assumes the id names a TextView; any other view type fails with ClassCastException.
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    /** The favourite state on the server, asked through the app's own call. */
    private static boolean collected(String id) {
        // Holds either the Boolean result or the failure message, so null means no answer has
        // arrived yet.
        AtomicReference<Object> state = new AtomicReference<>();
        // Uses the current UserInfo uid and token, so the check reads what the server stored, not
        // what the icon shows.
        DataCenter.getNewsCollectState(id, UserInfo.uid, UserInfo.token, new DataCenter.DataCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean model) {
                state.set(model);
            }

            @Override
            public void onFailure(String msg) {
                state.set(msg);
            }
        });
        // On failure the cast below throws ClassCastException, because the stored value is the
        // String message.
        waitUntil(() -> state.get() != null);
        return (Boolean) state.get();
    }

    private static void send(String text) {
        // Works on whichever dialog opened last; the assertion makes sure it is the visible
        // comment dialog before typing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof HomeCommentDialog && dialog.isShowing());
        ((EditText) dialog.findViewById(R.id.et_comment)).setText(text);
        dialog.findViewById(R.id.tv_send).performClick();
    }

    @Test
    public void articleShowsContentRelatedNewsCommentsAndLikes() {
        // The assertions below rely on article 1 in the stub data having 8 likes, one comment with
        // one reply, and a related article.
        HomeNewsDetailActivity page = openArticle("1");
        waitUntil(() -> text(page, R.id.tv_like_num).equals("8"));
        // Joined with newlines, so each contains check can match a script whichever call carried
        // it.
        String scripts = String.join("\n", ShadowScriptWebView.sUrls);
        assertTrue(scripts, scripts.contains("setTitle(\"稻田丰收季 村民忙秋收\")"));
        assertTrue(scripts, scripts.contains("setContent(\"<p>金秋时节，万亩稻田迎来丰收"));
        assertTrue(scripts, scripts.contains("setSource(\"本地新闻\")"));
        // The title is checked in the native action bar as well as in the page scripts.
        assertTrue(allText(page.findViewById(R.id.action_bar)).contains("稻田丰收季 村民忙秋收"));
        assertEquals("1", text(page, R.id.tv_comment_num));
        // 同栏目的相关新闻
        waitUntil(() -> page.findViewById(R.id.tv_relation_news_tips).getVisibility() == View.VISIBLE);
        assertTrue(allText(page.findViewById(R.id.relation_news)).contains("新建文化礼堂正式开放"));
        // 第一页评论
        ViewGroup comments = page.findViewById(R.id.ll_comment_container);
        // Comments load separately from the detail, so their container is polled rather than read
        // once.
        waitUntil(() -> comments.getChildCount() == 1);
        String comment = allText(comments);
        assertTrue(comment, comment.contains("测试用户") && comment.contains("今年收成真好！") && comment.contains("回复"));
    }

    @Test
    public void likeTwiceReturnsToTheFirstCount() {
        login();
        HomeNewsDetailActivity page = openArticle("1");
        // Waiting for clickable as well as the count of 8 means the first click toggles from a
        // known state: 8 goes to 9 on the like, then back to 8 on the second click.
        waitUntil(() -> page.findViewById(R.id.fl_like_num).isClickable() && text(page, R.id.tv_like_num).equals("8"));
        page.findViewById(R.id.fl_like_num).performClick();
        waitUntil(() -> text(page, R.id.tv_like_num).equals("9"));
        assertEquals("点赞成功", toast());
        page.findViewById(R.id.fl_like_num).performClick();
        waitUntil(() -> text(page, R.id.tv_like_num).equals("8"));
        assertEquals("已取消点赞", toast());
    }

    @Test
    public void favouriteThenUnfavouriteLeavesTheStateOff() {
        login();
        HomeNewsDetailActivity page = openArticle("2");
        waitUntil(() -> page.findViewById(R.id.iv_collect).isClickable());
        page.findViewById(R.id.iv_collect).performClick();
        // The toast is polled because the favourite call is asynchronous; collected then asks the
        // server on its own, so the UI message and the stored state are both checked.
        waitUntil(() -> "收藏成功".equals(toast()));
        assertTrue(collected("2"));
        page.findViewById(R.id.iv_collect).performClick();
        waitUntil(() -> "取消收藏".equals(toast()));
        assertFalse(collected("2"));
    }

    @Test
    public void commentIsStoredAndShownOnTheArticle() {
        login();
        HomeNewsDetailActivity page = openArticle("3");
        // Article 3 starts with no comments, so the empty-comments label is visible.
        assertEquals(View.VISIBLE, page.findViewById(R.id.tv_no_comment).getVisibility());
        page.findViewById(R.id.tv_comment).performClick();
        // 空内容不发送
        send("   ");
        // After a blank send, 300 ms pass and the dialog must still be showing, because a sent
        // comment closes it.
        run(300);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        send("夜景很美");
        // With comment_review at "1", the value the later test puts back, the toast says the
        // comment awaits review.
        waitUntil(() -> "评论成功，等待审核".equals(toast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // A second page loads the thread again from the server, which shows the comment was stored
        // and not just added on the first page.
        HomeNewsDetailActivity again = openArticle("3");
        ViewGroup comments = again.findViewById(R.id.ll_comment_container);
        waitUntil(() -> comments.getChildCount() == 1);
        assertTrue(allText(comments).contains("夜景很美"));
    }

    @Test
    public void replyToTheCommentAndToAReplyAreListedInTheThread() {
        login();
        HomeNewsDetailActivity page = openArticle("1");
        ViewGroup comments = page.findViewById(R.id.ll_comment_container);
        waitUntil(() -> comments.getChildCount() == 1);
        // Tapping a comment opens its thread page, whose header repeats the comment text.
        comments.getChildAt(0).performClick();
        HomeCommentListActivity thread = next(HomeCommentListActivity.class);
        assertEquals("今年收成真好！", text(thread, R.id.tv_content));
        ViewGroup replies = thread.findViewById(R.id.ll_reply_list);
        waitUntil(() -> replies.getChildCount() == 1);
        assertTrue(allText(replies).contains("回复 测试用户：是啊，天气帮忙。"));
        // The thread has a single reply, so the footer shows the no-more-comments text.
        assertEquals(app().getString(R.string.home_no_more_comment), text(thread, R.id.tv_load_more));
        // 回复评论
        thread.findViewById(R.id.tv_comment).performClick();
        send("同感");
        waitUntil(() -> toast() != null && toast().startsWith("评论成功"));
        // 回复某条回复
        replies.getChildAt(0).performClick();
        // Tapping a reply retargets the dialog: its hint now names the author being replied to.
        assertEquals("回复 测试用户：", ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_comment)).getHint().toString());
        send("谢谢");
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        // The first page's comment is tapped again to open a fresh thread page that reloads from
        // the server; 3 is the original reply plus the two just sent.
        comments.getChildAt(0).performClick();
        HomeCommentListActivity again = next(HomeCommentListActivity.class);
        ViewGroup list = again.findViewById(R.id.ll_reply_list);
        waitUntil(() -> list.getChildCount() == 3);
        String all = allText(list);
        assertTrue(all, all.contains("同感") && all.contains("谢谢"));
    }

    @Test
    public void commentAndReplyPublishedAtOnceAreSent() {
        // 免审核时服务器以 code 1000 应答：即时发布
        StubServer.data().put("comment_review", "0");
        // The finally block puts comment_review back to "1", because the stub data is static and
        // shared with later tests.
        try {
            login();
            HomeNewsDetailActivity page = openArticle("6");
            page.findViewById(R.id.tv_comment).performClick();
            send("工程进度很快");
            waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
            // An exact match, not startsWith: with review off the toast is only the short success
            // text.
            assertEquals("评论成功", toast());
            // A fresh page for article 6 lists the comment at once, because it was published
            // without review.
            ViewGroup comments = openArticle("6").findViewById(R.id.ll_comment_container);
            waitUntil(() -> comments.getChildCount() == 1);
            comments.getChildAt(0).performClick();
            HomeCommentListActivity thread = next(HomeCommentListActivity.class);
            thread.findViewById(R.id.tv_comment).performClick();
            send("同感");
            waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
            assertEquals("评论成功", toast());
        } finally {
            StubServer.data().put("comment_review", "1");
        }
    }

    @Test
    public void likeWithoutLoginAsksForLoginAndLikesAfterIt() {
        HomeNewsDetailActivity page = openArticle("5");
        // Article 5's count is not hard-coded: the current value is captured and the check is
        // relative, for example 12 becomes 13.
        waitUntil(() -> !text(page, R.id.tv_like_num).isEmpty());
        String before = text(page, R.id.tv_like_num);
        page.findViewById(R.id.fl_like_num).performClick();
        // Without a session, the like click starts the login activity instead of liking.
        Intent login = nextIntent();
        assertEquals(MineLoginActivity.class.getName(), login.getComponent().getClassName());
        login();
        // The session is set up first, then RESULT_OK is delivered for the login request, after
        // which the page is expected to complete the like.
        shadowOf(page).receiveResult(login, Activity.RESULT_OK, null);
        waitUntil(() -> text(page, R.id.tv_like_num).equals(String.valueOf(Integer.parseInt(before) + 1)));
    }

    @Test
    public void expiredTokenLogsOutAndClosesThePage() {
        login();
        HomeNewsDetailActivity page = openArticle("1");
        waitUntil(() -> page.findViewById(R.id.fl_like_num).isClickable());
        // The server does not accept this token; the click's reply must clear UserInfo.token, show
        // the expiry toast and finish the page.
        UserInfo.token = "expired";
        page.findViewById(R.id.fl_like_num).performClick();
        waitUntil(() -> page.isFinishing() && "登录过期，请重新登录".equals(toast()));
        assertNull(UserInfo.token);
    }

    @Test
    public void shareCopiesTheLinkAndReportsMissingApps() {
        HomeNewsDetailActivity page = openArticle("1");
        waitUntil(() -> page.findViewById(R.id.iv_more).getVisibility() == View.VISIBLE);
        page.findViewById(R.id.iv_more).performClick();
        Dialog share = ShadowDialog.getLatestDialog();
        // The first share target's app is not installed under Robolectric, so a toast reports it.
        share.findViewById(R.id.weChat_tv).performClick();
        assertEquals("请先安装该应用", toast());
        // Copy link puts the same web URL that opened the article on the clipboard and closes the
        // share dialog.
        share.findViewById(R.id.tv_copy_link).performClick();
        ClipboardManager clipboard = (ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE);
        String url = server() + "/wap/document/info?id=1";
        assertEquals(url, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertFalse(share.isShowing());
        // 浏览器打开
        page.findViewById(R.id.iv_more).performClick();
        // Each option closes the menu, so it is reopened before every step.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_browser).performClick();
        Intent browser = nextIntent();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(url, browser.getDataString());
        // 字号：滑块拖到最大一档，正文缩放随之改变并记住
        page.findViewById(R.id.iv_more).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_font_size).performClick();
        View slider = ShadowDialog.getLatestDialog().findViewById(R.id.font_resize_view);
        // The touch below uses the slider's width and height, so it is dispatched only after
        // run(100).
        run(100);
        // An ACTION_UP at the right edge, at mid-height, selects the last step; that gives a text
        // zoom of 145, which is also cached under TextZoom.
        slider.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, slider.getWidth(), slider.getHeight() / 2f, 0));
        assertEquals(145, ((WebView) page.findViewById(R.id.web_view)).getSettings().getTextZoom());
        assertEquals("145", CacheDiskStaticUtils.getString("TextZoom"));
        // The cached zoom is removed so later tests do not start with the enlarged size.
        CacheDiskStaticUtils.remove("TextZoom");
    }

    @Test
    public void failedLoadShowsRetryAndRetryReloads() throws Exception {
        // With the server stopped, the detail request fails and the failure view with its retry
        // button appears.
        stopServer();
        HomeNewsDetailActivity page = startArticle("2");
        View failed = page.findViewById(R.id.load_failed_view);
        waitUntil(() -> failed.getVisibility() == View.VISIBLE);
        // The server is restarted before the tap so the retry succeeds; article 2's title in the
        // action bar shows that the reload happened.
        startServer();
        failed.findViewById(R.id.tv_retry).performClick();
        waitUntil(() -> allText(page.findViewById(R.id.action_bar)).contains("新建文化礼堂正式开放"));
        assertEquals(View.GONE, failed.getVisibility());
    }

    @Test
    public void imagePreviewPagesThroughTheArticleImagesAndSaves() {
        HomeNewsDetailActivity page = openArticle("3");
        // No page script runs, so the test plays the page's part by calling the "android"
        // interface methods directly.
        HomeNewsDetailActivity.AndroidJS bridge = (HomeNewsDetailActivity.AndroidJS)
                shadowOf((WebView) page.findViewById(R.id.web_view)).getJavascriptInterface("android");
        // 页面脚本交出图片列表，并在点第二张图时调用 previewImage
        String a = server() + "/img/a3_1.png?w=640&h=360";
        String b = server() + "/img/a3_2.png?w=640&h=360";
        bridge.setImageList("[\"" + a + "\",\"" + b + "\"]");
        // The index is zero-based: "1" opens the preview on the second image, which reads 2 / 2.
        bridge.previewImage("1");
        HomePreviewImageActivity preview = next(HomePreviewImageActivity.class);
        assertTrue(allText(preview.findViewById(R.id.action_bar)).contains("2 / 2"));
        ((ViewPager) preview.findViewById(R.id.photo_view_pager)).setCurrentItem(0);
        assertTrue(allText(preview.findViewById(R.id.action_bar)).contains("1 / 2"));
        preview.findViewById(R.id.iv_save).performClick();
        waitUntil(() -> "图片已保存至系统相册".equals(toast()));
    }

    @Test
    public void quotesAndLineBreaksInTheArticleReachThePageAsText() {
        // The entry at index 1 is served as id 2. Its title and content are replaced with text
        // holding quotes, a newline and an attribute, then restored in finally.
        com.alibaba.fastjson.JSONObject article = StubServer.data().getJSONArray("articles").getJSONObject(1);
        String title = article.getString("title");
        String content = article.getString("content");
        article.put("title", "村民说'丰收了'");
        article.put("content", "<p>第一段</p>\n<p class='note'>第二段</p>");
        try {
            openArticle("2");
            String scripts = String.join("\n", ShadowScriptWebView.sUrls);
            // JSONObject.quote gives the escaped string literal the app must build, so an
            // unescaped argument fails the contains check.
            assertTrue(scripts, scripts.contains("setTitle(" + JSONObject.quote("村民说'丰收了'") + ")"));
            assertTrue(scripts, scripts.contains("setContent(" + JSONObject.quote("<p>第一段</p>\n<p class='note'>第二段</p>") + ")"));
        } finally {
            article.put("title", title);
            article.put("content", content);
        }
    }

    @Test
    public void refreshingAVideoArticleReplacesItsPlayer() {
        // Article 4 is a video article; its container must hold exactly one player, whose state is
        // 1 before the refresh.
        HomeNewsDetailActivity page = openArticle("4");
        ViewGroup container = page.findViewById(R.id.rl_video_container);
        assertEquals(1, container.getChildCount());
        SuperPlayerView first = (SuperPlayerView) container.getChildAt(0);
        assertEquals(1, first.getPlayState());
        page.findViewById(R.id.iv_more).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_refresh).performClick();
        // An identity check: the refresh must put a new player object in the container, and the
        // old one must then report state 2.
        waitUntil(() -> container.getChildAt(0) != first);
        assertEquals(1, container.getChildCount());
        assertEquals(2, first.getPlayState());
    }

    @Test
    public void pagesClosedBeforeTheirCommentsArriveIgnoreThem() {
        // The URL is already an inner link, so it goes straight to goTo. The test has no
        // assertions: it passes if late replies to the destroyed pages throw nothing.
        openAndClose(InnerUrlUtils.parseUrl(server() + "/wap/document/info?id=1", null), HomeNewsDetailActivity.class);
        HashMap<String, String> map = new HashMap<>();
        map.put("commentId", "1");
        openAndClose(InnerUrlUtils.createInnerUrl(ActivityName.COMMENT_LIST, map), HomeCommentListActivity.class);
    }
}
