/*
 * Binds one parent-side notice row and handles the actions on it: confirming the notice, replying
 * to it, and long-pressing to open a favorite dialog. initView fills the row from a NotifyListBean
 * and registers this object as the click and long-click listener. onClick then sends a confirm or
 * reply request through MsgNotifyRequestApi with this object as the callback, and onGetResult
 * updates both the bean and the row when the server answers. The reply input panel comes from
 * outside and is shared, so its send button serves whichever holder's reply button was tapped
 * last.
 */
package cn.teltaren.xxt.msgnotify.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.date.DateUtil;
import cn.teltaren.ssp.util.keyboard.KeyboardUtility;
import cn.teltaren.ssp.util.string.StringUtil;
import cn.teltaren.ssp.util.BtnClickUtils;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.xxt.bean.NotifyListBean;
import cn.teltaren.xxt.bean.NotifyMyHuiFuBean;
import cn.teltaren.xxt.http.notice.MsgNotifyRequestApi;
import cn.teltaren.xxt.ui.FavoriteDialogActivity;

import messagenotify.cn.qtone.xxt.R;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * 家长通知列表项展示
 */
public class ParentMsgNotifyListAdapterViewHolder implements IApiCallBack,View.OnClickListener,View.OnLongClickListener{

	private LinearLayout mparent_msg_notify_reply_list_view;
	private TextView mparent_msg_notify_confirm_btn;
	private TextView mparent_msg_notify_reply_btn;
	private TextView time;
	private TextView content;
	private ImageView typeView;
	/**
	 * Parsed notice id sent with each request. It stays -1 until updatePara parses one, and keeps
	 * its last value if a later parse fails.
	 */
	private int msgId = -1;
	
	private NotifyListBean mMsgNotifyListBean;
	private Context mContext;
	/**
	 * Trimmed text of the last reply sent; onGetResult reads it back to show and store the reply
	 * once the server accepts it.
	 */
	private String notifyReplyContent;
	
	/**
	 * Reply input panel handed in by the owner; it is not part of the row and is shown or hidden
	 * by onClick.
	 */
	private LinearLayout mmsg_notify_reply_layout;
	private String notifyDt;
	private EditText medittext;
	private Button mreply_btn_send;
	private ImageView content_divide_view;
	/**
	 * Looks up the edit box and send button once from the reply panel, so the panel must hold both
	 * ids. The Context must be an Activity, because onClick casts it for keyboard handling.
	 */
	ParentMsgNotifyListAdapterViewHolder(Context mContext,LinearLayout mmsg_notify_reply_layout){
		this.mContext = mContext;
		this.mmsg_notify_reply_layout = mmsg_notify_reply_layout;
		medittext = (EditText) mmsg_notify_reply_layout.findViewById(R.id.reply_edit);
		mreply_btn_send = (Button) mmsg_notify_reply_layout.findViewById(R.id.reply_btn_send);
	}
	
	 /***
	  * 渲染回复内容
	  */
	public static View createView(String content, Context context) {
		// Builds one reply entry: a vertical container holding a full-width text line with a
		// 1-pixel gray divider under it. A new view is returned on each call.
		LinearLayout.LayoutParams parentPamars = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        LinearLayout parent = new LinearLayout(context);
        parent.setLayoutParams(parentPamars);
        parent.setOrientation(LinearLayout.VERTICAL);
        
        ViewGroup.LayoutParams textViewPamars = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        ViewGroup.LayoutParams imageViewPamars = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,1);
        
        TextView contentTextView = new TextView(context);
        ImageView divideImageView = new ImageView(context);
          contentTextView.setLayoutParams(textViewPamars);
          contentTextView.setPadding(context.getResources().getDimensionPixelOffset(R.dimen.dimen_10),
        		  					context.getResources().getDimensionPixelOffset(R.dimen.dimen_05),
        		  					context.getResources().getDimensionPixelOffset(R.dimen.dimen_10),
        		  					context.getResources().getDimensionPixelOffset(R.dimen.dimen_05));
          contentTextView.setText(content);
          contentTextView.setTextSize(15);
          contentTextView.setTextColor(context.getResources().getColor(R.color.contextColor));
          divideImageView.setLayoutParams(imageViewPamars);
          divideImageView.setBackgroundColor(context.getResources().getColor(R.color.gray_bg));
          divideImageView.setMaxHeight(1);
          parent.addView(contentTextView);
          parent.addView(divideImageView);
        return parent;
    }
	
	/**
	 * State 1 means confirmed: the button turns gray with the confirmed label and is disabled so
	 * it cannot be pressed again. Any other value, such as 0, shows the active confirm label and
	 * enables it.
	 */
	private void updateConfirmButton(TextView confirmBtn,int state){
		Drawable drawable;
		if(state == 1){
			confirmBtn.setTextColor(mContext.getResources().getColor(R.color.text_gray));
			confirmBtn.setText(mContext.getResources().getString(R.string.msg_notify_confirmed));
			drawable = mContext.getResources().getDrawable(R.drawable.notice_confirmed);
			confirmBtn.setEnabled(false);
		}else{
			confirmBtn.setTextColor(mContext.getResources().getColor(R.color.msg_notify_confirm_text_color));
			confirmBtn.setText(mContext.getResources().getString(R.string.msg_notify_confirm));
			drawable = mContext.getResources().getDrawable(R.drawable.notice_confirm);
			confirmBtn.setEnabled(true);
		}
		// Only the left icon is set; requestLayout and invalidate make the changed text and icon
		// show at once.
		confirmBtn.setCompoundDrawablesWithIntrinsicBounds(drawable,null,null,null);
		confirmBtn.requestLayout();
		confirmBtn.invalidate();
	}
	
	/**
	 * Copies the bound notice's id and time into msgId and notifyDt just before a request is
	 * built. If the id is not a number, a toast is shown and both fields keep their earlier
	 * values.
	 */
	private void updatePara(){
		try{
			msgId = Integer.parseInt(mMsgNotifyListBean.getMsgId());
		}catch(Exception e){
			ToastUtil.showToast(mContext, "服务器数据通知ID异常！");
			return;
		}
		notifyDt = mMsgNotifyListBean.getDt();
	}
	
	/**
	 * Same pattern as updateConfirmButton: once replied, the button is gray and disabled;
	 * otherwise it is themed and enabled.
	 */
	private void updateReplyButton(TextView replyBtn,boolean isReplaced){
		Drawable drawable;
		if(isReplaced){
			replyBtn.setTextColor(mContext.getResources().getColor(R.color.text_gray));
			drawable = mContext.getResources().getDrawable(R.drawable.notice_reply_gray);
			replyBtn.setEnabled(false);
		}else{
			replyBtn.setTextColor(mContext.getResources().getColor(R.color.app_theme_color1));
			drawable = mContext.getResources().getDrawable(R.drawable.notice_reply);
			replyBtn.setEnabled(true);
		}
		
		replyBtn.setCompoundDrawablesWithIntrinsicBounds(drawable,null,null,null);
		replyBtn.requestLayout();
		replyBtn.invalidate();
	}
	

	/**
	 * Called on each bind, and the row view may be reused, so each view state set here is set in
	 * both branches of every choice.
	 */
	public View initView(View view,NotifyListBean data){
		mMsgNotifyListBean = data;
		content = (TextView) view.findViewById(R.id.parent_msg_notify_content);
		content_divide_view = (ImageView) view.findViewById(R.id.content_divide_view);
		time = (TextView) view.findViewById(R.id.parent_msg_notify_time_id);
		typeView = (ImageView) view.findViewById(R.id.parent_msg_notify_type_image);
		mparent_msg_notify_reply_list_view = (LinearLayout) view.findViewById(R.id.parent_msg_notify_reply_list);
		mparent_msg_notify_reply_btn = (TextView) view.findViewById(R.id.parent_msg_notify_reply_btn);
		mparent_msg_notify_confirm_btn = (TextView) view.findViewById(R.id.parent_msg_notify_confirm_btn);
		// Important value 2 shows the confirm button with the bean's response state; any other
		// value hides it, so only important notices can be confirmed.
		if(mMsgNotifyListBean.getImportant() == 2){
			typeView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.notice_importance_v));
			mparent_msg_notify_confirm_btn.setVisibility(View.VISIBLE);
			updateConfirmButton(mparent_msg_notify_confirm_btn, mMsgNotifyListBean.getIsResponsed());
		}else{
			typeView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.notice_common_h));
			mparent_msg_notify_confirm_btn.setVisibility(View.GONE);
		}
		
		// If dt is not a number, a toast is shown and -1 is passed to the date formatter.
		long time_ms = -1;
		try{
			time_ms = Long.parseLong(mMsgNotifyListBean.getDt());
		}catch(Exception e){
			ToastUtil.showToast(mContext, "服务器数据异常！");
			e.printStackTrace();
		}
		time.setText(DateUtil.getModularizationDateForMsgNotice(time_ms));
		// The eight leading spaces act as a first-line indent.
		content.setText("        " + mMsgNotifyListBean.getContent());
		// Cleared first because a reused row would otherwise keep the replies of the notice it
		// showed before.
		mparent_msg_notify_reply_list_view.removeAllViews();
		// Any stored reply disables the reply button and indents the divider. For example, two
		// stored replies add two entries in list order, each starting with the reply prefix.
		if(mMsgNotifyListBean.getResponseItems() != null && mMsgNotifyListBean.getResponseItems().size() > 0){
			for(int i = 0; i < mMsgNotifyListBean.getResponseItems().size(); i++){
				mparent_msg_notify_reply_list_view.addView(createView(
						mContext.getResources().getString(R.string.msg_notify_my_reply_prefix) + 
						mMsgNotifyListBean.getResponseItems().get(i).getContent(), mContext));
			}
			mparent_msg_notify_reply_list_view.setVisibility(View.VISIBLE);
			content_divide_view.setPadding(mContext.getResources().getDimensionPixelOffset(R.dimen.dimen_40), 0, 0, 0);
			updateReplyButton(mparent_msg_notify_reply_btn, true);
			mparent_msg_notify_reply_btn.setEnabled(false);
		}else{
			content_divide_view.setPadding(0, 0, 0, 0);
			updateReplyButton(mparent_msg_notify_reply_btn, false);
			mparent_msg_notify_reply_btn.setEnabled(true);
		}
		// Listeners are set on every bind so a reused row acts on the notice that is now bound to
		// it.
		mparent_msg_notify_confirm_btn.setOnClickListener(this);
		mparent_msg_notify_reply_btn.setOnClickListener(this);
		view.setOnLongClickListener(this);
		return view;
	}
	
	@Override
	public void onClick(View v) {
		// A tap that comes too soon after the previous one is dropped.
		if(BtnClickUtils.isFastDoubleClick()){
			return;
		}
		if(v.getId() == R.id.parent_msg_notify_reply_btn){
			updatePara();
			// Opens the shared reply panel, focuses its edit box, shows the keyboard and points
			// the send button at this holder, so the reply goes to this row's notice.
			mmsg_notify_reply_layout.setVisibility(View.VISIBLE);
			medittext.setFocusable(true);
			medittext.requestFocus();
			KeyboardUtility.showkeyboard(medittext, (Activity)mContext);
			mreply_btn_send.setOnClickListener(this);
		}else if(v.getId() == R.id.parent_msg_notify_confirm_btn){
			updatePara();
			// The server's answer arrives through onGetResult.
			MsgNotifyRequestApi.getInstance().ConfirmMsgNotifyList(mContext, msgId,notifyDt ,this);
		}else if(v.getId() == R.id.reply_btn_send){
			// Empty or whitespace-only text is refused, and the length measured by
			// StringUtil.calculateLength must be at most 250.
			notifyReplyContent = medittext.getText().toString().trim();
			if(StringUtil.isEmpty(notifyReplyContent)){
				ToastUtil.showToast(mContext,"回复内容不能为空！");
				return;
			}
			if(StringUtil.calculateLength(notifyReplyContent)>250){
				ToastUtil.showToast(mContext,"通知内容超过250个字！");
				return;
			}
			// The keyboard and panel are hidden before the request is sent; the progress dialog
			// opened here is closed in onGetResult.
			KeyboardUtility.closeKeyboard((Activity)mContext);
			mmsg_notify_reply_layout.setVisibility(View.GONE);
			MsgNotifyRequestApi.getInstance().ReplyMsgNotifyList(mContext, msgId, notifyReplyContent, notifyDt,this);
			DialogUtil.showProgressDialog(mContext,"正在发送...");
		}
	}

	@Override
	public void onGetResult(String interfaceIdentification,
			String requestIdentification, JSONObject jsonObject, int retype) {
		// Closed first so the dialog goes away on every outcome.
		DialogUtil.closeProgressDialog();
		// The JSON is read only when retype is 0. A state of 1 marks success; any other state
		// shows the request id, the code and the msg field.
		if(retype == 0){
			try {
				int errcode = jsonObject.getInt("state");
				if(errcode == 1){
					// "100108" is handled as the reply response and "100109" as the confirm
					// response. A successful reply also marks the notice confirmed, and the new
					// reply is inserted at index 0, above older ones. Both are kept in the bean as
					// well, so the row shows them again when it is bound anew.
					if("100108".equals(requestIdentification)){
						mMsgNotifyListBean.setIsResponsed(1);
						NotifyMyHuiFuBean reply = new NotifyMyHuiFuBean();
						reply.setContent(notifyReplyContent);
						if(mMsgNotifyListBean.getResponseItems() == null){
							mMsgNotifyListBean.setResponseItems(new ArrayList<NotifyMyHuiFuBean>());
						}
						mMsgNotifyListBean.getResponseItems().add(0, reply);
						ToastUtil.myToastShow(mContext, R.string.msg_notify_reply_sucess);
						updateConfirmButton(mparent_msg_notify_confirm_btn,1);
						updateReplyButton(mparent_msg_notify_reply_btn,true);
						mparent_msg_notify_reply_btn.setEnabled(false);
						// Added at index 0 to match the order in the bean, without rebuilding the
						// list.
						mparent_msg_notify_reply_list_view.addView(createView(
								mContext.getResources().getString(R.string.msg_notify_my_reply_prefix) + 
								notifyReplyContent, mContext),0);
						mparent_msg_notify_reply_list_view.setVisibility(View.VISIBLE);
						content_divide_view.setPadding(mContext.getResources().getDimensionPixelOffset(R.dimen.dimen_40), 0, 0, 0);
						// Cleared only on success, so after a failed reply the text stays for
						// another try.
						medittext.setText("");
					}else if("100109".equals(requestIdentification)){
						mMsgNotifyListBean.setIsResponsed(1);
						ToastUtil.myToastShow(mContext, R.string.msg_notify_confirm_sucess);
						updateConfirmButton(mparent_msg_notify_confirm_btn,1);
					}
				}else{
					ToastUtil.showToast(mContext, requestIdentification+" Error Code:"+errcode+" "+jsonObject.getString("msg"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
				ToastUtil.showToast(mContext, R.string.toast_parsing_data_exception);
			}
		}else{
			ToastUtil.showToast(mContext, R.string.toast_msg_get_fail);
		}

	}

	@Override
	public boolean onLongClick(View v) {
		
		// Opens FavoriteDialogActivity with the notice id, title, content and type 2.
		Intent intent = new Intent(mContext, FavoriteDialogActivity.class);
		intent.putExtra("id", mMsgNotifyListBean.getMsgId());
		intent.putExtra("type", 2);
		intent.putExtra("title", mMsgNotifyListBean.getTitle());
		intent.putExtra("content", mMsgNotifyListBean.getContent());
		mContext.startActivity(intent);
		// Returning false reports the long click as not consumed.
		return false;
	}


}
