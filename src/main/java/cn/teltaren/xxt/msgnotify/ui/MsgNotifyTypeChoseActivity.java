/*
 * Lets the user choose a notice's importance, normal or important, and hands the choice back to
 * the caller. The incoming "msg_notify_important_level" extra is a level that starts at 1; it is
 * turned into an array index by subtracting one, and any result below zero falls back to normal.
 * Tapping a row marks its radio image as selected through updateTypeRadioButton. The check button
 * converts the index back to a level, stores it in the launching intent and finishes with
 * RESULT_OK.
 */
package cn.teltaren.xxt.msgnotify.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import cn.teltaren.xxt.ui.XXTBaseActivity;

import messagenotify.cn.qtone.xxt.R;

/**
 * 
  * @ClassName: MsgNotifyTypeChoseActivity
  * @Description: 通知类型选择
  *
 */
@SuppressLint("ShowToast")
public class MsgNotifyTypeChoseActivity extends XXTBaseActivity implements View.OnClickListener {

	/**
	 * Two levels; both index constants are derived from this count, giving normal 0 and important
	 * 1.
	 */
	public static final int MSG_NOTIFY_IMPORTANT_LEVEL_COUNT = 2;
	public static final int MSG_NOTIFY_IMPORTANT_INDEX_NORMAL = MSG_NOTIFY_IMPORTANT_LEVEL_COUNT - 2;
	public static final int MSG_NOTIFY_IMPORTANT_INDEX_IMPORTANT = MSG_NOTIFY_IMPORTANT_LEVEL_COUNT - 1;
	
	private ImageView backBt;
	private Button typeCheckBt;
	// 保存通知紧急程度命.正常、重要。     
	private View[] typeViewArray = new View[MSG_NOTIFY_IMPORTANT_LEVEL_COUNT];

	/**
	 * Indexed like typeViewArray; the selected state of these images is what shows the current
	 * choice.
	 */
	private ImageView[] typeBtArray = new ImageView[MSG_NOTIFY_IMPORTANT_LEVEL_COUNT];

	/**
	 * Index into the arrays above; -1 until onCreate sets it.
	 */
	private int msgNotifyImportantIndex = -1;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.msg_notify_type_chose_layout);
		
		Intent preIntent = getIntent();
		// A level of 2 gives index 1 (important); a missing extra gives -1, hence index -2, which
		// is replaced by normal below.
		msgNotifyImportantIndex = getMsgNotifyImportantIndex(preIntent.getIntExtra("msg_notify_important_level", -1));
		if (msgNotifyImportantIndex < 0) {
			msgNotifyImportantIndex = MSG_NOTIFY_IMPORTANT_INDEX_NORMAL;
		}
		
		initView();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}


	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * 
	 * @Title: initView
	 * @Description: 初始化UI
	 */
	private void initView() {
		backBt = (ImageView)findViewById(R.id.msg_notify_type_back_bt);
		backBt.setOnClickListener(this);
		
		typeViewArray[MSG_NOTIFY_IMPORTANT_INDEX_NORMAL] = findViewById(R.id.type_normal_view);
		typeViewArray[MSG_NOTIFY_IMPORTANT_INDEX_NORMAL].setOnClickListener(this);

		typeViewArray[MSG_NOTIFY_IMPORTANT_INDEX_IMPORTANT] = findViewById(R.id.type_important_view);
		typeViewArray[MSG_NOTIFY_IMPORTANT_INDEX_IMPORTANT].setOnClickListener(this);
		
		typeBtArray[MSG_NOTIFY_IMPORTANT_INDEX_NORMAL] = (ImageView)findViewById(R.id.type_normal_radio_bt);		
		typeBtArray[MSG_NOTIFY_IMPORTANT_INDEX_IMPORTANT] = (ImageView)findViewById(R.id.type_important_radio_bt);

		typeCheckBt = (Button)findViewById(R.id.msg_notify_type_check_bt);
		typeCheckBt.setOnClickListener(this);
		updateTypeRadioButton();
	}

	/**
	 * 
	  * @Title: updateTypeRadioButton
	  * @Description: 根据选择的按钮，更新按钮状态
	 */
	private void updateTypeRadioButton() {
		// Walks every index and marks only the one matching msgNotifyImportantIndex, so exactly
		// one image stays selected when the index is in range.
		for (int i = MSG_NOTIFY_IMPORTANT_INDEX_NORMAL; i < MSG_NOTIFY_IMPORTANT_LEVEL_COUNT; ++ i) {
			if (i == msgNotifyImportantIndex) {
				typeBtArray[i].setSelected(true);
			}
			else {
				typeBtArray[i].setSelected(false);
			}
		}
	}


	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.msg_notify_type_back_bt) {
			finish();
		}
		else if (view.getId() == R.id.msg_notify_type_check_bt) {
			if (msgNotifyImportantIndex < 0) {
				Toast.makeText(this, "请先选择一种类型" ,Toast.LENGTH_SHORT).show();
				return;
			}
			// The launching intent is reused as the result, so the caller gets its own extras back
			// with the level replaced; index 1 returns level 2.
			Intent intent = getIntent();
			intent.putExtra("msg_notify_important_level", getMsgNotifyImportantLevel(msgNotifyImportantIndex));
			this.setResult(RESULT_OK,intent);
			// 此处返回的数据，通过getIntent()获得
			finish();
		}
		else if (view.getId() == R.id.type_normal_view) {
			// A row that is already selected is not updated again.
			if (!typeBtArray[MSG_NOTIFY_IMPORTANT_INDEX_NORMAL].isSelected()) {
				msgNotifyImportantIndex = MSG_NOTIFY_IMPORTANT_INDEX_NORMAL;
				updateTypeRadioButton();
			}
		}
		else if (view.getId() == R.id.type_important_view) {
			if (!typeBtArray[MSG_NOTIFY_IMPORTANT_INDEX_IMPORTANT].isSelected()) {
				msgNotifyImportantIndex = MSG_NOTIFY_IMPORTANT_INDEX_IMPORTANT;
				updateTypeRadioButton();
			}
		}
	}


	/**
	 * 
	  * @Title: getMsgNotifyImportantIndex
	  * @Description: 根据通知紧急程度，计算本地保存的，对应的索引
	  * @param msgNotifyImportantLevel
	  * @return int
	 */
	private int getMsgNotifyImportantIndex(int msgNotifyImportantLevel) {
		// Level 1 maps to index 0 and level 2 to index 1; no range check is made here.
		return msgNotifyImportantLevel - 1;
	}
	
	
	/**
	 * 
	  * @Title: getMsgNotifyImportantLevel
	  * @Description: 根据本地保存的，通知紧急程度的索引，计算通知紧急程度
	  * @param msgNotifyImportantIndex
	  * @return int
	 */
	private int getMsgNotifyImportantLevel(int msgNotifyImportantIndex) {
		// Inverse of getMsgNotifyImportantIndex: index 0 gives level 1.
		return  msgNotifyImportantIndex + 1;
	}

}
