/*
 * Lets the user rename an album and change its summary. On create it fetches the album's current
 * detail and fills both fields. The publish button then sends the trimmed texts with the album id.
 * A reply with typeCode 1 posts the EventUtil that the album page listens for and closes the
 * screen, while any other reply only shows its message.
 */
package com.example.threelibrary.photo;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.example.threelibrary.DActivity;
import com.example.threelibrary.R;
import com.example.threelibrary.model.AlbumBean;
import com.example.threelibrary.model.ResultBean;
import com.example.threelibrary.util.EventUtil;
import com.example.threelibrary.util.ResultUtil;
import com.example.threelibrary.util.TrStatic;

import org.greenrobot.eventbus.EventBus;
import org.xutils.http.RequestParams;

/**
 * Edits the name and summary of the album albumMId (/alterAlbum); the album page reloads its
 * detail on "hasAlter".
 */
public class AddAlbumActivity extends DActivity {
    private String albumMId;
    private EditText name;
    private EditText summary;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_album);
        Minit(this);
        TrStatic.initToolbar(this, R.id.toolbar, true, "修改相册");
        albumMId = paramBundle.getString("albumMId");
        name = findViewById(R.id.album_name);
        summary = findViewById(R.id.summary);
        // Prefill request; unlike the handler in alter, this one does not check type, so it fills
        // the fields from any result it is given.
        RequestParams params = getDParams(TrStatic.API + "/alubumMIdDetail");
        params.addQueryStringParameter("albumMId", albumMId);
        TrStatic.getWebData(params, new TrStatic.XCallBack() {
            @Override
            public void onSuccess(String result, int type) {
                AlbumBean album = (AlbumBean) ResultUtil.getData(result, AlbumBean.class).getData();
                // A reply without album data leaves both fields empty instead of failing.
                if (album != null) {
                    name.setText(album.getName());
                    summary.setText(album.getSummary());
                }
            }
        });
        findViewById(R.id.publish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alter();
            }
        });
    }

    private void alter() {
        RequestParams params = getDParams(TrStatic.API + "/alterAlbum");
        params.addQueryStringParameter("albumMId", albumMId);
        // Both texts are trimmed, so a name of only spaces is sent as an empty string.
        params.addQueryStringParameter("name", name.getText().toString().trim());
        params.addQueryStringParameter("summary", summary.getText().toString().trim());
        TrStatic.getWebData(params, new TrStatic.XCallBack() {
            @Override
            public void onSuccess(String result, int type) {
                // Results of any type other than 2 are ignored here.
                if (type != 2) {
                    return;
                }
                ResultBean resultBean = ResultUtil.getData(result, AlbumBean.class);
                TrStatic.Dtoast(resultBean.getMsg());
                // On any other typeCode the screen stays open with the user's edits, so the user
                // can send again.
                if (resultBean.getTypeCode() == 1) {
                    EventBus.getDefault().post(new EventUtil("hasAlter"));
                    finish();
                }
            }
        });
    }
}
