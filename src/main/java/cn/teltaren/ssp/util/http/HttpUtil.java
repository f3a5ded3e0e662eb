/*
 * Downloads files, fetches images and posts files or form data, using HttpURLConnection for most
 * calls and Apache HttpClient for form posts. The download, image and stream-upload methods all
 * get their connection from getConnectionFromURl, which sets a 10 second connect timeout and, for
 * POST, adds headers and turns on output. Each caller then reads or writes the stream and
 * disconnects in a finally block. downloadAddressZipFile, getNetBitmap and the stream-based
 * uploadFile retry a bounded number of times with a fixed sleep between attempts. trustAllHosts
 * replaces the process-wide default HTTPS socket factory, so it affects every later HTTPS
 * connection.
 */
package cn.teltaren.ssp.util.http;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import cn.teltaren.ssp.util.log.LogUtil;
import cn.teltaren.xxt.config.ConfigRead;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.List;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * 直接跟网络上的服务器打交道的接口
 * 
 * 
 */
public class HttpUtil {
    private static final String TAG = "HttpUtil";

    /**
     * Read once when the class loads, so a later HttpsURLConnection.setDefaultHostnameVerifier
     * call does not change what DO_NOT_VERIFY delegates to.
     */
    private static final HostnameVerifier PLATFORM_HOSTNAME_VERIFIER = HttpsURLConnection.getDefaultHostnameVerifier();
    
    /**
     * Accepts a host only when the captured platform verifier accepts it.
     */
    public final static HostnameVerifier DO_NOT_VERIFY = new HostnameVerifier() {
        public boolean verify(String hostName, SSLSession session) {
            return PLATFORM_HOSTNAME_VERIFIER.verify(hostName, session);
        }
    };

    /**
     * Allows up to five attempts, 5 seconds apart. An attempt is retried when the server answers
     * 404 or sends no Content-Length, and both cases add to the same counter.
     */
    public static void downloadAddressZipFile(String uri, String localPath) throws Exception {
        int try_count = 0;
        HttpURLConnection urlConn = null;
        InputStream input = null;
        FileOutputStream fos = null; // 将读取的内容写入到这个文件下
        File file = new File(localPath);
        // getParentFile returns null when localPath has no directory part, so localPath must
        // include a parent directory or this line throws NullPointerException.
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();// 创建文件夹
        }
        // The file is created or truncated before any request is made, so a failed download leaves
        // it empty or partly written.
        fos = new FileOutputStream(file);
        try {
            // Example: 404, then length -1, then 404 gives try_count 3, and a fourth and fifth 404
            // throw "404". A normal response breaks out at once.
            do {
                urlConn = getConnectionFromURl(uri, false);
                if (urlConn.getResponseCode() == 404) {
                    try_count++;
                    if (try_count >= 5) {
                        throw new Exception("404");
                    }
                    
                    Thread.sleep(5000);
                    
                } else if (urlConn.getContentLength() == -1) {
                    LogUtil.showLog(TAG, "服务端zip文件zipSize = -1，5秒后进行第" + try_count+ "次重新连接");
                    try_count++;
                    Thread.sleep(5000);
                } else {
                    break;
                }
            } while (try_count < 5);

            // If all five attempts saw length -1, the loop ends without throwing and the body of
            // the last connection is written anyway. Earlier retry connections are replaced
            // without being read.
            input = urlConn.getInputStream();
            byte[] buffer = new byte[5120];
            int count = 0;

            // read returns -1 at end of stream, so the test > 0 stops the copy there.
            while ((count = input.read(buffer)) > 0) {
                fos.write(buffer, 0, count);
            }

        } finally {
            if (urlConn != null) {
                urlConn.disconnect();
            }
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            try {
                fos.flush();
                fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 下载文件到指定的路径
     * 
     * @param uri
     *            地址
     * @param localPath
     *            本地路径
     * @throws Exception
     */
    public static void downloadFile(String uri, String localPath) throws Exception {
        HttpURLConnection urlConn = null;
        InputStream input = null;
        FileOutputStream fos = null; // 将读取的内容写入到这个文件下
        File file = new File(localPath);
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();// 创建文件夹
        }
        fos = new FileOutputStream(file);

        try {
            // Makes a single attempt. Only 404 is turned into an exception here; for other codes
            // of 400 and above, getInputStream throws an IOException.
            urlConn = getConnectionFromURl(uri, false);
            if (urlConn.getResponseCode() == 404) {
                throw new Exception("404");
            } else {
                input = urlConn.getInputStream();
                byte[] buffer = new byte[5120];
                int count = 0;
                while ((count = input.read(buffer)) > 0) {
                    fos.write(buffer, 0, count);
                }
            }
        } finally {
            if (urlConn != null) {
                urlConn.disconnect();
            }
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            try {
                fos.flush();
                fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Makes no request itself. The connection opens when a caller reads the response code or a
     * stream, which is why the setup here must come first.
     */
    public final static HttpURLConnection getConnectionFromURl(String uri, boolean isPost) throws IOException {
        URL url = new URL(uri);
        HttpURLConnection conn = null;
        // Both branches are configured the same way. An HTTPS connection differs only in using the
        // default SSL socket factory and hostname verifier that apply when it is opened.
        if (url.getProtocol().toUpperCase().equals("HTTPS")) {
            HttpsURLConnection https = (HttpsURLConnection) url.openConnection();
            conn = https;
        } else {
            conn = (HttpURLConnection) url.openConnection();
        }
        conn.setConnectTimeout(10000); // 10s
        conn.setUseCaches(false);
        conn.setDoInput(true);
        // setDoOutput and POST are needed before uploadFile calls getOutputStream. GET connections
        // skip these headers.
        if (isPost) {
            conn.setRequestProperty("accept", "*/*");
            conn.setRequestProperty("connection", "Keep-Alive");
            conn.setRequestProperty("user-agent", "Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1; SV1)");
            conn.setRequestProperty("Charset", "UTF-8");
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
        }
        return conn;
    }

    /**
     * 获取网络图片，失败时最多重试3次
     * 
     * @param uri
     *            图片地址
     * @throws Exception
     */
    @SuppressWarnings("finally")
    public static Bitmap getNetBitmap(String uri) throws Exception {
        Bitmap image = null;
        HttpURLConnection conn = null;
        int try_count = 0;
        // Allows up to three attempts, 1 second apart. Example: two IOExceptions followed by a
        // success return the bitmap on the third pass, while a third failure is rethrown to the
        // caller.
        do {
            try {
                // 得到连接实例
                conn = getConnectionFromURl(uri, false);
                // decodeStream returns null, without throwing, for data it cannot decode. That
                // null is returned at once and not retried.
                image = BitmapFactory.decodeStream(conn.getInputStream());
                return image;

            } catch (Exception e) {
                try_count++;
                if (try_count >= 3) {
                    e.printStackTrace();
                    throw e;
                }
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e1) {
                }
            } finally {
                // Runs after the stream has been decoded, so disconnecting here does not cut the
                // image short.
                if (conn != null) {
                    conn.disconnect();
                    conn = null;
                }
            }
        } while (try_count < 3);

        return image;
    }

    // install a TLS socket factory that uses the platform's certificate checks
    public static void trustAllHosts() {
        // Use the platform's default trust managers to validate certificate chains
        TrustManager[] trustManagers = null;
        // Install the TLS context with the default trust managers
        SSLContext sc;
        try {
            sc = SSLContext.getInstance("TLS");
            // Passing null trust managers makes SSLContext use the platform's installed trust
            // managers.
            sc.init(null, trustManagers, new SecureRandom());
            // Applies to every HttpsURLConnection opened afterwards in the process, not just the
            // ones opened in this class.
            HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 上传文件到指定的路径
     * 
     * @param serverURL
     *            上传文件的服务器地址
     * @param filePathName
     *            文件路径以及名字
     * @return
     * @throws Exception
     */
    public final static String uploadFile(String serverURL, String filePathName) throws Exception {
    	// Delegates with params set to null.
    	return uploadFile(serverURL, filePathName, null);
    }

    /**
     * 上传文件到指定的路径
     * 
     * @param serverURL
     *            上传文件的服务器地址
     * @param filePathName
     *            文件路径以及名字
     * @param params
     *            传入参数
     * @return
     * @throws Exception
     */
    public final static String uploadFile(String serverURL, String filePathName, String params)
            throws Exception {
        File file = new File(filePathName);
        // A missing file throws FileNotFoundException here, before any retry loop, so it is never
        // retried.
        InputStream fStream = new FileInputStream(file);
        OutputStream pStream = null;
        HttpURLConnection httpConn = null;
        // 读取文件数据及长度，写入数据
        String responeStr = null;
        byte message[] = new byte[1024];
        int fileLen = 0;
        int try_count = 0;

        do {
            try {
                // 重试时重新打开文件
                if (fStream == null) {
                    fStream = new FileInputStream(file);
                }

                httpConn = getConnectionFromURl(serverURL, true);

                // Content-Length is taken from the file size on disk, so the file must not change
                // while it uploads.
                httpConn.setRequestProperty("Content-Length", String.valueOf(file.length()));
                pStream = httpConn.getOutputStream();

                while ((fileLen = fStream.read(message)) != -1) {
                    pStream.write(message, 0, fileLen);
                }
                // Reading the response code ends the request body and sends the request.
                int responseCode = httpConn.getResponseCode();
                // This is the HTTP reason phrase, such as "OK", not the response body, and it is
                // what a successful upload returns.
                responeStr = httpConn.getResponseMessage();
                // A non-2xx status is thrown here and caught below, so it uses up one of the three
                // attempts just like an I/O error.
                if (responseCode < 200 || responseCode >= 300) {
                    throw new Exception(responseCode + " " + responeStr);
                }
                LogUtil.showLog("uploadFile", "文件上传成功 ");
                return responeStr;

            } catch (Exception e) {
                try_count++;
                if (try_count >= 3) {
                    LogUtil.showLog("uploadFile", "文件上传失败");
                    e.printStackTrace();
                    throw e;
                }
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e1) {
                }
            } finally {
                // Setting fStream to null makes the next attempt reopen the file, so every retry
                // sends the whole file from its first byte.
                if (fStream != null) {
                    try {
                        fStream.close();
                        fStream = null;
                    } catch (Exception e) {
                    }
                }
                if (pStream != null) {
                    try {
                        pStream.close();
                        pStream = null;
                    } catch (Exception e) {
                    }
                }
                if (httpConn != null) {
                    httpConn.disconnect();
                    httpConn = null;
                }
            }
        } while (try_count < 3);

        return responeStr;
    }

    /**
     * 上传文件到指定的路径
     * 
     * @param context
     * @param url
     *            接口地址
     * @param nameValuePair
     *            接口参数
     * @param cr
     * @return
     * @throws Exception
     */
    public final static String uploadFile(Context context, String url,
            List<NameValuePair> nameValuePair, ConfigRead cr) throws Exception {
        HttpClient httpClient = new DefaultHttpClient();
        // The host comes from cr.getAddress(), and url is sent to that host as the request target.
        HttpHost target = new HttpHost(cr.getAddress());
        HttpPost httpPost = new HttpPost(url);
        // The pairs are form-encoded as UTF-8 in the POST body. Nothing from the local file system
        // is read.
        UrlEncodedFormEntity entity = new UrlEncodedFormEntity(nameValuePair, "UTF-8");
        httpPost.setEntity(entity);

        HttpResponse response = httpClient.execute(target, httpPost);
        // Only status 200 counts as success. Other 2xx codes also throw.
        if (response.getStatusLine().getStatusCode() != 200) {
            LogUtil.showLog("HttpUtil uploadFile ", "上传文件失败");
            throw new Exception("上传文件失败");
        }
        // Unlike the stream-based overload, this returns the response body decoded as UTF-8.
        return EntityUtils.toString(response.getEntity(), "UTF-8");
    }

}
