/*
 * Drives the search tab, the fourth home tab, whose SearchFragment holds a video page and an audio
 * page as child fragments under one refresh layout, and the album picker's search screen. A query
 * is typed with searchFor, submitted by the right menu button or the Enter key, and results are
 * polled with waitOn, which also moves the main looper's clock on so delayed pages appear. The
 * music service is started before and stopped after every test, because a tapped track is checked
 * on that service, and the logged-in user is cleared after each test too.
 */
package com.obrania.duchulai;

import static com.obrania.duchulai.AudioTest.homeTab;
import static com.obrania.duchulai.AudioTest.service;
import static com.obrania.duchulai.AudioTest.startCommands;
import static com.obrania.duchulai.VideoTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.example.threelibrary.Music.Mp3Activity;
import com.example.threelibrary.photo.addPhoto.AddPhotoActivity;
import com.example.threelibrary.search.SearchParentActivity;
import com.example.threelibrary.util.TrStatic;
import com.example.threelibrary.view.title.CommonTitleBar;
import com.google.android.material.tabs.TabLayout;
import com.luck.picture.lib.PictureSelector;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/** Search: the search tab's video and audio pages, and the album picker's search of the photo albums. */
public class SearchTest extends AppTest {
    @Before
    public void musicService() {
        AudioTest.runMusicService();
    }

    @After
    public void stopPlaying() {
        AudioTest.stopMusicService();
        TrStatic.loginOut();
    }

    /** Waits while the clock runs on: a first page of results shows 500 ms after its reply. */
    static void waitOn(Callable<Boolean> condition) throws Exception {
        // Each poll first runs 50 ms of the main looper's delayed work, so a 500 ms delay is
        // passed after about ten polls.
        waitFor(() -> {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            return condition.call();
        });
    }

    static SearchFragment searchFor(String text) throws Exception {
        // Index 3 is the fourth tab.
        SearchFragment search = homeTab(3, SearchFragment.class);
        ((EditText) search.getView().findViewById(R.id.search_content)).setText(text);
        // Only the text is set; callers submit it themselves.
        return search;
    }

    static RecyclerView page(SearchFragment search, Class<? extends Fragment> type) {
        for (Fragment f : search.getChildFragmentManager().getFragments()) {
            // The child fragment's root view is the list itself, and the first fragment of the
            // type wins.
            if (type.isInstance(f)) return (RecyclerView) f.getView();
        }
        throw new AssertionError(type.getSimpleName() + " not shown");
    }

    @Test
    public void aSearchOnEachTabListsTheServersMatchesAndLoadsTheSecondPage() throws Exception {
        // From their second round on, the seed's names carry a number in full-width brackets.
        SearchFragment search = searchFor("（");
        // The right menu button submits the query.
        search.getView().findViewById(R.id.right_menu).performClick();
        RecyclerView videos = page(search, SearchFragment.SmartFragment.class);
        // The first page holds 20 matches.
        waitOn(() -> videos.getAdapter().getItemCount() == 20);
        assertEquals("贵妃醉酒（2）", ((TextView) row(videos, 0).findViewById(R.id.remen_title)).getText().toString());
        SmartRefreshLayout refresh = search.getView().findViewById(R.id.refreshLayout);
        // Loading more on the shared refresh layout appends a second page of 20.
        refresh.autoLoadMore();
        waitOn(() -> videos.getAdapter().getItemCount() == 40);

        ((TabLayout) search.getView().findViewById(R.id.tableLayout)).getTabAt(1).select();
        // Switching tabs runs the same query on tracks with no second submit.
        RecyclerView tracks = page(search, SearchFragment.Mp3Fragment.class);
        waitOn(() -> tracks.getAdapter().getItemCount() == 20);
        refresh.autoLoadMore();
        // The tracks' second page is short: 34 - 20 = 14.
        waitOn(() -> tracks.getAdapter().getItemCount() == 34);
    }

    @Test
    public void aSearchWithoutMatchShowsTheEmptyState() throws Exception {
        SearchFragment search = searchFor("没有这出戏");
        View box = search.getView().findViewById(R.id.search_content);
        // Enter on the text box submits as well.
        box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        RecyclerView videos = page(search, SearchFragment.SmartFragment.class);
        waitOn(() -> videos.getAdapter().getItemCount() == 1);
        // With no match the list shows one row, itself a TextView holding the empty-state text.
        assertEquals("没有找到相关内容", ((TextView) row(videos, 0)).getText().toString());
    }

    @Test
    public void aFoundTrackPlaysWithTheListFromItAndOpensThePlayer() throws Exception {
        SearchFragment search = searchFor("拷红");
        ((TabLayout) search.getView().findViewById(R.id.tableLayout)).getTabAt(1).select();
        // The audio tab is chosen before submitting, so the query runs there.
        search.getView().findViewById(R.id.right_menu).performClick();
        RecyclerView tracks = page(search, SearchFragment.Mp3Fragment.class);
        // The query matches two tracks.
        waitOn(() -> tracks.getAdapter().getItemCount() == 2);
        row(tracks, 1).performClick();
        // AudioTest.startCommands runs before the service is read; the checks then expect the
        // tapped second track current, the two results as its play collection and status true.
        startCommands();
        assertEquals("拷红（2）", service.getMp3Detail().getTitle());
        assertEquals(2, service.playCollection.size());
        assertTrue(service.getStatus());
        // The player screen is started from the search's activity.
        assertTrue(follow(search.getActivity()) instanceof Mp3Activity);
    }

    @Test
    public void theAlbumPickersSearchFindsAlbumsByNameAndTheChosenOneTakesThePictures() throws Exception {
        VideoTest.login();
        // a1's photo count before the add, read from the backend.
        int before = PhotoTest.photos("a1").size();
        // Opened with no album, so tapping the album name leads to the album list.
        Activity add = launch(new Intent(RuntimeEnvironment.getApplication(), AddPhotoActivity.class).putExtra("fun", 1));
        add.findViewById(R.id.album_name).performClick();
        Activity albums = launch(shadowOf(add).getNextStartedActivity());
        ((CommonTitleBar) albums.findViewById(R.id.commonTitleBar)).etSearchHint.performClick();
        // Tapping the title bar's search hint opens the search screen, reached by following the
        // album list.
        Activity picker = follow(albums);
        assertTrue(picker instanceof SearchParentActivity);
        RecyclerView found = picker.findViewById(R.id.recyclerView);
        EditText field = picker.findViewById(R.id.search_content);
        // The list shows albums before any query is sent.
        waitFor(() -> found.getAdapter().getItemCount() > 0);
        field.setText("没有这个");
        picker.findViewById(R.id.right_menu).performClick();
        // Unlike the video search, no match leaves zero rows here.
        waitFor(() -> found.getAdapter().getItemCount() == 0);
        field.setText("剧照");
        picker.findViewById(R.id.right_menu).performClick();
        // 剧照 matches exactly one album, a1, the one the new photo is counted in below.
        waitFor(() -> found.getAdapter().getItemCount() == 1);
        assertEquals("戏曲剧照", ((TextView) row(found, 0).findViewById(R.id.item_title)).getText().toString());
        row(found, 0).findViewById(R.id.parent).performClick();
        // Choosing closes both the search screen and the album list and writes the name into the
        // add screen.
        assertTrue(picker.isFinishing());
        assertTrue(albums.isFinishing());
        assertEquals("戏曲剧照", ((TextView) add.findViewById(R.id.album_name)).getText().toString());
        add.findViewById(R.id.add_pic).performClick();
        // One picture, c, is picked.
        shadowOf(add).receiveResult(shadowOf(add).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                PictureSelector.putIntentResult(new ArrayList<>(Collections.singletonList(PhotoTest.picture("c")))));
        add.findViewById(R.id.publish).performClick();
        waitFor(add::isFinishing);
        // The photo went to the chosen album, a1.
        assertEquals(before + 1, PhotoTest.photos("a1").size());
    }
}
