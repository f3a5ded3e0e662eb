/*
 * Lets a user post a homework result made of a short text and one or more pictures, for the
 * HomeworkBean passed in the launching intent under "bean". Pictures come from the camera or from
 * a picker and collect as local paths in picList, which the grid shows through an adapter rebuilt
 * by the handler. On submit, sendPic and the handler's FINISH_SEND_IMAGES and SEND_PIC_FILE_INT
 * messages upload the pictures one at a time in list order, gathering the server's image records
 * in picSelect. When picSelect is as long as picList, sendResult posts the text with those
 * records, sends a local refresh broadcast and finishes. Each failure path resets picIndex and
 * picSelect, so the next submit starts again from the first picture.
 */
package cn.teltaren.xxt.common.ui.achievements.show;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.date.DateUtil;
import cn.teltaren.ssp.util.keyboard.KeyboardUtility;
import cn.teltaren.ssp.util.log.LogUtil;
import cn.teltaren.ssp.util.string.StringUtil;
import cn.teltaren.ssp.xxtUitl.contact.Util;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.ssp.xxtUitl.file.FileManager;
import cn.teltaren.ssp.xxtUitl.intent.IntentProjectUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentStaticString;
import cn.teltaren.ssp.xxtUitl.ui.UIUtil;
import cn.teltaren.ssp.xxtUitl.url.UriUtils;
import cn.teltaren.xxt.bean.Image;
import cn.teltaren.xxt.bean.Role;
import cn.teltaren.xxt.bean.homework.HomeworkBean;
import cn.teltaren.xxt.common.adapter.HomeworkShowImageAdapter;
import cn.teltaren.xxt.config.XXTPackageName;
import cn.teltaren.xxt.http.homework.HomeWorkRequestApi;
import cn.teltaren.xxt.http.media.image.ImageSendRequestApi;
import cn.teltaren.xxt.ui.BaseApplication;
import cn.teltaren.xxt.ui.XXTBaseActivity;
import cn.teltaren.xxt.view.NoScrollGridView;
import cn.teltaren.xxt.view.SelectPicPopupWindow;

import hw.cn.teltaren.xxt.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;
import pub.devrel.easypermissions.AfterPermissionGranted;

public class HomeWorkShowActivity extends XXTBaseActivity implements View.OnClickListener,TextWatcher{
	private Context mContext;
	private Bundle bundle;
	private ImageView back;
	private TextView submit;
	private EditText edit;
	private HomeworkBean bean;
	private NoScrollGridView gridView;
	private HomeworkShowImageAdapter imageAdapter;
	private TextView tip;
	private TextView sendContentSize;
	private static final int CAMERA_REQUEST_CODE = 1;
	/**
	 * Camera output path, kept in a field because the capture intent writes to this file and
	 * onActivityResult must read the path back after the camera returns.
	 */
	private String imageFilePath;
	/** 最多只能选择多少张图片*/
	private int MAX_PICTURE_COUNT = 9;
	/**
	 * Local file paths of the chosen pictures, in upload order; replaced wholesale by picker
	 * results and appended to by camera shots.
	 */
	public List<Image> picList = new ArrayList<Image>();
	
	private SelectPicPopupWindow menuWindow; //选择图片的弹出框
	/**
	 * Uploaded image records (original and thumb URLs), filled in the same order as picList; its
	 * size is compared with picList to know when every upload is done.
	 */
	private List<Image> picSelect = new ArrayList<Image>();
	private View bottom;
	
	AlertDialog.Builder builder;
	
	/**
	 * Upper bound on the counted input length, checked in setLeftCount for display and in onClick
	 * before submitting.
	 */
	private static final int MAX_COUNT = 250;
	
	// 上传图片索引值
	int picIndex = 0;
	/**
	 * Handler message codes; the upload chain runs on the main thread by posting these from the
	 * API callbacks.
	 */
	private static final int PICTURE_HANDLE_INT=10;
	private static final int FINISH_SEND_IMAGES=105;
	private static final int SEND_PIC_FILE_INT=108;
	private static final int SEND_PIC_ERROR=109;

	public static final int CAMERA_PERMISSION_CODE = 1001;

	public static final String[] perms = {Manifest.permission.CAMERA,
		Manifest.permission.WRITE_EXTERNAL_STORAGE }; //相机和写SDcard的权限

	protected static final int RC_STORAGE = 1003;

	protected static String[] permsStorage = {Manifest.permission.READ_EXTERNAL_STORAGE };//文件读取的权限

	@SuppressLint("HandlerLeak")
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case PICTURE_HANDLE_INT:
					// Builds a new adapter over the current picList each time, so any change to
					// picList, including a full replacement, shows up in the grid.
					imageAdapter = new HomeworkShowImageAdapter(HomeWorkShowActivity.this, picList, gridView);
					gridView.setAdapter(imageAdapter);
				break;
			//判断是否全部发送完成，如果完成则发送成果，如果没完成则发送另外一张图片
			case FINISH_SEND_IMAGES:
				// Example with three pictures: after the first upload picSelect has 1 entry and
				// picIndex is 1, so SEND_PIC_FILE_INT uploads picList[1]; after the third, 3
				// equals 3 and the result is sent.
				if(picSelect.size()==picList.size()){
					DialogUtil.closeProgressDialog();
					sendResult();
				}else{
					handler.sendEmptyMessage(SEND_PIC_FILE_INT);
				}
				break;
				//发送图片
			case SEND_PIC_FILE_INT:
				// picIndex was already incremented by the previous sendPic, so it points at the
				// next picture not yet uploaded.
				sendPic(new File(picList.get(picIndex).getFilePath()));
				break;
			case SEND_PIC_ERROR:
				DialogUtil.closeProgressDialog();
				ToastUtil.showToast(mContext, "\u56fe\u7247\u4e0a\u4f20\u5931\u8d25,\u8bf7\u91cd\u8bd5\uff01");
				picIndex = 0;
				picSelect.clear();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_work_show_activity);
		mContext=this;
		// getBundle runs before initView and the listeners are attached only after initView has
		// looked up the views they use.
		getBundle();
		initView();
		builder = new AlertDialog.Builder(mContext);
		initOnclickListener();
	}

	/**
	 * 获得输入的字数
	 * @return
	 */
	private long getInputCount() {
		return StringUtil.calculateLength(edit.getText().toString());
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
		setLeftCount();
	}
	
	private void setLeftCount() {
		// Example: 260 counted characters gives "260/250"; the slash is at index 3, so characters
		// 0 to 3 ("260") turn red. At 12 the plain text "12/250" is shown.
		int count =  (int) getInputCount();
		//已经输入的字数和能输入最多的字数用“/”分开；
		String formatContent = String.valueOf(count)+"/"+MAX_COUNT;
		//看输入的字数有没有超过能输入最多的字数；
		if (count > MAX_COUNT) {
			//取“/”的位置；
			int index = formatContent.indexOf("/");
			//给“/”之前的字数设置字体颜色，指定输入超过的字数为红色显示；
			SpannableStringBuilder style = new SpannableStringBuilder(formatContent);
			style.setSpan(new ForegroundColorSpan(Color.RED),
					0, index, Spanned.SPAN_EXCLUSIVE_INCLUSIVE); 
			sendContentSize.setText(style);
		}else{
			sendContentSize.setText(formatContent);
		}
	}
	private void getBundle() {
		bundle=getIntent().getExtras();
		if (bundle!=null && bundle.containsKey("bean")) {
			bean=(HomeworkBean) bundle.getSerializable("bean");
		}
	}


	private void initView() {
		back=(ImageView) findViewById(R.id.home_work_show_back);
		submit=(TextView) findViewById(R.id.home_work_show_submit);
		edit=(EditText) findViewById(R.id.home_work_show_edit);
		bottom=findViewById(R.id.bottom);
		edit.addTextChangedListener(this);
		gridView=(NoScrollGridView) findViewById(R.id.image_gridview);
		tip = (TextView) findViewById(R.id.tv_tip);
		sendContentSize=(TextView) findViewById(R.id.home_work_show_length);
		// Branch order sets the picture limit: a type 1 user gets 9 under the GDXXTPK package and
		// 6 otherwise; type 2 matches the second branch for any package and gets 9, so the
		// 3-picture branch is reached only by type 3 outside GDXXTPK. Other user types keep the
		// default 9 and the tip text is not set.
		if(role.getUserType()==1&&XXTPackageName.GDXXTPK.equals(getPackageName())){		//广东版教师
			MAX_PICTURE_COUNT = 9;
			tip.setText("\u6dfb\u52a0\u56fe\u7247"+"(\u6700\u591a"+ MAX_PICTURE_COUNT +"\u5f20)");
		}else if(role.getUserType()==2||(role.getUserType()==3&&XXTPackageName.GDXXTPK.equals(getPackageName()))){		//家长
			MAX_PICTURE_COUNT = 9;
			tip.setText("\u6dfb\u52a0\u56fe\u7247"+"(\u6700\u591a"+ MAX_PICTURE_COUNT +"\u5f20)");
		}else if(role.getUserType()==1){		//普通教师
			MAX_PICTURE_COUNT = 6;
			tip.setText("\u6dfb\u52a0\u56fe\u7247"+"(\u6700\u591a"+ MAX_PICTURE_COUNT +"\u5f20)");
		}else if(role.getUserType() == 2 || role.getUserType() == 3){		//家长
			MAX_PICTURE_COUNT = 3;
			tip.setText("\u6dfb\u52a0\u56fe\u7247"+"(\u6700\u591a"+ MAX_PICTURE_COUNT +"\u5f20)");
		}
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The grid's last cell is treated as the add button; taps on picture cells do
				// nothing here.
				if(position+1 == parent.getCount()){
					KeyboardUtility.closeKeyboard(HomeWorkShowActivity.this);
					// This check uses a fixed 9; the role-based MAX_PICTURE_COUNT is checked later
					// in itemsOnClick.
					if(picList.size() >= 9){
						ToastUtil.showToast(getApplicationContext(), "\u6700\u591a\u53ea\u80fd\u9009\u62e99\u5f20\u56fe\u7247,\u957f\u6309\u53ef\u4ee5\u5220\u9664\u6dfb\u52a0\u7684\u56fe\u7247");
						return;
					}
					//点击添加选择图片
					menuWindow = new SelectPicPopupWindow(HomeWorkShowActivity.this,itemsOnClick);
	                //显示窗口
					menuWindow.showAtLocation(bottom,
	                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); //设置layout在PopupWindow中显示的位置
				}
			}
		});
		gridView.setVisibility(View.VISIBLE);
	}
	
	/**
	 * 为弹出窗口实现监听类
	 */
	private View.OnClickListener  itemsOnClick = new View.OnClickListener(){
		
		public void onClick(View v) {
			menuWindow.dismiss();
			// Picking new pictures discards any partial upload state, so a later submit re-uploads
			// from the first picture.
			picSelect.clear();
			picIndex = 0;
			int id = v.getId();
			if(picList.size() >= MAX_PICTURE_COUNT){
				ToastUtil.showToast(getApplicationContext(), "\u6700\u591a\u53ea\u80fd\u9009\u62e9"+MAX_PICTURE_COUNT+"\u5f20\u56fe\u7247,\u957f\u6309\u53ef\u4ee5\u5220\u9664\u6dfb\u52a0\u7684\u56fe\u7247");
				return;
			}
			if (id == R.id.btn_take_photo) {
				requestPermissions();
			} else if (id == R.id.btn_pick_photo) {
				requestStoragePermissions();
			}
		}	
	};
	
	private void initOnclickListener() {
		back.setOnClickListener(this);
		submit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.home_work_show_back) {
			finish();
		} else if (id == R.id.home_work_show_submit) {
			// Both the length limit and the need for at least one picture are checked before any
			// upload starts; with an empty picList the method returns here.
			if(getInputCount()>MAX_COUNT){
				UIUtil.showToast(mContext, "\u6700\u591a\u53ef\u4ee5\u8f93\u5165250\u4e2a\u5b57");
				return;
			}
			if(picList.size()==0){
				UIUtil.showToast(mContext, "\u8bf7\u9009\u62e9\u56fe\u7247");
				return;
			}
			DialogUtil.showProgressDialog(mContext, "\u6b63\u5728\u6652\u6210\u679c\uff0c\u8bf7\u7a0d\u5019...");
			if (picList.size() > 0) {
				// The chain always starts with the first picture; sendPic raises picIndex from 0
				// to 1 so the handler continues with picList[1].
				sendPic(new File(picList.get(0).getFilePath()));
			} else {
				sendResult();
			}
		}
	}

	/**
	 * 发送图片
	 * @param file
	 */
	private void sendPic(File file){
		Role role=BaseApplication.getRole();
		// Incremented before the request, so the progress text shows a 1-based number for the
		// picture being sent.
		picIndex++;
		DialogUtil.showProgressDialog(mContext, "\u6b63\u5728\u4e0a\u4f20\u7b2c"+(picIndex)+"\u5f20\u56fe\u7247\uff0c\u8bf7\u7a0d\u5019...");
		ImageSendRequestApi.getInstance().imageSendMobile(
				this,
				"homework",
				role.getAreaAbb(),
				role.getUserId()+"",
				role.getUserType()+"", file,
				new IApiCallBack() {
			@Override
			public void onGetResult(String mark, String message,
					JSONObject obj, int resultCode) {
				// A JSONException while reading the reply is only printed, and no handler message
				// is posted in that case.
				if (resultCode == 0 && obj != null) {
					LogUtil.showLog(HomeWorkShowActivity.class.getSimpleName(),"\u56fe\u7247\u8fd4\u56de\u6570\u636e=="+obj.toString());
					try {
						if (obj.getInt("state") == 1) {//发送成功
							Image image=new Image();
							image.setOriginal(obj.getString("original"));
							image.setThumb(obj.getString("thumb"));
							// Appended in callback order, which matches picList order because the
							// next upload starts only after this message is handled.
							picSelect.add(image);
							handler.sendEmptyMessage(FINISH_SEND_IMAGES);
						} else {
							handler.sendEmptyMessage(SEND_PIC_ERROR);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					picIndex = 0;
					picSelect.clear();
					ToastUtil.showToast(mContext, "\u7f51\u7edc\u8fde\u63a5\u51fa\u9519\uff0c\u8bf7\u91cd\u8bd5...");
					DialogUtil.closeProgressDialog();
				}
			}
		});
	}
	/**
	 * 晒晒成果
	 */
	private void sendResult(){
		DialogUtil.showProgressDialog(this, "\u6b63\u5728\u6652\u4f5c\u4e1a\u6210\u679c\uff0c\u8bf7\u7a0d\u5019...");
		HomeWorkRequestApi.getInstance().sendResult(
				this,
				bean.getId(), 
				edit.getText().toString().trim(),
				picSelect, 
				new IApiCallBack() {
					@Override
					public void onGetResult(String mark, String message,JSONObject obj, int resultCode) {
						DialogUtil.closeProgressDialog();
						if (resultCode == 0) {
							try {
								if (obj.getInt("state") == 1) {//发送成功
									Intent refresh=new Intent();
									refresh.setAction("cn.teltaren.xxt.hw.refresh");
									UIUtil.getLocalBroadcastManager(mContext.getApplicationContext()).sendBroadcast(refresh);
									ToastUtil.showToast(mContext, "\u6652\u4f5c\u4e1a\u6210\u679c\u6210\u529f");
									// RESULT_OK lets a caller that started this screen for a
									// result know the post succeeded; the broadcast action lets
									// other screens listening on the local broadcast manager
									// refresh.
									HomeWorkShowActivity.this.setResult(RESULT_OK);
									HomeWorkShowActivity.this.finish();
								} else {
									String msg=obj.getString("msg");
									ToastUtil.showToast(mContext,TextUtils.isEmpty(msg)?"\u6652\u4f5c\u4e1a\u6210\u679c\u5931\u8d25\uff0c\u8bf7\u91cd\u8bd5\uff01":msg);
									// Clearing here means a retry uploads every picture again
									// rather than reusing the records already returned.
									picIndex = 0;
									picSelect.clear();
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						} else {
							ToastUtil.showToast(mContext, "\u7f51\u7edc\u8fde\u63a5\u51fa\u9519\uff0c\u8bf7\u91cd\u8bd5...");
							picIndex = 0;
							picSelect.clear();
						}
					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// All request codes are handled only on RESULT_OK, so a cancelled camera leaves picList
		// unchanged.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				case CAMERA_REQUEST_CODE:
					Image image=new Image();
					image.setFilePath(imageFilePath);
					picList.add(image);
					handler.sendEmptyMessage(PICTURE_HANDLE_INT);
					break;
				case 111:
					// Request code 111 replaces picList with the returned paths; imageAdapter
					// already exists by then, created when onResume posted PICTURE_HANDLE_INT.
					String[] imageurls = data.getStringArrayExtra("image_urls");
					if( imageurls != null ){
						picList.clear();
						for (int i = 0; i < imageurls.length; i++) {
							Image image1=new Image();
							image1.setFilePath(imageurls[i]);
							picList.add(image1);
						}
						imageAdapter.notifyDataSetChanged();
					}
					break;
				case 16061:
					// 从权限设置页返回后仍未授权则关闭页面
					if (!EasyPermissions.hasPermissions((Context) this, perms)) {
						finish();
					}
					break;
				default:
					break;
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A non-empty shared check list from the picker replaces picList once and is then emptied;
		// an empty one leaves camera shots as they are.
		if (Util.getCheckList() != null && Util.getCheckList().size() > 0) {
			picList.clear();
			for (String str : Util.getCheckList()) {
				Image image = new Image();
				image.setFilePath(str);
				picList.add(image);
			}
			Util.getCheckList().clear();
		}
		// Posted on every resume so the grid is rebuilt after returning from the camera, the
		// picker or any other screen.
		handler.sendEmptyMessage(PICTURE_HANDLE_INT);
	}

	/**
	 * EasyPermissions calls this method again once the camera and storage permissions for
	 * CAMERA_PERMISSION_CODE are granted, so the camera opens without a second tap.
	 */
	@AfterPermissionGranted(CAMERA_PERMISSION_CODE)
	public void requestPermissions() {
		if(EasyPermissions.hasPermissions((Context) this, perms)){ //检测list中的权限是否开启
			//使用系统相机
			Intent intent_camera=new Intent(
					MediaStore.ACTION_IMAGE_CAPTURE);
			// The file name comes from the current date and time, so each shot gets its own file
			// under the image cache path.
			imageFilePath= FileManager.getImageCachePath(mContext)+File.separator
					+ DateUtil.getYYmmddhhmmss(new Date())+".jpg"; //目标文件路径  //加上必要的尾缀
			//设置打开相机 传入图片的路径
			intent_camera.putExtra(
					MediaStore.EXTRA_OUTPUT, UriUtils.fromFile(new File(imageFilePath)));
			startActivityForResult(intent_camera,
					CAMERA_REQUEST_CODE);
		}else{
			EasyPermissions.requestPermissions(this, getResources().getString(R.string.request_permission_camera_storage), CAMERA_PERMISSION_CODE,perms);
		}
	}

	/**
	 * Re-invoked by EasyPermissions after the read-storage permission is granted, which then opens
	 * the picker.
	 */
	@AfterPermissionGranted(RC_STORAGE)
	public void requestStoragePermissions() {
		if(EasyPermissions.hasPermissions((Context) this, permsStorage)){ //检测手机上如果没有开启对应的权限则弹框提示
			Bundle bundle=new Bundle();
			// The pictureMaxCount values (9 for GDXXTPK, 6 or 3 otherwise) set the picker's own
			// limit; only the GDXXTPK variants add the "type" extra, and users of other types get
			// a bundle without these keys.
			if(role.getUserType()==1) {		//老师
				if(XXTPackageName.GDXXTPK.equals(this.getPackageName())) {		//广东版
					bundle.putString("formIdentify", HomeWorkShowActivity.class.getSimpleName() + "_Teacher");
					bundle.putInt("pictureMaxCount", 9);
					bundle.putString("type","homeworkshowactivity");
				}else {
					bundle.putString("formIdentify", HomeWorkShowActivity.class.getSimpleName() + "_Teacher");
					bundle.putInt("pictureMaxCount", 6);
				}
			}else if(role.getUserType()==2 || role.getUserType() == 3) {		//家长
				if(XXTPackageName.GDXXTPK.equals(this.getPackageName())) {		//广东版
					bundle.putString("formIdentify", HomeWorkShowActivity.class.getSimpleName() + "_Parent");
					bundle.putInt("pictureMaxCount", 9);
					bundle.putString("type","homeworkshowactivity");
				}else{
					bundle.putString("formIdentify", HomeWorkShowActivity.class.getSimpleName() + "_Parent");
					bundle.putInt("pictureMaxCount", 3);
				}
			}

			// Already chosen paths are passed as the preselection, skipping null images and null
			// or empty paths, so the picker can show what is already selected.
			if (this.picList != null && this.picList.size() > 0) {
				ArrayList<String> arrayList = new ArrayList<String>();
				for (Image image : this.picList) {
					if (image != null && image.getFilePath() != null && image.getFilePath().length() != 0) {
						arrayList.add(image.getFilePath());
					}
				}
				bundle.putStringArrayList("albumSelectedPicture", arrayList);
			}
			IntentProjectUtil.startActivityByActionName(HomeWorkShowActivity.this,
					IntentStaticString.PickPictureActivityStr, bundle);
		}else{
			EasyPermissions.requestPermissions(this, getResources().getString(R.string.request_permission_storage), RC_STORAGE,permsStorage);
		}
	}

}
