/*
 * Lets the user bind or change the phone number of the stored account. The user enters a number
 * and taps the countdown button, which checks the format, starts a 60-second MyCountDownTimer and
 * asks TrStatic.getBaseMethod() to send a code. Submitting passes the number and code to
 * submitCode with type code 10003. doEvent reacts to an event carrying that same code by calling
 * bundleTel with the event's data. bundleTel sends the number and uuid to "/userinfo"; on success
 * it stores the returned UserInfo under "userinfo", posts "myinfoChange" and closes the screen.
 * getSms and checkSms call the API_URL endpoints "/getSms" and "/checkSms" directly.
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

import com.example.threelibrary.BaseApplication;
import com.example.threelibrary.DActivity;
import com.example.threelibrary.R;
import com.example.threelibrary.model.CommonResult;
import com.example.threelibrary.model.ResultBean;
import com.example.threelibrary.model.UserInfo;
import com.example.threelibrary.util.EventUtil;
import com.example.threelibrary.util.PhoneFormatCheckUtils;
import com.example.threelibrary.util.ResultUtil;
import com.example.threelibrary.util.SharedPreferenceUtil;
import com.example.threelibrary.util.StringUtils;
import com.example.threelibrary.util.TrStatic;
import com.google.gson.Gson;
import com.orhanobut.dialogplus.DialogPlus;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class BindTelActivity extends DActivity implements View.OnClickListener {


    Button btn_djs;

    EditText tel, password, code, yaoqingcode;
    TextView paycode;
    Button registerpost;
    String nickname;
    TextView login;
    public DialogPlus dialogPlus;
    int totalConsume;

    String goodsName, goodsObject;
    Map map = new HashMap();
    String WxPay = "WxPay";
    String AliPay = "AliPay";
    String payType = WxPay;
    String uuid = "weiyou";
    /**
     * Loaded in onCreate and used only to choose the toolbar title.
     */
    private UserInfo userInfo;
    /**
     * Kept as a field so onDestroy can cancel the timer started by btn_djs.
     */
    private MyCountDownTimer myCountDownTimer;

    @Override
    public void doEvent(EventUtil eventUtil) {
        // 10003 is the code handed to submitCode; the event's data, turned into a string, is the
        // number that gets bound.
        if(eventUtil.getTypeCode()==10003){
            bundleTel(eventUtil.getData().toString());
        }
        super.doEvent(eventUtil);
    }

    /**
     * what 1 closes the screen and what 0 shows a wrong-code toast; the two checks are
     * independent.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                finish();
            }
            if (msg.what == 0) {
                TrStatic.Dtoast(BindTelActivity.this, "验证码有误");
            }
            super.handleMessage(msg);
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tel_bind);
        hasEvenBus = true;
        Minit(this);
        initView();
        // Null when no "userinfo" bean has been stored.
        userInfo = SharedPreferenceUtil.getBean(context, "userinfo", UserInfo.class);
        String str = "绑定手机号";
        // "Bind" is chosen only when a stored user has an empty tel or "****". Any other case,
        // including a null userInfo, gets the "change" title.
        if (userInfo != null && (StringUtils.isEmpty(userInfo.getTel()) || userInfo.getTel().equals("****"))) {
            str = "绑定手机号";
        } else {
            str = "修改手机号";
        }

        TrStatic.initToolbar(thisActivity, R.id.toolbar, true, str);
    }


    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.paycode) {
            // 不做处理
        } else if (view.getId() == R.id.login) {

            login();
        } else if (view.getId() == R.id.btn_djs) {
            btn_djs();
        } else if (view.getId() == R.id.registerpost) {
            registerpost();

        }
    }

    public void initView() {

        btn_djs = (Button) $(R.id.btn_djs);
        tel = (EditText) $(R.id.tel);
        password = (EditText) $(R.id.password);
        code = (EditText) $(R.id.code);
        yaoqingcode = (EditText) $(R.id.yaoqingcode);
        paycode = (TextView) $(R.id.paycode);
        registerpost = (Button) $(R.id.registerpost);
        paycode.setOnClickListener(this);

        btn_djs.setOnClickListener(this);

        registerpost.setOnClickListener(this);
    }

    /**
     * Falls back to "-1" when there is no stored user or the user has no uuid.
     */
    public String getUuid() {
        UserInfo userInfo = SharedPreferenceUtil.getBean(this, "userinfo", UserInfo.class);
        if (userInfo != null && userInfo.getUuid() != null) {
            return userInfo.getUuid();
        } else {
            return "-1";
        }
    }


    public void registerpost() {
        // Emptiness is tested on trimmed text, but submitCode receives the untrimmed text of both
        // fields.
        if ("".equals(tel.getText().toString().trim())) {
            TrStatic.Dtoast(this, "请输入手机号");
            return;
        }

        if ("".equals(code.getText().toString().trim())) {
            TrStatic.Dtoast(this, "请输入验证码");
            return;
        }
        // The country code is fixed at "86".
        submitCode("86", tel.getText().toString(), code.getText().toString());

    }


    public void login() {
        Intent intent = new Intent();
        intent.setClass(this, LoginActivity.class);
        startActivity(intent);
        // finish removes this screen, so Back from the login screen does not return here.
        finish();
    }

    public void btn_djs() {
        // The format check comes first, so an invalid number neither starts the countdown nor
        // locks the button.
        if (!PhoneFormatCheckUtils.isPhoneLegal(tel.getText().toString())) {
            TrStatic.Dtoast(this, "请输入正确的手机号");
            return;
        }
        // Each tick shows whole seconds left, e.g. 42500 ms remaining shows "42s"; the field is
        // replaced on each tap.
        myCountDownTimer = new MyCountDownTimer(60000, 1000);
        myCountDownTimer.start();
        sendCode("86", tel.getText().toString());
    }

    public void sendCode(String countryCode, String phoneNUmber) {
        TrStatic.getBaseMethod().sendCode(countryCode, phoneNUmber);
    }

    public void getSms() {
        // The URL is the API_URL property plus "/getSms", with the number as the "tel" query
        // parameter.
        RequestParams requestParams = TrStatic.getParams(TrStatic.getProperties(this, "API_URL") + "/getSms");
        requestParams.addQueryStringParameter("tel", tel.getText().toString());

        x.http().get(requestParams, new Callback.CacheCallback<String>() {
            @Override
            public boolean onCache(String result) {
                TrStatic.Log("1");
                return false;
            }

            @Override
            public void onSuccess(String result) {
                // This timer is a local variable, not the field, so onDestroy's cancel does not
                // reach it.
                MyCountDownTimer myCountDownTimer = new MyCountDownTimer(60000, 1000);
                myCountDownTimer.start();

                TrStatic.Log("2");
                Gson gson = new Gson();
                // Only stores the parsed reply in myCommonResult; nothing here reads it.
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
            public void onCancelled(Callback.CancelledException cex) {
                TrStatic.Log("5");
            }

            @Override
            public void onFinished() {
                TrStatic.Log("6");
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Cancelling the timer stops later ticks from writing to btn_djs after the activity is
        // gone.
        EventBus.getDefault().unregister(this);
        if (myCountDownTimer != null) {
            myCountDownTimer.cancel();
        }
        super.onDestroy();
        TrStatic.DLog("销毁了");
        TrStatic.getBaseMethod().SMSDestroy();
    }


    public void submitCode(String countryCode, String phoneNUmber, String code) {
        // 10003 tags the verification result so doEvent can route it to bundleTel.
        TrStatic.getBaseMethod().submitCode(countryCode, phoneNUmber, code, 10003);
    }

    public void checkSms() {
        RequestParams requestParams = TrStatic.getParams(TrStatic.getProperties(this, "API_URL") + "/checkSms");
        requestParams.addQueryStringParameter("tel", tel.getText().toString());
        requestParams.addQueryStringParameter("code", code.getText().toString());

        x.http().get(requestParams, new Callback.CacheCallback<String>() {
            @Override
            public boolean onCache(String result) {
                TrStatic.Log("1");
                return false;
            }

            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                myCommonResult = gson.fromJson(result, CommonResult.class);
                // Type code 1 means the code matched and binding proceeds; any other value only
                // shows a toast.
                if (myCommonResult.getTypeCode() == 1) {
                    bundleTel(tel.getText().toString());
                } else {
                    TrStatic.Dtoast(BindTelActivity.this, "验证码不正确");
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
            public void onCancelled(Callback.CancelledException cex) {
                TrStatic.Log("5");
            }

            @Override
            public void onFinished() {
                TrStatic.Log("6");
                // onFinished runs after success, error or cancel alike, so the loading dialog is
                // closed in every case.
                loading.dismiss();

            }
        });
    }

    public void bundleTel(String tel) {
        RequestParams requestParams = TrStatic.getParams("/userinfo");
        requestParams.addQueryStringParameter("tel", tel);
        // The uuid comes from TrStatic.getUuid, not from this class's getUuid.
        requestParams.addQueryStringParameter("uuid", TrStatic.getUuid());

        x.http().get(requestParams, new Callback.CacheCallback<String>() {
            @Override
            public boolean onCache(String result) {
                TrStatic.Log("1");
                return false;
            }

            @Override
            public void onSuccess(String result) {
                // ResultUtil parses the reply into a ResultBean whose data is a UserInfo; type
                // code 1 means the server accepted the number.
                ResultBean resultBean = ResultUtil.getData(result, UserInfo.class);
                if (resultBean.getTypeCode() == 1) {
                    UserInfo userInfo = (UserInfo) resultBean.getData();
                    // Saved under the same "userinfo" key onCreate reads, so the next visit shows
                    // the "change" title.
                    SharedPreferenceUtil.putBean(BaseApplication.app, "userinfo", userInfo);
                    TrStatic.Dtoast("绑定成功");
                    // Other screens listening for "myinfoChange" can refresh the user's info
                    // before this screen closes.
                    EventBus.getDefault().post(new EventUtil("myinfoChange"));
                    finish();
                } else {
                    // On failure the server's message is shown and the screen stays open so the
                    // user can retry.
                    TrStatic.Dtoast(resultBean.getMsg());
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
            public void onCancelled(Callback.CancelledException cex) {
                TrStatic.Log("5");
            }

            @Override
            public void onFinished() {
                TrStatic.Log("6");
                loading.dismiss();

            }
        });
    }

    private class MyCountDownTimer extends CountDownTimer {

        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // The button is made unclickable on every tick and clickable again only in onFinish,
            // so it stays locked for the whole countdown.
            btn_djs.setClickable(false);
            btn_djs.setText(millisUntilFinished / 1000 + "s");
        }

        @Override
        public void onFinish() {
            btn_djs.setText("重新获取验证码");
            btn_djs.setClickable(true);
        }
    }
}
