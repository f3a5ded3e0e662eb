/*
 * Builds a digit keypad in code: a vertical stack of horizontal rows, with one button per digit.
 * Every button reports to this view's onClick, which reads the digit from the button's tag and
 * passes it to the listener set with setOnNumberClick.
 */
package cn.teltaren.xxt.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * 数字键盘：1-9 三行三列，最后一行 0。按下一个数字键，把这个数字交给 OnNumberClick。
 */
public class NumericKeyboard extends LinearLayout implements View.OnClickListener {

	public interface OnNumberClick {
		void onNumberReturn(int number);
	}

	private OnNumberClick onNumberClick;

	public NumericKeyboard(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		int[][] rows = {{1, 2, 3}, {4, 5, 6}, {7, 8, 9}, {0}};
		for (int[] row : rows) {
			LinearLayout line = new LinearLayout(context);
			line.setOrientation(HORIZONTAL);
			for (int number : row) {
				Button key = new Button(context);
				key.setText(String.valueOf(number));
				// The digit is kept as an Integer tag, which onClick unboxes; the label text is
				// never read back.
				key.setTag(number);
				key.setOnClickListener(this);
				// Zero width with weight 1 splits each row evenly, so the single 0 key fills its
				// whole row.
				line.addView(key, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
			}
			addView(line, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		}
	}

	public void setOnNumberClick(OnNumberClick onNumberClick) {
		this.onNumberClick = onNumberClick;
	}

	@Override
	public void onClick(View v) {
		// Taps made before a listener is set are dropped.
		if (onNumberClick != null) {
			onNumberClick.onNumberReturn((Integer) v.getTag());
		}
	}
}
