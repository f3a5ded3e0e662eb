/*
 * Binds NotifyDraftBean drafts to msg_notify_draft_item rows showing the title, importance icon,
 * time and a content line with media tags. Items come from the XXTWrapBaseAdapter base through
 * getItem and getList. Each row's delete button opens a confirm dialog. On confirm, the draft is
 * deleted from MsgNoticeDraftDBHelper by id, removed from the adapter list at its position, and a
 * toast is shown. If a handler was set, it gets an empty message 1. notifyDataSetChanged runs
 * after both success and failure.
 */
package cn.teltaren.xxt.msgnotify.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.ScrollingMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import cn.teltaren.ssp.util.date.DateUtil;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.ssp.xxtUitl.ui.UIUtil;
import cn.teltaren.xxt.adapter.XXTWrapBaseAdapter;
import cn.teltaren.xxt.bean.NotifyDraftBean;
import cn.teltaren.xxt.db.MsgNoticeDraftDBHelper;

import messagenotify.cn.qtone.xxt.R;

public class TeacherNotifyDraftAdapter extends XXTWrapBaseAdapter<NotifyDraftBean> {
	
	private Context mContext;
	private LayoutInflater inflater;
	private Handler handler;
	
	/**
	 * Only the context and inflater are set here; the item list is managed through the base
	 * adapter.
	 */
	public TeacherNotifyDraftAdapter(Context mContext) {
		this.mContext = mContext;
		inflater = LayoutInflater.from(mContext);
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.msg_notify_draft_item,null);
			viewHolder = new ViewHolder();
			viewHolder.content = (TextView) convertView.findViewById(R.id.teacher_msg_notify_content);
			viewHolder.time = (TextView) convertView.findViewById(R.id.teacher_msg_notify_time);
			viewHolder.title = (TextView) convertView.findViewById(R.id.teacher_msg_notify_info);
			viewHolder.typeView = (ImageView) convertView.findViewById(R.id.teacher_msg_notify_type_image);
			viewHolder.delete = (TextView)convertView.findViewById(R.id.teacher_msg_notify_delete);
			convertView.setTag(viewHolder);
		}else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		// The bean is read after the holder is set up. A null bean returns the row unchanged, so a
		// recycled row keeps its previous content.
		final NotifyDraftBean bean = getItem(position);

		if(bean==null){
			return convertView;
		}
		viewHolder.title.setText(bean.getTitle());

		// Importance 2 selects the high-importance icon, and every other value the common one.
		if(bean.getImportant() == 2){
			viewHolder.typeView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.notice_importance_h));
		}else{
			viewHolder.typeView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.notice_common_v));
		}
		
		// If the draft time cannot be parsed, dt stays -1 and a toast is shown. The -1 is still
		// formatted by DateUtil.
		long dt = -1;
		try{
			dt = Long.parseLong(bean.getDt());
		}catch(Exception e){
			ToastUtil.showToast(mContext, "服务器数据异常！");
			e.printStackTrace();
		}
		viewHolder.time.setText(DateUtil.getModularizationDateForMsgNotice(dt));
		// The prefix gets "[图片]" for images and "[语音]" for audio, appended in that order. Its
		// length, taken before the content is added, bounds the colour span: 8 characters with
		// both tags, 0 with none.
		String string = "";
		
		if(bean.getImagesList()!=null&&bean.getImagesList().size()>0){
			string = "[图片]";
		}
		if(bean.getAudiosList()!=null&&bean.getAudiosList().size()>0){
			string += "[语音]";
		}
		if(string!=null){
			int length = string.length();
			string += bean.getContent();
			SpannableStringBuilder  builder = new SpannableStringBuilder(string);
			ForegroundColorSpan redSpan = new ForegroundColorSpan(mContext.getResources().getColor(R.color.app_theme_color1));
			builder.setSpan(redSpan,0,length,Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			viewHolder.content.setText(builder);
		}else{
			viewHolder.content.setText(bean.getContent());
		}
		// A new listener is attached on each bind. It captures this bind's position and draft id,
		// so a recycled delete button targets the current row.
		viewHolder.delete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showDeleteDialog(position,bean.getId());
			}
		});
		return convertView;
	}
	
	public void setHandler(Handler handler){
		this.handler = handler;
	}
	
	/**
	 * The dialog is shown first and its window content is then replaced with public_exit_dialog.
	 * That is why the views are looked up from the window and not from an inflated view.
	 */
	public void showDeleteDialog(final int position,final int id){
		final AlertDialog dialog = new AlertDialog.Builder(mContext).create();
		dialog.show();
		Window window = dialog.getWindow();
		window.setContentView(R.layout.public_exit_dialog);
		TextView contentTextView = (TextView)window.findViewById(R.id.public_exit_content);
		TextView cancle = (TextView) window.findViewById(R.id.public_exit_cancle);
		TextView submit = (TextView) window.findViewById(R.id.public_exit_submit);
		TextView title = (TextView)window.findViewById(R.id.public_exit_tile);
		title.setVisibility(View.VISIBLE);
		contentTextView.setMovementMethod(ScrollingMovementMethod.getInstance());
		contentTextView.setText("是否确认删除？");
		submit.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// The dialog is dismissed before deleting, so the result is reported only
						// by toast.
						dialog.dismiss();
						try {
							// The database delete runs first. If it throws, the list removal and
							// the handler message are skipped and the failure toast is shown
							// instead. The position removed is the one captured when the row was
							// bound.
							MsgNoticeDraftDBHelper.getInstance().deleteMsgNotifyDraftBean(id);
							getList().remove(position);
							UIUtil.showToast(mContext, "删除成功！");
							if(handler != null){
								handler.sendEmptyMessage(1);
							}
						} catch (Exception e) {
							e.printStackTrace();
							UIUtil.showToast(mContext, "删除失败！");
						}
						// Runs after success or failure, so the list redraws from whatever getList
						// now holds.
						notifyDataSetChanged();
					}
				});
		cancle.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
		});
	}
	
	
	/**
	 * Caches the draft row's views, including the delete button whose listener is re-set on each
	 * bind.
	 */
	public static class ViewHolder{
		TextView title;
		ImageView typeView;
		TextView time;
		TextView content;
		TextView delete;
	}



}
