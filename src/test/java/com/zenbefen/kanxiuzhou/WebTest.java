/*
 * Robolectric tests of the app's web screens: WebActivity with its CustomWebView, the agreement
 * screen MineCustomActivity opened from the welcome consent dialog, in-page link routing, and the
 * network-change broadcast. Each test opens a screen, then drives the web view's shadow directly.
 * It calls WebViewClient and WebChromeClient callbacks by hand, invokes the JavaScript bridge, and
 * reads the last loaded URL, so no real page engine runs. Main-looper work is run by idling
 * ShadowLooper, and results that arrive later are polled with waitUntil. The agreement tests edit
 * StubServer.data() and restore it in finally, so later tests see the same data.
 */
package com.zenbefen.kanxiuzhou;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sun.net.httpserver.HttpServer;
import com.zenbefen.kanxiuzhou.activity.HomeNewsDetailActivity;
import com.zenbefen.kanxiuzhou.activity.MineCustomActivity;
import com.zenbefen.kanxiuzhou.activity.WebActivity;
import com.zenbefen.kanxiuzhou.activity.WelcomeActivity;
import com.zenbefen.kanxiuzhou.broadcast.NetworkConnectChangedReceiver;
import com.zenbefen.kanxiuzhou.stub.server.StubServer;
import com.zenbefen.kanxiuzhou.util.InnerUrlUtils;
import com.zenbefen.kanxiuzhou.view.CustomWebView;
import com.zenbefen.kanxiuzhou.web.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWebView;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Web page host, agreement page, external app links, network change.
 */
public class WebTest extends AppTestBase {

    /** Opens a web link: parsed by the router, then gone to. */
    static WebActivity openPage(String url) {
        return open(InnerUrlUtils.parseUrl(url, null), WebActivity.class);
    }

    /** The latest toast's text, trimmed. */
    static String toast() {
        return latestToast();
    }

    static String title(Activity page) {
        // Reads tv_title inside the action_bar view, so it serves any screen with that bar; both
        // WebActivity and MineCustomActivity are read this way below.
        return ((TextView) page.findViewById(R.id.action_bar).findViewById(R.id.tv_title)).getText().toString();
    }

    /** The share dialog that opened shows the title, and its copy link copies the url. */
    static void assertShareDialog(String title, String url) {
        // Idling first lets the dialog shown by the share click be created before getLatestDialog
        // is read.
        ShadowLooper.idleMainLooper();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(title, ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
        // The first item of the primary clip is compared, so a clip that is null or empty fails
        // with an exception rather than an assertion message.
        dialog.findViewById(R.id.tv_copy_link).performClick();
        ClipboardManager clipboard = (ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(url, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void pageLoadsItsUrlAndShowsTheTitleItReports() throws Exception {
        String url = server() + "/wap/page.html?name=live";
        WebActivity page = openPage(url);
        WebView web = page.findViewById(R.id.webView);
        // The activity loads the exact URL it was opened with, query string included.
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        // the page reports its title through the android bridge
        Object android = shadowOf(web).getJavascriptInterface("android");
        // The bridge is registered under the name android and held here only as Object, so
        // setTitle is found by reflection; setAccessible lets it be invoked even if its class is
        // not public.
        Method setTitle = android.getClass().getMethod("setTitle", String.class);
        setTitle.setAccessible(true);
        // The title is sent with spaces around it and expected trimmed: " 秀洲新闻 " must show as
        // "秀洲新闻". The label updates only after the main looper runs.
        setTitle.invoke(android, " 秀洲新闻 ");
        ShadowLooper.idleMainLooper();
        assertEquals("秀洲新闻", title(page));
        // the share button shares the page under that title
        page.findViewById(R.id.iv_more).performClick();
        assertShareDialog("秀洲新闻", url);
        // the script that asks the page for it runs when the page has loaded
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("android.setTitle(title)"));
    }

    @Test
    public void pagesLoadNoPlainContentAndTheViewBuildsFromCode() {
        WebActivity page = openPage(server() + "/wap/page.html?name=a");
        WebView web = page.findViewById(R.id.webView);
        // Mixed content is never allowed, so a secure page will not load insecure sub-resources.
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, web.getSettings().getMixedContentMode());
        // 代码创建，没有布局属性
        CustomWebView view = new CustomWebView(page);
        view.loadUrl(server() + "/wap/page.html?name=b");
        // A matching getUrl shows the view forwards loadUrl to its inner web view even when built
        // without layout attributes.
        assertEquals(server() + "/wap/page.html?name=b", view.getUrl());
    }

    @Test
    public void everyPageLoadShowsProgressAndReportsItsEnd() {
        String first = server() + "/wap/page.html?name=a";
        WebActivity page = openPage(first);
        WebView web = page.findViewById(R.id.webView);
        // The WebView's parent is the CustomWebView, which owns the progress bar and the
        // page-finished listener.
        CustomWebView view = (CustomWebView) web.getParent();
        // A one-element array lets the lambda count calls, since a lambda can capture only
        // effectively final locals.
        int[] finished = new int[1];
        view.setOnPageFinishedListener(() -> finished[0]++);
        WebViewClient client = shadowOf(web).getWebViewClient();
        client.onPageStarted(web, first, null);
        client.onPageFinished(web, first);
        // idleFor advances the looper clock by three seconds, so work the view posts with a delay
        // of up to that long has run before the count is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(1, finished[0]);
        // 页面内点击链接打开下一页
        String next = server() + "/wap/page.html?name=next";
        client.onPageStarted(web, next, null);
        // Right after onPageStarted the progress bar is fully opaque, checked with zero tolerance.
        assertEquals(1f, view.findViewById(R.id.progressBar).getAlpha(), 0);
        client.onPageFinished(web, next);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // A count of 2 shows the listener fires once per load, including a second page opened from
        // within the first.
        assertEquals(2, finished[0]);
    }

    @Test
    public void backWalksThePageHistoryFirstAndAnEmptyLinkShowsNoContent() {
        WebActivity page = openPage(server() + "/wap/page.html?name=a");
        WebView web = page.findViewById(R.id.webView);
        // With history, back calls goBack once and keeps the activity open; once canGoBack is
        // false the same click finishes it.
        shadowOf(web).setCanGoBack(true);
        page.findViewById(R.id.iv_back).performClick();
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertFalse(page.isFinishing());
        shadowOf(web).setCanGoBack(false);
        page.findViewById(R.id.iv_back).performClick();
        assertTrue(page.isFinishing());

        // An empty shareUrl gives a screen with no webView at all, only an empty-state text inside
        // ll_root.
        WebActivity empty = open("kxz://WebActivity?shareUrl=", WebActivity.class);
        assertNull(empty.findViewById(R.id.webView));
        assertTrue(allText(empty.findViewById(R.id.ll_root)).contains("暂无内容"));
    }

    @Test
    public void longPressOnAQrCodeImageOffersToOpenItsLink() throws Exception {
        String link = server() + "/wap/page.html?name=qr";
        // Each QR module is painted black (0) or white (0xFFFFFF) into a 300 by 300 image, so the
        // app decodes it back to the same link.
        BitMatrix matrix = new QRCodeWriter().encode(link, BarcodeFormat.QR_CODE, 300, 300);
        BufferedImage qr = new BufferedImage(300, 300, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 300; y++) {
            for (int x = 0; x < 300; x++) {
                qr.setRGB(x, y, matrix.get(x, y) ? 0 : 0xFFFFFF);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(qr, "png", png);
        // the page's image host
        HttpServer images = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        images.createContext("/qr.png", exchange -> {
            // The declared length is the PNG's exact byte count; close ends the exchange.
            exchange.sendResponseHeaders(200, png.size());
            exchange.getResponseBody().write(png.toByteArray());
            exchange.close();
        });
        images.start();
        try {
            WebActivity page = openPage(server() + "/wap/page.html?name=a");
            WebView web = page.findViewById(R.id.webView);
            String image = "http://127.0.0.1:" + images.getAddress().getPort() + "/qr.png";
            // The hit test result says the press landed on an image at that URL, which the
            // long-press handler reads.
            shadowOf(web).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.IMAGE_TYPE, image));
            // a long press on the image (the web view's own long press goes to the page engine)
            shadowOf(web).getOnLongClickListener().onLongClick(web);
            // The dialog appears later, so the test waits until it exists and is showing rather
            // than asserting at once.
            waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(allText(dialog.getWindow().getDecorView()).contains("是否识别图中二维码"));
            // Confirming must start a WebActivity whose shareUrl equals the encoded link, which
            // holds only if the image was fetched and decoded correctly.
            dialog.findViewById(R.id.right_button_tv).performClick();
            Intent intent = nextIntent();
            assertEquals(WebActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals(link, intent.getStringExtra("shareUrl"));
        } finally {
            // stop(0) shuts the server without waiting; being in finally, it runs even when an
            // assertion fails.
            images.stop(0);
        }
    }

    @Test
    public void fileChooserHandsThePickedFileToThePage() {
        WebActivity page = openPage(server() + "/wap/page.html?name=upload");
        WebView web = page.findViewById(R.id.webView);
        // The outer array holds the callback's result so the lambda can set it.
        Uri[][] picked = new Uri[1][];
        // The file chooser params argument is null here.
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, uris -> picked[0] = uris, null);
        Intent chooser = nextIntent();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Uri file = Uri.parse("content://com.zenbefen.kanxiuzhou/external_files/a.pdf");
        // receiveResult delivers RESULT_OK with the file as data, and the activity must pass it to
        // the saved callback as a one-element array.
        shadowOf(page).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(file));
        assertArrayEquals(new Uri[]{file}, picked[0]);
    }

    @Test
    public void pageLinksOpenAppPagesAndExternalApps() {
        WebActivity page = openPage(server() + "/wap/page.html?name=pay");
        WebView web = page.findViewById(R.id.webView);
        WebViewClient client = shadowOf(web).getWebViewClient();
        // an article link in the page opens the native article
        assertTrue(client.shouldOverrideUrlLoading(web, server() + "/wap/document/info?id=1"));
        Intent article = nextIntent();
        assertEquals(HomeNewsDetailActivity.class.getName(), article.getComponent().getClassName());
        assertEquals("1", article.getStringExtra("newsId"));
        assertFalse(client.shouldOverrideUrlLoading(web, server() + "/wap/page.html?name=next"));
        String alipay = "alipays://platformapi/startapp?appId=20000067";
        // The first app-scheme link returns true; each of the three schemes, with its app absent,
        // gives its own install toast. The return values of the other two are not checked.
        assertTrue(client.shouldOverrideUrlLoading(web, alipay));
        waitUntil(() -> "请先安装支付宝App".equals(toast()));
        client.shouldOverrideUrlLoading(web, "snssdk1128://user/profile/1");
        waitUntil(() -> "请先安装抖音App".equals(toast()));
        client.shouldOverrideUrlLoading(web, "weixin://mini/call?username=gh_1&path=pages%2Findex");
        waitUntil(() -> "请先安装微信App".equals(toast()));
        // installed, the link is handed to the app
        PackageInfo app = new PackageInfo();
        app.packageName = "com.eg.android.AlipayGphone";
        app.applicationInfo = new ApplicationInfo();
        app.applicationInfo.packageName = app.packageName;
        shadowOf(app().getPackageManager()).installPackage(app);
        client.shouldOverrideUrlLoading(web, alipay);
        Intent intent = nextIntent();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(alipay, intent.getDataString());
    }

    @Test
    public void agreementLinkInTheConsentDialogShowsTheServersText() {
        // setup runs the welcome screen through its lifecycle, which shows the consent dialog read
        // here.
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        TextView content = ShadowDialog.getLatestDialog().findViewById(R.id.tv_content);
        Spanned text = (Spanned) content.getText();
        // Only the span covering exactly 《隐私政策》 is clicked; spans over other text are skipped.
        for (ClickableSpan link : text.getSpans(0, text.length(), ClickableSpan.class)) {
            if ("《隐私政策》".equals(text.subSequence(text.getSpanStart(link), text.getSpanEnd(link)).toString())) {
                link.onClick(content);
            }
        }
        MineCustomActivity page = next(MineCustomActivity.class);
        WebView web = page.findViewById(R.id.webView);
        // The loading view going away marks the agreement request as finished.
        waitUntil(() -> page.findViewById(R.id.loading).getVisibility() == View.GONE);
        assertEquals("隐私政策", title(page));
        // The expected text comes from the same stub data; JSONObject.quote escapes it into one
        // JSON string literal passed to setContent.
        String html = StubServer.data().getJSONObject("agreements").getJSONObject("privacy").getString("content");
        assertEquals("javascript:setContent(" + JSONObject.quote(html) + ")", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void agreementLoadFailureShowsRetryAndRetryLoads() {
        com.alibaba.fastjson.JSONObject agreements = StubServer.data().getJSONObject("agreements");
        // remove returns the old value so it can be put back, both before the retry and again in
        // finally, so other tests get the entry back even on failure.
        Object text = agreements.remove("useragree");
        try {
            MineCustomActivity page = open("kxz://MineCustomActivity?type=0", MineCustomActivity.class);
            View failed = page.findViewById(R.id.load_failed);
            // A failed load shows load_failed, hides loading and toasts 内容不存在.
            waitUntil(() -> failed.getVisibility() == View.VISIBLE);
            assertEquals(View.GONE, page.findViewById(R.id.loading).getVisibility());
            assertEquals("内容不存在", toast());
            agreements.put("useragree", text);
            failed.findViewById(R.id.tv_retry).performClick();
            // The retry reloads, and the title 用户协议 shows that type 0 is the user agreement.
            waitUntil(() -> "用户协议".equals(title(page)));
            assertEquals(View.GONE, failed.getVisibility());
        } finally {
            agreements.put("useragree", text);
        }
    }

    /** Receives the network events, as a page subscribing to them would. */
    public static class NetworkEvents {
        /**
         * Holds each event's getAPNType value in arrival order.
         */
        final List<Integer> mTypes = new ArrayList<>();

        @Subscribe
        public void onEvent(NetworkConnectChangedReceiver.NetworkChangeEvent event) {
            mTypes.add(event.getAPNType());
        }
    }

    @Test
    public void networkChangePostsTheNetworkType() {
        NetworkEvents events = new NetworkEvents();
        // The subscriber is registered on the shared default bus, so it is unregistered in finally
        // and gets no events from later tests.
        EventBus.getDefault().register(events);
        try {
            ConnectivityManager manager = app().getSystemService(ConnectivityManager.class);
            // A connected Wi-Fi network is made active, then none. Each broadcast is followed by
            // idling so the receiver posts before the next change.
            shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                    ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
            app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            ShadowLooper.idleMainLooper();
            shadowOf(manager).setActiveNetworkInfo(null);
            app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            ShadowLooper.idleMainLooper();
            // Wi-Fi gives 1 and no active network gives 0, in that order.
            assertEquals(List.of(1, 0), events.mTypes);
        } finally {
            EventBus.getDefault().unregister(events);
        }
    }
}
