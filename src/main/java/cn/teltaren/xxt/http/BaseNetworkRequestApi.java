/*
 * Gives every subclass one shared request object, taken from the IQTHttpRequestImp singleton when
 * the subclass instance is created.
 */
package cn.teltaren.xxt.http;

import cn.teltaren.ssp.http.IQTHttpRequest;
import cn.teltaren.ssp.http.Imp.IQTHttpRequestImp;

/**
 * Base of every *RequestApi: each request goes out through httpRequest, the app's IQTHttpRequest
 * (AsyncHttpUtil underneath).
 */
public class BaseNetworkRequestApi {

	protected IQTHttpRequest httpRequest = IQTHttpRequestImp.getInstance();

}
