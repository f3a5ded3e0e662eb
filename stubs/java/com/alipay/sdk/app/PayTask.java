/*
 * Stand-in for the Alipay SDK's PayTask (com.alipay.sdk.app), a billing service that can't be had
 * here: no Alipay app or payment service is reached. pay() answers the way Alipay answers an order
 * the user did not pay (resultStatus 6001, cancelled); only a test's own call to setResultStatus
 * sets another answer (9000 = paid, 4000 = failed, 8000 = pending).
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    private static final String CANCELLED = "6001";

    private static volatile String resultStatus = CANCELLED;

    public PayTask(Activity activity) {
    }

    /** Pays the order described by orderInfo; returns resultStatus={..};memo={..};result={..}. */
    public String pay(String orderInfo) {
        String status = resultStatus;
        String memo = CANCELLED.equals(status) ? "用户中途取消" : "";
        String result = "9000".equals(status) ? orderInfo + "&success=\"true\"" : "";
        return "resultStatus={" + status + "};memo={" + memo + "};result={" + result + "}";
    }

    /** For tests only: the answer the next payments get; null restores the unpaid answer. */
    public static void setResultStatus(String status) {
        resultStatus = status == null ? CANCELLED : status;
    }
}
