/*
 * Collects a post's text and picked pictures, hands them to PublichLoadingActivity in a bundle,
 * then closes. bindPictures sets up the three-column picture grid and its add button for any
 * DActivity whose layout has recyclerView and add_pic. The picker's result comes back through
 * onActivityResult, which refills the shared list and refreshes the adapter. publish joins the
 * picture paths and picks the mode from whether any pictures were chosen.
 */
package com.example.threelibrary.circle;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.example.threelibrary.DActivity;
import com.example.threelibrary.R;
import com.example.threelibrary.adapter.BaseRecyclerAdapter;
import com.example.threelibrary.adapter.SmartViewHolder;
import com.example.threelibrary.util.GlideEngine;
import com.example.threelibrary.util.StringUtils;
import com.example.threelibrary.util.TrStatic;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Writes a post: a text and up to nine pictures, into the circle given as mId (or the square
 * without one). PublichLoadingActivity uploads and posts it.
 */
public class PublichCircleActivity extends DActivity {
    /**
     * Filled in place rather than replaced, because bindPictures captured this list object for the
     * picker's preselection.
     */
    private final List<LocalMedia> pics = new ArrayList<>();
    private BaseRecyclerAdapter<LocalMedia> picAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publich_circle);
        Minit(this);
        // paramBundle may be null here; with no title the toolbar reads 发布动态, and a title such as
        // X gives 发布到X.
        String title = paramBundle == null ? null : paramBundle.getString("title");
        TrStatic.initToolbar(this, R.id.toolbar, true, StringUtils.isEmpty(title) ? "发布动态" : "发布到" + title);
        picAdapter = bindPictures(this, pics);
        findViewById(R.id.publish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                publish();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the picker's request code with RESULT_OK applies; cancelling keeps the earlier
        // selection.
        if (requestCode == PictureConfig.CHOOSE_REQUEST && resultCode == Activity.RESULT_OK) {
            // The picker opens with the current list preselected, so its result is the whole
            // selection; clearing first avoids duplicates.
            pics.clear();
            pics.addAll(PictureSelector.obtainMultipleResult(data));
            picAdapter.refresh(pics);
        }
    }

    /** The grid of picked pictures and its add button (PictureSelector, up to 9); gives the grid's adapter. */
    public static BaseRecyclerAdapter<LocalMedia> bindPictures(final DActivity activity, final List<LocalMedia> pics) {
        RecyclerView recyclerView = activity.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(activity, 3));
        BaseRecyclerAdapter<LocalMedia> adapter = new BaseRecyclerAdapter<LocalMedia>(pics) {
            @Override
            protected int getMyItemViewType(LocalMedia model) {
                return R.layout.fragment_square_imageview;
            }

            @Override
            protected void onBindViewHolder(SmartViewHolder holder, LocalMedia model, int position, int viewType) {
                // Loads from the local file given by path, so the real path is used when the
                // picker supplied one.
                Glide.with(activity).load(new File(path(model))).into((ImageView) holder.viewGroup(R.id.image));
            }
        };
        recyclerView.setAdapter(adapter);
        activity.findViewById(R.id.add_pic).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Images only, at most nine, with the current list preselected; the result arrives
                // in the host's onActivityResult under CHOOSE_REQUEST.
                PictureSelector.create(activity).openGallery(PictureMimeType.ofImage())
                        .imageEngine(GlideEngine.createGlideEngine()).maxSelectNum(9).selectionData(pics)
                        .forResult(PictureConfig.CHOOSE_REQUEST);
            }
        });
        return adapter;
    }

    public static String path(LocalMedia media) {
        // Falls back to getPath when the real path is empty or null.
        return StringUtils.isNotEmpty(media.getRealPath()) ? media.getRealPath() : media.getPath();
    }

    /** Text alone posts at once (mode -1); pictures are uploaded first (mode 2). */
    private void publish() {
        String content = ((EditText) findViewById(R.id.publish_content)).getText().toString().trim();
        // Refuses only when both are missing; text alone or pictures alone are enough.
        if (content.isEmpty() && pics.isEmpty()) {
            TrStatic.Dtoast("请写点什么或选几张图片");
            return;
        }
        StringBuilder picList = new StringBuilder();
        for (LocalMedia media : pics) {
            // Joins the paths with commas and no trailing comma; e.g. two pictures give
            // "/a.jpg,/b.jpg" and none give an empty string.
            picList.append(picList.length() > 0 ? "," : "").append(path(media));
        }
        Bundle bundle = new Bundle();
        bundle.putInt("publish_circle_mode", pics.isEmpty() ? -1 : 2);
        bundle.putString("publish_pic_content", content);
        bundle.putString("publish_pic_list", picList.toString());
        // The same mId goes out twice, as mId and as publish_circle_tags.
        bundle.putString("mId", mId);
        bundle.putString("publish_circle_tags", mId);
        bundle.putString("fromCunId", TrStatic.getNowCunId() + "");
        startActivity(new Intent(thisActivity, PublichLoadingActivity.class).putExtras(bundle));
        // Closes the editor so it is not left behind the loading screen.
        finish();
    }
}
