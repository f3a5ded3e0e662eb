/*
 * A bottom-anchored comment or reply input dialog, configured through its constructor with a
 * Handler, an item position, a type and a reply target. onCreate binds the views. For type 2 it
 * sets a hint and hides the target label, and for type 3 it shows "回复<target>:". Each edit runs
 * getInfo to update the counter, the send button and isExceed. Send checks emptiness and length,
 * then dismisses, posts to the handler and passes type, position and text to the nested listener.
 */
package cn.teltaren.xxt.view;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import attention.cn.qtone.xxt.R;

import cn.teltaren.ssp.util.log.LogUtil;
import cn.teltaren.ssp.util.string.StringUtil;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;

/**
 * 类名：CustomReplyDialog.java
 * 功能：自定义回复的输入框对话框
 */
public class CustomReplyDialog extends AlertDialog implements android.view.View.OnClickListener,TextWatcher{

	//控件
	private EditText editText;
	private TextView cancle;
	private TextView send;
	private GetEditTextListener listener;
	private Handler handler;
	/**
	 * Passed back unchanged to the listener alongside the text.
	 */
	private int position;
	private static final int MAX_COUNT=300;
	private TextView attention_comment_text_count;
	public boolean isExceed;
	private TextView comment_reply_target;
	private RelativeLayout root;
	private String target;
	/**
	 * Set by the constructor. Values 2 and 3 change the layout in onCreate, and any value is
	 * passed to the listener.
	 */
	private int type;
	private Context mContext;

	private int count = 0;
	/**
	 * handler must be non-null, because onClick posts to it on every successful send.
	 */
	public CustomReplyDialog(Context context,Handler handler,int position,int type,String target) {
		super(context);
		this.handler = handler;
		this.position = position;
		this.type = type;
		this.target = target;
		this.mContext = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Window w = getWindow(); // 得到对话框窗口
		WindowManager.LayoutParams lp = w.getAttributes();
		w.setContentView(R.layout.attention_comment_layout);
		lp.gravity = Gravity.BOTTOM;
		lp.width = LayoutParams.FILL_PARENT; // 宽度
		w.setAttributes(lp);
		cancle = (TextView) findViewById(R.id.comment_cancle);
		send = (TextView) findViewById(R.id.comment_send);
		editText = (EditText) findViewById(R.id.comment_edit);
		attention_comment_text_count=(TextView) findViewById(R.id.attention_comment_text_count);
		comment_reply_target=(TextView) findViewById(R.id.comment_reply_target);
		cancle.setOnClickListener(this);
		send.setOnClickListener(this);
		editText.setOnClickListener(this);
		this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		editText.addTextChangedListener(this);
		root=(RelativeLayout) findViewById(R.id.root);
		root.setOnClickListener(this);
		// Types other than 2 and 3 leave the hint and the target label as the layout defines them.
		if (type==2) {
			editText.setHint("说两句吧");
			comment_reply_target.setVisibility(View.GONE);
		}else if (type==3) {
			comment_reply_target.setVisibility(View.VISIBLE);
			comment_reply_target.setText("回复"+target+":");
		}
	}

	public void setListener(GetEditTextListener listener){
		this.listener = listener;
	}

	/**
	 * Send order: empty text gets a toast, and over-limit text gets a toast while the dialog stays
	 * open. Otherwise the dialog closes first, then message 4660 goes to the handler, then the
	 * listener gets the text. Cancel only dismisses and reports nothing.
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.comment_send) {
			LogUtil.showLog("[app]", "发送评论");
			if (!StringUtil.isEmpty(editText.getText().toString())) {
				if (isExceed) {
					ToastUtil.showToast(mContext, R.string.exceed_comment_count);
					return;
				}
				this.dismiss();
				this.handler.sendEmptyMessage(4660);
				if (null != listener) {
					listener.getText(this.type, this.position, editText.getText().toString());
				}
			} else {
				ToastUtil.showToast(this.getContext(), "评论内容不能为空");
			}
		} else if (id == R.id.comment_cancle) {
			LogUtil.showLog("[app]", "取消");
			this.dismiss();
		} else if (id == R.id.root) {
			LogUtil.showLog("[app]", "点击了对话框的可见区域");
		}
	}

	/**
	 * Receives the dialog's type, the constructor position and the entered text after a successful
	 * send.
	 */
	public interface GetEditTextListener{
		void getText(int type, int position, String text);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		getInfo(s.toString());
	}

	/**
	 * 301 characters show "301/300" with "301" red (span 0 up to indexOf("/") = 3) and set
	 * isExceed. 300 or fewer show a plain count. Empty text disables and greys send.
	 */
	private void getInfo(String s) {
		int length = s.length();
		if(s.length()>=1){
			send.setEnabled(true);
			send.setTextColor(send.getContext().getResources().getColor(R.color.black));

			String text = length + "/"+MAX_COUNT;
			if (length > MAX_COUNT) {
				int howmany = text.indexOf("/");
				SpannableStringBuilder style = new SpannableStringBuilder(text);
				style.setSpan(new ForegroundColorSpan(Color.RED), 0, howmany,Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
				attention_comment_text_count.setText(style);
				isExceed = true;
			} else {
				isExceed = false;
				attention_comment_text_count.setText(s.length() + "/"+MAX_COUNT);
			}
		}else {
			send.setEnabled(false);
			send.setTextColor(send.getContext().getResources().getColor(R.color.gray));
		}

	}
	@Override
	public void dismiss() {
		super.dismiss();
		count = 0;

	}
}
