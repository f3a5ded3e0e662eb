/*
 * Lets a user compose a school notice with a title, body text, up to three images and a set of
 * target classes, then publish it. Classes come from the shared ShareData class list. Images come
 * from the shared Util check list, a gallery picker or the camera, and both shared lists are
 * re-read in onResume. Sending first uploads the selected images one at a time: each upload reply
 * in onGetResult posts message 9 to ImageHandler, which drops the uploaded head of selectedImages
 * and then starts the next upload, or calls publishNotice once none remain. uploadState tells
 * onGetResult whether a reply belongs to an image upload or to the final publish.
 */
package cn.teltaren.xxt.ui.notice;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.date.DateUtil;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.ssp.util.keyboard.KeyboardUtility;
import cn.teltaren.ssp.util.log.LogUtil;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.xxt.adapter.DymicImageAdapter;
import cn.teltaren.xxt.bean.ClassItem;
import cn.teltaren.xxt.bean.ClassList;
import cn.teltaren.xxt.bean.ContactsInformation;
import cn.teltaren.xxt.bean.Image;
import cn.teltaren.xxt.bean.request.RequestReceiverBean;
import cn.teltaren.xxt.config.ShareData;
import cn.teltaren.xxt.http.media.image.ImageSendRequestApi;
import cn.teltaren.xxt.http.notice.NoticeRequester;
import cn.teltaren.xxt.ui.BaseApplication;
import cn.teltaren.xxt.ui.XXTBaseActivity;
import cn.teltaren.xxt.ui.R;
import cn.teltaren.ssp.xxtUitl.intent.IntentProjectUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentStaticString;
import cn.teltaren.ssp.xxtUitl.contact.Util;
import cn.teltaren.ssp.xxtUitl.file.FileManager;
import cn.teltaren.xxt.ui.PickPictureActivity;
import cn.teltaren.xxt.view.HighlightImageView;
import cn.teltaren.xxt.view.NoScrollGridView;
import cn.teltaren.xxt.view.SelectPicPopupWindow;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CreatSchoolNoticeActivity extends XXTBaseActivity implements
		TextWatcher,View.OnClickListener,IApiCallBack {

		/**
		 * Values of uploadState. onGetResult branches on them to route a network reply, and
		 * ImageHandler continues the upload chain only while the state is STATE_UPLOAD.
		 */
		private static final int STATE_UPLOAD = 0 ;
		private static final int STATE_PUBLISH = 1;
		private static final byte STATE_CLOSE = 2 ;
		/**
		 * Message code for refreshHandler, which creates or refreshes the image grid adapter.
		 */
		private static final int MSG_REFRESH_IMAGES = 0X69 ;

		/***内容*/
		private static final int MAX_CONTENT_LENGTH = 250;
		
		private String content;

		/***标题*/
		private static final int MAX_TITLE_LENGTH = 25;
		private String title;

		private HighlightImageView addContactsButton ;

		/**
		 * Request code for PickPictureActivity. In onActivityResult the camera uses request code 1
		 * and the password screen uses request code 2.
		 */
		private static final byte REQUEST_PICK_IMAGES = 0x5 ;
		private BaseApplication app ;
		private Handler refreshHandler ;
		/**
		 * Time of the last accepted send tap, used to ignore taps that come less than a second
		 * apart.
		 */
		private long lastSendTime ;
		private List<ContactsInformation> contacts;
		DymicImageAdapter imageAdapter ; 
		Context context ;

		private EditText contentEdit;
		EditText titleEdit;
		private TextView receiverView ;
		private TextView contentCountView ;
		private TextView titleBarView ;
		private ImageView backButton ;
		TextView titleCountView;
		SelectPicPopupWindow picPopup ;
		private Button sendButton ;

		/**
		 * Cursor range of the body editor, captured in afterTextChanged and moved back by one for
		 * each deleted character.
		 */
		private int selectionStart;
		private int selectionEnd;
		// 当前状态
		private int uploadState = -1;
		NoScrollGridView imageGrid  ;
		/**
		 * Images waiting to be uploaded, in order. The head is removed after each successful
		 * upload, so the list is empty once every image has been sent.
		 */
		List<Image> selectedImages = new ArrayList<Image>() ; 
		/**
		 * Original and thumb URLs returned by the server, appended once per successful upload in
		 * upload order and passed to sendNotice.
		 */
		private List<Image> uploadedImages = new ArrayList<Image>() ;
		/**
		 * 1-based number of the image now uploading, shown in the progress dialog and reset to 0
		 * when publishing starts.
		 */
		int uploadedCount = 0 ;
		private ClassList classList ;
		/*** 接受对象的id **/
		private List<RequestReceiverBean> receivers = new ArrayList<RequestReceiverBean>() ;
		//接受者
		private String classIds = null ;

		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.school_notice_creat_activity);
			app = (BaseApplication)getApplicationContext() ;
			// This runs before initViews, so it may finish the activity before any view is set up.
			checkSendFrequency() ;
			initViews();
			bindListeners();
			initLayoutExtras() ;
			
		}

		private void checkSendFrequency(){
			currentTime = System.currentTimeMillis();
			previousInputTime = app.getDataTime();
			// The wait applies only when the application reports the password state as set and the
			// user type is 1; otherwise the check returns at once.
			if (!app.getPasswordState() || role.getUserType() != 1){
				return;
			}else{
				// Blocks the screen for five minutes after the recorded time. Example: a time
				// recorded 100 s ago gives areadyInputTime 100 and needTime 300 - 100 = 200
				// seconds in the toast. A recorded time of 0 never blocks.
				if ((currentTime - previousInputTime) < 5 * 60 * 1000
						&& previousInputTime != 0) {//3次
					long areadyInputTime = ((currentTime - previousInputTime) / 1000);
					long needTime = (5 * 60 * 1000 / 1000) - areadyInputTime;
					
					ToastUtil.showToast(this, "由于你之前连续输错3次，请等"+needTime+"秒后在试！");			
					this.finish();
				}else{
			
					startDelayedLoad();
				}
			}
	
		}
		private void startDelayedLoad() {
			new Handler().postDelayed(new Runnable() {
	
				@Override
				public void run() {
				}
			}, 200);
		}
		private long previousInputTime = 0L;
		private long currentTime = 0L;
		@Override
		protected void onResume() {
			// Re-reads the shared selections each time the screen returns, for example from the
			// class picker, so the receiver text and images show choices made on other screens.
			super.onResume();
			if(receivers!=null){
				receivers.clear() ;
			}
			classList = ShareData.getInstance().getClassList() ;
			StringBuffer tmpSelectContactsIds = new StringBuffer() ;
			if(classList!=null&&classList.getItems().size()>0){
				 // Shows the first class name and the class count. Example: a first class named A
				 // with three classes selected reads A...等3班.
				 receiverView.setText(classList.getItems().get(0).getName()+"...等"+classList.getItems().size()+"班") ;
				 classIds = null ;
				 // Joins the ids with commas, so ids 12, 15 and 20 give 12,15,20. classIds is
				 // reset first so the ids are not added to an earlier selection.
				 for(int i = 0 ; i < classList.getItems().size() ; i ++){
					 String tmpName = (classList.getItems().get(i).getId()+"");
                     Log.d("czq", "tmpName = " + tmpName);
					 if(i>0){
						 classIds += "," ;
						 classIds += tmpName ;
					 }else{
						  classIds = tmpName ;
					 }
					 Log.d("czq", "parse class id = " + classIds);
				 }
			}else{
				if(receiverView!=null){
					receiverView.setText("");
				}
			}
					
			// A non-empty shared check list replaces the selected images; an empty or null one
			// leaves the current selection as it is.
			if(Util.getCheckList()!=null&&Util.getCheckList().size()>0){
				if(selectedImages!=null){
					selectedImages.clear() ;
				}else{
					selectedImages = new ArrayList<Image>() ;
				}
				
				for(String path:Util.getCheckList()){
					Image sendImage = new Image() ;
					sendImage.setFilePath(path) ;
					selectedImages.add(sendImage) ;
				}
			}
			
			// The refresh is posted instead of run directly, so it happens on a later pass of the
			// main looper.
			refreshHandler.sendEmptyMessage(MSG_REFRESH_IMAGES) ;
		}

		@Override
		public void onDestroy() {
			super.onDestroy() ;
			// Shared lists are cleared here as well, so a later notice screen does not start with
			// this screen's classes or images.
			resetNoticeData() ;
			ShareData.getInstance().cleanClassList() ;
		}
		
		private void initLayoutExtras() {
		}

		private void bindListeners() {
			contentEdit.addTextChangedListener(this);
			backButton.setOnClickListener(this) ;
			sendButton.setOnClickListener(this) ;
		}
		
		@SuppressLint("HandlerLeak")
		private void initViews() {
			context = this ;
			contentEdit = (EditText) findViewById(R.id.send_sms_ed_content);
			titleEdit = (EditText) findViewById(R.id.send_sms_ed_title);
			contentEdit.setSelection(contentEdit.length());
			receiverView = (TextView)findViewById(R.id.send_sms_receiver) ;
			receiverView.setOnClickListener(this) ;
			titleBarView = (TextView)findViewById(R.id.title_text) ;
			contentCountView = (TextView)findViewById(R.id.send_sms_word_count) ;
		
			titleCountView = (TextView)findViewById(R.id.send_sms_title_word_count) ;
			backButton = (ImageView)findViewById(R.id.school_notice_back) ;
			sendButton = (Button)findViewById(R.id.send_notice_btn) ;
			
			imageGrid = (NoScrollGridView)findViewById(R.id.image_gridview) ;
			
			findViewById(R.id.chat_btn_image).setOnClickListener(this);
			findViewById(R.id.btn_chat_add_emoji).setVisibility(View.INVISIBLE) ;
			addContactsButton = (HighlightImageView)findViewById(R.id.add_contacts_btn);
			addContactsButton.setOnClickListener(this) ;
			
			// Handler on the main looper that keeps the image grid in step with selectedImages.
			refreshHandler = new Handler(){

				@Override
				public void handleMessage(Message msg) {
					switch(msg.what){
					case MSG_REFRESH_IMAGES:
						// The adapter is created lazily, only once there is at least one image. It
						// is given selectedImages itself, so later changes to that list need only
						// notifyDataSetChanged.
						if(imageAdapter == null){
							  if(selectedImages!=null&&selectedImages.size()>0){
								  imageAdapter = new DymicImageAdapter(context,selectedImages,imageGrid) ;
								  imageGrid.setAdapter(imageAdapter) ;
							  }
						}else{
							if(selectedImages!=null&&selectedImages.size()>0){
								Log.d("czq", "aa selectedImages.size() = " + selectedImages.size());
								 imageAdapter.notifyDataSetChanged() ;
							 }else{
								 Log.d("czq", "bb selectedImages.size() = " + selectedImages.size());
								 imageAdapter.notifyDataSetChanged() ;
								 if(refreshHandler!=null){
									 refreshHandler.removeMessages(MSG_REFRESH_IMAGES) ;
								 }
							 }
						}
					}
				}
				
			} ;
			bindTitleWatcher() ;
		}

		/***
		 * 验证标题
		 */
		private void bindTitleWatcher() {
			titleEdit.addTextChangedListener(new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
				}

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
				}

				@Override
				public void afterTextChanged(Editable s) {
					int selectStart = titleEdit.getSelectionStart();
					int selectEnd = titleEdit.getSelectionEnd();
					// The watcher removes itself while it edits the text, so its own deletions do
					// not re-enter afterTextChanged.
					titleEdit.removeTextChangedListener(this);
					// Deletes the character just before the cursor until the title fits. Example:
					// 26 characters with the cursor at 26 deletes the range 25 to 26, leaving 25
					// characters and the cursor at 25.
					while (countCharacters(s.toString()) > MAX_TITLE_LENGTH) {
						s.delete(selectStart - 1, selectEnd);
						selectStart--;
						selectEnd--;
					}
				
					titleEdit.setSelection(selectStart);
					titleEdit.addTextChangedListener(this);
					updateTitleCount();
				}

			});

		}
		
		
		private void deleteTempFiles(){
			for(File file:tempFiles){
				file.delete() ;
			}
		}

		protected void onActivityResult(int requestCode, int resultCode, Intent data)

		{

			if(requestCode==REQUEST_PICK_IMAGES){
				if(data!=null){
					// A cancelled or empty pick returns before the current selection is touched.
					if(data.getStringArrayListExtra("urls")==null||data.getStringArrayListExtra("urls").size()<=0){
						return ;
					}
					 
					// The list is cleared before the size check, so picking more than three images
					// leaves no image selected after the toast.
					selectedImages.clear() ;
					ArrayList<String> selectedPaths = data.getStringArrayListExtra("urls") ;
					if(selectedPaths.size()>3){
						ToastUtil.showToast(context, "照片不能超过三张，请重新选择照片") ;
					}else{
						for(String path:selectedPaths){
							Image sendImage = new Image() ;
							sendImage.setFilePath(path) ;
							selectedImages.add(sendImage) ;
						}
						imageHandler.sendEmptyMessage(10);
					}
					
					
				}
			}
			

			/***
			 * 拍照后返回
			 */
		
			if (requestCode == 1) {
				// 拍照的
				if (selectedImages != null && selectedImages.size() < 3) {
					if (isSdCardAvailable()) {
						// The file name is the formatted current time plus .jpg, giving each
						// capture its own file in the image cache directory.
						String time = DateUtil.getYYmmddhhmmss(new Date()) + ".jpg";
						if (data != null) {
							Bundle extras = data.getExtras();

							if (extras != null) {
								// The camera's data extra holds the returned Bitmap.
								Bitmap photo = (Bitmap) extras.get("data");
								String audioFilePath = FileManager
										.getImageCachePath(context) + File.separator + time;
								Log.d("czq", "audioFilePath = " + audioFilePath);
								// 把图片保存在SD卡中
								FileOutputStream outStream = null;
								try {
									outStream = new FileOutputStream(audioFilePath);
									// 把图片写入到指定的路径中
									photo.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
									Image sendImage = new Image() ;
									sendImage.setFilePath(audioFilePath) ;
									selectedImages.add(sendImage) ;
									File temp = new File(audioFilePath) ;
									// The captured file is recorded in tempFiles so it can be
									// found later for deletion.
									tempFiles.add(temp) ;
									outStream.flush();
									outStream.close();
								} catch (Exception e) {
									e.printStackTrace();
								}
								
								// Runs whether or not the save succeeded, so the grid shows the
								// list as it stands.
								refreshHandler.sendEmptyMessage(MSG_REFRESH_IMAGES) ;
								
							}
						}
					} else {
						Toast.makeText(this, "未找到存储卡，无法存储照片！", Toast.LENGTH_LONG)
								.show();
					}
				} else {
					ToastUtil.showToast(context, "照片不能超过3张");
				}
				
			} else if(requestCode == 2){
				Log.d("czq", "PASSWORD") ;
				if(data != null){
					String result = data.getStringExtra("content");
					// Reply from the password screen: 200 finishes this screen, while 100 or any
					// other value keeps it open.
					if(!result.equals("100")){
						if(result.equals("200")){
							finish();
						}
					}
					return;
				}
			}

		}

		public boolean isSdCardAvailable() {
			// Storage counts as available only when external storage is mounted.
			boolean sdCardExist = Environment.getExternalStorageState().equals(
					android.os.Environment.MEDIA_MOUNTED); // 判断sd卡是否存在
			if (sdCardExist) {
				return true;
			} else {
				return false;
			}
		}
		
		private ArrayList<File> tempFiles = new ArrayList<File>() ; 
		/**
		 * Starts one image upload; the reply arrives in onGetResult because this activity is the
		 * callback. Each call advances uploadedCount, so the dialog reads image 1, 2 and 3 in
		 * turn.
		 */
		private void uploadImage(File file){
			uploadState = STATE_UPLOAD ;
			uploadedCount++ ;
			DialogUtil.showProgressDialog(this,
					"正在上传第"+uploadedCount+"张图片，请稍候...");// 提示框
			// teltaren.xxt.gz 使用不同的上传目录
			if(pkName.equals("teltaren.xxt.gz")){
				ImageSendRequestApi.getInstance()
				.imageSendMobile(context,"image/jxq",BaseApplication.getRole().getAreaAbb(),
						BaseApplication.getRole().getUserId()+"",
						BaseApplication.getRole().getUserType()+"",file, this);
			}else{
				ImageSendRequestApi.getInstance()
				.imageSendMobile(context,"jxq",BaseApplication.getRole().getAreaAbb(),
						BaseApplication.getRole().getUserId()+"",
						BaseApplication.getRole().getUserType()+"",file, this);
			}
				}
		
		

		// 通知
		final void publishNotice() {

			// The state switches to publish before the request goes out, so onGetResult does not
			// treat the reply as an image upload.
			uploadedCount = 0 ;
			uploadState = STATE_PUBLISH ;
			DialogUtil.showProgressDialog(context,
					"正在发布公告...");// 提示框
			
			Log.d("czq", "=====dump noice info=====");
			Log.d("czq", "content = " + content);
			Log.d("czq", "classId = " + classIds);
			Log.d("czq", "titleContent = " + title);
			for(int i  = 0 ;i <uploadedImages.size();i ++){
				Log.d("czq", "pic["+i+"] thumb = " + uploadedImages.get(i).getThumb());
				Log.d("czq", "pic["+i+"] Original = " + uploadedImages.get(i).getOriginal());
			}
			Log.d("czq", "=====dump noice info end=====");
			// uploadedImages holds the URLs from every upload in this send, or is empty when no
			// images were chosen.
			NoticeRequester.getInstance(context).sendNotice(content,
					classIds, title, uploadedImages, this);
		}

		/** 防重复点击 **/
		@Override
		public void onClick(View v) {
			int id = v.getId();
			if(id == R.id.add_contacts_btn){
				KeyboardUtility.closeKeyboard(this);
				Bundle bundle = new Bundle() ;
				bundle.putString("isaddgroup", "0") ;
				bundle.putInt("formIdentify",1) ;
				// Opens the class picker. Its selection comes back through ShareData and is read
				// in onResume.
				IntentProjectUtil.startActivityByActionName(this,IntentStaticString.ContactsClassActivity,bundle);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}else if(id == R.id.chat_btn_image){
				KeyboardUtility.closeKeyboard(this);
				// Three is the image limit, the same limit that onActivityResult checks.
				if (selectedImages.size() >= 3) {
					ToastUtil.showToast(getApplicationContext(), "最多只能选择3张图片,长按可以删除添加的图片");
				} else {
					picPopup = new SelectPicPopupWindow(this, popupClickListener);
					picPopup.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				}
			}else if(id == R.id.send_notice_btn){
				KeyboardUtility.closeKeyboard(this);
				content = contentEdit.getText().toString().trim();
				title = titleEdit.getText().toString().trim();
				// The checks run in the order class, title, content; the first missing one shows
				// its toast and stops the send.
				if(classList == null || classList.getItems().size()<=0){
					ToastUtil.showToast(getApplicationContext(), "请添加接收公告的班级！");
					return ;
				}
				if(title == null || title.length()<=0){
					ToastUtil.showToast(getApplicationContext(), "请填写公告标题！");
					return ;
				}
				
				if(content == null || content.length()<=0){
					ToastUtil.showToast(getApplicationContext(), "请填写公告内容！");
					return ;
				}
				
				// A tap within 1000 ms of the last accepted one is ignored. With images, the first
				// upload starts the chain that ends in publishNotice; without images, the notice
				// is published at once.
				if (System.currentTimeMillis() - lastSendTime > 1000) {
					lastSendTime = System.currentTimeMillis();
					if(selectedImages.size()>0){
						Log.d("czq", "start send pic = " + selectedImages.get(0).getFilePath()) ;
						uploadImage(new File(selectedImages.get(0).getFilePath())) ;
					}else{
						publishNotice() ;
					}
				}
			}else if(id == R.id.send_sms_receiver){
				KeyboardUtility.closeKeyboard(this);
				Bundle bundle = new Bundle() ;
				bundle.putString("isaddgroup", "0") ;
				bundle.putInt("formIdentify",1) ;
				IntentProjectUtil.startActivityByActionName(this,IntentStaticString.ContactsClassActivity,bundle);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}else if(id == R.id.school_notice_back){
				// Clears the shared selections before leaving, the same as onDestroy.
				resetNoticeData() ;
				finish() ;
			}
		}
		
		/**
		 * Clears this screen's lists and also the shared ShareData and Util lists, so other
		 * screens see no leftover selection.
		 */
		private void resetNoticeData(){
			if(classList!=null){
				classList.getItems().clear() ;
			}
			ShareData.getInstance().cleanClassList() ;
			Util.getCheckList().clear() ;
			
			content = null ;
			selectedImages.clear() ;
			uploadedImages.clear() ;
			if(imageAdapter!=null){
				imageAdapter.notifyDataSetChanged() ;
			}
		}

		
		@Override
		public void afterTextChanged(Editable s) {
			// The same trimming as the title watcher, with the limit at 250 and the cursor kept in
			// fields.
			selectionStart = contentEdit.getSelectionStart();
			selectionEnd = contentEdit.getSelectionEnd();
			contentEdit.removeTextChangedListener(this);
			while (countCharacters(s.toString()) > MAX_CONTENT_LENGTH) {
				s.delete(selectionStart - 1, selectionEnd);
				selectionStart--;
				selectionEnd--;
			}
			contentEdit.setSelection(selectionStart);
			contentEdit.addTextChangedListener(this);
			updateContentCount();
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}
		
		
		
		
		/**
		 * Counts each char once, so the result equals the string length in UTF-16 units; a
		 * character outside the basic plane counts as two.
		 */
		private int countCharacters(String content) {
			int count = 0;
			char[] cs = content.toCharArray();
			for (int i = 0; i < cs.length; i++) {
				count ++ ;
			}
			return count;
		}
		
		private void updateContentCount() {
			// Shows the remaining characters over the limit; for example, 240 typed characters
			// give 10/250.
			contentCountView.setText(String.valueOf(MAX_CONTENT_LENGTH
					- getContentLength())
					+ "/" + MAX_CONTENT_LENGTH);
		}

		final void updateTitleCount() {
			titleCountView.setText(String.valueOf(MAX_TITLE_LENGTH
					- getTitleLength())
					+ "/" + MAX_TITLE_LENGTH);
		}

		
	
		private long getTitleLength() {

			return countCharacters(titleEdit.getText().toString());
		}
		private long getContentLength() {

			return countCharacters(contentEdit.getText().toString());
		}

		/**
		 * Handles the two popup buttons: the camera returns under request code 1 and the gallery
		 * picker under REQUEST_PICK_IMAGES.
		 */
		private View.OnClickListener popupClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				picPopup.dismiss();
				if (v.getId() == R.id.btn_take_photo) {
					Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					startActivityForResult(intent,1);

				} else if (v.getId() == R.id.btn_pick_photo) {
					Intent intent = new Intent(CreatSchoolNoticeActivity.this,
							PickPictureActivity.class);
					// Tells the picker which screen launched it.
					intent.putExtra("formIdentify", "CreatSchoolNoticeActivity");
					startActivityForResult(intent, REQUEST_PICK_IMAGES);
				}
			}
		};
		
		/**
		 * Holds the activity through a weak reference, so pending messages do not keep a destroyed
		 * activity alive.
		 */
		private Handler imageHandler = new ImageHandler(this);
		
		
		@Override
		public void onGetResult(String type, String url, JSONObject jsonObject,
				int off) {
			// A network failure flag of 1 or a missing body closes the dialog and stops, whatever
			// the state.
			if(off==1||jsonObject==null){
				DialogUtil.closeProgressDialog() ; 
				ToastUtil.showToast(context, "网络连接出错，请稍候重试...");
				return ;
			}
			if(uploadState == STATE_PUBLISH){
				DialogUtil.closeProgressDialog() ;
				// Only state 1 is a success; a refused notice keeps the screen open.
				if(jsonObject.optInt("state") != 1){
					ToastUtil.showToast(this, "公告发布失败");
					return ;
				}
				ToastUtil.showToast(this,
						"公告发布成功");
				// Success closes the screen, and onDestroy then clears the shared selections.
				this.finish() ;
			}else if(uploadState == STATE_UPLOAD){
				try {
					// The reply is copied into a new JSONObject through its string form before
					// state, original and thumb are read.
					JSONObject jsonObj = new JSONObject(jsonObject
							.toString());
					int responseCode = -1;
					if (jsonObj != null) {
						// Only state 1 is a success. On failure a toast is shown, the chain stops,
						// and the dialog closes.
						responseCode = jsonObj.getInt("state");
					}
					if (responseCode == 1) {
						Image image = new Image() ;
						image.setOriginal(jsonObj.getString("original")) ;
						image.setThumb(jsonObj.getString("thumb")) ;
						if(uploadedImages==null){
							uploadedImages = new ArrayList<Image>() ;
						}
						uploadedImages.add(image) ;
						// 图片上传成功，继续下一张
						Message msg = new Message();
						// Message 9 tells ImageHandler that this upload succeeded, and the handler
						// runs the next step on the main looper.
						msg.what = 9;
						imageHandler.sendMessage(msg);
						Log.d("czq", " sendMessage") ;
					} else {
						DialogUtil.closeProgressDialog() ;
						ToastUtil.showToast(getApplicationContext(),"图片上传失败");
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

				// The raw reply is logged after both success and failure.
				LogUtil.showLog("CreatSchoolNoticeActivity", "图片返回数据=="
						+ jsonObject.toString());
			}
			
			}
		
		/**
		 * Continues the upload chain after each successful image upload.
		 */
		private static class ImageHandler extends Handler {
			private final WeakReference<CreatSchoolNoticeActivity> mActivity;

			public ImageHandler(CreatSchoolNoticeActivity activity) {
				mActivity = new WeakReference<CreatSchoolNoticeActivity>(
						activity);
			}
			
			

			@Override
			public void handleMessage(Message message) {

				switch (message.what) {

				// 图片上传成功
				case 9:
					// Acts only while uploading, so a message that arrives after publishing has
					// begun is ignored.
					if(mActivity.get().uploadState == STATE_UPLOAD){
						if(mActivity.get().selectedImages!=null&&mActivity.get().selectedImages.size()>0){
							// Removes the image just uploaded, so the new head is the next file to
							// send. Example: three images give three uploads of the head, then
							// publishNotice once the list is empty.
							mActivity.get().selectedImages.remove(0) ;
						}
						
						mActivity.get().imageAdapter.notifyDataSetChanged() ;
						if(mActivity.get().selectedImages!=null&&mActivity.get().selectedImages.size()>0){
							Log.d("czq", mActivity.get().selectedImages.get(0).getFilePath()) ;
							mActivity.get().uploadImage(new File(mActivity.get().selectedImages.get(0).getFilePath())) ;
						}else{
							mActivity.get().publishNotice();
						}
					}
					
					break;
				}
			}
		}
}
