/*
 * Reuses GuangdongMsgListAdapter's row filling on the teacher's own row layout, and adds a delete
 * click on each row that reports the row's position to a listener set from outside.
 */
package cn.teltaren.xxt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.teltaren.xxt.bean.Role;
import cn.teltaren.xxt.bean.SendGroupsMsgBean;
import cn.teltaren.xxt.guangdong.R;

import java.util.List;

/**
 * The teacher's message list (TeacherMsgListActivity): the rows of the message tab's list, each
 * with a delete button that hands its row to the OnItemButtonClickListener.
 */
public class TeacherMsgListAdapter extends GuangdongMsgListAdapter {

	public interface OnItemButtonClickListener {
		void onItemButtomClick(View view, int position);
	}

	private final Context context;
	private OnItemButtonClickListener listener;

	public TeacherMsgListAdapter(Context context, List<SendGroupsMsgBean> list, Role role) {
		super(context, list, role);
		this.context = context;
	}

	public void setOnItemButtonClickListener(OnItemButtonClickListener listener) {
		this.listener = listener;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Inflating here gives super.getView a teacher_msg_list_item row to fill, and the returned
		// row must contain teacher_msg_item_delete for the lookup below.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.teacher_msg_list_item, parent, false);
		}
		View row = super.getView(position, convertView, parent);
		// A new click handler is set on every call, so a recycled row reports its current
		// position, not the one it first showed; the listener is read at click time, so it may be
		// set after rows exist.
		row.findViewById(R.id.teacher_msg_item_delete).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onItemButtomClick(v, position);
				}
			}
		});
		return row;
	}
}
