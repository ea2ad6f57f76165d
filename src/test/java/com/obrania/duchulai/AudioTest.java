/*
 * Robolectric tests of audio playback that drive the real screens from the home tabs down to a
 * track, the radio or the listening history, then check the music service's state. Before each
 * test, one MusicService instance is built and registered as the answer to binds of its component,
 * so the screens and the assertions see the same object. Start commands sent by the screens wait
 * in Robolectric's queue until startCommands hands them to that instance. After each test the
 * service loses its progress listener and its index is set to -1. CollectTest reuses homeTab and
 * audioTab.
 */
package com.obrania.duchulai;

import static com.obrania.duchulai.VideoTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.example.threelibrary.BaseApplication;
import com.example.threelibrary.DActivity;
import com.example.threelibrary.Music.Mp3Activity;
import com.example.threelibrary.database.history.History;
import com.example.threelibrary.history.Mp3HistoryActivity;
import com.obrania.duchulai.nav.TwoFragement;
import com.obrania.duchulai.service.MusicService;
import com.obrania.duchulai.tabmain.UserFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.Collections;
import java.util.concurrent.TimeUnit;

/** Audio: the audio tab's categories, albums and tracks, the radio, the player screen and the listening history. */
public class AudioTest extends AppTest {
    /**
     * Static so the static helpers and other test classes reach the instance of the current test;
     * each runMusicService call replaces it with a fresh one.
     */
    static MusicService service;

    /**
     * The app's music service as Android runs it: created once, handed to every screen that binds
     * it, given the start commands the screens send. Every track lasts 3 s. Animations are off, as
     * the rotating covers would move the clock on.
     */
    @Before
    public void musicService() {
        runMusicService();
    }

    static void runMusicService() {
        android.animation.ValueAnimator.setDurationScale(0);
        // MediaInfo(3000, 0) gives every data source a 3000 ms duration and no preparation delay,
        // which is what the 4100 ms idle in the first test relies on.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        Application app = RuntimeEnvironment.getApplication();
        service = Robolectric.buildService(MusicService.class).create().get();
        // After this, any bind to MusicService receives this instance's binder, which is how a
        // screen's DActivity.musicService ends up equal to the static service.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MusicService.class), service.onBind(null));
    }

    @After
    public void stopPlaying() {
        stopMusicService();
    }

    static void stopMusicService() {
        // Dropping the listener stops the shared service from calling back into screens of a
        // finished test.
        service.setOnProgressListener(null);
        service.setIndex(-1);
    }

    /** Delivers the start commands sent to the music service, then lets it connect and prepare. */
    static void startCommands() {
        // Every queued start intent is drained, including those for other services, but only
        // MusicService intents reach the instance, each with start id 1.
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            if (MusicService.class.getName().equals(i.getComponent().getClassName())) service.onStartCommand(i, 0, 1);
        }
        // Without this idle, assertions right after startCommands would run before the callbacks
        // the commands posted.
        ShadowLooper.idleMainLooper();
    }

    /** The home screen's tab at that position, opened by its tab button. */
    @SuppressWarnings("unchecked")
    static <T extends Fragment> T homeTab(int position, Class<T> type) throws Exception {
        // Each call launches a new HomeActivity, so a fragment returned earlier belongs to a
        // different activity instance.
        FragmentActivity home = (FragmentActivity) launch(new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class));
        ((ViewGroup) home.findViewById(R.id.home_tabs)).getChildAt(position).performClick();
        // The click only queues the fragment transaction; idling runs it so getFragments includes
        // the tab.
        ShadowLooper.idleMainLooper();
        // The first fragment of the requested type is returned; if none was added, the
        // AssertionError names the type.
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return (T) f;
        }
        throw new AssertionError(type.getSimpleName() + " not shown");
    }

    static TwoFragement audioTab() throws Exception {
        // Position 2 of home_tabs is the audio tab; position 5 is used elsewhere for UserFragment.
        return homeTab(2, TwoFragement.class);
    }

    @Test
    public void aTrackPickedOnTheAudioTabPlaysAndTheNextOneFollowsWithTheNextPage() throws Exception {
        TwoFragement two = audioTab();
        RecyclerView grid = two.getView().findViewById(R.id.a_recyclerview);
        waitFor(() -> grid.getAdapter().getItemCount() == 3);
        // Loading the categories leaves a cache task for getMp3Category whose end time is more
        // than 23 hours after now.
        assertTrue(MyApplication.cacheController.getOneTasks("getMp3Category").get(0).getEndat() > System.currentTimeMillis() + 23 * 3600000L);
        row(grid, 0).performClick();
        Activity albums = follow((Activity) two.getContext());
        assertTrue(albums instanceof Mp3XImaActivity);
        RecyclerView albumList = albums.findViewById(R.id.musiclist_recyclerview);
        waitFor(() -> albumList.getAdapter().getItemCount() == 2);
        row(albumList, 0).performClick();
        Activity detail = follow(albums);
        assertTrue(detail instanceof Mp3XImaDetailActivity);
        RecyclerView tracks = detail.findViewById(R.id.musiclist_recyclerview);
        // The first page holds 20 tracks, and row 18 is picked so that the following track, 19, is
        // the last one loaded.
        waitFor(() -> tracks.getAdapter().getItemCount() == 20);
        String title = ((TextView) row(tracks, 18).findViewById(R.id.item_title)).getText().toString();
        row(tracks, 18).performClick();
        startCommands();
        // Equal only because runMusicService registered the instance for binding.
        assertEquals(service, ((DActivity) detail).musicService);
        assertEquals(title, service.getMp3Detail().getTitle());
        assertTrue(service.getStatus());
        assertEquals(android.view.View.VISIBLE, row(tracks, 18).findViewById(R.id.playing).getVisibility());

        String next = ((TextView) row(tracks, 19).findViewById(R.id.item_title)).getText().toString();
        // Track 18 lasts 3000 ms, so 4100 ms of looper time is past its end and completion can
        // move the service to index 19.
        ShadowLooper.idleMainLooper(4100, TimeUnit.MILLISECONDS);
        waitFor(() -> service.getIndex() == 19 && service.getStatus());
        assertEquals(next, service.getMp3Detail().getTitle());
        // Playing the last loaded track grows the play collection from 20 to 25, so the second
        // page adds 5 tracks.
        waitFor(() -> service.playCollection.size() == 25);
        // The playing marker moves with the service, from row 18 to row 19.
        assertEquals(android.view.View.VISIBLE, row(tracks, 19).findViewById(R.id.playing).getVisibility());
        assertEquals(android.view.View.GONE, row(tracks, 18).findViewById(R.id.playing).getVisibility());
    }

    @Test
    public void theRadioPlaysARowAndThePlayerScreenControlsIt() throws Exception {
        TwoFragement two = audioTab();
        two.getView().findViewById(R.id.shouyinji).performClick();
        Activity radio = follow((Activity) two.getContext());
        assertTrue(radio instanceof ShouyinjiActivity);
        RecyclerView list = radio.findViewById(R.id.rementuijian);
        waitFor(() -> list.getAdapter().getItemCount() == 3);
        row(list, 0).performClick();
        startCommands();
        assertEquals("豫剧专线", service.getMp3Detail().getTitle());
        assertTrue(service.getStatus());
        // Starting the radio posts a notification whose content intent opens Mp3Activity.
        Notification shown = shadowOf((NotificationManager) radio.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
        assertEquals(Mp3Activity.class.getName(), shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());

        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(radio, MusicService.class);
        // The shadow ActivityManager now lists MusicService as a running service for the cover
        // click that follows.
        shadowOf((ActivityManager) radio.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(running));
        radio.findViewById(R.id.mp3_cirle).performClick();
        Activity player = follow(radio);
        assertTrue(player instanceof Mp3Activity);
        startCommands();
        TextView title = player.findViewById(R.id.mp3_title);
        waitFor(() -> "豫剧专线".equals(title.getText().toString()));
        Button play = player.findViewById(R.id.mp3_play);
        // The play button toggles: the first click pauses and relabels it, the second resumes.
        play.performClick();
        assertTrue(!service.getStatus());
        assertEquals("播放", play.getText().toString());
        play.performClick();
        assertTrue(service.getStatus());
        // Next and previous step through the radio list; each click is followed by an idle so the
        // title change is posted before waiting on it.
        player.findViewById(R.id.mp3_next).performClick();
        ShadowLooper.idleMainLooper();
        waitFor(() -> "京剧之声".equals(title.getText().toString()));
        player.findViewById(R.id.mp3_pre).performClick();
        ShadowLooper.idleMainLooper();
        waitFor(() -> "豫剧专线".equals(title.getText().toString()));
    }

    @Test
    public void theListeningHistoryListsWhatWasPlayedAndPlaysItAgain() throws Exception {
        BaseApplication.dbHistory.delete(History.class); // xUtils keeps the database of earlier tests
        // Opens the album screen directly with its extras, skipping the category and album lists.
        Intent album = new Intent(RuntimeEnvironment.getApplication(), Mp3XImaDetailActivity.class)
                .putExtra("title", "常香玉唱段").putExtra("albumId", "m3").putExtra("cateGoryName", "豫剧");
        Activity detail = launch(album);
        RecyclerView tracks = detail.findViewById(R.id.musiclist_recyclerview);
        waitFor(() -> tracks.getAdapter().getItemCount() == 5);
        row(tracks, 1).performClick();
        startCommands();
        // The history entry is keyed by the played track's mId; row 1 of album m3 is m3_2.
        waitFor(() -> BaseApplication.dbHistory.findById(History.class, "m3_2") != null);

        // Position 5 of home_tabs is the user tab, which holds the history entry.
        UserFragment user = homeTab(5, UserFragment.class);
        user.getView().findViewById(R.id.mp3_history).performClick();
        Activity history = follow(user.getActivity());
        assertTrue(history instanceof Mp3HistoryActivity);
        RecyclerView rows = history.findViewById(R.id.musiclist_recyclerview);
        // Exactly one track was played, so the history shows one row.
        waitFor(() -> rows.getAdapter().getItemCount() == 1);
        assertEquals("拷红", ((TextView) row(rows, 0).findViewById(R.id.item_title)).getText().toString());
        row(rows, 0).performClick();
        startCommands();
        assertEquals("m3_2", service.getMp3Detail().getmId());
        // Replaying from the history plays a collection of just that one track.
        assertEquals(1, service.playCollection.size());
    }
}
