/*
 * Collects an album id and a set of local pictures, uploads the pictures to Qiniu, and then
 * registers their storage keys with the server. The album id arrives in the start bundle or later
 * through doEvent, and the pictures arrive through onActivityResult. Publish runs upload, which
 * checks the album, the pictures and login before showing the loading dialog. Uploading happens on
 * a pool thread. The joined keys go back to the UI thread, where addPhotos sends them and, on
 * success, posts the returned photos, sets RESULT_OK and closes.
 */
package com.example.threelibrary.photo.addPhoto;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.example.threelibrary.DActivity;
import com.example.threelibrary.R;
import com.example.threelibrary.adapter.BaseRecyclerAdapter;
import com.example.threelibrary.circle.PublichCircleActivity;
import com.example.threelibrary.manager.QiniuManager.GlobalThreadManager;
import com.example.threelibrary.model.AlbumBean;
import com.example.threelibrary.model.RecentPhoto;
import com.example.threelibrary.model.ResultBean;
import com.example.threelibrary.util.EventUtil;
import com.example.threelibrary.util.ResultUtil;
import com.example.threelibrary.util.StringUtils;
import com.example.threelibrary.util.TrStatic;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.qiniu.android.http.ResponseInfo;

import org.greenrobot.eventbus.EventBus;
import org.xutils.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

/**
 * Adds photos to an album: the album comes with the intent (albumMId, name) or is chosen in
 * SearchAlbumActivity (event 10011 or 10008); the pictures are picked with PictureSelector,
 * uploaded to Qiniu and filed with /addPhotos. The album page gets the new day groups through
 * the "addPhotoList" event.
 */
public class AddPhotoActivity extends DActivity {
    /**
     * final and only ever cleared and refilled, so the adapter made from it by bindPictures keeps
     * pointing at the current selection.
     */
    private final List<LocalMedia> pics = new ArrayList<>();
    private BaseRecyclerAdapter<LocalMedia> picAdapter;
    private String albumMId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_photo);
        hasEvenBus = true;
        Minit(this);
        TrStatic.initToolbar(this, R.id.toolbar, true, "上传照片");
        // Without a bundle, no album is set and the label keeps its layout text until one is
        // picked.
        if (paramBundle != null) {
            albumMId = paramBundle.getString("albumMId");
            findTextView(R.id.album_name).setText(paramBundle.getString("name"));
        }
        findViewById(R.id.album_name).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker screen gets this screen's fun; the chosen album comes back as an
                // event, not as an activity result.
                startActivity(new Intent(thisActivity, SearchAlbumActivity.class).putExtra("fun", fun));
            }
        });
        picAdapter = PublichCircleActivity.bindPictures(this, pics);
        findViewById(R.id.publish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                upload();
            }
        });
    }

    @Override
    public void doEvent(EventUtil eventUtil) {
        // Either event code is taken only when its data is an AlbumBean. The latest such event
        // wins and replaces any album from the start bundle.
        if ((eventUtil.getTypeCode() == 10011 || eventUtil.getTypeCode() == 10008) && eventUtil.getData() instanceof AlbumBean) {
            AlbumBean album = (AlbumBean) eventUtil.getData();
            albumMId = album.getmId();
            findTextView(R.id.album_name).setText(album.getName());
        }
        // The base handler still runs for every event, including the ones handled above.
        super.doEvent(eventUtil);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PictureConfig.CHOOSE_REQUEST && resultCode == Activity.RESULT_OK) {
            // A new pick replaces the whole previous selection instead of adding to it.
            pics.clear();
            pics.addAll(PictureSelector.obtainMultipleResult(data));
            picAdapter.refresh(pics);
        }
    }

    /** Uploads the pictures one by one on a worker thread; any failure stops before /addPhotos. */
    private void upload() {
        // Checks run in the order album, pictures, login; the first failure returns before the
        // loading dialog appears, so nothing needs dismissing.
        if (StringUtils.isEmpty(albumMId)) {
            TrStatic.Dtoast("请选择相册");
            return;
        }
        if (pics.isEmpty()) {
            TrStatic.Dtoast("请选择照片");
            return;
        }
        if (!TrStatic.iflogin(true)) {
            return;
        }
        loading.show();
        // Paths are resolved here on the UI thread, and the worker reads only this copy, never
        // pics.
        final List<String> paths = new ArrayList<>();
        for (LocalMedia media : pics) {
            paths.add(PublichCircleActivity.path(media));
        }
        GlobalThreadManager.runInThreadPool(new Runnable() {
            @Override
            public void run() {
                // The token is fetched once on the worker for the whole batch. An empty token
                // makes the put below skip, which counts as a failure on the first path.
                String token = TrStatic.getQiniuToken();
                final StringBuilder keys = new StringBuilder();
                for (String path : paths) {
                    ResponseInfo info = StringUtils.isEmpty(token) ? null : TrStatic.getUploadManager()
                            .syncPut(path, TrStatic.getQiniuFolder("photo") + StringUtils.toMd5(path), token, null);
                    if (info == null || !info.isOK()) {
                        // Clearing the keys turns a partial upload into an empty result, which the
                        // UI side treats as failure.
                        keys.setLength(0);
                        break;
                    }
                    // Keys are joined with commas and no leading comma: after keys a and b, the
                    // builder holds a,b.
                    keys.append(keys.length() > 0 ? "," : "").append(info.response.optString("key"));
                }
                // The views and the loading dialog are touched only on the UI thread, so the
                // result is handed back there.
                GlobalThreadManager.runInUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Empty keys mean a failed put or a missing token. loading is dismissed
                        // here because addPhotos, whose onFinished would dismiss it, is not
                        // called.
                        if (keys.length() == 0) {
                            loading.dismiss();
                            TrStatic.Dtoast("上传失败，请重试");
                        } else {
                            addPhotos(keys.toString());
                        }
                    }
                });
            }
        });
    }

    private void addPhotos(String imgs) {
        RequestParams params = getDParams(TrStatic.API + "/addPhotos");
        params.addQueryStringParameter("albumMId", albumMId);
        params.addQueryStringParameter("imgs", imgs);
        TrStatic.getWebData(params, new TrStatic.XCallBack() {
            @Override
            public void onSuccess(String result, int type) {
                if (type != 2) {
                    return;
                }
                // The reply is parsed as a list of RecentPhoto. A typeCode other than 1 shows the
                // server message and keeps the screen open with its selection.
                ResultBean resultBean = ResultUtil.getDataList(result, RecentPhoto.class);
                if (resultBean.getTypeCode() != 1) {
                    TrStatic.Dtoast(resultBean.getMsg());
                    return;
                }
                // Listeners get the returned list with the event before this screen closes;
                // setResult lets a caller that started it for a result see RESULT_OK.
                EventBus.getDefault().post(new EventUtil("addPhotoList").setData(resultBean.getDataList()));
                TrStatic.Dtoast("上传成功");
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onFinished() {
                // Dismissal sits here rather than in onSuccess, so it also covers the replies that
                // return early above.
                loading.dismiss();
            }
        });
    }
}
