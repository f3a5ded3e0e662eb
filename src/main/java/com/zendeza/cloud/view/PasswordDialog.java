/*
 * Builds a dialog with one text field for a password or similar input, a tip line, an optional
 * message line, a clear button and confirm and cancel buttons. A text watcher keeps the clear
 * button visible and confirm enabled only while the field has text. The chainable setters adjust
 * the field and labels after construction; only the four-argument constructor inflates the layout
 * and finds these views.
 */
package com.zendeza.cloud.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendeza.cloud.R;
import com.zendeza.cloud.ui.input.TextLimitWatcher;

/**
 * 设置密码类似对话框
 */
public class PasswordDialog extends CloudDialog {

	private Context context5;
	private TextView tipsView;
	private EditText passwordInput;
	private ImageView clearButton;
	private TextView messageView;

	public PasswordDialog(Context applicationContext, ButtonStyle buttonStyle,
			String title, String positive, String negative) {
		// This constructor does not inflate the password layout, so passwordInput and messageView
		// stay null and setInputText, setMessage and getPassword need the other constructor.
		super(applicationContext, buttonStyle, title, positive, negative);
	}
	
	/**
	 * 设置整个内容文本
	 */
	public PasswordDialog setInputText(String text) {
		// Null and empty both clear the field.
		if (TextUtils.isEmpty(text))
			passwordInput.setText("");
		else
			passwordInput.setText(text);
		return this;
	}
	
	public PasswordDialog setHint(String text) {
		if (null != text && null != passwordInput)
			passwordInput.setHint(text);
		return this;
	}
	
	public PasswordDialog setInputType(int type) {
		if (null != passwordInput)
			passwordInput.setInputType(type);
		return this;
	}
	
	public PasswordDialog setInputCallback(TextLimitWatcher watcher) {
		if (null != watcher) {
			// Hands the field to the watcher's attachTo; a null watcher is ignored.
			watcher.attachTo(passwordInput);
		}
		return this;
	}
	
	public PasswordDialog setMessage(String text) {
		// An empty or null message hides the line with GONE, so it takes no space in the layout.
		if (TextUtils.isEmpty(text))
			messageView.setVisibility(View.GONE);
		else {
			messageView.setVisibility(View.VISIBLE);
			messageView.setText(text);
		}
		return this;
	}
	
	public PasswordDialog setPassword(String text) {
		if (text != null && passwordInput != null) {
			passwordInput.setText(text);
			// Moves the caret to the end of the new text.
			passwordInput.setSelection(
					passwordInput.getText().toString().length());
		}
		return this;
	}

	public String getPassword() {
		return passwordInput.getText().toString();
	}
	
	public PasswordDialog setPositiveText(String text) {
		// An empty or null label hides the button instead of showing a blank one.
		if (TextUtils.isEmpty(text))
			positiveView.setVisibility(View.GONE);
		else {
			positiveView.setVisibility(View.VISIBLE);
			positiveView.setText(text);
		}
		return this;
	}
	
	public PasswordDialog setNegativeText(String text) {
		if (TextUtils.isEmpty(text))
			negativeView.setVisibility(View.GONE);
		else {
			negativeView.setVisibility(View.VISIBLE);
			negativeView.setText(text);
		}
		return this;
	}

	public PasswordDialog(Context context, ButtonStyle buttonStyle,
			String tips, final ClickListener clickListener) {
		super(context, buttonStyle, null, null, null, clickListener);
		setContentView(R.layout.dialog_set_password);
		context5 = context;
		tipsView = (TextView) findViewById(R.id.tv_tips);
		positiveView = (TextView) findViewById(R.id.positive);
		negativeView = (TextView) findViewById(R.id.negative);
		passwordInput = (EditText) findViewById(R.id.input_pwd);
		clearButton = (ImageView) findViewById(R.id.clear_btn);
		messageView = (TextView) findViewById(R.id.tv_message);

		tipsView.setText(tips);

		// Sets the starting confirm state, since the watcher below fires only on later edits; here
		// whitespace-only text counts as empty.
		if (TextUtils.isEmpty(passwordInput.getText().toString().trim())) {
			positiveView.setEnabled(false);
		} else {
			positiveView.setEnabled(true);
		}

		passwordInput.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (s.length() > 0) {
					clearButton.setVisibility(View.VISIBLE);
					positiveView.setEnabled(true);
				} else {
					clearButton.setVisibility(View.GONE);
					positiveView.setEnabled(false);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		/**
		 * 获取焦点弹出键盘
		 */
		passwordInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					// Whenever the field gains focus, the window is told to keep the soft keyboard
					// shown.
					getWindow().setSoftInputMode(
							WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
				}
			}

		});

		View.OnClickListener buttonListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both dismissals sit inside the listener check, so with a null listener the
				// buttons leave the dialog open.
				if (listener != null) {
					if (v == positiveView) {
						listener.onPositiveClick();
						dismiss();
					} else if (v == negativeView) {
						listener.onNegativeClick();
						dismiss();
					}
				}
			}
		};
		positiveView.setOnClickListener(buttonListener);
		negativeView.setOnClickListener(buttonListener);

		clearButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clearing fires the watcher, which hides this button and disables confirm.
				passwordInput.setText("");
			}
		});
	}

}
