/*
 * Stand-in for the old WeChat SDK (libammsdk, com.tencent.mm.sdk): receives what the WeChat app
 * sends back to the app (IWXAPI.handleIntent).
 */
package com.tencent.mm.sdk.openapi;

public interface IWXAPIEventHandler {

    void onReq(BaseReq req);

    void onResp(BaseResp resp);
}
