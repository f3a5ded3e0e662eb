/*
 * deCode turns keyBytes back into a UTF-8 string and hands it with the text to
 * CustomDES3Util.decode; decryptThreeDESECB takes any key. Any failure in decode is thrown on to
 * the caller.
 */
package cn.teltaren.xxt.utils;

import cn.teltaren.ssp.util.encryption.CustomDES3Util;

import java.nio.charset.Charset;

/**
 * 二维码内容的 3DES 解密（ECB，Base64 文本）。密钥为本构建的占位值，真实密钥不在源码中。
 */
public class ThreeDES {

	/** 24 字节 3DES 密钥：占位值 */
	public static final byte[] keyBytes = "QR_3DES_KEY_PLACEHOLDER_".getBytes(Charset.forName("UTF-8"));

	public static String decryptThreeDESECB(String src, String key) throws Exception {
		return CustomDES3Util.decode(src, key);
	}

	public static String deCode(String src) throws Exception {
		return decryptThreeDESECB(src, new String(keyBytes, Charset.forName("UTF-8")));
	}
}
