/*
 * A payment screen where the user picks WeChat Pay or Alipay and confirms; a successful payment
 * returns the selected package's count and activity fields to the caller through setResult, then
 * the screen closes. onCreate registers with EventBus and with AlipayUtils, and initView wires the
 * clicks. onClick updates the shared selWechatAliPay flag, and the confirm button runs onPayClick
 * and then startCreatePaymentOrder, which sends an HTTP request and, on success code 2, sends a
 * WeChat PayReq. Results come back on one of two paths: onWechatPayResultEvent through EventBus,
 * or getAlipayFlag through the Alipay callback. Both paths read the same sel* fields when building
 * the result Intent.
 */
package com.obrania.duchulai.pay;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obrania.duchulai.MActivity;
import com.obrania.duchulai.R;
import com.obrania.duchulai.util.Static;
import com.example.threelibrary.DActivity;
import com.example.threelibrary.WechatPayResultEvent;
import com.example.threelibrary.manager.QiniuManager.GlobalThreadManager;
import com.example.threelibrary.model.IntegralBagBean;
import com.example.threelibrary.pay.alipay.AlipayUtils;
import com.example.threelibrary.pay.alipay.PayResult;
import com.example.threelibrary.util.EventUtil;
import com.example.threelibrary.util.TrStatic;
import com.example.threelibrary.view.IvPreference.PrefForward;
import com.example.threelibrary.view.NoScrollGridView;
import com.example.threelibrary.view.loading.LrisLoadingView;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

/**
 * Acts as its own click listener and Alipay result callback, so onClick and getAlipayFlag receive
 * those events directly.
 */
public class PayVipActivity extends MActivity implements DActivity.SwipeBackImpl, View.OnClickListener, AlipayUtils.AlipayResultCallback {

    private Context mContext;
    //支付、规格数据
    private PrefForward wechatPay, zhifubaoPay;
    private TextView payCostText;
    private TextView confirmPayBtn;
    //金币展示区域
    private NoScrollGridView mSaleGridView;
    private LinearLayout mSaleGiftTitleLay;
    private NoScrollGridView newGiftBagGrid, mGiftBagGrid;
    private TextView mGiftBagTitle;
    private LinearLayout newGiftTitleLay;
    private LrisLoadingView mLoadingView;

    //支付相关
    private static final String CHANNEL_WECHAT = "wx";
    /**
     * onPayClick maps the selection flag to one of these two channel strings, and the result is
     * passed to startCreatePaymentOrder.
     */
    private static final String CHANNEL_ALIPAY = "alipay";
    //选中支付方式1.微信0.支付宝
    private int selWechatAliPay = 1;
    //选中礼包价格
    private float selectPrice = 0.00f;
    //选中礼包数量
    private float selectCount = 0.00f;
    //选中套餐包Id
    private int selPackageId = -1;
    //选中优惠套餐包活动状态
    private int selActivityStatus;
    //选中优惠套餐包活动图片链接
    private String selActivityUrl = "";
    //选中优惠套餐包活动按钮描述
    private String selActivityButton = "";
    //选中优惠套餐包活动说明
    private String selActivityTitle = "";

    //购买赠送的优惠活动数据集合
    private List<IntegralBagBean.IntegralResult> mSaleGiftList;
    //新用户第一次购买赠送的优惠活动数据集合
    private List<IntegralBagBean.IntegralResult> newGiftList;
    //竞价流程需要展示的的金币包数据集合
    private List<IntegralBagBean.IntegralResult> mGiftList;


    /**
     * setContentView must run before initView, because initView looks up views by id in that
     * layout.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_vip);

        Minit(this);
        steepStatusBar();
        getResources();


        // Registration lets onWechatPayResultEvent and onEvent receive posts; onDestroy undoes it
        // so the bus stops holding this activity.
        EventBus.getDefault().register(this);

        mSaleGiftList = new ArrayList<>();
        newGiftList = new ArrayList<>();
        mGiftList = new ArrayList<>();

        //支付宝回调
        AlipayUtils.getInstance().setmCallback(PayVipActivity.this);

        // Runs after the list fields and the Alipay callback are set, so every field is ready
        // before any click can arrive.
        initView();
    }

    @Override
    public void dobusiness(Context con, int type) {

    }

    /**
     * Runs on the main thread because it calls setResult and finish; resultCode 0 counts as
     * success, and any other code leaves the screen open with no message.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWechatPayResultEvent(WechatPayResultEvent event) {
        int resultCode = event.resultCode;
        Log.i("wechatPayResult", "" + resultCode);

        if (resultCode == 0) {
            Intent data = new Intent();
            Log.i("myFlowerCount", "payCount: " + selectCount);
            // The cast truncates toward zero: a selectCount of 12.7 is sent as 12.
            data.putExtra("add_flower_count", (int) selectCount);
            data.putExtra("activity_status", selActivityStatus);
            data.putExtra("activity_url", selActivityUrl);
            data.putExtra("activity_button", selActivityButton);
            data.putExtra("activity_title", selActivityTitle);
            // setResult must come before finish, or the caller gets no data with RESULT_OK.
            setResult(RESULT_OK, data);

            finish();
        }

    }

    /**
     * WeChat starts with the checked icon and Alipay with the unchecked one, matching the flag's
     * starting value of 1 (WeChat).
     */
    public void initView() {


        wechatPay = (PrefForward) $(R.id.wechat_pay_pref);
        zhifubaoPay = (PrefForward) $(R.id.zhifubao_pay_pref);
        payCostText = (TextView) $(R.id.flower_pay_count_text);
        confirmPayBtn = (TextView) $(R.id.flower_confirm_pay_btn);

        wechatPay.setArrowImage(R.drawable.ic_checkbox_checkednew);
        zhifubaoPay.setArrowImage(R.drawable.ic_pay_unselect);

        wechatPay.setOnClickListener(this);
        zhifubaoPay.setOnClickListener(this);
        confirmPayBtn.setOnClickListener(this);

    }

    @Override
    @Subscribe
    public void onEvent(EventUtil eventUtil) {
        eventUtil.getMsg();
    }

    @Override
    protected void onDestroy() {
        // Unregisters before super.onDestroy, pairing with the register call in onCreate.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }


    /**
     * Each row only acts when it is not already selected. With the flag at 1, tapping Alipay swaps
     * the icons and sets it to 0; tapping Alipay again does nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.wechat_pay_pref:
                if (selWechatAliPay == 0) {
                    wechatPay.setArrowImage(R.drawable.ic_checkbox_checkednew);
                    zhifubaoPay.setArrowImage(R.drawable.ic_pay_unselect);
                    selWechatAliPay = 1;
                }
                break;
            case R.id.zhifubao_pay_pref:
                if (selWechatAliPay == 1) {
                    wechatPay.setArrowImage(R.drawable.ic_pay_unselect);
                    zhifubaoPay.setArrowImage(R.drawable.ic_checkbox_checkednew);
                    selWechatAliPay = 0;
                }
                break;
            case R.id.flower_confirm_pay_btn:
                onPayClick();
                break;
        }
    }


    /**
     * Flag 1 maps to "wx" and 0 maps to "alipay"; any other value falls to default and keeps the
     * "wx" value set at declaration.
     */
    private void onPayClick() {

        String payType = CHANNEL_WECHAT;
        switch (selWechatAliPay) {
            case 1:
                payType = CHANNEL_WECHAT;
                break;
            case 0:
                payType = CHANNEL_ALIPAY;
                break;
            default:
        }
        Log.i("integralPackage", "pay click: " + payType);
        startCreatePaymentOrder(selPackageId, payType);


    }

    //创建支付订单
    private void startCreatePaymentOrder(int orderId, final String payType) {

        // The base URL comes from TrStatic.API_URL, and the calls below append further query
        // parameters to it.
        RequestParams params = Static.getParams(TrStatic.API_URL + "/api/face/prepay?payType=wx&orderId=559&uuid=1bab387c74d5e1130d5ae19a95ce3400");

        params.addQueryStringParameter("uuid", "19092123070490188614138924e1-dda");
        params.addQueryStringParameter("serialnumber", "19092122570213598185138924e1-dda");
        params.addQueryStringParameter("payType", "ali");
        params.addQueryStringParameter("productType", "recharge");

        // The WeChat API object is created and registered before the request, because the success
        // callback sends the pay request through this same instance.
        IWXAPI wxApi = WXAPIFactory.createWXAPI(this, null);

        wxApi.registerApp("YOUR_WECHAT_APP_ID");


        TrStatic.getWebData(params, new TrStatic.XCallBack() {

            @Override
            public void onSuccess(String result, int sucode) {
                // Only success code 2 leads to a WeChat payment; any other code returns without
                // action.
                switch (sucode) {
                    case 2:
                        Map<String, String> hash_map = new HashMap<>();
                        hash_map.put("appid", "YOUR_WECHAT_APP_ID");
                        hash_map.put("package", "Sign=WXPay");
                        hash_map.put("sign", "YOUR_WECHAT_PAY_SIGN");
                        hash_map.put("partnerid", "YOUR_WECHAT_PARTNER_ID");
                        hash_map.put("prepayid", "wx2418230357160414486d86c31415881200");
                        hash_map.put("noncestr", "1574590983618");
                        hash_map.put("timestamp", "1574590983");

                        // Each PayReq field is read from the map by its key, and signType is set
                        // directly.
                        final PayReq payReq = new PayReq();
                        payReq.appId = hash_map.get("appid");
                        payReq.nonceStr = hash_map.get("noncestr");
                        payReq.packageValue = hash_map.get("package");
                        payReq.partnerId = hash_map.get("partnerid");
                        payReq.prepayId = hash_map.get("prepayid");
                        payReq.timeStamp = hash_map.get("timestamp");
                        payReq.sign = hash_map.get("sign");
                        payReq.signType = "HMAC-SHA256";

                        // The work is posted to the thread pool, which then switches back to the
                        // UI thread, so sendReq always runs on the main thread whichever thread
                        // called onSuccess.
                        GlobalThreadManager.runInThreadPool(new Runnable() {

                            @Override

                            public void run() {

                                runOnUiThread(new Runnable() {

                                    @Override

                                    public void run() {
                                        wxApi.sendReq(payReq);

                                    }
                                });
                            }
                        });

                        break;
                    default:
                }

            }

            // Errors, cancellation and completion all have empty handlers, so a failed request
            // leaves the screen unchanged and shows no message.
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });

    }

    /**
     * The raw map is wrapped in PayResult to read the status code. "9000" builds the same result
     * Intent as the WeChat path and finishes; "6001" only shows a cancel toast; any other status,
     * including null, shows a failure toast.
     */
    @Override
    public void getAlipayFlag(Map<String, String> result) {
        PayResult payResult = new PayResult(result);
        String resultInfo = payResult.getResult();
        String resultStatus = payResult.getResultStatus();
        Log.i("AlipayResult", "resultInfo: " + resultInfo + ", resultStatus: " + resultStatus);
        if (TextUtils.equals(resultStatus, "9000")) {
            showToastShort("支付成功");
            Intent data = new Intent();
            Log.i("myFlowerCount", "payCount: " + selectCount);
            data.putExtra("add_flower_count", (int) selectCount);
            data.putExtra("activity_status", selActivityStatus);
            data.putExtra("activity_url", selActivityUrl);
            data.putExtra("activity_button", selActivityButton);
            data.putExtra("activity_title", selActivityTitle);
            setResult(RESULT_OK, data);
            finish();
        } else if (TextUtils.equals(resultStatus, "6001")) {
            showToastShort("支付取消");
        } else {
            showToastShort("支付失败");
        }
    }

}
