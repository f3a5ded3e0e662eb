/*
 * Stand-in for the old WeChat SDK (libammsdk, com.tencent.mm.sdk), openapi generation: a request
 * to the WeChat app, named by its transaction. It is a modelbase request, so the one IWXAPI
 * handle takes both generations.
 */
package com.tencent.mm.sdk.openapi;

public abstract class BaseReq extends com.tencent.mm.sdk.modelbase.BaseReq {

    /** Tells the answers to several requests apart. */
    public String transaction;
}
