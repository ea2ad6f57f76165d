package com.lxj.xpopup.core;

import android.Manifest;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.lxj.xpopup.interfaces.OnSrcViewUpdateListener;
import com.lxj.xpopup.interfaces.XPopupImageLoader;
import com.lxj.xpopup.util.XPermission;
import com.lxj.xpopup.util.XPopupUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Full-screen viewer: a ViewPager of images loaded through the XPopupImageLoader, a "n/total"
 * counter and a save button. The impl layout (if any) is laid over the pager.
 */
public class ImageViewerPopupView extends BasePopupView implements View.OnClickListener {
    protected ViewPager pager;
    protected PhotoViewAdapter photoViewAdapter;
    protected OnSrcViewUpdateListener srcViewUpdateListener;
    protected XPopupImageLoader imageLoader;
    protected List<Object> urls = new ArrayList<>();
    protected ImageView srcView;
    protected int position;
    protected boolean isShowIndicator = true;
    protected boolean isShowSaveButton = true;
    protected TextView tv_pager_indicator;
    protected TextView tv_save;

    public ImageViewerPopupView(Context context) {
        super(context);
        setBackgroundColor(Color.BLACK);
    }

    @Override
    protected void initPopupContent() {
        Context c = getContext();
        pager = new ViewPager(c);
        pager.setId(View.generateViewId());
        addView(pager, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        photoViewAdapter = new PhotoViewAdapter();
        pager.setAdapter(photoViewAdapter);
        pager.setCurrentItem(position, false);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int i) {
                position = i;
                showPagerIndicator();
                if (srcViewUpdateListener != null) srcViewUpdateListener.onSrcViewUpdate(ImageViewerPopupView.this, i);
            }
        });
        int pad = XPopupUtils.dp2px(c, 16);
        tv_pager_indicator = new TextView(c);
        tv_pager_indicator.setTextColor(Color.WHITE);
        addView(tv_pager_indicator, new LayoutParams(-2, -2, Gravity.BOTTOM | Gravity.START));
        tv_pager_indicator.setPadding(pad, pad, pad, pad);
        tv_save = new TextView(c);
        tv_save.setText("保存");
        tv_save.setTextColor(Color.WHITE);
        tv_save.setPadding(pad, pad, pad, pad);
        tv_save.setOnClickListener(this);
        addView(tv_save, new LayoutParams(-2, -2, Gravity.BOTTOM | Gravity.END));
        super.initPopupContent();
        showPagerIndicator();
        tv_save.setVisibility(isShowSaveButton ? VISIBLE : GONE);
    }

    @Override
    protected void setupWindow(Window window) {
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        window.setDimAmount(0f);
    }

    protected void showPagerIndicator() {
        if (tv_pager_indicator == null) return;
        tv_pager_indicator.setText((position + 1) + "/" + urls.size());
        tv_pager_indicator.setVisibility(isShowIndicator && urls.size() > 1 ? VISIBLE : GONE);
    }

    public ImageViewerPopupView setSrcView(ImageView srcView, int position) {
        this.srcView = srcView;
        this.position = position;
        if (pager != null) pager.setCurrentItem(position, false);
        return this;
    }

    public void updateSrcView(ImageView srcView) {
        this.srcView = srcView;
    }

    /** The pages show a copy: later changes to the caller's list show once it is handed in again. */
    public ImageViewerPopupView setImageUrls(List<Object> urls) {
        this.urls = new ArrayList<>(urls);
        if (position >= urls.size()) position = Math.max(0, urls.size() - 1);
        if (photoViewAdapter != null) photoViewAdapter.notifyDataSetChanged();
        showPagerIndicator();
        return this;
    }

    public ImageViewerPopupView setSingleSrcView(ImageView srcView, Object url) {
        List<Object> list = new ArrayList<>();
        list.add(url);
        setImageUrls(list);
        return setSrcView(srcView, 0);
    }

    public ImageViewerPopupView setXPopupImageLoader(XPopupImageLoader imageLoader) {
        this.imageLoader = imageLoader;
        return this;
    }

    public ImageViewerPopupView setSrcViewUpdateListener(OnSrcViewUpdateListener listener) {
        this.srcViewUpdateListener = listener;
        return this;
    }

    public ImageViewerPopupView isShowIndicator(boolean show) {
        this.isShowIndicator = show;
        showPagerIndicator();
        return this;
    }

    public ImageViewerPopupView isShowSaveButton(boolean show) {
        this.isShowSaveButton = show;
        if (tv_save != null) tv_save.setVisibility(show ? VISIBLE : GONE);
        return this;
    }

    /** Tap on an image: closes the viewer. */
    public void photoViewClick() {
        dismiss();
    }

    @Override
    public void onClick(View v) {
        if (v == tv_save) save();
    }

    /** Saves the current image to the album once the storage permission is granted. */
    protected void save() {
        if (imageLoader == null || urls.isEmpty()) return;
        final Object uri = urls.get(pager == null ? position : pager.getCurrentItem());
        XPermission.create(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .callback(new XPermission.SimpleCallback() {
                    @Override
                    public void onGranted() {
                        XPopupUtils.saveBmpToAlbum(getContext(), imageLoader, uri);
                    }

                    @Override
                    public void onDenied() {
                    }
                }).request();
    }

    public class PhotoViewAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return urls.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int pos) {
            ImageView iv = new ImageView(container.getContext());
            iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
            if (imageLoader != null) imageLoader.loadImage(pos, urls.get(pos), iv);
            iv.setOnClickListener(v -> photoViewClick());
            container.addView(iv, new FrameLayout.LayoutParams(-1, -1));
            return iv;
        }

        @Override
        public void destroyItem(ViewGroup container, int pos, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }
}
