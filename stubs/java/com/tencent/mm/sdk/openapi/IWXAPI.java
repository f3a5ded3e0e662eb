/*
 * Stand-in for the old WeChat SDK (libammsdk, com.tencent.mm.sdk): the app's handle on the WeChat
 * app (see WXAPIFactory).
 */
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {

    boolean registerApp(String appId);

    boolean isWXAppInstalled();

    boolean isWXAppSupportAPI();

    /**
     * The real interface also has unregisterApp, openWXApp and sendResp.
     */
    boolean sendReq(BaseReq req);

    /** Hands an answer of the WeChat app, delivered in an intent, to the handler. */
    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
