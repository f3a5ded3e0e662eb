/*
 * Gives static HTTP helpers that all build their connections through getConnectionFromURl. The
 * image fetch and both downloads use a plain connection, and the file upload uses the POST setup.
 * Bitmap fetch and file upload make up to three attempts, one second apart, and rethrow the last
 * failure. The zip download reconnects every five seconds while the server answers 404 or gives no
 * length. The form-parameter upload goes through Apache HttpClient to the host read from
 * ConfigRead and only accepts status 200.
 */
package cn.teltaren.ssp.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import cn.teltaren.xxt.config.ConfigRead;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class HttpUtil {
	private static final String TAG = "HttpUtil";

	/**
	 * 根据url获取HttpURLConnection
	 */
	public static final HttpURLConnection getConnectionFromURl(String url,
			boolean dooutput) throws IOException {
		URL serverUrl = new URL(url);
		HttpURLConnection conn = (HttpURLConnection) serverUrl
				.openConnection();
		// Only the connect timeout is set here, at 10 seconds; with dooutput false the method
		// stays the default GET.
		conn.setConnectTimeout(10*1000);
		conn.setUseCaches(false);
		conn.setDoInput(true);
		if (dooutput) {
			conn.setRequestProperty("accept", "*/*");
			conn.setRequestProperty("connection", "Keep-Alive");
			conn.setRequestProperty("user-agent",
					"Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1; SV1)");
			conn.setRequestProperty("Charset", "UTF-8");
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
		}
		return conn;
	}
	
	/**
	 * 根据url获取图片，失败时最多重试3次
	 */
	public static Bitmap getNetBitmap(String url) throws Exception {
		HttpURLConnection conn = null;
		Bitmap bitmap = null;
		int count = 0;
		// Attempts 1 and 2 that fail sleep one second and loop; the third failure rethrows, so at
		// most three requests are made. A stream that BitmapFactory cannot decode gives null
		// without an exception, and that null is returned at once.
		do {
			try {
				conn=getConnectionFromURl(url,false);
				bitmap = BitmapFactory.decodeStream(conn.getInputStream());
				return bitmap;
			} catch (Exception e) {
				count++;
				if (count >= 3) {
					e.printStackTrace();
					throw e;
				}
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e1) {
				}
			} finally {
				// Also runs after the return inside try, so the connection is closed on success as
				// well.
				if (conn != null) {
					conn.disconnect();
					conn = null;
				}
			}
		}while (count < 3);
		return bitmap;
	}

	public static final String uploadFile(String actionUrl, String filespath)
			throws Exception {
		return uploadFile(actionUrl, filespath, null);
	}

	/***
	 * 上传文件
	 */
	public static final String uploadFile(String actionUrl, String filespath,
			String suffix) throws Exception {
		int nMCount = 0;
		OutputStream dout = null;
		File readfile = null;
		byte[] recebuffer = new byte[1024];
		String response = null;
		HttpURLConnection conn = null;

		InputStream _input = null;
		// Opened before the loop, so a missing file throws straight to the caller with no retry.
		_input = new FileInputStream(filespath);
		while (true) {
			try {
				conn=getConnectionFromURl(actionUrl,true);

				readfile = new File(filespath);
				// The declared length is the whole file size, which matches the bytes copied below
				// only because every attempt resends the file from its first byte.
				conn.setRequestProperty("Content-Length",
						String.valueOf(readfile.length()));
				dout = conn.getOutputStream();
				int c = 0;
				// The stream is closed in finally, so a retry opens it again and resends the file
				// from the start.
				if (_input == null) {
					_input = new FileInputStream(filespath);
				}
				while ((c = _input.read(recebuffer)) != -1) {
					dout.write(recebuffer, 0, c);
				}
				// Returns the HTTP reason phrase, not the body; a status outside 2xx is a failure.
				int responseCode = conn.getResponseCode();
				response = conn.getResponseMessage();
				if (responseCode < 200 || responseCode >= 300) {
					throw new Exception(responseCode + " " + response);
				}
				LogUtil.showLog("uploadFile", "文件上传成功 ");
				break;
			} catch (Exception e) {
				// First and second failures wait one second and retry; the third logs and
				// rethrows, so the caller never gets a null after three failures.
				nMCount++;
				if (nMCount >= 3) {
					LogUtil.showLog("uploadFile", "文件上传失败");
					e.printStackTrace();
					throw e;
				}
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e1) {
				}
			} finally {
				if (_input != null) {
					try {
						_input.close();
						_input = null;
					} catch (Exception ex) {

					}
				}
				if (dout != null) {
					try {
						dout.close();
						dout = null;
					} catch (Exception ex) {

					}
				}
				if (conn != null) {
					conn.disconnect();
					conn = null;
				}
			}
			if (nMCount >= 3) {
				break;
			}
		}
		return response;

	}

	/**
	 * 上传文件
	 */

	public static final String uploadFile(Context context, String url,
			List<NameValuePair> params, ConfigRead cr) throws Exception {

		// Uses the Apache client with URL-encoded params in UTF-8, unlike the other helpers which
		// use HttpURLConnection.
		HttpClient httc = new DefaultHttpClient();
		// The target host comes from ConfigRead, so url is sent as the path to that host.
		HttpHost httpHost = new HttpHost(cr.getAddress());
		HttpPost httpPost = new HttpPost(url);
		httpPost.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
		HttpResponse hs = httc.execute(httpHost, httpPost);
		// Only exactly 200 counts as success; the body is then read as a UTF-8 string, and any
		// other status throws.
		if (hs.getStatusLine().getStatusCode() == 200) {
			return EntityUtils.toString(hs.getEntity(), HTTP.UTF_8);
		} else {
			LogUtil.showLog("HttpUtil uploadFile ", "上传文件失败");
			throw new Exception("上传文件失败");
		}

	}

	public static void downloadFile(String url, String filepath)
			throws Exception {
		HttpURLConnection c = null;
		InputStream in = null;

		File f = new File(filepath);
		// Creates missing parent directories so the FileOutputStream below can open the file.
		if (!f.getParentFile().exists()) {
			f.getParentFile().mkdirs();
		}

		// Opened before the request, so the target file is created or emptied even when the
		// download then fails.
		FileOutputStream out = new FileOutputStream(f);

		try {
			c = getConnectionFromURl(url,false);
			// A 404 is reported as an exception with the message "404"; other error statuses fail
			// later when getInputStream throws.
			if (c.getResponseCode() == 404) {
				throw new Exception("404");
			}
			in = c.getInputStream();
			byte buffer[] = new byte[5 * 1024];
			int len = -1;

			// Copies in 5 KB chunks until read returns no more data, then the finally block
			// flushes and closes the file.
			while((len = in.read(buffer)) > 0){
				out.write(buffer, 0, len);
			}
		} finally {
			if (c != null) {
				c.disconnect();
			}
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (out != null) {
				try {
					out.flush();
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	public static void downloadAddressZipFile(String url, String filepath)
			throws Exception {
		HttpURLConnection c = null;
		InputStream in = null;
		int count = 0;
		
		File f = new File(filepath);
		if (!f.getParentFile().exists()) {
			f.getParentFile().mkdirs();
		}

		FileOutputStream out = new FileOutputStream(f);

		try {
			// 404 或内容长度未知时每5秒重连，最多5次
			do {
				c = getConnectionFromURl(url,false);
				if (c.getResponseCode() == 404) {
					count++;
					if (count >= 5) {
						throw new Exception("404");
					}else{
						Thread.sleep(5000);
					}
				} else {
					// A known length ends the loop. An unknown one (-1) counts as an attempt too,
					// so after five answers of 404 or unknown length, 404 throws. If the fifth
					// answer has an unknown length, the loop ends and the last connection's body
					// is read anyway.
					if(c.getContentLength() != -1){
						break;
					}else{
						LogUtil.showLog("HttpUtil", "服务端zip文件zipSize = -1，5秒后进行第"+count+"次重新连接");
						count++;
						Thread.sleep(5000);
					}
				}
			} while (count < 5);
			
			in = c.getInputStream();
			byte buffer[] = new byte[5*1024];
			int len = -1;
			
			while((len = in.read(buffer)) > 0){
				out.write(buffer, 0, len);
			}
		} finally {
			if (c != null) {
				c.disconnect();
			}
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (out != null) {
				try {
					out.flush();
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
