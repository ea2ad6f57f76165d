/*
 * Shows and changes how the stored account is linked (phone number, WeChat and QQ), with entries
 * for account cancellation and logout. initView reads the UserInfo saved under the "userinfo"
 * preference key and, for each link, shows either its bind prompt or its bound row. Binding WeChat
 * or QQ starts the platform login through TrStatic's base method. A 10004 event whose data is a
 * Message is handed to myhandler, which sends the returned profile to /userinfo, saves the reply
 * and redraws. Unbinding goes to /unUserInfo and redraws the same way.
 */
package com.example.threelibrary.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.threelibrary.BaseApplication;
import com.example.threelibrary.DActivity;
import com.example.threelibrary.R;
import com.example.threelibrary.model.QQInfo;
import com.example.threelibrary.model.ResultBean;
import com.example.threelibrary.model.UserInfo;
import com.example.threelibrary.model.WeInfo;
import com.example.threelibrary.util.EventUtil;
import com.example.threelibrary.util.ResultUtil;
import com.example.threelibrary.util.SharedPreferenceUtil;
import com.example.threelibrary.util.StringUtils;
import com.example.threelibrary.util.TrStatic;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 设置中心
 *
 *绑定手机号
 *解绑第三方
 *退出登录
 */
public class SettingActivity  extends DActivity {
    private LinearLayout login_out;
    /**
     * Latest account, as read by initView or returned by an unbind; unUserInfo reads it, so it
     * must have been loaded first.
     */
    private UserInfo userInfo;
    WeInfo weInfo;
    QQInfo qqInfo;

    @Override
    public void doEvent(EventUtil event) {
        // The event's data must be an android.os.Message; routing it through myhandler delivers it
        // on the main thread, where the login request and view updates run.
        if (event.getTypeCode() == 10004) {
            Message mainMessage = (Message) event.getData();
            myhandler.sendMessage(mainMessage);
        }
        // 10009 closes the settings screen, while a "myinfoChange" message rebuilds the rows from
        // storage; every event still reaches the base class.
        if (event.getTypeCode() == 10009) {
            this.finish();
        }
        if("myinfoChange".equals(event.getMsg())){ //需要更新一哈个人中心
            initView();
        }
        super.doEvent(event);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        hasEvenBus = true;
        Minit(this);
        initView();
        TrStatic.initToolbar(thisActivity,R.id.toolbar,true,"设置中心");
        // The no-phone prompt and the bound-phone row both open BindTelActivity, so a bound number
        // is changed the same way it is added.
        $(R.id.no_tel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 跳转到绑定页面
                Intent intent = new Intent();
                intent.setClass(thisActivity, BindTelActivity.class);
                startActivity(intent);
            }
        });

        $(R.id.tel_wrap).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 跳转到绑定页面
                Intent intent = new Intent();
                intent.setClass(thisActivity, BindTelActivity.class);
                startActivity(intent);
            }
        });
        $(R.id.cancellation).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //注销
                Intent intent = new Intent();
                intent.setClass(thisActivity, CancelActivity.class);
                startActivity(intent);
            }
        });
        $(R.id.no_weixin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loading.show();
                //调用登录
                TrStatic.getBaseMethod().weLogin();

            }
        });
        $(R.id.no_qq).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loading.show();
                // QQ login starts on a new background thread, whereas WeChat login starts on the
                // UI thread.
                new Thread() {
                    @Override
                    public void run() {
                        TrStatic.getBaseMethod().qqLogin();
                    }
                }.start();
            }
        });
        $(R.id.qq_wrap).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //解绑
                unUserInfo("qq");
            }
        });
        $(R.id.weixin_wrap).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //解绑
                unUserInfo("weixin");
            }
        });
        $(R.id.login_out).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //退出登录
                TrStatic.loginOut();
                finish();
            }
        });
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    public void initView(){
        //仅手机号登录时隐藏第三方
        if(BaseApplication.JustTelLogin){
            $(R.id.weixin).setVisibility(View.GONE);
            $(R.id.qq).setVisibility(View.GONE);
        }
        // If nothing is stored, userInfo is null and all three checks below are skipped, leaving
        // the rows as the layout or an earlier call set them.
        userInfo =SharedPreferenceUtil.getBean(context,"userinfo", UserInfo.class);
        //显示
        if(userInfo!=null){
            // A phone counts as missing when empty or exactly "****": a tel of "****" shows the
            // bind prompt, and any other non-empty value is shown in tel_content.
            if(StringUtils.isEmpty(userInfo.getTel())|| userInfo.getTel().equals("****")){
                $(R.id.no_tel).setVisibility(View.VISIBLE);
                $(R.id.tel_wrap).setVisibility(View.GONE);
            }else{
                $(R.id.tel_wrap).setVisibility(View.VISIBLE);
                $(R.id.no_tel).setVisibility(View.GONE);
                TextView tel_content = (TextView) $(R.id.tel_content);
                tel_content.setText(userInfo.getTel());
            }
        }
        if(userInfo!=null){
            // QQ counts as bound when unionID is non-empty, WeChat when openid is non-empty.
            if(StringUtils.isEmpty(userInfo.getUnionID())){
                $(R.id.no_qq).setVisibility(View.VISIBLE);
                $(R.id.qq_wrap).setVisibility(View.GONE);
            }else{
                $(R.id.qq_wrap).setVisibility(View.VISIBLE);
                $(R.id.no_qq).setVisibility(View.GONE);
            }
        }
        if(userInfo!=null){
            if(StringUtils.isEmpty(userInfo.getOpenid())){
                $(R.id.no_weixin).setVisibility(View.VISIBLE);
                $(R.id.weixin_wrap).setVisibility(View.GONE);
            }else{
                $(R.id.weixin_wrap).setVisibility(View.VISIBLE);
                $(R.id.no_weixin).setVisibility(View.GONE);
            }
        }
    }

    //解绑
    public void unUserInfo(String type){
        // Refuses when either openid or unionID is empty, so only an account with both linked may
        // drop one; e.g. with only QQ bound, openid is empty and no request is sent.
        if(StringUtils.isEmpty(userInfo.getOpenid())||StringUtils.isEmpty(userInfo.getUnionID())){
            TrStatic.Dtoast(thisActivity,"微信和QQ必须绑定一个哦");
            return;

        }
        // On success the returned UserInfo replaces both the field and the stored copy, then the
        // rows are redrawn; a server refusal shows its message and a network error shows a retry
        // toast.
        RequestParams params = TrStatic.getParams("/unUserInfo");
        params.addQueryStringParameter("type",type);
        x.http().get(params, new Callback.CacheCallback<String>() {
            @Override
            public boolean onCache(String result) {
                return false;
            }
            @Override
            public void onSuccess(String result) {
                ResultBean rb = ResultUtil.getData(result,UserInfo.class);
                if (rb.getTypeCode() == 1) {
                    TrStatic.Dtoast( SettingActivity.this.thisActivity ,"解绑成功");
                    SettingActivity.this.userInfo=(UserInfo)rb.getData();
                    SharedPreferenceUtil.putBean(SettingActivity.this.context,"userinfo",SettingActivity.this.userInfo);
                    SettingActivity.this.initView();
                } else {
                    TrStatic.Dtoast(thisActivity, rb.getMsg());
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                TrStatic.Dtoast(SettingActivity.this.thisActivity, "解绑失败，请检查网络后重试");
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }
    public void weLogin(WeInfo we) {
        // A null profile stops here with a toast instead of sending a request.
        if(we==null){
            TrStatic.toasty("微信登录失败，请联系客服");
            return;
        }

        // Sends the WeChat profile as query parameters to /userinfo. On typeCode 1 the returned
        // UserInfo is stored and the rows redrawn; otherwise the server message is shown, and
        // network errors are silent.
        RequestParams params = TrStatic.getParams("/userinfo");
        params.addQueryStringParameter("openid", we.getOpenid());
        params.addQueryStringParameter("we_unionid", we.getUnionid());
        params.addQueryStringParameter("we_province", we.getProvince());
        params.addQueryStringParameter("we_country", we.getCountry());
        params.addQueryStringParameter("we_city", we.getCity());
        params.addQueryStringParameter("sex", we.getGender());
        params.addQueryStringParameter("nickname", we.getNickname());
        params.addQueryStringParameter("avatar", we.getIcon());
        x.http().get(params, new Callback.CacheCallback<String>() {
            @Override
            public boolean onCache(String result) {
                return false;
            }
            @Override
            public void onSuccess(String result) {
                ResultBean rb = ResultUtil.getData(result,UserInfo.class);
                if (rb.getTypeCode() == 1) {
                    UserInfo is = (UserInfo)rb.getData(); //储存到本地
                    SharedPreferenceUtil.putBean(context,"userinfo",is);
                    initView();
                } else {
                    TrStatic.Dtoast( SettingActivity.this.thisActivity,rb.getMsg());
                }
            }
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(CancelledException cex) {

            }
            @Override
            public void onFinished() {
            }
        });
    }

    /**
     * 登录QQ  开始  获取数据的  唯一标识是unionid
     */
    public void qqLogin(QQInfo qq) {
        // QQ's getUserID value is sent as the unionID parameter, which is the field initView later
        // checks to decide whether QQ is bound.
        RequestParams params = TrStatic.getParams("/userinfo");
        params.addQueryStringParameter("unionID", qq.getUserID());
        params.addQueryStringParameter("sex", qq.getGender());
        params.addQueryStringParameter("nickname", qq.getNickname());
        params.addQueryStringParameter("avatar", qq.getIcon());
        x.http().get(params, new Callback.CacheCallback<String>() {
            @Override
            public boolean onCache(String result) {
                return false;
            }
            @Override
            public void onSuccess(String result) {
                ResultBean rb = ResultUtil.getData(result,UserInfo.class);
                if (rb.getTypeCode() == 1) {
                    UserInfo is = (UserInfo)rb.getData(); //储存到本地
                    SharedPreferenceUtil.putBean(context,"userinfo",is);
                    initView();
                } else {
                    TrStatic.Dtoast( SettingActivity.this.thisActivity,rb.getMsg());
                }
            }
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(CancelledException cex) {

            }
            @Override
            public void onFinished() {
            }
        });
    }

    /**
     * Values of Message.what that myhandler understands: positive for a returned profile, negative
     * for a failed login, zero for a cancel.
     */
    public static final int NOQQ = -2, NOWEIXIN = -1, CANCEL = 0, WEIXIN = 1, QQ = 2;

    public Handler myhandler = new Handler() {
        public void handleMessage(Message msg) { // handle message
            // Dismissed first, so the spinner from a bind tap goes away for every result,
            // including CANCEL, which has no case below.
            loading.dismiss();
            switch (msg.what) {
                case QQ:
                    // msg.obj must match the case, a QQInfo for QQ and a WeInfo for WEIXIN; the
                    // profile is also kept in a field.
                    qqInfo = (QQInfo) msg.obj;
                    qqLogin(qqInfo);
                    break;
                case WEIXIN:
                    weInfo = (WeInfo) msg.obj;
                    weLogin(weInfo);
                    break;
                case NOQQ:
                    TrStatic.Dtoast(thisActivity, "检查网络与是否安装QQ客户端");
                    break;
                case NOWEIXIN:
                    TrStatic.Dtoast(thisActivity, "检查网络与是否安装微信客户端");
                    break;
            }
        }
    };
    @Override
    public void dobusiness(Context mContext, int whichIview) {

    }
}
