/*
 * Turns a list of NotifyListBean notices into rows of teacher_msg_notify_item for a list view.
 * Each row shows read state, an importance icon, the time, the title and a content line. The int
 * type controls what else a row shows: a not-responded count or a cancel button. The constructor
 * and setList both swap a null list for an empty one, so getCount and getItem always work on a
 * real list, and setList then calls notifyDataSetChanged to redraw. setType only stores the value,
 * which takes effect the next time getView binds a row.
 */
package cn.teltaren.xxt.msgnotify.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.teltaren.ssp.util.RequestManager;
import cn.teltaren.ssp.util.date.DateUtil;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.xxt.bean.NotifyListBean;
import cn.teltaren.xxt.ui.BaseApplication;
import com.android.volley.toolbox.NetworkImageView;

import com.android.volley.toolbox.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import messagenotify.cn.qtone.xxt.R;

/**通知公告列表适配器
 */
public class TeacherMsgNotifyListAdapter extends BaseAdapter {
	private List<NotifyListBean> list = new ArrayList<NotifyListBean>();
	private Context mContext;
	private LayoutInflater inflater;
	private ImageLoader mmimageloader;
	/**
	 * Milliseconds per day: 60*60*1000 = 3,600,000 is evaluated as int, then *24L widens it to
	 * long, giving 86,400,000.
	 */
	private static final long ONEDAY = 60 * 60 * 1000 * 24L;
	private static final long ONEHOUR = 60 * 60 * 1000L;
	private Handler mHandler;
	private int userId;
	/**
	 * Read only by getView: 2 allows the not-responded count and 4 shows the cancel button.
	 */
	int type = 0;

	/**
	 * Reads the shared image loader and the current role's user id. A non-null list is kept by
	 * reference, so it is the same object the caller passed.
	 */
	public TeacherMsgNotifyListAdapter(Context mContext,
			List<NotifyListBean> list,int type) {
		mmimageloader = RequestManager.getImageLoader();
		userId = BaseApplication.getRole().getUserId();
		this.mContext = mContext;
		inflater = LayoutInflater.from(mContext);
		if (list == null) {
			this.list = new ArrayList<NotifyListBean>();
		} else {
			this.list = list;
		}
		this.type = type;
	}

	public void setList(List<NotifyListBean> list) {

		this.list = null;
		if (list == null) {
			this.list = new ArrayList<NotifyListBean>();
		} else {
			this.list = list;
			for(int i= 0;i<this.list.size();i++){
			}
		}
		notifyDataSetChanged();
	}
	
	public void setType(int type){
		this.type = type;
	}

	@Override
	public int getCount() {
		if (list != null) {
			return list.size();
		}
		return 0;
	}

	@Override
	public NotifyListBean getItem(int position) {

		if (list != null && list.size() > 0) {
			return list.get(position);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder = null;
		// The entity is used below without a null check, so getView relies on position being
		// within a non-empty list.
		NotifyListBean entity = getItem(position);
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.teacher_msg_notify_item,
					null);
			viewHolder = new ViewHolder();
			viewHolder.newMsgIcon = (TextView) convertView.findViewById(R.id.tv_newMsgIcon);
			viewHolder.content = (TextView) convertView.findViewById(R.id.teacher_msg_notify_content);
			viewHolder.time = (TextView) convertView.findViewById(R.id.teacher_msg_notify_time);
			viewHolder.title = (TextView) convertView.findViewById(R.id.teacher_msg_notify_info);
			viewHolder.noResponsedCount = (TextView) convertView.findViewById(R.id.msg_notify_no_responsed_count);
			viewHolder.cancle_msg_notify_bt = (TextView) convertView.findViewById(R.id.cancle_msg_notify_bt);
			viewHolder.typeView = (ImageView) convertView
					.findViewById(R.id.teacher_msg_notify_type_image);
			viewHolder.pic = (NetworkImageView) convertView
					.findViewById(R.id.teacher_msg_notify_recivePic);
			viewHolder.voice_layout = convertView
					.findViewById(R.id.teacher_msg_notify_reciveVideo);
			// Storing the holder in the tag lets recycled rows skip findViewById. The else branch
			// depends on every row coming from this inflate path.
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// isRead 0 means unread: the dot is shown on the selector background. Any other value gets
		// a gray background. Both branches set visibility because a recycled row keeps the state
		// of its last bind.
		if (entity.getIsRead()==0) {
			viewHolder.newMsgIcon.setVisibility(View.VISIBLE);
			convertView.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.shape_corner_bg_selector));
		} else {
			viewHolder.newMsgIcon.setVisibility(View.INVISIBLE);
			convertView.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.shape_corner_bg_gray2));
		}
		viewHolder.title.setText(entity.getTitle());

		// Importance 2 selects the high-importance icon, and every other value the common one.
		if(entity.getImportant() == 2){
			viewHolder.typeView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.notice_importance_h));
		}else{
			viewHolder.typeView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.notice_common_v));
		}

		// The count appears only for an important notice when type is 2, and it is hidden when
		// there are no receivers. For example, notResponsed "0" shows the all-replied text, while
		// "3" is formatted into notict_no_reply_account_string.
		if (entity.getImportant() == 2&& type == 2) {
			
			if(entity.getReceiverCount() == 0){
				
				viewHolder.noResponsedCount.setVisibility(View.GONE);
			}else{
				viewHolder.noResponsedCount.setVisibility(View.VISIBLE);
				viewHolder.noResponsedCount.setText(getNoReplyCountString(entity.getNotResponsed()));
			}
			
		} else {
			viewHolder.noResponsedCount.setVisibility(View.GONE);
		}
		// Type 4 runs after the branch above, so it hides the count even for an important notice
		// and shows the cancel button.
		if(type==4){
			viewHolder.noResponsedCount.setVisibility(View.GONE);
			viewHolder.cancle_msg_notify_bt.setVisibility(View.VISIBLE);
			viewHolder.cancle_msg_notify_bt.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
	
				}
			});
		}
		// If dt cannot be parsed, it stays -1 and a toast is shown. The -1 is still passed to
		// DateUtil for formatting.
		long dt = -1;
		try{
			dt = Long.parseLong(entity.getDt());
		}catch(Exception e){
			ToastUtil.showToast(mContext, "服务器数据异常！");
			e.printStackTrace();
		}
		viewHolder.time.setText(DateUtil.getModularizationDateForMsgNotice(dt));
		
		// Builds a media prefix: images add "[图片]" and audio appends "[语音]", so a notice with both
		// gets both tags.
		String string = "";
		
		if(entity.getImages()!=null&&entity.getImages().size()>0){
			string = "[图片]";
		}
		if(entity.getAudios()!=null&&entity.getAudios().size()>0){
			string += "[语音]";
		}
		if(string!=null){
			// The length is taken before the content is appended, so the colour span covers only
			// the prefix. With both tags, 4+4 = 8 characters are coloured; with no media, the span
			// is 0..0.
			int length = string.length();
			string += entity.getContent();
			SpannableStringBuilder  builder = new SpannableStringBuilder(string);
			ForegroundColorSpan redSpan = new ForegroundColorSpan(mContext.getResources().getColor(R.color.app_theme_color1));
			builder.setSpan(redSpan,0,length,Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			viewHolder.content.setText(builder);
		}else{
			viewHolder.content.setText(entity.getContent());
		}

		return convertView;
	}

	/**
	 * The exact string "0" maps to the all-replied text. Any other value, including null, is
	 * inserted into the resource format string.
	 */
	private String getNoReplyCountString(String noResponsedCount){
		if("0".equals(noResponsedCount)){
			return "全部已回复";
		}else{
			return String.format(mContext.getResources().getString(R.string.notict_no_reply_account_string), noResponsedCount);
		}
	}
	
	public void setHandler(Handler handler) {
		this.mHandler = handler;
	}
	
	/**
	 * Caches the child views of one row between binds.
	 */
	public static class ViewHolder {
		TextView title;
		TextView newMsgIcon;
		ImageView typeView;
		TextView time;
		TextView content;
		TextView noResponsedCount;
		TextView cancle_msg_notify_bt;
		NetworkImageView pic;
		View voice_layout;
	}

}
