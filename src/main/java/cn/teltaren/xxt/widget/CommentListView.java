/*
 * Rebuilds a vertical stack of TextViews, one per CommentListBean, on every setDatas call. Each
 * row shows the commenter's name, an optional reply target and the content, with both names
 * coloured. Tap and long-tap report the row's index to whichever listener is set when the event
 * fires, because the handlers read the fields then rather than when the row was built.
 */
package cn.teltaren.xxt.widget;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.teltaren.xxt.bean.classcircle.CommentListBean;

import java.util.List;

/** The comments of a post, one row each ("name: text" or "name 回复 name: text"). */
public class CommentListView extends LinearLayout {

	public interface OnItemClickListener {
		void onItemClick(int position);
	}

	public interface OnItemLongClickListener {
		void onItemLongClick(int position);
	}

	private static final int NAME_COLOR = 0xFF3B5998;
	private List<CommentListBean> datas;
	private OnItemClickListener onItemClickListener;
	private OnItemLongClickListener onItemLongClickListener;

	public CommentListView(Context context) {
		this(context, null);
	}

	public CommentListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		this.onItemClickListener = listener;
	}

	public void setOnItemLongClickListener(OnItemLongClickListener listener) {
		this.onItemLongClickListener = listener;
	}

	public List<CommentListBean> getDatas() {
		return datas;
	}

	public void setDatas(List<CommentListBean> datas, Context context) {
		this.datas = datas;
		// Old rows are removed first, so a null list leaves the view empty while getDatas returns
		// null.
		removeAllViews();
		if (datas == null) {
			return;
		}
		for (int i = 0; i < datas.size(); i++) {
			CommentListBean bean = datas.get(i);
			SpannableStringBuilder text = new SpannableStringBuilder();
			name(text, bean.getCommentUserName());
			// The reply part is added only for a non-empty reply name; a null or empty one gives
			// the plain form.
			if (bean.getReplyUserName() != null && bean.getReplyUserName().length() > 0) {
				text.append(" 回复 ");
				name(text, bean.getReplyUserName());
			}
			text.append(": ").append(bean.getContent() == null ? "" : bean.getContent());
			TextView row = new TextView(context);
			row.setText(text);
			row.setPadding(0, 4, 0, 4);
			// The index is copied into a final local for the anonymous handlers and matches the
			// list position at build time.
			final int position = i;
			row.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (onItemClickListener != null) {
						onItemClickListener.onItemClick(position);
					}
				}
			});
			row.setOnLongClickListener(new OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					if (onItemLongClickListener != null) {
						onItemLongClickListener.onItemLongClick(position);
						return true;
					}
					// Returning false when no listener is set lets the long press fall through to
					// the view's normal handling.
					return false;
				}
			});
			addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		}
	}

	private static void name(SpannableStringBuilder text, String name) {
		int start = text.length();
		// A null name becomes an empty string, which leaves a zero-length span.
		text.append(name == null ? "" : name);
		text.setSpan(new ForegroundColorSpan(NAME_COLOR), start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
	}
}
