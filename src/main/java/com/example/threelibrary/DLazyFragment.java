/*
 * Defers a fragment's real view setup until the fragment is first visible, and shows an optional
 * preview layout inside a FrameLayout placeholder until then. onCreateView, setUserVisibleHint and
 * onDestroyView share the isInit flag, so onCreateViewLazy runs once per created view and
 * onDestroyViewLazy runs only after it has. The final lifecycle methods forward to the *Lazy hooks
 * only once init has happened, and isStart keeps the start and stop hooks paired. The arguments
 * also supply query ids, which the request-parameter, event-posting and admin-check helpers use.
 */
package com.example.threelibrary;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.widget.Toolbar;

import com.example.threelibrary.model.CunBean;
import com.example.threelibrary.util.EventUtil;
import com.example.threelibrary.util.StringUtils;
import com.example.threelibrary.util.TrStatic;
import com.lxj.xpopup.impl.LoadingPopupView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.xutils.http.RequestParams;

public class DLazyFragment extends BaseFragment {

    //flag for toLazyLoad
    public static final String INTENT_BOOLEAN_LAZYLOAD = "intent_boolean_lazyLoad";
    /**
     * Set from getContext() in onCreateView, so it is null before the view is created.
     */
    public Context thisActivity;
    public Toolbar toolbar;
    /**
     * The fragment's arguments, read once in onCreateView, and null when no arguments were set.
     */
    public Bundle paramBundle; // 父容器 向下传值
    /**
     * Kept so that a late lazy init from setUserVisibleHint gets the same bundle that onCreateView
     * received.
     */
    private Bundle savedInstanceState;
    private boolean isInit = false;
    /**
     * True unless the arguments say otherwise; when false, onCreateView builds the real view at
     * once.
     */
    private boolean isLazyLoad = true;
    /**
     * Subclasses set this before onCreateViewLazy runs to have the base hooks register and
     * unregister with the default EventBus.
     */
    public boolean hasEvenBus = false;
    /**
     * The placeholder that holds the preview and later the real content; it is only built on the
     * deferred lazy path.
     */
    private FrameLayout contentLayout;
    public LoadingPopupView loading;

    public String queryCunId;
    public String queryUuid;

    public int fun = 0;

    //define Fragment visible state:
    private static final int VISIBLE_STATE_NOTSET = -1;
    private static final int VISIBLE_STATE_GONE = 0;
    private static final int VISIBLE_STATE_VISIABLE = 1;
    /**
     * Tri-state: NOTSET until setUserVisibleHint is first called, so onCreateView falls back to
     * getUserVisibleHint() only in that case.
     */
    private int isVisibleToUserState = VISIBLE_STATE_NOTSET;

    //call when this fragment is start or stop.
    private boolean isStart = false;

    @Override
    @Deprecated
    public void onCreateView(Bundle savedInstanceState) {
        super.onCreateView(savedInstanceState);
        thisActivity = getContext();
        // The cast requires the host context to be a DActivity; any other host throws
        // ClassCastException here.
        loading = TrStatic.getLoading((DActivity) getContext());
        this.savedInstanceState = savedInstanceState;

        //get Extra:
        paramBundle = this.getArguments();
        if (paramBundle != null) {
            // The current value is the default, so a bundle without the flag keeps lazy loading
            // on.
            isLazyLoad = paramBundle.getBoolean(INTENT_BOOLEAN_LAZYLOAD, isLazyLoad);

            queryCunId = paramBundle.getString("queryCunId");
            queryUuid = paramBundle.getString("queryUuid");
            // getInt returns 0 when "fun" is absent, which matches the field's default.
            fun = paramBundle.getInt("fun");
        }

        //get Visibility:
        boolean isVisibleToUser;
        // A hint set before the view existed wins over the current getUserVisibleHint() result.
        if (isVisibleToUserState == VISIBLE_STATE_NOTSET) {
            isVisibleToUser = getUserVisibleHint();
        } else {
            isVisibleToUser = (isVisibleToUserState == VISIBLE_STATE_VISIABLE);
        }
        if (isLazyLoad) {
            // Visible at creation: the real view is built right away, so no placeholder is made.
            if (isVisibleToUser && !isInit) {
                isInit = true;
                onCreateViewLazy(savedInstanceState);
            } else {
                // Falls back to an application-context inflater when the base class has not
                // supplied one.
                LayoutInflater mInflater = inflater == null ? LayoutInflater.from(getApplicationContext()) : inflater;
                contentLayout = new FrameLayout(mInflater.getContext());
                View preView = getPreviewLayout(mInflater, contentLayout);
                if (preView != null) {
                    contentLayout.addView(preView);
                }
                contentLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                // Calls the super method on purpose, because the overrides below would try to swap
                // the children of the not-yet-attached placeholder.
                super.setContentView(contentLayout);
            }
        } else {
            isInit = true;
            onCreateViewLazy(savedInstanceState);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        isVisibleToUserState = isVisibleToUser ? VISIBLE_STATE_VISIABLE : VISIBLE_STATE_GONE;
        // The check on getContentView() means the placeholder from onCreateView must already
        // exist; a hint that arrives before onCreateView is only recorded and is handled there.
        if (isVisibleToUser && !isInit && getContentView() != null) {
            isInit = true;
            onCreateViewLazy(savedInstanceState);
            // onResume already ran while isInit was false and skipped onResumeLazy, so it is
            // replayed here.
            onResumeLazy();
        }
        if (isInit && getContentView() != null) {
            if (isVisibleToUser) {
                isStart = true;
                onFragmentStartLazy();
            } else {
                isStart = false;
                onFragmentStopLazy();
            }
        }
    }

    @Override
    @Deprecated
    public final void onStart() {
        super.onStart();
        // Gated on the visibility hint, so a hidden page in a pager gets its start hook from
        // setUserVisibleHint and not from onStart.
        if (isInit && !isStart && getUserVisibleHint()) {
            isStart = true;
            onFragmentStartLazy();
        }
    }

    @Override
    @Deprecated
    public final void onStop() {
        super.onStop();
        // Stops only if a start was delivered and the page is visible, which mirrors onStart.
        if (isInit && isStart && getUserVisibleHint()) {
            isStart = false;
            onFragmentStopLazy();
        }
    }

    /** lazy view init. */
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        if (hasEvenBus) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Returning null leaves the placeholder empty until the real view replaces it.
     */
    protected View getPreviewLayout(LayoutInflater inflater, ViewGroup parent) {
        return null;
    }

    /** lazy view destroy. */
    protected void onDestroyViewLazy() {
        if (hasEvenBus) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void setContentView(int layoutId) {
        //如果已经添加view，则清除所有view
        if (isLazyLoad && getContentView() != null && getContentView().getParent() != null) {
            contentLayout.removeAllViews();
            View view = inflater.inflate(layoutId, contentLayout, false);
            contentLayout.addView(view);
        } else {
            super.setContentView(layoutId);
        }
    }

    @Override
    public void setContentView(View view) {
        //如果已经添加view，则清除所有view
        if (isLazyLoad && getContentView() != null && getContentView().getParent() != null) {
            contentLayout.removeAllViews();
            contentLayout.addView(view);
        } else {
            super.setContentView(view);
        }
        // Any view with id toolbar in the new content gets a navigation click that finishes the
        // host activity.
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    getActivity().finish();
                }
            });
        }

    }

    /** fragment statr lazy. */
    protected void onFragmentStartLazy() {
    }

    /** fragment stop lazy. */
    protected void onFragmentStopLazy() {
    }

    @Override
    @Deprecated
    public final void onResume() {
        super.onResume();
        // Before lazy init, resume and pause do not reach the hooks at all.
        if (isInit) {
            onResumeLazy();
        }
    }

    /** on resume. */
    protected void onResumeLazy() {

    }

    @Override
    @Deprecated
    public final void onPause() {
        super.onPause();
        if (isInit) {
            onPauseLazy();
        }
    }

    /** on pause. */
    protected void onPauseLazy() {

    }

    @Override
    @Deprecated
    public final void onDestroyView() {
        super.onDestroyView();
        if (isInit) {
            onDestroyViewLazy();
        }
        // Reset so that a recreated view runs the lazy init again.
        isInit = false;
    }

    //eventbus 设置
    @Subscribe()
    @Override
    public void onEvent(EventUtil eventUtil) {
        doEvent(eventUtil);
    }

    /**
     * Empty default; subclasses override it to react to events posted by sendEvent or other code.
     */
    @Override
    public void doEvent(EventUtil eventUtil) {
    }

    public void sendEvent(int type) {
        EventBus.getDefault().post(new EventUtil().setTypeCode(type));
    }

    public void sendEvent(int type, Object object) {
        EventBus.getDefault().post(new EventUtil().setTypeCode(type).setData(object));
    }

    public RequestParams getDParams(String uri) {
        // Every request built here carries fun, queryCunId and queryUuid from the arguments, e.g.
        // fun 0 when the argument was absent.
        RequestParams params = TrStatic.getParams(uri);
        params.addQueryStringParameter("fun", fun + "");
        params.addQueryStringParameter("queryCunId", queryCunId);
        params.addQueryStringParameter("queryUuid", queryUuid);
        return params;
    }

    public Boolean isCunAdmin() {
        // Shows a toast and returns false when no cun id was passed.
        if (StringUtils.isEmpty(queryCunId)) {
            TrStatic.Dtoast("queryId 为 空");
            return false;
        } else {
            for (CunBean x : TrStatic.getCunList()) {
                // Compares string forms, so queryCunId "12" matches a bean whose getCunId() is 12;
                // the first match returns true.
                if (queryCunId.equals(x.getCunId() + "")) {
                    return true;
                }
            }
            return false;
        }
    }

    public Boolean isAdmin() {
        if (StringUtils.isEmpty(queryUuid)) {
            TrStatic.Dtoast("queryUuid 为 空");
            return false;
        } else {
            boolean isAdmin = false;
            // True only when the stored uuid is not "-1", queryCunId is not "-1", and queryUuid
            // equals the stored uuid.
            if (!"-1".equals(TrStatic.getUuid()) && !"-1".equals(queryCunId)) {
                if (queryUuid.equals(TrStatic.getUuid())) {
                    isAdmin = true;
                }
            } else {
                isAdmin = false;
            }

            return isAdmin;
        }
    }
}
