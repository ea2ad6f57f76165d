/*
 * Robolectric tests of the community features, mixing screen actions with direct backend calls
 * through get. Feeds, circles and visitor lists are opened through frame, which goes through
 * TrIntent.toFrameActivity, and every screen the app starts is picked up by next and launched.
 * Tests that need two users log in twice and act as the first one again by putting that user's
 * UserInfo back under the userinfo preference before opening screens. Rows are read through text,
 * which tolerates rows lacking a view while a list waits for its reply. Every test ends by logging
 * out.
 */
package com.obrania.duchulai;

import static com.obrania.duchulai.VideoTest.login;
import static com.obrania.duchulai.VideoTest.read;
import static com.obrania.duchulai.VideoTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.allen.library.SuperTextView;
import com.example.threelibrary.BaseApplication;
import com.example.threelibrary.MessageFragment;
import com.example.threelibrary.R;
import com.example.threelibrary.circle.PublichCircleActivity;
import com.example.threelibrary.circle.PublichLoadingActivity;
import com.example.threelibrary.detail.SuperDetailActivity;
import com.example.threelibrary.img.BigImgActivity;
import com.example.threelibrary.manager.QiniuManager.UploadCircleImageManager;
import com.example.threelibrary.model.ImgBean;
import com.example.threelibrary.model.UserInfo;
import com.example.threelibrary.mysql.CacheManagerModel;
import com.example.threelibrary.util.SharedPreferenceUtil;
import com.example.threelibrary.util.TrIntent;
import com.example.threelibrary.util.TrStatic;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.tencent.smtt.sdk.WebView;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The community: post feeds, publishing, a post's detail with comments, notices and visitors. */
public class CommunityTest extends AppTest {
    @After
    public void logout() {
        TrStatic.loginOut();
    }

    @Test
    public void aTextPostWrittenInTheSquareTopsItsFeedAndALikeMovesItsCount() throws Exception {
        login();
        // Key 2004 with the title 广场 opens the square feed.
        Activity square = frame(2004, "广场", null);
        RecyclerView feed = square.findViewById(R.id.recyclerView);
        waitFor(() -> feed.getAdapter().getItemCount() > 0);
        square.findViewById(R.id.write).performClick();
        // Writing opens the publish screen, and publishing opens a loading screen while the post
        // is sent.
        Activity write = next();
        assertTrue(write instanceof PublichCircleActivity);
        ((EditText) write.findViewById(R.id.publish_content)).setText("今晚七点广场见");
        write.findViewById(R.id.publish).performClick();
        Activity loading = next();
        assertTrue(loading instanceof PublichLoadingActivity);
        // The new post is expected at the top of the feed, row 0.
        waitFor(() -> "今晚七点广场见".equals(text(row(feed, 0), R.id.content)));
        row(feed, 0).findViewById(R.id.unLike).performClick();
        // Clicking unLike on the new post raises its count from 0 to 1.
        assertEquals("1", text(row(feed, 0), R.id.likes_total));
        ((SmartRefreshLayout) square.findViewById(R.id.refreshLayout)).autoRefresh();
        // After a refresh the liked view shows and the count is still 1, so the like is held by
        // the backend and not only on screen.
        waitFor(() -> row(feed, 0).findViewById(R.id.liked).getVisibility() == View.VISIBLE);
        assertEquals("1", text(row(feed, 0), R.id.likes_total));
        // A freshly opened square also shows the like; liked drops the count to 0 and unLike
        // brings it back to 1.
        RecyclerView reopened = frame(2004, "广场", null).findViewById(R.id.recyclerView);
        waitFor(() -> reopened.getAdapter().getItemCount() > 0 && row(reopened, 0).findViewById(R.id.liked).getVisibility() == View.VISIBLE);
        row(reopened, 0).findViewById(R.id.liked).performClick();
        assertEquals("0", text(row(reopened, 0), R.id.likes_total));
        row(reopened, 0).findViewById(R.id.unLike).performClick();
        assertEquals("1", text(row(reopened, 0), R.id.likes_total));
    }

    @Test
    public void aPostsDetailPageTakesACommentAndAReplyToIt() throws Exception {
        login();
        // Row 0 of the detail's list is expected to show this user, the post's author.
        String nickname = TrStatic.getUserInfo().getNickname();
        get("/postSquare?summary=" + URLEncoder.encode("谁会唱《锁麟囊》", "UTF-8"));
        Activity square = frame(2004, "广场", null);
        RecyclerView feed = square.findViewById(R.id.recyclerView);
        waitFor(() -> feed.getAdapter().getItemCount() > 0 && "谁会唱《锁麟囊》".equals(text(row(feed, 0), R.id.content)));
        row(feed, 0).findViewById(R.id.parent).performClick();
        Activity detail = next();
        assertTrue(detail instanceof SuperDetailActivity);
        RecyclerView comments = detail.findViewById(R.id.recyclerView);
        waitFor(() -> nickname.equals(text(row(comments, 0), R.id.name)));
        say(detail, "我会，明天教你");
        waitFor(() -> comments.getAdapter().getItemCount() == 2);
        assertEquals("我会，明天教你", text(row(comments, 1), R.id.content));
        // Clicking a comment turns the input into a reply to its author, as the hint shows.
        row(comments, 1).performClick();
        assertEquals("回复" + nickname, ((EditText) detail.findViewById(R.id.msg_edit_text)).getHint().toString());
        say(detail, "一言为定");
        // The reply appears inside the comment's commentlist view instead of as a new row.
        waitFor(() -> text(row(comments, 1), R.id.commentlist).contains("一言为定"));
    }

    @Test
    public void aWebPagesDetailShowsThePageAboveItsComments() throws Exception {
        login();
        // fun 3 with webTitle, mId and webUrl makes the detail screen show a web page above its
        // comments.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SuperDetailActivity.class).putExtra("fun", 3)
                .putExtra("webTitle", "使用介绍").putExtra("mId", "1_shiyong").putExtra("webUrl", TrStatic.API + "/videoExplain");
        Activity page = launch(intent);
        assertEquals("使用介绍", ((Toolbar) page.findViewById(R.id.toolbar)).getTitle().toString());
        assertEquals(TrStatic.API + "/videoExplain", ((WebView) page.findViewById(R.id.d_webview)).getUrl());
        RecyclerView comments = page.findViewById(R.id.recyclerView);
        say(page, "讲得清楚");
        // The new comment is expected at row 3, after three rows already present.
        waitFor(() -> comments.getAdapter().getItemCount() > 3 && "讲得清楚".equals(text(row(comments, 3), R.id.content)));
    }

    @Test
    public void theAuthorsNoticesListALikeAndACommentAndReadingOneMarksItRead() throws Exception {
        login();
        UserInfo author = TrStatic.getUserInfo();
        // The regex's leading .* is greedy, so the captured group is the last mId in the reply.
        String mId = get("/postSquare?summary=abc").replaceAll("(?s).*\"mId\":\"([^\"]+)\".*", "$1");
        // The second login supplies the user who likes and comments on the first user's post.
        login();
        get("/squarePostLike?setlike=1&mId=" + mId);
        get("/postSquareCommit?fun=2&content=" + URLEncoder.encode("好听", "UTF-8") + "&activity_id=" + mId);
        // Putting the author's UserInfo back makes the notices below the author's.
        SharedPreferenceUtil.putBean(RuntimeEnvironment.getApplication(), "userinfo", author);
        HomeActivity home = (HomeActivity) launch(new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class));
        ((LinearLayout) home.findViewById(R.id.home_tabs)).getChildAt(4).performClick();
        waitFor(() -> home.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof MessageFragment && f.getView() != null));
        View messages = home.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof MessageFragment).findFirst().get().getView();
        // One like and one comment notice are counted for the author.
        waitFor(() -> "1".equals(((SuperTextView) messages.findViewById(R.id.bang_like_num)).getCenterString()));
        assertEquals("1", ((SuperTextView) messages.findViewById(R.id.DiscussListActivityNum)).getCenterString());
        ((SmartRefreshLayout) messages.findViewById(R.id.refreshLayout)).autoRefresh();
        RecyclerView tiles = messages.findViewById(R.id.categoryRecyclerView), articles = messages.findViewById(R.id.recyclerView);
        // The article list fills a first page of 20 rows.
        waitFor(() -> tiles.getAdapter().getItemCount() > 0 && articles.getAdapter().getItemCount() == 20);

        messages.findViewById(R.id.DiscussListActivity).performClick();
        Activity discuss = next();
        RecyclerView discussList = discuss.findViewById(R.id.musiclist_recyclerview);
        waitFor(() -> discussList.getAdapter().getItemCount() == 1);
        assertEquals("好听", text(row(discussList, 0), R.id.item_title));

        messages.findViewById(R.id.bang_like).performClick();
        Activity likes = next();
        RecyclerView likeList = likes.findViewById(R.id.musiclist_recyclerview);
        waitFor(() -> likeList.getAdapter().getItemCount() == 1);
        assertEquals("赞了你的帖子", text(row(likeList, 0), R.id.item_title));
        assertEquals(View.VISIBLE, row(likeList, 0).findViewById(R.id.guanzhu).getVisibility());
        row(likeList, 0).findViewById(R.id.parent).performClick();
        // Opening the like notice hides its guanzhu marker.
        assertEquals(View.GONE, row(likeList, 0).findViewById(R.id.guanzhu).getVisibility());
        // The unread like count drops to 0 while the reply count stays at 1.
        waitFor(() -> get("/unReadNoticeNumbers").contains("\"notice_tp_like_number\":0"));
        assertTrue(get("/unReadNoticeNumbers").contains("\"notice_tp_replay_number\":1"));
        // Advances the main looper 300 ms so the detail screen opened by the notice has been
        // started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        Activity detail = next();
        assertTrue(detail instanceof SuperDetailActivity);
        RecyclerView comments = detail.findViewById(R.id.recyclerView);
        waitFor(() -> comments.getAdapter() != null && comments.getAdapter().getItemCount() == 2);
        assertEquals("好听", text(row(comments, 1), R.id.content));
    }

    @Test
    public void aPostsAuthorOpensTheirSpaceTheVisitShowsOnBothSidesAndTheVisitorCanBeFollowed() throws Exception {
        login();
        UserInfo host = TrStatic.getUserInfo();
        // nanoTime makes the text unique, so the feed match cannot find a post from an earlier
        // run.
        String post = "空间里的一帖" + System.nanoTime();
        get("/postSquare?summary=" + URLEncoder.encode(post, "UTF-8"));
        login();
        String guest = TrStatic.getUserInfo().getNickname();
        Activity square = frame(2004, "广场", null);
        RecyclerView feed = square.findViewById(R.id.recyclerView);
        waitFor(() -> feed.getAdapter().getItemCount() > 0 && post.equals(text(row(feed, 0), R.id.content)));
        // Clicking the author's name opens the author's space, titled 个人中心.
        row(feed, 0).findViewById(R.id.name).performClick();
        Activity space = next();
        assertEquals("个人中心", space.getIntent().getExtras().getString("title"));
        RecyclerView posts = space.findViewById(R.id.recyclerView);
        waitFor(() -> posts.getAdapter().getItemCount() == 1 && post.equals(text(row(posts, 0), R.id.content)));
        // The visit is recorded both ways: the host's visitor list holds the guest, and the
        // guest's visited list holds the host.
        waitFor(() -> get("/toMeList?queryUuid=" + host.getUuid()).contains(guest));
        assertTrue(get("/toOtherList").contains(host.getUuid()));

        SharedPreferenceUtil.putBean(RuntimeEnvironment.getApplication(), "userinfo", host);
        Bundle visitors = new Bundle();
        visitors.putInt("fun", 1);
        // Key 2013 with fun 1 opens the host's visitor list.
        Activity wrap = frame(2013, "访客", null, visitors);
        RecyclerView list = wrap.findViewById(R.id.recyclerView);
        // Row 0 is a summary carrying the visitor total, and row 1 is the guest.
        waitFor(() -> list.getAdapter().getItemCount() == 2 && guest.equals(text(row(list, 1), R.id.item_title)));
        waitFor(() -> "1".equals(text(row(list, 0), R.id.visitor_total)));
        row(list, 1).findViewById(R.id.guanzhu).performClick();
        // Following the guest from the list sets hasGuanzhu in the host's visitor list.
        waitFor(() -> get("/toMeList").contains("\"hasGuanzhu\":true"));
    }

    @Test
    public void aPicturePostIsUploadedFirstAndItsPictureOpensLarge() throws Exception {
        login();
        Activity square = frame(2004, "广场", null);
        RecyclerView feed = square.findViewById(R.id.recyclerView);
        square.findViewById(R.id.write).performClick();
        Activity write = next();
        // The gallery (add_pic) answers with the picture the user picked.
        shadowOf(write).callOnActivityResult(PictureConfig.CHOOSE_REQUEST, Activity.RESULT_OK,
                PictureSelector.putIntentResult(new ArrayList<>(Collections.singletonList(picture()))));
        ((EditText) write.findViewById(R.id.publish_content)).setText("新拍的戏服");
        write.findViewById(R.id.publish).performClick();
        next();
        waitFor(() -> "新拍的戏服".equals(text(row(feed, 0), R.id.content)));
        // The post's pictures sit in a nested list inside the feed row.
        RecyclerView pictures = row(feed, 0).findViewById(R.id.itemRecyclerView);
        assertEquals(1, pictures.getAdapter().getItemCount());
        row(pictures, 0).findViewById(R.id.image).performClick();
        Activity big = next();
        assertTrue(big instanceof BigImgActivity);
        String url = ((List<ImgBean>) big.getIntent().getSerializableExtra("imgBeanList")).get(0).getImgUrl();
        // The uploaded picture's URL serves back the four bytes written by picture().
        assertEquals(4, read(new URL(url).openStream()).length());
    }

    @Test
    public void aFailedPostStaysOnTheFeedsBarAndIsRepublishedFromIt() throws Exception {
        login();
        // A failed post at 30% progress is stored under the circle key, so the square opens with
        // the failed bar.
        BaseApplication.cacheController.relace(new CacheManagerModel(TrStatic.getCircleKey(), "{\"uploadPicsUrl\":\"" + picture().getPath()
                + "\",\"qiniuPicsUrl\":\"\",\"content\":\"重发一次\",\"selectTags\":\"c2\",\"percent\":30}"));
        Activity square = frame(2004, "广场", null);
        RecyclerView feed = square.findViewById(R.id.recyclerView);
        View bar = square.findViewById(R.id.failed_circle_lay);
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals(30, ((ProgressBar) square.findViewById(R.id.progress_bar)).getProgress());
        String api = TrStatic.API;
        // With the API pointed at this local port the republish cannot complete; the finally
        // restores the real API for the steps and tests that follow.
        TrStatic.API = "http://127.0.0.1:9";
        try {
            square.findViewById(R.id.republish_circle_btn).performClick();
            // Republishing hides the bar at once; the failure brings it back once uploading has
            // stopped.
            assertEquals(View.GONE, bar.getVisibility());
            waitFor(() -> bar.getVisibility() == View.VISIBLE && !UploadCircleImageManager.getInstance().getIsUploading());
        } finally {
            TrStatic.API = api;
        }
        // The failed post is still cached after the failure.
        assertTrue(BaseApplication.cacheController.getCache(TrStatic.getCircleKey()).contains("重发一次"));
        square.findViewById(R.id.republish_circle_btn).performClick();
        waitFor(() -> "重发一次".equals(text(row(feed, 0), R.id.content)));
        assertEquals(1, ((RecyclerView) row(feed, 0).findViewById(R.id.itemRecyclerView)).getAdapter().getItemCount());
        // A successful publish empties the cache entry and lists the post under category c2.
        assertEquals("", BaseApplication.cacheController.getCache(TrStatic.getCircleKey()));
        assertTrue(get("/squareList?secondCategoryMId=c2").contains("重发一次"));
    }

    @Test
    public void theCircleFeedsListTheirPostsAndACircleIsFollowedAndUnfollowed() throws Exception {
        login();
        // Each row holds a frame key, a circle mId and words a post in that feed contains; the
        // last frame, 2005 for c1, is kept for the follow checks.
        String[][] frames = {{"200501", "z1", "文化宫"}, {"200502", "k1", "卧鱼"}, {"200503", "k1", "卧鱼"}, {"200504", "c3", "老伴"}, {"2005", "c1", "空城计"}};
        // The lazy .*? captures the first mId in the reply, the top post of circle c3.
        String collected = get("/squareList?secondCategoryMId=c3").replaceAll("(?s).*?\"mId\":\"([^\"]+)\".*", "$1");
        get("/collect?collectType=circle&status=2&collectId=" + collected);
        Activity circle = null;
        for (String[] f : frames) {
            Bundle bundle = new Bundle();
            bundle.putString("mId", f[1]);
            bundle.putString("detailType", "1");
            circle = frame(Integer.parseInt(f[0]), f[1], null, bundle);
            RecyclerView feed = circle.findViewById(R.id.recyclerView);
            waitFor(() -> shows(feed, f[2]));
        }
        TextView follow = circle.findViewById(R.id.guanzhu), name = circle.findViewById(R.id.item_title);
        waitFor(() -> "京剧票友圈".equals(name.getText().toString()));
        assertEquals("关注", follow.getText().toString());
        follow.performClick();
        waitFor(() -> "已关注".equals(follow.getText().toString()));
        assertTrue(get("/getCategoryDetail?mId=c1").contains("\"hasGuanzhu\":1"));
        follow.performClick();
        waitFor(() -> "关注".equals(follow.getText().toString()));
        assertTrue(get("/getCategoryDetail?mId=c1").contains("\"hasGuanzhu\":0"));
    }

    /** Opens a ForFrameActivity frame as the program does (TrIntent.toFrameActivity). */
    private static Activity frame(int key, String title, String queryUuid, Bundle... more) throws Exception {
        // Only the first extra bundle is used, and it receives title and queryUuid; a null
        // queryUuid is stored as null.
        Bundle bundle = more.length > 0 ? more[0] : new Bundle();
        bundle.putString("title", title);
        bundle.putString("queryUuid", queryUuid);
        TrIntent.toFrameActivity(key, bundle);
        return next();
    }

    private static Activity next() throws Exception {
        // peek leaves the intent queued until one exists; get then removes it before launching.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return launch(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /**
     * Returns true if any row's content contains the words; rows without a content view are
     * skipped.
     */
    private static boolean shows(RecyclerView feed, String words) {
        for (int i = 0; i < feed.getAdapter().getItemCount(); i++) {
            TextView content = row(feed, i).findViewById(R.id.content);
            if (content != null && content.getText().toString().contains(words)) {
                return true;
            }
        }
        return false;
    }

    /** A picture the user picked (four bytes are enough for the upload). */
    private static LocalMedia picture() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pick.png");
        Files.write(file.toPath(), "png!".getBytes(StandardCharsets.UTF_8));
        LocalMedia media = new LocalMedia();
        media.setPath(file.getPath());
        return media;
    }

    private static void say(Activity detail, String words) {
        ((EditText) detail.findViewById(R.id.msg_edit_text)).setText(words);
        detail.findViewById(R.id.submit).performClick();
    }

    /** The row's text, or null on a row without that view (a list's empty message while its reply is on the way). */
    private static String text(View row, int id) {
        TextView view = row.findViewById(id);
        return view == null ? null : view.getText().toString();
    }

    /** A call to the backend as the logged-in user. */
    private static String get(String pathAndQuery) throws Exception {
        // Appends the current uuid with & or ? depending on whether the path already has a query.
        return read(new URL(TrStatic.API + pathAndQuery + (pathAndQuery.contains("?") ? "&" : "?") + "uuid=" + TrStatic.getUuid()).openStream());
    }
}
