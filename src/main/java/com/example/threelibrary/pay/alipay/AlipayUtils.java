package com.example.threelibrary.pay.alipay;

import java.util.Map;

/**
 * Hands Alipay's answer to the paying screen. Alipay (a billing service) isn't here: no payment
 * reaches it, so no answer comes and the screen stays unpaid.
 */
public class AlipayUtils {
    private static AlipayUtils instance;
    private AlipayResultCallback mCallback;

    public static synchronized AlipayUtils getInstance() {
        if (instance == null) {
            instance = new AlipayUtils();
        }
        return instance;
    }

    public void setmCallback(AlipayResultCallback mCallback) {
        this.mCallback = mCallback;
    }

    public interface AlipayResultCallback {
        void getAlipayFlag(Map<String, String> result);
    }
}
