/*
 * A popup holding one white ListView. setData fills it from strings, a row tap records the row and
 * dismisses the popup, and showAsDropDown clears the record first, so getSelectIndex is read once
 * the window has closed.
 */
package cn.teltaren.xxt.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import java.util.List;

/**
 * A drop-down list of texts, 130dp wide, without buttons: a tap picks a row and closes it.
 * getSelectIndex is the row picked since it last opened, or -1 when it closed without a pick.
 */
public class SelectListItemPopupWindowNoBtn extends PopupWindow {

	private final ListView listView;
	private int selectIndex = -1;

	public SelectListItemPopupWindowNoBtn(Activity context) {
		super(context);
		listView = new ListView(context);
		listView.setBackgroundColor(Color.WHITE);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The index is stored before dismiss, so a dismiss listener already sees the
				// chosen row.
				selectIndex = position;
				dismiss();
			}
		});
		setContentView(listView);
		// 130dp is converted to pixels for this screen, for example 390px at density 3.
		setWidth((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 130,
				context.getResources().getDisplayMetrics()));
		setHeight(android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		// Focusable lets the popup take touches and the back key. The transparent, non-null
		// background lets a tap outside close it.
		setFocusable(true);
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}

	public void setData(List<String> items) {
		listView.setAdapter(new ArrayAdapter<String>(listView.getContext(),
				android.R.layout.simple_list_item_1, items));
	}

	public int getSelectIndex() {
		return selectIndex;
	}

	@Override
	public void showAsDropDown(View anchor, int xoff, int yoff) {
		// The index is cleared before each showing through this method, so closing without a tap
		// reads -1 rather than the previous pick.
		selectIndex = -1;
		super.showAsDropDown(anchor, xoff, yoff);
	}
}
