/*
 * One shared instance holds a single post at a time. The caller fills the picture list, text and
 * tags, then calls uploadCircleImages, which uploads the remaining pictures one after another on
 * the pool. It then returns to the main thread to send the post. Progress runs 0 to 90 over the
 * pictures. A good reply clears all state; otherwise failed() saves it so the post can be resumed.
 * Feed updates reach whatever fragments are showing, found by reflection.
 */
package com.example.threelibrary.manager.QiniuManager;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.example.threelibrary.AppManager;
import com.example.threelibrary.BaseApplication;
import com.example.threelibrary.model.ResultBean;
import com.example.threelibrary.model.SquareBean;
import com.example.threelibrary.mysql.CacheManagerModel;
import com.example.threelibrary.util.EventUtil;
import com.example.threelibrary.util.ResultUtil;
import com.example.threelibrary.util.StringUtils;
import com.example.threelibrary.util.TrStatic;
import com.qiniu.android.http.ResponseInfo;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

/**
 * Publishes a post in the background: uploads its pictures (local paths in getUploadPicList) to
 * Qiniu, keeping the keys of those done in getmQiniuPicList, then posts it (/postSquare). The feed
 * on screen follows through its setProgressVisibility / updateProgressPercent /
 * setFaileCircleVisiblity. A failed post is kept under TrStatic.getCircleKey() for the feed to
 * republish (the pictures already uploaded are not sent again) or drop.
 */
public class UploadCircleImageManager {
    /**
     * Created lazily by getInstance under the class lock, so every caller shares the same lists.
     */
    private static UploadCircleImageManager instance;
    private final List<String> uploadPicList = new ArrayList<>();
    /**
     * Entry i is the key for uploadPicList entry i, so its size is where an upload resumes.
     */
    private final List<String> mQiniuPicList = new ArrayList<>();
    private final List<String> mPicDateList = new ArrayList<>();
    private String content = "";
    private String selectTags = "";
    /**
     * Percent restored from a saved failed post, so a resumed bar never starts lower than where it
     * stopped; reset to 0 on success.
     */
    private int failedPercent = 0;
    /**
     * Volatile so a read from any thread sees the latest flag written on the main thread.
     */
    private volatile boolean isUploading = false;

    public static synchronized UploadCircleImageManager getInstance() {
        if (instance == null) {
            instance = new UploadCircleImageManager();
        }
        return instance;
    }

    public boolean getIsUploading() {
        return isUploading;
    }

    /**
     * Returns the live list, so callers add paths to it directly.
     */
    public List<String> getUploadPicList() {
        return uploadPicList;
    }

    public List<String> getmQiniuPicList() {
        return mQiniuPicList;
    }

    public List<String> getmPicDateList() {
        return mPicDateList;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setSelectTags(String selectTags) {
        this.selectTags = selectTags;
    }

    public void setFailedPercent(int failedPercent) {
        this.failedPercent = failedPercent;
    }

    public void uploadCircleImages() {
        isUploading = true;
        tellFeed("setProgressVisibility", View.VISIBLE);
        // For example, a resumed post saved at 60 with 2 of 3 pictures done gives max(60, 60) =
        // 60.
        tellFeed("updateProgressPercent", Math.max(failedPercent, percent()));
        GlobalThreadManager.runInThreadPool(new Runnable() {
            @Override
            public void run() {
                // A token is fetched only when pictures remain; with none left the loop is skipped
                // and the post is sent straight away.
                String token = uploadPicList.size() > mQiniuPicList.size() ? TrStatic.getQiniuToken() : "";
                // Skips pictures already uploaded. For example, with 3 paths and 1 key, indices 1
                // and 2 are uploaded.
                for (int i = mQiniuPicList.size(); i < uploadPicList.size(); i++) {
                    String path = uploadPicList.get(i);
                    // An empty token yields null and counts as a failure. syncPut blocks this
                    // worker thread. The key is the folder plus the MD5 of the path, so the same
                    // path always maps to the same key.
                    ResponseInfo info = StringUtils.isEmpty(token) ? null : TrStatic.getUploadManager()
                            .syncPut(path, TrStatic.getQiniuFolder("article") + "/" + StringUtils.toMd5(path), token, null);
                    // Stops at the first failed picture; keys gained so far are kept for the next
                    // attempt.
                    if (info == null || !info.isOK()) {
                        GlobalThreadManager.runInUiThread(new Runnable() {
                            @Override
                            public void run() {
                                failed();
                            }
                        });
                        return;
                    }
                    // Stores the key the upload reply names; optString gives an empty string if
                    // the reply has none.
                    mQiniuPicList.add(info.response.optString("key"));
                    tellFeed("updateProgressPercent", percent());
                }
                // Sending the post moves back to the main thread, and only after every picture has
                // a key.
                GlobalThreadManager.runInUiThread(new Runnable() {
                    @Override
                    public void run() {
                        postSquare();
                    }
                });
            }
        });
    }

    private void postSquare() {
        // The keys go as one comma-joined sImages value, in the same order as the local paths.
        RequestParams params = TrStatic.getParams(TrStatic.API + "/postSquare");
        params.addQueryStringParameter("uuid", TrStatic.getUuid());
        params.addQueryStringParameter("summary", content);
        params.addQueryStringParameter("secondCategoryMId", selectTags);
        params.addQueryStringParameter("sImages", TextUtils.join(",", mQiniuPicList));
        params.addQueryStringParameter("fun", "2");
        TrStatic.getWebData(params, new TrStatic.XCallBack() {
            @Override
            public void onSuccess(String result, int type) {
                // Replies of any type other than 2 are not handled here, and isUploading stays as
                // it was.
                if (type != 2) {
                    return;
                }
                ResultBean<SquareBean> resultBean = ResultUtil.getData(result, SquareBean.class);
                // A typeCode other than 1 saves the post for retry, just as a network error does.
                if (resultBean.getTypeCode() != 1) {
                    failed();
                    return;
                }
                isUploading = false;
                failedPercent = 0;
                uploadPicList.clear();
                mQiniuPicList.clear();
                mPicDateList.clear();
                // Overwrites the saved entry with an empty string, so the feed has nothing left to
                // republish.
                BaseApplication.cacheController.relace(new CacheManagerModel(TrStatic.getCircleKey(), ""));
                tellFeed("setProgressVisibility", View.GONE);
                // The created SquareBean goes out on EventBus under the tag publishCommentBean.
                EventBus.getDefault().post(new EventUtil("publishCommentBean").setData(resultBean.getData()));
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                failed();
            }
        });
    }

    /** Keeps the post as {uploadPicsUrl, qiniuPicsUrl, content, selectTags, percent} and shows the feed's failure bar. */
    private void failed() {
        // Cleared first, so a retry can start while the save below is still in progress.
        isUploading = false;
        JSONObject json = new JSONObject();
        try {
            json.put("uploadPicsUrl", TextUtils.join(",", uploadPicList));
            json.put("qiniuPicsUrl", TextUtils.join(",", mQiniuPicList));
            json.put("content", content);
            json.put("selectTags", selectTags);
            // Saved so the retry can restore the bar; for example, 1 of 4 pictures done saves 22.
            json.put("percent", percent());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Replaces any earlier saved post under the same key, so only the latest failure is kept.
        BaseApplication.cacheController.relace(new CacheManagerModel(TrStatic.getCircleKey(), json.toString()));
        tellFeed("setFaileCircleVisiblity", View.VISIBLE);
        TrStatic.Dtoast("发布失败，请重试");
    }

    /** The pictures' share of the bar; the post itself takes the last tenth. */
    private int percent() {
        // Integer division floors the result: 1 of 3 gives 30, 2 of 4 gives 45, and 4 of 4 gives
        // 90. An empty list gives 0 instead of dividing by zero.
        return uploadPicList.isEmpty() ? 0 : mQiniuPicList.size() * 90 / uploadPicList.size();
    }

    /**
     * The feeds share no type, only these public methods of one int: each fragment of the screen
     * in front that has the method gets the call, on the main thread.
     */
    private void tellFeed(final String method, final int value) {
        // Always posts to the main thread, even from a pool thread, and looks up the front
        // activity when the post runs, not when it is queued. A front activity that is not a
        // FragmentActivity gets nothing.
        GlobalThreadManager.runInUiThread(new Runnable() {
            @Override
            public void run() {
                Activity activity = AppManager.getAppManager().currentActivity();
                if (activity instanceof FragmentActivity) {
                    tellFeed(((FragmentActivity) activity).getSupportFragmentManager(), method, value);
                }
            }
        });
    }

    private void tellFeed(FragmentManager fragmentManager, String method, int value) {
        for (Fragment fragment : fragmentManager.getFragments()) {
            try {
                // getMethod finds only public methods, inherited ones included. A fragment without
                // the method throws, and the exception is ignored so the walk goes on.
                fragment.getClass().getMethod(method, int.class).invoke(fragment, value);
            } catch (Exception ignored) {
            }
            // Recurses only into added fragments, since a fragment that is not attached cannot
            // give a child manager.
            if (fragment.isAdded()) {
                tellFeed(fragment.getChildFragmentManager(), method, value);
            }
        }
    }
}
