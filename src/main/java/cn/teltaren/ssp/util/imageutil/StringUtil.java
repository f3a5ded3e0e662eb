package cn.teltaren.ssp.util.imageutil;

/** Text check used by the picture code. */
public class StringUtil {

	/** True for null, "" and blanks only. */
	public static boolean isEmpty(String s) {
		return s == null || s.trim().length() == 0;
	}
}
