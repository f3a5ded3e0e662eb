/*
 * Eager singleton facade over NetworkRequest. Each call starts an asynchronous request and passes
 * the result to the caller's ServiceCompleteInterface unchanged, with the HTTP status code
 * forwarded as errorCode.
 */
package com.chinaMobile.epaysdk.service;

import android.content.Context;

import com.chinaMobile.epaysdk.entity.Order;

import org.json.JSONObject;

public class EpaySDKService
{
    public static final String TAG = "EpayService";
    
    /**
     * Created when the class is initialised, so getInstance needs no locking and always returns
     * the same object.
     */
    private static final EpaySDKService instance = new EpaySDKService();
    
    private EpaySDKService()
    {
        
    }
    
    public static EpaySDKService getInstance()
    {
        return instance;
    }
    
    /**
     * If order is null, NetworkRequest sends no request, so callback is never called.
     */
    public void getEpayOrderString(Order order, final ServiceCompleteInterface callback)
    {
        NetworkRequest.createEpayOrder(order, new NetworkRequestCallbackInterface()
        {
            
            @Override
            public void onSuccess(JSONObject response)
            {
                callback.onSuccess(response);
            }
            
            @Override
            public void onFail(int statusCode, JSONObject response)
            {
                callback.onFail(statusCode, response);
            }
        });
    }

    /**
     * orderCode goes out as c_id, orderId as p_o_id and serviceTitle as p_svr_id.
     */
    public void pay(String orderCode, String orderId, String serviceTitle, final ServiceCompleteInterface callback)
    {
        NetworkRequest.pay(orderCode, orderId, serviceTitle, new NetworkRequestCallbackInterface()
        {
            
            @Override
            public void onSuccess(JSONObject response)
            {
                callback.onSuccess(response);
            }
            
            @Override
            public void onFail(int statusCode, JSONObject response)
            {
                callback.onFail(statusCode, response);
            }
        });
    }
    
    public void cancel(Context context)
    {
        
    }
}
