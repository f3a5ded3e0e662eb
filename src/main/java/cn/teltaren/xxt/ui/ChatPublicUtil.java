/*
 * initGridView builds one GridView per page from emoji.mStrs and fills the caller's list with
 * them, for the caller to place in its pager. Each page's FaceAdapter draws 21 cells. A page's
 * click listener either inserts the tapped emoji at the cursor or calls deleteBeforeCursor, and
 * records the tapped index and code in number and possition. oldPosition is static, so it is
 * shared by every instance and by whatever updates it.
 */
package cn.teltaren.xxt.ui;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.teltaren.xxt.view.emoji;

import java.util.ArrayList;
import java.util.List;

import msg.cn.qtone.xxt.R;

/**
 * The emoji panel of the input screens: pages of 21 cells, 20 emoji and a delete key last. A tap
 * on an emoji appends it to the edit text as its tag; the delete key removes the tag or the
 * character before the cursor. The page shown is kept in oldPosition (the page listeners set it).
 */
public class ChatPublicUtil {

	/** Cells a page; the last one is the delete key. */
	public static final int PAGE_SIZE = 21;

	/** The page of the emoji panel shown now. */
	public static int oldPosition = 0;

	private EditText editText;
	private List<GridView> mLists;
	private int number;
	private String possition;

	public void initGridView(final Activity activity, EditText input, List<GridView> lists, int number,
			int oldPosition, String possition) {
		this.editText = input;
		this.number = number;
		this.possition = possition;
		ChatPublicUtil.oldPosition = oldPosition;
		mLists = lists != null ? lists : new ArrayList<GridView>();
		// The caller's list is emptied and refilled in place, so calling initGridView again
		// replaces the pages instead of appending to them.
		mLists.clear();
		int perPage = PAGE_SIZE - 1;
		// Ceiling division: with 45 codes, (45 + 19) / 20 gives 3 pages holding 20, 20 and 5.
		int pages = (emoji.mStrs.length + perPage - 1) / perPage;
		for (int page = 0; page < pages; page++) {
			final List<String> codes = new ArrayList<String>();
			// The last page may hold fewer codes; its remaining cells are drawn blank.
			for (int i = page * perPage; i < Math.min(emoji.mStrs.length, (page + 1) * perPage); i++) {
				codes.add(emoji.mStrs[i]);
			}
			GridView grid = new GridView(activity);
			grid.setGravity(Gravity.CENTER);
			grid.setNumColumns(7);
			grid.setVerticalSpacing(20);
			grid.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
			grid.setSelector(new ColorDrawable(Color.TRANSPARENT));
			grid.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			grid.setAdapter(new FaceAdapter(activity, codes));
			grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Cell 20 is the delete key, and blank cells past the page's codes also act as
					// delete.
					if (position == PAGE_SIZE - 1 || position >= codes.size()) {
						deleteBeforeCursor();
						return;
					}
					// The page is multiplied by 21, not 20, and oldPosition must already hold the
					// shown page: page 1, cell 3 gives 24.
					ChatPublicUtil.this.number = ChatPublicUtil.oldPosition * PAGE_SIZE + position;
					ChatPublicUtil.this.possition = codes.get(position);
					// getSelectionStart is -1 when the field has no cursor; it is clamped to 0, so
					// the emoji goes in at the start.
					int start = Math.max(editText.getSelectionStart(), 0);
					editText.getText().insert(start, emoji.getImg(activity, codes.get(position)));
				}
			});
			mLists.add(grid);
		}
	}

	/** Deletes the emoji tag or the character before the cursor. */
	private void deleteBeforeCursor() {
		Editable text = editText.getText();
		int end = editText.getSelectionStart();
		// Nothing is removed when the cursor is at the start or there is none.
		if (end <= 0) {
			return;
		}
		int start = end - 1;
		// A tag is six characters, "<f", three digits and ">": with text "ab<f012>" and the cursor
		// at 8, characters 2 to 8 go. Otherwise only one character is removed.
		if (text.charAt(start) == '>' && end >= 6 && text.subSequence(end - 6, end).toString().matches("<f\\d{3}>")) {
			start = end - 6;
		}
		text.delete(start, end);
	}

	public EditText getEditText() {
		return editText;
	}

	public List<GridView> getmLists() {
		return mLists;
	}

	public int getNumber() {
		return number;
	}

	public int getOldPosition() {
		return oldPosition;
	}

	public String getPossition() {
		return possition;
	}

	/** One page of emoji images and the delete key. */
	private static class FaceAdapter extends BaseAdapter {
		private final Activity activity;
		private final List<String> codes;

		FaceAdapter(Activity activity, List<String> codes) {
			this.activity = activity;
			this.codes = codes;
		}

		@Override
		public int getCount() {
			// Always 21, so every page has the same grid, however many codes it holds.
			return PAGE_SIZE;
		}

		@Override
		public Object getItem(int position) {
			return position < codes.size() ? codes.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView image = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(activity);
			// 32 dp converted to pixels: at density 2.0 each cell is 64 by 64 px.
			int size = (int) (32 * activity.getResources().getDisplayMetrics().density);
			image.setLayoutParams(new AbsListView.LayoutParams(size, size));
			if (position == PAGE_SIZE - 1) {
				image.setImageResource(R.drawable.emoji_delete);
			} else if (position < codes.size()) {
				image.setImageResource(emoji.getResId(activity, codes.get(position)));
			} else {
				// Cleared so a recycled cell does not keep an emoji from another page.
				image.setImageDrawable(null);
			}
			return image;
		}
	}
}
