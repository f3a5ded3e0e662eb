/*
 * Accepts an API result and discards it: whatever url, cmd, result or retCode arrives, nothing in
 * the activity changes.
 */
package cn.teltaren.xxt.ui;

import cn.teltaren.ssp.http.IApiCallBack;

import org.json.JSONObject;

class GuangdongHuDongMsgActivity$13 implements IApiCallBack {
    final GuangdongHuDongMsgActivity activity;

    GuangdongHuDongMsgActivity$13(GuangdongHuDongMsgActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGetResult(String url, String cmd, JSONObject result, int retCode) {
    }
}
