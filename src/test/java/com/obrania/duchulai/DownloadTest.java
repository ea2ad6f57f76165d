/*
 * Exercises downloads end to end under Robolectric. Each test saves a DownFile record, either
 * directly or through download(), which starts the screen's download service and runs every
 * DownloadAriaService intent it queued. The test then waits for the completion toast and compares
 * the file on disk with the bytes under stubs/backend/files. List checks relaunch a downloads
 * screen and read row titles through title(), which waits for the adapter and lays the list out so
 * its rows exist. tabList() finds a list inside a tab fragment chosen by one of its arguments, and
 * setup empties the download and history tables first.
 */
package com.obrania.duchulai;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.example.threelibrary.BaseApplication;
import com.example.threelibrary.DActivity;
import com.example.threelibrary.database.down.DownFile;
import com.example.threelibrary.database.history.History;
import com.example.threelibrary.down.Mp3DownActivity;
import com.example.threelibrary.down.VideoDownActivity;
import com.example.threelibrary.downList.DownVideoFragment;
import com.example.threelibrary.history.SquareHistoryFragment;
import com.example.threelibrary.history.VideoHistoryActivity;
import com.example.threelibrary.util.TrStatic;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.obrania.duchulai.service.DownloadAriaService;
import com.obrania.duchulai.service.MusicService;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

/**
 * Downloads: a file the server serves lands where its record says and lists in its downloads
 * screen, whose track rows play in the music service; the history lists what played.
 */
public class DownloadTest extends AppTest {
    @Before
    public void noDownloadsYet() throws Exception {
        BaseApplication.dbDown.delete(DownFile.class); // xUtils keeps the database of earlier tests
        // The history table is emptied too, so the history test can expect its one played track at
        // row 0.
        BaseApplication.dbHistory.delete(History.class);
    }

    @Test
    public void aDownloadedTrackListsAndPlays() throws Exception {
        // The record goes through Gson from a JsonObject, so fields are filled by name as DownFile
        // declares them; this test uses fileType 2 for the track.
        JsonObject json = new JsonObject();
        json.addProperty("mId", "track-1");
        json.addProperty("url", TrStatic.API + "/files/audio.mp3");
        json.addProperty("path", TrStatic.PATH_QDSH + "audio.mp3");
        json.addProperty("fileType", 2);
        BaseApplication.dbDown.save(new Gson().fromJson(json, DownFile.class));

        Mp3DownActivity list = (Mp3DownActivity) launch(new Intent(RuntimeEnvironment.getApplication(), Mp3DownActivity.class));
        RecyclerView rv = list.findViewById(R.id.recyclerView);
        // The list may load after the activity starts, so this waits until the adapter holds
        // exactly the one saved record.
        waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 1);
        // A RecyclerView creates no child views until it is measured and laid out, so without
        // these two calls getChildAt(0) would be null.
        rv.measure(0, 0);
        rv.layout(0, 0, 480, 800);
        TextView row = rv.getChildAt(0).findViewById(R.id.title_text);
        assertEquals("audio.mp3", row.getText().toString());

        // The click starts several services, so the loop drains started-service intents until it
        // reaches the one aimed at MusicService.
        assertTrue(rv.getChildAt(0).performClick());
        Intent started;
        do {
            started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (!MusicService.class.getName().equals(started.getComponent().getClassName()));
        assertEquals(0, started.getIntExtra("index", -1));
        assertEquals("file://" + TrStatic.PATH_QDSH + "audio.mp3",
                TrStatic.getCacheDataList(com.example.threelibrary.util.ConstantCache.MUSICLIST,
                        com.example.threelibrary.model.XimaMp3.class).get(0).getPlayUrl64());
    }

    @Test
    public void aTrackDownloadsFromTheServerAndListsInItsDownloads() throws Exception {
        // The cast to DActivity gives download() access to startDownService.
        DActivity list = (DActivity) launch(new Intent(RuntimeEnvironment.getApplication(), Mp3DownActivity.class));
        String path = TrStatic.PATH_QDSH + "changduan.mp3";
        // The JSON is lenient Gson syntax with single quotes. The saved name changduan.mp3 differs
        // from the served audio.mp3, so the title check below shows that the listed name comes
        // from the path.
        download(list, "{mId: 'track-2', url: '" + TrStatic.API + "/files/audio.mp3', path: '" + path + "', fileType: 2}");
        waitFor(() -> "下载完成".equals(ShadowToast.getTextOfLatestToast()));
        assertArrayEquals(served("audio.mp3"), Files.readAllBytes(Paths.get(path)));
        // The record was saved without a taskId, so a positive value shows the download stored one
        // under mId track-2.
        assertTrue(BaseApplication.dbDown.findById(DownFile.class, "track-2").taskId > 0);

        // A fresh screen reads the table after the download has finished.
        RecyclerView rows = launch(new Intent(RuntimeEnvironment.getApplication(), Mp3DownActivity.class)).findViewById(R.id.recyclerView);
        assertEquals("changduan.mp3", title(rows, 0));
    }

    @Test
    public void aVideoDownloadsGetsItsAdJoinedAndListsInTheVideoTab() throws Exception {
        // videoAdUrl names a second clip to fetch. Here it is the same served video, so the joined
        // file must come out longer than one copy.
        FragmentActivity downs = (FragmentActivity) launch(new Intent(RuntimeEnvironment.getApplication(), VideoDownActivity.class));
        File video = new File(TrStatic.PATH_DOWN_VIDEO, "jingju.mp4");
        download((DActivity) downs, "{mId: 'v1', url: '" + TrStatic.API + "/files/video.mp4', path: '" + video
                + "', fileType: 1, videoAdUrl: '" + TrStatic.API + "/files/video.mp4'}");
        waitFor(() -> "下载完成".equals(ShadowToast.getTextOfLatestToast()));
        // ffmpeg puts the ad clip after the video and removes its two intermediate files
        File partA = new File(TrStatic.PATH_DOWN_VIDEO, "jingju_a.ts");
        // The join finishes after the completion toast, so this waits for both the grown file and
        // the removal of jingju_a.ts before relaunching.
        waitFor(() -> video.length() > served("video.mp4").length && !partA.exists());

        downs = (FragmentActivity) launch(new Intent(RuntimeEnvironment.getApplication(), VideoDownActivity.class));
        // The video must appear in the DownVideoFragment page whose CategoryId argument is 1.
        assertEquals("jingju.mp4", title(tabList(downs, DownVideoFragment.class, "CategoryId", 1), 0));
    }

    @Test
    public void anM3u8DownloadsItsSegmentsMergedIntoOneFile() throws Exception {
        DActivity from = (DActivity) launch(new Intent(RuntimeEnvironment.getApplication(), VideoDownActivity.class));
        String path = TrStatic.PATH_DOWN_VIDEO + "/kunqu.ts";
        // With fileType 3 and a playlist URL, one .ts file is expected at path.
        download(from, "{mId: 'v2', url: '" + TrStatic.API + "/files/hls/index.m3u8', path: '" + path + "', fileType: 3}");
        waitFor(() -> "下载完成".equals(ShadowToast.getTextOfLatestToast()));
        // The expected bytes are seg0 followed by seg1, so both the segment order and the merge
        // are checked.
        ByteArrayOutputStream segments = new ByteArrayOutputStream();
        segments.write(served("hls/seg0.ts"));
        segments.write(served("hls/seg1.ts"));
        assertArrayEquals(segments.toByteArray(), Files.readAllBytes(Paths.get(path)));
    }

    @Test
    public void theHistoryListsTheTrackThatPlayed() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The record has no URL; only its local path matters, because the track is played and not
        // downloaded.
        BaseApplication.dbDown.save(new Gson().fromJson("{mId: 'track-3', path: '" + TrStatic.PATH_QDSH + "audio.mp3', fileType: 2}", DownFile.class));
        // Every data source the shadow player gets is given a 3000 ms duration and no preparation
        // delay, so the local path plays without a real decoder.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        // The service is created by hand and registered for binding, so the screen binds to this
        // same instance.
        MusicService music = Robolectric.buildService(MusicService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MusicService.class), music.onBind(null));
        RecyclerView downs = launch(new Intent(app, Mp3DownActivity.class)).findViewById(R.id.recyclerView);
        // Called only for its wait and layout, so that row 0 exists before the click.
        title(downs, 0);
        downs.getChildAt(0).performClick();
        Intent play;
        do {
            play = shadowOf(app).getNextStartedService();
        } while (!MusicService.class.getName().equals(play.getComponent().getClassName()));
        // Robolectric only records started services, so the intent produced by the click is
        // delivered to the same instance by hand.
        music.onStartCommand(play, 0, 1);
        try {
            // The history row is written after play begins. The finally block resets the service
            // index whether or not the row appears.
            waitFor(() -> BaseApplication.dbHistory.findById(History.class, "track-3") != null);
        } finally {
            music.setIndex(-1);
        }

        FragmentActivity history = (FragmentActivity) launch(new Intent(app, VideoHistoryActivity.class));
        ViewPager tabs = history.findViewById(R.id.fragment_tabmain_viewPager);
        // The history screen fills its pager after start, and both pages must exist before
        // switching to the second.
        waitFor(() -> tabs.getAdapter().getCount() == 2);
        tabs.setCurrentItem(1); // 音频
        // The audio page is the SquareHistoryFragment whose remenType argument is 2.
        assertEquals("audio.mp3", title(tabList(history, SquareHistoryFragment.class, "remenType", 2), 0));
    }

    /** Starts the download as a screen does and runs the download service that it starts. */
    private static void download(DActivity from, String downFile) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Grants the network and storage permissions a download asks for on a device.
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowStatFs.registerStats(app.getExternalFilesDir(null), 1000, 1000, 1000); // the device has room
        DownFile file = new Gson().fromJson(downFile, DownFile.class);
        // Saving first means the record is already in the table when the service runs.
        BaseApplication.dbDown.save(file);
        from.startDownService(file);
        // Robolectric only records started services. The loop drains every queued intent, skips
        // the others, and for each DownloadAriaService intent builds a new service, creates it and
        // runs onStartCommand synchronously with start id 1.
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
            if (DownloadAriaService.class.getName().equals(i.getComponent().getClassName())) {
                Robolectric.buildService(DownloadAriaService.class, i).create().startCommand(0, 1);
            }
        }
    }

    private static byte[] served(String file) throws Exception {
        // The stub backend's copy of a file, read relative to the working directory, gives the
        // reference bytes.
        return Files.readAllBytes(Paths.get("stubs/backend/files", file));
    }

    /** The list of the tab page whose argument has that value, once the page shows. */
    private static RecyclerView tabList(FragmentActivity screen, Class<? extends Fragment> page, String key, int value) throws Exception {
        // A one-element array lets the lambda hand back the list, because captured locals must be
        // effectively final.
        RecyclerView[] list = new RecyclerView[1];
        waitFor(() -> {
            // Searches the top-level fragments plus one level of their child fragments, since a
            // tab page may sit inside a host fragment. Deeper nesting is not searched.
            List<Fragment> shown = new ArrayList<>(screen.getSupportFragmentManager().getFragments());
            for (Fragment wrap : screen.getSupportFragmentManager().getFragments()) shown.addAll(wrap.getChildFragmentManager().getFragments());
            for (Fragment f : shown) {
                // A page counts only once its view exists. If several pages match, the last one
                // wins.
                if (page.isInstance(f) && f.getArguments().getInt(key) == value && f.getView() != null) {
                    list[0] = f.getView().findViewById(R.id.recyclerView);
                }
            }
            // Both the list and its adapter must exist, or the wait goes on.
            return list[0] != null && list[0].getAdapter() != null;
        });
        return list[0];
    }

    /** The title of a row, once the list has laid it out. */
    private static String title(RecyclerView rows, int position) throws Exception {
        // Waits until the adapter has more items than position. After layout, child indexes match
        // adapter positions only while the unscrolled 800 px list shows that row.
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() > position);
        rows.measure(0, 0);
        rows.layout(0, 0, 480, 800);
        return ((TextView) rows.getChildAt(position).findViewById(R.id.title_text)).getText().toString();
    }
}
