/*
 * Sorts a string array in place by bubble sort using isMoreThan and returns the same array.
 */
package cn.teltaren.xxt.util;

/**
 * 
 * 对字符串进行比较和排序
 * 
 */
public class StringSort {
	@SuppressWarnings("static-access")
	public static String[] getUrlParam(String[] url) {
		for (int i = 0; i < url.length - 1; i++) {
			for (int j = 0; j < url.length - 1 - i; j++) {
				if (isMoreThan(url[j], url[j + 1])) {
					String temp = url[j];
					url[j] = url[j + 1];
					url[j + 1] = temp;
				}
			}
		}
		return url;
	}

	/**
	 * 
	 * 比较strFirst和srtSecond的顺序，如果strFirst在strSecond后面，则返回true；如果strFirst在strSecond前面，则返回false
	 * 
	 */
	private static boolean isMoreThan(String strFirst, String srtSecond) {
		// Null or empty strings never compare as greater, so swaps involving them happen only when
		// the other string is also greater.
		if (strFirst == null || srtSecond == null || "".equals(strFirst)
				|| "".equals(srtSecond)) {
			return false;
		}
		char[] cFirst = strFirst.toCharArray();
		char[] cSecond = srtSecond.toCharArray();
		int j = 0;
		int min = Math.min(cFirst.length, cSecond.length);
		for (int i = 0; i < min; i++, j++) {
			if (cFirst[j] > cSecond[j]) {
				return true;
			} else if (cFirst[j] < cSecond[j]) {
				return false;
			}
		}
		// When one string is a prefix of the other, the longer one sorts later; for example, "ab"
		// comes after "a".
		if (cFirst.length > cSecond.length) {
			return true;
		}
		return false;

	}
}
