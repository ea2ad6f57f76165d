/*
 * Offers the ways to sign in: WeChat, QQ or phone, and hides the message block and both social
 * options when BaseApplication.JustTelLogin is set. A social button shows the loading dialog and
 * asks the shared base method object to start that provider's login. The outcome comes back as an
 * EventBus event of type 10004 wrapping an android Message, which doEvent re-sends to myhandler.
 * For a success the handler sends the provider's profile to the /userinfo endpoint. A reply with
 * typeCode 1 is saved under the "userinfo" preference key and the screen closes through the
 * overridden finish and its custom transition.
 */
package com.example.threelibrary.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;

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
import com.example.threelibrary.util.StatusBar.StatusBarUtil;
import com.example.threelibrary.util.TrStatic;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class ChooseLoginActivity extends DActivity {


    LinearLayout login_weixin;
    LinearLayout login_qq;
    LinearLayout login_tel;
    LinearLayout  close;
    QQInfo qqInfo;
    WeInfo weInfo;



    /**
     * what 1 carries a WeInfo and what 2 a QQInfo, each sent on to the server. -1 and -2 are
     * WeChat and QQ failures and only show a hint to check the network and that the client app is
     * installed.
     */
    public Handler myhandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            // Dismissed before the switch, so the loading dialog closes for every code, including
            // ones with no case.
            loading.dismiss();
            switch (msg.what) {
                case 1:
                    weInfo = (WeInfo) msg.obj;
                    weLogin(weInfo);
                    break;
                case 2:

                    qqInfo = (QQInfo) msg.obj;
                    qqLogin(qqInfo);
                    break;
                case -1:
                      TrStatic.Dtoast(thisActivity,"检查网络与是否安装微信客户端");
                    break;
                case -2:
                    TrStatic.Dtoast(thisActivity,"检查网络与是否安装QQ客户端");
                    break;
            }
        }
    };
    @Override
    public void doEvent(EventUtil event) {
        if(event.getTypeCode()==10004) {
            // The event data must be an android Message; anything else fails this cast.
            Message message = (Message) event.getData();
            myhandler.sendMessage(message);
        }

        super.doEvent(event);
    }

    @Override
    public void dobusiness(Context mContext, int position) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hasEvenBus=true;
        Minit(this);
        setContentView(R.layout.activity_login_choose);
        login_tel = (LinearLayout) findViewById(R.id.login_tel);
        login_qq = (LinearLayout) findViewById(R.id.login_qq);
        login_weixin = (LinearLayout) findViewById(R.id.login_weixin);
        StatusBarUtil.setStatusBarMode(this,true,R.color.white);
        // Only phone login stays visible in this mode.
        if(BaseApplication.JustTelLogin){
            findViewById(R.id.login_msg).setVisibility(View.GONE);
            findViewById(R.id.login_qq).setVisibility(View.GONE);
            findViewById(R.id.login_weixin).setVisibility(View.GONE);
        }


        login_weixin.setOnClickListener(new  View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // The loading dialog stays up until myhandler receives the provider's result.
                loading.show();
                TrStatic.getBaseMethod().weLogin();
            }
        });

      login_qq.setOnClickListener(new  View.OnClickListener(){
          @Override
          public void onClick(View v) {
              loading.show();
              TrStatic.getBaseMethod().qqLogin();
          }
      });


        close= (LinearLayout) findViewById(R.id.close);

        // Hands off to the phone login screen and removes this chooser from the back stack.
        login_tel.setOnClickListener(new  View.OnClickListener(){
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass (ChooseLoginActivity.this, LoginActivity.class);
                startActivity(intent);
                finish();
            }
        });
        close.setOnClickListener(new  View.OnClickListener(){
            @Override
            public void onClick(View v) {
                   finish();
            }
        });

    }
      /**
       * Registers or looks up the user from the WeChat profile. uuid "-1" is the same value
       * CancelActivity.getUuid uses when no user is stored.
       */
      public void weLogin(WeInfo w) {

          RequestParams params = TrStatic.getParams("/userinfo");
          params.addQueryStringParameter("openid",w.getOpenid());
          params.addQueryStringParameter("we_unionid",w.getUnionid());
          params.addQueryStringParameter("we_province",w.getProvince());
          params.addQueryStringParameter("we_country",w.getCountry());
          params.addQueryStringParameter("we_city",w.getCity());
          params.addQueryStringParameter("sex",w.getGender());
          params.addQueryStringParameter("nickname",w.getNickname());
          params.addQueryStringParameter("avatar",w.getIcon());
          params.addQueryStringParameter("uuid", "-1");
          x.http().get(params,new Callback.CacheCallback<String>() {

              @Override
              public boolean onCache(String result) {
                  return false;
              }

              @Override
              public void onSuccess(String result) {
                  ResultBean<UserInfo> data  = ResultUtil.getData(result,UserInfo.class);
                  // A non-1 typeCode shows the server's message and stores nothing, so the user
                  // stays on this screen.
                  if (data.getTypeCode() != 1) {
                      TrStatic.Dtoast(thisActivity, data.getMsg());
                      return;
                  }
                  // Saved under the same "userinfo" key that CancelActivity reads.
                  SharedPreferenceUtil.putBean(context, "userinfo", data.getData());
                  ChooseLoginActivity.this.finish();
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

              @Override
              public int hashCode() {
                  return super.hashCode();
              }
          });
    }


    /**
     * Same flow as weLogin, but the QQ user ID is sent as unionID and no location fields are sent.
     */
    public void  qqLogin(QQInfo q ){
        RequestParams params = TrStatic.getParams("/userinfo");
        params.addQueryStringParameter("unionID",q.getUserID());
        params.addQueryStringParameter("sex",q.getGender());
        params.addQueryStringParameter("nickname",q.getNickname());
        params.addQueryStringParameter("avatar",q.getIcon());
        params.addQueryStringParameter("uuid", "-1");
        x.http().get(params,new Callback.CacheCallback<String>(){
           @Override
           public boolean onCache(String result) {
               return false;
           }

           @Override
           public void onSuccess(String result) {
               ResultBean<UserInfo> data  = ResultUtil.getData(result,UserInfo.class);
               if (data.getTypeCode() != 1) {
                   TrStatic.Dtoast(thisActivity, data.getMsg());
                   return;
               }
               SharedPreferenceUtil.putBean(context, "userinfo", data.getData());
               ChooseLoginActivity.this.finish();
           }

           @Override
           public void onError(Throwable ex, boolean isOnCallback) {
           }

           @Override
           public void onCancelled(Callback.CancelledException cex) {
           }

           @Override
           public void onFinished() {
           }

           @Override
           public int hashCode() {
               return super.hashCode();
           }
       });

    }
    /**
     * TypeToken.getParameterized builds the full ResultBean<T> type, so Gson fills the data field
     * as T instead of a generic map. For example, formatData(json, UserInfo.class) yields a
     * ResultBean<UserInfo>. The getName() call's result is discarded.
     */
    public <T> ResultBean<T>   formatData (String str ,Class<T> data){

             Gson gson = new Gson();
            ResultBean<T> resultBean = gson.fromJson(str, TypeToken.getParameterized(ResultBean.class, data).getType());
            data.getName();
           return resultBean;
    }
    /**
     * Fixes the result payload type to UserInfo by overriding getData with a UserInfo field.
     */
    public  class  MyResult extends ResultBean {

        public UserInfo data;

        @Override
        public UserInfo getData() {
            return data;
        }

        public void setData(UserInfo data) {
            this.data = data;
        }


    }


    @Override
    public void finish() {
        super.finish();
        // Called after super.finish, so every close path, login success included, uses this
        // transition instead of the default one.
        overridePendingTransition(R.anim.slide_bottom_in_end,R.anim.slide_bottom_out_end);

    }



}
