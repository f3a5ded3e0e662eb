/*
 * Shows a list of message records, each row with the sender's avatar and name, either the comment
 * text or a like icon, a time, and either a thumbnail from locally stored images or a parent text
 * parsed from the record's JSON extra. Swiping a row and tapping delete removes the record from
 * the list and from the message database, then asks the listener to refresh. Tapping the row
 * content notifies the listener, opens a progress dialog and requests details for the row's tid,
 * with this adapter as the callback. onGetResult closes the dialog and either opens
 * AlbumDetailsActivity with the first returned entry or shows a toast.
 */
package cn.teltaren.xxt.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.RequestManager;
import cn.teltaren.ssp.util.date.DateUtil;
import cn.teltaren.ssp.util.gson.JsonUtil;
import cn.teltaren.ssp.util.string.StringUtil;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.ssp.xxtUitl.ui.UIUtil;
import cn.teltaren.xxt.bean.ExtBean;
import cn.teltaren.xxt.bean.Image;
import cn.teltaren.xxt.bean.SendGroupsMsgBean;
import cn.teltaren.xxt.bean.classcircle.ClassCircleData;
import cn.teltaren.xxt.db.MediaDB;
import cn.teltaren.xxt.db.MsgDBHelper;
import cn.teltaren.xxt.http.classcircle.ClassCircleRequestApi;
import cn.teltaren.xxt.ui.AlbumDetailsActivity;
import cn.teltaren.xxt.view.CircleImageView;
import cn.teltaren.xxt.view.HighlightImageView;
import cn.teltaren.xxt.widget.SwipeMenuLayout;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

import telsanor.cn.qtone.xxt.R;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NewsMessageListAdapter extends BaseAdapter implements
		IApiCallBack {

	/**
	 * Backing rows, replaced wholesale by setData and emptied by cleanData; getCount and getItem
	 * always read whichever list was assigned last.
	 */
	private List<SendGroupsMsgBean> chatTemp = new ArrayList<SendGroupsMsgBean>();
	private LayoutInflater inflater;
	private Context mContext;
	/**
	 * One Volley image loader serves both the avatar and the thumbnail NetworkImageViews.
	 */
	private ImageLoader mmimageloader = RequestManager.getImageLoader();
	/**
	 * Stays null if getInstance throws in the constructor, because that exception is only printed.
	 */
	private MsgDBHelper msgDBHelper=null;
	/**
	 * Holds the first entry of the most recent detail response; classCircleDataList below holds
	 * the whole parsed list.
	 */
	private ClassCircleData circleData=null;
	private OnItemButtonClickListener mListener=null;
	private List<ClassCircleData> classCircleDataList;
	/**
	 * @category 执行回调函数的接口
	 * */
	public interface OnItemButtonClickListener {
		void refreshMessage();
		
		void onItemContentClick(boolean iscount);
	}

	/**
	 * Clears the list in place, so a list the caller passed to setData is emptied too, since it is
	 * the same object; then the view is redrawn.
	 */
	public void cleanData() {
		if (chatTemp != null && chatTemp.size() > 0) {
			chatTemp.clear();
		}
		notifyDataSetChanged();
	}

	public NewsMessageListAdapter(Context mContext,
			OnItemButtonClickListener mListener) {
		this.mContext = mContext;
		inflater = LayoutInflater.from(this.mContext);
		this.mListener=mListener;
		try {
			msgDBHelper=MsgDBHelper.getInstance();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	@Override
	public int getCount() {
		// A null list counts as zero rows, so getView is not called for it.
		if (chatTemp != null && chatTemp.size() > 0) {
			return chatTemp.size();
		} else {
			return 0;
		}
	}
	
	/**
	 * The API takes a list of tids, so the single tid is wrapped in a one-element list. The
	 * progress dialog opened here is closed in onGetResult whatever the outcome.
	 */
	public void getCircleDetails(int tid){
		mListener.onItemContentClick(true);
		List<Integer> tids=new ArrayList<Integer>();
		tids.add(tid);
		DialogUtil.showProgressDialog(mContext, "数据加载中,请稍后...");
		ClassCircleRequestApi.getInstance().getClassCircleDetails(mContext, tids, this);
	}

	@Override
	public SendGroupsMsgBean getItem(int position) {
		return chatTemp.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.activity_news_message_item_layout, null);
			holder = new ViewHolder();
			holder.swipeMenuLayout=(SwipeMenuLayout) convertView.findViewById(R.id.swipeMenuLayout);
			holder.userPicture = (CircleImageView) convertView
					.findViewById(R.id.msg_list_image_senderthumb);
			holder.contentClick=(LinearLayout) convertView.findViewById(R.id.content);
			holder.commentUser = (TextView) convertView
					.findViewById(R.id.comment_user_name);
			holder.content = (TextView) convertView.findViewById(R.id.album_content);
			holder.show_content=(TextView) convertView.findViewById(R.id.show_content);
			holder.likesPicture=(ImageView) convertView.findViewById(R.id.image_parise);
			holder.time = (TextView) convertView
					.findViewById(R.id.comment_album_time);
			holder.albumImage=(NetworkImageView) convertView
					.findViewById(R.id.album_network_image);
			holder.optLy=(LinearLayout) convertView.findViewById(R.id.opt_linearlayout);
			holder.delete=(HighlightImageView) convertView.findViewById(R.id.delete_slider);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final ViewHolder finalHolder = holder;
		final SendGroupsMsgBean sendGroupsMsgBean = getItem(position);
		// The swipe menu panel is sized to a quarter of the screen width on each bind; for
		// example, a 1080 px wide screen gives 270 px.
		Display display = ((WindowManager) mContext
				.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        int screenWidth = display.getWidth();
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(screenWidth/4, LinearLayout.LayoutParams.MATCH_PARENT);
        holder.optLy.setLayoutParams(layoutParams);
        holder.delete.setTag(position+"");
        holder.delete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				
				// Uses the position and bean captured at bind time. The record is removed from
				// memory and from the database, but this adapter does not redraw itself; redrawing
				// is left to the listener's refreshMessage.
				chatTemp.remove(position);
				msgDBHelper.deletePublicMsgByMsgId(String.valueOf(sendGroupsMsgBean.getMsgId()),33);
				finalHolder.swipeMenuLayout.quickClose();
				mListener.refreshMessage();
			}
		});
        holder.contentClick.setOnClickListener(new View.OnClickListener() {
 			
 			@Override
 			public void onClick(View view) {
 					// The tid goes through String to int, so a value that does not parse as an int
 					// throws NumberFormatException.
 					getCircleDetails(Integer.parseInt(String.valueOf(sendGroupsMsgBean.getTid())));
 			}
 		});
		// Images are read from MediaDB on every bind and stored in the bean. On SQLException the
		// bean keeps whatever images it already had.
		try {
			List<Image> imgs = MediaDB.getInstance(mContext).queryImage(
					 String.valueOf(sendGroupsMsgBean.getMsgId()));
			sendGroupsMsgBean.setImages(imgs);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		// Stays empty when there are no images, so the isUrl check below skips loading a
		// thumbnail.
		String thumbnail="";
		if (sendGroupsMsgBean.getImages() != null && sendGroupsMsgBean.getImages().size() > 0) {
			thumbnail=sendGroupsMsgBean.getImages().get(0).getThumb();	
			holder.show_content.setVisibility(android.view.View.GONE);
			holder.albumImage.setVisibility(android.view.View.VISIBLE);
		}else{
			holder.show_content.setVisibility(android.view.View.VISIBLE);
			holder.albumImage.setVisibility(android.view.View.GONE);
			ExtBean extBean = null;
			String ext = sendGroupsMsgBean.getExt();
			// ext is parsed only when it is non-empty. With no ext, or no parsed bean, an empty
			// string is set, so a recycled row does not keep another row's text.
			if (!StringUtil.isEmpty(ext)) {
				extBean = JsonUtil.parseObject(ext, ExtBean.class);
			}
			String Parent_content=extBean != null ? extBean.getParent_content() : "";
			holder.show_content.setText(Parent_content);
		}
		if(UIUtil.isUrl(thumbnail)){
			//显示动态缩略图
			holder.albumImage.setImageUrl(thumbnail, mmimageloader);
		}
		holder.userPicture.setImageUrl(sendGroupsMsgBean.getSenderThumb(),
				mmimageloader);
		holder.commentUser.setText(sendGroupsMsgBean.getSenderName());
		// A subSendType of 43 shows the like image in place of the text; every other value shows
		// the comment content.
		if (sendGroupsMsgBean.getSubSendType() == 43) {
			holder.likesPicture.setVisibility(android.view.View.VISIBLE);
			holder.content.setVisibility(android.view.View.GONE);
		} else {
			holder.likesPicture.setVisibility(android.view.View.GONE);
			holder.content.setVisibility(android.view.View.VISIBLE);
			//显示评论内容
			holder.content.setText(sendGroupsMsgBean.getContent());
		}
		holder.time.setText(DateUtil.getYyMmDdHH(sendGroupsMsgBean
				.getDt()));
		return convertView;
	}

	/**
	 * Stores the given list itself, not a copy, so later changes by either side are shared.
	 */
	public void setData(List<SendGroupsMsgBean> data) {
		this.chatTemp = data;
		notifyDataSetChanged();
	}
	 @Override
	    public void onGetResult(String type, String key, JSONObject result,
	            int flag) throws JSONException {
	        DialogUtil.closeProgressDialog();
	        // Only flag 0 with a non-null result counts as success; anything else gets the network
	        // error toast. A successful result with any other key only closes the dialog.
	        if (flag == 0 && result != null) {
	            if (key.equals("120103")) {
	            	// result.get throws JSONException when "classCircleList" is absent, and that
	            	// exception leaves this method through its throws clause.
	            	classCircleDataList = JsonUtil.parseObjectList(result.get("classCircleList").toString(), ClassCircleData.class);
	            	if (classCircleDataList!=null&&classCircleDataList.size()>0) {
						circleData=classCircleDataList.get(0);
						Intent intent = new Intent(mContext, AlbumDetailsActivity.class);
						intent.putExtra("circleData", circleData);
						mContext.startActivity(intent);
					}else{
						ToastUtil.showToast(mContext, "该动态已删除，无法查看!");
					}
	            }
	        }else{
	        	ToastUtil.showToast(mContext, "网络连接出错，请稍后重试...");
	        }
	        
	    }
	/**
	 * Caches the views found once per inflated row, so later binds skip findViewById.
	 */
	public static class ViewHolder {
		TextView commentUser, content, time,show_content;
		HighlightImageView delete;
		NetworkImageView albumImage;
		CircleImageView userPicture;
		LinearLayout optLy,contentClick;
		SwipeMenuLayout swipeMenuLayout;
		ImageView likesPicture;
	}
	
}
