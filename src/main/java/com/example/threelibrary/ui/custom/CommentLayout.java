/*
 * Runs a comment section inside a LinearLayout: a text box with a submit button, a RecyclerView of
 * top-level comments with their nested replies, pull-to-refresh with paged loading, and a keyboard
 * watcher that hides or shows the comment_up bar. Loading sends page and lastId cursors to
 * "/commentList" through xUtils, and posting sends to "/postSquareCommit". Click handlers fill the
 * shared reply-target fields (parentMId, toId, toUuid, nowitemId), submit reads them, and
 * initComment clears them after a post succeeds. An init method must assign the editor, submit
 * button, context and commitType before initCommitView wires the listeners and loads the first
 * page. basePresenter, which only initCommentLayout sets, must also be present before posting,
 * loading or an empty first page, since those paths use it for toasts, the loading dialog and
 * callbacks.
 */
package com.example.threelibrary.ui.custom;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.example.threelibrary.R;
import com.example.threelibrary.adapter.BaseRecyclerAdapter;
import com.example.threelibrary.adapter.SmartViewHolder;
import com.example.threelibrary.model.CommentBean;
import com.example.threelibrary.model.ResultBean;
import com.example.threelibrary.model.SecontCommentBean;
import com.example.threelibrary.presenter.BasePresenter;
import com.example.threelibrary.util.CommentListTextView;
import com.example.threelibrary.util.ResultUtil;
import com.example.threelibrary.util.SystemUtils;
import com.example.threelibrary.util.TrStatic;
import com.example.threelibrary.view.TextEditTextView;
import com.orhanobut.logger.Logger;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class CommentLayout extends LinearLayout {
    public TextEditTextView msg_edit_text;
    public Button submit;
    public LinearLayout comment_up;
    public LinearLayout msg_area;
    public LinearLayout no_comment;
    public LinearLayout more_comment;
    public TextView msg_edit_tv;
    public AdapterView.OnItemClickListener commentListener;
    public Context context;
    /**
     * List of top-level comments that the adapter is built from; loading, posting and "top"
     * trimming all change it in place and then call refresh or loadMore on the adapter.
     */
    List<CommentBean> collection = new ArrayList<>();
    int count = 0;
    /**
     * mId of the top-level comment being replied to; null or "-1" makes submit post a new
     * top-level comment instead of a reply.
     */
    String parentMId = null;
    /**
     * Adapter position of the comment whose reply list receives a newly posted reply; -1 when no
     * reply target is chosen.
     */
    int nowitemId = -1;
    /**
     * Id of the nested reply being answered; 0 means the reply goes to the parent comment itself,
     * and the adapter uses toId > 0 to decide whether to look up a target nickname.
     */
    int toId = 0;
    String toUuid = "";
    /**
     * Mirror of the editor text, updated on every change and emptied by initComment.
     */
    String msg = "";
    /**
     * Page number sent with each load; 1 means the response replaces the list, while higher pages
     * append.
     */
    int page = 1;
    /**
     * Cursor sent as lastId; load-more sets it to the id of the last loaded comment, and refresh
     * puts it back to this starting value.
     */
    int lastId = 999999999;
    int activity_id;
    BasePresenter basePresenter;
    RefreshLayout refreshLayout;
    /**
     * Sent unchanged as the "fun" parameter with every load and post request.
     */
    int fun;
    private BaseRecyclerAdapter<CommentBean> mAdapter;
    private ImageView ic_comment_collect;
    private ImageView ic_comment_collected;
    private OnCommentListener onCommentListener;
    /**
     * Set when a page returns fewer than 20 comments, so the next load-more ends with the
     * no-more-data state; refresh clears it.
     */
    private boolean noMore = false;
    /**
     * Last keyboard state seen by the layout listener, so comment_up is shown again only when the
     * keyboard goes from open to closed.
     */
    private boolean mIsShowSoft;
    private ViewGroup rootLayout;
    private boolean dataLoadState = false;
    /**
     * "all" by default; "top" hides the input area, turns off refresh and load-more, and trims the
     * list to three items in refreshCommitView.
     */
    public String commitType = "all";

    public void setOnCommentListener(OnCommentListener onCommentListener) {
        this.onCommentListener = onCommentListener;
    }

    /**
     * Stores the presenter, activity id and fun, then looks up the editor, placeholder text and
     * submit button inside this layout; it attaches no listeners, so initCommitView is still
     * needed.
     */
    public void initCommentLayout(BasePresenter basePresenter, int activity_id, int fun) {
        this.basePresenter = basePresenter;
        this.activity_id = activity_id;
        this.fun = fun;
        this.commitType = commitType;

        msg_edit_text = findViewById(R.id.msg_edit_text);
        msg_edit_tv = findViewById(R.id.msg_edit_tv);
        submit = (Button) findViewById(R.id.submit);
    }

    /**
     * Takes the editor and submit button from the caller instead of looking them up, and sets
     * commitType; it neither sets basePresenter nor wires any listeners.
     */
    public void initCommentLayoutTop(int activity_id, int fun,String commitType,TextEditTextView msg_edit_text,Button submit) {
        this.activity_id = activity_id;
        this.fun = fun;
        this.commitType = commitType;

        this.msg_edit_text = msg_edit_text;
        this.submit = submit;
    }

    /**
     * Finds the views and stores the context, then calls initCommitView, which also starts the
     * first load; set commitType before calling this, because initCommitView reads it.
     */
    public void initWebCommentLayout(Context context) {
        msg_edit_tv = findViewById(R.id.msg_edit_tv);
        msg_edit_text = findViewById(R.id.msg_edit_text);
        comment_up = findViewById(R.id.comment_up);
        submit = (Button) findViewById(R.id.submit);
        this.context = context;
        initCommitView();
    }


    /**
     * Only this constructor stores context; XML-inflated instances get it from
     * initWebCommentLayout, and the adapter's image loading and the keyboard listener both need
     * it.
     */
    public CommentLayout(Context context) {
        this(context, null);
        this.context = context;
    }

    public CommentLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommentLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    /**
     * Rejects empty or whitespace-only text with a toast and sends nothing; for example "   "
     * trims to length 0. Otherwise it posts content, activity_id and fun with no parent_id.
     */
    public void commentFirst(CommentBean commentBean) {
        RequestParams params = TrStatic.getParams("/postSquareCommit");
        if (StringUtils.isEmpty(commentBean.getContent()) || commentBean.getContent().trim().length() == 0) {
            basePresenter.mView.ShowToast("评论内容不能为空");
            return;
        }

        params.addQueryStringParameter("content", commentBean.getContent());
        params.addQueryStringParameter("activity_id", activity_id + "");
        params.addQueryStringParameter("fun", fun + "");
        commentInsert(params);
    }

    /**
     * Applies the same blank-text check and additionally requires a parent mId; the request also
     * carries parent_id, toId and toUuid so the server can attach the reply to a thread.
     */
    public void commentSecont(SecontCommentBean secontCommentBean) {
        if (StringUtils.isEmpty(secontCommentBean.getContent()) || secontCommentBean.getContent().trim().length() == 0) {
            basePresenter.mView.ShowToast("评论内容不能为空");
            return;
        }
        if (secontCommentBean.getParentMId() == null) {
            basePresenter.mView.ShowToast("系统错误，请反馈给客服");
            return;
        }
        RequestParams params = TrStatic.getParams("/postSquareCommit");
        params.addQueryStringParameter("content", secontCommentBean.getContent());
        params.addQueryStringParameter("activity_id", activity_id + "");
        params.addQueryStringParameter("parent_id", secontCommentBean.getParentMId());
        params.addQueryStringParameter("toId", secontCommentBean.getToId() + "");
        params.addQueryStringParameter("toUuid", secontCommentBean.getToUuid() + "");
        params.addQueryStringParameter("fun", fun + "");
        commentInsert(params);
    }

    /**
     * Shows the loading dialog and sends the prepared GET request; the response's typeCode decides
     * whether the result is added as a reply or as a new top-level comment.
     */
    public void commentInsert(RequestParams params) {

        basePresenter.loading.show();
        x.http().get(params, new Callback.CacheCallback<String>() {
            @Override
            public boolean onCache(String result) {
                Log.d("tbtbtb", result + "错误5");
                // Returning false lets the network request go ahead instead of accepting the
                // cached text.
                return false;
            }

            @Override
            public void onSuccess(String result) {
                ResultBean resultBean = ResultUtil.getData(result, CommentBean.class);
                CommentBean commentBean = (CommentBean) resultBean.getData();
                // typeCode 2 is a reply: it is parsed again as SecontCommentBean and added to the
                // reply list at nowitemId, which must still hold the position set by the click,
                // because initComment resets it only after this step.
                if (resultBean.getTypeCode() == 2) {
                    SecontCommentBean secontCommentBean = (SecontCommentBean) ResultUtil.getData(result, SecontCommentBean.class).getData();
                    collection.get(nowitemId).getSecontList().add(secontCommentBean);
                    mAdapter.refresh(collection);
                } else if (resultBean.getTypeCode() == 1) {
                    // Index 0 puts the newly posted top-level comment at the head of the list.
                    collection.add(0, commentBean);
                    mAdapter.refresh(collection);

                }
                basePresenter.mView.ShowToast("评论成功");
                // Clears the editor and the reply target so the next submit defaults to a
                // top-level comment, then applies "top" trimming to the updated list.
                initComment();
                refreshCommitView();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.d("tbtbtb", "错误4" + ex);
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                Log.d("tbtbtb", "错误1");
            }

            @Override
            public void onFinished() {
                // Runs after success, error or cancel, so the loading dialog is always dismissed.
                basePresenter.loading.dismiss();
                Log.d("tbtbtb", "完成");
            }

            @Override
            public int hashCode() {
                Log.d("tbtbtb", "错误3");
                return super.hashCode();
            }
        });
    }

    /**
     * Wires every listener, builds the adapter and finishes by resetting the editor and loading
     * the current page; the editor, submit button, placeholder text, comment_up and context must
     * already be assigned.
     */
    public void initCommitView() {
        attachKeyboardListeners(R.id.mComment);
        no_comment = findViewById(R.id.no_comment);
        more_comment = findViewById(R.id.more_comment);
        ic_comment_collect = findViewById(R.id.ic_comment_collect);
        ic_comment_collected = findViewById(R.id.ic_comment_collected);
        // The two collect icons swap visibility so only one is shown at a time; no request is
        // sent.
        ic_comment_collected.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                ic_comment_collect.setVisibility(View.VISIBLE);
                ic_comment_collected.setVisibility(GONE);
            }
        });
        ic_comment_collect.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                ic_comment_collect.setVisibility(GONE);
                ic_comment_collected.setVisibility(VISIBLE);
            }
        });
        // Tapping the placeholder hides the comment_up bar, focuses the real editor and toggles
        // the soft keyboard open.
        msg_edit_tv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                comment_up.setVisibility(View.GONE);
                msg_edit_text.requestFocus();
                InputMethodManager inputManager = (InputMethodManager) msg_edit_text.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        });
        msg_area = findViewById(R.id.msg_area);
        // In "top" mode the input area is hidden, so posting happens through the editor and button
        // passed to initCommentLayoutTop.
        if(commitType.equals("top")){
             msg_area.setVisibility(GONE);
        }
        refreshLayout =  findViewById(R.id.refreshLayout);
        if(commitType.equals("top")){
            // With both gestures disabled in "top" mode, the refresh and load-more listener below
            // never fires, and only the first page is shown.
            refreshLayout.setEnableLoadMore(false);
            refreshLayout.setEnableRefresh(false);
            refreshLayout.setEnableOverScrollDrag(false);
        }
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(final RefreshLayout refresh) {
                // Refresh returns to page 1 with the starting cursor and clears noMore before
                // reloading.
                page = 1;
                lastId = 999999999;
                noMore = false;
                getComment();
                // Re-enables the load-more footer after an earlier finishLoadMoreWithNoMoreData.
                refresh.setNoMoreData(false);
            }

            @Override
            public void onLoadMore(final RefreshLayout refreshLayout) {
                // A zero delay still defers the work to a later pass of the main message loop.
                refreshLayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (noMore) {
                            refreshLayout.finishLoadMoreWithNoMoreData();//将不会再次触发加载更多事件
                            return;
                        }
                        // Example: after 20 comments are loaded, page becomes 2 and lastId becomes
                        // the id of the 20th comment; if the list is empty, no request is sent.
                        page++;
                        if (collection.size() > 0) {
                            lastId = collection.get(collection.size() - 1).getId();
                            getComment();
                        }

                    }
                }, 0);
            }


        });

        submit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Posting requires a logged-in user; iflogin(true) gates both branches.
                if (TrStatic.iflogin(true)) {

                    // A set parent mId other than "-1" means the click handlers chose a reply
                    // target, so a reply is built; otherwise a top-level comment is built.
                    if (!StringUtils.isEmpty(parentMId) && !"-1".equals(parentMId)) {
                        SecontCommentBean commentBean = new SecontCommentBean();
                        commentBean.setContent(msg_edit_text.getText().toString());
                        commentBean.setParentMId(parentMId);
                        commentBean.setToId(toId);
                        commentBean.setToUuid(toUuid);
                        commentSecont(commentBean);
                    } else {
                        CommentBean commentBean = new CommentBean();

                        commentBean.setContent(msg_edit_text.getText().toString());
                        commentFirst(commentBean);
                    }
                }
            }
        });

        msg_edit_text.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {

            }


            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }


            @Override
            public void afterTextChanged(Editable s) {

                // Only the length is checked, so text made only of spaces turns the button yellow,
                // yet commentFirst still rejects it.
                msg = msg_edit_text.getText().toString();

                if (msg.length() < 1) {
                    submit.setBackgroundResource(R.drawable.commit_radius_grey_button);
                } else {
                    submit.setBackgroundResource(R.drawable.commit_radius_yellow_button);
                }

            }
        });
        // When the editor reports the keyboard-hide key, the comment_up bar that was hidden while
        // typing is shown again.
        msg_edit_text.setOnKeyBoardHideListener(new TextEditTextView.OnKeyBoardHideListener() {
            @Override
            public void onKeyHide(int keyCode, KeyEvent event) {
                comment_up.setVisibility(VISIBLE);
            }
        });

        msg_edit_text.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.HONEYCOMB) {
                    } else {
                    }
                } else {
                    // Losing focus hides the keyboard and restores the comment_up bar.
                    TrStatic.hideKeyboard(v);
                    comment_up.setVisibility(VISIBLE);
                    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.HONEYCOMB) {
                    } else {

                    }
                }
            }
        });
        more_comment.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The same presenter callback also fires when the first page comes back empty.
                basePresenter.callback("更多评论");
            }
        });
        no_comment.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // A staggered grid with one vertical span lays the comments out as a single list.
        recyclerView .setLayoutManager(new StaggeredGridLayoutManager( 1, StaggeredGridLayoutManager.VERTICAL));
        // A click on a top-level comment makes it the reply target: toId 0 means the reply goes to
        // the comment itself, and nowitemId records where the posted reply will be added.
        commentListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                parentMId = collection.get(i).getmId();
                toId = 0;
                toUuid = "";
                msg_edit_text.setHint("回复" + collection.get(i).getNickname());
                nowitemId = i;
                msg_edit_text.requestFocus();
                InputMethodManager inputManager = (InputMethodManager) msg_edit_text.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);


            }


        };

        // The adapter is built with collection, and every later change to collection is followed
        // by refresh or loadMore.
        recyclerView.setAdapter(mAdapter = new BaseRecyclerAdapter<CommentBean>(collection) {
            @Override
            protected void onBindViewHolder(SmartViewHolder holder, CommentBean model, int itemPosition, int realPosition) {
                holder.text(R.id.nickname, model.getNickname());
                holder.text(R.id.content, model.getContent());
                // Image loading uses the context field, which only the one-argument constructor or
                // initWebCommentLayout sets.
                holder.setNormalImg(R.id.header, model.getAvatar(), CommentLayout.this.context);
                holder.text(R.id.time, model.getCreated_at());
                holder.text(R.id.comment_total, model.getLikes() + "");
                // itemPosition is captured at bind time and passed as the index into collection;
                // no AdapterView exists here, so null is passed.
                holder.itemView.setOnClickListener(v -> commentListener.onItemClick(null, v, itemPosition, 0));

                // islike 0 shows the like control; any other value shows the remove-like control.
                if (model.getIslike() == 0) {
                    holder.viewGroup(R.id.dellike).setVisibility(GONE);
                    holder.viewGroup(R.id.dolike).setVisibility(VISIBLE);
                } else {
                    holder.viewGroup(R.id.dellike).setVisibility(VISIBLE);
                    holder.viewGroup(R.id.dolike).setVisibility(GONE);
                }
                holder.viewGroup(R.id.more_fun).setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        TrStatic.toasty("更多");
                    }
                });
                holder.viewGroup(R.id.dellike).setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Both like controls only run the login check, which may prompt for login.
                        if (TrStatic.iflogin(true)) {

                        }
                    }
                });
                holder.viewGroup(R.id.dolike).setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (TrStatic.iflogin(true)) {

                        }
                    }
                });

                // Captured so that a click on a nested reply still targets this top-level comment
                // as the parent.
                final String t_parent_id = model.getmId();

                if (model.getSecontList().size() > 0) {

                    final CommentListTextView commentListTextView = holder.commentlistTextview(R.id.commentlist);
                    commentListTextView.setVisibility(VISIBLE);
                    final List<CommentListTextView.CommentInfo> commentInfoList = new ArrayList<>();

                    // Builds one CommentInfo per reply. For a reply with toId > 0, the target
                    // nickname comes from scanning the same list for a reply whose uuid equals
                    // toUuid; the last match wins, and no match leaves it empty. For example,
                    // reply B aimed at A's uuid shows A's nickname as the target.
                    for (int i = 0; i < model.getSecontList().size(); i++) {

                        SecontCommentBean secontCommentBean = model.getSecontList().get(i);
                        if (secontCommentBean.getToId() > 0) {//有to
                            String toUuid = secontCommentBean.getToUuid();
                            String toNickname = "";
                            for (SecontCommentBean item : model.getSecontList()) {
                                if (item.getUuid().equals(toUuid)) {
                                    toNickname = item.getNickname();
                                }

                            }
                            commentInfoList.add(new CommentListTextView.CommentInfo()
                                    .setID(secontCommentBean.getId())
                                    .setUuid(secontCommentBean.getUuid())
                                    .setComment(secontCommentBean.getContent())
                                    .setNickname(secontCommentBean.getNickname())
                                    .setTonickname(toNickname)
                                    .setToUuid(toUuid));
                        } else {
                            commentInfoList.add(new CommentListTextView.CommentInfo()
                                    .setID(secontCommentBean.getId())
                                    .setUuid(secontCommentBean.getUuid())
                                    .setComment(secontCommentBean.getContent())
                                    .setNickname(secontCommentBean.getNickname()));

                        }
                    }


                    commentListTextView.setData(commentInfoList);
                    commentListTextView.setonCommentListener(new CommentListTextView.onCommentListener() {

                        @Override
                        public void onNickNameClick(int position,
                                                    CommentListTextView.CommentInfo mInfo) {
                            Logger.d("onNickNameClick  position = [" + position + "], " +
                                    "mInfo = [" + mInfo + "]" + "\r\n");

                        }

                        @Override
                        public void onToNickNameClick(int position,
                                                      CommentListTextView.CommentInfo mInfo) {
                            Logger.d("onToNickNameClick  position = [" + position + "], " +
                                    "mInfo = [" + mInfo + "]" + "\r\n");

                        }

                        @Override
                        public void onCommentItemClick(int position,
                                                       CommentListTextView.CommentInfo mInfo) {
                            Logger.d("onCommentItemClick  position = [" + position + "], " +
                                    "mInfo = [" + mInfo + "]" + "\r\n");

                            // Replying inside a thread keeps the top-level comment as parent and
                            // aims at the clicked reply through its id and uuid.
                            parentMId = t_parent_id;
                            toId = mInfo.getID();
                            nowitemId = itemPosition;
                            toUuid = mInfo.getUuid();
                            msg_edit_text.setHint("回复" + mInfo.getNickname());
                            msg_edit_text.requestFocus();
                            InputMethodManager inputManager = (InputMethodManager) msg_edit_text.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                            inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

                        }


                        @Override
                        public void onOtherClick(View v) {
                            Logger.d("onOtherClick" + "\r\n");

                        }

                    });
                } else {
                    // Holders are recycled, so the reply view is hidden explicitly when this
                    // comment has no replies.
                    holder.commentlistTextview(R.id.commentlist).setVisibility(GONE);
                }
            }

            @Override
            protected int getMyItemViewType(CommentBean model) {
                // Every row uses the same layout, so there is one view type.
                return R.layout.comment_item;
            }

        });


        // Resets the editor and reply target, then loads with the current page and lastId values.
        initComment();
        getComment();
    }

    /**
     * Detects the soft keyboard by comparing the root view's height with the visible window frame.
     * Example: root 2340, visible frame 1400, difference 940; with a 130 nav bar and an 80 status
     * bar the threshold is 310, so the keyboard counts as open. A new listener object is built on
     * every call, but only the first one is registered.
     */
    protected void attachKeyboardListeners(int id)
    {
        keyboardLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() { //layout listener for getting the size of the view
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                rootLayout.getWindowVisibleDisplayFrame(r);

                Point mPoint = SystemUtils.getNavigationBarSize(context);

                int statusBarHeight = SystemUtils.getStatusBarHeight(context); //status bar height

                if ((rootLayout.getRootView().getHeight() - (r.bottom - r.top)) > mPoint.y + 100 + statusBarHeight) {
                    // 如果高度差超过已知的虚拟键盘高度，则可以判定输入法被打开了
                    comment_up.setVisibility(GONE);
                    mIsShowSoft = true;
                } else if (mIsShowSoft){
                    comment_up.setVisibility(VISIBLE);
                    mIsShowSoft = false;

                }
            }
        };
        if (keyboardListenersAttached) {
            return;
        }
        // The id is looked up inside this layout, so the watched root must be a descendant of it.
        rootLayout = (ViewGroup) findViewById(id);
        rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(keyboardLayoutListener); //layout listener for getting the size of the view
        keyboardListenersAttached = true;
    }

    private ViewTreeObserver.OnGlobalLayoutListener keyboardLayoutListener;
    private boolean keyboardListenersAttached = false;


    /**
     * Clears the reply target and the editor; emptying the text also triggers afterTextChanged,
     * which turns the submit button grey.
     */
    public void initComment() {
        parentMId = null;
        toId = 0;
        nowitemId = -1;
        toUuid = "";
        msg = "";
        msg_edit_text.setText("");
        msg_edit_text.setHint("一起聊聊呗");
    }

    /**
     * Requests one page of comments using page, lastId, the activity id (sent as "id") and fun;
     * the URL is built with the TrStatic.API prefix.
     */
    public void getComment() {

        RequestParams params = TrStatic.getParams(TrStatic.API + "/commentList");
        params.addQueryStringParameter("page", page + "");
        params.addQueryStringParameter("lastId", lastId + "");

        params.addQueryStringParameter("id", activity_id + "");
        params.addQueryStringParameter("fun", fun + "");

        x.http().get(params, new Callback.CacheCallback<String>() {
            @Override
            public boolean onCache(String result) {
                return false;
            }

            @Override
            public void onSuccess(String result) {
                List<CommentBean> newList = ResultUtil.getDataList(result, CommentBean.class).getDataList();

                // A short page marks the end; for example 13 items sets noMore, so the next
                // load-more shows no more data.
                if (newList.size() < 20) {
                    noMore = true;
                }
                // Page 1 replaces the whole list; an empty first page also asks the presenter to
                // handle "更多评论".
                if (page == 1) {
                    collection.clear();
                    collection.addAll(newList);
                    mAdapter.refresh(collection);
                    if (newList.size() == 0) {
                        basePresenter.callback("更多评论");
                    }
                } else {
                    // Later pages are appended both to collection and, through loadMore, to the
                    // adapter.
                    collection.addAll(newList);
                    mAdapter.loadMore(newList);
                }
                // In "top" mode this trims the freshly loaded list back to three items.
                refreshCommitView();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {
                // Both indicators are finished whatever the outcome, so neither spinner keeps
                // running after a failed load.
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
            }

            @Override
            public int hashCode() {
                return super.hashCode();
            }
        });
    }
    /**
     * Called after each load and each successful post; it has no effect unless commitType is
     * "top".
     */
    public void refreshCommitView(){
        if(commitType.equals("top")){
            // In "top" mode, when there are more than three items, items from index 3 on are removed
            // and the "more comments" entry is shown. For example, five items become three.
            // no_comment is only ever shown here, never hidden.
            if(collection.size()>3){
                while(collection.size()>3){
                    collection.remove(3);
                }
                mAdapter.refresh(collection);
                more_comment.setVisibility(VISIBLE);
            }
            if(collection.size()==0){
                no_comment.setVisibility(VISIBLE);
            }
        }
    }


    /**
     * One-method callback that passes a string message; setOnCommentListener stores it.
     */
    public interface OnCommentListener {
        void callback(String msg);
    }

}
