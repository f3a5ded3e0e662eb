package cn.teltaren.xxt.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.teltaren.ssp.util.date.DateUtil;
import cn.teltaren.ssp.xxtUitl.image.ChangeImageColorUtil;
import cn.teltaren.xxt.bean.SendGroupsMsgBean;

import java.util.List;

import msg.cn.qtone.xxt.R;

public class homework_newListadapter extends BaseAdapter{

	public static final int PAGE_SIZE = 21;
	
	private Context  mContext;
	private List<SendGroupsMsgBean> mLists;
	
	public homework_newListadapter(Context context,List<SendGroupsMsgBean> list){
		this.mContext = context;
		this.mLists   = list;
	}
	
	@Override
	public int getCount() {
		return mLists.size();
	}

	@Override
	public Object getItem(int index) {
		return mLists.get(index);
	}

	@Override
	public long getItemId(int index) {
		return index;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		Holder holder;
		if(view==null){
			holder = new Holder();
			view = LayoutInflater.from(mContext).inflate(R.layout.homework_newlist_item, null);
			holder.homework_title = (TextView)view.findViewById(R.id.homework_title);
			holder.content = (TextView)view.findViewById(R.id.homework_text);
			holder.time = (TextView)view.findViewById(R.id.homework_time);
			holder.ico = (TextView)view.findViewById(R.id.new_homework_icon);
			holder.homework_title.setFocusable(false);
			view.setTag(holder);
		}else{
			holder = (Holder)view.getTag();
		}
		
		SendGroupsMsgBean mSendGroupsMsgBean = mLists.get(position);
		holder.homework_title.setText(mSendGroupsMsgBean.getSenderName());
		holder.content.setText(mSendGroupsMsgBean.getContent());
		String mtime = String.valueOf(mSendGroupsMsgBean.getDt());
		holder.time.setText(DateUtil.getModularizationDate(DateUtil.getDate(Long.parseLong(mtime))));
		if(mSendGroupsMsgBean.getIsReaded()==1){
			Bitmap alphaBitmap = ChangeImageColorUtil.getAlphaBitmap(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.new_msg_count_bg), Color.GRAY);
			holder.ico.setBackgroundDrawable(new BitmapDrawable(alphaBitmap));
		}
		return view;
	}
	private static class Holder{
		TextView homework_title;
		TextView content;
		TextView time;
		TextView ico;
	}

}
