/*
 * Signs a user in with phone number and password: submit posts both to /tellogin along with the
 * app id. On a result code of 1 it stores the returned user under "userinfo", sends event 10004
 * and closes. register and forget swap this screen for the registration or forgot-password screen.
 * An incoming 10005 event runs submit again with whatever the fields hold.
 */
package com.example.threelibrary.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.example.threelibrary.DActivity;
import com.example.threelibrary.R;
import com.example.threelibrary.model.CommonResult;
import com.example.threelibrary.model.ResultBean;
import com.example.threelibrary.model.UserInfo;
import com.example.threelibrary.util.EventUtil;
import com.example.threelibrary.util.ResultUtil;
import com.example.threelibrary.util.SharedPreferenceUtil;
import com.example.threelibrary.util.TrStatic;
import com.gyf.barlibrary.ImmersionBar;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 登录
 */
public class LoginActivity extends DActivity implements View.OnClickListener {
    View contentView;
    EditText tel;
    EditText password;

    Button submit;
    CommonResult myCommonResult;

    @Override
    public void onClick(View v) {
        if (v.getId()==R.id.submit)submit();
    }

    @Override
    public void doEvent(EventUtil eventUtil) {
        // A 10005 event repeats the login with the current field values; super.doEvent still runs
        // afterwards.
        if (eventUtil.getTypeCode()==10005)submit();
        super.doEvent(eventUtil);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_main);
        hasEvenBus =true;
        Minit(this);
        initView();
    }

    public void initView() {
        ImmersionBar.with(this).fitsSystemWindows(true).statusBarColor(R.color.main).init();
        tel = (EditText) $(R.id.tel);
        password = (EditText) $(R.id.password);
        submit=(Button) $(R.id.submit);
        submit.setOnClickListener(this);

	}

    /**
     * Takes a View so a layout click attribute can bind it, since initView sets no listener for
     * it. Finishing after the start keeps this screen off the back stack.
     */
    public void register(View view ) {
    	//跳转到注册的视图
    	Intent it=new Intent();
    	it.setClass(this, RegisterActivity.class);
    	startActivity(it);
    	finish();
	}
    /**
     * Same pattern as register, but it leads to FogetpasswordActivity.
     */
    public void forget(View view) {
        //跳转到忘记密码
        Intent it=new Intent();
        it.setClass(this, FogetpasswordActivity.class);
        startActivity(it);
        finish();
    }

    /**
     * 手机号登录
     */
    public void submit() {
        // The spinner shown here is closed in onFinished, which runs after success and error
        // alike.
        loading.show();
        RequestParams params = TrStatic.getParams("/tellogin");
        //自带参数
        params.addQueryStringParameter("tel",tel.getText().toString());
        // tel and app go in the query string and the password in the POST body.
        params.addBodyParameter("password",password.getText().toString());
        params.addQueryStringParameter("app", TrStatic.APP);
        x.http().post(params, new Callback.CacheCallback<String>() {
            @Override
            public void onCancelled(Callback.CancelledException arg0) {
                TrStatic.Log("5");
            }
            @Override
            public void onError(Throwable arg0, boolean arg1) {
                // A network error only shows a login-failed toast; onFinished still closes the
                // spinner.
                TrStatic.Dtoast(thisActivity,"登录失败");
                TrStatic.Log("3");
            }
            @Override
            public void onFinished() {
                TrStatic.Log("6");
                loading.dismiss();
            }
            @Override
            public boolean onCache(String result) {
                TrStatic.Log("1");
                return false;
            }

            @Override
            public void onSuccess(String result) {
                ResultBean<UserInfo> userResult = ResultUtil.getData(result,UserInfo.class);
                // Type code 1 is success. The stored "userinfo" bean is the one InfoActivity and
                // its getUuid read, and event 10004 is sent before the screen closes. Any other
                // code shows the server's message and keeps the form.
                if (userResult.getTypeCode()==1){
                    UserInfo userInfo = (UserInfo) userResult.getData();
                    SharedPreferenceUtil.putBean(thisActivity, "userinfo",userInfo);
                    TrStatic.Dtoast(thisActivity,"登录成功");
                    sendEvent(10004);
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
}
