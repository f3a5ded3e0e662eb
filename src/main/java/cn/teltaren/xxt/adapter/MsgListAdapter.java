package cn.teltaren.xxt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.teltaren.ssp.http.image.AsynchImageLoaderUtil;
import cn.teltaren.ssp.util.date.DateUtil;
import cn.teltaren.ssp.util.log.LogUtil;
import cn.teltaren.ssp.util.string.StringUtil;
import cn.teltaren.xxt.bean.ChatMessage;
import cn.teltaren.xxt.db.MsgDBHelper;
import cn.teltaren.xxt.view.CircleImageView;
import cn.teltaren.xxt.view.emoji;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import msg.cn.qtone.xxt.R;

/**
 * 聊天列表适配器
 * 
 * @ClassName: MsgListAdapter
 */
public class MsgListAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * The list passed in is used directly, not copied, so removals here change the caller's list
	 * too.
	 */
	private List<ChatMessage> chatTemp;
	private Collection<ChatMessage> chatList;

	public MsgListAdapter(Context context, List<ChatMessage> chatLists) {
		this.mContext = context;
		this.chatTemp = chatLists;
	}

	@Override
	public int getCount() {
		return chatTemp.size();
	}

	public void setOnItemButtonClickListener(
			OnItemButtonClickListener mOnItemButtonClickListener) {
		this.mListener = mOnItemButtonClickListener;
	}

	public static interface OnItemButtonClickListener {
		void onItemButtomClick(View v, int position);
	}

	private OnItemButtonClickListener mListener = null;

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {

			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.msg_list_item_layout, null);
			holder = new ViewHolder();
			holder.senderthumb = (CircleImageView) convertView
					.findViewById(R.id.msg_list_image_senderthumb);
			holder.title = (TextView) convertView
					.findViewById(R.id.msg_list_textview_title);
			holder.content = (TextView) convertView
					.findViewById(R.id.msg_list_textview_content);
			holder.time = (TextView) convertView
					.findViewById(R.id.msg_list_textview_time);
			holder.newMsgLayout = (LinearLayout) convertView
					.findViewById(R.id.msg_list_layout_newmsg);
			holder.newMsgNumber = (TextView) convertView
					.findViewById(R.id.msg_list_textview_newmsg_number);
			holder.optLy = (LinearLayout) convertView
					.findViewById(R.id.opt_ly);
			holder.delete=(ImageButton) convertView.findViewById(R.id.delete_customer);
			holder.ivFail=(ImageView) convertView.findViewById(R.id.iv_fail);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		
		holder.optLy = (LinearLayout) convertView.findViewById(R.id.opt_ly);
        LinearLayout.LayoutParams lps = new LinearLayout.LayoutParams(250, LinearLayout.LayoutParams.FILL_PARENT);
        holder.optLy.setLayoutParams(lps);

		// Rows are recycled, so every view state set below must be set on both branches of each
		// condition or stale values from an earlier row stay visible.
		final ChatMessage msgList = chatTemp.get(position);
		
		int isSending=msgList.getIsSending();
		// ivFail is only made visible here, never hidden, when msgType is "0", so a recycled row
		// that showed the fail icon keeps it for a later sent message.
		if("0".equals(msgList.getMsgType())){
			if(msgList.getMessageType()==0||msgList.getMessageType()==1||msgList.getMessageType()==3){
				if(isSending!=1){
					holder.ivFail.setVisibility(View.VISIBLE);
				}
			}
		}else{
			holder.ivFail.setVisibility(View.GONE);
		}

		// 首页删除
		holder.delete.setTag(position + "");
		holder.delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				
				// position is captured when the row was bound; after one removal, later rows shift
				// down, so a click on a row bound before the refresh removes by its old index.
				chatTemp.remove(position);
				//在adapter中更新
				notifyDataSetInvalidated();

				try {
					// The row is removed from the list before the database delete, and a failed
					// delete is only logged, so the row can come back on the next load.
					MsgDBHelper.getInstance().deleteChatMessage(msgList.getId());
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});

		if (msgList.getSenderThumb() != null
				&& !"".equals(msgList.getSenderThumb())
				&& !"null".equals(msgList.getSenderThumb())) {
			AsynchImageLoaderUtil.getInstance(
					new DisplayImageOptions.Builder()
							.showImageForEmptyUri(
									R.drawable.chat_user_detail_s)
							.showImageOnFail(R.drawable.chat_user_detail_s)
							.build()).displayImage(msgList.getSenderThumb(),
					holder.senderthumb);
		} else {

			holder.senderthumb.setImageResource(R.drawable.chat_user_detail_s);
		}
		String sname = "";
		// The title falls back to receiver name for msgType "0" and sender name otherwise; a group
		// name, when both group fields are non-null, overrides either.
		if (msgList.getTitle() == null || "".equals(msgList.getTitle())) {
			if ("0".equals(msgList.getMsgType())) {

				sname = msgList.getReceiverName();
			} else {

				sname = msgList.getSenderName();
			}
		} else {

			sname = msgList.getTitle();
		}

		if (msgList.getGroupId() != null && msgList.getGroupName() != null) {
			sname = msgList.getGroupName();
		}

		holder.title.setText(sname);

		 Matcher m = null;
		// Content holding both "<f" and ">" is split into plain text pieces and six-character
		// emoji tags, each tag appended as an image.
		if (msgList.getContent() != null && msgList.getContent().contains("<f")
				&& msgList.getContent().contains(">")) {
			holder.content.setText("");
			
			
			
			/****以下特殊表情处理*****/
			
			String c=msgList.getContent();
			List<Object> objList=new ArrayList<Object>();

			
			List<String> tp=new ArrayList<String>();
			// The count of "<f\w*>" matches sets how many split passes run; each pass consumes
			// exactly one tag.
			Pattern pmsg=Pattern.compile("<f[\\w]*>"); 
			m=pmsg.matcher(msgList.getContent());
			 while(m.find()){
				 tp.add(m.group());
			}
			
			for(int i=0;i<tp.size();i++){
				
				//是否以<f开头
				if(c.startsWith("<f")){
				   // Tags are assumed to be exactly six characters, e.g. "<f012>"; a tag of any
				   // other length is cut in the wrong place.
				   objList.add(c.substring(0, 6));
				  c=c.substring(6, c.length());
						
				  if(c.length()>0){
					if(c.startsWith("<f")){
						  
					  }else{
						  if(c.contains("<f")&&c.contains(">")){
								// indexOf("<") finds the first '<', not the next "<f", so a plain
								// '<' in the text splits early.
								int start=c.indexOf("<");
								  objList.add(c.substring(0, start));
								  c=c.substring(start, c.length());
							}else{
								  objList.add(c);
							}
					  }
				  }
				
				}else{
					 int start=c.indexOf("<");
					 objList.add(c.substring(0, start));
					 String zj=c.substring(start, c.length());
					 objList.add(zj.substring(0, 6));
					 c=zj.substring(6,zj.length());
					 if(i==tp.size()-1&&c.length()>0){
						 objList.add(c);
					 }
					
				}
				
			}
			
			
			List<Object> tli=new ArrayList<Object>();
		
		    for(int i=0;i<objList.size();i++){
		    	tli.add(null);
		    }
		    
		    for(int i=0;i<objList.size();i++){
				if(objList.get(i).toString().startsWith("<f")){
					 String th=objList.get(i).toString().replace("<", "").replace(">", "");
					 // After removing brackets, characters 1 to 3 are the emoji code, e.g.
					 // "<f012>" gives "f012" then "012".
					 th=th.substring(1, 4);
					 
					 Object im=emoji.getImg(mContext, th);
					   
					 tli.set(i, im);
				}
				
				LogUtil.showLog("mesitem", "-------->"+objList.get(i).toString());
			}
		    
		    for(int i=0;i<tli.size();i++){
		    	if(tli.get(i)!=null){
					 objList.set(i, tli.get(i));
				  }
		    }
			 for(int i=0;i<objList.size();i++){
				 holder.content.append((CharSequence) objList.get(i));
			 }
			 
			 /****以上特殊表情处理*****/
		} else {

			holder.content.setText(msgList.getContent());
		}

		// Only when no text was shown does the row fall back to an image or voice label.
		if (StringUtil.isEmpty(holder.content.getText().toString())) {

			if (msgList.getImages() != null && msgList.getImages().size() > 0) {

				holder.content.setText("[图片]");
			} else if (msgList.getAudios() != null
					&& msgList.getAudios().size() > 0) {

				holder.content.setText("[语音]");
			}
		}

		// getDt is treated as a millisecond timestamp and parsed as a long; a non-numeric value
		// throws.
		String dt = String.valueOf(msgList.getDt());
		holder.time
				.setText(DateUtil.getDynamicFormateDate(DateUtil
						.dateToString(DateUtil.getDate(Long.parseLong(dt)))));

		holder.newMsgNumber.setTag(position + "");

		if (msgList.getUnReadSum() > 0) {
			holder.newMsgLayout.setVisibility(View.VISIBLE);
			holder.newMsgNumber.setText(msgList.getUnReadSum() + "");
		} else {
			holder.newMsgLayout.setVisibility(View.INVISIBLE);
		}

		holder.newMsgNumber.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				//更新已读；
				int msgType=0;
				// Message types 0, 1 and 3 map to read-update type 0; all others map to 1, the
				// same grouping used for the fail icon.
				if (msgList.getMessageType()== 0
						|| msgList.getMessageType() == 1
						|| msgList.getMessageType() == 3){   
					
					msgType=0;
				}else{
					msgType=1;
				}
				try {
					MsgDBHelper.getInstance().updateUnReadSumMsg(msgList,msgType);
				} catch (Exception e) {
					e.printStackTrace();
				}
			
			}
		});
		return convertView;
	}

	class ViewHolder {
		CircleImageView senderthumb;
		TextView title;
		TextView content;
		TextView time;
		LinearLayout newMsgLayout;
		TextView newMsgNumber;
		LinearLayout optLy;
		ImageButton delete;
		ImageView ivFail;
	}

	@Override
	public ChatMessage getItem(int position) {
		return chatTemp.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

}
