/*
 * Hosts a web page through a WebFun helper, as JustWebViewActivity does, but stays alive in the
 * background: the back key and the toolbar back action move the task back instead of finishing.
 * onCreate sets the event flag and configures webFun with heightMatch and with the id and URL from
 * paramBundle, then calls init. An event with type code 10013 later loads its data as a new URL
 * into the same webFun. onActivityResult answers the page's pending image-picker callback, which
 * it takes from webFun.
 */
package com.example;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import com.example.threelibrary.DActivity;
import com.example.threelibrary.R;
import com.example.threelibrary.detail.fun.WebFun;
import com.example.threelibrary.util.EventUtil;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

public class UniWebViewActivity extends DActivity {
	private WebView dWebView;
	private String webUrl = "http://web.example?id=1";
	private String webTitle = "详情";
	String compressPath = "";
	private final int RESULT_CODE_PICK_FROM_ALBUM_BELLOW_LOLLILOP = 1;
	private final int RESULT_CODE_PICK_FROM_ALBUM_ABOVE_LOLLILOP = 2;

	public WebSettings settings;
	WebViewClient webViewClient;
	WebFun webFun=null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set before the base setup calls below. doEvent is overridden further down to handle
		// incoming events.
		hasEvenBus = true;
		setContentView(R.layout.activity_just_webview);
		
		initFunActivity(this);
		
		webFun=new WebFun(thisActivity, null);

		// Set before init, like the id and URL below.
		webFun.heightMatch=true;
		if (paramBundle != null) {
			this.webTitle =paramBundle.getString("title","详情");
			this.webUrl =paramBundle.getString("webUrl","");
		}

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		toolbar.setTitle(webTitle);

		webFun.setId(id_2);
		webFun.setWebUrl(this.webUrl);
		webFun.init();


	}


	@Override
	public void doEvent(EventUtil eventUtil) {
		// Only type code 10013 is handled here, and the data's string form is used as the URL.
		// Every event still reaches super.doEvent.
		if(eventUtil.getTypeCode()==10013){
			if (webFun!=null) {
				webFun.loadUrl(eventUtil.getData().toString());
			}
		}
		super.doEvent(eventUtil);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the down action of the back key is caught. Returning true consumes it, so the
		// default back handling, which would finish the activity, does not run.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == event.ACTION_DOWN) {
			//监听到返回按钮点击事件
			moveTaskToBack(true) ;



			return true ;
		}
		return super.onKeyDown(keyCode, event);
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
		moveTaskToBack(true) ;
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
		// Nothing is pending, for example when an earlier result already took the callbacks, so
		// return without reading the picked data.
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
					// A null pick is answered with an empty array so the page's chooser still gets
					// a reply.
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
					mUploadCallbackAboveL = null;
					e.printStackTrace();
				}
				break;
		}
	}


}
