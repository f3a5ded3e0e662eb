/*
 * Turns a flat prepay string of key#value pairs joined by & into a WeChat PayReq, copying each
 * recognised key into the matching request field. Keys not listed in the constants are ignored,
 * and fields the string never mentions stay unset.
 */
package com.chinaMobile.epaysdk.util;

import android.text.TextUtils;

import com.tencent.mm.sdk.modelpay.PayReq;

/**
 * 将支付参数字符串转换为微信支付请求的工具类
 *
 *
 */
public class DataHandler {
    /**
     * wechat prepay params
     */
    private static final String WECHAT_APP_ID = "appid";
    /**
     * Keys are matched exactly and case-sensitively against the text before #.
     */
    private static final String WECHAT_PARENT_ID = "partnerid";
    private static final String WECHAT_PRE_PAY_ID = "prepayid";
    private static final String WECHAT_TIME_STAMP = "timestamp";
    private static final String WECHAT_PACKAGE = "package";
    private static final String WECHAT_NONCE_STR = "noncestr";
    private static final String WECHAT_SIGN = "sign";

    /**
     * 微信支付
     *
     * @param wechatPrepayId 例如:sign#xxxx&timestamp#xxxx&noncestr#xxxx&partnerid#xxxx&prepayid#xxxx
     * @return
     */
    public static PayReq genWeChatPayReq(String wechatPrepayId) {
        // Null or empty input returns null. Any other input returns a PayReq, even one with no
        // fields set.
        if (!TextUtils.isEmpty(wechatPrepayId)) {
            String[] params = wechatPrepayId.split("&");
            if (params != null && wechatPrepayId.length() > 0) {
                PayReq req = new PayReq();
                for (String temp : params) {
                    if (!TextUtils.isEmpty(temp) && temp.contains("#")) {
                        // A pair is used only when split gives exactly two parts. sign#abc sets
                        // sign, but sign# gives one part because trailing empty strings are
                        // dropped, and a#b#c gives three, so both are skipped. If a key repeats,
                        // the last pair wins.
                        String[] keyValue = temp.split("#");
                        if (keyValue != null && keyValue.length == 2) {
                            String key = keyValue[0];
                            String value = keyValue[1];
                            if (key.contentEquals(WECHAT_SIGN)) {
                                req.sign = value;
                            } else if (key.contentEquals(WECHAT_TIME_STAMP)) {
                                req.timeStamp = value;
                            } else if (key.contentEquals(WECHAT_NONCE_STR)) {
                                req.nonceStr = value;
                            } else if (key.contentEquals(WECHAT_PARENT_ID)) {
                                req.partnerId = value;
                            } else if (key.contentEquals(WECHAT_PRE_PAY_ID)) {
                                req.prepayId = value;
                            } else if (key.contentEquals(WECHAT_PACKAGE)) {
                                req.packageValue = value;
                            } else if (key.contentEquals(WECHAT_APP_ID)) {
                                req.appId = value;
                            }
                        }
                    }
                }
                return req;
            }

        }
        return null;
    }

}
