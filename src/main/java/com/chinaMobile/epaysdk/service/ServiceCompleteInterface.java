/*
 * Caller-facing result callback, into which EpaySDKService passes network results unchanged.
 */
package com.chinaMobile.epaysdk.service;

import org.json.JSONObject;

public interface ServiceCompleteInterface
{
    public void onSuccess(JSONObject response);
    
    public void onFail(int errorCode, JSONObject response);
}
