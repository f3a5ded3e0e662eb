/*
 * Outcome of one HTTP request. In onFail, the response is null when the failure body was not JSON.
 */
package com.chinaMobile.epaysdk.service;

import org.json.JSONObject;

public interface NetworkRequestCallbackInterface
{
    public void onFail(int statusCode, JSONObject response);
    
    public void onSuccess(JSONObject response);
}
