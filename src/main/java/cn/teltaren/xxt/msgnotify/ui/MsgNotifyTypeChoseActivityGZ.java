/*
 * Lets the user pick a normal or an important notice level and hands the choice back to the
 * caller. onCreate turns the caller's 1-based level extra into a 0-based index, and that index
 * decides which of the two radio images is selected. Tapping either row updates the selection,
 * writes the level into the launching intent and finishes with an OK result. The back button
 * finishes without setting a result.
 */
package cn.teltaren.xxt.msgnotify.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import cn.teltaren.xxt.ui.XXTBaseActivity;

import messagenotify.cn.qtone.xxt.R;

/**
 * 发短信提醒 选择类型的页面
 * */
@SuppressLint("ShowToast")
public class MsgNotifyTypeChoseActivityGZ extends XXTBaseActivity implements View.OnClickListener{
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.msg_notify_type_chose_layout_gz);		
		// A level of 1 maps to index 0 and a level of 2 maps to index 1. A missing extra gives -1,
		// so the index is -2, and the check below turns that into the normal index.
		msgNotifyImportantIndex = getMsgNotifyImportantIndex(getIntent().getIntExtra("msg_notify_important_level", -1));
		if(msgNotifyImportantIndex < 0){
			msgNotifyImportantIndex = MSG_NOTIFY_IMPORTANT_INDEX_NORMAL;
		}
		// This must come after the index is computed, because initView ends by selecting the radio
		// image for that index.
		initView();
	}
	private ImageView backBt;
	/**
	 * Slot 0 holds the normal row and slot 1 the important row, matching the two index constants.
	 */
	private View[] typeViewArray = new View[2];
	private ImageView[] typeBtArray = new ImageView[2];
	
	private void initView() {
		backBt = (ImageView) findViewById(R.id.msg_notify_type_back_bt);
		backBt.setOnClickListener(this);
		typeViewArray[0] = findViewById(R.id.type_normal_view);
		typeViewArray[0].setOnClickListener(this);
		typeViewArray[1] = findViewById(R.id.type_important_view);
		typeViewArray[1].setOnClickListener(this);
		typeBtArray[0] = (ImageView) findViewById(R.id.type_normal_radio_bt);
		typeBtArray[1] = (ImageView) findViewById(R.id.type_important_radio_bt);
		updateTypeRadioButton();
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();		
	}

	public void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * 消息提醒类型切换按钮选中的索引号
	 * */
	private int msgNotifyImportantIndex = -1;
	
	public static final int MSG_NOTIFY_IMPORTANT_INDEX_NORMAL = 0;
	public static final int MSG_NOTIFY_IMPORTANT_INDEX_IMPORTANT = 1;
	/**
	 * This bounds the selection loop, and both arrays are sized to match it.
	 */
	public static final int MSG_NOTIFY_IMPORTANT_LEVEL_COUNT = 2;
	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.msg_notify_type_back_bt){
			finish();
		}else if(v.getId() == R.id.type_normal_view){
			// The row is only redrawn when it is not already selected, but the result is returned
			// either way.
			if(!typeBtArray[0].isSelected()){
				msgNotifyImportantIndex = 0;
				updateTypeRadioButton();				
			}
			finishAndjump();
		}else if(v.getId() == R.id.type_important_view){
			if(!typeBtArray[1].isSelected()){
				msgNotifyImportantIndex = 1;
				updateTypeRadioButton();				
			}
			finishAndjump();
		}
	}

	private void finishAndjump() {
		Intent it = getIntent();
		// The index is converted back to a level, e.g. index 1 becomes level 2. The launching
		// intent is reused, so its other extras go back with it.
		it.putExtra("msg_notify_important_level", getMsgNotifyImportantLevel(msgNotifyImportantIndex));
		// -1 is the value of Activity.RESULT_OK.
		setResult(-1, it);
		finish();
	}
	
	private void updateTypeRadioButton(){
		// An index outside 0..1, e.g. level 5 giving index 4, leaves both images unselected.
		for(int i=0; i<MSG_NOTIFY_IMPORTANT_LEVEL_COUNT;i++){
			if(i == msgNotifyImportantIndex){
				typeBtArray[i].setSelected(true);
			}else{
				typeBtArray[i].setSelected(false);
			}
		}
		
	}
	
	private int getMsgNotifyImportantLevel(int index){
		return index + 1;
	}
	
	private int getMsgNotifyImportantIndex(int level){
		return level - 1;
	}
}
