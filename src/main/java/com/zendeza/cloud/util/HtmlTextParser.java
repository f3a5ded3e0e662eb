package com.zendeza.cloud.util;

import android.text.Html;

/** The plain text of an HTML fragment. */
public class HtmlTextParser {
    public String parse(String html) {
        if (html == null) {
            return "";
        }
        return Html.fromHtml(html).toString().trim();
    }
}
