/*
 * Lets a user edit their profile: nickname, sex, birthday and avatar are loaded from the
 * "userinfo" bean in shared preferences and shown in the form. Tapping the avatar opens a picture
 * selector. The chosen image is uploaded with the Qiniu UploadManager using a token fetched from
 * the server, and the returned key is kept for the next save. Tapping send makes alterUser submit
 * the fields, replace the stored bean with the server's copy, post a "myinfoChange" event and
 * close the screen. A token must exist before an upload can start, and a missing token or a failed
 * upload triggers a new fetch.
 */
package com.example.threelibrary.login;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.allen.library.SuperTextView;
import com.example.threelibrary.DActivity;
import com.example.threelibrary.QiniuBean;
import com.example.threelibrary.R;
import com.example.threelibrary.model.CunBean;
import com.example.threelibrary.model.ResultBean;
import com.example.threelibrary.model.UserInfo;
import com.example.threelibrary.util.EventUtil;
import com.example.threelibrary.util.ResultUtil;
import com.example.threelibrary.util.SharedPreferenceUtil;
import com.example.threelibrary.util.StringUtils;
import com.example.threelibrary.util.TrIntent;
import com.example.threelibrary.util.TrStatic;
import com.gyf.barlibrary.ImmersionBar;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class InfoActivity extends DActivity implements View.OnClickListener {
	private TextView daySelect;
	private Spinner sp;
	private TextView birthday;
	private TextView nickname;
	private ViewGroup send;

	/**
	 * Last bean read from shared preferences by initData.
	 */
	private UserInfo userInfo;
	//头像
	private ImageView header;
	/**
	 * 选中图片的路径
	 */
	private String imgUrl;
	private String sdPath;
	private String picPath;
	private UploadManager uploadManager;
	/**
	 * Upload token set by getToken. It is null until the first fetch succeeds, and stays null on
	 * devices where onCreate skips the fetch.
	 */
	private String token;
	/**
	 * 头像
	 */
	private String avatar="";
	/**
	 * Full image URL of the latest upload; it is used only to show the new avatar in header.
	 */
	private String nowCharacterHeader;
	private SuperTextView my_cun;

	@Override
	public void doEvent(EventUtil eventUtil) {
		// Only a 10005 event whose message is the "myinfoChange" literal, compared with == and so
		// by reference, reloads the form; super.doEvent runs for every event.
		if (eventUtil.getTypeCode()==10005){
			if (eventUtil.getMsg()== "myinfoChange"){
				initData();
			}
		}
		super.doEvent(eventUtil);
	}

	@Override
	protected void onDestroy() {
		// Unregisters from the default EventBus before the superclass teardown runs.
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_info);
        //注册订阅者
		hasEvenBus =true;
		Minit(this);
		initView();

        // Below Android 5.0 only a toast is shown. uploadManager and token stay null, so a later
        // avatar pick stops at the token check in onActivityResult.
        if (TrStatic.isAndroid4()){
            TrStatic.toasty("你的手机版本低于android5.0，将不能更新头像");
        }else {
            Configuration config = new Configuration.Builder().build();
            sdPath = Environment.getExternalStorageDirectory().getPath();
            picPath = sdPath + "/temp.png";
            uploadManager = TrStatic.getUploadManager();
            // Fetching the token here means it is usually ready before the user picks an image.
            getToken();
        }

		// The form is filled on both branches.
		initData();
    }
    private final static int RESULT_LOAD_IMAGE = 0x01;
	private final static int RESULT_LOAD_IMAGE_TWO = 0x02;
	private final static int REQUEST_IMAGE = 0x03;
	private final static int WRITE_EXTERNAL_STORAGE=0x02;

	/**
	 * 选择图片
	 */
	private void openImageSelect() {
		// If write access is missing it is requested, but the picker opens in the same call
		// without waiting for the user's answer.
		if ( ContextCompat.checkSelfPermission(this, Manifest.permission
				.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ) {
			Log.d("mama","权限");
			ActivityCompat.requestPermissions(this, new String[]{ Manifest.permission
					.WRITE_EXTERNAL_STORAGE }, WRITE_EXTERNAL_STORAGE);
		}
		TrStatic.selectPicture(thisActivity);

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
		// Only the picture selector's request code is handled. An empty or missing selection
		// returns early with a toast and skips super.onActivityResult.
		if (requestCode== PictureConfig.CHOOSE_REQUEST){
			List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
			if (selectList==null || selectList.size()==0){
				TrStatic.Dtoast("头像选择错误");
				return;
			}
			if (resultCode==Activity.RESULT_OK){
				// The cropped path is used when present; otherwise the original file path is
				// uploaded.
				if (StringUtils.isEmpty(selectList.get(0).getCutPath())){
					imgUrl=selectList.get(0).getPath();
				}else {
					imgUrl=selectList.get(0).getCutPath();
				}
				loading.show();
				// Without a token the upload is refused and a new token is requested, so picking
				// again can succeed.
				if(token==null || token.equals("")){
					TrStatic.Dtoast(this,"网络异常");
					loading.dismiss();
					getToken();
					return;
				}else {

					String filePath = imgUrl;
                    String collectionCode = TrStatic.getFolder(TrStatic.APP,"h");

                    uploadManager.put(filePath, collectionCode, token, new UpCompletionHandler() {
                        @Override
                        public void complete(String key, ResponseInfo info, JSONObject res) {
                            // A null response body counts as a failed upload: the spinner closes
                            // and a fresh token is requested.
                            if (res == null) {
                                TrStatic.Dtoast(thisActivity, "网络异常");
                                loading.dismiss();
                                getToken();
                                return;
                            }
                            // avatar keeps only the storage key, which alterUser sends. The header
                            // shows QiniuImgUrl plus that key, so key "a.png" gives QiniuImgUrl +
                            // "a.png".
                            avatar = res.optString("key");

                            nowCharacterHeader= TrStatic.QiniuImgUrl+res.optString("key");
                            TrStatic.setNormalImg(header,nowCharacterHeader);
                            loading.dismiss();
                        }
                    }, null);
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 获取七牛token
	 *
	 */
	public void getToken() {
        RequestParams params = TrStatic.getParams(TrStatic.API+"/qiniuToken");
        params.addQueryStringParameter("asyn", "1");
		org.xutils.x.http().get(params, new Callback.CacheCallback<String>() {
			@Override
			public boolean onCache(String arg0) {
				Log.d("tbtbtb", arg0 + "错误5");
				return false;
			}

			@Override
			public void onSuccess(String result) {
				ResultBean<QiniuBean> myResult = ResultUtil.getData(result,QiniuBean.class);

				QiniuBean myco =(QiniuBean) myResult.getData();

				// The token comes from the QiniuBean payload and passes through
				// TrStatic.formatResult before it is kept. The error callbacks below only log, so
				// a failed fetch leaves token unchanged.
				token=TrStatic.formatResult(myco.getToken());
			}

			@Override
			public void onError(Throwable arg0, boolean arg1) {
				Log.d("tbtbtb", "错误4" + arg0);
			}

			@Override
			public void onCancelled(Callback.CancelledException arg0) {
				Log.d("tbtbtb", "错误1");
			}

			@Override
			public void onFinished() {
				Log.d("tbtbtb", "完成");
			}
			
			@Override
			public int hashCode() {
				Log.d("tbtbtb","错误3");
				return super.hashCode();
			}
		});
	}
    
    public void initView() {
		ImmersionBar.with(this).fitsSystemWindows(true).statusBarColor(R.color.main).init();

		daySelect = findViewById(R.id.daySelect);
		nickname = findViewById(R.id.nickname);
		birthday = findViewById(R.id.birthday);
		sp = findViewById(R.id.sp);
		send = findViewById(R.id.send);
		header = findViewById(R.id.header);
		my_cun = (SuperTextView) findViewById(R.id.my_cun);

		daySelect.setOnClickListener(this);
		nickname.setOnClickListener(this);
		send.setOnClickListener(this);
		header.setOnClickListener(this);
		my_cun.setOnClickListener(this);

	}

	/**
	 * 更新UI上的数据
	 */
	public void initData() {
		//数据
		userInfo = SharedPreferenceUtil.getBean(this, "userinfo", UserInfo.class);
		//更新视图
		if (userInfo.getNickname().isEmpty()){
			nickname.setText("");
		}else {
			nickname.setText(userInfo.getNickname());
		}
		// Sex is the spinner index, which is also what alterUser sends back, so index 1 is sent as
		// "1".
		sp.setSelection(userInfo.getSex());
		daySelect.setText(userInfo.getBirthday());
		TrStatic.setNormalImg(header,userInfo.getAvatar());
        // The right-hand text shows the name of the first CunBean in TrStatic's list, and only
        // when that list is non-empty.
        if (TrStatic.getCunList()!=null && TrStatic.getCunList().size()>0)my_cun.setRightString(((CunBean) TrStatic.getCunList().get(0)).getName());
    }

    public String getUuid() {
		UserInfo userinfo=SharedPreferenceUtil.getBean(thisActivity, "userinfo", UserInfo.class);
		// Returns "-1" when no user is stored or the stored user has no uuid.
		if (userinfo==null || userinfo.getUuid()==null){
			return "-1";
		}else {
			return userinfo.getUuid();
		}
	}

	/**
	 * 用户修改信息
	 */
	public void alterUser() {
        // The uuid, nickname, sex position and birthday text always go as query parameters of a
        // GET.
        RequestParams params = TrStatic.getParams("/userinfo");
        params.addQueryStringParameter("uuid", getUuid());
        params.addQueryStringParameter("nickname", nickname.getText().toString());
        params.addQueryStringParameter("sex", sp.getSelectedItemPosition()+"");
        params.addQueryStringParameter("birthday", daySelect.getText()+"");
        // The avatar key is added only after an upload in this screen set it, because it starts
        // empty.
        if (!avatar.isEmpty()){
            params.addQueryStringParameter("avatar", avatar);
        }
        loading.show();
		x.http().get(params, new Callback.CacheCallback<String>() {

			@Override
			public void onCancelled(Callback.CancelledException arg0) {
				TrStatic.Log("5");
			}

			@Override
			public void onError(Throwable arg0, boolean arg1) {
				TrStatic.Log("3");
				TrStatic.Dtoast(thisActivity, "网络异常");
			}
			@Override
			public void onFinished() {
				TrStatic.Log("6");
                // onFinished closes the spinner opened above, whichever way the request ends.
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
				// On type code 1 the server's copy of the user replaces the "userinfo" bean, a
				// "myinfoChange" event is posted and the screen closes. Otherwise the server's
				// message is shown.
				if (userResult.getTypeCode()==1){
					EventBus.getDefault().post(new EventUtil("myinfoChange"));
					UserInfo currentUser = (UserInfo) userResult.getData();
					SharedPreferenceUtil.putBean(thisActivity, "userinfo",currentUser);
					TrStatic.Dtoast(thisActivity, "修改成功");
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
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		Intent it=new Intent();
			if (v.getId()==R.id.daySelect){//获日期的点击事件
					//设置日期简单的监听器
				 DatePickerDialog.OnDateSetListener listener = new DatePickerDialog.OnDateSetListener() {
						@Override
						public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
							// Adding 1 turns the picker's 0-based month into a calendar month, so
							// year 1990, month 1, day 2 becomes "1990-2-2". The same rule makes
							// the dialog below open on February 2, 1990.
							String md=year + "-" + (month+1) + "-" + dayOfMonth;
							daySelect.setText(md);
						}
					};
					//注意 使用 日历 Calendar 默认月份为  0-11
				DatePickerDialog dialog = new DatePickerDialog(this, 0, listener, 1990, 1, 2);
					//显示
				dialog.show();
			}else if (v.getId()==R.id.nickname){
			}else if (v.getId()==R.id.send){
				alterUser();	
			}else if (v.getId()==R.id.header){//头像
				openImageSelect();	
			}else if (v.getId()==R.id.my_cun){
                // The province screen opens only when TrStatic.iflogin(true) passes.
                if (TrStatic.iflogin(true))TrIntent.toProvinceActivity(null);
            }
		}
    
    

}
