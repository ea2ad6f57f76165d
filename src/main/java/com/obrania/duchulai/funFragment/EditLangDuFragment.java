/*
 * Lazily built screen with a text box whose contents are sent out as a read-aloud event when the
 * play button is tapped. The base DLazyFragment shows the preview layout first and calls
 * onCreateViewLazy later, which reads the arguments, inflates the real layout, focuses the text
 * box and wires the button. Events arriving in doEvent with codes 10019 and 10020 open or close
 * the soft keyboard on that text box. Every event is then passed on to the base class.
 */
package com.obrania.duchulai.funFragment;

import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obrania.duchulai.MyApplication;
import com.obrania.duchulai.R;
import com.example.threelibrary.DLazyFragment;
import com.example.threelibrary.adapter.BaseRecyclerAdapter;
import com.example.threelibrary.database.history.History;
import com.example.threelibrary.model.CommonBean;
import com.example.threelibrary.util.EventUtil;
import com.example.threelibrary.util.Installation;
import com.example.threelibrary.util.StringUtils;
import com.example.threelibrary.util.TrStatic;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.xutils.ex.DbException;
import org.xutils.x;

public class EditLangDuFragment extends DLazyFragment {

    private int CategoryId;//id
    private String category, name;
    List<History> collection = new ArrayList<History>();
    private BaseRecyclerAdapter<History> mAdapter;
    private History clickModel = null;
    private int page = 1;//第几页
    private boolean noMore = false;//是否加载了全部
    private EditText editText;
    private RefreshLayout refreshLayout;
    private String tabName;
    private TextView textView;
    private ProgressBar progressBar;
    private Handler handler =  new Handler(){
        @Override
        public void handleMessage(Message msg) {
            textView.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
        }
    };

    /**
     * Both keyboard actions are posted to run 200 ms later rather than at once, and every event,
     * handled here or not, still reaches the base doEvent.
     */
    @Override
    public void doEvent(final EventUtil event) {
        // 10019: 弹出键盘
        if(event.getTypeCode() == 10019){
            x.task().postDelayed(new Runnable() {
                @Override
                public void run() {
                    TrStatic.showKeyboard(editText);
                }
            },200);
        }
        // 10020: 收起键盘
        if(event.getTypeCode() == 10020){
            x.task().postDelayed(new Runnable() {
                @Override
                public void run() {
                    TrStatic.hideKeyboard(editText);
                }
            },200);
        }
        super.doEvent(event);
    }

    @Override
    public void onCreateView(Bundle savedInstanceState) {
        // The flag is set before super runs, so it is already true when the base onCreateView
        // executes.
        hasEvenBus = true;
        super.onCreateView(savedInstanceState);
    }

    @Override
    protected View getPreviewLayout(LayoutInflater inflater, ViewGroup container) {
        // Placeholder view shown until the lazy content is created; attachToRoot is false, so the
        // returned view is not yet attached to container.
        return inflater.inflate(R.layout.layout_preview, container, false);
    }

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        hasEvenBus = true;
        super.onCreateViewLazy(savedInstanceState);
        // getArguments() must be non-null; a missing CategoryId reads as 0 and a missing category
        // as null.
        CategoryId = getArguments().getInt("CategoryId");
        category = getArguments().getString("category");
        setContentView(R.layout.fragment_edit_langdu);
        editText = (EditText) findView(R.id.edit_text);
        // Both focusable flags are needed for requestFocus to succeed while the device is in touch
        // mode.
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();

        findView(R.id.bofang).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Empty input only shows a toast; otherwise the text goes out as the summary of a
                // new CommonBean, and nothing is stored by this fragment.
                String langduSummary = editText.getText().toString();
                if(StringUtils.isEmpty(langduSummary)){
                    TrStatic.toasty("请再上方输入框输入文字或者粘贴文字");
                    return;
                }
                CommonBean commonBean = new CommonBean();
                commonBean.setSummary(langduSummary);
                // 10015: 朗读文字
                sendEvent(10015,commonBean);
            }
        });
    }


    /**
     * Runs one query for rows whose uuid is this installation's id, newest updated_at first, at
     * most 1000, and replaces collection with the result before passing it to mAdapter.refresh.
     */
    public void getRemenTuijian(int page){
        String sql = "select * from history where uuid = '"+ Installation.id(TrStatic.sApp)+"' " +
                " order by updated_at DESC limit 1000";
        Cursor cursor = null;
        try {
            cursor = MyApplication.dbHistory.execQuery(sql);
        } catch (DbException e) {
            e.printStackTrace();
        }
        List<History> histories = new History().getList(cursor);
        collection.clear();
        collection.addAll(histories);
        mAdapter.refresh(collection);
    }



    @Override
    protected void onResumeLazy() {
        super.onResumeLazy();
    }


    @Override
    protected void onPauseLazy() {
        super.onPauseLazy();
    }


    @Override
    protected void onDestroyViewLazy() {
        // Drops any pending message with what = 1, so the handler cannot reach the views after
        // they are destroyed.
        handler.removeMessages(1);
        super.onDestroyViewLazy();
    }

}
