package cn.teltaren.ssp.util.encryption;

import android.util.Base64;

import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

/**
 * Triple-DES of short texts (user names and login fields kept or sent by the app), Base64 text
 * out. The key is a placeholder of this build; the real one is not part of the source.
 */
public class CustomDES3Util {

	/** 24-byte 3DES key: placeholder. */
	private static final String KEY = "DES3_KEY_PLACEHOLDER_24B";
	private static final Charset UTF8 = Charset.forName("UTF-8");

	public static String encode(String plainText) throws Exception {
		return encode(plainText, KEY);
	}

	public static String decode(String encryptText) throws Exception {
		return decode(encryptText, KEY);
	}

	public static String encode(String plainText, String key) throws Exception {
		Cipher cipher = cipher(Cipher.ENCRYPT_MODE, key);
		return Base64.encodeToString(cipher.doFinal(plainText.getBytes(UTF8)), Base64.NO_WRAP);
	}

	public static String decode(String encryptText, String key) throws Exception {
		Cipher cipher = cipher(Cipher.DECRYPT_MODE, key);
		return new String(cipher.doFinal(Base64.decode(encryptText, Base64.DEFAULT)), UTF8);
	}

	private static Cipher cipher(int mode, String key) throws Exception {
		Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
		cipher.init(mode, SecretKeyFactory.getInstance("DESede").generateSecret(new DESedeKeySpec(key.getBytes(UTF8))));
		return cipher;
	}
}
