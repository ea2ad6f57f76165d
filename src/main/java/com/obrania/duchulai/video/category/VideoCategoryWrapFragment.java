/*
 * Sets up, when the view is first needed, a tab strip joined to a ViewPager with three fixed tabs:
 * 经典 with id 1, 小视频 with the host activity's CategoryId, and 最新 with id 2. MyAdapter keeps the
 * same list instance as the fragment, so filling dataList and calling notifyDataSetChanged is what
 * makes the tabs appear. Each page fragment receives CategoryId and category arguments taken from
 * the bean at its position. An EventBus subscriber switches tabs when a message such as
 * "VideoItem_1" arrives. Registration is tied to lazy view creation and lazy view destruction.
 */
package com.obrania.duchulai.video.category;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.obrania.duchulai.R;
import com.obrania.duchulai.bean.VideoCategoryBean;
import com.example.threelibrary.util.DisplayUtil;
import com.example.threelibrary.util.EventUtil;
import com.example.threelibrary.util.TrStatic;
import com.example.threelibrary.videoList.VideoVideoAdItemFragment;
import com.shizhefei.fragment.LazyFragment;
import com.shizhefei.view.indicator.Indicator;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.shizhefei.view.indicator.slidebar.ColorBar;
import com.shizhefei.view.indicator.transition.OnTransitionTextListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class VideoCategoryWrapFragment extends LazyFragment {

    public static final String INTENT_INT_INDEX = "intent_int_index";
    public static final String INTENT_STRING_TABNAME = "intent_String_tabname";

    /**
     * Order matters: the position of each bean is both its tab position and the key
     * getFragmentForPage uses to choose the page class.
     */
    List<VideoCategoryBean> dataList = new ArrayList<VideoCategoryBean>();
    public IndicatorViewPager indicatorViewPager;
    private LayoutInflater inflate;
    private String tabName;
    private int index;
    MyAdapter myAdapter;

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.fragment_videocategory_wrap);
        getResources();
        EventBus.getDefault().register(this);

        ViewPager viewPager = (ViewPager) findViewById(R.id.fragment_tabmain_viewPager);
        Indicator indicator = (Indicator) findViewById(R.id.fragment_tabmain_indicator);
        // Colors and text sizes the indicator moves between as a tab becomes selected or
        // unselected; the scroll bar below uses the same blue with a thickness of 4.
        indicator.setOnTransitionListener(new OnTransitionTextListener().setColor(0xFF2196F3, 0xFF888888).setSize(15.599999f, 12));
        indicator.setScrollBar(new ColorBar(getContext(), 0xFF2196F3, 4));
        // With only three pages, a limit of 4 keeps every page alive once it is created, so
        // switching tabs never rebuilds a page.
        viewPager.setOffscreenPageLimit(4);
        indicatorViewPager = new IndicatorViewPager(indicator, viewPager);
        inflate = LayoutInflater.from(getApplicationContext());
        // The adapter starts on the still-empty list; the three tabs appear only after the adds
        // and the notify below.
        myAdapter = new MyAdapter(getChildFragmentManager(), dataList);
        indicatorViewPager.setAdapter(myAdapter);
        // 注意这里的viewpager和indicator都在布局文件里面

        VideoCategoryBean videoCategoryBean = new VideoCategoryBean();
        videoCategoryBean.setName("经典");
        videoCategoryBean.setId(1);
        dataList.add(videoCategoryBean);

        // The id here comes from the host activity, so the host must be a VideoCategoryActivity
        // whose CategoryId parses as an int.
        VideoCategoryBean xiasw = new VideoCategoryBean();
        xiasw.setName("小视频");
        //TODO 这里的id不是真实的id 而是分类的id
        xiasw.setId(Integer.parseInt(((VideoCategoryActivity) getActivity()).CategoryId));
        dataList.add(xiasw);

        VideoCategoryBean videoCategoryBeanNew = new VideoCategoryBean();
        videoCategoryBeanNew.setName("最新");
        videoCategoryBeanNew.setId(2);
        dataList.add(videoCategoryBeanNew);

        // A single notify after all three adds tells the indicator and pager that the count is now
        // 3.
        myAdapter.notifyDataSetChanged();


    }

    @Subscribe
    public void onEvent(EventUtil data) {
        String code = data.getMsg();
        // The message is split on "_" and the second piece is the tab index, e.g. "VideoItem_1"
        // selects tab 1 (小视频) with no animation; VideoItemFragment posts exactly that message when
        // a page is empty.
        if (code.indexOf("VideoItem") > -1) {
            String[] dds = code.split("_");
            int index = Integer.parseInt(dds[1]);
            indicatorViewPager.setCurrentItem(index, false);
        }
    }

    @Override
    protected void onResumeLazy() {
        super.onResumeLazy();
        Log.d("cccc", "Fragment所在的Activity onResume, onResumeLazy " + this);
    }

    @Override
    protected void onFragmentStartLazy() {
        super.onFragmentStartLazy();
        Log.d("cccc", "Fragment 显示 " + this);
    }

    @Override
    protected void onFragmentStopLazy() {
        super.onFragmentStopLazy();
        Log.d("cccc", "Fragment 掩藏 " + this);
    }

    @Override
    protected void onPauseLazy() {
        super.onPauseLazy();
        Log.d("cccc", "Fragment所在的Activity onPause, onPauseLazy " + this);
    }

    @Override
    protected void onDestroyViewLazy() {
        super.onDestroyViewLazy();
        Log.d("cccc", "Fragment View将被销毁 " + this);
        // Matches the register call in onCreateViewLazy, so events stop arriving once the view is
        // gone.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d("cccc", "Fragment 所在的Activity onDestroy " + this);
    }

    private class MyAdapter extends IndicatorViewPager.IndicatorFragmentPagerAdapter {

        /**
         * Replaced in the constructor by the outer list, so later adds to the fragment's dataList
         * are visible here.
         */
        List<VideoCategoryBean> dataList = new ArrayList<>();

        public MyAdapter(FragmentManager fragmentManager, List<VideoCategoryBean> data) {
            super(fragmentManager);
            dataList = data;
        }

        @Override
        public int getCount() {
            return dataList.size();
        }

        @Override
        public View getViewForTab(int position, View convertView, ViewGroup container) {
            if (convertView == null) {
                // A new tab view is inflated only when there is none to reuse; the tab_top root
                // must be a TextView because of the cast below.
                convertView = inflate.inflate(R.layout.tab_top, container, false);
            }
            TextView textView = (TextView) convertView;
            textView.setText(dataList.get(position).getName());
            // Tab width is the text width scaled by 1.3 plus 8 dp in pixels, e.g. text 60 px wide
            // gives 78 px plus that padding.
            textView.setWidth((int) (TrStatic.getTextWidth(textView) * 1.3f) + DisplayUtil.dipToPix(getApplicationContext(), 8));
            return convertView;
        }

        @Override
        public Fragment getFragmentForPage(int position) {
            Fragment fragment = null;
            // Position 0 gets VideoItemFragment, 1 gets VideoVideoAdItemFragment and 2 gets
            // VideoItemHengFragment; getCount is 3, so these three cases cover every page.
            if (position == 0) {
                fragment = new VideoItemFragment();
            }
            if (position == 2) {
                fragment = new VideoItemHengFragment();
            }
            if (position == 1) {
                fragment = new VideoVideoAdItemFragment();
            }
            Bundle fragBundle = new Bundle();
            fragBundle.putInt("CategoryId", dataList.get(position).getId());
            // Page 1 uses the activity's category name; the others use their tab name, which
            // VideoItemFragment compares with "经典" to pick its request path.
            if(position==1) fragBundle.putString("category", ((VideoCategoryActivity) getActivity()).name);
            else fragBundle.putString("category", dataList.get(position).getName());
            //豪看部分
            fragBundle.putInt("remenType", 1002);
            // remenType and haokanAdId are put into every page's bundle with the same values.
            fragBundle.putString("haokanAdId", "945045370");
            fragment.setArguments(fragBundle);
            return fragment;
        }

        @Override
        public int getItemPosition(Object object) {
            // Existing pages are never repositioned or rebuilt on notifyDataSetChanged; only the
            // page count can change.
            return PagerAdapter.POSITION_UNCHANGED;
        }
    }
}
