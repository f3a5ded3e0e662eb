/*
 * Splits a message into text pieces and emoji images. Bracketed emoji codes from
 * QianDaoEmoji.picStr are first rewritten into "<f...>" markers; the string is then cut around
 * each marker, and each marker that emoji.getImg resolves is replaced by that image. A single
 * shared instance, created on the first getInstace call, holds the application context used for
 * the image lookups.
 */
package cn.teltaren.ssp.xxtUitl.emoji;

import android.content.Context;

import cn.teltaren.ssp.util.string.StringUtil;
import cn.teltaren.xxt.ui.BaseApplication;
import cn.teltaren.xxt.util.QianDaoEmoji;
import cn.teltaren.xxt.view.emoji;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EmojiConversionUtil {

	private static EmojiConversionUtil mEmojiConversionUtil = null;

	private static Context mContxt;

	private EmojiConversionUtil() {

	}

	public static EmojiConversionUtil getInstace() {
		if (mEmojiConversionUtil == null) {
			mEmojiConversionUtil = new EmojiConversionUtil();
			mContxt = BaseApplication.getAppContext();
		}
		return mEmojiConversionUtil;
	}

	public ArrayList convertEmoji(String str) {

		if (!StringUtil.isEmpty(str)) {
			for (int i = 0; i < QianDaoEmoji.picStr.length; i++) {
				if (str.contains("[" + QianDaoEmoji.picStr[i] + "]")) {
					// The brackets are escaped so they match literally; every occurrence of "[" +
					// picStr[i] + "]" becomes "<f" + picStr1[i] + ">".
					str = str.replaceAll("\\[" + QianDaoEmoji.picStr[i] + "\\]", "<f" + QianDaoEmoji.picStr1[i] + ">");
				}
			}
		}
		ArrayList<Object> strList = new ArrayList<Object>();

		if ((str != null) && str.contains("<f") && str.contains(">")) {

			List<String> list = new ArrayList<String>();
			Pattern pattern = Pattern.compile("<f[\\w]*>");
			Matcher matcher = pattern.matcher(str);
			while (matcher.find())
				list.add(matcher.group());
			String str2 = str;
			// Each marker is taken to be six characters: "<f", three more, then ">". Example:
			// "ab<f001>cd" has one match, and str2 does not start with "<f", so "ab" and "<f001>"
			// are added, followed by "cd" because it is the last match.
			for (int i = 0; i < list.size(); i++) {
				if (str2.startsWith("<f")) {
					strList.add(str2.substring(0, 6));// 取出开头的表情标记
					str2 = str2.substring(6, str2.length());// 剩余部分继续解析
					if ((str2.length() > 0) && (!str2.startsWith("<f"))) {
						if (str2.contains("<f") && str2.contains(">")) {
							int index = str2.indexOf("<");
							strList.add(str2.substring(0, index));
							str2 = str2.substring(index, str2.length());
						} else {
							strList.add(str2);// 剩余的纯文本
						}
					}
				} else {
					int index = str2.indexOf("<");
					strList.add(str2.substring(0, index));
					String strList2 = str2.substring(index, str2.length());
					strList.add(strList2.substring(0, 6));
					str2 = strList2.substring(6, strList2.length());
					if ((i == list.size() - 1) && (str2.length() > 0)) {
						strList.add(str2);// 剩余的纯文本
					}
				}
			}

			List<Object> emojiList = new ArrayList<Object>();
			for (int j = 0; j < strList.size(); j++) {
				emojiList.add(null);
			}
			for (int k = 0; k < strList.size(); k++) {
				if (strList.get(k).toString().startsWith("<f")) {
					// "<f001>" loses its angle brackets to become "f001", and substring(1, 4) then
					// gives the name "001".
					String emojiname = strList.get(k).toString().replace("<", "").replace(">", "").substring(1, 4);
					emojiList.set(k, emoji.getImg(mContxt, emojiname));
				}
			}

			// Markers whose lookup returned null stay in the list as their marker text.
			for (int k = 0; k < emojiList.size(); k++) {
				if (emojiList.get(k) != null) {
					strList.set(k, emojiList.get(k));
				}
			}

		} else {
			strList.add(str);
		}
		return strList;
	}

}
