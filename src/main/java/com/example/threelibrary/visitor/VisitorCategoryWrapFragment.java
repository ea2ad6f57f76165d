/*
 * Hosts two tabs over a ViewPager with an indicator: the first page is a TomeFragment and the
 * second a ToOtherFragment, each given this fragment's argument bundle. onCreateViewLazy styles
 * the indicator, builds the two fixed categories and adds them to dataList only when it is empty,
 * then refreshes the adapter. The write button's visibility depends on fun and on admin checks,
 * and a tap opens AddPhotoActivity for a result. The lifecycle overrides only add logging.
 */
package com.example.threelibrary.visitor;

import android.content.Intent;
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

import com.example.threelibrary.DLazyFragment;
import com.example.threelibrary.R;
import com.example.threelibrary.model.MenuCategory;
import com.example.threelibrary.photo.addPhoto.AddPhotoActivity;
import com.example.threelibrary.util.DisplayUtil;
import com.example.threelibrary.util.StringUtils;
import com.example.threelibrary.util.TrStatic;
import com.orhanobut.logger.Logger;
import com.shizhefei.view.indicator.Indicator;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.shizhefei.view.indicator.slidebar.ColorBar;
import com.shizhefei.view.indicator.transition.OnTransitionTextListener;

import java.util.ArrayList;
import java.util.List;

public class VisitorCategoryWrapFragment extends DLazyFragment {
    public static final String INTENT_INT_INDEX = "intent_int_index";
    public static final String INTENT_STRING_TABNAME = "intent_String_tabname";
    private LayoutInflater inflate;
    public IndicatorViewPager indicatorViewPager;
    MyAdapter myAdapter;
    List<MenuCategory> dataList = new ArrayList<>();
    private int index;
    private String tabName;

    @Override
    protected void onCreateViewLazy(Bundle bundle) {
        super.onCreateViewLazy(bundle);
        setContentView(R.layout.fragment_photo_item_category_wrap);
        getResources();

        hasEvenBus = true;
        //初始化ViewPager + Indicator
        ViewPager viewPager = (ViewPager) findViewById(R.id.fragment_tabmain_viewPager);
        Indicator indicator = (Indicator) findViewById(R.id.fragment_tabmain_indicator);
        // The selected tab text is blue at size 15.6, the others gray at size 12.
        indicator.setOnTransitionListener(new OnTransitionTextListener().setColor(0xff2196f3, Color.GRAY).setSize(15.599999f, 12));
        // The sliding bar under the selected tab uses the same blue, with a thickness of 4.
        indicator.setScrollBar(new ColorBar(getContext(), 0xff2196f3, 4));

        // A limit of 4 pages on each side is more than the two tabs, so both pages stay alive
        // while switching.
        viewPager.setOffscreenPageLimit(4);
        indicatorViewPager = new IndicatorViewPager(indicator, viewPager);
        inflate = LayoutInflater.from(getApplicationContext());
        // The adapter holds the same dataList object, so the addAll below shows up after
        // notifyDataSetChanged.
        myAdapter = new MyAdapter(getChildFragmentManager(),dataList);
        indicatorViewPager.setAdapter(myAdapter);

        // If the tabs are already filled from an earlier view, they are not added again. The title
        // and write-button setup below run for every new view.
        boolean tabsFilled = dataList!=null&&dataList.size()>0;
        // getArguments() must be non-null here; the same bundle is later handed to the child
        // pages.
        String title = getArguments().getString("title");
        if (!StringUtils.isEmpty(title)) {
            findTextView(R.id.title).setText(title);
        }
        List<MenuCategory> menuCategoryList = new ArrayList<>();
        MenuCategory menuCategory = new MenuCategory();
        menuCategory.setCategoryId(1);
        menuCategory.setName("最近来访");
        menuCategoryList.add(menuCategory);

        MenuCategory menuCategory2 = new MenuCategory();
        menuCategory2.setCategoryId(2);
        menuCategory2.setName("我访问过");
        menuCategoryList.add(menuCategory2);

        if (!tabsFilled) {
            dataList.addAll(menuCategoryList);
        }
        myAdapter.notifyDataSetChanged();
        Logger.d("成功");

        // For fun 301 the write button follows isCunAdmin(), for 302 it follows isAdmin(); any
        // other value keeps the layout's own visibility.
        if (fun == 301) {
            if (isCunAdmin())
                findViewById(R.id.write).setVisibility(View.VISIBLE);
            else
                findViewById(R.id.write).setVisibility(View.GONE);
        }

        if (fun == 302) {
            if (isAdmin())
                findViewById(R.id.write).setVisibility(View.VISIBLE);
            else
                findViewById(R.id.write).setVisibility(View.GONE);
        }

        findViewById(R.id.write).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Android 4 devices are stopped here with a toast before any login check.
                if (TrStatic.isAndroid4()) {
                    TrStatic.toasty("你的手机版本低于android5.0，不能使用该功能");
                    return;
                }
                if (TrStatic.iflogin(true)) {
                    //创建Intent
                    Intent intent = new Intent(getContext(), AddPhotoActivity.class);
                    Bundle bundle = new Bundle();
                    // fun is read again from the arguments, not from the inherited field.
                    bundle.putInt("fun", getArguments().getInt("fun"));
                    bundle.putString("queryCunId", queryCunId);
                    bundle.putString("queryUuid", queryUuid);
                    intent.putExtras(bundle);
                    // Started from the activity, so the result for request code 3302 reaches the
                    // activity's onActivityResult, not this fragment's.
                    getActivity().startActivityForResult(intent, 3302);
                }
            }
        });

    }


    private class MyAdapter extends IndicatorViewPager.IndicatorFragmentPagerAdapter {
        /**
         * This initial list is replaced in the constructor by the caller's list, so tab count
         * follows the outer dataList.
         */
        List<MenuCategory> dataList=new ArrayList<>();

        public MyAdapter(FragmentManager fragmentManager,List<MenuCategory> dataList) {
            super(fragmentManager);
            this.dataList=dataList;
        }

        @Override
        public int getCount() {
            return dataList.size();
        }

        @Override
        public View getViewForTab(int position, View convertView, ViewGroup container) {
            // A recycled tab view is reused and only its text and width are reset.
            if (convertView == null) {
                convertView = inflate.inflate(R.layout.tab_top, container, false);
            }
            TextView textView = (TextView) convertView;
            textView.setText(dataList.get(position).getName());

            // Tab width is the text width times 1.3 plus 8dp of padding. Example: text 100px wide
            // at a density of 2 gives 130 + 16 = 146px.
            int textWidth = (int) (TrStatic.getTextWidth(textView) * 1.3f);
            int padding = DisplayUtil.dipToPix(getApplicationContext(), 8);
            textView.setWidth(textWidth + padding);
            return convertView;
        }

        @Override
        public Fragment getFragmentForPage(int position) {
            //根据Page的position去定义加载那个fragment，并传递相应的参数。
            Bundle arguments=getArguments();

            // Any position other than 1 gets a TomeFragment.
            Fragment fragment = new TomeFragment();

            if (position == 0) {
                fragment = new TomeFragment();
            }
            if (position == 1) {
                fragment = new ToOtherFragment();
                arguments.putString("intent_String_tabName", tabName);
            }
            fragment.setArguments(arguments);
            return fragment;
        }

        @Override
        public int getItemPosition(Object object) {
            // Existing pages are never moved or removed when the adapter is notified of changes.
            return PagerAdapter.POSITION_UNCHANGED;
        }
    }

    /**
     * This and the following lifecycle overrides only wrap the parent's calls with debug logging
     * under the tag "cccc".
     */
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
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d("cccc", "Fragment 所在的Activity onDestroy " + this);
    }
}
