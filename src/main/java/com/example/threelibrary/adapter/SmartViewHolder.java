/*
 * Wraps one list row for BaseRecyclerAdapter and forwards taps as AdapterView-style item clicks
 * carrying the current adapter position. Rows without a background get the theme's selectable
 * background. Helper methods find a child by id, where 0 means the row itself, and set text,
 * colours and images on it. The Glide loaders tag the ImageView with the requested URL under
 * R.id.imageloader_uri and act in their callbacks only while the tag still matches, so a row
 * rebound to another URL ignores late results. setPhotoViewImageByScaleW also resizes the view to
 * the image's aspect ratio before drawing it.
 */
package com.example.threelibrary.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.example.threelibrary.R;
import com.example.threelibrary.util.CommentListTextView;
import com.example.threelibrary.util.DisplayUtil;
import com.example.threelibrary.util.StringUtils;
import com.example.threelibrary.util.TrStatic;

import org.xutils.image.ImageOptions;

public class SmartViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    private final AdapterView.OnItemClickListener mListener;
    private ImageOptions options;
    public BaseRecyclerAdapter baseRecyclerAdapter;

    public SmartViewHolder(View itemView, AdapterView.OnItemClickListener listener) {
        super(itemView);
        mListener = listener;
        itemView.setOnClickListener(this);
        // Only rows with no background get one; the padding is saved first because setting a
        // background resource can replace the view's padding with the drawable's.
        if (itemView.getBackground() == null) {
            TypedValue mTypedValue = new TypedValue();
            Resources.Theme theme = itemView.getContext().getTheme();
            int paddingTop = itemView.getPaddingTop();
            int paddingBottom = itemView.getPaddingBottom();
            int paddingLeft = itemView.getPaddingLeft();
            int paddingRight = itemView.getPaddingRight();
            if (theme.resolveAttribute(android.R.attr.selectableItemBackground, mTypedValue, true)) {
                itemView.setBackgroundResource(mTypedValue.resourceId);
            }
            itemView.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
        }
    }

    @Override
    public void onClick(View v) {
        if (mListener != null) {
            // getAdapterPosition is negative while the row is being removed or is not yet laid
            // out, so such taps are dropped; the parent argument is passed as null.
            int position = getAdapterPosition();
            if (position >= 0) {
                mListener.onItemClick(null, v, position, getItemId());
            }
        }
    }

    /**
     * Id 0 returns the row view itself rather than searching its children.
     */
    private View findViewById(int itemId) {
        if (itemId == 0) {
            return itemView;
        }
        return itemView.findViewById(itemId);
    }

    public <T extends View> T viewGroup(int itemResId){
        return (T) findViewById(itemResId);
    }

    /**
     * Shows the number itself as text, so 5 displays "5"; textId is the way to show a string
     * resource.
     */
    public TextView text(int resId, int textNoStringId) {
        return text(resId, textNoStringId + "");
    }

    public TextView text(int resId, CharSequence charSequence) {
        View view = findViewById(resId);
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            textView.setText(charSequence);
        }
        // Returns the found view cast to TextView, or null when the id is absent.
        return (TextView) view;
    }

    public CommentListTextView commentlistTextview(int resId){
        View view = findViewById(resId);
        if (view instanceof TextView) {

        }
        return (CommentListTextView) view;
    }

    public SmartViewHolder textId(int resId, int stringId) {
        View view = findViewById(resId);
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            textView.setText(stringId);
        }
        return this;
    }

    /**
     * The second argument is resolved as a colour resource through ContextCompat.getColor, not as
     * a string.
     */
    public SmartViewHolder textColorId(int resId, int stringId) {
        View view = findViewById(resId);
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            textView.setTextColor(ContextCompat.getColor(view.getContext(), stringId));
        }
        return this;
    }

    /**
     * A view that is not an ImageView is returned untouched.
     */
    public View image(int resId, int imageResId) {
        View view = findViewById(resId);
        if (view instanceof ImageView) {
            ImageView imageView = (ImageView) view;
            imageView.setImageResource(imageResId);
        }
        return view;
    }

    /**
     * Glide loads the drawable resource, so an animated GIF resource plays; the view at resId must
     * be an ImageView.
     */
    public View imageGif(int resId, int imageGifResId,Context context) {
        ImageView imageView = (ImageView) findViewById(resId);
        Glide.with(context)
                .load(imageGifResId)
                .into(imageView);
        return imageView;
    }

    /**
     * Delegates with isORIGINAL false, so the image is requested at the 500 by 500 size.
     */
    public <T extends ImageView> T setNormalImg(int resId,String url,Context context){
        return (T) setNormalImgWithORIGINAL(resId,url,context,false);
    }
    /**
     * 依赖于：
     * 1.isORIGINAL 是否加载原始尺寸
     * 2.根据url,添加，从远程\本地 等相应的，加载框架缓存
     * 3.加载成功前的 占位图，预览图的显示
     * 注意 使用抽象了，有可能别的项目ImageView是局部变量，这样就有问题了。
     */
    public ImageView setNormalImgWithORIGINAL(int resId, String url,Context context,boolean isORIGINAL) {
        //0.预加载
        String uriType = "";
        String formatImg = TrStatic.formatImg(url);
        ImageView iv = (ImageView) findViewById(resId);
        String uri = String.valueOf(iv.getTag(R.id.imageloader_uri));
        iv.setTag(R.id.imageloader_uri, formatImg);
        DiskCacheStrategy strategy = DiskCacheStrategy.RESOURCE;
        // A path whose characters 1 to 7 read "storage", such as "/storage/emulated/0/a.jpg", is
        // loaded with no disk cache, while other URLs cache the decoded resource. The length check
        // keeps the substring in range.
        if(!StringUtils.isEmpty(formatImg)&&formatImg.length()>=9){
            uriType = formatImg.substring(1,8);
            if(uriType.equals("storage")){
                strategy = DiskCacheStrategy.NONE;
            }
        }
        // The tag was set to formatImg just above, so this matches for any non-null URL.
        if (iv.getTag(R.id.imageloader_uri).equals(formatImg)) {
            //精确度设置
            final RequestOptions mRequestOptions = new RequestOptions();
            mRequestOptions.diskCacheStrategy(strategy);
            // isORIGINAL requests the full source size; otherwise Glide is asked for a 500 by 500
            // pixel target.
            if(isORIGINAL){
                mRequestOptions.override(Target.SIZE_ORIGINAL);//原始
            }else{
                mRequestOptions.override(500, 500); //指定下载图片的大小，非原图（待定）
            }
            // The backgroud_color drawable shows until the image arrives.
            mRequestOptions.placeholder(R.drawable.backgroud_color);
            Glide
                    .with(context)
                    .load(formatImg)
                    .apply(mRequestOptions)
                    .into(iv);
        }
        return iv;
    }


    public ImageView setPhotoViewImage(int resId, String url,Context context) {
       return setPhotoViewImageByScaleW(resId,url,context,0);
    }
    /**
     * Loads in two passes. The first fetches a Bitmap only to learn its size. The view then gets
     * width maxW, or the screen width when maxW is 0, and a height in the image's proportion. A
     * second request then draws the URL into the resized view.
     */
    public ImageView setPhotoViewImageByScaleW(int resId, String url,Context context,int maxW) {
        final String formatImg = TrStatic.formatImg(url);
        final ImageView iv = (ImageView) findViewById(resId);
        String uri = String.valueOf(iv.getTag(R.id.imageloader_uri));
        iv.setTag(R.id.imageloader_uri, formatImg);
        DiskCacheStrategy strategy = DiskCacheStrategy.RESOURCE;
        String uriType = "";
        if(!StringUtils.isEmpty(formatImg) && formatImg.length()>=9){
            uriType = formatImg.substring(1, 8);
            if(uriType.equals("storage")){
                strategy = DiskCacheStrategy.NONE;//手机磁盘，不缓存
            }
        }
        // FIT_XY fills the computed bounds; since those follow the bitmap's ratio, the image keeps
        // its shape on success.
        iv.setScaleType(ImageView.ScaleType.FIT_XY);
        final DiskCacheStrategy finalStrategy = strategy;
        final RequestOptions requestOptions1 = new RequestOptions().placeholder(R.drawable.weixin).diskCacheStrategy(finalStrategy);
        Glide
                .with(context)
                .asBitmap()//只获取图片的方式 加载
                .load(formatImg)
                .apply(requestOptions1)
                .listener(new RequestListener<Bitmap>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                        //拒绝再次赋值
                        if (iv.getTag(R.id.imageloader_uri).equals(formatImg)) {
                            // imageloader_success records whether the latest load for this view
                            // succeeded.
                            iv.setTag(R.id.imageloader_success, false);
                            //设置宽高布局
                            float w = 100;
                            float h = 150;
                            //宽度取传入的宽度，未传入时取手机屏幕宽度
                            int screenWidth = maxW;
                            if (screenWidth == 0) {
                                screenWidth = DisplayUtil.getScreenWidth(context);
                            }
                            //根据屏幕宽度和比例设置高度
                            int screenHigh = (int) (screenWidth * ((float)h / (float)w));
                            // Replaces the view's layout params with LinearLayout ones sized as
                            // computed above.
                            iv.setLayoutParams(new LinearLayout.LayoutParams(screenWidth, screenHigh));
                            //设置占位图
                            RequestOptions requestOptions1 = new RequestOptions();
                            requestOptions1.diskCacheStrategy(finalStrategy);
                            Glide
                                    .with(context)
                                    .load(R.drawable.backgroud_color)
                                    .apply(requestOptions1)
                                    .into(iv);
                        }
                        // Returning false lets Glide also pass the failure on to the target.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                        // Returning false lets the SimpleTarget below receive the bitmap.
                        return false;
                    }
                })
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        //只赋值给预览正确的
                        if (iv.getTag(R.id.imageloader_uri).equals(formatImg)) {
                            iv.setTag(R.id.imageloader_success, true);
                            //设置宽高布局
                            int a = resource.getWidth();
                            int b = resource.getHeight();
                            //宽度取传入的宽度，未传入时取手机屏幕宽度
                            int screenWidth = maxW;
                            if (screenWidth == 0) {
                                screenWidth = DisplayUtil.getScreenWidth(context);
                            }
                            //根据屏幕宽度和比例设置高度
                            int screenHigh = (int) (screenWidth * ((float)b / (float)a));
                            iv.setLayoutParams(new LinearLayout.LayoutParams(screenWidth, screenHigh));
                            //加载图片
                            RequestOptions requestOptions1 = new RequestOptions();
                            requestOptions1.diskCacheStrategy(finalStrategy);
                            // The second load uses the same disk cache choice as the first and
                            // draws the image into the resized view.
                            Glide
                                    .with(context)
                                    .load(formatImg)
                                    .apply(requestOptions1)
                                    .into(iv);
                        }
                    }
                });
        return iv;
    }

}
