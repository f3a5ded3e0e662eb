/*
 * Turns a list of UpvoteListBean names into one text in which each name is a ClickableSpan that
 * reports its index to whichever listener is set at tap time. updateDrawState keeps the view's own
 * text colour and removes the underline, so the names look like plain text.
 */
package cn.teltaren.xxt.widget;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import cn.teltaren.xxt.bean.classcircle.UpvoteListBean;

import java.util.List;

/** The names of those who praised a post, each one tappable. */
public class PraiseListView extends TextView {

	public interface OnItemClickListener {
		void onClick(int position);
	}

	private List<UpvoteListBean> datas;
	private OnItemClickListener onItemClickListener;

	public PraiseListView(Context context) {
		super(context);
	}

	public PraiseListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		this.onItemClickListener = listener;
	}

	public List<UpvoteListBean> getDatas() {
		return datas;
	}

	public void setDatas(List<UpvoteListBean> datas) {
		this.datas = datas;
		SpannableStringBuilder text = new SpannableStringBuilder();
		// A null list leaves the text empty, while getDatas returns null.
		if (datas != null) {
			for (int i = 0; i < datas.size(); i++) {
				if (i > 0) {
					// A full-width comma goes before every name except the first.
					text.append("，");
				}
				int start = text.length();
				String name = datas.get(i).getUserName();
				// A null name becomes empty, which gives a span with no width to tap.
				text.append(name == null ? "" : name);
				final int position = i;
				text.setSpan(new ClickableSpan() {
					@Override
					public void onClick(View widget) {
						if (onItemClickListener != null) {
							onItemClickListener.onClick(position);
						}
					}

					@Override
					public void updateDrawState(TextPaint ds) {
						ds.setColor(getCurrentTextColor());
						ds.setUnderlineText(false);
					}
				}, start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		setText(text);
		// A ClickableSpan receives taps only through LinkMovementMethod; without it, the names
		// would not respond.
		setMovementMethod(LinkMovementMethod.getInstance());
	}
}
