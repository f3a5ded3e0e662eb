/*
 * Converts text to a pinyin string one character at a time, through a single shared instance.
 */
package com.zendeza.cloud.widgets.sortlistview;

import net.sourceforge.pinyin4j.PinyinHelper;

/** The pinyin of a text (for sorting names), by pinyin4j; other characters stay as they are. */
public class PinyinHelper2 {
    private static final PinyinHelper2 INSTANCE = new PinyinHelper2();

    public static PinyinHelper2 getInstance() {
        return INSTANCE;
    }

    public String getPinyin(String text) {
        if (text == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (char c : text.toCharArray()) {
            // pinyin4j returns null for characters that have no reading, such as Latin letters or
            // digits, and several readings for some characters; only the first reading is kept.
            String[] p = PinyinHelper.toHanyuPinyinStringArray(c);
            if (p != null && p.length > 0) {
                // Strips the tone digits that the library's default output appends to each
                // syllable.
                sb.append(p[0].replaceAll("[0-9]", ""));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }
}
