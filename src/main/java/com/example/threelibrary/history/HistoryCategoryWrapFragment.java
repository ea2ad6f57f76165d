/*
 * Builds a tabbed browsing-history screen: when the lazy view is created it links an indicator
 * strip to a ViewPager, gives the pager an adapter that reads this fragment's category list, and
 * requests the history categories from the server. The reply fills that list in place and notifies
 * the adapter, producing one tab and one SquareHistoryFragment page per MenuCategory. The fragment
 * listens on the default EventBus only between view creation and view destruction, and an
 * EventUtil message containing "currentpostion" switches the pager to the page named in it.
 */
package com.example.threelibrary.history;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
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

public class HistoryCategoryWrapFragment extends LazyFragment {

    public IndicatorViewPager indicatorViewPager;
    private LayoutInflater inflate;
    public static final String INTENT_INT_INDEX = "intent_int_index";
    public static final String INTENT_STRING_TABNAME = "intent_String_tabname";
    private int index;
    private String tabName;
    /**
     * MyAdapter holds this same list object, so updates must mutate it rather than assign a new
     * list, otherwise the tabs would not see the data.
     */
    List<MenuCategory> dataList = new ArrayList<>();
    MyAdapter myAdapter;

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.fragment_video_item_category_wrap);
        TextView title = (TextView) findViewById(R.id.title);
        title.setText("浏览记录");

        getResources();
        // Unregistered in onDestroyViewLazy; keeping the pair intact matters because a second
        // register of the same subscriber is rejected by EventBus and a stale one would still
        // receive events with no view.
        EventBus.getDefault().register(this);

        ViewPager viewPager = (ViewPager) findViewById(R.id.fragment_tabmain_viewPager);
        Indicator indicator = (Indicator) findViewById(R.id.fragment_tabmain_indicator);

//         设置滚动监听
        OnTransitionTextListener onTransitionTextListener = new OnTransitionTextListener().setColor(0xff2196f3, Color.GRAY).setSize(15.599999f, 12);
        // Selected titles use blue at size 15.6, unselected ones gray at size 12, driven by the
        // pager's scrolling.
        indicator.setOnTransitionListener(onTransitionTextListener);
        indicator.setScrollBar(new ColorBar(getContext(), 0xff2196f3, 4));
        // Up to four pages on either side of the visible one stay alive, so returning to a nearby
        // category does not recreate its page.
        viewPager.setOffscreenPageLimit(4);
        indicatorViewPager = new IndicatorViewPager(indicator, viewPager);

        // Needed before the adapter requests tab views, since getViewForTab inflates each tab
        // through this inflater.
        inflate = LayoutInflater.from(getApplicationContext());
        myAdapter = new MyAdapter(getChildFragmentManager(), dataList);
        indicatorViewPager.setAdapter(myAdapter);

        TrStatic.getWebData(TrStatic.getParams(TrStatic.API + "/getHistoryCategory"), new TrStatic.XCallBack() {
            @Override
            public void onSuccess(String result, int type) {
                // The first non-empty reply wins: when tabs already exist, a later reply exits
                // here without touching them.
                if (dataList != null && dataList.size() > 0) {
                    return;
                }
                ResultUtil<MenuCategory> resultUtil = ResultUtil.getDataList(result, MenuCategory.class);
                List<MenuCategory> detailListBean = resultUtil.getDataList();
                dataList.clear();
                dataList.addAll(detailListBean);
                // Filling the shared list and then notifying moves getCount from 0 to the category
                // count, so the indicator and pager build their tabs and pages.
                myAdapter.notifyDataSetChanged();
                Logger.d("成功");
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Logger.d("成功");
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });


        Log.d("cccc", "Fragment 将要创建View " + this);

    }

    @Subscribe
    public void onEvent(EventUtil orderEvent) {
        String msg = orderEvent.getMsg();
        // A message such as "currentpostion_3" is split on underscores and the second piece
        // parsed, selecting page 3 with no animation; if that piece is not a number, parseInt
        // throws NumberFormatException.
        int indexOf = msg.indexOf("currentpostion");
        if (indexOf > -1) {
            int currentpostion = Integer.parseInt(msg.split("_")[1]);
            //该方法切换视图不带动画
            indicatorViewPager.setCurrentItem(currentpostion, false);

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
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d("cccc", "Fragment 所在的Activity onDestroy " + this);
    }

    private class MyAdapter extends IndicatorViewPager.IndicatorFragmentPagerAdapter {
        /**
         * The constructor overwrites this with the fragment's list, so the empty list created here
         * is never used.
         */
        List<MenuCategory> dataList = new ArrayList<>();

        public MyAdapter(FragmentManager fragmentManager, List<MenuCategory> dataList) {
            super(fragmentManager);
            this.dataList = dataList;
        }

        @Override
        public int getCount() {
            return dataList.size();
        }

        @Override
        public View getViewForTab(int position, View convertView, ViewGroup container) {
            if (convertView == null) {
                convertView = inflate.inflate(R.layout.tab_top, container, false);
            }
            TextView textView = (TextView) convertView;
            textView.setText(dataList.get(position).getName());
            float textWidth = TrStatic.getTextWidth(textView);
            // Width is text width times 1.3, cut to an int, then 8 dp added through DisplayUtil;
            // for example 50 px of text gives 65 px plus the 8 dp.
            int i = (int) (textWidth * 1.3f);
            textView.setWidth(i + DisplayUtil.dipToPix(getApplicationContext(), 8));
            return convertView;
        }

        @Override
        public Fragment getFragmentForPage(int position) {
            // A new history page fragment is created on each call, with the category id, name,
            // remenType, haokanAdId and this fragment's tabName passed as arguments.
            SquareHistoryFragment fragment = new SquareHistoryFragment();
            Bundle bundle = new Bundle();
            bundle.putString("intent_String_tabName", tabName);
            bundle.putInt("CategoryId", dataList.get(position).getId());
            bundle.putString("category", dataList.get(position).getName());
            bundle.putInt("remenType", dataList.get(position).getRemenType());
            bundle.putString("haokanAdId", dataList.get(position).getHaokanAdId());
            fragment.setArguments(bundle);
            return fragment;
        }

        @Override
        public int getItemPosition(Object object) {
            return -1;
        }
    }


}
