/*
 * Wraps one report string, and encode may be called repeatedly on it.
 */
package cmcc.ueprob.agent;

import android.util.Base64;

import java.io.UnsupportedEncodingException;

/**
 * Encodes the report JSON for the collector's form field: the UTF-8 bytes in Base64, on one line.
 */
public class PayloadEncoder {

	private final String payload;

	public PayloadEncoder(String payload) {
		this.payload = payload;
	}

	public String encode() {
		try {
			return Base64.encodeToString(payload.getBytes("UTF-8"), Base64.NO_WRAP);
		} catch (UnsupportedEncodingException e) {
			// Every Java platform supports UTF-8, so this empty result is not expected.
			return "";
		}
	}
}
