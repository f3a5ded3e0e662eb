package cn.teltaren.ssp.util.string;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import java.util.regex.Pattern;

/** String checks and conversions used across the app. */
public class StringUtil {

	private static final Pattern NUMERIC = Pattern.compile("-?[0-9]+");
	private static final Pattern MOBILE = Pattern.compile("^1[3-9][0-9]{9}$");
	private static final Pattern NICK_NAME = Pattern.compile("^[\\u4e00-\\u9fa5A-Za-z0-9·]+$");
	private static final Pattern URL = Pattern.compile("^(https?|ftp)://[^\\s/$.?#][^\\s]*$", Pattern.CASE_INSENSITIVE);

	/** True for null, "", blanks only and the text "null". */
	public static boolean isEmpty(String s) {
		return s == null || s.trim().length() == 0 || "null".equalsIgnoreCase(s.trim());
	}

	public static boolean isNumeric(String s) {
		return s != null && NUMERIC.matcher(s.trim()).matches();
	}

	/** Length in characters where two ASCII characters count as one, rounded. */
	public static long calculateLength(CharSequence c) {
		double len = 0;
		for (int i = 0; i < c.length(); i++) {
			len += c.charAt(i) < 128 ? 0.5 : 1;
		}
		return Math.round(len);
	}

	/** Puts the text on the clipboard. */
	public static void copy(String content, Context context) {
		ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		cm.setPrimaryClip(ClipData.newPlainText(null, content == null ? "" : content.trim()));
	}

	/** A mainland mobile number: 11 digits starting with 13 to 19. */
	public static boolean isMobileNumber(String s) {
		return s != null && MOBILE.matcher(s.trim()).matches();
	}

	public static int toInt(String s, int defValue) {
		try {
			return Integer.parseInt(s.trim());
		} catch (RuntimeException e) {
			return defValue;
		}
	}

	/** A name of Chinese characters, letters and digits only. */
	public static boolean rexCheckNickName(String s) {
		return s != null && NICK_NAME.matcher(s.trim()).matches();
	}

	public static boolean isValidURL(String s) {
		return s != null && URL.matcher(s.trim()).matches();
	}
}
