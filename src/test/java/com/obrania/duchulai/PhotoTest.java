/*
 * Drives the album screens under Robolectric against the test backend at TrStatic.API, then checks
 * each result on screen and through the backend's own list endpoints. Each test builds the intent
 * ForFrameActivity gets, with frame key 2009 for the photo section and 2010 for one album's page,
 * launches it, clicks through and waits for the asynchronous replies. Helpers create a user's
 * album with three photos, fetch recent posts and an album's photos, and write small files that a
 * picker result hands to the add screen. The user saved by VideoTest.login is shared state that
 * logout clears after every test, and several tests rely on the backend holding album a1, named
 * 戏曲剧照.
 */
package com.obrania.duchulai;

import static com.obrania.duchulai.VideoTest.read;
import static com.obrania.duchulai.VideoTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.example.threelibrary.model.Photo;
import com.example.threelibrary.model.RecentPhoto;
import com.example.threelibrary.model.SquareBean;
import com.example.threelibrary.util.ResultUtil;
import com.example.threelibrary.util.TrStatic;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** Photo albums: an album's page, adding photos to it, the viewer and deleting a photo. */
public class PhotoTest extends AppTest {
    /**
     * Runs after each test, so the user saved by VideoTest.login does not carry into a test that
     * starts logged out, such as the missing-album one.
     */
    @After
    public void logout() {
        TrStatic.loginOut();
    }

    @Test
    public void twoPhotosAddedFromAnAlbumsPageShowOnIt() throws Exception {
        VideoTest.login();
        Activity page = launch(album("a1"));
        RecyclerView groups = page.findViewById(R.id.recyclerView);
        TextView title = page.findViewById(R.id.title);
        // The count is taken only once the album's name and at least one day group both show;
        // taken earlier, before could be 0 and the before + 1 check below would fail.
        waitFor(() -> "戏曲剧照".contentEquals(title.getText()) && groups.getAdapter().getItemCount() > 0);
        int before = groups.getAdapter().getItemCount();
        page.findViewById(R.id.write).performClick();
        ShadowActivity.IntentForResult write = shadowOf(page).getNextStartedActivityForResult();
        // 0x0CE6 is 3302, the same request code the photo section's write button is checked for
        // further down.
        assertEquals(0x0CE6, write.requestCode);
        // Robolectric only records a started intent, so the add screen is launched from it by
        // hand.
        Activity add = launch(write.intent);
        add.findViewById(R.id.add_pic).performClick();
        Intent picker = shadowOf(add).getNextStartedActivityForResult().intent;
        // Hands the add screen a picker result of two files whose bodies are the single letters a
        // and b, picked in that order.
        shadowOf(add).receiveResult(picker, Activity.RESULT_OK, PictureSelector.putIntentResult(new ArrayList<>(Arrays.asList(picture("a"), picture("b")))));
        add.findViewById(R.id.publish).performClick();
        // The count is checked right after, so the test relies on the album page having refreshed
        // by the time the add screen finishes.
        waitFor(add::isFinishing);
        // The two new photos form one new day group at the top, e.g. 3 groups before gives 4
        // after, and row 0's grid holds exactly them.
        assertEquals(before + 1, groups.getAdapter().getItemCount());
        RecyclerView today = row(groups, 0).findViewById(R.id.itemRecyclerView);
        assertEquals(2, today.getAdapter().getItemCount());
        List<Photo> added = photos("a1");
        // Newest first puts the later-picked b ahead of a; each image URL is read back and must
        // return the letter picture wrote.
        assertEquals("b", read(new URL(added.get(0).getImgUrl()).openStream()));
        assertEquals("a", read(new URL(added.get(1).getImgUrl()).openStream()));
    }

    @Test
    public void theViewerSavesAndDeletesThePhotoSwipedToAndItLeavesThePage() throws Exception {
        String uuid = VideoTest.login();
        // A fresh album, so its three photos are the only ones the page shows.
        String album = myAlbum(uuid);
        List<Photo> shown = photos(album);
        Activity page = launch(album(album));
        RecyclerView groups = page.findViewById(R.id.recyclerView);
        // The first page starts from a fixed date before these photos; a pull to refresh starts from now.
        ((SmartRefreshLayout) page.findViewById(R.id.refreshLayout)).autoRefresh();
        // The three photos were added in one request, so after the refresh they sit in a single
        // day group.
        waitFor(() -> groups.getAdapter().getItemCount() == 1);
        RecyclerView grid = row(groups, 0).findViewById(R.id.itemRecyclerView);
        row(grid, 0).findViewById(R.id.image).performClick();
        // The viewer opens as a dialog; its root is reached from the count label so the pager can
        // be searched from there.
        ViewGroup viewer = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.count_total).getRootView();
        TextView count = viewer.findViewById(R.id.count_total);
        // The label reads current position over total, counting from 1.
        assertEquals("1/3", count.getText().toString());
        // Moving to index 1 makes the second photo the one the save and delete tiles act on.
        pager(viewer).setCurrentItem(1);
        assertEquals("2/3", count.getText().toString());
        // Opens a second dialog of action tiles; by the checks below, tile 0 saves and tile 1
        // deletes.
        viewer.findViewById(R.id.more_fun).performClick();
        RecyclerView tiles = ShadowDialog.getLatestDialog().findViewById(R.id.recyclerView);
        // Storage permissions are granted before the save tile is tapped, and the test then waits
        // for the saved toast.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        row(tiles, 0).findViewById(R.id.parent).performClick();
        waitFor(() -> "已保存到相册！".equals(ShadowToast.getTextOfLatestToast()));
        row(tiles, 1).findViewById(R.id.parent).performClick();
        // The backend is polled until the delete has landed; the list on screen is waited for
        // separately just after.
        waitFor(() -> photos(album).size() == 2);
        waitFor(() -> ((RecyclerView) row(groups, 0).findViewById(R.id.itemRecyclerView)).getAdapter().getItemCount() == 2);
        // Of shown [p1, p2, p3], the swiped-to p2 is gone and p1, p3 remain in their order.
        assertEquals(shown.get(0).getmId(), photos(album).get(0).getmId());
        assertEquals(shown.get(2).getmId(), photos(album).get(1).getmId());
        assertEquals(2, ((RecyclerView) row(groups, 0).findViewById(R.id.itemRecyclerView)).getAdapter().getItemCount());
        // Runs 300 ms of the main looper's delayed work; only after that does the viewer's label
        // read 2/2.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        assertEquals("2/2", count.getText().toString());
    }

    @Test
    public void theAlbumsOwnerRenamesItAndItsPageFollows() throws Exception {
        // The renaming user owns the album, created here under the name 我的.
        String album = myAlbum(VideoTest.login());
        Activity page = launch(album(album));
        TextView title = page.findViewById(R.id.title);
        waitFor(() -> "我的".contentEquals(title.getText()));
        page.findViewById(R.id.alter_album).performClick();
        // The rename screen is started without a request code, so it is taken from the plain
        // started-activity queue.
        Activity alter = launch(shadowOf(page).getNextStartedActivity());
        EditText name = alter.findViewById(R.id.album_name);
        // Waiting for the current name first keeps setText from running before the field has been
        // filled in.
        waitFor(() -> "我的".contentEquals(name.getText()));
        name.setText("新名字");
        alter.findViewById(R.id.publish).performClick();
        // The album page's title changes without a relaunch, and the rename screen has closed by
        // then.
        waitFor(() -> "新名字".contentEquals(title.getText()));
        assertTrue(alter.isFinishing());
    }

    @Test
    public void newPhotosWithoutAnAlbumGetOneChosenFromTheAlbumList() throws Exception {
        VideoTest.login();
        // The photo section, opened without an album, so the add screen starts with none chosen.
        Activity section = launch(frame(2009).putExtra("title", "相册"));
        section.findViewById(R.id.write).performClick();
        ShadowActivity.IntentForResult write = shadowOf(section).getNextStartedActivityForResult();
        // Same request code as the album page's write button.
        assertEquals(3302, write.requestCode);
        Activity add = launch(write.intent);
        // With no album set, tapping the album name opens the album list to choose one.
        add.findViewById(R.id.album_name).performClick();
        Activity choose = launch(shadowOf(add).getNextStartedActivity());
        RecyclerView albums = choose.findViewById(R.id.categoryRecyclerView);
        waitFor(() -> albums.getAdapter().getItemCount() > 0);
        // The first album listed is the one whose name the album page test also expects.
        row(albums, 0).findViewById(R.id.parent).performClick();
        // Choosing a row closes the list at once, with no wait, and writes the name back into the
        // add screen.
        assertTrue(choose.isFinishing());
        assertEquals("戏曲剧照", ((TextView) add.findViewById(R.id.album_name)).getText().toString());
    }

    @Test
    public void recentPhotosAreLikedReportedAndOpenBig() throws Exception {
        String uuid = VideoTest.login();
        Activity section = launch(frame(2009).putExtra("title", "相册"));
        RecyclerView feed = section.findViewById(R.id.recyclerView);
        waitFor(() -> feed.getAdapter().getItemCount() > 0);
        View post = row(feed, 0);
        // Read from the backend before the like, to compare the like total after.
        SquareBean first = recent(uuid).get(0);
        // Tapping the first post's not-liked control must make the backend report it liked with
        // the total up by one, e.g. 4 becomes 5.
        post.findViewById(R.id.unLike).performClick();
        waitFor(() -> recent(uuid).get(0).getIslike() == 1);
        assertEquals(first.getLikes_total() + 1, recent(uuid).get(0).getLikes_total());
        post.findViewById(R.id.report).performClick();
        // The report is checked only through its toast.
        waitFor(() -> "举报成功，我们会尽快处理".equals(ShadowToast.getTextOfLatestToast()));
        RecyclerView grid = post.findViewById(R.id.itemRecyclerView);
        // Taps the post's second photo, index 1.
        row(grid, 1).performClick();
        Activity big = launch(shadowOf(section).getNextStartedActivity());
        ViewPager pages = big.findViewById(R.id.fragment_tabmain_viewPager);
        // The big viewer pages through all of that post's photos and opens on index 1, the one
        // tapped.
        assertEquals(first.getPhotos().size(), pages.getAdapter().getCount());
        assertEquals(1, pages.getCurrentItem());
    }

    @Test
    public void anAlbumTheServerLacksLeavesThePageEmpty() throws Exception {
        // Nobody is logged in, and no album with this id exists on the backend.
        Activity page = launch(album("nope"));
        // The loading dialog closing marks the end of the failed fetch; the page must then show
        // nothing.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(0, ((RecyclerView) page.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        // The title stays empty rather than showing the 相册 extra the intent carries.
        assertEquals("", ((TextView) page.findViewById(R.id.title)).getText().toString());
    }

    /** A frame as the home tiles open it. */
    private static Intent frame(int key) {
        // The key picks which frame ForFrameActivity shows; these tests use 2009 and 2010.
        return new Intent(RuntimeEnvironment.getApplication(), ForFrameActivity.class).putExtra("Frame_Key", key).putExtra("fun", 1);
    }

    private static Intent album(String mId) {
        // An album page is frame 2010 plus the album's mId; its title bar later shows the album's
        // own name, not the 相册 extra.
        return frame(2010).putExtra("albumMId", mId).putExtra("title", "相册");
    }

    /** A new album of the user, named 我的, with three photos. */
    private static String myAlbum(String uuid) throws Exception {
        // The name goes percent-encoded as UTF-8 in the query. The greedy regex keeps the last mId
        // value in the reply, e.g. {"data":{"mId":"k7"}} gives k7; with no match the whole reply
        // is returned as it is.
        String album = get("/addAlbum?uuid=" + uuid + "&name=%E6%88%91%E7%9A%84").replaceAll(".*\"mId\":\"(\\w+)\".*", "$1");
        get("/addPhotos?uuid=" + uuid + "&albumMId=" + album + "&imgs=pic1.png,pic2.png,pic3.png");
        return album;
    }

    /** The first page of recent photos as the user sees it. */
    private static List<SquareBean> recent(String uuid) throws Exception {
        return ResultUtil.getDataList(get("/recentPhotos?uuid=" + uuid), SquareBean.class).getDataList();
    }

    static LocalMedia picture(String content) throws Exception {
        // Writes content as the file's only bytes, e.g. picture("a") makes a.png in the cache
        // directory holding the letter a; a second call with the same content overwrites that
        // file.
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), content + ".png");
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(content.getBytes("UTF-8"));
        }
        LocalMedia media = new LocalMedia();
        media.setPath(f.getAbsolutePath());
        return media;
    }

    private static ViewPager pager(ViewGroup root) {
        // Depth-first in child order: the first ViewPager found at any depth is returned, and null
        // if the tree has none.
        for (int i = 0; i < root.getChildCount(); i++) {
            View v = root.getChildAt(i);
            ViewPager p = v instanceof ViewPager ? (ViewPager) v : v instanceof ViewGroup ? pager((ViewGroup) v) : null;
            if (p != null) return p;
        }
        return null;
    }

    private static String get(String path) throws Exception {
        // Built from TrStatic.API at call time, so it follows any change a test makes to that
        // field.
        return read(new URL(TrStatic.API + path).openStream());
    }

    /** The album's photos, newest first. */
    static List<Photo> photos(String album) throws Exception {
        List<Photo> out = new ArrayList<>();
        // Days are concatenated in the server's order, so indexes run across days; an album with
        // no days gives an empty list.
        List<RecentPhoto> days = ResultUtil.getDataList(get("/getPhotoListByDay?albumMId=" + album), RecentPhoto.class).getDataList();
        for (RecentPhoto day : days) out.addAll(day.getPhotoList());
        return out;
    }
}
