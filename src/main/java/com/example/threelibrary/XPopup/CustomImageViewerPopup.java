/*
 * Full-screen image viewer popup built on the XPopup image viewer. It is fed a list of Photo
 * objects, and each image URL is passed through TrStatic.addQiniu before it is paged. A counter
 * shows the one-based page over the URL count, kept current by setSrcView, updateData and the
 * pager. When justPreview is false, tapping a photo toggles the menu bars, and the more button
 * opens a PhotoFunPopup. Its delete action removes the URL at once, calls the delPhoto API, and
 * either reloads the pager on success or puts the URL back on error.
 */
package com.example.threelibrary.XPopup;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.threelibrary.R;
import com.example.threelibrary.model.Photo;
import com.example.threelibrary.photo.addPhoto.PhotoFunPopup;
import com.example.threelibrary.util.TrStatic;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.ImageViewerPopupView;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class CustomImageViewerPopup extends ImageViewerPopupView {
    public CustomImageViewerPopup(Context context) {
        super(context);
    }

    public Context context;
    public TextView count_total;
    public LinearLayout top_menu;
    public LinearLayout bottom_menu;
    public LinearLayout more_fun;
    public LinearLayout back;
    /**
     * urls holds the strings built by setImage and is what the pager and counter read; imgBeanList
     * is indexed by nowPosition in showMore, so both must stay in the same order.
     */
    List<Object> urls = new ArrayList<>();
    List<Photo> imgBeanList = new ArrayList<>();

    @Override
    protected int getImplLayoutId() {
        return R.layout.custom_image_viewer_popup;
    }

    /**
     * Zero-based index of the page shown. setSrcView sets it, updateData follows the pager, and
     * showMore uses it to pick the photo.
     */
    public int nowPosition = 0;// 当前第几个
    /**
     * Points back at this instance so the anonymous callbacks in showMore can pass the popup
     * itself, since this inside them names the callback object.
     */
    public CustomImageViewerPopup viewerPopup;
    /**
     * Defaults to true, so the menus stay hidden and photo taps use the base behaviour unless
     * setJustPreview(false) runs before the popup is created.
     */
    public boolean justPreview = true;//是否仅仅预览无功能

    public boolean isJustPreview() {
        return justPreview;
    }

    public void setJustPreview(boolean justPreview) {
        this.justPreview = justPreview;
    }

    private OnUpdateBackViewListener onUpdateBackViewListener;

    public void setOnUpdateBackViewListener(OnUpdateBackViewListener onUpdateBackViewListener) {
        this.onUpdateBackViewListener = onUpdateBackViewListener;
    }

    /**
     * Called as pages change; the view argument is not read. For position 2 with five URLs the
     * counter reads "3/5".
     */
    public void updateData(ImageViewerPopupView view, int position) {
        nowPosition = position;
        count_total.setText((position + 1) + "/" + urls.size());
    }

    /**
     * Lets the host react to paging and to a deleted photo; in showMore, delPhoto is called only
     * after the server request succeeds.
     */
    public interface OnUpdateBackViewListener {
        void updatePosition(ImageViewerPopupView view, int position);

        void delPhoto(Photo imgBean, int position);//下标
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        viewerPopup = this;
        count_total = findViewById(R.id.count_total);
        top_menu = findViewById(R.id.top_menu);
        bottom_menu = findViewById(R.id.bottom_menu);
        more_fun = findViewById(R.id.more_fun);
        back = findViewById(R.id.back);
        // Read once when the layout is created, so changing justPreview after the popup is shown
        // does not hide or show the bars.
        if (justPreview) {
            top_menu.setVisibility(GONE);
            bottom_menu.setVisibility(GONE);
        }
        back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                dismiss();
            }
        });
        more_fun.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                showMore();
            }
        });
        // Uses the index setSrcView stored before the popup opened, so opening on the third of
        // four images shows "3/4".
        count_total.setText((nowPosition + 1) + "/" + urls.size());
    }

    @Override
    public void onClick(android.view.View v) {
        super.onClick(v);
    }

    //设置图片url
    public ImageViewerPopupView setImage(List<Photo> imgBeanList) {
        this.imgBeanList = imgBeanList;
        for (Photo photo : imgBeanList) {
            urls.add(TrStatic.addQiniu(photo.getImgUrl()));
        }
        setImageUrls(urls);
        return this;
    }

    @Override
    public ImageViewerPopupView setSrcView(ImageView img, int position) {
        Logger.d("position:--->", position);
        nowPosition = position;
        return super.setSrcView(img, position);
    }

    /**
     * 是否仅仅预览
     */
    @Override
    public void photoViewClick() {
        if (justPreview) {
            super.photoViewClick();
        } else {
            if (top_menu.getVisibility() == VISIBLE) {
                top_menu.setVisibility(GONE);
                bottom_menu.setVisibility(GONE);
            } else {
                top_menu.setVisibility(VISIBLE);
            }
        }
    }

    /**
     * 更多
     */
    public void showMore() {
        //查看更多
        //设置popup
        PhotoFunPopup photoPopup = new PhotoFunPopup(getContext(), imgBeanList.get(nowPosition), nowPosition);
        // The function popup receives the photo and index that were on screen when the more button
        // was tapped.
        photoPopup.setCommonListener(new PhotoFunPopup.CommonListener() {
            @Override
            public void delPhoto(Photo imgBean, int position) {
                // The URL is removed before the request so the pager index is captured now;
                // onError puts the same object back at that index.
                final Object removedUrl = urls.remove(position);
                // Sends the photo's mId as photoMId to the delPhoto endpoint through
                // TrStatic.getWebData.
                RequestParams params = TrStatic.getParams(TrStatic.API + "/delPhoto");
                params.addQueryStringParameter("photoMId", imgBean.getmId());
                TrStatic.getWebData(params, new TrStatic.XCallBack() {
                    @Override
                    public void onSuccess(String result, int apiCode) {
                        //通知上一层删除减少
                        onUpdateBackViewListener.delPhoto(imgBean, position);

                        //赋值
                        x.task().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Runs 200 ms after success: gives the shortened list to the
                                // viewer again, redraws the pages through the inherited adapter,
                                // and recomputes the counter and source view from the pager's
                                // current item.
                                viewerPopup.setImageUrls(urls);
                                photoViewAdapter.notifyDataSetChanged();
                                int currentItem = pager.getCurrentItem();
                                updateData(null, currentItem);
                                srcViewUpdateListener.onSrcViewUpdate(viewerPopup, currentItem);
                                // When the last photo has been deleted there is nothing left to
                                // page, so the viewer closes.
                                if (urls.size() == 0) {

                                    dismiss();
                                }
                            }
                        }, 200);
                    }

                    @Override
                    public void onCancelled(Callback.CancelledException e) {
                    }

                    @Override
                    public void onError(Throwable e, boolean isOnCallback) {
                        // Restores the removed URL at its old index and redraws, so the pages
                        // match the server again.
                        urls.add(position, removedUrl);
                        photoViewAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFinished() {
                    }
                });
            }
        });
        //设置弹窗
        new XPopup.Builder(getContext())
                .moveUpToKeyboard(false) //是否移动到软键盘上面
                .enableDrag(true)
                .isDestroyOnDismiss(true) //对于只使用一次的弹窗，推荐设置这个
                .asCustom(photoPopup)
                .show();
    }
}
