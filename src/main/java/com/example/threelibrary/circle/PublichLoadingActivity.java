/*
 * Uploads the media chosen for a new post to Qiniu storage, then posts the entry to the server and
 * closes with result code 2003. onCreate calls publish, which reads the mode and the local paths
 * from paramBundle. Mode -1 posts at once, mode 1 uploads a video and its cover, and any other
 * mode uploads a comma-separated list of images. Each file is uploaded in its own task, and each
 * success is sent with sendMsg as message 2002. doHandler collects these messages; once the count
 * reaches SHOULD_UPLOAD, it puts them in order by index and calls publishImageCircle. A failed
 * upload, a missing token or cancelling through back ends in fail, which sets a false result and
 * finishes.
 */
package com.example.threelibrary.circle;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;

import com.example.threelibrary.DActivity;
import com.example.threelibrary.R;
import com.example.threelibrary.model.Quanzi;
import com.example.threelibrary.model.ResultBean;
import com.example.threelibrary.model.SquareBean;
import com.example.threelibrary.util.EventUtil;
import com.example.threelibrary.util.ResultUtil;
import com.example.threelibrary.util.StringUtils;
import com.example.threelibrary.util.TrStatic;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.impl.LoadingPopupView;
import com.lxj.xpopup.interfaces.OnCancelListener;
import com.lxj.xpopup.interfaces.OnConfirmListener;
import com.orhanobut.logger.Logger;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadOptions;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class PublichLoadingActivity extends DActivity {
    /**
     * Local paths in selection order; in video mode, index 0 is the video and index 1 its cover.
     * Each index travels with its upload so the order can be restored.
     */
    private List<String> mLocalPicPathList = new ArrayList<>();
    private String localvideoPath = "";
    private String cloudVideoPath = "";
    private String videoCoverPath = "";
    private String localVideoCover = "";

    /**
     * Read from the bundle in publish: 1 uploads a video and cover, -1 posts without uploading,
     * and any other value uploads images.
     */
    private int selectMode = -1;
    private String content = "";
    private String fromCunId = "";
    private String selectTags = "";

    private boolean mToGrowthPhotoFlag = false;

    /**
     * How many uploads must succeed before the post is sent; set from mLocalPicPathList before any
     * upload task starts.
     */
    private int SHOULD_UPLOAD = 0;

    @Override
    public void doHandler(Message msg) {
        switch (msg.what) {
            case 2002:
                // Each message carries one successful upload: its index under key and its storage
                // key under url.
                uploadImgList.add((Map) msg.obj);
                if (selectMode != 1) {
                    // Integer percent of finished image uploads; for example, 2 of 3 done gives
                    // 2*100/3 = 66. Video mode skips this because its progress comes from the
                    // upload's progress handler. SHOULD_UPLOAD is at least 1 here, because this
                    // message is sent only by a started upload.
                    final int progress = uploadImgList.size() * 100 / SHOULD_UPLOAD;

                    x.task().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (progress > 0) popupView.setTitle("图片上传中 " + progress + "%");
                        }
                    }, 200);

                }


                // Uploads finish in any order, so the results are sorted by their stored index
                // first; for example, completions for indices 2, 0, 1 become 0, 1, 2.
                if (uploadImgList.size() == SHOULD_UPLOAD) {
                    Collections.sort(uploadImgList, new Comparator<Map<String, Object>>() {
                        @Override
                        public int compare(Map<String, Object> o1, Map<String, Object> o2) {
                            return Integer.valueOf(Integer.parseInt(o1.get("key").toString())).
                                    compareTo(Integer.valueOf(Integer.parseInt(o2.get("key").toString())));
                        }
                    });
                    loading.dismiss();
                    for (Map map : uploadImgList) {
                        // imgUrlList then holds the storage keys in selection order, which
                        // publishImageCircle relies on.
                        imgUrlList.add(map.get("url").toString());
                    }
                    publishImageCircle();
                }
                break;
        }
        super.doHandler(msg);
    }

    private void publishImageCircle() {
        Quanzi circleBean = new Quanzi();
        circleBean.setUid(TrStatic.getUuid());
        circleBean.setSummary(content);

        RequestParams params = TrStatic.getParams(TrStatic.API + "/postSquare");
        params.addQueryStringParameter("uuid", TrStatic.getUuid());
        params.addQueryStringParameter("summary", content);
        // mId is read from the bundle in publish.
        params.addQueryStringParameter("secondCategoryMId",mId);
        params.addQueryStringParameter("fromCunId", fromCunId);

        if (selectMode == 1) {
            // Relies on the sorted order: index 1 is the cover and index 0 the video.
            params.addQueryStringParameter("cover", imgUrlList.get(1));
            params.addQueryStringParameter("videoUrl", imgUrlList.get(0));
        } else {
            // Joins the keys with commas and no trailing comma; for example, a, b, c gives a,b,c.
            // With no keys, as in mode -1, sImages is empty.
            StringBuffer stringBuffer = new StringBuffer();
            for (int i = 0; i < imgUrlList.size(); i++) {
                stringBuffer.append(imgUrlList.get(i));
                if (i < imgUrlList.size() - 1) stringBuffer.append(",");
            }
            params.addQueryStringParameter("sImages", stringBuffer.toString());
        }

        params.addQueryStringParameter("fun", "2");
        // A false result is set first, so any outcome other than success reports false.
        Intent failIntent = new Intent();
        failIntent.putExtra("result", false);
        setResult(2003, failIntent);
        TrStatic.getWebData(params, new TrStatic.XCallBack() {
            public void onSuccess(String result, int typeCode) {
                // Success needs an outer typeCode of 2 and a parsed body with typeCode 1. Only
                // then is the true result set and the entry broadcast.
                if (typeCode == 2) {
                    ResultBean<SquareBean> resultBean = ResultUtil.getData(result, SquareBean.class);
                    if (resultBean.getTypeCode() == 1) {
                        SquareBean commentBean = resultBean.getData();

                        // popupView is null in mode -1, where no loading popup is shown.
                        if (popupView != null) popupView.dismiss();

                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("result", true);
                        intent.putExtra("commentBean", commentBean);
                        intent.putExtras(bundle);
                        // Besides the activity result, the new entry is posted on the default
                        // EventBus under the publishCommentBean tag.
                        EventBus.getDefault().post(new EventUtil("publishCommentBean").setData(commentBean));
                        setResult(2003, intent);


                    }
                }
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
            }

            @Override
            public void onFinished() {
                // Finishes 200 ms after any outcome of the post. If success was not reached, the
                // false result set before the request stays.
                x.task().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, 200);
            }
        });
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish_loading);
        Minit(this, true);
        // Uploading starts as soon as the screen is created.
        publish();
    }


    public LoadingPopupView popupView;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // While a loading popup is up, back asks before leaving. The keep-waiting button shows
            // the popup again after 200 ms; the cancel-upload button dismisses it and calls fail.
            if (popupView != null && popupView.isShow()) {
                new XPopup.Builder(thisActivity)
                        .asConfirm("提示", "是否取消上传图片", "取消上传", "继续等待", new OnConfirmListener() {
                            @Override
                            public void onConfirm() {
                                x.task().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        popupView.show();
                                    }
                                }, 200);
                            }
                        }, new OnCancelListener() {
                            @Override
                            public void onCancel() {
                                x.task().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        popupView.dismiss();
                                        fail();
                                    }
                                }, 200);
                            }
                        }, false)
                        .show();

                // Back is handled in both branches without calling super.
                return false;
            } else {
                // With no popup showing, the activity finishes with whatever result was last set.
                finish();
                return false;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Reports failure under result code 2003 with result false and closes the screen; failed
     * uploads, a missing token and the cancel choice all end here.
     */
    public void fail() {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putBoolean("result", false);
        intent.putExtras(bundle);
        setResult(2003, intent);
        finish();
    }

    public void publish() {
        // Without a bundle nothing is uploaded or posted.
        if (paramBundle == null) return;

        // A missing mode value counts as video mode.
        selectMode = paramBundle.getInt("publish_circle_mode", 1);//1视频 其他为图文
        content = paramBundle.getString("publish_pic_content");
        fromCunId = paramBundle.getString("fromCunId");
        selectTags = paramBundle.getString("publish_circle_tags");
        mToGrowthPhotoFlag = paramBundle.getBoolean("publish_circle_to_growthphoto", false);

        //图文模式下 本地路径
        String local_pic_list = paramBundle.getString("publish_pic_list");
        //视频模式下 本地视频路径
        localvideoPath = paramBundle.getString("publish_video_path");
        //视频模式下 本地视频封面路径
        localVideoCover = paramBundle.getString("publish_video_cover");
        mId = paramBundle.getString("mId");

        // Mode -1 skips the popup and the uploads, so the post goes out with no images or video.
        if (selectMode == -1) {
            //不上传文件 直接发送
            publishImageCircle();
            return;
        } else if (selectMode == 1) {
            popupView = (LoadingPopupView) new XPopup.Builder(thisActivity)
                    .dismissOnTouchOutside(false)
                    .dismissOnBackPressed(false)
                    .asLoading("视频上传中");
            popupView.show();
            // Video and cover are added in that order, which gives them indices 0 and 1.
            mLocalPicPathList.add(localvideoPath);
            mLocalPicPathList.add(localVideoCover);
        } else {
            popupView = (LoadingPopupView) new XPopup.Builder(thisActivity)
                    .dismissOnTouchOutside(false)
                    .dismissOnBackPressed(false)
                    .asLoading("图片上传中");
            popupView.show();

            // A null or empty list adds no paths; SHOULD_UPLOAD is then 0, no upload starts, and
            // nothing is posted while the popup stays shown.
            if (local_pic_list != null && !local_pic_list.equals("")) {
                String file_arr[] = local_pic_list.split(",");
                for (String f : file_arr) {
                    mLocalPicPathList.add(f);
                }
            }
        }

        if (selectMode == 1){
            uploadQiniuVideo();
        }else{
            uploadQiniu();
        }

    }

    private List<Map<String, Object>> uploadImgList = new ArrayList<>();
    private List<String> imgUrlList = new ArrayList<>();//已全部上传的图片URL

    public String qiniuToken = "";

    public void uploadQiniu() {

        // Starts from an empty result list, so only successes from this run count toward
        // SHOULD_UPLOAD.
        uploadImgList.clear();
        uploadImgList = new ArrayList<>();
        SHOULD_UPLOAD = mLocalPicPathList.size();

        for (int i = 0; i < mLocalPicPathList.size(); i++) {
            String finalUploadImgUrl = mLocalPicPathList.get(i);
            // The loop index is copied to a final local so each task and its completion handler
            // keep their own position.
            final int j = i;

            x.task().run(new Runnable() {
                @Override
                public void run() {
                    Logger.d("imgurl:" + finalUploadImgUrl);
                    // qiniuToken is shared by all tasks: each task calls TrStatic.getQiniuToken up
                    // to three times while the token is empty, and once any task stores a token,
                    // later tasks reuse it.
                    if (StringUtils.isEmpty(qiniuToken)) {
                        qiniuToken = TrStatic.getQiniuToken();
                    }

                    if (StringUtils.isEmpty(qiniuToken)) {
                        qiniuToken = TrStatic.getQiniuToken();
                    }

                    if (StringUtils.isEmpty(qiniuToken)) {
                        qiniuToken = TrStatic.getQiniuToken();
                    }

                    if (StringUtils.isNotEmpty(qiniuToken)) {
                        String folder = TrStatic.getQiniuFolder("article");
                        // The storage key is the article folder plus the MD5 of the local path, so
                        // within a folder the same path always maps to the same key.
                        String key = folder + "/" + StringUtils.toMd5(finalUploadImgUrl);
                        TrStatic.getUploadManager().put(finalUploadImgUrl, key, qiniuToken, new UpCompletionHandler() {
                            @Override
                            public void complete(String key, ResponseInfo info, JSONObject res) {
                                if (info.isOK()) {
                                    // The key returned by storage, not a full URL, is what gets
                                    // posted.
                                    String newKey = res.optString("key");
                                    //上传成功..
                                    Map<String, Object> onSuccessMap = new HashMap<String, Object>();
                                    onSuccessMap.put("key", j);
                                    onSuccessMap.put("url", newKey);

                                    sendMsg(2002, onSuccessMap);
                                } else {
                                    // One failed upload fails the whole publish.
                                    fail();
                                }
                            }
                        }, null);
                    } else {
                        // If there is still no token after three tries, the publish fails as well.
                        fail();
                    }
                }
            });
        }
    }

    public void uploadQiniuVideo() {

        uploadImgList.clear();
        uploadImgList = new ArrayList<>();
        SHOULD_UPLOAD = mLocalPicPathList.size();

        for (int i = 0; i < mLocalPicPathList.size(); i++) {
            String finalUploadImgUrl = mLocalPicPathList.get(i);
            final int j = i;

            x.task().run(new Runnable() {
                @Override
                public void run() {
                    Logger.d("imgurl:" + finalUploadImgUrl);
                    if (StringUtils.isEmpty(qiniuToken)) {
                        qiniuToken = TrStatic.getQiniuToken();
                    }

                    if (StringUtils.isEmpty(qiniuToken)) {
                        qiniuToken = TrStatic.getQiniuToken();
                    }

                    if (StringUtils.isEmpty(qiniuToken)) {
                        qiniuToken = TrStatic.getQiniuToken();
                    }

                    if (StringUtils.isNotEmpty(qiniuToken)) {
                        // Video and cover go under the article1 folder; images go under article.
                        String folder = TrStatic.getQiniuFolder("article1");
                        String key = folder + "/" + StringUtils.toMd5(finalUploadImgUrl);
                        TrStatic.getUploadManager().put(finalUploadImgUrl, key, qiniuToken, new UpCompletionHandler() {
                            @Override
                            public void complete(String key, ResponseInfo info, JSONObject res) {
                                if (info.isOK()) {
                                    String newKey = res.optString("key");
                                    //上传成功..
                                    Map<String, Object> onSuccessMap = new HashMap<String, Object>();
                                    onSuccessMap.put("key", j);
                                    onSuccessMap.put("url", newKey);

                                    sendMsg(2002, onSuccessMap);
                                } else {
                                    fail();
                                }
                            }
                        }, new UploadOptions(null, null, false,
                                new UpProgressHandler() {
                                    public void progress(String key, double percent) {
                                        x.task().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                // Only the video at index 0 updates the title, not
                                                // the cover; for example, a percent of 0.425 shows
                                                // 42%.
                                                if (j == 0){
                                                    popupView.setTitle("视频上传中 "+(int)((percent*100))+"%");
                                                }
                                            }
                                        }, 200);
                                    }
                                }, null));
                    } else {
                        fail();
                    }
                }
            });
        }
    }

    /**
     * Formats the file's last-modified time as a yyyy-MM-dd day in the default time zone; a
     * missing file reports 0, which formats as the epoch day.
     */
    private String getImageDate(String imagePath) {
        File file = new File(imagePath);
        Date d = new Date(file.lastModified());
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        return sdf.format(d);
    }
}
