/*
 * Tests the video screens: a category's three tabs, the more-categories and category lists, a
 * video's web detail page with collecting, and the player. It also holds static helpers the other
 * test classes import: row lays out a RecyclerView and returns a bound row, login registers a
 * fresh backend user and saves it in shared preferences, read drains a stream into a UTF-8 string,
 * and collected asks the backend for a user's collected ids. Screens are launched from intents,
 * their lists waited on until the backend's pages arrive, and the next screen reached with follow.
 * The logged-in user is the shared state, cleared after each test.
 */
package com.obrania.duchulai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.example.threelibrary.detail.SuperDetailActivity;
import com.example.threelibrary.model.CollectBean;
import com.example.threelibrary.model.RemenBean;
import com.example.threelibrary.model.UserInfo;
import com.example.threelibrary.util.ResultUtil;
import com.example.threelibrary.util.SharedPreferenceUtil;
import com.example.threelibrary.util.TrIntent;
import com.example.threelibrary.util.TrStatic;
import com.example.threelibrary.video.BigVideoActivity;
import com.example.threelibrary.videoList.VideoVideoAdItemFragment;
import com.obrania.duchulai.more.MoreActivity;
import com.obrania.duchulai.more.MoreListActivity;
import com.obrania.duchulai.nav.Category.CategoryActivity;
import com.obrania.duchulai.video.category.VideoCategoryActivity;
import com.obrania.duchulai.video.category.VideoItemFragment;
import com.obrania.duchulai.video.category.VideoItemHengFragment;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** Videos: a category's tabs, a video's detail page and player, the more-categories screens. */
public class VideoTest extends AppTest {
    @After
    public void logout() {
        TrStatic.loginOut();
    }

    @Test
    public void aCategorysThreeTabsListItsVideosPageByPageAndPlayOne() throws Exception {
        VideoCategoryActivity a = category("1");
        // The classic, small-video and latest tabs each have their own list.
        RecyclerView classic = list(a, VideoItemFragment.class), small = list(a, VideoVideoAdItemFragment.class), latest = list(a, VideoItemHengFragment.class);
        // Each tab's first page holds 20 videos.
        waitFor(() -> classic.getAdapter().getItemCount() == 20 && small.getAdapter().getItemCount() == 20 && latest.getAdapter().getItemCount() == 20);
        ((SmartRefreshLayout) ((View) classic.getParent()).findViewById(R.id.refreshLayout)).autoLoadMore();
        // Category 1's classic list gains a second page of 5.
        waitFor(() -> classic.getAdapter().getItemCount() == 25);
        row(small, 0).findViewById(R.id.parent).performClick();
        // Tapping the first small video opens the player, whose video view gets the backend's file
        // URL.
        BigVideoActivity player = (BigVideoActivity) follow(a);
        assertEquals(TrStatic.API + "/files/video.mp4", shadowOf(player.videoPresent.videoView).getVideoURIString());
        // The ic_why menu item on the category screen opens SuperDetailActivity.
        shadowOf(a).clickMenuItem(R.id.ic_why);
        assertEquals(SuperDetailActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anEmptyClassicTabSwitchesToTheSmallVideosTab() throws Exception {
        // Category 99 has no classic videos.
        VideoCategoryActivity a = category("99");
        // The screen moves to tab index 1, the small-videos tab, by itself.
        waitFor(() -> a.videoCategoryWrapFragment.indicatorViewPager.getCurrentItem() == 1);
        // The classic tab is left showing its no-data view.
        assertEquals(View.VISIBLE, tab(a, VideoItemFragment.class).getView().findViewById(R.id.no_data).getVisibility());
    }

    @Test
    public void moreCategoriesLeadToACategorysVideosAndOneOpensItsDetailPage() throws Exception {
        Intent more = new Intent(RuntimeEnvironment.getApplication(), MoreActivity.class).putExtra("CategoryId", "0").putExtra("name", "更多戏曲");
        Activity a = launch(more);
        RecyclerView categories = a.findViewById(R.id.recyclerView);
        // Category 0 lists six sub-categories.
        waitFor(() -> categories.getAdapter().getItemCount() == 6);
        row(categories, 0).performClick();
        Activity list = follow(a);
        assertTrue(list instanceof MoreListActivity);
        RecyclerView videos = list.findViewById(R.id.recyclerView);
        waitFor(() -> videos.getAdapter().getItemCount() == 20);
        ((SmartRefreshLayout) list.findViewById(R.id.refreshLayout)).autoLoadMore();
        // 20 on the first page, 5 more on the second.
        waitFor(() -> videos.getAdapter().getItemCount() == 25);
        row(videos, 0).findViewById(R.id.parent).performClick();
        Activity detail = follow(list);
        assertTrue(detail instanceof DWebViewActivity);
        // The tapped first row leads to a detail screen with pagram2 set to 1.
        assertEquals("1", detail.getIntent().getStringExtra("pagram2"));
    }

    @Test
    public void theCategoryScreenListsACategorysVideosPageByPageAndARowOpensItsDetailPage() throws Exception {
        Activity a = launch(new Intent(RuntimeEnvironment.getApplication(), CategoryActivity.class).putExtra("CategoryId", "1").putExtra("name", "京剧"));
        RecyclerView videos = a.findViewById(R.id.recyclerView);
        waitFor(() -> videos.getAdapter().getItemCount() == 20);
        ((SmartRefreshLayout) a.findViewById(R.id.refreshLayout)).autoLoadMore();
        waitFor(() -> videos.getAdapter().getItemCount() == 25);
        // Row index 1 is 空城计, and its detail URL ends in /2.
        View row = row(videos, 1);
        assertEquals("空城计", ((TextView) row.findViewById(R.id.remen_title)).getText().toString());
        row.performClick();
        Activity detail = follow(a);
        assertTrue(detail instanceof DWebViewActivity);
        // getView on the SDK's WebView is cast to the platform WebView so Robolectric's shadow can
        // report the last loaded URL.
        WebView page = (WebView) ((com.tencent.smtt.sdk.WebView) detail.findViewById(R.id.d_webview)).getView();
        assertEquals(TrStatic.API + "/xiqu/detail/2", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void aVideosDetailPageCollectsAndUncollectsItForTheUser() throws Exception {
        String uuid = login();
        // Only the id is set; TrIntent.toVideo starts the detail screen from the application,
        // whose started-intent queue is read next.
        RemenBean video = new RemenBean();
        video.setId(3);
        TrIntent.toVideo(video);
        Activity detail = launch(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        WebView page = (WebView) ((com.tencent.smtt.sdk.WebView) detail.findViewById(R.id.d_webview)).getView();
        assertEquals(TrStatic.API + "/xiqu/detail/3", shadowOf(page).getLastLoadedUrl());
        View collect = detail.findViewById(R.id.collect), uncollect = detail.findViewById(R.id.uncollect);
        // Waits for fun_wrap to show before checking which collect control is visible.
        waitFor(() -> detail.findViewById(R.id.fun_wrap).getVisibility() == View.VISIBLE);
        // A new user starts with the video not collected.
        assertEquals(View.VISIBLE, collect.getVisibility());
        collect.performClick();
        // The backend's first collect page must list id 3, as a string.
        waitFor(() -> collected(uuid).contains("3"));
        assertEquals(View.VISIBLE, uncollect.getVisibility());
        uncollect.performClick();
        waitFor(() -> collected(uuid).isEmpty());
        assertEquals(View.VISIBLE, collect.getVisibility());
    }

    /** A category's screen as the home screen's tiles start it, laid out with its tabs. */
    static VideoCategoryActivity category(String id) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoCategoryActivity.class).putExtra("CategoryId", id).putExtra("name", "京剧");
        VideoCategoryActivity a = (VideoCategoryActivity) launch(intent);
        View root = a.getWindow().getDecorView();
        // Measures and lays out the window at exactly 1080 by 1920 px so the tab views have a size
        // before the tests read them.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        return a;
    }

    static <T extends Fragment> T tab(VideoCategoryActivity a, Class<T> c) {
        // Looks at each top-level fragment and then one level of its children; a fragment nested
        // deeper is not found and the method throws AssertionError.
        for (Fragment wrap : a.getSupportFragmentManager().getFragments()) {
            if (c.isInstance(wrap)) return c.cast(wrap);
            for (Fragment f : wrap.getChildFragmentManager().getFragments()) if (c.isInstance(f)) return c.cast(f);
        }
        throw new AssertionError(c + " not shown");
    }

    static RecyclerView list(VideoCategoryActivity a, Class<? extends Fragment> c) {
        // Each tab's list is the recyclerView inside the tab's root.
        return tab(a, c).getView().findViewById(R.id.recyclerView);
    }

    /** The row at a position, laid out in the list. */
    static View row(RecyclerView rv, int position) {
        // A 6000 px tall layout binds as many rows as fit; a position outside it has no view
        // holder, and the call below then throws NullPointerException.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 6000);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Registers a new user on the backend and keeps it as the logged-in user; gives its uuid. */
    static String login() throws Exception {
        // Always an 11-digit number: Math.random() * 89999999 cast to int lies in 0 to 89999998,
        // so the suffix runs 10000000 to 99999998; e.g. 0.5 gives 44999999, suffix 54999999, tel
        // 13854999999.
        String tel = "138" + (10000000 + (int) (Math.random() * 89999999));
        HttpURLConnection c = (HttpURLConnection) new URL(TrStatic.API + "/userinfo?tel=" + tel).openConnection();
        // The tel goes in the query and the password in a form-encoded POST body.
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        c.getOutputStream().write("password=123456".getBytes(StandardCharsets.UTF_8));
        // The reply's data is parsed as the new UserInfo.
        UserInfo user = (UserInfo) ResultUtil.getData(read(c.getInputStream()), UserInfo.class).getData();
        // Stored under the userinfo key; the @After methods call TrStatic.loginOut to end the
        // session.
        SharedPreferenceUtil.putBean(RuntimeEnvironment.getApplication(), "userinfo", user);
        return user.getUuid();
    }

    static List<String> collected(String uuid) throws Exception {
        List<String> ids = new ArrayList<>();
        // Only page 1 is asked for, so ids past the first page are not seen.
        List<CollectBean> l = ResultUtil.getDataList(read(new URL(TrStatic.API + "/collectList?page=1&uuid=" + uuid).openStream()), CollectBean.class).getDataList();
        for (CollectBean b : l) ids.add(b.getCollectId());
        return ids;
    }

    static String read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        // Reads until read returns -1 at the end of the stream.
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        in.close();
        // Decoding once, after all bytes are in, keeps a multi-byte UTF-8 character split across
        // two buffers whole.
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
