/*
 * The body arrives as raw bytes; unlike IApiCallBack, nothing here declares JSONException.
 */
package cn.teltaren.ssp.http;

/**
 * Answer of a request whose body comes back as bytes (gzip data): the url, the request's cmd, the
 * bytes and the state (0 success, 1 failure).
 */
public interface IApiCallBack2 {
	void onGetResultZip(String url, String cmd, byte[] data, int state);
}
