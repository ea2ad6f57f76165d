/*
 * Drives the home screen under Robolectric. One test follows the launcher BeginActivity to
 * HomeActivity and checks the home tab's server-filled lists, its marquee and every tab page. One
 * test checks the floating reader that speaks the clipboard text. One test checks the reading tab
 * and its history screen, where rows are replayed and deleted. The helpers lay a RecyclerView out
 * at a fixed size so its rows exist, read row texts, find history rows by their summary, and
 * return the text last spoken through the TextToSpeech shadow.
 */
package com.obrania.duchulai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.example.threelibrary.BaseApplication;
import com.example.threelibrary.BeginActivity;
import com.example.threelibrary.database.history.History;
import com.example.threelibrary.detail.SuperDetailActivity;
import com.lzf.easyfloat.EasyFloat;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

/** The home screen: its tabs, the home tab's tiles, reading text aloud and the reading history. */
public class HomeTest extends AppTest {

    /**
     * Measures and lays out at exactly 1080 by 20000 px, so a long list creates views for all its
     * rows at once and getChildAt(i) matches adapter position i.
     */
    private static RecyclerView laidOut(Activity activity, int id) {
        RecyclerView rv = activity.findViewById(id);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 20000);
        return rv;
    }

    private static String title(RecyclerView rv, int position, int textId) {
        // The caller must lay the list out first, or the child at position is null.
        return ((TextView) rv.getChildAt(position).findViewById(textId)).getText().toString();
    }

    /** The row of the history list that shows text, or null. */
    private static View row(Activity activity, String text) {
        // Each call lays the list out again, so rows added or removed since the last call are
        // reflected.
        RecyclerView rv = laidOut(activity, R.id.recyclerView);
        for (int i = 0; i < rv.getChildCount(); i++) {
            TextView summary = rv.getChildAt(i).findViewById(R.id.summary);
            // Rows without a summary view are skipped rather than failing.
            if (summary != null && text.equals(summary.getText().toString())) return rv.getChildAt(i);
        }
        return null;
    }

    private static String spoken() {
        // Reads from the most recently created TextToSpeech. The result is null when nothing has
        // been spoken, which the empty-text check relies on.
        return shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText();
    }

    private static HomeActivity home() throws Exception {
        return (HomeActivity) launch(new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class));
    }

    @Test
    public void fromTheStartTheHomeTabListsTheServersTilesAndATileOpensItsScreen() throws Exception {
        Intent main = new Intent(RuntimeEnvironment.getApplication(), BeginActivity.class);
        // The launcher is set up fully, and the activity it leads to must be the HomeActivity.
        Activity home = follow(Robolectric.buildActivity(BeginActivity.class, main).setup().get());
        assertTrue(home instanceof HomeActivity);
        ViewGroup tabs = home.findViewById(R.id.home_tabs);
        // Six tab views, which the loop below walks from 5 down to 0.
        assertEquals(6, tabs.getChildCount());
        // The lists fill from the stub server after launch, so titles are read only once 11
        // category tiles and 5 top items are present.
        waitFor(() -> home.findViewById(R.id.categoryRecyclerView) != null
                && ((RecyclerView) home.findViewById(R.id.categoryRecyclerView)).getAdapter().getItemCount() == 11
                && ((RecyclerView) home.findViewById(R.id.topRecyclerView)).getAdapter().getItemCount() == 5);
        RecyclerView top = laidOut(home, R.id.topRecyclerView);
        assertEquals("今日推荐：贵妃醉酒", title(top, 0, R.id.remen_title));
        RecyclerView grid = laidOut(home, R.id.categoryRecyclerView);
        assertEquals("京剧视频", title(grid, 0, R.id.remen_title));
        assertEquals("朗读历史", title(grid, 5, R.id.remen_title));
        // The tile at index 5 opens ForFrameActivity with Frame_Key 2017, the same key the
        // reading-history test launches directly.
        grid.getChildAt(5).performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ForFrameActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(2017, next.getIntExtra("Frame_Key", 0));
        assertEquals("朗读历史", next.getStringExtra("title"));
        // queryCunId only has to be present; its value is not checked.
        assertNotNull(next.getStringExtra("queryCunId"));
        // The second headline of the marquee opens its article.
        ((ViewGroup) home.findViewById(R.id.mv_multi_text5)).getChildAt(1).performClick();
        next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SuperDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(3, next.getIntExtra("fun", 0));
        assertEquals("《京城大运河》将演", next.getStringExtra("title"));
        // Only the article path suffix is checked, so the server host may differ.
        assertTrue(next.getStringExtra("webUrl").endsWith("/article/429bfa4901563032"));
        // Each tab opens its page.
        for (int i = 5; i >= 0; i--) {
            tabs.getChildAt(i).performClick();
            ShadowLooper.idleMainLooper();
            ViewPager pager = home.findViewById(R.id.home_pager);
            assertEquals(i, pager.getCurrentItem());
            // FragmentPagerAdapter tags each page android:switcher:<pager id>:<position>, so this
            // finds page i and checks that it created its view.
            Fragment page = ((HomeActivity) home).getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.home_pager + ":" + i);
            assertNotNull(page.getView());
        }
    }

    @Test
    public void theReaderFloatReadsTheCopiedTextAndCloses() throws Exception {
        // The overlay permission is granted before launch because the float is expected to open
        // with the home tab.
        ShadowSettings.setCanDrawOverlays(true);
        HomeActivity home = home();
        waitFor(() -> home.findViewById(R.id.ic_start_bold) != null);
        // With the overlay permission held the float opens with the home tab.
        assertNotNull(EasyFloat.getAppFloatView("testFloat"));
        assertEquals(View.VISIBLE, home.findViewById(R.id.ic_close_bold).getVisibility());
        ((ClipboardManager) home.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("t", "复制的文字"));
        // Tapping the float speaks the clipboard's primary clip.
        EasyFloat.getAppFloatView("testFloat").performClick();
        assertEquals("复制的文字", spoken());
        // Closing removes the float and shows the start button again.
        home.findViewById(R.id.ic_close_bold).performClick();
        assertNull(EasyFloat.getAppFloatView("testFloat"));
        assertEquals(View.VISIBLE, home.findViewById(R.id.ic_start_bold).getVisibility());
    }

    @Test
    public void aTypedTextIsReadAloudAndListedInTheReadingHistoryWhereRowsAreReadAgainAndDeleted() throws Exception {
        HomeActivity home = home();
        ((ViewGroup) home.findViewById(R.id.home_tabs)).getChildAt(1).performClick();
        // The second tab's page appears after the click, so the test waits for its edit field.
        waitFor(() -> home.findViewById(R.id.edit_text) != null);
        // An empty text only asks for one.
        home.findViewById(R.id.bofang).performClick();
        // Idling the looper runs the toast posted by the click.
        ShadowLooper.idleMainLooper();
        assertEquals("请再上方输入框输入文字或者粘贴文字", ShadowToast.getTextOfLatestToast());
        // Nothing was spoken, so the empty input never reached TextToSpeech.
        assertNull(spoken());

        // nanoTime makes the text unique, so its history row and its count stay apart from rows
        // saved by earlier runs.
        String text = "床前明月光" + System.nanoTime();
        ((EditText) home.findViewById(R.id.edit_text)).setText(text);
        home.findViewById(R.id.bofang).performClick();
        assertEquals(text, spoken());

        // Frame_Key 2017 opens the reading-history frame, as the home tile does.
        Intent intent = new Intent(home, ForFrameActivity.class).putExtra("Frame_Key", 2017).putExtra("title", "朗读历史");
        Activity history = launch(intent);
        View row = row(history, text);
        assertNotNull(row);
        // Clearing first means the next assertion shows that the row's own button spoke.
        shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).clearLastSpokenText();
        row.findViewById(R.id.bofang).performClick();
        assertEquals(text, spoken());
        // Read again, the text keeps its one row.
        assertEquals(1, BaseApplication.dbHistory.selector(History.class).where("summary", "=", text).count());

        // row() lays the list out again before the lookup.
        row(history, text).findViewById(R.id.del).performClick();
        // Moving the clock 300 ms lets the delete's posted work and toast run before the list is
        // checked.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertNull(row(history, text));
    }
}
