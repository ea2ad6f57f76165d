/*
 * Shows one web page through a WebFun helper and answers the page's image-picker requests.
 * onCreate reads the title and URL from the base class's paramBundle, puts the title on the
 * toolbar, configures webFun and calls its init last. When a picker returns, onActivityResult
 * takes the pending file callbacks out of webFun and answers the one that matches the request code
 * with the Uri from webFun.afterChosePic.
 */
package com.example;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import com.example.threelibrary.DActivity;
import com.example.threelibrary.R;
import com.example.threelibrary.detail.fun.WebFun;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

public class JustWebViewActivity extends DActivity {
	private WebView dWebView;
	private String webUrl = "http://web.example?id=1";
	private String webTitle = "详情";
	String compressPath = "";
	/**
	 * onActivityResult routes on these codes: 1 answers the single-Uri callback and 2 the
	 * Uri-array callback. Any other code answers neither, though both callbacks have already been
	 * taken from webFun.
	 */
	private final int RESULT_CODE_PICK_FROM_ALBUM_BELLOW_LOLLILOP = 1;
	private final int RESULT_CODE_PICK_FROM_ALBUM_ABOVE_LOLLILOP = 2;

	public WebSettings settings;
	WebViewClient webViewClient;
	WebFun webFun=null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_just_webview);
		
		initFunActivity(this);
		
		webFun=new WebFun(thisActivity, null);
		
		
		if (paramBundle != null) {
			// Both keys fall back when they are absent. A bundle without webUrl gives an empty
			// URL, not the field's default, which is kept only when paramBundle is null.
			this.webTitle =paramBundle.getString("title","详情");
			this.webUrl =paramBundle.getString("webUrl","");
		}

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		toolbar.setTitle(webTitle);

		webFun.setTiaozhuanOther(0);
		webFun.setId(id_2);
		webFun.setWebUrl(this.webUrl);
		// Called after the id and URL setters, so init runs with both already set.
		webFun.init();


	}



	@Override
	protected void onPause() {
		super.onPause();

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}


	@Override
	public void active_back(View view) {
		// Closes the activity. UniWebViewActivity moves its task to the background here instead.
		finish();
	}

	
	private ValueCallback<Uri> mUploadMessage;// 表单的数据信息
	private ValueCallback<Uri[]> mUploadCallbackAboveL;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		if (dWebView != null) {
			dWebView.loadUrl("http://192.168.20.57:1024/demo");
		}

		// The page's file callbacks are held by webFun; they are taken here to be answered once.
		mUploadMessage = webFun.mUploadMessage;
		mUploadCallbackAboveL = webFun.mUploadCallbackAboveL;
		webFun.mUploadMessage = null;
		webFun.mUploadCallbackAboveL = null;
		if (this.mUploadMessage == null && this.mUploadCallbackAboveL == null) {
			return;
		}


		switch (requestCode) {
			case RESULT_CODE_PICK_FROM_ALBUM_BELLOW_LOLLILOP:
				Uri result = webFun.afterChosePic(intent);
				if (mUploadMessage != null) {
					mUploadMessage.onReceiveValue(result);
					mUploadMessage = null;
				}
				break;

			case RESULT_CODE_PICK_FROM_ALBUM_ABOVE_LOLLILOP://5.0以后
				try {
					Uri result1 = webFun.afterChosePic(intent);
					// A null pick still answers the page, with an empty array, so its chooser is
					// not left waiting.
					if (result1 == null) {
						mUploadCallbackAboveL.onReceiveValue(new Uri[]{});
						mUploadCallbackAboveL = null;
					} else {
						if (mUploadCallbackAboveL != null && result1 != null) {
							mUploadCallbackAboveL.onReceiveValue(new Uri[]{result1});
							mUploadCallbackAboveL = null;
						}
					}
				} catch (Exception e) {
					// On an exception the callback is dropped without an answer.
					mUploadCallbackAboveL = null;
					e.printStackTrace();
				}
				break;
		}
	}


}
