/*
 * Pulls the two fields out of Alipay's raw result map. A null map leaves both fields null, and a
 * missing key gives null for that field alone.
 */
package com.example.threelibrary.pay.alipay;

import java.util.Map;

/**
 * Alipay's answer to a payment: "resultStatus" (9000 = paid, 6001 = cancelled), "result".
 */
public class PayResult {
    private String resultStatus;
    private String result;

    public PayResult(Map<String, String> rawResult) {
        if (rawResult == null) {
            return;
        }
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }

}
