/*
 * Hosts the category video tabs for one category whose id and display name arrive as the intent
 * extras "CategoryId" and "name"; the name also becomes the toolbar title. Child fragments cast
 * getActivity() to this class and read CategoryId and name directly, so both are set before the
 * wrapper fragment is added. Registration with EventBus in onCreate is matched by unregistration
 * in onDestroy. 200 ms after creation a message 2004 may be posted, and doHandler turns it into a
 * permission check. The help menu item opens a web page in SuperDetailActivity.
 */
package com.obrania.duchulai.video.category;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;

import com.obrania.duchulai.MActivity;
import com.obrania.duchulai.R;
import com.obrania.duchulai.util.Static;
import com.example.threelibrary.BaseApplication;
import com.example.threelibrary.detail.SuperDetailActivity;

import org.greenrobot.eventbus.EventBus;
import org.xutils.x;

public class VideoCategoryActivity extends MActivity {
    /**
     * Numeric string read by the child fragments: the wrapper parses it with Integer.parseInt,
     * which throws on null or non-digits, and VideoItemFragment puts it into request paths.
     */
    public String CategoryId;
    /**
     * Toolbar title, and also the "category" argument given to the second tab's page.
     */
    public String name;
    public VideoCategoryWrapFragment videoCategoryWrapFragment;

    @Override
    public void dobusiness(Context mContext, int startType) {
    }

    @Override
    public void doHandler(Message msg) {
        // 2004 comes only from the delayed task in onCreate; the permission check runs before the
        // base handler sees the message.
        if (msg.what == 2004) checkAndRequestPermission();
        super.doHandler(msg);
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_video_category);
        Minit(this);
        Intent intent = getIntent();
        CategoryId = intent.getStringExtra("CategoryId");
        name = intent.getStringExtra("name");
        // The toolbar gets R.menu.menu inflated here, and onCreateOptionsMenu inflates the same
        // menu into the options menu.
        Static.initToolbar(thisActivity, R.id.toolbar, true, name).inflateMenu(R.menu.menu);
        getResources();
        EventBus.getDefault().register(this);
        videoCategoryWrapFragment = new VideoCategoryWrapFragment();
        // The commit is asynchronous, so the fragment is created after onCreate has already filled
        // CategoryId and name.
        getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, videoCategoryWrapFragment).commit();
        // The check is delayed 200 ms and runs only when the app config's reviewed flag equals 1.
        x.task().postDelayed(new Runnable() {//延迟0.2秒判断授权
            @Override
            public void run() {
                if (BaseApplication.config.getReviewed() == 1)
                    sendMsg(2004);
            }
        }, 200);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The help page is described by the extras fun 3, a title, an mId and a URL under
        // Static.WEB_URL.
        if (id == R.id.ic_why) {
            Intent intent = new Intent();
            intent.setClass(thisActivity, SuperDetailActivity.class);
            Bundle mBundle = new Bundle();
            mBundle.putInt("fun", 3);
            mBundle.putString("webTitle", "使用介绍");
            mBundle.putString("mId", "1_shiyong");
            mBundle.putString("webUrl", Static.WEB_URL + "/videoExplain");
            intent.putExtras(mBundle);
            startActivity(intent);
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    protected void onDestroy() {
        // Matches the register call in onCreate, so the bus stops holding this activity once it is
        // destroyed.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
