/*
 * Lets the user type a reply to a homework comment, capped at 250 characters, and posts it to the
 * server. The homework and comment ids come from the launching intent's extras and are read only
 * at send time. A counter shows the used length after every edit, and a successful post closes the
 * screen.
 */
package cn.teltaren.xxt.common.ui.reply;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.string.StringUtil;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.xxt.http.homework.HomeWorkRequestApi;
import cn.teltaren.xxt.ui.XXTBaseActivity;

import hw.cn.teltaren.xxt.R;

import org.json.JSONObject;

/**
 * 家庭作业回复页面
 */
public class HomeworkReplyActivity extends XXTBaseActivity implements View.OnClickListener,TextWatcher
{
    /**
     * The upper bound enforced in afterTextChanged, also shown as the denominator of the counter.
     */
    private static final int MAX_COUNT = 250;
    private Bundle bundle;
    private TextView sendReply;
    private EditText contentEt;
    private TextView tvCount;

    private int editStart;
    private int editEnd;
    /**
     * Time of the last accepted send. It starts at 0, so the first tap always passes.
     */
    private long lastClick;
    
    /**
     * 初始化监听事件
     */
    private void initOnClickListener()
    {
        sendReply.setOnClickListener(this);
        contentEt.addTextChangedListener(this);
    }
    
    /**
     * 初始化控件
     */
    private void initView()
    {
    	findViewById(R.id.ll_bag).setBackgroundColor(getResources().getColor(R.color.layout_background));
        sendReply = (TextView) findViewById(R.id.tv_send_reply);
        contentEt = (EditText) findViewById(R.id.et_content);
        tvCount = (TextView) findViewById(R.id.count);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
        // 发送回复
            case R.id.tv_send_reply:
                if(StringUtil.isEmpty(contentEt.getText().toString().trim())){
                	ToastUtil.showToast(mContext, "回复内容不能为空!");
    				return;
                }
                // Taps within 1000 ms of the last accepted one are ignored; for example, a second
                // tap 400 ms later does nothing.
                if(System.currentTimeMillis() - lastClick <= 1000)return;
    			lastClick = System.currentTimeMillis();
    			DialogUtil.showProgressDialog(this, "回复评论中，请稍候...");
                HomeWorkRequestApi.getInstance().HomeworkPostComment(this, bundle.getLong("homeworkId"), bundle.getLong("commentId"), contentEt.getText().toString().trim(), null, new IApiCallBack() {
					
					@Override
					public void onGetResult(String requesturl, String errorno, JSONObject object, int account) {
						// Only account 0 counts as success, which clears the field and finishes.
						// The progress dialog is closed in both branches.
						if(account == 0){
							contentEt.setText("");
							ToastUtil.showToast(mContext, "回复成功！");
							finish();
						}else{
							ToastUtil.showToast(HomeworkReplyActivity.this.mContext, "网络异常，请检查网络稍后再试...");
						}
						DialogUtil.closeProgressDialog();
					}
				});
                break;
        }
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.homework_reply_new_activity);
        bundle = this.getIntent().getExtras();
        initView();
        initOnClickListener();
    }

	@Override
	public void afterTextChanged(Editable s) {
		editStart = contentEt.getSelectionStart();
		editEnd = contentEt.getSelectionEnd();
		// The listener is detached while deleting so that the edits made here do not re-enter this
		// method.
		contentEt.removeTextChangedListener(this);
		// Each pass deletes the character before the cursor. With 251 characters and the cursor at
		// 251, delete(250, 251) runs once, leaving 250 characters and the cursor at 250.
		while (calculateLength(s.toString()) > MAX_COUNT) { // 当输入字符个数超过限制的大小时，进行截断操作
			s.delete(editStart - 1, editEnd);
			editStart--;
			editEnd--;
		}
		contentEt.setSelection(editStart);
		contentEt.addTextChangedListener(this);
		setLeftCount();
		
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		//实现接口必须实现的方法,但不一定有实际意义
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		//实现接口必须实现的方法,但不一定有实际意义
	}
	
	private long getInputCount() {  
        return calculateLength(contentEt.getText().toString());  
	}
  
	/**
	 * 计算输入长度, 每个字符算一个字
	 */
	private long calculateLength(CharSequence c) {
		// Both branches add one, so the result equals the character count; for example, "ab" gives
		// 2.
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
    
	private void setLeftCount() {  
        // Shows used over limit, for example 12/250. It only runs after an edit, so the label
        // stays untouched until the first change.
        tvCount.setText(String.valueOf( (getInputCount())) + "/" + MAX_COUNT );  
    } 
}
