/*
 * Stand-in for the old WeChat SDK (libammsdk, com.tencent.mm.sdk): the WeChat app's answer to a
 * request; errCode 0 = done, -1 = failed, -2 = cancelled by the user.
 */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {

    /**
     * Only errCode is kept here, while the real response also carries errStr, transaction and
     * openId.
     */
    public int errCode;
}
