package com.shizhefei.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

/**
 * A Fragment whose view is built by onCreateViewLazy (called from onCreateView) through
 * setContentView. The *Lazy hooks follow the fragment's own lifecycle callbacks.
 */
public class LazyFragment extends Fragment {
    protected LayoutInflater inflater;
    private ViewGroup container;
    private View contentView;
    private Context applicationContext;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        applicationContext = context.getApplicationContext();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        this.container = container;
        contentView = null;
        // Builds the content at once, visible or not; the shizhefei LazyFragment can put this off
        // until the fragment is first shown, with getPreviewLayout standing in meanwhile.
        onCreateViewLazy(savedInstanceState);
        if (contentView == null) {
            View preview = getPreviewLayout(inflater, container);
            contentView = preview != null ? preview : new FrameLayout(inflater.getContext());
        }
        return contentView;
    }

    protected void onCreateViewLazy(Bundle savedInstanceState) { }

    /** Placeholder shown when onCreateViewLazy set no content. */
    protected View getPreviewLayout(LayoutInflater inflater, ViewGroup container) {
        return null;
    }

    public void setContentView(int layoutResID) {
        LayoutInflater li = inflater != null ? inflater : LayoutInflater.from(getContext());
        setContentView(li.inflate(layoutResID, container, false));
    }

    public void setContentView(View view) {
        this.contentView = view;
    }

    public View getContentView() {
        return contentView;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findViewById(int id) {
        return contentView == null ? null : (T) contentView.findViewById(id);
    }

    public Context getApplicationContext() {
        return applicationContext;
    }

    @Override
    public void onStart() {
        super.onStart();
        onFragmentStartLazy();
    }

    @Override
    public void onResume() {
        super.onResume();
        onResumeLazy();
    }

    @Override
    public void onPause() {
        super.onPause();
        onPauseLazy();
    }

    @Override
    public void onStop() {
        super.onStop();
        onFragmentStopLazy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        onDestroyViewLazy();
        contentView = null;
        container = null;
    }

    protected void onFragmentStartLazy() { }
    protected void onResumeLazy() { }
    protected void onPauseLazy() { }
    protected void onFragmentStopLazy() { }
    protected void onDestroyViewLazy() { }
}
