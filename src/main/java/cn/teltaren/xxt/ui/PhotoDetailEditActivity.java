/*
 * Lets the user edit a photo's description: getBundle reads the photo id and current text from the
 * launching intent, then initview shows that text in an edit box with emoji codes rendered as
 * images. Submitting sends the trimmed text through ClassAlbumRequestApi.editAlbum, and
 * onGetResult, on success, hands the text back to the caller with RESULT_OK. onCreate must call
 * getBundle before initview, because initview reads desc. Both the back key and the cancel view
 * ask for confirmation when the box holds non-blank text.
 */
package cn.teltaren.xxt.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import classalbum.cn.teltaren.xxt.R;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.ssp.xxtUitl.ui.UIUtil;
import cn.teltaren.xxt.http.classalbum.ClassAlbumRequestApi;
import cn.teltaren.xxt.view.emoji;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class PhotoDetailEditActivity extends XXTBaseActivity implements View.OnClickListener ,IApiCallBack{

	private ImageView cancle;
	private TextView  submit;
	private EditText  edit_content;
	private String    desc="";
	private long      photoId=0;
	private Bundle     bundle;
	
	private void getBundle(){	
		bundle=getIntent().getExtras();
		if(bundle.containsKey("photoId")){
			photoId=bundle.getLong("photoId");			
		}
		if(bundle.containsKey("photoDesc")){
			desc=bundle.getString("photoDesc");
		}
	}
	
	private void initview(){
		cancle=(ImageView)findViewById(R.id.photo_edit_canale);
		submit=(TextView)findViewById(R.id.photo_edit_submit);
		edit_content=(EditText)findViewById(R.id.photo_edit_content);
		
		/**
		 * @modify 编辑表情处理
		 * */
		if (desc != null && desc.contains("<f") && desc.contains(">")) {
			edit_content.setText("");
			String emojString = desc;
			List<Object> al = new ArrayList<Object>();
			List<String> allfilter = new ArrayList<String>();
			// This only counts the codes. The loop below runs once per match and takes each code
			// as the next six characters rather than from the match.
			Pattern pattern = Pattern.compile("<f[\\w]*>");
			Matcher matcher = pattern.matcher(desc);
			while (matcher.find()) {
				allfilter.add(matcher.group());
			}

			/**
			 * @step1 过滤
			 * */
			int endindex = 0;
			for (int k = 0; k < allfilter.size(); k++) {
				// Code first: take it, then take the text up to the next "<" if more codes follow,
				// or the whole remainder if none do.
				if (emojString.startsWith("<f")) {
					String yy = emojString.substring(0, 6);
					al.add(yy);
					emojString = emojString.substring(6, emojString.length());
					if (emojString.length() > 0) {
						if (!emojString.startsWith("<f")) {
							if (emojString.contains("<f")
									&& emojString.contains(">")) {
								endindex = emojString.indexOf("<");
								String jd = emojString.substring(0, endindex);
								al.add(jd);
								emojString = emojString.substring(endindex,
										emojString.length());
							} else {
								al.add(emojString);
							}
						}
					}
				} else {
					endindex = emojString.indexOf("<");
					String jd = emojString.substring(0, endindex);
					al.add(jd);
					emojString = emojString.substring(endindex,
							emojString.length());
					String yyk = emojString.substring(0, 6);
					al.add(yyk);
					emojString = emojString.substring(6, emojString.length());
					if (k == allfilter.size() - 1 && emojString.length() > 0) {
						al.add(emojString);
					}
				}
			}
			// alres mirrors al by index and starts as all nulls. Slots stay null for plain text,
			// so only the code slots get replaced further down.
			ArrayList<Object> alres = new ArrayList<Object>();
			for (int i = 0; i < al.size(); i++) {
				alres.add(null);
			}

			/**
			 * @step2 表情代码转换为表情图片
			 * */
			for (int i = 0; i < al.size(); i++) {
				if (al.get(i).toString().startsWith("<f")) {
					// "<f001>" becomes "f001" once the brackets are stripped, and substring(1,4)
					// gives "001", which is passed to emoji.getImg.
					String ryl = al.get(i).toString().replace("<", "");
					ryl = ryl.replace(">", "");
					ryl = ryl.substring(1, 4);
						alres.set(i, emoji
								.getImg(mContext,ryl));
				}
			}
			
			
			for (int i = 0; i < alres.size(); i++) {
				if (alres.get(i) != null) {
					al.set(i, alres.get(i));
				}
			}
			for (int i = 0; i < al.size(); i++) {
				// Every entry must be a CharSequence by this point, whether it is a text piece or
				// the value getImg returned.
				edit_content.append((CharSequence) al.get(i));
			}
		} else {
			edit_content.setText(desc);
		}

		cancle.setOnClickListener(this);
		submit.setOnClickListener(this);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photo_details_edit_activity);
		getBundle();
		initview();
	}
	
	 @Override  
	 public boolean dispatchKeyEvent(KeyEvent event) {
		 // Only the release of the back key is handled. With non-blank text the event is consumed
		 // and the dialog shown. With blank text, onBackPressed runs and the event still goes on
		 // to super.
		 if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {  
			 if(!TextUtils.isEmpty(edit_content.getText().toString().trim())){
				 showDeleteDialog();
				 return true; 
			 }else{
				 onBackPressed();
			 }
		 }
	     return super.dispatchKeyEvent(event);  
	}
	
	
	private void showDeleteDialog(){
		// The dialog is shown before its content view is set, and the title and buttons are then
		// looked up inside that window.
		final AlertDialog dialog= new AlertDialog.Builder(PhotoDetailEditActivity.this).create();
		dialog.show();
		Window window=dialog.getWindow();
		window.setContentView(R.layout.photo_details_popup);
		TextView photo_details_popup_title=(TextView)window.findViewById(R.id.photo_details_popup_title);
		TextView photo_details_submit=(TextView)window.findViewById(R.id.photo_details_submit);
		TextView photo_details_close=(TextView)window.findViewById(R.id.photo_details_close);
		photo_details_popup_title.setText("确定要放弃编辑的内容么?");
		
		photo_details_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// Confirming discards the edit and closes the activity without any result being
				// set.
				PhotoDetailEditActivity.this.finish();
				PhotoDetailEditActivity.this.overridePendingTransition(R.anim.push_right_in,
						R.anim.push_right_out);
			}
		});
		photo_details_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	
	@Override
	public void onClick(View v) {
		if(v.getId()==R.id.photo_edit_canale){
			if(!TextUtils.isEmpty(edit_content.getText().toString().trim())){
				showDeleteDialog();
			}else{
				onBackPressed();
			}
		}else if(v.getId()==R.id.photo_edit_submit){
			// desc is overwritten with the trimmed text here, and onGetResult later returns this
			// same value to the caller.
			desc=edit_content.getText().toString().trim();
			if(TextUtils.isEmpty(desc)){
				ToastUtil.showToast(mContext, "描述不可为空!");
				return;
			}else{
				submitDes(photoId);
			}
		}
	}
	
	/**
	 * @method 修改相册描述信息
	 * */
	private void submitDes(Long photoId){
		// The progress dialog stays up until onGetResult closes it, whatever the outcome.
		DialogUtil.showProgressDialog(PhotoDetailEditActivity.this, "数据提交中……");
		ClassAlbumRequestApi.getInstance().editAlbum(this, photoId, desc, this);
	}

	@Override
	public void onGetResult(String apiname, String resultcode,
			JSONObject result, int code) {
		try{
			DialogUtil.closeProgressDialog();
			String text = "请求失败!";
			// Success needs all four conditions: code 0, a non-null result, state 1 and resultcode
			// "100514". With state 1 but a different resultcode, the activity stays open and no
			// message is shown.
			if (code == 0 && result!=null) {
				int state = result.getInt("state");
				if (state == 1) {
					if("100514".equals(resultcode)){
						Intent intent=getIntent();
						// The launching intent is reused, so the caller gets back its own extras
						// plus "content" holding the new description.
						intent.putExtra("content",desc);
						setResult(RESULT_OK,intent);
						finish();
					}
				} else {
					String msg = result.getString("msg");
					UIUtil.showToast(
							PhotoDetailEditActivity.this,
							TextUtils.isEmpty(msg) ? text : msg);
				}
			} else {
				UIUtil.showToast(PhotoDetailEditActivity.this, "请求失败!");
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		
	}
}
