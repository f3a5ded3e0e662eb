/*
 * A ClickableSpan that keeps the text's link colour and drops the underline. A tap starts
 * BrowserActivity with the address under the extra "url".
 */
package cn.teltaren.xxt.utils;

import android.content.Context;
import android.content.Intent;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import cn.teltaren.xxt.ui.BrowserActivity;

/** A web address in a text, shown as a link without underline; a tap opens it in the app's browser. */
public class NoLineClickSpan extends ClickableSpan {

	private final String url;
	private final Context context;

	public NoLineClickSpan(String url, Context context) {
		this.url = url;
		this.context = context;
	}

	@Override
	public void updateDrawState(TextPaint ds) {
		// linkColor comes from the TextView's link colour, so the link still stands out once the
		// underline is gone.
		ds.setColor(ds.linkColor);
		ds.setUnderlineText(false);
	}

	@Override
	public void onClick(View widget) {
		Intent intent = new Intent(context, BrowserActivity.class);
		intent.putExtra("url", url);
		// No FLAG_ACTIVITY_NEW_TASK is added, so the context given to the constructor must be an
		// Activity.
		context.startActivity(intent);
	}
}
