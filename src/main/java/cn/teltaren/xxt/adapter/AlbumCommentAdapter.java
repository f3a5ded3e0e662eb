/*
 * Renders campus news comments one per row. Without a responder the text is plain "user:content";
 * with one, an HTML string puts the responder and user names in green, joins them with 回复, appends
 * the content, and Html.fromHtml turns it into styled text.
 */
package cn.teltaren.xxt.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.teltaren.xxt.bean.CampusNewsComment;

import telsanor.cn.qtone.xxt.R;

public class AlbumCommentAdapter extends XXTWrapBaseAdapter<CampusNewsComment> {
	private LayoutInflater inflater;
	private Context mContext;

	public AlbumCommentAdapter(Context con) {
		mContext = con;
		inflater = LayoutInflater.from(mContext);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder = null;

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.album_comment_item, null);
			viewHolder = new ViewHolder();
			viewHolder.albume_sender = (TextView) convertView
					.findViewById(R.id.albume_sender);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		CampusNewsComment item = getItem(position);
		if (item == null)
			return convertView;
        // Picks the format: for responder "A", user "B" and content "hi", the row reads A回复B:hi
        // with both names coloured.
        if(item.getResponder()!=null){
        	String str="<font color=#7eb158 size=8>"+item.getResponder()+"</font>回复"+"<font color=#7eb158>"+item.getUserName()+"</font>"+
			":"+item.getContent();
        	viewHolder.albume_sender.setText(Html.fromHtml(str));
        }else{
        	viewHolder.albume_sender.setText(item.getUserName()+":"+item.getContent());
        }
		return convertView;
	}

	public final class ViewHolder {

		TextView content;
		TextView albume_sender;
	}

}
