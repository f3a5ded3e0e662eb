/*
 * A bottom-anchored, full-width comment input dialog that hands its text to a GetEditTextListener
 * as a type code plus the string. After onCreate binds the views, setData fills the editor and
 * supplies the Handler. Every edit runs getInfo, which toggles the send button, refreshes the
 * "n/300" counter and sets isExceed. Send, cancel and the third layout resize each report the text
 * (type 2 for send, 1 otherwise) and dismiss, and dismiss resets the resize count.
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
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.xxt.custominterface.GetEditTextListener;

/**
 * 类名：CustomDialog.java
 * 功能：自定义评论输入框对话框
 */
public class CustomDialog extends AlertDialog implements android.view.View.OnClickListener,TextWatcher,ResizeFrameLayoutGD.OnResizeListener{

	//控件
	private EditText editText;
	private TextView cancle;
	private TextView send;
	private int type;
	private GetEditTextListener listener;
	private Context mContext;
	private Handler handler;
	/**
	 * A length of exactly 300 is still allowed; only 301 and above set isExceed.
	 */
	private static final int MAX_COUNT=300;
	private TextView attention_comment_text_count;
	public boolean isExceed;
	/**
	 * Number of OnResize callbacks since the last dismiss.
	 */
	private int count = 0;
	private ResizeFrameLayoutGD resize;
	private RelativeLayout root;
	public CustomDialog(Context context) {
		super(context);
		mContext = context;
	}

	/**
	 * Must run after onCreate, because editText is only assigned there, and a null content throws.
	 * Non-empty content puts the cursor at its end, so "abc" places it at 3. The handler must be
	 * set here before send is tapped, because onClick posts to it.
	 */
	public void setData(String content,Handler handler){
		if(content.length()>=1){
			editText.setText(content);
			editText.setSelection(content.length());
		}else {
			editText.setText(content);
		}
		this.handler = handler;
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
		cancle.setOnClickListener(this);
		send.setOnClickListener(this);
		editText.setOnClickListener(this);
		this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		editText.addTextChangedListener(this);
		// Size changes of this layout arrive in OnResize, which counts them to decide when to
		// close.
		resize=(ResizeFrameLayoutGD) findViewById(R.id.resize);
		resize.setOnResizeListener(this);
		root=(RelativeLayout) findViewById(R.id.root);
		root.setOnClickListener(this);

	}

	public void setListener(GetEditTextListener listener){
		this.listener = listener;
	}

	/**
	 * With a listener set, send is refused with a toast while isExceed holds, and the dialog stays
	 * open. Otherwise message 4660 goes to the handler before the listener receives type 2 and the
	 * text. Without a listener, send only dismisses.
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.comment_send) {
			if(null!=listener){
				type=2;
				if (isExceed) {
					ToastUtil.showToast(mContext, R.string.exceed_comment_count);
					return;
				}
				handler.sendEmptyMessage(4660);
				    listener.getText(type, editText.getText().toString());
			}
		    this.dismiss();
		} else if (id == R.id.comment_cancle) {
			LogUtil.showLog("[app]","取消");
			type=2;
			if(null!=listener){
				// Cancel still reports the current text, tagged as type 1.
				type=1;
			    listener.getText(type, editText.getText().toString());
			}
			this.dismiss();
		} else if (id == R.id.root) {
			LogUtil.showLog("[app]","点击了对话框的可见区域");
		}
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
	 * Example: 305 characters give "305/300". indexOf("/") is 3, so span 0..3 paints "305" red and
	 * isExceed becomes true. At 300 characters the plain label is shown and isExceed is false.
	 * Empty text only disables and greys the send button.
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
		// Resetting here lets a reshown dialog count resizes from zero again.
		count = 0;

	}
	/**
	 * Each size change bumps count. Once it reaches 3 with a listener set, the text is reported as
	 * type 1 and the dialog dismisses, which zeroes count. Without a listener, count keeps rising
	 * and nothing closes.
	 */
	@Override
	public void OnResize(int w, int h, int oldw, int oldh) {
		count++;
		LogUtil.showLog("[app]", "次数为:" + count);
		LogUtil.showLog("[app]", "大小变了");
		if (listener != null && count >= 3) {
			type = 1;
			listener.getText(type, this.editText.getText().toString());
			LogUtil.showLog("[app]", "大小改变了，消失啦");
			this.dismiss();
		}

	}

}
