/*
 * Provides a process-wide singleton that sends GET, POST, upload and download requests through one
 * HttpUtils, configured on first use. It keeps the returned handlers so they can be cancelled
 * later. GET and POST force a JSON content type and a gzip Accept-Encoding header on non-null
 * params, then log the URL, query and body. Handlers from GET, POST and upload are queued for
 * cancelAllHttpRequests. A download handler is kept only in mHttpHandlerFile, and only
 * cancelmHttpHandlerFile cancels it.
 */
package cn.torsalio.im.http;

import cn.torsalio.im.utils.IMLogUtils;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.LinkedBlockingQueue;

import org.apache.http.ParseException;
import org.apache.http.util.EntityUtils;

public class IMBaseHttpRequest {
	private static final String TAG = IMBaseHttpRequest.class.getSimpleName();

	private static IMBaseHttpRequest instance;

	private HttpUtils mHttpUtils;

	/**
	 * Creates the client once on the first request and reuses it afterwards, so the pool size,
	 * retries and timeouts apply to every request.
	 */
	private HttpUtils getHttpUtils() {
		if (mHttpUtils == null) {
			mHttpUtils = new HttpUtils();
			mHttpUtils.configRequestThreadPoolSize(15); // 可用于配置请求线程池的大小
			mHttpUtils.configDefaultHttpCacheExpiry(60000); // 默认缓存的过期时间,
															// 单位毫秒
			mHttpUtils.configRequestRetryCount(2); // 配置的是请求出错后重试的次数
			mHttpUtils.configTimeout(30000); // 连接超时时间
			mHttpUtils.configSoTimeout(60000); // 读取数据超时时间
		}
		return mHttpUtils;
	}

	/**
	 * Holds only the most recent download. Starting a new download replaces the reference, so
	 * cancelmHttpHandlerFile can reach only the latest one.
	 */
	private HttpHandler<File> mHttpHandlerFile = null;
	/**
	 * Holds only the most recent GET, POST or upload handler. The queue below is what tracks all
	 * of them.
	 */
	private HttpHandler mHttpHandlerNormal = null;

	// queue to save the request
	private LinkedBlockingQueue<HttpHandler> httpHandlerList = new LinkedBlockingQueue<HttpHandler>();

	private IMBaseHttpRequest() {
	}

	public static IMBaseHttpRequest getInstance() {
		// Locking on the class means concurrent first calls create just one instance.
		synchronized (IMBaseHttpRequest.class) {
			if (instance == null) {
				instance = new IMBaseHttpRequest();
			}
		}
		return instance;
	}

	public void cancelAllHttpRequests() {
		IMLogUtils
				.d(TAG, "####### cancelAllHttpRequests() size :" + httpHandlerList.size());
		try {
			// The queue's weakly consistent iterator allows removal inside the loop. Handlers
			// already cancelled are skipped here and dropped by the clear that follows.
			for (HttpHandler handler : httpHandlerList) {
				if (handler != null) {
					if (!handler.isCancelled()) {
						handler.cancel();
						httpHandlerList.remove(handler);
					}
				}
			}
			httpHandlerList.clear();
		} catch (Exception e) {
			IMLogUtils
					.e(TAG, "********************    cancelAllHttpRequests fail      ***************** ");
			e.printStackTrace();
		}
	}

	/**
	 * 取消文件下载请求.
	 * 
	 */
	public void cancelmHttpHandlerFile() {
		if (mHttpHandlerFile != null && !mHttpHandlerFile.isCancelled()) {
			mHttpHandlerFile.cancel();
		}
	}

	public HttpHandler<File> httpDownload(String url,
			String target, RequestParams params,
			RequestCallBack<File> callBack) {
		IMLogUtils.http("RequestURL", url);
		mHttpHandlerFile = getHttpUtils().download(url, target,
				params,
				true, // 如果目标文件存在，接着未完成的部分继续下载。服务器不支持RANGE时将从新下载。
				true, // 如果从请求返回信息中获取到文件名，下载完成后自动重命名。
				callBack);
		return mHttpHandlerFile;
	}

	public <T> HttpHandler<T> httpGET(String url,
			RequestParams params,
			RequestCallBack<T> callBack) {
		// The literal "null" is what gets logged when params is null.
		String bodyParams = "null";
		String queryParams = "null";
		if (params != null) {
			params.setContentType("application/json; charset=utf-8");
			params.addHeader("Accept-Encoding", "gzip, deflate");
			// Starts from params.toString(). It is then replaced by the body text and the query
			// list when present. A read failure is only printed, and the earlier value is kept.
			bodyParams = params.toString();
			queryParams = params.toString();
			try {
				if (params.getEntity() != null) {
					bodyParams = EntityUtils.toString(
							params.getEntity(), "utf-8");
				}
				if (params.getQueryStringParams() != null) {
					queryParams = params.getQueryStringParams()
							.toString();
				}
			} catch (ParseException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		IMLogUtils.http("RequestURL", url);
		IMLogUtils.http("RequestAddQueryStringParameter", queryParams);
		IMLogUtils.http("RequestAddBodyParameter", bodyParams);

		mHttpHandlerNormal = getHttpUtils().send(HttpRequest.HttpMethod.GET,
				url, params, callBack);
		keepRequestList(mHttpHandlerNormal);
		return mHttpHandlerNormal;
	}

	public <T> HttpHandler<T> httpPOST(String url,
			RequestParams params,
			RequestCallBack<T> callBack) {
		String bodyParams = "null";
		String queryParams = "null";
		if (params != null) {
			params.setContentType("application/json; charset=utf-8");
			params.addHeader("Accept-Encoding", "gzip, deflate");
			bodyParams = params.toString();
			queryParams = params.toString();
			try {
				if (params.getEntity() != null) {
					bodyParams = EntityUtils.toString(
							params.getEntity(), "utf-8");
				}
				if (params.getQueryStringParams() != null) {
					queryParams = params.getQueryStringParams()
							.toString();
				}
			} catch (ParseException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		IMLogUtils.http("RequestURL", url);
		IMLogUtils.http("RequestAddQueryStringParameter", queryParams);
		IMLogUtils.http("RequestAddBodyParameter", bodyParams);
		mHttpHandlerNormal = getHttpUtils().send(HttpRequest.HttpMethod.POST,
				url, params, callBack);
		keepRequestList(mHttpHandlerNormal);
		return mHttpHandlerNormal;
	}

	public <T> HttpHandler<T> httpUpload(String url,
			RequestParams params,
			RequestCallBack<T> callBack) {
		IMLogUtils.http("RequestURL", url);
		mHttpHandlerNormal = getHttpUtils().send(HttpRequest.HttpMethod.POST,
				url, params, callBack);
		keepRequestList(mHttpHandlerNormal);
		return mHttpHandlerNormal;
	}

	/**
	 * Only the queue head is checked, so each call prunes at most one cancelled handler. Example:
	 * the queue [A cancelled, B cancelled] plus C becomes [B, C]. The rest stay until
	 * cancelAllHttpRequests clears the queue.
	 */
	public void keepRequestList(HttpHandler handler) {
		synchronized (this) {
			try {
				HttpHandler head = httpHandlerList.peek();
				if ((head != null)
						&& (head.isCancelled())) {
					httpHandlerList.remove(head);
				}
				httpHandlerList.add(handler);
				IMLogUtils
						.d(TAG, "#######  http request size :" + httpHandlerList.size());
			} catch (Exception e) {
				IMLogUtils
						.e(TAG, "********************    keepRequestList fail      ***************** ");
				e.printStackTrace();
			}
		}
	}

}
