/*
 * Lets the user pick a whole number of at most two digits, either typed with the soft keyboard
 * forced open or stepped with the plus and minus buttons. A watcher checks every edit: it enables
 * confirm only while the field has text, trims anything longer than two characters, and disables
 * minus at 1 or below. Only a confirm or cancel click copies the trimmed text into count, which
 * getCount then parses, so callers should read the count inside the click callback.
 */
package com.zendeza.cloud.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.zendeza.cloud.R;

/**
 * 数字对话框
 */
public class CountInputDialog extends CloudDialog implements View.OnClickListener {

	private Context context2;
	private View nextButton;
	private View removeButton;
	private TextView titleView2;
	private EditText countInput;
	private String count;
	private CloudKeyboardView keyboard;

	public CountInputDialog(Context context, ButtonStyle buttonStyle,
			String title, String positive) {
		// Builds the dialog with no click listener; the fourth argument becomes the initial count
		// text.
		this(context, buttonStyle, title, positive, null);
	}

	public int getCount() {
		// Parses the text stored at the last button click, or the constructor value before any
		// click; throws NumberFormatException if that text is null, empty or not an integer.
		return Integer.parseInt(count);
	}

	@Override
	public void onClick(View v) {
		if (v == nextButton) {

			changeCount(true);
		} else if (v == removeButton) {
			changeCount(false);
		}
	}

	public CountInputDialog(Context context, ButtonStyle buttonStyle,
			String title, String count, final ClickListener clickListener) {
		super(context, buttonStyle, null, null, null, clickListener);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		setContentView(R.layout.dialog_count);
		context2 = context;
		titleView2 = (TextView) findViewById(R.id.dialog_title);
		nextButton = findViewById(R.id.next);
		removeButton = findViewById(R.id.remove);
		countInput = (EditText) findViewById(R.id.count);
		positiveView = (TextView) findViewById(R.id.positive);
		negativeView = (TextView) findViewById(R.id.negative);

		nextButton.setOnClickListener(this);
		removeButton.setOnClickListener(this);

		this.count = count;
		titleView2.setText("" + title);

		// An empty or null start value shows 0, and the caret goes to the end so typing appends.
		if (TextUtils.isEmpty(count)) {
			countInput.setText("0");
		} else {
			countInput.setText(count);
		}
		countInput.setSelection(countInput.getText().length());
		// Attached after the initial text is set, so the starting value is not length-checked and
		// the button states keep their layout defaults until the first edit.
		countInput.addTextChangedListener(countWatcher);
		countInput.setFocusable(true);
		countInput.requestFocus();

		showKeyboard(countInput);

		View.OnClickListener buttonListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					if (v == positiveView) {
						// The field is copied only when a listener exists; without one the dialog
						// just closes and count keeps its earlier value.
						CountInputDialog.this.count = countInput.getText().toString().trim();
						listener.onPositiveClick();
					} else if (v == negativeView) {
						CountInputDialog.this.count = countInput.getText().toString().trim();
						listener.onNegativeClick();
					}
				}
				dismiss();
			}
		};
		positiveView.setOnClickListener(buttonListener);
		negativeView.setOnClickListener(buttonListener);
	}

	TextWatcher countWatcher = new TextWatcher() {

		private CharSequence text;
		private int selectionStart;
		private int selectionEnd;

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			text = s;
			if (TextUtils.isEmpty(s)) {
				positiveView.setEnabled(false);
			} else {
				positiveView.setEnabled(true);
			}
		}

		@Override
		public void afterTextChanged(Editable s) {
			selectionStart = countInput.getSelectionStart();
			selectionEnd = countInput.getSelectionEnd();
			// Caps the field at two characters by deleting from one before the selection start to
			// the selection end; typing 3 after 12 gives 123, and deleting index 2 leaves 12, with
			// a toast shown.
			if (text.length() > 2) {
				CloudToast.makeText(context2,
						context2.getString(R.string.assignment_paper_publish_limitnum),
						2000).show();
				s.delete(selectionStart - 1, selectionEnd);
				int tempSelection = selectionStart;
				countInput.setText(s);
				countInput.setSelection(tempSelection);
			}
			if (!TextUtils.isEmpty(s.toString())) {
				// A value of 1 or less disables minus, matching the floor of 1 in changeCount.
				if (Integer.parseInt(s.toString()) <= 1) {
					removeButton.setEnabled(false);
				} else {
					removeButton.setEnabled(true);
				}
			} else {
				removeButton.setEnabled(true);
			}
		}
	};

	/**
	 * Text that cannot be parsed counts as 0, so plus gives 1 and minus gives 1. Plus stops at 99,
	 * the two-digit cap the watcher enforces.
	 */
	private void changeCount(boolean isNext) {

		int c = 0;
		try {
			String cs = countInput.getText().toString();
			c = Integer.parseInt(cs);
		} catch (NumberFormatException ex) {
		}
		if (isNext) {
			if (c < 99) {
				c++;
			}
		} else {
			if (c > 1) {
				c--;
			} else {
				c = 1;
			}
		}

		// Writing the value back runs the watcher, which refreshes the confirm and minus states;
		// for example 2 minus gives 1 and disables minus.
		countInput.setText(String.valueOf(c));
		countInput.setSelection(countInput.getText().length());
	}

	protected void showKeyboard(View view) {
		Context context = view.getContext();
		if (context != null) {
			InputMethodManager imm = (InputMethodManager) context
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			if (imm != null) {
				// Forces the soft keyboard up for the given view, alongside the visible soft-input
				// mode set on the window in the constructor.
				imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
			}
		}
	}
}
