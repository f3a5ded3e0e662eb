/*
 * Shows the comments of a circle post, each with avatar, commenter name, time and text, and turns
 * touches into navigation or listener callbacks. Tapping the avatar or the name opens that
 * commenter's album page through goToUserAlbum. Tapping the text of someone else's comment builds
 * a REPLY CommentConfig for the listener, and a long press on the row asks the listener to delete
 * that position. The current user's id is read once in the constructor and compared as a string in
 * both the reply and the navigation paths.
 */
package cn.teltaren.xxt.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.teltaren.ssp.util.RequestManager;
import cn.teltaren.ssp.xxtUitl.ui.UIUtil;
import cn.teltaren.xxt.bean.CommentConfig;
import cn.teltaren.xxt.bean.classcircle.AlbumCommentUser;
import cn.teltaren.xxt.bean.classcircle.ClassCircleData;
import cn.teltaren.xxt.bean.classcircle.CommentListBean;
import cn.teltaren.xxt.ui.AlbumUserDynamicActivity;
import cn.teltaren.xxt.ui.BaseApplication;
import cn.teltaren.ssp.util.date.DateUtil;
import cn.teltaren.xxt.view.CircleImageView;

import com.android.volley.toolbox.ImageLoader;

import telsanor.cn.qtone.xxt.R;

public class AlbumCommentDetailsAdapter extends XXTWrapBaseAdapter<CommentListBean> {
	private LayoutInflater inflater;
	private Context mContext;
	/**
	 * Volley image loader from RequestManager, passed to CircleImageView.setImageUrl for each
	 * avatar.
	 */
	private ImageLoader mmimageloader = RequestManager.getImageLoader();
	/**
	 * Called directly by the text tap and the long press, so it must be non-null whenever either
	 * can fire.
	 */
	private OnItemButtonClickListener mListener = null;
	/**
	 * The current role's user id as a string, fixed at construction; comment user ids are turned
	 * into strings with String.valueOf before comparing.
	 */
	private String curUserId;
	/**
	 * Written into every AlbumCommentUser built for a reply, so replies target this circle.
	 */
	private int circleId;
	
	/**
	 * onItemButtonClick receives the reply setup for a tapped comment; onDeleteClick receives the
	 * adapter position of a long-pressed row.
	 */
	public interface OnItemButtonClickListener {
		public void onItemButtonClick(CommentConfig commentConfig);
		public void onDeleteClick(int position);
	}
	public AlbumCommentDetailsAdapter(Context con,int circleId,OnItemButtonClickListener listener) {
		mContext = con;
		inflater = LayoutInflater.from(mContext);
		curUserId = String.valueOf(BaseApplication.getRole().getUserId());
		this.circleId = circleId;
		this.mListener = listener;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder = null;

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.album_comment_details_item, null);
			viewHolder = new ViewHolder();
			viewHolder.linear_content = (LinearLayout)convertView
					.findViewById(R.id.linear_content);
			viewHolder.albume_sender = (TextView) convertView
					.findViewById(R.id.albume_sender1);
			viewHolder.imagePersonIcon = (CircleImageView) convertView
					.findViewById(R.id.album_picture);
			viewHolder.albumTime = (TextView) convertView
					.findViewById(R.id.album_time1);
			viewHolder.content = (TextView) convertView
					.findViewById(R.id.albume_content1);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		final CommentListBean item = getItem(position);
		if (item == null)
			return convertView;
		// A reply shows 回复, the replied-to name in green, then the content; for reply target "B"
		// and content "ok" the text reads 回复B:ok, while the commenter's name always goes in its
		// own view.
		if(!TextUtils.isEmpty(item.getReplyUserName())){
			String str="回复"+"<font color=#7eb158>"+item.getReplyUserName()+"</font>"+
					":"+item.getContent();
			viewHolder.albume_sender.setText(item.getCommentUserName());
			viewHolder.content.setText(Html.fromHtml(str));
		}else{
			viewHolder.albume_sender.setText(item.getCommentUserName());
			viewHolder.content.setText(item.getContent());
		}
		
		// Only a non-empty string that UIUtil.isUrl accepts goes to the loader as an address;
		// anything else is replaced by "-1".
		if(!TextUtils.isEmpty(item.getCommentUserUrl())&&UIUtil.isUrl(item.getCommentUserUrl())){
			viewHolder.imagePersonIcon.setImageUrl(item.getCommentUserUrl(), mmimageloader);
		}else{
			viewHolder.imagePersonIcon.setImageUrl("-1", mmimageloader);
		}
		viewHolder.albumTime.setText(DateUtil.getMillisecondFormatTime(item.getCommentTime()));
		// Listeners are set again on every bind so each closure captures this row's item and
		// position rather than those of the item a recycled view last showed.
		viewHolder.imagePersonIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ClassCircleData circleData = new ClassCircleData();
				circleData.setPublisherArea(item.getCommentAreaAbb());
				circleData.setPublisherId(item.getCommentUserId());
				circleData.setPublisherType(item.getCommentUserType());
				circleData.setPublisherName(item.getCommentUserName());
				goToUserAlbum(circleData);
			}
		});
		viewHolder.albume_sender.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ClassCircleData circleData = new ClassCircleData();
				circleData.setPublisherArea(item.getCommentAreaAbb());
				circleData.setPublisherId(item.getCommentUserId());
				circleData.setPublisherType(item.getCommentUserType());
				circleData.setPublisherName(item.getCommentUserName());
				goToUserAlbum(circleData);
			}
		});
		
		viewHolder.content.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Comments written by the current user are ignored, so a user cannot open a reply
				// to themselves; circlePosition and commentPosition both hold this row's position.
				if(!curUserId.equals(String.valueOf(item.getCommentUserId()))){
					CommentConfig config = new CommentConfig();
					config.circlePosition = position;
					config.commentPosition = position;
					config.commentType = CommentConfig.Type.REPLY;
					config.replyUser = new AlbumCommentUser(circleId, item.getId(), String.valueOf(item.getCommentUserId()),
							item.getCommentUserName(), item.getCommentUserType());
					mListener.onItemButtonClick(config);
				}
			}
		});
		 viewHolder.linear_content.setOnLongClickListener(new View.OnLongClickListener() {
				
				@Override
				public boolean onLongClick(View v) {
					// Returning true consumes the long press, so no ordinary click is delivered
					// after it.
					mListener.onDeleteClick(position);
					return true;
				}
			});
		return convertView;
	}

	public final class ViewHolder {
		LinearLayout linear_content;
		CircleImageView imagePersonIcon;
		TextView content;
		TextView albumTime;
		TextView albume_sender;
	}
	/**
	 * Opens the user album activity; the circleData extra is added only for another user, so a tap
	 * on one's own comment starts the activity without it.
	 */
	private void goToUserAlbum(ClassCircleData classCircleData) {
		Intent intent = new Intent(mContext,AlbumUserDynamicActivity.class);
		if(!curUserId.equals(String.valueOf(classCircleData.getPublisherId()))){
			intent.putExtra("circleData", classCircleData);
		}
		mContext.startActivity(intent);
	}
}
