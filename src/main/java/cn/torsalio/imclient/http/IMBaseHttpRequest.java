/*
 * Static wrapper around one shared xUtils HttpUtils for JSON GET and POST, upload and file
 * download. Each call logs the URL before sending through getHttpUtils, and GET and POST also log
 * their query and body parameters. The returned handles are kept in two static fields, one for
 * normal requests and one for downloads. The cancel methods therefore act only on the most
 * recently started request of each kind.
 */
package cn.torsalio.imclient.http;

import cn.torsalio.imclient.utils.IMLogUtils;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.io.IOException;

import org.apache.http.ParseException;
import org.apache.http.util.EntityUtils;

/**
 * HttpRequest：http的GET和POST请求封装类
 */
public class IMBaseHttpRequest {


    private static final String TAG = IMBaseHttpRequest.class.getSimpleName();

    /**
     * Created in the static block with a 20 000 ms timeout, since configTimeout takes
     * milliseconds.
     */
    private static HttpUtils mHttpUtils;
    static {
        if (mHttpUtils == null){
            mHttpUtils = new HttpUtils();
        }
        mHttpUtils.configTimeout(20 * 1000);
    }

    private static HttpHandler<File> mHttpHandlerFile = null;
    /**
     * Raw type because it holds handles of any result type from GET, POST and upload; each call
     * overwrites it, so only the latest can be cancelled through cancelHttpHandlerNormal.
     */
    private static HttpHandler mHttpHandlerNormal = null;

    private static HttpUtils getHttpUtils() {
        if (mHttpUtils == null)
            mHttpUtils = new HttpUtils();
        // Clearing the library's shared response cache before every send keeps a repeated GET from
        // being answered from cache.
        HttpUtils.sHttpCache.clear();
        return mHttpUtils;
    }

    /**
     * 获取网络数据 GET
     * <p/>
     * 返回HttpHandler实例即RequestHandle
     */
    public static <T> HttpHandler<T> httpGET(String url, RequestParams params, RequestCallBack<T> callBack) {

        String message0 = "null";
        String message1 = "null";
        if (params != null) {
            // Mutates the caller's params so the request goes out as UTF-8 JSON; the two log
            // strings start as params.toString() and are replaced by the body text and the query
            // list when each exists, while null params log "null" twice.
            params.setContentType("application/json; charset=utf-8");
            message0 = params.toString();
            message1 = params.toString();
            try {
                // get AddBodyParameters
                if(params.getEntity() != null)
                    message0 = EntityUtils.toString(params.getEntity(), "utf-8");
                if(params.getQueryStringParams() != null)
                    message1 = params.getQueryStringParams().toString();
            } catch (ParseException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        IMLogUtils.http("RequestURL", url);
        IMLogUtils.http("RequestAddQueryStringParameter",message1);
        IMLogUtils.http("RequestAddBodyParameter",message0);
        mHttpHandlerNormal = getHttpUtils().send(HttpRequest.HttpMethod.GET, url, params, callBack);
        return mHttpHandlerNormal;
    }

    /**
     * 获取网络数据 POST
     * <p/>
     * 返回HttpHandler实例即RequestHandle
     */
    public static <T> HttpHandler<T> httpPOST(String url, RequestParams params, RequestCallBack<T> callBack) {
        String message0 = "null";
        String message1 = "null";
        if (params != null) {
            // Same parameter handling and logging as httpGET; only the HTTP method differs.
            params.setContentType("application/json; charset=utf-8");
            message0 = params.toString();
            message1 = params.toString();
            try {
                // get AddBodyParameters
                if(params.getEntity() != null)
                    message0 = EntityUtils.toString(params.getEntity(), "utf-8");
                if(params.getQueryStringParams() != null)
                    message1 = params.getQueryStringParams().toString();
            } catch (ParseException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        IMLogUtils.http("RequestURL", url);
        IMLogUtils.http("RequestAddQueryStringParameter",message1);
        IMLogUtils.http("RequestAddBodyParameter",message0);
        mHttpHandlerNormal = getHttpUtils().send(HttpRequest.HttpMethod.POST, url, params, callBack);
        return mHttpHandlerNormal;
    }

    public static void cancelHttpHandlerNormal() {
        if (mHttpHandlerNormal != null && !mHttpHandlerNormal.isCancelled())
            mHttpHandlerNormal.cancel();
    }

    /**
     * 以POST方式上传数据
     *
     * @param params
     */
    public static <T> HttpHandler<T> httpUpload(String url, RequestParams params, RequestCallBack<T> callBack) {

        IMLogUtils.http("RequestURL", url);
        // Unlike httpPOST, params keep their own content type and are not logged.
        mHttpHandlerNormal = getHttpUtils().send(HttpRequest.HttpMethod.POST, url, params,callBack);

        return mHttpHandlerNormal;
    }

    /**
     * 下载文件
     *
     * @param url              下载路径
     * @param target         下载到的路径
     * @param callback
     * @return
     */
    public static HttpHandler<File> httpDownload(String url, final String target, RequestParams params, final RequestCallBack<File> callback) {

        IMLogUtils.http("RequestURL", url);
        // Replaces any earlier download handle, so cancelmHttpHandlerFile stops only this one.
        mHttpHandlerFile = getHttpUtils().download(url, target, params, true, true, callback);
        return mHttpHandlerFile;
    }

    public static void cancelmHttpHandlerFile() {
        if (mHttpHandlerFile != null && !mHttpHandlerFile.isCancelled())
            mHttpHandlerFile.cancel();
    }
}
