/*
 * Maps an emoji code to a drawable looked up by name at run time, and to a SpannableString that
 * draws that image over its text tag. mStrs is filled once when the class loads.
 */
package cn.teltaren.xxt.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;

/**
 * The chat emoji: each has a three-digit code ("000".."089"); in text it stands as the six-character
 * tag "<f" + code + ">" and is shown by the image drawable "f" + code.
 */
public class emoji {

	/** The codes offered in the emoji pages, in order. */
	public static final String[] mStrs = new String[80];

	static {
		for (int i = 0; i < mStrs.length; i++) {
			// Zero-padded to three digits: 5 becomes "005", and the 80 entries run from "000" to
			// "079".
			mStrs[i] = String.format("%03d", i);
		}
	}

	/** The drawable id of the emoji with this code, or 0 if there is none. */
	public static int getResId(Context context, String code) {
		// Looks up the name in this app's package; 0 means no drawable of that name exists.
		return context.getResources().getIdentifier("f" + code, "drawable", context.getPackageName());
	}

	/**
	 * The tag of the emoji as text that shows its image; a code with no image gives null, so the
	 * callers keep the tag as it is.
	 */
	public static SpannableString getImg(Context context, String code) {
		int resId = getResId(context, code);
		if (resId == 0) {
			return null;
		}
		Drawable drawable = context.getResources().getDrawable(resId);
		// 20dp in pixels, for example 60 at density 3, so every emoji has the same size whatever
		// the image's own size.
		int size = (int) (20 * context.getResources().getDisplayMetrics().density);
		drawable.setBounds(0, 0, size, size);
		SpannableString text = new SpannableString("<f" + code + ">");
		// The span covers the whole tag, so its six characters are drawn as one image while the
		// text still holds the tag.
		text.setSpan(new ImageSpan(drawable), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return text;
	}
}
