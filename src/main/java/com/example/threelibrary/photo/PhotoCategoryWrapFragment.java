/*
 * Builds the photo section's tabbed pager inside a lazily created fragment. It styles the
 * indicator, adds one fixed tab entry to dataList, and attaches an adapter that shows a
 * RecentPhotosFragment for each entry, each given a copy of this fragment's arguments. It then
 * sets the optional title from the arguments and shows the write button only to the role that the
 * fun value asks for. That button starts AddPhotoActivity with fun and the two query ids.
 */
package com.example.threelibrary.photo;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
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
import com.shizhefei.view.indicator.Indicator;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.shizhefei.view.indicator.slidebar.ColorBar;
import com.shizhefei.view.indicator.transition.OnTransitionTextListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The photo section (frame 2009): its tabs, the recent photos (RecentPhotosFragment), and a write
 * button that adds photos to an album chosen in AddPhotoActivity.
 */
public class PhotoCategoryWrapFragment extends DLazyFragment {
    private LayoutInflater inflate;
    List<MenuCategory> dataList = new ArrayList<>();

    @Override
    protected void onCreateViewLazy(Bundle bundle) {
        super.onCreateViewLazy(bundle);
        setContentView(R.layout.fragment_photo_item_category_wrap);
        ViewPager viewPager = (ViewPager) findViewById(R.id.fragment_tabmain_viewPager);
        Indicator indicator = (Indicator) findViewById(R.id.fragment_tabmain_indicator);
        // Selected tab text is blue at size 15.6 and the others are gray at 12; the ColorBar below
        // uses the same blue with a height of 4.
        indicator.setOnTransitionListener(new OnTransitionTextListener().setColor(0xff2196f3, Color.GRAY).setSize(15.599999f, 12));
        indicator.setScrollBar(new ColorBar(getContext(), 0xff2196f3, 4));
        IndicatorViewPager indicatorViewPager = new IndicatorViewPager(indicator, viewPager);
        // The inflater comes from the application context, so tab views are not themed by the host
        // activity.
        inflate = LayoutInflater.from(getApplicationContext());
        // This is the only tab. The list is filled before setAdapter, so getCount already returns
        // 1 when the pager first asks.
        MenuCategory recent = new MenuCategory();
        recent.setCategoryId(1);
        recent.setName("最近更新");
        dataList.add(recent);
        indicatorViewPager.setAdapter(new MyAdapter(getChildFragmentManager()));
        // getArguments is read without a null check, so the fragment must be created with an
        // arguments bundle.
        String title = getArguments().getString("title");
        if (!StringUtils.isEmpty(title)) {
            findTextView(R.id.title).setText(title);
        }
        // For fun 301 the button follows isCunAdmin, and for 302 it follows isAdmin; any other fun
        // leaves it at its layout visibility.
        if (fun == 301) {
            findViewById(R.id.write).setVisibility(isCunAdmin() ? View.VISIBLE : View.GONE);
        }
        if (fun == 302) {
            findViewById(R.id.write).setVisibility(isAdmin() ? View.VISIBLE : View.GONE);
        }
        findViewById(R.id.write).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Devices on Android 4.x get a toast and never open the add screen.
                if (TrStatic.isAndroid4()) {
                    TrStatic.toasty("你的手机版本低于android5.0，不能使用该功能");
                    return;
                }
                // iflogin(true) gates the launch; when it returns false the click does nothing
                // more here.
                if (TrStatic.iflogin(true)) {
                    Intent intent = new Intent(getContext(), AddPhotoActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("fun", fun);
                    bundle.putString("queryCunId", queryCunId);
                    bundle.putString("queryUuid", queryUuid);
                    intent.putExtras(bundle);
                    // The activity is started through the host activity, so the result for request
                    // code 3302 goes to the activity's onActivityResult, not to this fragment's.
                    getActivity().startActivityForResult(intent, 3302);
                }
            }
        });
    }

    private class MyAdapter extends IndicatorViewPager.IndicatorFragmentPagerAdapter {
        MyAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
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
            // Tab width is 1.3 times the measured text width plus 8dp: text measuring 60px gives
            // 78px plus the pixel value of 8dp.
            textView.setWidth((int) (TrStatic.getTextWidth(textView) * 1.3f) + DisplayUtil.dipToPix(getApplicationContext(), 8));
            return convertView;
        }

        @Override
        public Fragment getFragmentForPage(int position) {
            // position is not used. Each page gets a new RecentPhotosFragment with a fresh shallow
            // copy of this fragment's arguments, so a child that edits its bundle leaves the
            // parent's untouched.
            Fragment fragment = new RecentPhotosFragment();
            fragment.setArguments(new Bundle(getArguments()));
            return fragment;
        }

        @Override
        public int getItemPosition(Object object) {
            // Reporting POSITION_UNCHANGED makes the pager keep its existing pages when the
            // adapter is notified, rather than rebuilding them.
            return PagerAdapter.POSITION_UNCHANGED;
        }
    }
}
