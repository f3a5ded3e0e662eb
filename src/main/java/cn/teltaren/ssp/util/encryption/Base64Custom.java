package cn.teltaren.ssp.util.encryption;

import android.util.Base64;

import java.nio.charset.Charset;

/** Base64 of data the app gets (data: URLs, scanned codes). */
public class Base64Custom {

	public static byte[] decode(byte[] data) {
		return Base64.decode(data, Base64.DEFAULT);
	}

	public static String decodeToString(String data) {
		return new String(Base64.decode(data, Base64.DEFAULT), Charset.forName("UTF-8"));
	}
}
