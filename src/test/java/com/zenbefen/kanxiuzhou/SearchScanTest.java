/*
 * Robolectric tests that drive the search, scan, services and interaction screens against a stub
 * server and check what each screen shows and which activity it starts. Results arrive
 * asynchronously, so assertions wait with waitUntil and read started activities through nextIntent
 * or next. Several tests change StubServer.data() in place, and their finally blocks put it back
 * because later tests read the same data. The private helpers at the end switch bottom tabs, stand
 * in for the camera surface, and build NV21 frames that hold a QR code.
 */
package com.zenbefen.kanxiuzhou;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.zenbefen.kanxiuzhou.activity.HomeNewsDetailActivity;
import com.zenbefen.kanxiuzhou.activity.HomeSearchActivity;
import com.zenbefen.kanxiuzhou.activity.HomeVideoDetailActivity;
import com.zenbefen.kanxiuzhou.activity.MainActivity;
import com.zenbefen.kanxiuzhou.activity.ScanActivity;
import com.zenbefen.kanxiuzhou.activity.WebActivity;
import com.zenbefen.kanxiuzhou.app.R;
import com.zenbefen.kanxiuzhou.fragment.HomeFragment;
import com.zenbefen.kanxiuzhou.fragment.InteractionFragment;
import com.zenbefen.kanxiuzhou.fragment.ServeFragment;
import com.zenbefen.kanxiuzhou.stub.server.StubServer;
import com.zenbefen.kanxiuzhou.util.DatabaseUtil;
import com.zenbefen.kanxiuzhou.util.InnerUrlUtils;
import com.zenbefen.kanxiuzhou.view.BottomNavigationBar;
import com.zenbefen.kanxiuzhou.view.HomeActionBar;
import com.zenbefen.kanxiuzhou.view.HomeFlowLayout;
import com.zenbefen.kanxiuzhou.view.LoadFailedView;
import com.zenbefen.kanxiuzhou.view.NoDataView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import static com.zenbefen.kanxiuzhou.HomeTest.holderAt;
import static com.zenbefen.kanxiuzhou.HomeTest.launchHome;
import static com.zenbefen.kanxiuzhou.HomeTest.pull;
import static com.zenbefen.kanxiuzhou.HomeTest.waitForView;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 搜索与搜索历史、扫一扫、服务页、互动页
 */
public class SearchScanTest extends AppTestBase {

    @Test
    public void keywordFindsMatchingResultsAndEachOpensItsRoute() {
        HomeFragment home = launchHome();
        ((HomeActionBar) home.getView().findViewById(R.id.home_action_bar)).getSearchView().performClick();
        // Clicking the action bar's search view should start HomeSearchActivity, which next hands
        // back as a live activity.
        HomeSearchActivity search = next(HomeSearchActivity.class);
        EditText keyword = search.findViewById(R.id.et_keyword);
        keyword.setText("稻田");
        // Sending IME_ACTION_SEARCH to the field runs the search as the keyboard's search key
        // would, without touching tv_search.
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        RecyclerView list = search.findViewById(R.id.recycler_view);
        // Waits for exactly four rows, the stub data's matches for the keyword.
        waitUntil(() -> list.getAdapter().getItemCount() == 4);
        // A set compares titles without depending on the order of rows.
        Set<String> titles = new HashSet<>();
        for (int i = 0; i < 4; i++) {
            titles.add(((TextView) holderAt(list, i).itemView.findViewById(R.id.tv_title)).getText().toString());
        }
        assertEquals(new HashSet<>(Arrays.asList("稻田丰收季 村民忙秋收", "稻田里的无人机植保", "稻田画吸引游客打卡", "稻田航拍")), titles);

        // Row 0 is an article and row 3 a video, so the adapter must choose the detail activity
        // and the id extra from each item's type.
        holderAt(list, 0).itemView.performClick();
        Intent article = nextIntent();
        assertEquals(HomeNewsDetailActivity.class.getName(), article.getComponent().getClassName());
        assertEquals("1", article.getStringExtra("newsId"));
        holderAt(list, 3).itemView.performClick();
        Intent video = nextIntent();
        assertEquals(HomeVideoDetailActivity.class.getName(), video.getComponent().getClassName());
        assertEquals("3", video.getStringExtra("videoId"));
    }

    @Test
    public void historyChipsSearchAgainAndClearEmptiesThem() {
        InnerUrlUtils.goTo(launchMain(), "kxz://HomeSearchActivity");
        HomeSearchActivity search = next(HomeSearchActivity.class);
        EditText keyword = search.findViewById(R.id.et_keyword);
        RecyclerView list = search.findViewById(R.id.recycler_view);
        HomeFlowLayout chips = search.findViewById(R.id.flow_layout_search_history);
        // 空关键词只提示
        search.findViewById(R.id.tv_search).performClick();
        assertEquals("请输入搜索关键词", latestToast().trim());
        assertEquals(View.VISIBLE, search.findViewById(R.id.rl_search_history).getVisibility());
        // A blank search stores nothing, so the history starts with no chips.
        assertEquals(0, chips.getChildCount());

        for (String word : new String[]{"古镇", "稻田"}) {
            keyword.setText(word);
            search.findViewById(R.id.tv_search).performClick();
            // The stub data has 2 matches for 古镇 and 4 for 稻田. count is effectively final, so the
            // lambda can capture it.
            int count = word.equals("古镇") ? 2 : 4;
            waitUntil(() -> list.getAdapter().getItemCount() == count);
        }
        // 清空输入框后显示历史，最近的在前
        search.findViewById(R.id.iv_clear_keyword).performClick();
        assertEquals(View.VISIBLE, search.findViewById(R.id.rl_search_history).getVisibility());
        // The last search comes first: 稻田, then 古镇.
        assertEquals("稻田\n古镇\n", allText(chips));

        // Chip 1 is 古镇. Tapping it fills the field and searches again.
        chips.getChildAt(1).performClick();
        assertEquals("古镇", keyword.getText().toString());
        waitUntil(() -> list.getAdapter().getItemCount() == 2);
        // The repeated word moves to the front and is not stored twice, so two entries remain.
        assertEquals(Arrays.asList("古镇", "稻田"), DatabaseUtil.getSearchHistory(app()));

        // Clearing removes both the chips on screen and the stored history.
        search.findViewById(R.id.tv_clear_history).performClick();
        assertEquals(0, chips.getChildCount());
        assertTrue(DatabaseUtil.getSearchHistory(app()).isEmpty());
    }

    /** Puts a word at the end of every article title on the server, or takes it off again. */
    private static void tagTitles(boolean on) {
        for (Object item : StubServer.data().getJSONArray("articles")) {
            JSONObject article = (JSONObject) item;
            // The suffix is stripped before it is added back, so a second call with true leaves
            // one suffix, not two. For example, "稻田航拍 本地" becomes "稻田航拍" and then "稻田航拍 本地" again.
            String title = article.getString("title").replace(" 本地", "");
            article.put("title", on ? title + " 本地" : title);
        }
    }

    @Test
    public void loadMoreThatFailsAsksForTheSamePageAgain() throws Exception {
        // With every title tagged, the keyword 本地 matches all articles, which is more than one
        // page.
        tagTitles(true);
        try {
            HomeSearchActivity search = open("kxz://HomeSearchActivity", HomeSearchActivity.class);
            ((EditText) search.findViewById(R.id.et_keyword)).setText("本地");
            search.findViewById(R.id.tv_search).performClick();
            RecyclerView list = search.findViewById(R.id.recycler_view);
            // The first page fills 10 rows.
            waitUntil(() -> list.getAdapter().getItemCount() == 10);
            // With the server down, the load-more request triggered by dragging up fails.
            stopServer();
            pull(list, -400);
            waitUntil(() -> "网络连接失败".equals(latestToast()));
            // 网络恢复后再上拉，取的仍是第2页
            startServer();
            // Tags the titles again before the retried request. Because of the strip in tagTitles,
            // a repeat call does no harm.
            tagTitles(true);
            pull(list, -400);
            // 12 rows means the retry added only the remaining 2. Page 2 was neither skipped nor
            // loaded twice.
            waitUntil(() -> list.getAdapter().getItemCount() == 12);
        } finally {
            // Restores the shared titles even when an assertion fails.
            tagTitles(false);
        }
    }

    @Test
    public void scanReturnsTheLinkInTheCodeAndHomeOpensIt() throws Exception {
        // Granting camera and storage up front lets ScanActivity open the camera without a
        // permission prompt.
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        HomeFragment home = launchHome();
        MainActivity main = (MainActivity) home.getActivity();
        ((HomeActionBar) home.getView().findViewById(R.id.home_action_bar)).getScanView().performClick();
        Intent request = nextIntent();
        assertEquals(ScanActivity.class.getName(), request.getComponent().getClassName());
        // The activity is built from the captured request, because nothing starts it in this
        // environment. setup runs it through create, start and resume.
        ScanActivity scan = Robolectric.buildActivity(ScanActivity.class, request).setup().get();
        Camera camera = startPreview(scan);
        Camera.Size size = camera.getParameters().getPreviewSize();

        // 没有二维码的帧：继续识别
        shadowOf(camera).invokePreviewCallback(new byte[size.width * size.height * 3 / 2]);
        assertFalse(scan.isFinishing());
        String link = server() + "/wap/document/info?id=2";
        shadowOf(camera).invokePreviewCallback(qrFrame(link, size.width, size.height));
        // Decoding the link finishes the activity with RESULT_OK and the text under codedContent.
        assertTrue(scan.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(scan).getResultCode());
        Intent result = shadowOf(scan).getResultIntent();
        assertEquals(link, result.getStringExtra("codedContent"));

        // Feeding the result back to MainActivity turns the link's id=2 into a news detail screen,
        // and the link itself becomes shareUrl.
        shadowOf(main).receiveResult(request, Activity.RESULT_OK, result);
        Intent opened = nextIntent();
        assertEquals(HomeNewsDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("2", opened.getStringExtra("newsId"));
        assertEquals(link, opened.getStringExtra("shareUrl"));
    }

    @Test
    public void backFromScanCancelsAndOpensNothing() {
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA);
        InnerUrlUtils.goTo(launchMain(), "kxz://ScanActivity");
        ScanActivity scan = next(ScanActivity.class);
        startPreview(scan);
        // The back button finishes with RESULT_CANCELED and no result intent.
        scan.findViewById(R.id.iv_back).performClick();
        assertTrue(scan.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(scan).getResultCode());
        assertNull(shadowOf(scan).getResultIntent());
    }

    @Test
    public void servicesTabShowsGroupsAndNotOpenIconShowsMessage() {
        // Tab index 1 holds the services page.
        ServeFragment serve = selectTab(launchMain(), 1, ServeFragment.class);
        RecyclerView list = serve.getView().findViewById(R.id.recycler_view);
        waitUntil(() -> list.getAdapter().getItemCount() == 2);
        // Each row must contain its group title and the titles of all its icons.
        String[][] groups = {{"政务服务", "社保查询", "公积金", "办事指南"}, {"便民服务", "乡镇", "专题"}};
        for (int i = 0; i < 2; i++) {
            String text = allText(holderAt(list, i).itemView);
            for (String title : groups[i]) {
                assertTrue(text, text.contains(title));
            }
        }

        GridView grid = holderAt(list, 0).itemView.findViewById(R.id.grid_view);
        // Position 2 of the first group is 办事指南. It is not open, so tapping it shows a toast.
        grid.performItemClick(grid.getChildAt(2), 2, 2);
        assertEquals("模块未开放", latestToast().trim());
        // A null here shows that the tap started nothing.
        assertNull(shadowOf(app()).getNextStartedActivity());
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        Intent web = nextIntent();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(server() + "/wap/page.html?name=social", web.getStringExtra("shareUrl"));
    }

    @Test
    public void servicesFailureRetriesAndEmptyShowsNoData() {
        // Keeps references to the object and its group array so finally can put the original back.
        JSONObject services = StubServer.data().getJSONObject("services");
        JSONArray groups = services.getJSONArray("1");
        // Without the services entry the request fails, and the page shows LoadFailedView.
        StubServer.data().remove("services");
        try {
            ServeFragment serve = selectTab(launchMain(), 1, ServeFragment.class);
            // The failure view replaces the loading indicator.
            LoadFailedView failed = waitForView(serve.getView(), LoadFailedView.class);
            assertFalse(serve.getView().findViewById(R.id.loading).isShown());
            // An empty group list lets the retry succeed with nothing to show, so NoDataView
            // appears instead.
            services.put("1", new JSONArray());
            StubServer.data().put("services", services);
            failed.findViewById(R.id.tv_retry).performClick();
            waitForView(serve.getView(), NoDataView.class);
            assertFalse(failed.isShown());
            assertEquals(0, ((RecyclerView) serve.getView().findViewById(R.id.recycler_view)).getAdapter().getItemCount());
        } finally {
            // Puts the original groups back under "1".
            services.put("1", groups);
            StubServer.data().put("services", services);
        }
    }

    @Test
    public void interactionTabListsActivitiesWithStatusAndOpensThem() {
        InteractionFragment active = selectTab(launchMain(), 2, InteractionFragment.class);
        RecyclerView list = active.getView().findViewById(R.id.recycler_view);
        waitUntil(() -> list.getAdapter().getItemCount() == 3);
        // Each row's expected title, status label and status background colour, in list order.
        String[][] expected = {{"摄影大赛征稿", "进行中", "#43A047"}, {"丰收节志愿者招募", "未开始", "#1E88E5"}, {"夏日读书会", "已结束", "#757575"}};
        for (int i = 0; i < 3; i++) {
            View item = holderAt(list, i).itemView;
            assertEquals(expected[i][0], ((TextView) item.findViewById(R.id.tv_title)).getText().toString());
            TextView status = item.findViewById(R.id.tv_status);
            assertEquals(expected[i][1], status.getText().toString());
            // The colour is read from the ColorDrawable background and compared with the parsed
            // hex value.
            assertEquals(android.graphics.Color.parseColor(expected[i][2]),
                    ((android.graphics.drawable.ColorDrawable) status.getBackground()).getColor());
        }
        // Row 1 is the volunteer activity, which opens as a web page.
        holderAt(list, 1).itemView.performClick();
        Intent web = nextIntent();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(server() + "/wap/page.html?name=volunteer", web.getStringExtra("shareUrl"));
    }

    // ---------- helpers ----------

    private static <T extends Fragment> T selectTab(MainActivity main, int index, Class<T> cls) {
        ((BottomNavigationBar) main.findViewById(R.id.bottom_navigation_bar)).selectTab(index);
        // A one-element array holds the result, because the lambda cannot assign a local variable.
        Object[] found = new Object[1];
        waitUntil(() -> {
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                // Only a fragment whose view exists counts. The tab switch creates the fragment's
                // view later, so the wait repeats until it appears.
                if (cls.isInstance(f) && f.getView() != null) {
                    found[0] = f;
                }
            }
            return found[0] != null;
        });
        return cls.cast(found[0]);
    }

    /** Robolectric creates no preview surface: report it as the device would, then take the opened camera. */
    private static Camera startPreview(ScanActivity scan) {
        SurfaceView surface = scan.findViewById(R.id.surface_view);
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(surface).getFakeSurfaceHolder();
        // Iterates over a copy, so a callback that adds or removes callbacks during surfaceCreated
        // cannot disturb the loop.
        for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
            callback.surfaceCreated(holder);
        }
        // Reads the activity's private camera field by reflection and checks that surfaceCreated
        // already started the preview.
        Camera camera = ReflectionHelpers.getField(scan, "mCamera");
        assertTrue(shadowOf(camera).isPreviewing());
        return camera;
    }

    /** An NV21 preview frame showing a QR code of the text: luminance plane, then neutral chroma. */
    private static byte[] qrFrame(String text, int width, int height) throws Exception {
        // Encodes the code at the full preview size, so it fills the frame.
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, width, height);
        byte[] frame = new byte[width * height * 3 / 2];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Dark modules become luminance 0 and light ones 255, stored row by row at
                // y*width+x.
                frame[y * width + x] = (byte) (matrix.get(x, y) ? 0 : 255);
            }
        }
        // Every chroma byte after the luminance plane is 128, which means no colour. For a 640×480
        // preview that is 307200 luminance bytes followed by 153600 chroma bytes.
        Arrays.fill(frame, width * height, frame.length, (byte) 128);
        return frame;
    }
}
