/*
 * Robolectric tests for collections, web pages and app recommendations: each logs in where needed
 * through VideoTest.login, drives screens from the home tabs or from TrIntent calls, and checks
 * results on the screens and against the backend at TrStatic.API. Activities the app starts are
 * taken from the application shadow's queue, or reached through follow, and launched. The music
 * test builds and registers its own MusicService the way AudioTest does. The web test compares the
 * WebView's loaded URL with the URL it builds and reads the same page from the backend. Every test
 * ends by logging out.
 */
package com.obrania.duchulai;

import static com.obrania.duchulai.VideoTest.login;
import static com.obrania.duchulai.VideoTest.read;
import static com.obrania.duchulai.VideoTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.example.JustWebViewActivity;
import com.example.UniWebViewActivity;
import com.example.threelibrary.AppsActivity;
import com.example.threelibrary.DActivity;
import com.example.threelibrary.collect.CollectActivity;
import com.example.threelibrary.collect.folder.CollectMp3Activity;
import com.example.threelibrary.collect.folder.CollectVideoActivity;
import com.example.threelibrary.model.RemenBean;
import com.example.threelibrary.otherApp.TuijianActivity;
import com.example.threelibrary.util.Base64Utils;
import com.example.threelibrary.util.EventUtil;
import com.example.threelibrary.util.TrIntent;
import com.example.threelibrary.util.TrStatic;
import com.obrania.duchulai.service.MusicService;
import com.obrania.duchulai.tabmain.UserFragment;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/** Collections ("我的收藏" and its video and music folders), web pages and app recommendations. */
public class CollectTest extends AppTest {
    /**
     * Shared by the tests for reading the application's queues of started activities and services.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void logout() {
        TrStatic.loginOut();
    }

    @Test
    public void aVideoCollectedOnItsDetailPageIsListedUntilUncollected() throws Exception {
        // login returns the user's uuid, later used to ask the backend for the collected list.
        String uuid = login();
        RemenBean video = new RemenBean();
        video.setId(4);
        TrIntent.toVideo(video);
        // TrIntent.toVideo starts the detail screen through the application; the queued intent is
        // taken and launched here.
        Activity detail = launch(shadowOf(app).getNextStartedActivity());
        waitFor(() -> detail.findViewById(R.id.fun_wrap).getVisibility() == View.VISIBLE);
        detail.findViewById(R.id.collect).performClick();

        Activity collect = fromTab(meTab(), R.id.mine_app_collect);
        assertTrue(collect instanceof CollectActivity);
        RecyclerView list = collect.findViewById(R.id.recyclerView);
        RecyclerView tiles = collect.findViewById(R.id.categoryRecyclerView);
        // One collected item is listed and two folder tiles are shown; tile 0 opens the video
        // folder.
        waitFor(() -> list.getAdapter().getItemCount() == 1 && tiles.getAdapter().getItemCount() == 2);
        assertEquals("视频", ((TextView) row(list, 0).findViewById(R.id.my_topic_type)).getText().toString());
        row(tiles, 0).performClick();
        Activity folder = follow(collect);
        assertTrue(folder instanceof CollectVideoActivity);
        RecyclerView videos = folder.findViewById(R.id.recyclerView);
        waitFor(() -> videos.getAdapter().getItemCount() == 1);
        String title = ((TextView) row(videos, 0).findViewById(R.id.remen_title)).getText().toString();
        assertTrue(title, title.length() > 0);

        row(videos, 0).performClick();
        Activity again = launch(shadowOf(app).getNextStartedActivity());
        // The folder row reopens the detail with the video's id 4 passed as the string extra
        // pagram2.
        assertEquals("4", again.getIntent().getStringExtra("pagram2"));
        View uncollect = again.findViewById(R.id.uncollect);
        waitFor(() -> again.findViewById(R.id.fun_wrap).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, uncollect.getVisibility());
        uncollect.performClick();
        // The folder is refreshed only after the backend's list is empty, so an empty folder
        // reflects the uncollect rather than timing.
        waitFor(() -> VideoTest.collected(uuid).isEmpty());
        ((SmartRefreshLayout) folder.findViewById(R.id.refreshLayout)).autoRefresh();
        waitFor(() -> videos.getAdapter().getItemCount() == 0);
    }

    @Test
    public void aCollectedTrackRowPlaysTheLoadedListFromThatRow() throws Exception {
        String uuid = login();
        // Collects two tracks directly through the backend's collect call with collectType 4 and
        // status 2.
        for (String track : new String[]{"m2_1", "m2_2"}) {
            read(new URL(TrStatic.API + "/collect?collectType=4&status=2&uuid=" + uuid + "&collectId=" + track).openStream());
        }
        // Same setup as AudioTest.runMusicService, but kept in a local variable for this test.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        MusicService player = Robolectric.buildService(MusicService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MusicService.class), player.onBind(null));
        Activity mp3 = fromTab(AudioTest.audioTab(), R.id.collect_music);
        assertTrue(mp3 instanceof CollectMp3Activity);
        RecyclerView list = mp3.findViewById(R.id.recyclerView);
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        row(list, 1).performClick();
        Intent service;
        // Skips other started services up to the first MusicService intent.
        do service = shadowOf(app).getNextStartedService(); while (!service.getComponent().getClassName().equals(MusicService.class.getName()));
        player.onStartCommand(service, 0, 1);
        ShadowLooper.idleMainLooper();
        assertEquals(((DActivity) mp3).musicService, player);
        // The title of clicked row 1 is the track now playing.
        assertEquals(((TextView) row(list, 1).findViewById(R.id.my_topic_title_text)).getText().toString(),
                player.getMp3Detail().getTitle());
        assertTrue(player.getStatus());
    }

    @Test
    public void thePrivacyPageOpensWithTheServersPageAndAnEventLoadsAnother() throws Exception {
        Activity page = fromTab(meTab(), R.id.user_pri);
        assertTrue(page instanceof JustWebViewActivity);
        // The expected URL is the API's pri path with the app code passed through
        // Base64Utils.encodeDouble, then through TrStatic.getParams.
        String url = TrStatic.getParams(TrStatic.API + "/pri/" + Base64Utils.encodeDouble(TrStatic.APPCODE)).toString();
        // The WebView is searched for inside webview_wrap because it sits somewhere in that view
        // tree.
        android.webkit.WebView web = find(page.findViewById(R.id.webview_wrap));
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        // The screen registers a JavaScript interface named APP on the page.
        assertTrue(shadowOf(web).getJavascriptInterface("APP") != null);
        assertTrue(read(new URL(url).openStream()).contains("<h2>隐私政策</h2>"));
        // The page's file input: the picked image reaches the page, and the next input opens the picker again.
        List<Uri[]> picked = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            // Returning true means the chooser kept the callback; picked::add receives each
            // delivered Uri array.
            assertTrue(shadowOf(web).getWebChromeClient().onShowFileChooser(web, picked::add, null));
            ShadowActivity.IntentForResult pick;
            // Skips other activities started for a result until the ACTION_PICK one.
            do pick = shadowOf(page).getNextStartedActivityForResult(); while (!Intent.ACTION_PICK.equals(pick.intent.getAction()));
            shadowOf(page).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File("stubs/backend/files/pic1.png"))));
            SystemClock.sleep(600); // the screen drops a second start of the same picker within 500 ms
        }
        // Both picks reached the page, and the second delivered Uri names a file that is not
        // empty.
        assertEquals(2, picked.size());
        assertTrue(new File(picked.get(1)[0].getPath()).length() > 0);

        Activity uni = launch(new Intent(app, UniWebViewActivity.class).putExtra("webUrl", url));
        String article = TrStatic.API + "/article/welcome";
        // A type code 10013 event carrying a URL makes the open UniWebViewActivity load that URL.
        EventBus.getDefault().post(new EventUtil().setTypeCode(10013).setData(article));
        assertEquals(article, shadowOf(find(uni.findViewById(R.id.webview_wrap))).getLastLoadedUrl());
    }

    @Test
    public void aRecommendedAppOpensItsPageWithTheDownloadDialog() throws Exception {
        Activity apps = fromTab(meTab(), R.id.mine_app_tuijian);
        assertTrue(apps instanceof AppsActivity);
        RecyclerView list = apps.findViewById(R.id.recyclerView);
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        row(list, 0).performClick();
        Activity page = follow(apps);
        assertTrue(page instanceof TuijianActivity);
        TextView down = page.findViewById(R.id.down_text);
        // The download label is set once the app's details have loaded; the screenshot list is
        // checked only after that.
        waitFor(() -> down.getText().toString().equals("下載戏曲大全"));
        RecyclerView shots = page.findViewById(R.id.recyclerView);
        assertEquals(3, shots.getAdapter().getItemCount());
        assertEquals("收录三百多个剧种的唱段", ((TextView) row(shots, 0).findViewById(R.id.summary)).getText().toString());
        assertEquals("名家唱段", ((TextView) row(shots, 2).findViewById(R.id.app_info_text)).getText().toString());
        page.findViewById(R.id.down).performClick();
        android.app.AlertDialog dialog = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        // Confirming the dialog must enqueue exactly one download request, for the API's downapp
        // URL.
        dialog.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        android.app.DownloadManager dm = (android.app.DownloadManager) app.getSystemService(android.content.Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(dm).getRequestCount());
        assertEquals(TrStatic.API + "/downapp", shadowOf(shadowOf(dm).getRequest(0)).getUri().toString());
    }

    /**
     * Position 5 of home_tabs holds UserFragment, the tab with the collection, privacy and app
     * entries.
     */
    private static Fragment meTab() throws Exception {
        return AudioTest.homeTab(5, UserFragment.class);
    }

    /** The screen a home tab's entry opens. */
    private static Activity fromTab(Fragment tab, int entry) throws Exception {
        tab.getView().findViewById(entry).performClick();
        // The activity passed is the home screen hosting the tab, from which follow takes the
        // screen the click opened.
        return follow(tab.getActivity());
    }

    /** The platform WebView inside a view tree. */
    private static android.webkit.WebView find(View v) {
        // Depth-first search that returns the first WebView met, or null when the tree has none.
        if (v instanceof android.webkit.WebView) return (android.webkit.WebView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                android.webkit.WebView w = find(((ViewGroup) v).getChildAt(i));
                if (w != null) return w;
            }
        }
        return null;
    }
}
