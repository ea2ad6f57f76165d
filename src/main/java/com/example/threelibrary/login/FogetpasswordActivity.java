/*
 * Runs the forgot-password screen: a phone number is checked, a verification code is requested,
 * and the request button is locked by a 60-second countdown. On submit the code goes to TrStatic's
 * base method together with event code 10006. When an event with that code comes back through
 * doEvent, reRegister posts the phone number and new password, and on a result code of 1 replaces
 * this screen with LoginActivity. getSms and checkSms are a direct HTTP route for the same two
 * steps, and checkSms also ends in reRegister. The password is read from its field only when
 * reRegister runs, so the field must still hold it when the event arrives.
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
import com.example.threelibrary.util.TrStatic;
import com.google.gson.Gson;
import com.gyf.barlibrary.ImmersionBar;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class FogetpasswordActivity extends DActivity implements View.OnClickListener {
    String AppName="laigehongao";
	Button btn_djs;
	EditText tel;
	EditText password;
	EditText code;
    TextView login;
    Button submit;
    /**
     * Holds the parsed reply of the last getSms or checkSms call; checkSms reads its type code
     * right after assigning it.
     */
    CommonResult myCommonResult;
    //1：关闭页面，0：提示验证码有误
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                finish();
            }
            if (msg.what == 0) {
                TrStatic.Dtoast(FogetpasswordActivity.this, "验证码有误");
            }
            // Any other what value only reaches the superclass handler.
            super.handleMessage(msg);
        }
    };

	@Override
	public void doEvent(EventUtil eventUtil) {
		// 10006 is the code submitCode passes along, so an event carrying it starts the password
		// reset; super.doEvent still runs for every event.
		if (eventUtil.getTypeCode()==10006){
            reRegister();
		}
		super.doEvent(eventUtil);
	}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_forgetpassword);
        
        // The event-bus flag is set before Minit(this), so it is already in place while Minit
        // runs.
        hasEvenBus =true;
        Minit(this);
        initView();
    }

    public void initView() {
        ImmersionBar.with(this).fitsSystemWindows(true).statusBarColor(R.color.main).init();
        btn_djs = (Button) $(R.id.btn_djs);
        tel = (EditText) $(R.id.tel);
        password = (EditText) $(R.id.password);
        code = (EditText) $(R.id.code);
        login=(TextView) $(R.id.login);
        submit=(Button) $(R.id.submit);
        btn_djs.setOnClickListener(this);
        login.setOnClickListener(this);
        submit.setOnClickListener(this);
	}

    public void login() {
    	//跳转到登录的视图
    	Intent it=new Intent();
    	it.setClass(this, LoginActivity.class);
    	startActivity(it);
    	// Finishing after starting LoginActivity removes this screen from the back stack, so Back
    	// does not return here.
    	finish();
    }
    
    public void btn_djs() {
    	// An invalid number only shows a toast. A valid one starts the countdown first and then
    	// sends the code with the fixed country code "86".
    	if (!PhoneFormatCheckUtils.isPhoneLegal(tel.getText().toString())){
            TrStatic.Dtoast(this,"请输入正确的手机号");
		}else {
            // Each tick of MyCountDownTimer disables btn_djs, so a second tap is blocked until
            // onFinish enables it again.
            new MyCountDownTimer(60 * 1000, 1000).start();
            sendCode("86",tel.getText().toString());
		}
	}

	public void sendCode(String countrycode,String tel) {
        TrStatic.getBaseMethod().sendCode(countrycode,tel);
	}


    public void submitCode(String countrycode,String tel,String code) {
        TrStatic.getBaseMethod().submitCode(countrycode,tel,code,10006);
    }

	/**
	 * 获取验证码
	 */
	public void getSms() {
        // The base URL comes from the API_URL property, and the phone number is sent as a query
        // parameter of a GET.
        RequestParams params = TrStatic.getParams(TrStatic.getProperties(this,"API_URL")+"/getSms");
        //自带参数
		params.addQueryStringParameter("tel",tel.getText().toString());
		x.http().get(params, new Callback.CacheCallback<String>() {

			@Override
			public void onCancelled(Callback.CancelledException arg0) {
				TrStatic.Log("5");
			}

			@Override
			public void onError(Throwable arg0, boolean arg1) {
				TrStatic.Log("3");
			}
			@Override
			public void onFinished() {
				TrStatic.Log("6");
			}
			@Override
			public boolean onCache(String result) {
			    TrStatic.Log("1");
				// Returning false means a cached response is not taken as final, so the request
				// still goes to the network.
				return false;
			}
            @Override
            public void onSuccess(String result) {
                // Here the countdown starts only after the server answers, unlike btn_djs, which
                // starts it before sending.
                new MyCountDownTimer(60 * 1000, 1000).start();
            	TrStatic.Log("2");
            	Gson gson = new Gson();
            	// The reply is only stored; this callback never looks at its type code.
            	myCommonResult=gson.fromJson(result,CommonResult.class);
            	
            }
            @Override
            public int hashCode() {
            	 TrStatic.Log("4");
                return super.hashCode();
            }
        });



	}

    /**
     * 检查验证码
     */
    public void checkSms() {
        RequestParams params = TrStatic.getParams(TrStatic.getProperties(this,"API_URL")+"/checkSms");
        //自带参数
        params.addQueryStringParameter("tel",tel.getText().toString());
        // Both the phone number and the typed code go in the query string of a GET.
        params.addQueryStringParameter("code",code.getText().toString());
        x.http().get(params, new Callback.CacheCallback<String>() {

            @Override
            public void onCancelled(Callback.CancelledException arg0) {

            }
            @Override
            public void onError(Throwable arg0, boolean arg1) {
                TrStatic.Log("3");
            }
            @Override
            public void onFinished() {

            }
            @Override
            public boolean onCache(String result) {
                TrStatic.Log("1");
                return false;
            }
            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                myCommonResult=gson.fromJson(result,CommonResult.class);
                // A type code of 1 goes straight on to reRegister; any other value keeps the user
                // here with a wrong-code toast.
                if (myCommonResult.getTypeCode()==1){
                    reRegister();
                }else {
                    TrStatic.Dtoast(thisActivity, "验证码不正确");
                }
            }
            @Override
            public int hashCode() {
                TrStatic.Log("4");
                return super.hashCode();
            }
        });



    }

    /**
     * 校验输入后提交验证码
     */
    public void submit() {
        // Each check trims before testing for emptiness, so a field holding only spaces is
        // refused, but the values sent on are the untrimmed field text. The first empty field
        // stops the method with its own toast.
        if ("".equals(tel.getText().toString().trim())) {
            TrStatic.Dtoast(this,"请输入手机号");
            return;
        }
        if ("".equals(password.getText().toString().trim())) {
            TrStatic.Dtoast(this,"请输入密码");
            return;
        }
        if ("".equals(code.getText().toString().trim())) {
            TrStatic.Dtoast(this,"请输入验证码");
            return;
        }
        // The password is not passed here; reRegister reads it from its field later.
        submitCode("86",tel.getText().toString(),code.getText().toString());
    }

    /**
     * 重置密码
     */
    public void reRegister(){
        // Unlike getSms and checkSms, this path is given to getParams without the API_URL prefix.
        RequestParams params = TrStatic.getParams("/reRegister");
        //自带参数
        params.addQueryStringParameter("tel",tel.getText().toString());
        // The phone number goes in the query string and the new password in the POST body.
        params.addBodyParameter("password",password.getText().toString());
        x.http().post(params, new Callback.CacheCallback<String>() {
            @Override
            public void onCancelled(Callback.CancelledException arg0) {
                TrStatic.Log("5");
            }
            @Override
            public void onError(Throwable arg0, boolean arg1) {
                TrStatic.Log("3");
            }
            @Override
            public void onFinished() {
                TrStatic.Log("6");
            }
            @Override
            public boolean onCache(String result) {
                TrStatic.Log("1");
                return false;
            }
            @Override
            public void onSuccess(String result) {
                ResultBean<UserInfo> userResult = ResultUtil.getData(result,UserInfo.class);
                // A type code of 1 means the reset worked: LoginActivity opens and this screen
                // finishes. Otherwise the server's message is shown and the form stays as it was.
                if (userResult.getTypeCode()==1){
                    TrStatic.Dtoast(thisActivity, "密码修改成功,去登录");
                    Intent it=new Intent();
                    it.setClass(FogetpasswordActivity.this, LoginActivity.class);
                    startActivity(it);
                    finish();
                }else {
                    TrStatic.Dtoast(thisActivity,userResult.getMsg());
                }
            }
            @Override
            public int hashCode() {
                TrStatic.Log("4");
                return super.hashCode();
            }
        });
    }

	@Override
	public void onClick(View v) {
		// Dispatches by view id; taps on any other view are ignored.
		if (v.getId()==R.id.btn_djs)btn_djs();
		else if (v.getId()==R.id.login)login();
        else if (v.getId()==R.id.submit)submit();
	}

	private class MyCountDownTimer extends CountDownTimer {
		public MyCountDownTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}
		@Override
		public void onTick(long millisUntilFinished) {
			// Disabling on every tick keeps the button locked for the whole countdown. The label
			// shows whole seconds by integer division, so 42500 ms left shows "42s".
			btn_djs.setClickable(false);
			btn_djs.setText(millisUntilFinished / 1000 + "s");
		}
		@Override
		public void onFinish() {
			// After the last tick the label changes to a resend prompt and taps are allowed again.
			btn_djs.setText("重新获取验证码");
			btn_djs.setClickable(true);
		}
	}
	
}
