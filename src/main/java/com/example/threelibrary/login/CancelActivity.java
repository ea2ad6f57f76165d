/*
 * Lets a signed-in user cancel their account after proving they own a phone number with an SMS
 * code. Tapping the countdown button checks the number's format, locks that button for 60 seconds
 * and asks the shared base method object to send a code for country code 86. The submit button
 * hands phone and code to the same object along with request code 10003. doEvent treats an
 * EventBus event of that type as the phone number to cancel and passes it to bundleTel, which asks
 * the server to cancel the account and closes the screen on success. getSms and checkSms are
 * direct HTTP versions of the send and check steps.
 */
package com.example.threelibrary.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.example.threelibrary.DActivity;
import com.example.threelibrary.R;
import com.example.threelibrary.model.CommonResult;
import com.example.threelibrary.model.ResultBean;
import com.example.threelibrary.model.UserInfo;
import com.example.threelibrary.util.EventUtil;
import com.example.threelibrary.util.PhoneFormatCheckUtils;
import com.example.threelibrary.util.ResultUtil;
import com.example.threelibrary.util.SharedPreferenceUtil;
import com.example.threelibrary.util.TrStatic;
import com.google.gson.Gson;
import com.orhanobut.dialogplus.DialogPlus;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class CancelActivity extends DActivity implements View.OnClickListener {
   EditText code;
    EditText password;
    EditText yaoqingcode;
    TextView paycode;
    Button   btn_djs;
    EditText tel;
    TextView login;
    int totalConsume;
    String nickname;
    Button registerpost;
    /**
     * Loaded from the "userinfo" preference key in onCreate, after the views are bound.
     */
    private UserInfo userInfo;
    Map map = new HashMap();
    String WxPay="WxPay";
    String AliPay="AliPay";
    String payType=WxPay;
    String uuid="weiyou";
    String goodsObject;
    String goodsName;
    public DialogPlus dialogPlus;
    /**
     * Held in a field so onDestroy can cancel the countdown before the views it updates are gone.
     */
    private MyCountDownTimer mc;
    /**
     * what 1 closes the screen and what 0 shows a wrong-code toast; every message, whatever its
     * code, is still passed on to the superclass.
     */
    Handler handler=new Handler(){
        public  void  handleMessage(Message message){
            if (message.what==1) {
                finish();
            }
            if (message.what==0) {
                TrStatic.Dtoast(CancelActivity.this,"验证码有误");
            }
            super.handleMessage(message);
        }
    };

    @Override
    public void doEvent(EventUtil event) {
       // 10003 is the request code that submitCode passes along, so this event's data, turned into
       // a string, is used as the phone number whose account is cancelled.
       if (event.getTypeCode() == 10003) {
            String phone = event.getData().toString();
            bundleTel(phone);
        }
        // Called for every event type, not only 10003, so base-class handling still runs.
        super.doEvent(event);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cancle_llation);
        // Set before Minit(this) so the flag is already true when Minit runs.
        hasEvenBus=true;
        Minit(this);
        initView();
        userInfo= SharedPreferenceUtil.getBean(context,"userinfo",UserInfo.class);
        TrStatic.initToolbar(thisActivity,R.id.toolbar,true,"注销账号");
    }


    @Override
    public void onClick(View v) {
        // Taps on paycode are accepted but do nothing.
        if(v.getId()==R.id.paycode)
        { }
       else if (v.getId()==R.id.login) {
            login();
        }
        else if (v.getId()==R.id.btn_djs) {
           btn_djs();
        }
        else if (v.getId()==R.id.registerpost) {
           registerpost();
        }
    }
    /**
     * $ looks up each view. Only paycode, btn_djs and registerpost get this activity as their
     * click listener, so the login branch of onClick runs only if some other code registers it.
     */
    public void initView() {
        btn_djs = (Button) $(R.id.btn_djs);
        tel = (EditText) $(R.id.tel);
        password = (EditText) $(R.id.password);
        code = (EditText) $(R.id.code);
        yaoqingcode=(EditText) $(R.id.yaoqingcode);
        paycode= (TextView) $(R.id.paycode);
        registerpost=(Button)$(R.id.registerpost);
        paycode.setOnClickListener(this);
        btn_djs.setOnClickListener(this);
        registerpost.setOnClickListener(this);
    }

    /**
     * Falls back to "-1" both when nothing is stored under "userinfo" and when the stored user has
     * no uuid.
     */
    public String getUuid() {
        UserInfo info = SharedPreferenceUtil.getBean(this, "userinfo",UserInfo.class);
        if (info != null) {
            if (info.getUuid() != null) {
                return   info.getUuid();
            } else {
                return "-1";
            }
        } else {
            return "-1";
        }

    }

    /**
     * The blank checks use trimmed text, but the untrimmed text is what gets submitted: "
     * 13800000000" passes the check and is sent with its leading space.
     */
    public void registerpost() {
        if ("".equals(tel.getText().toString().trim())) {
            TrStatic.Dtoast(this,"请输入手机号");
            return;
        }
        if ("".equals(code.getText().toString().trim())) {
            TrStatic.Dtoast(this,"请输入验证码");
            return;
        }
        submitCode("86",tel.getText().toString(),code.getText().toString());

    }
    /**
     * Finishing after the start means Back from the login screen does not return here.
     */
    public void login() {
        Intent intent = new Intent();
        intent.setClass (this, LoginActivity.class);
        startActivity(intent);
        finish();
    }
    /**
     * The timer starts before the send request goes out, so the button locks even if sending
     * fails. 60000 ms with a 1000 ms tick gives a one-minute lockout.
     */
    public void   btn_djs(){
        if (!PhoneFormatCheckUtils.isPhoneLegal(tel.getText().toString())) {
            TrStatic.Dtoast(this,"请输入正确的手机号");
            return;
        }
        mc = new MyCountDownTimer(60000,1000 );
        mc.start();
        sendCode("86",tel.getText().toString());
    }
    public void sendCode(String country,String phone){
        TrStatic.getBaseMethod().sendCode(country,phone);
    }


    /**
     * Asks the API_URL server to text a code to the entered number. The returned body is parsed,
     * but nothing here inspects it.
     */
    public void getSms() {
        RequestParams params = TrStatic.getParams(TrStatic.getProperties(this, "API_URL") + "/getSms");
        params.addQueryStringParameter("tel",tel.getText().toString());
        x.http().get(params,new org.xutils.common.Callback.CacheCallback<String>() {
                    @Override
                    public boolean onCache(String result) {

                        TrStatic.Log("1");
                        return false;
                    }

                    @Override
                    public void onSuccess(String result) {
                        // This timer lives only in a local variable, not in the mc field that
                        // onDestroy cancels.
                        MyCountDownTimer mc = new MyCountDownTimer(60000,1000 );
                        mc.start();
                        TrStatic.Log("2");
                        Gson gson = new Gson();
                        // Stored in the inherited myCommonResult field.
                        myCommonResult = gson.fromJson(result, CommonResult.class);



                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        // Failures are only logged; the user sees nothing.
                        TrStatic.Log("3");
                    }

                    @Override
                    public int hashCode() {
                        TrStatic.Log("4");
                        return super.hashCode();
                    }

                    @Override
                    public void onCancelled(CancelledException cex) {
                        TrStatic.Log("5");
                    }

                    @Override
                    public void onFinished() {
                        TrStatic.Log("6");

                    }
                });

    }
    /**
     * Disables btn_djs on every tick and shows the whole seconds left. onFinish restores the retry
     * label and makes the button clickable again.
     */
    private class MyCountDownTimer extends CountDownTimer {
        public MyCountDownTimer(long millisInFuture,long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            btn_djs.setClickable(false);
            // Integer division drops the fraction: 45500 ms left shows "45s".
            btn_djs.setText(millisUntilFinished / 1000 + "s");
        }

        @Override
        public void onFinish() {
            btn_djs.setText("重新获取验证码");
            btn_djs.setClickable(true);
        }
    }

    /**
     * The timer is cancelled and the EventBus subscription dropped before super.onDestroy, so
     * neither can reach this activity once it is torn down. The SMS helper is released last.
     */
    @Override
    protected void onDestroy() {
        if (mc != null) {
            mc.cancel();
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
        TrStatic.DLog("销毁了");
        TrStatic.getBaseMethod().SMSDestroy();

    }

    public void submitCode(String country,String phone,String code ){
        // 10003 comes back as the event type that doEvent listens for.
        TrStatic.getBaseMethod().submitCode(country,phone,code, 10003);
    }



    /**
     * Asks the server to check the entered code itself. Only typeCode 1 continues to cancellation.
     */
    public void checkSms() {
        RequestParams params = TrStatic.getParams(TrStatic.getProperties(this, "API_URL") + "/checkSms");
        params.addQueryStringParameter("tel",tel.getText().toString());
        params.addQueryStringParameter("code",code.getText().toString());

        x.http().get(params,new Callback.CacheCallback<String>() {
            @Override
            public boolean onCache(String result) {

                TrStatic.Log("1");
                return false;
            }

            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                myCommonResult = gson.fromJson(result, CommonResult.class);
                // typeCode 1 means the code matched; any other value shows the wrong-code toast
                // and stops.
                if(myCommonResult.getTypeCode()==1){

                    bundleTel(tel.getText().toString());

                }
                else {
                    TrStatic.Dtoast(CancelActivity.this,"验证码不正确");
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                TrStatic.Log("3");
            }

            @Override
            public int hashCode() {
                TrStatic.Log("4");
                return super.hashCode();
            }

            @Override
            public void onCancelled(CancelledException cex) {
                TrStatic.Log("5");
            }

            @Override
            public void onFinished() {
                TrStatic.Log("6");
                // onFinished runs after both success and error, so the loading dialog is always
                // dismissed.
                loading.dismiss();
            }
        });
    }

    /**
     * Asks the server to cancel the account for this number. On typeCode 1 it logs out locally,
     * tells other subscribers, then closes; otherwise it shows the server's message.
     */
    public void bundleTel(String tel) {
        RequestParams params = TrStatic.getParams(TrStatic.API + "/cancellation");
        params.addQueryStringParameter("tel",tel);
        // The uuid comes from TrStatic.getUuid, not from this class's getUuid.
        params.addQueryStringParameter("uuid",TrStatic.getUuid());
        TrStatic.getWebData(params, new TrStatic.XCallBack() {
            @Override
            public void onSuccess(String result, int flag) {

                ResultBean<UserInfo>myResult  = ResultUtil.getData(result,UserInfo.class);


                if(myResult.getTypeCode()==1){
                    TrStatic.loginOut();
                    TrStatic.toasty("注销成功");
                    // Event 10009 lets other EventBus subscribers react to the cancelled account.
                    EventBus.getDefault().post(new EventUtil().setTypeCode(10009));
                    // Finishing is posted 200 ms later through xUtils' task scheduler rather than
                    // done immediately.
                    x.task().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    },200);
                }
                else {
                    TrStatic.Dtoast(myResult.getMsg());
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                TrStatic.Log("3");
                // Network or request failures get a generic failure toast instead of a server
                // message.
                TrStatic.Dtoast("注销失败");
            }

            @Override
            public int hashCode() {
                TrStatic.Log("4");
                return super.hashCode();
            }

            @Override
            public void onFinished() {
                TrStatic.Log("6");
                // Dismissed in onFinished so the dialog closes whether the request succeeded or
                // failed.
                loading.dismiss();
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }
        });
    }




}
