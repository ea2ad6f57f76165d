/*
 * Lazily built tabbed container whose tabs are video categories loaded from the getVideoCategory
 * endpoint into dataList, which the pager adapter reads directly. A category with remenType 1001
 * gets a VideoAdItemFragment page and any other category a VideoVideoAdItemFragment page; both
 * receive the category id, name, type and ad id as arguments. While its view exists the fragment
 * listens on the default EventBus and switches tabs when a currentpostion_N message arrives. The
 * remaining lifecycle callbacks only log.
 */
package com.example.threelibrary.videoList;

import android.graphics.Color;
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

import com.example.threelibrary.R;
import com.example.threelibrary.model.MenuCategory;
import com.example.threelibrary.util.DisplayUtil;
import com.example.threelibrary.util.EventUtil;
import com.example.threelibrary.util.ResultUtil;
import com.example.threelibrary.util.TrStatic;
import com.orhanobut.logger.Logger;
import com.shizhefei.fragment.LazyFragment;
import com.shizhefei.view.indicator.Indicator;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.shizhefei.view.indicator.slidebar.ColorBar;
import com.shizhefei.view.indicator.transition.OnTransitionTextListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

public class VideoCategoryWrapFragment extends LazyFragment {

    public static final String INTENT_STRING_TABNAME = "intent_String_tabname";
    public static final String INTENT_INT_INDEX = "intent_int_index";
    private LayoutInflater inflate;
    private String tabName;
    private int index;
    public IndicatorViewPager indicatorViewPager;
    MyAdapter myAdapter;
    /**
     * Shared by reference with MyAdapter, so filling this list and calling notifyDataSetChanged
     * creates the tabs.
     */
    List<MenuCategory> dataList = new ArrayList<>();

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.fragment_video_item_category_wrap);
        getResources();
        // Registered here and unregistered in onDestroyViewLazy, so events are received only while
        // the lazy view exists.
        EventBus.getDefault().register(this);
        final ViewPager viewPager = (ViewPager) findViewById(R.id.fragment_tabmain_viewPager);
        Indicator indicator = (Indicator) findViewById(R.id.fragment_tabmain_indicator);

        // The selected tab text is blue at size 15.6 and the other tabs are gray at size 12.
        indicator.setOnTransitionListener(new OnTransitionTextListener().setColor(0xFF2196F3, Color.GRAY)
                .setSize(15.599999f, 12f));
        // The scroll bar under the tabs uses the same blue at a thickness of 4.
        indicator.setScrollBar(new ColorBar(getContext(), 0xFF2196F3, 4));


        // ViewPager keeps up to four pages on each side of the current one alive instead of
        // recreating them.
        viewPager.setOffscreenPageLimit(4);
        indicatorViewPager = new IndicatorViewPager(indicator, viewPager);

        // This inflater builds every tab view in MyAdapter.getViewForTab.
        inflate = LayoutInflater.from(getApplicationContext());

        // The adapter starts with an empty list, so no tabs exist until categories arrive.
        myAdapter = new MyAdapter(getChildFragmentManager(), dataList);
        indicatorViewPager.setAdapter(myAdapter);
        RequestParams params = TrStatic.getParams(TrStatic.API + "/getVideoCategory");
        TrStatic.getWebData(params, new TrStatic.XCallBack() {

            @Override
            public void onSuccess(String result, int type) {
                // Only the first non-empty delivery is applied, and any later delivery is ignored
                // so the tabs are built once. If the first delivery holds zero categories, a later
                // one can still fill the list.
                if (dataList != null && dataList.size() > 0) return;
                List<MenuCategory> items = ResultUtil.getDataList(result, MenuCategory.class).getDataList();
                dataList.clear();
                dataList.addAll(items);
                myAdapter.notifyDataSetChanged();
                Logger.d("成功");
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                Logger.d("成功");
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {
            }

            @Override
            public void onFinished() {
            }
        });
        Log.d("cccc", "Fragment 将要创建View " + this);
    }

    /**
     * The message must contain "currentpostion", and its second underscore-separated piece is the
     * tab index. For example, "currentpostion_2" selects tab 2 without animation. A message with
     * no second piece, or with a non-numeric one, throws from split indexing or parseInt.
     */
    @Subscribe
    public void onEvent(EventUtil util) {
        String msg = util.getMsg();
        if (msg.indexOf("currentpostion") > -1) {
            String[] strings = msg.split("_");
            int currentpostion = Integer.parseInt(strings[1]);
            indicatorViewPager.setCurrentItem(currentpostion, false);
        }
    }


    /**
     * The pager adapter builds tabs and pages from the outer dataList, which the constructor puts
     * in place of its own initial list.
     */
    private class MyAdapter extends IndicatorViewPager.IndicatorFragmentPagerAdapter {

        List<MenuCategory> dataList = new ArrayList<MenuCategory>();

        public MyAdapter(FragmentManager fragmentManager, List<MenuCategory> dataList) {
            super(fragmentManager);
            this.dataList = dataList;
        }

        @Override
        public int getCount() {
            // Zero until the categories have loaded, so the pager shows no pages before then.
            return dataList.size();
        }

        @Override
        public View getViewForTab(int position, View convertView, ViewGroup container) {
            // A recycled tab view is reused; otherwise tab_top is inflated. Its root is cast to
            // TextView.
            if (convertView == null) {
                convertView = inflate.inflate(R.layout.tab_top, container, false);
            }
            TextView textView = (TextView) convertView;
            textView.setText(dataList.get(position).getName());
            // The tab width is the text width times 1.3 plus DisplayUtil.dipToPix of 8. For
            // example, a text width of 100 gives 130 plus that padding.
            textView.setWidth((int) (TrStatic.getTextWidth(textView) * 1.3f) +
                    DisplayUtil.dipToPix(getApplicationContext(), 8));
            return convertView;
        }

        @Override
        public Fragment getFragmentForPage(int position) {
            Fragment fragment = null;
            // Categories of type 1001 get the ad list page. Both branches pass the same argument
            // keys, because the literal tab-name key equals
            // VideoAdItemFragment.INTENT_STRING_TABNAME.
            if (dataList.get(position).getRemenType() == 1001) {
                fragment = new VideoAdItemFragment();
                Bundle bundle = new Bundle();
                bundle.putString(VideoAdItemFragment.INTENT_STRING_TABNAME, tabName);
                bundle.putInt("CategoryId", dataList.get(position).getId());
                bundle.putString("category", dataList.get(position).getName());
                bundle.putInt("remenType", dataList.get(position).getRemenType());
                bundle.putString("haokanAdId", dataList.get(position).getHaokanAdId());
                fragment.setArguments(bundle);
            } else {
                fragment = new VideoVideoAdItemFragment();
                Bundle bundle = new Bundle();
                bundle.putString("intent_String_tabName", tabName);
                bundle.putInt("CategoryId", dataList.get(position).getId());
                bundle.putString("category", dataList.get(position).getName());
                bundle.putInt("remenType", dataList.get(position).getRemenType());
                bundle.putString("haokanAdId", dataList.get(position).getHaokanAdId());
                fragment.setArguments(bundle);
            }
            return fragment;
        }


        @Override
        public int getItemPosition(Object object) {
            // POSITION_UNCHANGED tells ViewPager that existing pages never move or disappear, so
            // notifyDataSetChanged keeps their fragments and only adds new ones.
            return PagerAdapter.POSITION_UNCHANGED;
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
        // Matches the registration in onCreateViewLazy, so no events reach this fragment after its
        // view is gone.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d("cccc", "Fragment 所在的Activity onDestroy " + this);
    }

}
