/*
 * Hosts one fragment chosen by a numeric key. The inherited paramBundle supplies an optional
 * toolbar title, the key under "Frame_Key" and an object id "mId", and the chosen fragment gets
 * the whole bundle as its arguments. The key is also copied under "frame" in that bundle, and for
 * the album list (2010) an "albumMId" entry is filled in.
 */
package com.obrania.duchulai;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.obrania.duchulai.funFragment.LangduHistoryFragment;
import com.obrania.duchulai.orc.TakePicFragment;
import com.example.threelibrary.DActivity;
import com.example.threelibrary.circle.GcwDamaCollectQuanziFragment;
import com.example.threelibrary.circle.GcwDamaQuanziFragment;
import com.example.threelibrary.circle.KanxiQuanziFragment;
import com.example.threelibrary.circle.QuanziFragment;
import com.example.threelibrary.circle.SquareFragment;
import com.example.threelibrary.circle.ZhoubianQuanziFragment;
import com.example.threelibrary.photo.PhotoCategoryWrapFragment;
import com.example.threelibrary.photo.PhotosListFragment;
import com.example.threelibrary.util.StringUtils;
import com.example.threelibrary.util.TrStatic;
import com.example.threelibrary.visitor.TomeFragment;
import com.example.threelibrary.visitor.VisitorCategoryWrapFragment;

public class ForFrameActivity extends DActivity {

    public String mId=null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_for_frame);
        Minit(this);
        getResources();
        hasEvenBus=true;

        if(paramBundle !=null) {
            // The toolbar is shown and set up only when a title is passed; otherwise it keeps the
            // visibility set in the layout.
            if(paramBundle.getString("title") !=null) {
                findViewById(R.id.toolbar).setVisibility(View.VISIBLE);
                TrStatic.initToolbar(this, R.id.toolbar, true, paramBundle.getString("title"));
            }
            int userFragmentId=paramBundle.getInt("Frame_Key");


            Fragment fragment = null;

            //mId  是我要显示的对象的id
            mId=paramBundle.getString("mId");
            paramBundle.putString("mId", mId);

            //frame 加载的是哪个frame
            paramBundle.putInt("frame", userFragmentId);


            //根据 Frame_Key 选择要加载的 Fragment
            if(2004==userFragmentId)
                fragment=new SquareFragment();

            // These are separate ifs, not else-if, and each key matches at most one of them. Keys
            // 2004, 2011 and 2012 all create SquareFragment, so those fragments differ only by the
            // "frame" value in their arguments.
            if(2005==userFragmentId)
                fragment=new QuanziFragment();

            //地理圈子
            if(200501==userFragmentId)
                fragment=new ZhoubianQuanziFragment();

            if(200502==userFragmentId)
                fragment=new KanxiQuanziFragment();

            if(200503==userFragmentId)
                fragment=new GcwDamaQuanziFragment();

            if(200504==userFragmentId)
                fragment=new GcwDamaCollectQuanziFragment();

            //某人的空间(queryUuid)、某地的动态(queryCunId): 按条件列出的广场
            if(2011==userFragmentId || 2012==userFragmentId)
                fragment=new SquareFragment();

            //为点击跳转到加载相册内容的页面
            if(2010==userFragmentId) {

                // Example: when mId counts as empty, the albumMId the caller passed is kept,
                // because b is the same bundle; when mId is "42", albumMId becomes "42".
                if(StringUtils.isEmpty(paramBundle.getString("mId")) == true){
                    Bundle b=paramBundle;
                    b.putString("albumMId",paramBundle.getString("albumMId"));
                }else{
                    paramBundle.putString("albumMId",paramBundle.getString("mId"));
                }

                fragment = new PhotosListFragment();
            }

            if(2013==userFragmentId)
                fragment=new VisitorCategoryWrapFragment();

            //我
            if(2014==userFragmentId)
                fragment=new TomeFragment();

            if(2016 ==userFragmentId)
                fragment=new TakePicFragment();

            if(2009 ==userFragmentId)
                fragment=new PhotoCategoryWrapFragment();

            if(2017 ==userFragmentId)
                fragment=new LangduHistoryFragment();


            fragment.setArguments(paramBundle);
            // After recreation the fragment manager restores the earlier fragment by itself, so
            // adding it again would stack a duplicate in fragment_container.
            if(savedInstanceState == null)
                getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, fragment).commit();

        }


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    @Override
    public void dobusiness(Context context ,int action) {

    }

}
