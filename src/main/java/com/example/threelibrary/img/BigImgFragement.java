/*
 * Shows one ImgBean as a zoomable PhotoView, loading its imgUrl through Glide. The root view is
 * inflated only on the first onCreateView and kept in mCacheView. Later calls detach that cached
 * view from its old parent and return it, so the image is not fetched again. A Handler that
 * increments page when it receives message 1 is created together with the first view.
 */
package com.example.threelibrary.img;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.bm.library.PhotoView;
import com.bumptech.glide.Glide;
import com.example.threelibrary.R;
import com.example.threelibrary.model.ImgBean;
import com.orhanobut.logger.Logger;

public class BigImgFragement extends Fragment {

    boolean mFull=false;
    PhotoView photoView;
    LinearLayout top_menu;
    /**
     * Null until the first onCreateView; after that, the same root is returned for the life of
     * this fragment instance.
     */
    private View mCacheView;
    RecyclerView videoList;

    RelativeLayout view_hold;

    /**
     * Starts at 1 and is changed only by mHandler.
     */
    int page=1;

    boolean loadState=true;

    public int t=1;

    public boolean loadMoreFlag = true;

    StaggeredGridLayoutManager linearLayoutManager;

    private Handler mHandler;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Bundle bundle = this.getArguments();
        // Requires arguments holding an ImgBean under "imgBean"; it is read on every call but used
        // only when inflating.
        ImgBean imgBean= (ImgBean) bundle.getSerializable("imgBean");
        if (mCacheView == null) {
            // 第一次load，没有缓存，加载view并设置缓存
            mCacheView = inflater.inflate(R.layout.fragment_big_img, container, false);
            // Runs only on the first inflation, so each fragment instance creates one handler.
            initHandler();

            photoView= (PhotoView) mCacheView.findViewById(R.id.img);
            // FIT_CENTER scales the whole image to fit inside the view, keeping its aspect ratio.
            photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            //启用图片缩放功能
            photoView.enable();

            // The load is asynchronous; Glide fills photoView when the image arrives.
            Glide.with(getContext()).load(imgBean.imgUrl).into(photoView);

            top_menu= (LinearLayout) mCacheView.findViewById(R.id.top_menu);

            photoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicks only log the view's info and horizontal scale.
                    Logger.d("图片宽度"+photoView.getInfo());
                    Logger.d("图片宽度1"+photoView.getScaleX());
                }
            });

            return mCacheView;
        } else {
            // 缓存的rootView需要判断是否已经被加过parent， 如果有parent需要从parent删除
            ViewGroup parent = (ViewGroup) mCacheView.getParent();
            // A View can have only one parent, and adding it to the new container while it is
            // still attached throws, so it is removed first.
            if (parent != null) {
                parent.removeView(mCacheView);
            }
            return mCacheView;
        }

    }

    public void initHandler() {
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Only what == 1 advances page; other message codes are ignored.
                if (msg.what == 1) {
                    page++;
                }
            }
        };
    }
}
