/*
 * One cell of a digit password. The value is kept in a field rather than in the visible text, and
 * setTextContent switches the background between a hollow circle and a solid circle as the cell is
 * filled or cleared.
 */
package cn.teltaren.xxt.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import settings.cn.qtone.xxt.R;

/**
 * 数字密码的一位：不显示数字，空时为空心圆，有数字时为实心圆。放入一个数字时通知
 * OnTextChangedListener。
 */
public class PasswordTextView extends TextView {

	public interface OnTextChangedListener {
		void textChanged(String text);
	}

	private String textContent = "";
	private OnTextChangedListener onTextChangedListener;

	public PasswordTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundResource(R.drawable.hollow_circle);
	}

	public String getTextContent() {
		return textContent;
	}

	public void setTextContent(String text) {
		// Null is stored as empty, so getTextContent never returns null.
		textContent = text == null ? "" : text;
		setBackgroundResource(TextUtils.isEmpty(textContent) ? R.drawable.hollow_circle
				: R.drawable.solid_circle);
		// Clearing the cell with null or empty changes the circle but tells no one; only a filled
		// value reaches the listener.
		if (onTextChangedListener != null && !TextUtils.isEmpty(textContent)) {
			onTextChangedListener.textChanged(textContent);
		}
	}

	public void setOnTextChangedListener(OnTextChangedListener onTextChangedListener) {
		this.onTextChangedListener = onTextChangedListener;
	}
}
