/*
 * Binds SendGroupsMsgBean messages to send_msg_adapter rows in a SwipeListView. The issend flag
 * picks the row title, and the number of receivers picks the avatar. Images load through Universal
 * Image Loader, which the constructor initialises with a default configuration. Each row's delete
 * area closes the swipe menu, removes the message from the shared list, passes it to
 * MsgDBHelper.getMsmList, and invalidates the adapter.
 */
package cn.teltaren.xxt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.teltaren.ssp.util.date.DateUtil;
import cn.teltaren.ssp.util.imageutil.ImageUtil;
import cn.teltaren.widget.pulltorefresh.SwipeListView;
import cn.teltaren.xxt.bean.SendGroupsMsgBean;
import cn.teltaren.xxt.db.MsgDBHelper;
import cn.teltaren.xxt.view.CircleImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.List;

import msg.cn.qtone.xxt.R;

public class ShowMsgAdapter extends BaseAdapter {
	
	private List<SendGroupsMsgBean> list;
	private Context mContext;
	private LayoutInflater inflater;
	/**
	 * Mode flag: 1 shows the receiver name as the title, and any other value shows the sender
	 * name.
	 */
	private int issend;
	
	protected ImageLoader imageLoader=ImageLoader.getInstance();
	private DisplayImageOptions options;
    private SwipeListView swipeListview;
	
	public ShowMsgAdapter(Context context, List<SendGroupsMsgBean> list,int issend,SwipeListView swipeListview) {
		this.mContext=context;
		this.swipeListview=swipeListview;
		inflater=LayoutInflater.from(mContext);
		this.list=list;
		this.issend=issend;
		options = ImageUtil.getAvatarDisplayImageOptions2();
		// Initialises the shared ImageLoader singleton with a default configuration built from
		// this context.
		imageLoader.init(ImageLoaderConfiguration.createDefault(context));
	}
	@Override
	public int getCount() {
		return list.size();
	}
	@Override
	public SendGroupsMsgBean getItem(int item) {
		return list.get(item);
	}
	@Override
	public long getItemId(int item) {
		return item;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup group) {
		ViewHolder holder;
		if(convertView==null){
			convertView=inflater.inflate(R.layout.send_msg_adapter, null);
			holder=new ViewHolder();
			holder.title=(TextView) convertView.findViewById(R.id.msg_title);
			holder.imageTitle=(CircleImageView)convertView.findViewById(R.id.msg_image);
			holder.content=(TextView) convertView.findViewById(R.id.msg_content);
			holder.dateTime=(TextView) convertView.findViewById(R.id.msg_time);
			holder.opt_ly=(RelativeLayout)convertView.findViewById(R.id.opt_ly);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		final SendGroupsMsgBean msg= getItem(position);
		
		if(issend==1){
			// A receiver name longer than 16 characters is cut to its first 12 plus "...": a
			// 20-character name shows as 12 characters and "...", while a 16-character name shows
			// whole.
			holder.title.setText(msg.getRecevierName().length()>16?msg.getRecevierName().substring(0,12)+"...":msg.getRecevierName());
		}else{
			holder.title.setText(msg.getSenderName());
		}
		
		holder.opt_ly.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				swipeListview.hiddenRight(swipeListview.getMView());
				// Removes by equality the bean captured at bind time, not the item at the
				// click-time position.
				list.remove(msg);
				// Exceptions from the database call are only printed; the message is already gone
				// from the list.
				try {
					MsgDBHelper.getInstance().getMsmList(msg);
				} catch (Exception e) {
					e.printStackTrace();
				}
				notifyDataSetInvalidated();
			}
		});
		
		holder.content.setText(msg.getContent());
		
		// 多个接收者时显示群组图标
		String [] sendercounts=String.valueOf(msg.getReceiverId()).split(";");
		
		// The receiver id is split on ';': "12;34" gives two parts and the group drawable, while
		// "12" gives one part and the sender thumbnail loaded with options.
		if(sendercounts.length>1){
			holder.imageTitle.setImageResource(R.drawable.classgroup_bg1);
		}else{
			imageLoader.displayImage(msg.getSenderThumb(), holder.imageTitle, options);
		}
		
		// dt is parsed by getDate, turned back into a string by dateToString, and then formatted
		// for display by getTimeFormateDate.
		holder.dateTime.setText(DateUtil.getTimeFormateDate(DateUtil.dateToString(DateUtil.getDate(msg.getDt()))));
		return convertView;
	}
	
	static class ViewHolder{
		
		TextView content,title,dateTime;
		CircleImageView imageTitle;
		RelativeLayout opt_ly;
		
	}

}
