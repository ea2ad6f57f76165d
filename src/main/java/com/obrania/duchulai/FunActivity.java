/*
 * Base activity that keeps the "user" SharedPreferences and its editor, reads the stored uuid, and
 * offers back and translucent-bar helpers. It also defines APP, whose annotated methods page
 * JavaScript can call once a subclass registers it on a WebView.
 */
package com.obrania.duchulai;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;

import com.example.threelibrary.util.TrStatic;

public class FunActivity extends Activity {
	
	protected SharedPreferences sharedPreferences;
	protected SharedPreferences.Editor editor;
	

	/**
	 * Must run before getUuid or any use of editor, since both fields stay null until then.
	 */
	public void initFunActivity(){
		sharedPreferences = this.getSharedPreferences("user", Context.MODE_PRIVATE);    
	  	editor = sharedPreferences.edit();
	}
	
	public String getUuid(){
		// Returns "-1" when no uuid has been saved.
		return sharedPreferences.getString("uuid", "-1");  
	}
	

	class APP {
        @JavascriptInterface
        public void webGoback() {

            (FunActivity.this).finish();

        }


        @JavascriptInterface
        public String appName() {
            return "demouser";
        }

        @JavascriptInterface
        public String webToast() {
            return "a";
        }

        @JavascriptInterface
        public void ceShi() {
        }

        @JavascriptInterface
        public String login() {
            // Runs the login check, which may prompt, and returns a fixed name regardless of its
            // outcome.
            TrStatic.iflogin(true);
            return "demouser";
        }


        @JavascriptInterface
        public String getPaiZhaoImg() {
            return "";
        }
    }
	
	//返回
	public void active_back(View w) {
		finish();
	}

	//沉浸式状态栏
    public void steepStatusBar() {
        // 透明状态栏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Only API 19 and later get the translucent status and navigation bar flags; older
            // versions are left unchanged.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // 透明导航栏
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
    }

}
