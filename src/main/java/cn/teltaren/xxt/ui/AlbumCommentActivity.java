/*
 * Lets the user write a comment on a class-circle item and post it. The item id comes from the
 * launching intent's extras. After each edit the text box is cut back to MAX_COUNT characters. The
 * send button posts the trimmed text through ClassCircleRequestApi, with this activity as the
 * callback. A progress dialog is opened before the request and closed in onGetResult, which closes
 * the screen on the expected result code, and cancelling asks for confirmation only when something
 * has been typed.
 */
package cn.teltaren.xxt.ui;

import android.app.AlertDialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.string.StringUtil;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.xxt.http.classcircle.ClassCircleRequestApi;

import telsanor.cn.teltaren.xxt.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 相册评论信息页面
 */
public class AlbumCommentActivity extends XXTBaseActivity implements
		OnClickListener, TextWatcher, IApiCallBack {

	private TextView tvCancle, sendReply,tvCount;
	private EditText contentEt;
	private Bundle bundle;

	private int circleId;

	/**
	 * Upper limit on calculateLength of the whole text; afterTextChanged enforces it and
	 * setLeftCount shows what is left of it.
	 */
	private static final int MAX_COUNT = 250;
	/**
	 * Selection bounds saved at the start of afterTextChanged; the trim loop moves both back by
	 * one for each character it deletes.
	 */
	private int editStart, editEnd;

	/**
	 * Both branches add 1 per char, so the result equals c.length(); e.g. "ab中" gives 3, and an
	 * empty sequence gives 0.
	 */
	private long calculateLength(CharSequence c) {
		double len = 0;
		for (int i = 0; i < c.length(); i++) {
			int tmp = (int) c.charAt(i);
			if (tmp > 0) {
				len++;
			} else {
				len++;
			}
		}
		return Math.round(len);
	}

	private long getInputCount() {
		return calculateLength(contentEt.getText().toString());
	}

	/**
	 * The progress dialog opened here is closed at the start of onGetResult; the 0 and the trimmed
	 * text are handed to addComment as they are.
	 */
	public void sendComment() {

		DialogUtil.showProgressDialog(mContext, "发布评论中,请稍后...");
		ClassCircleRequestApi.getInstance()
				.addComment(this, circleId, 0,contentEt.getText().toString().trim(), this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_album_comment_layout);
		// The activity must be started with extras, because initView reads the id from this bundle
		// without a null check.
		bundle = this.getIntent().getExtras();
		initView();
		initOnClickListener();
	}

	private void initView() {

		// A missing "id" key falls back to 0.
		circleId = bundle.getInt("id", 0);

		tvCancle = (TextView) findViewById(R.id.tvCancle);
		sendReply = (TextView) findViewById(R.id.tv_send_reply);
		contentEt = (EditText) findViewById(R.id.et_content1);
		tvCount = (TextView) findViewById(R.id.count1);
		// The counter stays hidden even though setLeftCount keeps updating its text.
		tvCount.setVisibility(View.GONE);
	}

	private void setLeftCount() {
		// Example: 240 characters typed gives "10/250".
		tvCount.setText(String.valueOf((MAX_COUNT - getInputCount())) + "/" + MAX_COUNT);

	}

	private void initOnClickListener() {

		sendReply.setOnClickListener(this);
		tvCancle.setOnClickListener(this);
		contentEt.addTextChangedListener(this);

	}

	@Override
	public void afterTextChanged(Editable s) {
		// Captured before any deletion, so trimming removes the characters just before the cursor,
		// which are the ones just entered.
		editStart = contentEt.getSelectionStart();
		editEnd = contentEt.getSelectionEnd();
		// 先去掉监听器，否则会出现栈溢出
		contentEt.removeTextChangedListener(this);

		// 注意这里只能每次都对整个EditText的内容求长度，不能对删除的单个字符求长度
		// 因为是中英文混合，单个字符而言，calculateLength函数都会返回1
		while (calculateLength(s.toString()) > MAX_COUNT) { // 当输入字符个数超过限制的大小时，进行截断操作
			// Example: a paste that reaches 252 characters with the cursor at 252 deletes
			// [251,252) and then [250,251), leaving 250 characters with the cursor at 250.
			s.delete(editStart - 1, editEnd);
			editStart--;
			editEnd--;
		}
		contentEt.setSelection(editStart);

		// 恢复监听器
		contentEt.addTextChangedListener(this);

		setLeftCount();
		// Re-enabled after every change, even one that empties the box; onClick then rejects empty
		// text.
		sendReply.setEnabled(true);
	}

	@Override
	public void onClick(View v) {

		if (v.getId() == R.id.tv_send_reply) {
			// Whitespace-only input counts as empty because of trim().
			if (StringUtil.isEmpty(contentEt.getText().toString().trim())) {
				ToastUtil.showToast(this, "评论内容不能为空！");
				return;
			}
			sendComment();
		} else if (v.getId() == R.id.tvCancle) {
			if (!TextUtils.isEmpty(contentEt.getText().toString().trim())) {
				warmPrompt();
			} else {
				finish();
			}
		}
	}

	private void warmPrompt() {
		// The custom layout is set on the dialog's window after show(), so it replaces the default
		// AlertDialog content.
		final AlertDialog dialog = new AlertDialog.Builder(AlbumCommentActivity.this, R.style.AlertDialog).create();
		dialog.show();
		Window window = dialog.getWindow();
		window.setContentView(R.layout.public_exit_dialog);
		TextView tvTitle = (TextView) window.findViewById(R.id.public_exit_tile);
		TextView tvContent = (TextView) window.findViewById(R.id.public_exit_content);
		TextView tvCancel = (TextView) window.findViewById(R.id.public_exit_cancle);
		TextView tvSubmit = (TextView) window.findViewById(R.id.public_exit_submit);
		tvTitle.setText("温馨提示");
		tvTitle.setVisibility(View.VISIBLE);
		tvContent.setText("您是否要放弃本次编辑？");
		tvContent.setMovementMethod(ScrollingMovementMethod.getInstance());
		tvCancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
			}
		});
		tvSubmit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
				finish();
			}
		});
	}

	@Override
	public void onGetResult(String url, String result, JSONObject object,
			int errorCode) throws JSONException {
		DialogUtil.closeProgressDialog();
		if (errorCode == 0 && object != null) {
			// Only the result string 120109 shows the server message and closes the screen; any
			// other successful result only closes the progress dialog.
			if ("120109".equals(result)) {
				ToastUtil.showToast(mContext, object.getString("msg"));
				finish();
			}
		} else {
			// Reached on a non-zero error code or a null response object.
			ToastUtil.showToast(mContext, "网络连接出错，请稍后重试...");
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}


}
