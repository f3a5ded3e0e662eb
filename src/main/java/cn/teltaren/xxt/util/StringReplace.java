package cn.teltaren.xxt.util;

import android.text.TextUtils;

public class StringReplace {
	// 保留首尾
	public static String centerReplace(String value) {
		// Empty or null input returns an empty string.
		String newStr = "";
		if (!TextUtils.isEmpty(value)) {
			// Single-character strings throw here; replace swaps every occurrence of
			// the middle, not just this one.
			String endStr = value.substring(1, value.length()-1);
			newStr = value.replace(endStr, "**");
		}
		return newStr;
	}
	
	// 保留首位，其余替换成星号
	public static String endReplace(String value) {
		String newStr = "";
		if (!TextUtils.isEmpty(value)) {
			// Everything after the first character becomes "**", e.g. "abc" gives "a**".
			String endStr = value.substring(1);
			newStr = value.replace(endStr, "**");
		}
		return newStr;
	}
}
