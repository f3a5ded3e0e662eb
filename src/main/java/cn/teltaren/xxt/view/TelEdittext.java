/*
 * Grouping is a TextWatcher that, after each edit, strips all spaces and rebuilds the text with a
 * space before chosen digit positions. It writes the result back only if it differs from the
 * current text. TelEdittext gives it fixed positions; other fields may give a fixed group size
 * instead.
 */
package cn.teltaren.xxt.view;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

/** A phone number field that shows the digits grouped 3-4-4 with spaces ("138 0000 0001"); readers strip the spaces. */
public class TelEdittext extends EditText {

	public TelEdittext(Context context) {
		this(context, null);
	}

	public TelEdittext(Context context, AttributeSet attrs) {
		super(context, attrs);
		setInputType(InputType.TYPE_CLASS_PHONE);
		// This puts spaces before the characters at index 3 and 7: "13800000001" becomes "138 0000
		// 0001".
		addTextChangedListener(new Grouping(this, new int[] {3, 7}));
	}

	/** Keeps the digits of a field with a space after each of the given digit counts. */
	static class Grouping implements TextWatcher {
		private final EditText field;
		private final int[] breaks;
		private final int every;
		/**
		 * Set while this watcher rewrites the text, so the afterTextChanged call caused by that
		 * rewrite returns at once instead of recursing.
		 */
		private boolean busy;

		Grouping(EditText field, int[] breaks) {
			this(field, breaks, 0);
		}

		Grouping(EditText field, int[] breaks, int every) {
			this.field = field;
			this.breaks = breaks;
			this.every = every;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			if (busy) {
				return;
			}
			// Only spaces are removed. Any other character the input type allows is kept and
			// counts as a position.
			String digits = s.toString().replace(" ", "");
			StringBuilder out = new StringBuilder();
			for (int i = 0; i < digits.length(); i++) {
				// i counts characters without spaces, so the rule works on digit positions, and no
				// space is ever put before the first character.
				if (i > 0 && isBreak(i)) {
					out.append(' ');
				}
				out.append(digits.charAt(i));
			}
			// Skipping equal text stops a write, and another round of watcher calls, when nothing
			// changed.
			if (!out.toString().equals(s.toString())) {
				busy = true;
				s.replace(0, s.length(), out);
				// The cursor moves to the end after every reformat, even when the edit was in the
				// middle.
				field.setSelection(s.length());
				busy = false;
			}
		}

		private boolean isBreak(int i) {
			if (every > 0) {
				// A positive every overrides breaks: with 4, spaces go before positions 4, 8, 12
				// and so on.
				return i % every == 0;
			}
			for (int b : breaks) {
				if (b == i) {
					return true;
				}
			}
			return false;
		}
	}
}
