/*
 * Binds message beans to list rows showing sender, a text preview, a formatted time and a
 * background badge. The badge is drawn grey for read messages and in its normal colour otherwise.
 * Rows are recycled through a ViewHolder stored in each view's tag, and beans are read from the
 * same list handed to the ArrayAdapter parent.
 */
package cn.teltaren.xxt.common.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.teltaren.ssp.util.date.DateUtil;
import cn.teltaren.ssp.util.string.StringUtil;
import cn.teltaren.ssp.xxtUitl.image.ChangeImageColorUtil;
import cn.teltaren.xxt.bean.SendGroupsMsgBean;

import hw.cn.teltaren.xxt.R;

import java.util.List;

public class HomeworkNoticeAdapter extends ArrayAdapter<SendGroupsMsgBean> {
	private int resourceId;
	private Context context;
	private List<SendGroupsMsgBean>  objects;
	private LayoutInflater inflater;
	
	
	public HomeworkNoticeAdapter(Context context, int resourceId, List<SendGroupsMsgBean> objects) {
		super(context, resourceId, objects);
		this.objects=objects;
		this.resourceId=resourceId;
		this.context=context;
		inflater=LayoutInflater.from(context);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// Inflates the layout id given to the constructor, so that layout must contain all
			// four ids looked up below.
			convertView=inflater.inflate(resourceId, null);
            holder = new ViewHolder();
            holder.icon=(ImageView)convertView.findViewById(R.id.homework_notice_item_icon);
            holder.name=(TextView)convertView.findViewById(R.id.homework_notice_item_name);
            holder.text=(TextView)convertView.findViewById(R.id.homework_notice_item_text);
            holder.time=(TextView)convertView.findViewById(R.id.homework_notice_item_time);
            convertView.setTag(holder);
        }else{
            holder=(ViewHolder) convertView.getTag();
        }
		
		// Reads from the list kept by this class, which is the same list given to super, so
		// getCount and this lookup agree as long as that list is shared.
		SendGroupsMsgBean bean=objects.get(position);
		holder.name.setText(bean.getSenderName());
		
		
		String content =  bean.getContent();
		// Only when the text is empty is a placeholder chosen; the image check runs after the
		// audio check, so a message with both audio and images shows the image label, and one with
		// neither keeps its empty content.
		if(StringUtil.isEmpty(content)){
			if(bean.getAudios()!=null&&bean.getAudios().size()>0){
				//支持音频
				content = "[音频]";
			}

			if(bean.getImages()!=null&& bean.getImages().size()>0){
				content = "[图片]";
			}
		}

		holder.text.setText(content);
		
		
		// The send time is turned into a string and parsed back into a long before DateUtil
		// converts it to a Date and formats it for display.
		String time = String.valueOf(bean.getDt());
		holder.time.setText(DateUtil.getModularizationDate(DateUtil.getDate(Long.parseLong(time))));
		
		// Only a value of exactly 1 counts as read; any other value takes the else branch and
		// shows the unchanged badge.
		if (bean.getIsReaded() ==1) { // 已读则显示为灰色
			
			// The badge resource is decoded again on every bind, then tinted grey by
			// ChangeImageColorUtil before being wrapped as a drawable.
			Bitmap alphaBitmap = ChangeImageColorUtil.getAlphaBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.new_msg_count_bg),
					Color.GRAY);
			
			BitmapDrawable mdrawable = new BitmapDrawable(alphaBitmap);
			
			holder.icon.setBackgroundDrawable(mdrawable);
		
		}else{
			
			Bitmap abitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.new_msg_count_bg);
			
			BitmapDrawable mdrawable = new BitmapDrawable(abitmap);
			
			holder.icon.setBackgroundDrawable(mdrawable);
			
		}
		
		
		
		return convertView;
	}
	
	 public static class ViewHolder {
	        ImageView icon;
	        TextView name;
	        TextView text;
	        TextView time;
	    }
}
