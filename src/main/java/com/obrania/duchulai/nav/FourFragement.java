/*
 * Shows the personal-center screen: it builds its layout, click handlers and version label once
 * and keeps that view for reuse, then on every onResume redraws the avatar and nickname from a
 * stored UserInfo bean. The header and setting rows open their screens only when
 * TrStatic.iflogin(true) returns true, and the share row starts a preset OnekeyShare. The getters
 * read single fields from the "user" preferences file, which is opened inside onCreateView, so
 * they need that method to have run first.
 */
package com.obrania.duchulai.nav;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.tencent.qq.QQ;

import com.obrania.duchulai.R;
import com.obrania.duchulai.util.Static;
import com.example.threelibrary.login.InfoActivity;
import com.example.threelibrary.login.SettingActivity;
import com.example.threelibrary.model.UserInfo;
import com.example.threelibrary.util.SharedPreferenceUtil;
import com.example.threelibrary.util.TrStatic;

import java.util.HashMap;

import org.xutils.image.ImageOptions;

public class FourFragement extends Fragment {
    private ImageOptions options;
    public TextView title_text;
    /**
     * Keeps the inflated layout between onCreateView calls, so widgets are looked up and listeners
     * attached only once per fragment instance.
     */
    private View mCacheView;
    //成员变量
    public ImageView header, qrcode;
    public TextView nickname,version;
    public LinearLayout feedback,setting,loginout,shareApp;

    /**
     * Opened on the first onCreateView from the private "user" file; until then it is null, and
     * every getter below reads through it.
     */
    protected SharedPreferences sharedPreferences;
    protected SharedPreferences.Editor editor;

    //变量定义
    UserInfo userInfo1=null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only the first call inflates and wires the layout; later calls skip to returning the
        // cached view.
        if (mCacheView == null) {
            sharedPreferences=getContext().getSharedPreferences("user", getContext().MODE_PRIVATE);
            editor=sharedPreferences.edit();
            //加载布局
            mCacheView = inflater.inflate(R.layout.fragment_four, container, false);
            //初始化变量
            title_text=(TextView) mCacheView.findViewById(R.id.title_text);
            nickname=(TextView) mCacheView.findViewById(R.id.nickname);
            title_text.setText("个人中心");
            feedback=(LinearLayout)mCacheView.findViewById(R.id.feedback);
            setting=(LinearLayout)mCacheView.findViewById(R.id.setting);
            shareApp=(LinearLayout)mCacheView.findViewById(R.id.shareApp);
            version=(TextView)mCacheView.findViewById(R.id.version);
            header=(ImageView)mCacheView.findViewById(R.id.header);
            //绑定事件
            header.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Passing true to TrStatic.iflogin gates the tap; InfoActivity opens only when
                    // it reports a logged-in user.
                    boolean iflogin=TrStatic.iflogin(true);
                    if(iflogin) {
                        Intent intent=new Intent();
                        intent.setClass(getContext(), InfoActivity.class);
                        startActivity(intent);
                    }
                }
            });
            setting.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    boolean iflogin=TrStatic.iflogin(true);
                    if(iflogin) {
                        Intent intent=new Intent();
                        intent.setClass(getContext(), SettingActivity.class);
                        // Started for a result with request code 1; the avatar and nickname are
                        // refreshed by onResume once this screen is left.
                        startActivityForResult(intent,1);
                    }
                }
            });
            shareApp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    weixinShare();
                }
            });
            // Label reads the fixed prefix, a space, then the version name Static reports for this
            // context.
            version.setText("读出来 "+Static.getVersionName(getContext()));
        } else {
            // A cached view can still be attached to the container from an earlier pass; detaching
            // it first lets the same view be returned again without the framework rejecting a
            // child that already has a parent.
            ViewGroup parent = (ViewGroup) mCacheView.getParent();
            if (parent != null) {
                parent.removeView(mCacheView);
            }
        }
        return mCacheView;
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    //获取自身的uuid
    public String getUuid(){
        // Returns "-1" when no uuid is stored, while the other getters fall back to an empty
        // string.
        return  sharedPreferences.getString("uuid","-1");
    }
    //获取自身的nickname
    public String getNickname(){
        return  sharedPreferences.getString("nickname","");
    }
    //获取自身的性别
    public String getSex(){
        return  sharedPreferences.getString("sex","");
    }
    //获取自身的电话
    public String getTel(){
        return  sharedPreferences.getString("tel","");
    }

    //获取自身的密码
    public String getPassword(){
        return  sharedPreferences.getString("password","");
    }

    //获取自身的生日
    public String getBirthday(){
        return  sharedPreferences.getString("birthday","");
    }

    //获取自身的头像
    public String getAvatar(){
        return  sharedPreferences.getString("avatar","");
    }

    /**
     * Builds a share with fixed image, title link, text and title, with the platform preset to
     * QQ.NAME before showing it.
     */
    public void showShare1() {
        OnekeyShare oks = new OnekeyShare();
        oks.setImageUrl("http://f1.sharesdk.cn/imgs/2014/02/26/owWpLZo_638x960.jpg");
        oks.setTitleUrl("http://www.baidu.com");
        oks.setText("text");
        oks.setTitle("标题");
        oks.setPlatform(QQ.NAME);
        oks.show(getContext());
    }
    @Override
    public void onStart() {
        super.onStart();
    }
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * Runs each time the fragment comes back to the front, so a user bean saved while another
     * screen was open shows here without rebuilding the view; it uses header and nickname, which
     * onCreateView has already set.
     */
    @Override
    public void onResume() {
        //获取用户信息
        userInfo1=SharedPreferenceUtil.getBean(getContext(), "userinfo", UserInfo.class);
        if(userInfo1==null){
            header.setImageResource(R.drawable.default_header);
            nickname.setText("未登陆");
        }else{
            String avatar=userInfo1.getAvatar();
            // An empty avatar string falls back to the bundled default image; any other value is
            // handed to Static.setNormalImg to load into the header.
            if(avatar.equals("")){
                header.setImageResource(R.drawable.default_header);
            }else{
                Static.setNormalImg(header,avatar);
            }
            nickname.setText(userInfo1.getNickname());
        }
        super.onResume();
    }
    /**
     * 微信分享
     */
    private void weixinShare() {
        // Shares a fixed title, text and image with a link built from Static.API_URL plus
        // "/downapp"; no platform is preset here.
        OnekeyShare oks = new OnekeyShare();
        oks.disableSSOWhenAuthorize();
        oks.setImageUrl("https://timg01.bdimg.com/timg?appsite&imgtype=4&quality=100&size=b136_136&sec=1509631354&nocache&di=5aa7b2e4ea1f850560043c4fe7cf3267&src=http%3A%2F%2Ff.hiphotos.bdimg.com%2Fwisegame%2Fwh%253D512%252C512%2Fsign%3D467d8a40444a20a4314b34c2a160b417%2Faa64034f78f0f736aaa89e530155b319ebc41309.jpg");
        oks.setTitle("读出来");
        oks.setText("读出来专门为戏曲爱好者制作的app。");
        oks.setUrl(Static.API_URL + "/downapp");
        // All three callbacks are empty, so success, failure and cancel leave the screen
        // unchanged.
        oks.setCallback(new cn.sharesdk.framework.PlatformActionListener() {
            public void onError(Platform platform, int action, Throwable throwable) {

            }
            public void onComplete(Platform platform, int action, HashMap<String, Object> result) {
            }
            public void onCancel(Platform platform, int action) {
            }
        });

        // 启动分享
        oks.show(getContext());
    }
    /**
     * 用作演示的程序代码
     */
    private void showShare() {
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();

        // title标题
        oks.setTitle("这是第一个分享");
        // titleUrl是标题的网络链接
        oks.setTitleUrl("http://sharesdk.cn");
        // text是分享文本
        oks.setText("我是分享文本");
        // imagePath是图片的本地路径
        oks.setImagePath("/sdcard/test.jpg");//确保SDcard下面存在此张图片
        oks.setUrl("http://sharesdk.cn");
        // comment是我对这条分享的评论
        oks.setComment("我是测试评论文本");
        // site是分享此内容的网站名称
        oks.setSite(getString(R.string.app_name));
        // siteUrl是分享此内容的网站地址
        oks.setSiteUrl("http://sharesdk.cn");

        // As in weixinShare, the callbacks do nothing, so the share outcome is not reported back
        // to the fragment.
        oks.setCallback(new cn.sharesdk.framework.PlatformActionListener() {
            public void onError(Platform platform, int action, Throwable throwable) {

            }
            public void onComplete(Platform platform, int action, HashMap<String, Object> result) {
            }
            public void onCancel(Platform platform, int action) {
            }
        });

        // 启动分享
        oks.show(getContext());
    }
}
