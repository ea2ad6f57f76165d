/*
 * Shows a full-screen, swipeable set of images passed in by the launching Intent, starting at a
 * chosen index. onCreate reads the serializable ImgBean list under "imgBeanList" and the start
 * index under "position". It then links an Indicator and a ViewPager through IndicatorViewPager,
 * whose adapter builds one BigImgFragement per ImgBean and one text tab per item, labelled with
 * the item's name. On Lollipop and newer the status bar is made transparent, and the action bar is
 * hidden when there is one.
 */
package com.example.threelibrary.img;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.example.threelibrary.R;
import com.example.threelibrary.model.ImgBean;
import com.example.threelibrary.util.DisplayUtil;
import com.example.threelibrary.util.TrStatic;
import com.orhanobut.logger.Logger;
import com.shizhefei.view.indicator.Indicator;
import com.shizhefei.view.indicator.IndicatorViewPager;

import java.util.ArrayList;
import java.util.List;

import org.xutils.x;

public class BigImgActivity extends AppCompatActivity {

    private IndicatorViewPager indicatorViewPager;

    private ViewPager viewPager;

    /**
     * Written only by initStatusBar, holding the mode it was last called with.
     */
    protected boolean isTrans;
    private Indicator indicator;
    private LayoutInflater inflate;
    List<ImgBean> imgBeanList = new ArrayList<>();
    /**
     * Index of the page shown first; it stays 0 when the Intent carries no "position" extra.
     */
    int position=0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_big_img);

        //注入视图
        x.view().inject(this);
        // setStatusBarColor and FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS exist only from API 21, hence
        // the version guard.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            initStatusBar(true);
        }
        // getSupportActionBar returns null when the theme has no action bar, so the call can
        // throw; the catch turns that into a log line.
        try{
            getSupportActionBar().hide();
        }
        catch (Exception e){
            Logger.d("没有头部哦");
        }
        // Must run before the lines below, which dereference viewPager and indicator.
        initView();
        // Callers must put a list under "imgBeanList"; size() is called on it on the next line.
        imgBeanList= (List<ImgBean>) getIntent().getSerializableExtra("imgBeanList");
        position = getIntent().getIntExtra("position",0);
        // With the limit equal to the item count, every page's fragment is kept once created; e.g.
        // 5 images with limit 5 leaves all pages alive while swiping.
        viewPager.setOffscreenPageLimit(imgBeanList.size());
        indicatorViewPager = new IndicatorViewPager(indicator, viewPager);
        // inflate must be set before setAdapter, because the adapter's getViewForTab inflates tabs
        // with it.
        inflate = LayoutInflater.from(getApplicationContext());
        myAdapter = new MyAdapter(getSupportFragmentManager(), imgBeanList);
        indicatorViewPager.setAdapter(myAdapter);
        // false jumps straight to the page without a scroll animation.
        indicatorViewPager.setCurrentItem(position,false);
        indicatorViewPager.setPageMargin(20);
    }
    public void initView(){
        indicator = (Indicator) findViewById(R.id.fragment_tabmain_indicator);
        viewPager = (ViewPager) findViewById(R.id.fragment_tabmain_viewPager);
    }
    /**
     *
     * @param isTrans 是否设置透明状态栏
     */
    public void initStatusBar(boolean isTrans) {
        Window window = getWindow();
        // 步骤一
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // Both branches lay content out under the status bar; the false branch also asks for dark
        // icons for a light bar.
        if (isTrans) {
            // 全透明状态栏
            // 步骤二
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        } else {
            // 浅色状态栏
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        this.isTrans = isTrans;

        // setStatusBarColor takes effect only while the window draws its own system bar
        // backgrounds.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
    }
    MyAdapter myAdapter;
    private class MyAdapter extends IndicatorViewPager.IndicatorFragmentPagerAdapter {

        List<ImgBean> dataList = new ArrayList<ImgBean>();

        public MyAdapter(FragmentManager fragmentManager, List<ImgBean> dataList) {
            super(fragmentManager);
            this.dataList = dataList;
        }

        @Override
        public int getCount() {
            return dataList.size();
        }
        @Override
        public View getViewForTab(int position, View convertView, ViewGroup container) {
            // Reuses a recycled tab view when given one; tab_top's root must be a TextView for the
            // cast below.
            if (convertView == null) {
                convertView = inflate.inflate(com.example.threelibrary.R.layout.tab_top, container, false);
            }
            TextView textView = (TextView) convertView;
            textView.setText(dataList.get(position).getName());
            //标签的宽度
            int textWidth = (int) (TrStatic.getTextWidth(textView)*1.3f);
            int padding = DisplayUtil.dipToPix(getApplicationContext(), 8);
            textView.setWidth(textWidth + padding);
            return convertView;
        }
        @Override
        public Fragment getFragmentForPage(int position) {
            // A new fragment per call, with its ImgBean put in the arguments Bundle so it survives
            // the fragment being recreated.
            BigImgFragement fragement=new BigImgFragement();
            Bundle bundle=new Bundle();
            bundle.putSerializable("imgBean",dataList.get(position));
            fragement.setArguments(bundle);
            return fragement;
        }
        @Override
        public int getItemPosition(Object object) {
            // Reporting every page as unchanged means a data-set change never moves or drops
            // fragments that already exist.
            return PagerAdapter.POSITION_UNCHANGED;
        }
    }
}
