/*
 * Base fragment whose subclasses build their view in the onCreateView(Bundle) hook by calling
 * setContentView; the final framework onCreateView then returns that view. The fragment can
 * optionally register with EventBus. Events arrive through onEvent and are passed to the
 * overridable doEvent. The find helpers search only the stored content view.
 */
package com.example.threelibrary;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.allen.library.SuperTextView;
import com.example.threelibrary.util.EventUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

abstract class BaseFragment extends Fragment {
    private Context context;

    private View contentView;
    private ViewGroup container;
    protected LayoutInflater inflater;
    /**
     * Must be set true before onCreateView runs, for example in initConfig, so that register and
     * unregister both happen.
     */
    public boolean hasEvenBus = false;

    /*通过@Subscribe注解，默认ThreadMode是POSTING*/
    @Subscribe
    public void onEvent(EventUtil eventBean) {
        doEvent(eventBean);
    }

    public void doEvent(EventUtil eventBean) {

    }




    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // initConfig runs before the context is captured, and getActivity() must be non-null at
        // this point.
        initConfig();

        context =  getActivity().getApplicationContext();

    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        this.container = container;
        // Subclass hook that is expected to call setContentView. If it does not, the default
        // Fragment view is returned.
        onCreateView(savedInstanceState);
        if(hasEvenBus){
            EventBus.getDefault().register(this);
        }
        if (contentView == null) {
            return super.onCreateView(inflater, container, savedInstanceState);
        } else {
            return contentView;
        }
    }

    protected void onCreateView(Bundle savedInstanceState) {

    }

    public void initConfig(){}

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Because these are cleared, the find methods return null after the view is destroyed.
        contentView = null;
        container = null;
        inflater = null;
        if(hasEvenBus){
            EventBus.getDefault().unregister(this);//反注册EventBus
        }
    }

    public Context getApplicationContext() {
        return context;
    }

    public void setContentView(final int layoutResID) {
        // Inflates against the container without attaching to it. The cast requires the layout
        // root to be a ViewGroup.
        setContentView((ViewGroup) inflater.inflate(layoutResID, container, false));
    }

    public void setContentView(View view) {
        this.contentView = view;
    }

    public View getContentView() {
        return this.contentView;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findViewById(int id) {
        if (contentView != null) {
            return (T) contentView.findViewById(id);
        }
        return null;
    }
    public SuperTextView findSuperTextView(int id) {
        if (contentView != null) {
            return contentView.findViewById(id);
        }
        return null;
    }

    public TextView findTextView(int id) {
        if (contentView != null) {
            return contentView.findViewById(id);
        }
        return null;
    }
    public ImageView findImageView(int id) {
        return findViewById(id);
    }

    public View findView(int id) {
        if (contentView != null) {
            return contentView.findViewById(id);
        }
        return null;
    }
}
