/*
 * Builds a detail page around a WebFun and a CommentLayout. For fun 2, the post's card becomes a
 * header above the comment list, with its menu, address, action and content parts hidden, and
 * getRemenTuijian is called. Otherwise webUrl is loaded. Comments need the post's numeric id, so
 * with only an mId the screen first asks /squareDetail and starts them from the first result's id.
 */
package com.example.threelibrary.detail;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.example.threelibrary.DActivity;
import com.example.threelibrary.R;
import com.example.threelibrary.detail.fun.WebFun;
import com.example.threelibrary.model.SquareBean;
import com.example.threelibrary.present.CommentPresent;
import com.example.threelibrary.presenter.BasePresenter;
import com.example.threelibrary.ui.custom.CommentLayout;
import com.example.threelibrary.util.ResultUtil;
import com.example.threelibrary.util.StringUtils;
import com.example.threelibrary.util.TrStatic;

import org.xutils.http.RequestParams;

import java.util.List;

/**
 * A detail page: a post (fun 2, by id / mId) or a web page (fun 3, webUrl), with its comments
 * below.
 */
public class SuperDetailActivity extends DActivity implements BasePresenter.View {
    private WebFun webFun;
    private CommentLayout commentLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_super_detail);
        Minit(this);
        // paramBundle must be non-null here; webTitle wins over title, and with neither a post
        // shows 详情 and a page shows nothing.
        String title = paramBundle.getString("webTitle", paramBundle.getString("title"));
        TrStatic.initToolbar(this, R.id.toolbar, true, StringUtils.isEmpty(title) ? (fun == 2 ? "详情" : "") : title);
        commentLayout = findViewById(R.id.mComment);
        webFun = new WebFun(this, new CommentPresent(findViewById(R.id.recyclerView)));
        // Copies both ids into webFun before either branch below starts loading.
        webFun.mId = mId;
        webFun.setId(id_2);
        if (fun == 2) {
            webFun.header = LayoutInflater.from(this).inflate(R.layout.item_square, null);
            for (int id : new int[]{R.id.more_fun, R.id.address_wrap, R.id.action, R.id.content_wrap}) {
                webFun.header.findViewById(id).setVisibility(View.GONE);
            }
            webFun.commentPresent.recyclerView.addHeaderView(webFun.header);
            webFun.getRemenTuijian();
        } else {
            webFun.setWebUrl(paramBundle.getString("webUrl"));
            webFun.init();
        }
        if (fun == 2 && id_2 <= 0) {
            // Opened with the post's mId alone (from a notice): its comments are kept by its id.
            RequestParams params = TrStatic.getParams(TrStatic.API + "/squareDetail");
            params.addQueryStringParameter("mId", mId);
            TrStatic.getWebData(params, new TrStatic.XCallBack() {
                @Override
                public void onSuccess(String result, int type) {
                    List<SquareBean> list = ResultUtil.getDataList(result, SquareBean.class).getDataList();
                    // Comments start only for a result of type 2 holding at least one post;
                    // otherwise the comment layout is never initialised.
                    if (type == 2 && list != null && !list.isEmpty()) {
                        initComments(list.get(0).getId());
                    }
                }
            });
        } else {
            initComments(id_2);
        }
    }

    private void initComments(int id) {
        // Both calls get the same id and fun; the activity itself is the presenter's
        // BasePresenter.View, whose ShowToast shows a toast.
        commentLayout.initCommentLayout(new BasePresenter(this, loading), id, fun);
        commentLayout.initWebCommentLayout(this);
    }

    @Override
    public void ShowToast(String msg) {
        TrStatic.Dtoast(msg);
    }

    @Override
    protected void onDestroy() {
        // Releases webFun before the activity's own teardown.
        webFun.destroy();
        super.onDestroy();
    }
}
