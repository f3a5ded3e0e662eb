/*
 * Sends the app's HTTP requests through one lazily created loopj AsyncHttpClient, plus a
 * separately built Apache DefaultHttpClient for blocking image uploads, and hands each outcome to
 * an IApiCallBack or IApiCallBack2 obtained from InvocationAdviceHandler(2). getInstance has to
 * run before config, dtMsp and the timeouts hold real values, so request methods call it before
 * sending. Most paths pass the JSON through UIUtil.httpResponsePrevHandle and then call
 * onGetResult with 0 for success or 1 for failure. The callbacks share static state: errorCode,
 * the last response in responseJsonObject, and dtMsp, which keeps the latest "dt" per "cmd" for
 * getDt.
 */
package cn.teltaren.ssp.http;

import android.content.Context;
import android.support.annotation.RequiresApi;

import cn.teltaren.ssp.aop.InvocationAdviceHandler;
import cn.teltaren.ssp.aop.InvocationAdviceHandler2;
import cn.teltaren.ssp.util.gson.JsonUtil;
import cn.teltaren.ssp.util.log.LogUtil;
import cn.teltaren.ssp.xxtUitl.contact.Contacts_Utils;
import cn.teltaren.ssp.xxtUitl.ui.UIUtil;
import cn.teltaren.xxt.application.QtsppApplication;
import cn.teltaren.xxt.config.ConfigRead;
import cn.teltaren.xxt.config.ShareData;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import framework.task.TaskScheduler;
import framework.task.QueryTask;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.StringEntity;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpProtocolParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AsyncHttpUtil {

	/**
	 * Shared by every loopj request. Each request method resets its timeout on this one object, so
	 * requests running at the same time get whichever setTimeout ran last.
	 */
	private static AsyncHttpClient httpClient;

	/**
	 * Null until getInstance runs. createHttpClient, createHttpClientOld and sendFileData read it,
	 * so getInstance must be called before them.
	 */
	private static ConfigRead config;

	/**
	 * Built once by getHttpClient and used only by sendImageFile for blocking multipart uploads.
	 */
	private static DefaultHttpClient fileHttpClient;
	/**
	 * Holds the last JSON response stored by a callback. The sendFileData failure paths hand this
	 * value on, so a failure there can report an earlier request's response.
	 */
	static JSONObject responseJsonObject = new JSONObject();
	/**
	 * Stays true until getInstance copies the configured value. getData reads it before its own
	 * first getInstance call.
	 */
	private static boolean isSendJson = true;
	/**
	 * Null until getInstance creates it. getData success paths fill it with the "dt" value keyed
	 * by the response's "cmd".
	 */
	private static HashMap<String, String> dtMsp;

	private AsyncHttpUtil() {
	}

	/**
	 * Passing true lets loopj interrupt requests for this context that are already running, not
	 * only ones still queued.
	 */
	public static void CancelRequest(Context context) {
		getInstance().cancelRequests(context, true);
	}

	/**
	 * Builds the HTTPS-capable client, using the scheme registry from getSchemeRegistry (http on
	 * 80, https on 443). config must already be loaded.
	 */
	private static org.apache.http.impl.client.DefaultHttpClient createHttpClient() {
		BasicHttpParams params = new BasicHttpParams();
		HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
		HttpProtocolParams.setContentCharset(params, "UTF-8");
		// Connect and read waits use the data timeout. The wait for a pooled connection below uses
		// the file timeout instead.
		HttpConnectionParams.setConnectionTimeout(params, config.getTimeoutData());
		HttpConnectionParams.setSoTimeout(params, config.getTimeoutData());
		HttpProtocolParams.setUseExpectContinue(params, true);
		HttpProtocolParams
				.setUserAgent(
						params,
						"Mozilla/5.0 (Linux; U;Android 2.2.1;en-us;nexus one Build/FRG83)AppleWebKit/533.1(KHTML,like Gecko) Version/4.0 Mobile Safari/533.1");
		ConnManagerParams.setTimeout(params, config.getTimeoutFile());// 设置超时
		ThreadSafeClientConnManager manager = new ThreadSafeClientConnManager(params, getSchemeRegistry());
		return new org.apache.http.impl.client.DefaultHttpClient(manager, params);
	}

	/**
	 * Same protocol, agent and timeout settings as createHttpClient, but with a scheme registry
	 * built here instead of from getSchemeRegistry.
	 */
	private static DefaultHttpClient createHttpClientOld() {
		BasicHttpParams params = new BasicHttpParams();
		HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
		HttpProtocolParams.setContentCharset(params, "UTF-8");

		HttpProtocolParams.setUseExpectContinue(params, true);

		HttpProtocolParams
				.setUserAgent(
						params,
						"Mozilla/5.0 (Linux; U;Android 2.2.1;en-us;nexus one Build/FRG83)AppleWebKit/533.1(KHTML,like Gecko) Version/4.0 Mobile Safari/533.1");
		ConnManagerParams.setTimeout(params, config.getTimeoutFile());// 设置超时

		HttpConnectionParams.setConnectionTimeout(params, config.getTimeoutData());
		HttpConnectionParams.setSoTimeout(params, config.getTimeoutData());

		SchemeRegistry schemeRegistry = new SchemeRegistry();
		schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
		schemeRegistry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 80));

		ClientConnectionManager manager = new ThreadSafeClientConnManager(params, schemeRegistry);

		return new org.apache.http.impl.client.DefaultHttpClient(manager, params);
	}

	/**
	 * Posts with no body under TIMEOUT. A JSON object reply is passed through as is, a JSON array
	 * reply is wrapped, and JSON failures arrive with errorCode 1. The cmd argument is always an
	 * empty string.
	 */
	public static void getCPData(Context context, final String requestUrl, final IApiCallBack proxy) {
		LogUtil.showLog("请求地址", "requestUrl:" + requestUrl);
		// Changes the timeout on the shared client, so other in-flight requests are affected too.
		getInstance().setTimeout(TIMEOUT);// 设置链接超时
		getInstance().post(requestUrl, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject rsArray) {
				super.onSuccess(statusCode, headers, rsArray);
				LogUtil.showLog("请求成功", "返回数据:" + rsArray);
				try {
					IApiCallBack temp = (IApiCallBack) InvocationAdviceHandler.getInstance(proxy);
					errorCode = 0;
					temp.onGetResult(requestUrl, "", rsArray, errorCode);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String rsString) {
				super.onSuccess(statusCode, headers, rsString);
				LogUtil.showLog("请求成功", "返回String数据:" + rsString);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable t, JSONObject errorResponse) {
				errorCode = 1;
				IApiCallBack temp = (IApiCallBack) InvocationAdviceHandler.getInstance(proxy);
				try {
					temp.onGetResult(requestUrl, "", errorResponse, errorCode);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				errorCode = 1;
				IApiCallBack temp = (IApiCallBack) InvocationAdviceHandler.getInstance(proxy);
				try {
					// A failure with a plain-text body gives the callback an empty JSONObject
					// instead of the text.
					temp.onGetResult(requestUrl, "", new JSONObject(), errorCode);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				errorCode = 1;
				IApiCallBack temp = (IApiCallBack) InvocationAdviceHandler.getInstance(proxy);
				try {
					temp.onGetResult(requestUrl, "", new JSONObject(), errorCode);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONArray rsArray) {
				super.onSuccess(statusCode, headers, rsArray);

				LogUtil.showLog("请求成功", "返回数据:" + rsArray);
				try {
					IApiCallBack temp = (IApiCallBack) InvocationAdviceHandler.getInstance(proxy);
					errorCode = 0;
					// The callback only takes objects, so a reply of [1,2] arrives as
					// {"list":[1,2]}.
					JSONObject o = new JSONObject().put("list", rsArray);
					temp.onGetResult(requestUrl, "", o, errorCode);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		});
	}

	/**
	 * Builds request params from mapS and, when isSendJson is set, sends them as a JSON body.
	 * Responses are screened by UIUtil and "state", then passed on tagged with mapS's "cmd".
	 */
	public static void getData(final Context context, final String requestUrl, final Map<String, Object> mapS,
			final IApiCallBack proxy) {
		LogUtil.showLog("请求地址", "requestUrl:" + requestUrl);
		RequestParams params = new RequestParams();
		if (null != mapS && mapS.size() > 0) {
			for (Entry<String, Object> entry : mapS.entrySet()) {
				Object value = entry.getValue();
				// In a JSON body, lists and beans (e.g. a post's photos) go as JSON, not as their toString.
				if (isSendJson && value != null && !(value instanceof String || value instanceof Number
						|| value instanceof Boolean || value instanceof File)) {
					String json = JsonUtil.toJSONString(value);
					try {
						// Text starting with "[" becomes a JSONArray, anything else a JSONObject.
						// If parsing throws, value keeps the original object and is put as is.
						value = json.startsWith("[") ? new JSONArray(json) : new JSONObject(json);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				params.put(entry.getKey(), value);
			}
		}

		if (isSendJson) {
			// With the JSON streamer, loopj writes the params as a JSON body instead of form
			// fields, so nested JSONObject/JSONArray values keep their structure.
			params.setUseJsonStreamer(true);
		}

		getInstance().setTimeout(FILE_TIME_OUT);
		getInstance().post(context, requestUrl, params, new JsonHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject rsArray) {
				super.onSuccess(statusCode, headers, rsArray);
				LogUtil.showLog("请求成功", "cmd:" + mapS.get("cmd") + " ， 返回数据:" + rsArray);
				try {
					UIUtil.httpResponsePrevHandle(context, rsArray);
					// If "state" is missing or not an int, getInt throws. The catch below lets the
					// response continue to the normal callback path.
					int errorState = rsArray.getInt("state");
					// state 4 is only passed on while UIUtil.isExit is set, and then only once
					if (errorState == 4) {
						if (UIUtil.isExit) {
							IApiCallBack temp = (IApiCallBack) InvocationAdviceHandler.getInstance(proxy);
							try {
								responseJsonObject = rsArray;
								errorCode = 0;
								// If "cmd" or "dt" is missing, this throws before the callback.
								// The catch then calls onGetResult with the already stored
								// response and errorCode 0.
								dtMsp.put(rsArray.getString("cmd"), rsArray.getString("dt"));

								temp.onGetResult(requestUrl, String.valueOf(mapS.get("cmd")), responseJsonObject, errorCode);
							} catch (Exception e) {
								LogUtil.showLog("请求成功", "cmd:" + mapS.get("cmd") + "，isExit part onSuccess_Exception");
								e.printStackTrace();
								try {
									// This retry also runs when onGetResult itself threw, so the
									// callback can receive the same response twice.
									temp.onGetResult(requestUrl, String.valueOf(mapS.get("cmd")), responseJsonObject, errorCode);
								} catch (Exception e1) {
									e1.printStackTrace();
								}
							}
							UIUtil.isExit = false;
						}
						// A state of 4 always ends here. When isExit was false, the caller gets no
						// callback at all.
						return;
					}
				} catch (JSONException e) {
					LogUtil.showLog("请求成功", "cmd:" + mapS.get("cmd") + "  jsonException  onSuccess_Exception");
					e.printStackTrace();
				}

				IApiCallBack temp = (IApiCallBack) InvocationAdviceHandler.getInstance(proxy);
				try {
					responseJsonObject = rsArray;
					errorCode = 0;
					// Same dt bookkeeping as in the state-4 branch. A missing "cmd" or "dt" only
					// diverts to the retry in the catch.
					dtMsp.put(rsArray.getString("cmd"), rsArray.getString("dt"));
					temp.onGetResult(requestUrl, String.valueOf(mapS.get("cmd")), responseJsonObject, errorCode);
				} catch (Exception e) {
					LogUtil.showLog("请求成功", "cmd:" + mapS.get("cmd") + "  callback part  onSuccess_Exception");
					e.printStackTrace();
					try {
						temp.onGetResult(requestUrl, String.valueOf(mapS.get("cmd")), responseJsonObject, errorCode);
					} catch (Exception e1) {
						e1.printStackTrace();
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable t, JSONObject errorResponse) {
				UIUtil.httpResponsePrevHandle(context, errorResponse);
				errorCode = 1;
				LogUtil.showLog("请求失败", "cmd:" + mapS.get("cmd") + "     statusCode : " + statusCode);
				LogUtil.showLog("请求失败", "cmd:" + mapS.get("cmd") + "     errorResponse : " + errorResponse);
				LogUtil.showLog("请求失败", "cmd:" + mapS.get("cmd") + "     throwable : " + t);
				IApiCallBack temp = (IApiCallBack) InvocationAdviceHandler.getInstance(proxy);
				try {
					// errorResponse goes to the callback unchanged, not the shared
					// responseJsonObject.
					temp.onGetResult(requestUrl, String.valueOf(mapS.get("cmd")), errorResponse, errorCode);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				// A plain-text failure has no JSON, so an empty object is screened and passed on.
				UIUtil.httpResponsePrevHandle(context, new JSONObject());
				errorCode = 1;
				LogUtil.showLog("请求失败", "cmd:" + mapS.get("cmd") + "     statusCode" + statusCode);
				LogUtil.showLog("请求失败", "cmd:" + mapS.get("cmd") + "     responseString" + responseString);
				LogUtil.showLog("请求失败", "cmd:" + mapS.get("cmd") + "     throwable" + throwable);
				IApiCallBack temp = (IApiCallBack) InvocationAdviceHandler.getInstance(proxy);
				try {
					temp.onGetResult(requestUrl, String.valueOf(mapS.get("cmd")), new JSONObject(), errorCode);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		});
	}

	/**
	 * Serialises the whole map as one JSON string and returns the raw reply bytes through
	 * IApiCallBack2.onGetResultZip instead of parsing them.
	 */
	public static void getDataForGd2(final String requestUrl, final Context context, final Map<String, Object> mapS,
			final IApiCallBack2 proxy) {
		getInstance().setTimeout(FILE_TIME_OUT);
		String requestParam = JsonUtil.toJSONString(mapS);
		LogUtil.showLog("requestData", "requestUrl:" + requestUrl + "   requestParam:" + requestParam);
		StringEntity rsEntity = null;
		try {
			rsEntity = new StringEntity(requestParam, "UTF-8");
		} catch (java.nio.charset.UnsupportedCharsetException e) {
			e.printStackTrace();
		}

		// 回调GD2
		getInstance().post(context, requestUrl, rsEntity, "gzip", new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] binaryData) {
				IApiCallBack2 temp = (IApiCallBack2) InvocationAdviceHandler2.getInstance2(proxy);
				try {
					errorCode = 0;
					LogUtil.showLog("getDataForGd2", "get gzip instream is true");
					temp.onGetResultZip(requestUrl, String.valueOf(mapS.get("cmd")), binaryData, errorCode);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] binaryData, Throwable throwable) {
				LogUtil.showLog("getDataForGd2", "get gzip instream is false");
				errorCode = 1;
				// 更新联系人数据处理状态
				Contacts_Utils.changeContactDataProcessState(context, 3);
				IApiCallBack2 temp = (IApiCallBack2) InvocationAdviceHandler2.getInstance2(proxy);
				// This call has no try block, so an exception from onGetResultZip propagates out
				// of the handler.
				temp.onGetResultZip(requestUrl, String.valueOf(mapS.get("cmd")), binaryData, errorCode);
			}
		});

	}

	/**
	 * Synchronized lazy creation. It calls getInstance first so config is loaded, then picks the
	 * builder by the https flag. After the first call the flag is not read again.
	 */
	public static synchronized org.apache.http.impl.client.DefaultHttpClient getHttpClient() {
		if (null == fileHttpClient) {
			getInstance();
			if (ShareData.getInstance().getConfigRead().isHttps()) {// 是否启用https
				fileHttpClient = createHttpClient();
			} else {
				fileHttpClient = createHttpClientOld();
			}
		}
		return fileHttpClient;
	}

	/**
	 * Defaults in milliseconds (24 s data, 38 s file). getInstance replaces each one only with a
	 * configured value above zero.
	 */
	private static int TIMEOUT = 24000;// 网络连接超时时间
	private static int FILE_TIME_OUT = 38000;// 网络连接超时时间

	/**
	 * Written by callbacks just before each onGetResult call. It is shared by all requests, so its
	 * value is only meaningful at that point.
	 */
	static int errorCode = 0;

	/**
	 * On first call, loads config, creates dtMsp, copies timeouts and isSendJson, and builds the
	 * client with or without the custom scheme registry. For example, a configured data timeout of
	 * 0 keeps TIMEOUT at 24000. Later calls return the same client without rereading config.
	 */
	private static synchronized AsyncHttpClient getInstance() {

		if (null == httpClient) {
			config = QtsppApplication.getConfig();
			dtMsp = new HashMap<String, String>();

			if (config.getTimeoutData() > 0) {
				TIMEOUT = config.getTimeoutData();
			}
			if (config.getTimeoutFile() > 0) {
				FILE_TIME_OUT = config.getTimeoutFile();
			}
			isSendJson = config.isSendJson();

			if (ShareData.getInstance().getConfigRead().isHttps()) {// 是否启用https
				httpClient = new AsyncHttpClient(getSchemeRegistry());
			} else {
				httpClient = new AsyncHttpClient();
			}

			httpClient.setTimeout(FILE_TIME_OUT);
		}
		return httpClient;
	}

	/**
	 * Registers http on port 80 and https on port 443 with the default SSL socket factory. If
	 * anything throws, the exception is dropped and null is returned.
	 */
	public static SchemeRegistry getSchemeRegistry() {
		SchemeRegistry ret = null;
		try {
			BasicHttpParams params = new BasicHttpParams();
			HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
			HttpProtocolParams.setContentCharset(params, "UTF-8");
			HttpConnectionParams.setConnectionTimeout(params, 10000);
			HttpConnectionParams.setSoTimeout(params, 10000);

			SSLSocketFactory sf = SSLSocketFactory.getSocketFactory();

			ret = new SchemeRegistry();
			ret.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
			ret.register(new Scheme("https", sf, 443));

		} catch (Exception e) {

		}
		return ret;
	}

	/**
	 * Uploads one file as the multipart part "file" and reports with cmd "-100". If the file is
	 * missing, the exception is only printed and the post still goes out without that part.
	 */
	public static void sendFile(final Context context, final String requestUrl, File file, final IApiCallBack proxy) {
		RequestParams params = new RequestParams();
		try {
			params.put("file", file);
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		}
		getInstance().post(context, requestUrl, params, new AsyncHttpResponseHandler() {

			@Override
			@RequiresApi(api = 19)
			public void onSuccess(int statusCode, Header[] headers, byte[] binaryData) {
				IApiCallBack temp = (IApiCallBack) InvocationAdviceHandler.getInstance(proxy);

				String responseData;
				try {
					// A null body makes this throw, so responseData becomes null. Parsing below
					// then fails in the caught block and the callback is not reached.
					responseData = new String(binaryData, 0, binaryData.length, java.nio.charset.StandardCharsets.UTF_8);
				} catch (Exception e2) {
					responseData = null;
					e2.printStackTrace();
				}

				try {
					LogUtil.showLog("responseData", "成功获取数据：" + responseData);
					// Any parse or handler exception in this block is swallowed, so a non-JSON
					// success body never reaches the callback.
					responseJsonObject = new JSONObject(responseData);
					errorCode = 0;
					UIUtil.httpResponsePrevHandle(context, responseJsonObject);
					temp.onGetResult(requestUrl, "-100", responseJsonObject, errorCode);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

			@Override
			@RequiresApi(api = 19)
			public void onFailure(int statusCode, Header[] headers, byte[] binaryData, Throwable throwable) {
				JSONObject errorJsonObject = null;
				try {
					// When the failure body is null or not JSON, errorJsonObject stays null and
					// null is what UIUtil and the callback receive.
					String responseData = new String(binaryData, 0, binaryData.length, java.nio.charset.StandardCharsets.UTF_8);
					LogUtil.showLog("responseData", "失败获取数据：" + responseData);
					errorJsonObject = new JSONObject(responseData);
				} catch (Exception e) {
					e.printStackTrace();
				}
				UIUtil.httpResponsePrevHandle(context, errorJsonObject);
				errorCode = 1;
				IApiCallBack temp = (IApiCallBack) InvocationAdviceHandler.getInstance(proxy);
				try {
					temp.onGetResult(requestUrl, "-100", errorJsonObject, errorCode);
				} catch (JSONException e2) {
					e2.printStackTrace();
				}
			}
		});
	}

	/**
	 * Posts the map values and files as one multipart request with a version and platform tag.
	 * Success hands over the parsed reply, while failures hand over the stored responseJsonObject.
	 */
	public static void sendFileData(final Context context, final String requestUrl, final Map<String, Object> mapParams,
			Map<String, File> files, final IApiCallBack proxy) {
		RequestParams params = new RequestParams();
		if (null != mapParams && mapParams.size() > 0) {
			for (Entry<String, Object> entry : mapParams.entrySet()) {
				params.put(entry.getKey(), entry.getValue());
			}
		}

		// A null file map returns before anything is sent, so the caller gets no callback.
		if (files == null) {
			return;
		}
		for (Entry<String, File> entry : files.entrySet()) {
			try {
				File value = entry.getValue();
				// Null files are skipped. An exception while adding one file is printed, and the
				// remaining parts are still sent.
				if (value != null) {
					params.put(entry.getKey(), value);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// getInstance runs here before config is read on the next line. On a first use config is
		// null until this call.
		getInstance().setTimeout(FILE_TIME_OUT);
		// Added after the caller's entries, so these two keys replace any same-named values from
		// mapParams.
		params.put("apiVersion", config.getProtocolVersion());
		params.put("platform", "android");
		getInstance().post(context, requestUrl, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject rsArray) {
				super.onSuccess(statusCode, headers, rsArray);
				UIUtil.httpResponsePrevHandle(context, rsArray);
				errorCode = 0;
				if (rsArray != null)
					responseJsonObject = rsArray;
				IApiCallBack temp = (IApiCallBack) InvocationAdviceHandler.getInstance(proxy);
				try {
					temp.onGetResult(requestUrl, String.valueOf(mapParams.get("cmd")), responseJsonObject, errorCode);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable t, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, t, errorResponse);
				UIUtil.httpResponsePrevHandle(context, errorResponse);
				errorCode = 1;
				IApiCallBack temp = (IApiCallBack) InvocationAdviceHandler.getInstance(proxy);
				try {
					// The previous stored response is passed here rather than errorResponse,
					// together with errorCode 1.
					temp.onGetResult(requestUrl, String.valueOf(mapParams.get("cmd")), responseJsonObject, errorCode);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				UIUtil.httpResponsePrevHandle(context, new JSONObject());
				errorCode = 1;
				IApiCallBack temp = (IApiCallBack) InvocationAdviceHandler.getInstance(proxy);
				try {
					temp.onGetResult(requestUrl, String.valueOf(mapParams.get("cmd")), responseJsonObject, errorCode);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		});
	}

	/**
	 * 上传图片的
	 * 
	 * @param requestUrl
	 * @param f
	 * @param proxy
	 */

	public static void sendImageFile(final Context context, final String requestUrl, final File f,
			final IApiCallBack proxy) {
		LogUtil.showLog("File==请求成功", "url：" + requestUrl);
		// The upload runs inside a QueryTask given to TaskScheduler, using the blocking
		// fileHttpClient instead of the async client.
		QueryTask<Object> task = new QueryTask<Object>("sendImageFileTask") {
			@Override
			public void doTask(Object t) {

				DefaultHttpClient httpClient = getHttpClient();// 得到httpClient的对象
				HttpPost post = new HttpPost(requestUrl);

				MultipartEntity multipartEntity = new MultipartEntity();// 创建MultipartEntity这样就可以添加参数了
				multipartEntity.addPart("file", new FileBody(f));
				post.setEntity(multipartEntity);
				HttpResponse httpResponse = null;
				try {
					httpResponse = httpClient.execute(post);
					LogUtil.showLog("AsyncHttpUtil", "" + httpResponse.getStatusLine().getStatusCode());
					JSONObject result;
					// Only status 200 counts as success. Any other code sends an empty JSONObject
					// with code 1, and the errorCode field is not touched.
					if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {// 请求成功
						InputStream is = httpResponse.getEntity().getContent();// 得到返回的数据流
						byte[] j = new byte[200];
						StringBuffer buffer = new StringBuffer();
						int read;
						// The body is read in 200-byte chunks, each turned into a String and
						// appended before the whole text is parsed as JSON.
						while ((read = is.read(j, 0, 200)) != -1) {
							buffer.append(new String(j, 0, read));
						}

						result = new JSONObject(buffer.toString());
						LogUtil.showLog("File==请求成功", "cmd:" + "返回数据:" + result);
						UIUtil.httpResponsePrevHandle(context, result);
						IApiCallBack temp = (IApiCallBack) InvocationAdviceHandler.getInstance(proxy);
						temp.onGetResult(requestUrl, "", result, 0);
					} else {// 请求失败
						UIUtil.httpResponsePrevHandle(context, new JSONObject());
						IApiCallBack temp = (IApiCallBack) InvocationAdviceHandler.getInstance(proxy);
						temp.onGetResult(requestUrl, "", new JSONObject(), 1);
					}
				} catch (Exception e) {
					e.printStackTrace();
					UIUtil.httpResponsePrevHandle(context, new JSONObject());
					IApiCallBack temp = (IApiCallBack) InvocationAdviceHandler.getInstance(proxy);
					try {
						temp.onGetResult(requestUrl, "", new JSONObject(), 1);
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
				} finally {
					// Consuming the entity releases the connection back to the shared connection
					// manager, whether or not the request succeeded.
					if (httpResponse != null && httpResponse.getEntity() != null) {
						try {
							httpResponse.getEntity().consumeContent();
						} catch (Exception e2) {
							e2.printStackTrace();
						}
					}
				}
			}
		};
		TaskScheduler.getInstance().addTask(task);

	}

	/**
	 * Returns the latest "dt" stored for cmd by getData. It returns an empty string when cmd is
	 * unknown or dtMsp has not been created yet.
	 */
	public String getDt(String cmd) {
		if (null != dtMsp && dtMsp.containsKey(cmd)) {
			return dtMsp.get(cmd);
		} else {
			return "";
		}
	}

}
