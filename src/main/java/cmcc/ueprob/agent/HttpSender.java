/*
 * Posts a JSON message to a service URL as an encoded form field and returns the response body as
 * text. postJson encodes the JSON with PayloadEncoder and places it under the payload key in a
 * UTF-8 form entity. It routes the request through the proxy host that AgentUtils reports, when
 * there is one. On HTTP 200 it reads the body with readStream. A non-200 status, a protocol or I/O
 * error and a 200 reply without an entity all yield null, so a caller sees only text or null.
 */
package cmcc.ueprob.agent;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.protocol.HTTP;
import org.json.JSONObject;

public class HttpSender {
	
	public static String postJson(Context context, JSONObject jsonMsg, String serviceApi) {
		
		AgentUtils.logInfo("SendAndRcvHTTP: send JSON start to host api: "+serviceApi);
		
		AgentUtils.logInfo("SendAndRcvHTTP: " + jsonMsg.toString());
		String encoded_json_str = new PayloadEncoder(jsonMsg.toString()).encode();
	    HttpPost httpPost = new HttpPost(serviceApi);

	    // Connecting may take up to 10 seconds and each socket read up to 20 seconds before a
	    // timeout IOException ends the attempt in the catch below.
	    BasicHttpParams httpParameters = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(httpParameters, 10 * 1000);
        HttpConnectionParams.setSoTimeout(httpParameters, 20 * 1000);

        DefaultHttpClient client = new DefaultHttpClient(httpParameters);
		AgentUtils.logInfo("SendAndRcvHTTP: send JSON DefaultHttpClient ready. ");
	    
	    try {
	    	
            String proxyIp = AgentUtils.getProxyHost(context);
            int proxyPort = AgentUtils.getProxyPort(context);

            AgentUtils.logInfo("SendAndRcvHTTP: proxy: " + proxyIp + " proxy port: " + proxyPort);
            // Without a proxy host the client connects directly; with one, the reported port is
            // used as given.
            if (proxyIp != null) {
                HttpHost httpHost = new HttpHost(proxyIp, proxyPort);
                client.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, httpHost);
                AgentUtils.logInfo("SendAndRcvHTTP: add proxy IP:" + proxyIp + "Proxy port: " + proxyPort);
            }
            
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			
			nameValuePairs.add(new BasicNameValuePair(JSONUtilities.tkn_payload.getKey() , encoded_json_str));
			httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8));
			HttpResponse response = client.execute(httpPost);
			int receivedStatus = response.getStatusLine().getStatusCode();
			// Only an exact 200 counts as success; other 2xx codes such as 204 fall through to the
			// warning and return null.
			if (HttpURLConnection.HTTP_OK == receivedStatus) {
				AgentUtils.logInfo("SendAndRcvHTTP: Sent message to " + serviceApi + " ==> receive 200OK");
				HttpEntity entity = response.getEntity();
				String serverConfig = null;
				if (null != entity) {
					InputStream inputStream = entity.getContent();
					serverConfig = readStream(inputStream);
					AgentUtils.logInfo("SendAndRcvHTTP: rcv stream: " + serverConfig);
				}
				// serverConfig stays null when the reply has no entity, which is the same value
				// the failure paths return.
				return serverConfig;
			} else {
				AgentUtils.logWarning("Failed to send message. the code is: " + receivedStatus);
			}
		} catch (ClientProtocolException e) {   
			AgentUtils.logError("SendAndRcvHTTP: ClientProtocolException, Failed to send message.", e);
			  
		} catch (IOException e) {  
			AgentUtils.logError("SendAndRcvHTTP: IOException, Failed to send message.", e);		   
		}	    
		
		return null;
	    
	}

	public static String readStream(InputStream inputStream) {
		InputStream is = inputStream;
		// Lines are read through an 8192-character buffer and each is re-terminated with "\n", so
		// "a\r\nb" becomes "a\nb\n", always with a trailing newline.
		BufferedReader rd = new BufferedReader(new InputStreamReader(is), 8192);
		String line = null;
		StringBuilder sb = new StringBuilder();

		try {
			while ((line = rd.readLine()) != null) {
				sb.append(line + "\n");
			}
		}

		catch (IOException e) {
			AgentUtils.logError("ReadLineFromHttpStream: Caught IOException in convertStreamToString()", e);
			return null;
		} finally {
			// The close runs after both success and failure; if it throws, the null returned here
			// replaces any text already read.
			try {
				is.close();
			} catch (IOException e) {
				AgentUtils.logError("ReadLineFromHttpStream: Caught IOException in convertStreamToString()", e);
				return null;
			}
		}
		return sb.toString();
	}
	
	
	
	
}
