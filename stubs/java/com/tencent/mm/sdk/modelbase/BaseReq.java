/*
 * Stand-in for the old WeChat SDK (libammsdk, com.tencent.mm.sdk): a request to the WeChat app.
 * The served successor (com.tencent.mm.opensdk) has another package and API; WeChat itself is
 * not on this machine.
 */
package com.tencent.mm.sdk.modelbase;

/**
 * Empty here, while the real base request carries transaction and openId, and getType.
 */
public abstract class BaseReq {
}
