/*
 * Both public constructors first run the private one, which inflates the sheet, wires its cancel
 * button and sets the size, focus, slide-up animation and dim background. Each public constructor
 * then attaches the caller's listener to its buttons and marks the chosen one through check. check
 * puts a mark drawable at a button's right end or removes it.
 */
package cn.teltaren.xxt.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import java.util.List;

import cn.teltaren.xxt.R;

/**
 * The signature ("落款") chooser that slides up from the bottom. Either six fixed choices (buttons
 * lk_1..lk_6, the chosen one's id given back as positionImg) or the given signatures, one button
 * each with the text as its tag (positionImg their index). The chosen one is checked; a tap calls
 * the listener, the cancel button closes.
 */
public class SelectLkPopupWindow extends PopupWindow {

	/**
	 * These are the ids of the six fixed buttons. In the first constructor, positionImg is
	 * compared with these ids, not with an index.
	 */
	private static final int[] FIXED_IDS = {R.id.lk_1, R.id.lk_2, R.id.lk_3, R.id.lk_4, R.id.lk_5, R.id.lk_6};

	private final View mMenuView;

	public SelectLkPopupWindow(Activity context, View.OnClickListener itemsOnClick, int positionImg) {
		this(context);
		for (int id : FIXED_IDS) {
			Button button = (Button) mMenuView.findViewById(id);
			button.setVisibility(View.VISIBLE);
			button.setOnClickListener(itemsOnClick);
			// Every button goes through check, so all buttons except the matching one are cleared.
			// A positionImg that matches no id leaves none marked.
			check(context, button, id == positionImg);
		}
	}

	public SelectLkPopupWindow(Activity context, List<String> signatures, int positionImg,
			View.OnClickListener itemsOnClick) {
		this(context);
		// Buttons are added after whatever the layout already holds in lk_list.
		LinearLayout list = (LinearLayout) mMenuView.findViewById(R.id.lk_list);
		for (int i = 0; i < signatures.size(); i++) {
			Button button = new Button(context);
			button.setText(signatures.get(i));
			// The text is also stored as the tag, so the click listener can read the chosen
			// signature from the view it receives.
			button.setTag(signatures.get(i));
			button.setOnClickListener(itemsOnClick);
			// An index outside the list, such as -1, marks no button.
			check(context, button, i == positionImg);
			list.addView(button, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
		}
	}

	/**
	 * Runs first in both public constructors, which rely on mMenuView having been inflated here.
	 */
	private SelectLkPopupWindow(Activity context) {
		super(context);
		mMenuView = LayoutInflater.from(context).inflate(R.layout.alert_lk_dialog, null);
		mMenuView.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		setContentView(mMenuView);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setAnimationStyle(R.style.AnimBottom);
		// A translucent dark fill behind the sheet; having a non-null background also lets a touch
		// outside close it.
		setBackgroundDrawable(new ColorDrawable(0xb0000000));
	}

	private static void check(Activity context, Button button, boolean checked) {
		Drawable mark = null;
		if (checked) {
			mark = context.getResources().getDrawable(R.drawable.lk_check_icon);
			// Bounds are needed because setCompoundDrawables, unlike its WithIntrinsicBounds
			// variant, does not size the drawable itself.
			mark.setBounds(0, 0, mark.getMinimumWidth(), mark.getMinimumHeight());
		}
		// Only the right slot is used, and a null mark removes any earlier one.
		button.setCompoundDrawables(null, null, mark, null);
	}
}
