/*
 * Stand-in for xUtils 2's HttpUtils (com.lidroid.xutils, not served by the registry): sends
 * requests on its own threads through HttpURLConnection and tells the callback on the main
 * thread. A GET carries its query parameters only (HttpURLConnection sends no body with a GET)
 * and is retried after an I/O error as often as configured; a POST is sent once. Replies are not
 * cached: every request goes to the server.
 */
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.apache.http.NameValuePair;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.GZIPInputStream;

public class HttpUtils {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private ExecutorService executor = Executors.newFixedThreadPool(3);
    private int retryCount = 3;
    private int connectTimeout = 15000;
    private int soTimeout = 15000;

    public HttpUtils configRequestThreadPoolSize(int size) {
        executor.shutdown();
        executor = Executors.newFixedThreadPool(size);
        return this;
    }

    /** This stand-in caches no replies, so the expiry changes nothing. */
    public HttpUtils configDefaultHttpCacheExpiry(long expiry) {
        return this;
    }

    public HttpUtils configRequestRetryCount(int count) {
        this.retryCount = count;
        return this;
    }

    public HttpUtils configTimeout(int timeout) {
        this.connectTimeout = timeout;
        return this;
    }

    public HttpUtils configSoTimeout(int timeout) {
        this.soTimeout = timeout;
        return this;
    }

    public <T> HttpHandler<T> send(final HttpRequest.HttpMethod method, final String url,
                                   final RequestParams params, final RequestCallBack<T> callBack) {
        final HttpHandler<T> handler = new HttpHandler<T>();
        start(handler, callBack);
        executor.execute(new Runnable() {
            @Override
            @SuppressWarnings("unchecked")
            public void run() {
                int tries = method == HttpRequest.HttpMethod.GET ? retryCount + 1 : 1;
                for (int i = 1; ; i++) {
                    try {
                        HttpURLConnection c = open(handler, method.name(), url, params);
                        byte[] body = readAll(c);
                        deliver(handler, callBack, new ResponseInfo<T>(c.getResponseCode(), (T) new String(body, "UTF-8")), null);
                        return;
                    } catch (HttpException e) {
                        deliver(handler, callBack, null, e);
                        return;
                    } catch (IOException e) {
                        if (i >= tries || handler.isCancelled()) {
                            deliver(handler, callBack, null, new HttpException(e));
                            return;
                        }
                    }
                }
            }
        });
        return handler;
    }

    /**
     * Saves the reply to target. With autoResume an existing file is continued from its end (a
     * server that ignores the range sends it whole again); with autoRename the file is renamed to
     * the name the reply gives (Content-Disposition) once complete.
     */
    public HttpHandler<File> download(final String url, final String target, final RequestParams params,
                                      final boolean autoResume, final boolean autoRename,
                                      final RequestCallBack<File> callBack) {
        final HttpHandler<File> handler = new HttpHandler<File>();
        start(handler, callBack);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                File file = new File(target);
                try {
                    RequestParams p = params != null ? params : new RequestParams();
                    long have = autoResume && file.exists() ? file.length() : 0;
                    if (have > 0) p.addHeader("Range", "bytes=" + have + "-");
                    HttpURLConnection c = open(handler, "GET", url, p);
                    boolean append = have > 0 && c.getResponseCode() == HttpURLConnection.HTTP_PARTIAL;
                    long total = c.getContentLengthLong() < 0 ? -1 : c.getContentLengthLong() + (append ? have : 0);
                    long current = append ? have : 0;
                    InputStream in = c.getInputStream();
                    OutputStream out = new FileOutputStream(file, append);
                    try {
                        byte[] b = new byte[8192];
                        for (int n; (n = in.read(b)) > 0; ) {
                            out.write(b, 0, n);
                            current += n;
                            final long t = total, now = current;
                            // Progress is posted after every chunk read; xUtils 2 instead limits
                            // onLoading calls to the callback's rate, which defaults to once per
                            // second.
                            mainHandler.post(new Runnable() {
                                public void run() {
                                    callBack.onLoading(t, now, false);
                                }
                            });
                        }
                    } finally {
                        out.close();
                        in.close();
                    }
                    String disposition = c.getHeaderField("Content-Disposition");
                    if (autoRename && disposition != null && disposition.contains("filename=")) {
                        String name = disposition.substring(disposition.indexOf("filename=") + 9).replace("\"", "").trim();
                        File renamed = new File(file.getParentFile(), new File(name).getName());
                        if (file.renameTo(renamed)) file = renamed;
                    }
                    deliver(handler, callBack, new ResponseInfo<File>(c.getResponseCode(), file), null);
                } catch (HttpException e) {
                    deliver(handler, callBack, null, e);
                } catch (IOException e) {
                    deliver(handler, callBack, null, new HttpException(e));
                }
            }
        });
        return handler;
    }

    private <T> void start(final HttpHandler<T> handler, final RequestCallBack<T> callBack) {
        mainHandler.post(new Runnable() {
            public void run() {
                if (!handler.isCancelled()) callBack.onStart();
            }
        });
    }

    private <T> void deliver(final HttpHandler<T> handler, final RequestCallBack<T> callBack,
                             final ResponseInfo<T> result, final HttpException error) {
        mainHandler.post(new Runnable() {
            public void run() {
                if (handler.isCancelled()) callBack.onCancelled();
                else if (error != null) callBack.onFailure(error, error.getMessage());
                else callBack.onSuccess(result);
            }
        });
    }

    /** Opens the request; a status outside 2xx is an HttpException with that status. */
    private HttpURLConnection open(HttpHandler<?> handler, String method, String url, RequestParams params)
            throws IOException, HttpException {
        StringBuilder u = new StringBuilder(url);
        if (params != null) {
            for (NameValuePair q : params.getQueryStringParams()) {
                u.append(u.indexOf("?") < 0 ? '?' : '&').append(URLEncoder.encode(q.getName(), "UTF-8"))
                        .append('=').append(URLEncoder.encode(q.getValue(), "UTF-8"));
            }
        }
        HttpURLConnection c = (HttpURLConnection) new URL(u.toString()).openConnection();
        handler.setConnection(c);
        c.setConnectTimeout(connectTimeout);
        c.setReadTimeout(soTimeout);
        c.setRequestMethod(method);
        if (params != null) {
            for (NameValuePair h : params.getHeaders()) c.setRequestProperty(h.getName(), h.getValue());
            if (params.getContentType() != null) c.setRequestProperty("Content-Type", params.getContentType());
            if (!"GET".equals(method) && params.getEntity() != null) {
                c.setDoOutput(true);
                OutputStream out = c.getOutputStream();
                try {
                    params.getEntity().writeTo(out);
                } finally {
                    out.close();
                }
            }
        }
        int status = c.getResponseCode();
        if (status < 200 || status >= 300) {
            String message = c.getResponseMessage();
            c.disconnect();
            throw new HttpException(status, message);
        }
        return c;
    }

    private static byte[] readAll(HttpURLConnection c) throws IOException {
        InputStream in = c.getInputStream();
        if ("gzip".equalsIgnoreCase(c.getContentEncoding())) in = new GZIPInputStream(in);
        try {
            ByteArrayOutputStream bo = new ByteArrayOutputStream();
            byte[] b = new byte[8192];
            for (int n; (n = in.read(b)) > 0; ) bo.write(b, 0, n);
            return bo.toByteArray();
        } finally {
            in.close();
        }
    }
}
