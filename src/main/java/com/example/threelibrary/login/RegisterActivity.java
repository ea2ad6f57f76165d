/*
 * Registers a new account by phone number in three stages. Tapping the code button checks the
 * number, starts a 60-second countdown on that button and asks TrStatic's base method to send an
 * SMS code for country 86. Tapping the register button checks that phone, password and code are
 * filled, then hands them to that base method's code check tagged 10005. An event carrying 10005
 * that arrives through doEvent triggers submit. submit posts the account to /userinfo, stores the
 * returned UserInfo under the "userinfo" preference key and opens the nickname dialog, whose reply
 * finishes the activity.
 */
package com.example.threelibrary.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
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
import com.gyf.barlibrary.ImmersionBar;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.OnClickListener;
import com.orhanobut.dialogplus.ViewHolder;

import java.util.HashMap;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class RegisterActivity extends DActivity implements View.OnClickListener {
    /**
     * Input fields bound in initView; their text is read at the moment each request is built, so a
     * request already sent does not see later edits.
     */
    EditText tel, password, code,yaoqingcode;
    TextView login,paycode;
    int totalConsume;
    String goodsObject, goodsName;
    String nickname;
    Map map = new HashMap();
    Button btn_djs, registerpost;
    String WxPay = "WxPay", AliPay = "AliPay", payType = WxPay;
    public DialogPlus dialogPlus;
    /**
     * Timer started by the code button, kept in a field so onDestroy can cancel it; it stays null
     * until that button is first tapped.
     */
    MyCountDownTimer countDownTimer;
    String uuid = "weiyou";
    @Override
    public void onClick(View view) {
        // Dispatches by view id among the four views registered in initView; the paycode id has an
        // empty branch, so tapping it does nothing.
        if (view.getId() == R.id.paycode) {
        } else if (view.getId() == R.id.login) {
            login();
        } else if (view.getId() == R.id.btn_djs) {
            btn_djs();
        } else if (view.getId() == R.id.registerpost) {
            registerpost();
        }
    }

    /**
     * Created while the activity is constructed on the main thread, so handleMessage runs there:
     * what 1 closes the activity, what 0 shows an invalid-code toast, and every message then goes
     * to the base handler.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) { // handle message
            if (msg.what == 1) finish();
            if (msg.what == 0) {
                TrStatic.Dtoast(RegisterActivity.this, "验证码有误");
            }
            super.handleMessage(msg);
        }
    };
    @Override
    public void doEvent(EventUtil event) {
        // 10005 is the same tag submitCode hands to the base method's code check; an event
        // carrying it starts the account post in submit, and every event still goes on to the base
        // class.
        if (event.getTypeCode() == 10005) {
            submit();
        }
        super.doEvent(event);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_register);
        hasEvenBus = true;
        Minit(this);
        initView();
    }

    public void initView(){
        // Lays the window out below the status bar and tints that bar with the main colour before
        // the views are looked up.
        ImmersionBar.with(this).fitsSystemWindows(true).statusBarColor(R.color.main).init();
        btn_djs = (Button) $(R.id.btn_djs);
        tel= (EditText) $(R.id.tel);
        password= (EditText) $(R.id.password);
        code= (EditText) $(R.id.code);
        yaoqingcode= (EditText) $(R.id.yaoqingcode);
        paycode= (TextView) $(R.id.paycode);
        login= (TextView) $(R.id.login);
        registerpost= (Button) $(R.id.registerpost);

        paycode.setOnClickListener(this);
        login.setOnClickListener(this);
        btn_djs.setOnClickListener(this);
        registerpost.setOnClickListener(this);
    }
    //添加昵称
    public void alterUser() {

        // Builds a non-cancelable dialog, so back presses and outside taps cannot close it and
        // only its buttons act. On confirm, an all-blank nickname is rejected with a toast and the
        // dialog stays open. Otherwise the name is sent as a GET to /userinfo; any server reply,
        // success or not, dismisses the dialog and finishes the activity, while a network error
        // leaves it open for another try.
        dialogPlus = DialogPlus.newDialog(thisActivity).setContentHolder(new ViewHolder(R.layout.login_add_nickname))
                .setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(DialogPlus dialog, View view) {
                        if(view.getId()==R.id.dialog_close){ }
                        else  if(view.getId()==R.id.dialog_sure){
                            EditText characterEditText = (EditText) findViewById(R.id.characterEditText);
                            nickname = characterEditText.getText()+"";
                            // Trimmed only for this check; the untrimmed text, spaces included, is
                            // what gets sent.
                            if(nickname.trim().length()==0){
                                TrStatic.Dtoast(RegisterActivity.this,"请输入昵称");
                                return;
                            }
                            RequestParams params = TrStatic.getParams(TrStatic.API_URL + "/userinfo");
                            params.addQueryStringParameter("nickname",nickname);
                            loading.show();
                            x.http().get(params, new Callback.CacheCallback<String>() {
                                @Override
                                public boolean onCache(String result) {
                                    return false;
                                }

                                @Override
                                public void onSuccess(String result) {
                                    ResultBean rb = ResultUtil.getData(result,UserInfo.class);
                                    // typeCode 1 marks success; the returned UserInfo then
                                    // replaces the copy saved by submit under the same "userinfo"
                                    // key.
                                    if (rb.getTypeCode() == 1) {
                                        UserInfo is = (UserInfo)rb.getData(); //储存到本地
                                        SharedPreferenceUtil.putBean(thisActivity,"userinfo",is);
                                        TrStatic.Dtoast( RegisterActivity.this ,"起名成功");
                                    } else {
                                        TrStatic.Dtoast( RegisterActivity.this,rb.getMsg());
                                    }
                                    dialogPlus.dismiss();
                                    finish();
                                }

                                @Override
                                public void onError(Throwable ex, boolean isOnCallback) {
                                    TrStatic.Log("3");
                                    TrStatic.Dtoast(RegisterActivity.this, "网络异常，请重试");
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
                                    loading.dismiss();
                                }
                            });
                        }
                    }
                })
                .setCancelable(false)
                .setContentBackgroundResource(R.drawable.login_radius)
                .setGravity(Gravity.CENTER)
                .setExpanded(false).create();
        dialogPlus.show();
    }
    public void registerpost() {
        // Checks run in the order phone, password, code, and the first blank one (spaces only
        // counts as blank) stops with its own toast. The phone format is not checked here, and
        // submitCode receives the untrimmed phone and code.
        if("".equals(tel.getText().toString().trim())){TrStatic.Dtoast(this, "请输入手机号");return;}
        if("".equals(password.getText().toString().trim())){TrStatic.Dtoast(this, "请输入密码");return;}
        if("".equals(code.getText().toString().trim())){TrStatic.Dtoast(this, "请输入验证码");return;}
        submitCode("86",tel.getText().toString(),code.getText().toString());
    }

    public void login() {
        // LoginActivity is started and this one finished, so pressing back from the login screen
        // does not return here.
        Intent intent = new Intent();
        intent.setClass(this, LoginActivity.class);
        startActivity(intent);
        this.finish();
    }

    public void btn_djs() {
        //需要判断手机号是否正确
        if(PhoneFormatCheckUtils.isPhoneLegal(tel.getText().toString())){

        }else{
            TrStatic.Dtoast(this,"请输入正确的手机号");
            return;
        }
        //开启倒计时
        countDownTimer = new MyCountDownTimer(60000, 1000);
        countDownTimer.start();
        // sendCode
        this.sendCode("86",tel.getText().toString());
    }
    public void sendCode(String areaCode ,String telNnmber){
        TrStatic.getBaseMethod().sendCode(areaCode,telNnmber);
    }
    public void getSms() {
        // Asks the server at the configured "API" address to send an SMS to the typed phone. On
        // success it starts its own 60-second countdown and parses the reply into the inherited
        // myCommonResult; errors are only logged.
        RequestParams params = TrStatic.getParams(TrStatic.getProperties(this,"API")+"/getSms");
        params.addQueryStringParameter("tel",tel.getText().toString());
        x.http().get(params, new Callback.CacheCallback<String>() {
            @Override
            public boolean onCache(String result) {
                TrStatic.Log("1");
                return false;
            }

            @Override
            public void onSuccess(String result) {
                MyCountDownTimer my = new MyCountDownTimer(60000, 1000);
                my.start();
                Gson gson = new Gson();
                myCommonResult = gson.fromJson(result, CommonResult.class);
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

            }
        });
    }
    /**
     * Drives the code button's label: while ticking, the button is unclickable and shows the
     * seconds left; on finish it is relabelled for a resend and made clickable again.
     */
    private class MyCountDownTimer extends CountDownTimer {

        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            btn_djs.setClickable(false);//设置不可点击
            // Integer division drops the fraction, e.g. 45230 ms left shows "45s".
            btn_djs.setText(millisUntilFinished / 1000 + "s");//设置倒计时时间

        }

        @Override
        public void onFinish() {
            btn_djs.setText("重新获取验证码");
            btn_djs.setClickable(true);//重新获得点击
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        TrStatic.DLog("销毁了");
        // Releases the SMS resources through the base method, then stops a running countdown so no
        // tick touches the button after the activity is gone; the null check covers a code button
        // that was never tapped.
        TrStatic.getBaseMethod().SMSDestroy();
        if (countDownTimer != null) countDownTimer.cancel();
    }

    /**
     * 提交验证码
     *
     * @param country     国家代码，如“86”
     * @param phone       手机号码
     * @param verify_code 验证码
     */
    public void submitCode(String country, final String phone, String verify_code) {
        TrStatic.DLog("错误了1");
        // Forwards the check to the base method together with 10005, the same code doEvent watches
        // for before calling submit.
        TrStatic.getBaseMethod().submitCode(country,phone,verify_code,10005);
    }
    public void checkSms() {
        // Verifies the code with the server at the configured "API" address. A typeCode of 1 goes
        // straight to submit and any other value shows a wrong-code toast; errors are only logged,
        // and loading is dismissed whatever the outcome.
        RequestParams params = TrStatic.getParams(TrStatic.getProperties(this,"API")+"/checkSms");
        params.addQueryStringParameter("tel",tel.getText().toString());
        params.addQueryStringParameter("code",code.getText().toString());
        x.http().get(params, new Callback.CacheCallback<String>() {
            @Override
            public boolean onCache(String result) {
                TrStatic.Log("1");
                return false;
            }
            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                myCommonResult = gson.fromJson(result, CommonResult.class);
                if (myCommonResult.getTypeCode() == 1) {
                    submit();
                } else {
                    TrStatic.Dtoast(RegisterActivity.this, "验证码不正确");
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
                loading.dismiss();
            }
        });

    } // 验证

    public void submit() {
        // The phone and invitation code travel as query parameters and the password in the POST
        // body.
        RequestParams params = TrStatic.getParams("/userinfo");
        params.addQueryStringParameter("tel", tel.getText().toString());
        params.addBodyParameter("password", password.getText().toString());
        params.addQueryStringParameter("yaoqingcode", yaoqingcode.getText().toString());
        x.http().post(params, new Callback.CacheCallback<String>() {
            @Override
            public boolean onCache(String result) {
                TrStatic.Log("1");
                return false;
            }
            @Override
            public void onSuccess(String result) {
                ResultBean rb = ResultUtil.getData(result,UserInfo.class);
                // On success the returned user is stored locally before the nickname dialog opens,
                // so a saved account exists even if the nickname step never completes. A rejection
                // only shows the server's message and leaves the form for another try.
                if (rb.getTypeCode() == 1) { // 注册成功
                    UserInfo is = (UserInfo)rb.getData(); //储存到本地
                    SharedPreferenceUtil.putBean(thisActivity,"userinfo",is);
                    TrStatic.Dtoast( RegisterActivity.this ,"注册成功");
                    //首次登入起名
                    alterUser();
                } else {
                    TrStatic.Dtoast( RegisterActivity.this,rb.getMsg());
                }

            }
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                TrStatic.Log("3");
                TrStatic.Dtoast(RegisterActivity.this, "网络异常，请重试");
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
                // The spinner is dismissed here for success, failure and cancellation alike.
                loading.dismiss();
            }
        });
    }
}
