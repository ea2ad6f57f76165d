/*
 * Shows a bottom popup of actions for one photo: a download entry always, and a delete entry only
 * when the photo allows deletion. onCreate builds the entries into collection and binds them into
 * a four-column grid. A tap on an entry routes to save or del for the photo given to the
 * constructor. save asks for storage permission, writes the image to the album through the nested
 * ImageLoader and records the URL in a cached download list. del hands the photo and its position
 * to the CommonListener and closes the popup.
 */
package com.example.threelibrary.photo.addPhoto;

import android.Manifest;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.example.threelibrary.R;
import com.example.threelibrary.adapter.BaseRecyclerAdapter;
import com.example.threelibrary.adapter.SmartViewHolder;
import com.example.threelibrary.model.Photo;
import com.example.threelibrary.model.RemenBean;
import com.example.threelibrary.util.TrStatic;
import com.example.threelibrary.zujian.WrapRecyclerView;
import com.lxj.xpopup.core.BottomPopupView;
import com.lxj.xpopup.impl.ConfirmPopupView;
import com.lxj.xpopup.interfaces.XPopupImageLoader;
import com.lxj.xpopup.util.XPermission;
import com.lxj.xpopup.util.XPopupUtils;
import com.orhanobut.logger.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Built around one photo and its position in the caller's list, and both are handed back unchanged
 * when delete is chosen.
 */
public class PhotoFunPopup extends BottomPopupView {

    WrapRecyclerView recyclerView;
    List<RemenBean> collection = new ArrayList<>();
    private BaseRecyclerAdapter<RemenBean> mAdapter;
    public int fun;
    public Photo imgBean;
    public int position;
    /**
     * Must be set through setCommonListener before a delete entry is tapped, because del calls it
     * directly.
     */
    private CommonListener commonListener;
    public Context context;
    public ConfirmPopupView popupView;
    private ArrayList<String> data;

    public void setCommonListener(CommonListener commonListener) {
        this.commonListener = commonListener;
    }

    /**
     * Receives the delete request; the popup itself removes nothing and only closes after the call
     * returns.
     */
    public interface CommonListener {
        void delPhoto(Photo item, int position);

    }


    public PhotoFunPopup(Context context, Photo imgBean, int position) {
        super(context);
        this.context = context;
        this.imgBean = imgBean;
        this.position = position;
    }

    @Override
    protected int getImplLayoutId() {
        // The layout must hold a view with id recyclerView, which onCreate looks up.
        return R.layout.popup_photo_fun;
    }

    @Override
    protected void onCreate() {
        super.onCreate();


        data = new ArrayList<>();
        for (int i = 0; i < 15; i++)
            data.add("这是一个自定义Bottom类型的弹窗！你可以在里面添加任何滚动的View，我已经智能处理好嵌套滚动，你只需编写UI和逻辑即可！");



        {
            // The download entry is added unconditionally, so the grid always holds at least one
            // item.
            RemenBean bean = new RemenBean();
            bean.setId(R.drawable.ic_down);
            bean.setTitle("下载");
            collection.add(bean);
        }

        // With deletion allowed the grid shows two entries side by side in the first row of its
        // four columns.
        if (imgBean.isCanDel()) {
            RemenBean bean = new RemenBean();
            bean.setId(R.drawable.ic_del);
            bean.setTitle("删除");
            collection.add(bean);
        }


        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(4, StaggeredGridLayoutManager.VERTICAL));
        recyclerView.setAdapter(mAdapter = new BaseRecyclerAdapter<RemenBean>(collection) {
            @Override
            protected int getMyItemViewType(RemenBean remenBean) {
                return R.layout.item_share;
            }

            @Override
            protected void onBindViewHolder(SmartViewHolder holder, final RemenBean model, int getMyItemViewType, int position) {
                holder.text(R.id.remen_title, model.getTitle());
                ImageView imageView = (ImageView) holder.viewGroup(R.id.remen_img);
                imageView.setImageResource(model.id);



                holder.viewGroup(R.id.parent).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The title text set when each bean was built decides the action, so these
                        // two literals must match the titles assigned above.
                        if (model.getTitle() == "下载") {
                            save(imgBean.getImgUrl());
                        }

                        if (model.getTitle() == "删除") {
                            del(imgBean);
                        }



                    }
                });
            }
        });


    }

    @Override
    protected void onShow() {
        super.onShow();
        Log.e("tag", "知乎评论 onShow");

    }

    @Override
    protected void onDismiss() {
        Log.e("tag", "知乎评论 onDismiss");
    }


    @Override
    protected int getMaxHeight() {
        // Caps the popup at 90% of the window height; for example, a 2000 px window gives at most
        // 1800 px.
        return (int) (XPopupUtils.getWindowHeight(getContext()) * .9f);
    }



    /**
     * Passes the popup's own imgBean and position, then dismisses, so the popup closes once the
     * delete is handed off.
     */
    private void del(Photo item) {
        commonListener.delPhoto(imgBean, position);
        dismiss();

    }


    /**
     * All work happens in the permission callback, so nothing is saved or recorded until storage
     * access is granted.
     */
    protected void save(String imgUrl) {
        XPermission.create(getContext(), Manifest.permission_group.STORAGE)
                .callback(new XPermission.SimpleCallback() {
                    @Override
                    public void onGranted() {
                        XPopupUtils.saveBmpToAlbum(getContext(), new PhotoFunPopup.ImageLoader(), imgUrl);
                        // The list is read fresh from the cache on each save, and a missing or
                        // empty one is replaced by a new list. Saving the same URL twice adds it
                        // twice.
                        List<String> list= TrStatic.getCacheDataList("mydonwImgList",String.class);
                        if(list==null||list.size()==0){
                            list=new ArrayList<>();
                        }

                        list.add(imgUrl);
                        // Stores the extended list back under the same key it was read from.
                        TrStatic.putCacheData("mydonwImgList",(Object) list);
                        Logger.d("相册内容长度为"+TrStatic.getCacheDataList("mydonwImgList",String.class).size());

                    }

                    @Override
                    public void onDenied() {
                        Toast.makeText(getContext(), "没有保存权限，保存功能无法使用！", Toast.LENGTH_SHORT).show();
                    }
                }).request();
    }


    /**
     * Supplies image loading to XPopup's save helper: loadImage displays an image and getImageFile
     * provides the file that gets saved.
     */
    public static class ImageLoader implements XPopupImageLoader {
        @Override
        public void loadImage(int position, @NonNull Object uri, @NonNull ImageView imageView) {

            // Loads at the original size instead of the view's size, and shows the launcher icon
            // until the image arrives.
            Glide.with(imageView).load(uri).apply(
                    new RequestOptions().placeholder(R.mipmap.ic_launcher_round)
                            .override(Target.SIZE_ORIGINAL)
            ).into(imageView);
        }

        @Override
        public File getImageFile(@NonNull Context context, @NonNull Object uri) {
            File file = null;
            try {
                // get() blocks until Glide finishes or fails the download. On any exception the
                // trace is printed and null is returned.
                file = Glide.with(context).downloadOnly().load(uri).submit().get();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return file;
        }
    }


}
