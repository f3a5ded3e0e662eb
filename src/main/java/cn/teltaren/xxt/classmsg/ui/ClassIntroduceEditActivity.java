/*
 * Edits a class's introduction, capped at 35 characters, with a live "n/35" counter. The text
 * watcher trims any excess input and refreshes the counter. Save sends the trimmed text with the
 * class id. On a successful reply the activity returns that text under "introduce" with RESULT_OK
 * and closes.
 */
package cn.teltaren.xxt.classmsg.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.ssp.xxtUitl.ui.UIUtil;
import cn.teltaren.xxt.http.contacts.ContactsRequestApi;
import cn.teltaren.xxt.ui.XXTBaseActivity;

import msg.cn.qtone.xxt.R;

import org.json.JSONObject;

/**
 * 编辑班级介绍
 */
public class ClassIntroduceEditActivity extends XXTBaseActivity implements View.OnClickListener, TextWatcher,IApiCallBack
{
	private ImageView btnBack;
	private TextView btnSave;
	private EditText editText;
	private TextView sendContentSize;

	/**
	 * The counter labels hard-code "/35", so they must change along with this value.
	 */
	private static final int MAX_COUNT = 35;
	/**
	 * Cursor range captured at the start of afterTextChanged and moved back as characters are
	 * deleted.
	 */
	private int editStart;
	private int editEnd;

	private long classId;
	private String introduce;

	@Override
	public void onClick(View v)
	{
		if (v.getId() == R.id.btn_back)
		{
			this.finish();
		}
		else if (v.getId() == R.id.txt_save)
		{
			DialogUtil.showProgressDialog(this, "正在保存...");
			// Leading and trailing spaces are trimmed before sending; the result extra trims the
			// same way, so the caller gets the text that was saved.
			String introduce=editText.getText().toString().trim();
			ContactsRequestApi.getInstance().modifyClassIntroduce(this, classId,introduce,this);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.classinfo_modify_introduce_activity);
		classId=getIntent().getLongExtra("classId", 0L);
		introduce=getIntent().getStringExtra("introduce");
		initView();
		// The listener is attached before initData, so the setText there runs afterTextChanged:
		// over-long preset text is cut to 35 and the counter starts correct.
		initListener();
		initData();
	}

	private void initData()
	{
		if(introduce!=null&&introduce.length()>0){
			editText.setText(introduce);
		}
		// Puts the cursor at the end of the text; on empty text this is position 0.
		editText.setSelection(editText.length());
	}

	private void initListener()
	{
		btnBack.setOnClickListener(this);
		btnSave.setOnClickListener(this);
		editText.addTextChangedListener(this);
	}

	private void initView()
	{
		btnBack = (ImageView) findViewById(R.id.btn_back);
		btnSave = (TextView) findViewById(R.id.txt_save);
		editText = (EditText) findViewById(R.id.et_content);
		sendContentSize = (TextView) findViewById(R.id.class_introduce_word_count);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after)
	{

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count)
	{

	}

	/**
	 * Both branches add 1, so each char counts once and the result equals the length; for example,
	 * "abc" gives 3.
	 */
	private long calculateLength(CharSequence c)
	{
		double len = 0;
		for (int i = 0; i < c.length(); i++)
		{
			int tmp = (int) c.charAt(i);
			if (tmp > 0)
			{
				len++;
			}
			else
			{
				len++;
			}

		}
		return Math.round(len);
	}

	private long getInputCount()
	{
		long res = -1;
		res = calculateLength(editText.getText().toString());
		return res;
	}

	@Override
	public void afterTextChanged(Editable s)
	{
		editStart = editText.getSelectionStart();
		editEnd = editText.getSelectionEnd();
		// Detached so that the deletes below do not call this method again; it is reattached after
		// the loop.
		editText.removeTextChangedListener(this);
		// 超出字数上限时删除光标前的字符
		while (calculateLength(s.toString()) > MAX_COUNT)
		{
			// Deletes one char before the cursor per pass, e.g. pasting 3 chars at the end of 34
			// removes the last 2 and leaves 35. If the cursor is at 0, the last char is removed
			// instead.
			if (editStart <= 0)
			{
				s.delete(s.length() - 1, s.length());
				continue;
			}
			s.delete(editStart - 1, editEnd);
			editStart--;
			editEnd--;
		}
		// Restores the cursor to where the trimming ended, which is the original edit position
		// when nothing was removed.
		editText.setSelection(editStart);
		editText.addTextChangedListener(this);
		setLeftCount();
	}

	private void setLeftCount()
	{
		// Empty text shows "0/35" without counting.
		if ("".equals(editText.getText().toString()))
		{
			sendContentSize.setText("0/35");
		}
		else
		{
			long inputCount = getInputCount();
			sendContentSize.setText(String.valueOf(inputCount) + "/35");
		}
	}

	@Override
	public void onGetResult(String caseKey, String resultStr, JSONObject obj, int state)
	{
		try
		{
            // A state of 1 or a null body shows the network toast. Replies with another resultStr
            // are ignored apart from closing the dialog.
            if (state != 1 && obj != null) {
                if ("100214".equals(resultStr)) {
                    int saveState = obj.getInt("state");
                    String msg = "";
                    // The server's "msg" is preferred; without it, the toast text is chosen from
                    // saveState.
                    if (obj.has("msg") && obj.getString("msg") != null) {
                        msg = obj.getString("msg");
                    } else {
                        if (saveState == 1) {
                            msg = "保存成功";
                        } else {
                            msg = "保存失败";
                        }
                    }
                    UIUtil.showToast(mContext, msg);
                    // Only a state of 1 returns the text. On failure the screen stays open with
                    // the user's input, so the save can be retried.
                    if (saveState == 1) {
                        Intent intent = new Intent();
                        intent.putExtra("introduce", editText.getText().toString().trim());
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                }
            } else {
                ToastUtil.showToast(mContext, "网络连接出错，请重试...");
            }
		}
		catch (Exception e)
		{
			ToastUtil.showToast(mContext, "网络连接出错，请重试...");
			e.printStackTrace();
		}
		finally
		{
			DialogUtil.closeProgressDialog();
		}
		
	}

}
