/*
 * Builds the charge server requests and sends them with one shared asynchronous HTTP client.
 * createEpayOrder and pay each format a URL template from ServiceConstants, fill RequestParams
 * from their inputs and pass both to httpPostWithJsonResponse. That method reports each outcome
 * through NetworkRequestCallbackInterface.
 */
package com.chinaMobile.epaysdk.service;

import android.text.TextUtils;

import com.chinaMobile.epaysdk.entity.Order;
import com.chinaMobile.epaysdk.entity.ServiceConstants;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.apache.http.Header;
import org.json.JSONObject;

public class NetworkRequest
{
    
    private static final String TAG = "NetworkRequest";
    
    /**
     * A single static client is shared by all requests, so settings changed on it affect every
     * later call.
     */
    private static AsyncHttpClient client = new AsyncHttpClient();
    
    public static void createEpayOrder(Order order, NetworkRequestCallbackInterface callback)
    {
        String url = String.format(ServiceConstants.CHARGE_URL, ServiceConstants.SERVICE_PAY_TX, ServiceConstants.SERVICE_CREATE_PAYMENT_ORDER);
        // For a null order no request is made and the callback is never called.
        if (order != null)
        {
            RequestParams param = new RequestParams();
            param.put(ServiceConstants.PARA_CID, order.getCID());
            param.put(ServiceConstants.PARA_CD_TYPE, ServiceConstants.PAY_TYPE);
            param.put(ServiceConstants.PARA_MERCHANT, order.getMerchant());
            param.put(ServiceConstants.PARA_SRV_ID, order.getServiceID());
            // TextUtils.isEmpty covers both null and "", and either one falls back to AliPaySDK.
            if (TextUtils.isEmpty(order.getPayMehtod()))
            {
                param.put(ServiceConstants.PARA_PAY_METHOD, ServiceConstants.PAY_MEHTOD_ALIPAY_SDK);
            }
            else
            {
                param.put(ServiceConstants.PARA_PAY_METHOD, order.getPayMehtod());
            }
            
            param.put(ServiceConstants.PARA_ORDER_ID, order.getOrderID());
            param.put(ServiceConstants.PARA_ORDER_TIME, order.getOrderTime());
            param.put(ServiceConstants.PARA_USER, order.getUser());
            param.put(ServiceConstants.PARA_PAY_USER, order.getPayUser());
            param.put(ServiceConstants.PARA_POINT, order.getPoint());
            param.put(ServiceConstants.PARA_AMOUNT, order.getAmount());
            try
            {
                // The title is URL-encoded as UTF-8 before it is added. A null title makes
                // URLEncoder throw NullPointerException, which this catch does not handle. An
                // UnsupportedEncodingException only leaves the title out, and the request is still
                // sent.
                param.put(ServiceConstants.PARA_TITLE, URLEncoder.encode(order.getOrderTitle(), "utf-8"));
            }
            catch (UnsupportedEncodingException e)
            {
                e.printStackTrace();
            }
            param.put(ServiceConstants.PARA_NOTIFY_URL, order.getNotifyURL());
            param.put(ServiceConstants.PARA_DIGEST, order.getDigest());
            httpPostWithJsonResponse(url, param, callback);
        }
    }
    
    /**
     * 尽管方法名如此，请求以GET方式发送
     */
    protected static void httpPostWithJsonResponse(String url, RequestParams param,
        final NetworkRequestCallbackInterface callbackInterface)
    {
        final String logMessage = "url = " + url + " param = " + param;
        // Reapplied on every call: up to 3 retries and a 5000 ms timeout, set on the shared
        // client.
        client.setMaxRetriesAndTimeout(3, 5 * 1000);
        client.get(url, param, new JsonHttpResponseHandler()
        {
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject error)
            {
                // A failure with a JSON body passes the parsed error object on, together with the
                // status code.
                super.onFailure(statusCode, headers, throwable, error);
                callbackInterface.onFail(statusCode, error);
                final String logMessage = "onFailure statusCode = " + statusCode + " error = " + error;
            }
            
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response)
            {
                // Reached only for a JSON object body, and the parsed object is handed over as it
                // is.
                super.onSuccess(statusCode, headers, response);
                callbackInterface.onSuccess(response);
                final String logMessage = "response = " + response;
            }
            
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable)
            {
                super.onFailure(statusCode, headers, responseString, throwable);
                // A failure whose body is not JSON passes null as the response, so onFail
                // implementations must accept null.
                callbackInterface.onFail(statusCode, null);
                final String logMessage =
                    "onFailure statusCode = " + statusCode + " throwable = " + throwable + " responseString = "
                        + responseString;
            }
        });
    }
    
    public static void pay(String orderCode, String orderId, String serviceTitle,
        NetworkRequestCallbackInterface callback)
    {
        // Unlike createEpayOrder, this method has no null checks, and the request is always sent.
        String url = String.format(ServiceConstants.PAY_URL, ServiceConstants.SERVICE_PAY_TX, ServiceConstants.SERVICE_SET_PAY_SERVICE);
        
        RequestParams param = new RequestParams();
        param.put(ServiceConstants.PARA_CID, orderCode);
        param.put(ServiceConstants.PARA_PAY_ORDER_ID, orderId);
        param.put(ServiceConstants.PARA_PAY_SRV_ID, serviceTitle);
        
        httpPostWithJsonResponse(url, param, callback);
    }
}
