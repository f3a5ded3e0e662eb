/*
 * Screen for composing a class post with up to 250 characters of text and up to nine pictures,
 * then publishing it. For user type 1 it lists the classes passed in the intent for targeting; for
 * user type 2 it offers a radio group of categories instead. Publishing uploads the pictures one
 * after another: each upload callback appends the returned paths to picSelect, and the handler
 * either starts the next file or calls sendAlbum. onGetResult then handles the publish response,
 * chains collectGrowTree when a category was picked, and finally returns to the caller. picList,
 * picSelect, picIndex and classIdList are shared by these steps.
 */
package cn.teltaren.xxt.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.date.DateUtil;
import cn.teltaren.ssp.util.keyboard.KeyboardUtility;
import cn.teltaren.ssp.util.log.LogUtil;
import cn.teltaren.ssp.xxtUitl.contact.Contacts_Utils;
import cn.teltaren.ssp.xxtUitl.contact.Util;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.ssp.xxtUitl.file.FileManager;
import cn.teltaren.ssp.xxtUitl.intent.IntentProjectUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentStaticString;
import cn.teltaren.ssp.xxtUitl.url.UriUtils;
import cn.teltaren.xxt.adapter.ChooseClassAdapter;
import cn.teltaren.xxt.adapter.SettingAlbumAdapter;
import cn.teltaren.xxt.bean.Image;
import cn.teltaren.xxt.bean.TeacherClassItem;
import cn.teltaren.xxt.bean.classcircle.PhotoListBean;
import cn.teltaren.xxt.http.classcircle.ClassCircleRequestApi;
import cn.teltaren.xxt.http.media.image.ImageSendRequestApi;
import cn.teltaren.xxt.http.msg.MsgRequestApi;
import cn.teltaren.xxt.view.NoScrollGridView;
import cn.teltaren.xxt.view.NoScrollListView;
import cn.teltaren.xxt.view.SelectPicPopupWindow;
import cn.teltaren.xxt.widget.ChooseClassHolder;

import telsanor.cn.teltaren.xxt.R;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;
import pub.devrel.easypermissions.AfterPermissionGranted;

/**
 * 发布班级动态
 */
public class CreateAlbumActivity extends XXTBaseActivity implements TextWatcher,IApiCallBack{
	/**
	 * Character limit for the post text, used by setLeftCount to colour the counter red once
	 * exceeded.
	 */
	private static final int MAX_COUNT = 250;
	/**
	 * Request code for the camera intent; onActivityResult matches it to add the shot taken into
	 * imageFilePath.
	 */
	private static final int CAMERA_REQUEST_CODE = 1;
	/**
	 * Request code whose result replaces picList with the returned "image_urls" array.
	 */
	public static final int BROWSE_PICS_INT = 111;
	public static final int  CAMERA_PERMISSION_CODE = 1001;
	public static final int FAILE_SEND_IMAGES = 112;
	/**发送图片完成*/
	private static final int FINISH_SEND_IMAGES = 105;
	/**图片处理*/
	private static final int PICTURE_HANDLE_INT = 10;
	/**发送图片文件时*/
	private static final int SEND_PIC_FILE_INT = 114;

	/**
	 * Both permissions must be granted before requestPermissions launches the camera.
	 */
	public static final String[] perms = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
	protected static final int RC_STORAGE = 1003;
    protected static String[] permsStorage = {
            Manifest.permission.READ_EXTERNAL_STORAGE};

	private NoScrollListView scrollListView;
	private EditText etContent;
	private List<TeacherClassItem> classList;
	private SettingAlbumAdapter adapter;
	private TextView sendContentSize;//计算输入文字个数
	/**
	 * Local pictures chosen for the post; its size is capped at 9 by the add-cell and popup checks
	 * and drives the upload loop.
	 */
	public List<Image> picList = new ArrayList<Image>(); //图片集合
	private Button dyamicBtn;//发布按钮

	private NoScrollGridView imageGridview;
	/**全选按钮*/
	private TextView checkAll;

	/**
	 * Target file of the current camera capture, set in requestPermissions and read back in
	 * onActivityResult.
	 */
	private String imageFilePath;

	/**
	 * Time of the last accepted publish click, used to ignore clicks within 1000 ms of it.
	 */
	private long lastClick;

	/**
	 * Uploaded picture paths returned by the server, filled one per successful upload and sent
	 * with the post.
	 */
	private List<PhotoListBean> picSelect = new ArrayList<PhotoListBean>();
	/**拍照*/
	private SelectPicPopupWindow menuWindow;
	/**
	 * Stays -1 until a radio button is picked; onGetResult uses -1 to mean no follow-up collect
	 * request is needed.
	 */
	private int type=-1;// 分组标识，1：教育心得，2：成长历程碑，3：难忘瞬间，4：学习轨迹
	private String infoid="",title="",content="",url="";
	private RadioButton mRadioButton1,mRadioButton2,mRadioButton3,mRadioButton4;
	private RadioGroup mRadioGroup;
	/**选中的班级ID*/
	private List<Integer> classIdList = null;
	//添加到学习成长树的相关布局
	private TextView tvGrowUpTree;
	private LinearLayout favorite_diadlog_layout;
	private RelativeLayout rl_teacher;
	private ChooseClassAdapter chooseClassAdapter;
	/**点击班级名称*/
	private String className;
	/**是否是全选状态*/
	private boolean isCheckAll = true;
	/**
	 * Last class row tapped, returned to the caller after publishing.
	 */
	private int clickPosition = 0;
	/**
	 * When it equals "back", a successful publish opens ClassCircleHomeActivity instead of setting
	 * a result.
	 */
	private String flag = "";
	/**
	 * 返回按钮
	 */
	private ImageView btn_back;
	/**
	 * Maps the checked radio button to category 1 to 4; an id matching none leaves type unchanged.
	 */
	private RadioGroup.OnCheckedChangeListener radiogpchange = new RadioGroup.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(RadioGroup radioGroup, int i) {
			if(i== mRadioButton1.getId()) {
				type=1;
			}else if(i== mRadioButton2.getId()) {
				type=2;
			}else if(i== mRadioButton3.getId()) {
				type=3;
			}else if(i== mRadioButton4.getId()) {
				type=4;
			}
		}
	};
	/**
	 *  为弹出窗口实现监听类
	 */
	private View.OnClickListener itemsOnClick = new View.OnClickListener() {
		// Dismisses the popup first, then refuses a fifth… or any further choice once 9 pictures
		// are held, before asking for camera or storage permission.
		public void onClick(View v) {
			menuWindow.dismiss();
			int id = v.getId();
			if(picList.size()>=9){
				ToastUtil.showToast(mContext, "最多只能选择9张图片,长按可以删除添加的图片!");
				return;
			}
			if(id == R.id.btn_take_photo){
				requestPermissions();
			} else if(id == R.id.btn_pick_photo){
				requestStoragePermissions();
			}
		}
	};

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(){

		// Runs on the main thread, so the upload callbacks post here to touch views and start the
		// next step.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case PICTURE_HANDLE_INT:
				// The adapter is rebuilt rather than notified, so it always reflects the current
				// picList.
				adapter = new SettingAlbumAdapter(CreateAlbumActivity.this, picList, imageGridview);
				imageGridview.setAdapter(adapter);
				imageGridview.setVisibility(View.VISIBLE);
				break;
			case FINISH_SEND_IMAGES:
				sendAlbum();
				break;
			case FAILE_SEND_IMAGES:
				ToastUtil.showToast(mContext, "图片上传失败,请重试...");
				break;
			case SEND_PIC_FILE_INT:
				try {
					if(picList!=null&&picList.size()>0){
						// picIndex was already incremented by the previous sendPic, so it now
						// indexes the next file: with 3 pictures, uploads use indices 0, 1, 2.
						sendPic(new File(picList.get(picIndex).getFilePath()));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			default:
				break;
			}
		};
	};
	private void addListener() {

		imageGridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// The last grid cell is the add button; other cells are ignored here.
				if (position + 1 == parent.getCount()) {
					// 设置成员加号事件
					//隐藏键盘
					KeyboardUtility.closeKeyboard(CreateAlbumActivity.this);
					if(picList.size()>=9){
						ToastUtil.showToast(getApplicationContext(), "最多只能选择9张图片,长按可以删除添加的图片");
						return;
					}
                    //弹出拍照选择界面
					menuWindow = new SelectPicPopupWindow(CreateAlbumActivity.this, itemsOnClick);
					//显示窗口
					menuWindow.showAtLocation(imageGridview,
							Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); // 设置layout在PopupWindow中显示的位置

				}
			}
		});


		/**发布动态*/
		dyamicBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				//点击事件处理，防止多次点击
				if((System.currentTimeMillis()-lastClick)<=1000)return;
				lastClick=System.currentTimeMillis();
				// With pictures, upload starts from the first file; sendAlbum runs only after
				// every picture has uploaded.
				if (picList.size() > 0) {
					if (role.getUserType() == 1) {
						if (classIdList == null||classIdList.size()==0) {
							Toast.makeText(CreateAlbumActivity.this,"该动态至少选择一个班级发布",Toast.LENGTH_SHORT).show();
						} else {
							// Reset before a new upload run so a retry after failure starts
							// counting and collecting from zero.
							picIndex = 0;
							picSelect.clear();
							sendPic(new File(picList.get(0).getFilePath()));
						}
					} else if (role.getUserType() == 2) {

							picIndex = 0;
							picSelect.clear();
							sendPic(new File(picList.get(0).getFilePath()));
					}
				} else {
					// Text-only path: the trimmed text must be non-empty and at most 250
					// characters before publishing.
					if (picList == null || (picList.size() <= 0 && TextUtils.isEmpty(etContent.getText().toString().trim()))) {
						Toast.makeText(CreateAlbumActivity.this, "请添加内容或照片", Toast.LENGTH_SHORT).show();
					} else {
						if (TextUtils.isEmpty(etContent.getText().toString().trim())) {
							Toast.makeText(CreateAlbumActivity.this, "内容不能为空", Toast.LENGTH_SHORT).show();
						} else if (etContent.getText().toString().trim().length() > 250) {
							Toast.makeText(CreateAlbumActivity.this, "最多输入250个字", Toast.LENGTH_SHORT).show();
						} else {
							if (role.getUserType() == 1) {
								if (classIdList == null||classIdList.size()==0) {
									Toast.makeText(CreateAlbumActivity.this,"该动态至少选择一个班级发布",Toast.LENGTH_SHORT).show();
								} else {
									sendAlbum();
								}
							} else if (role.getUserType() == 2) {
								sendAlbum();
							}
						}
					}
				}
			}
		});
		etContent.addTextChangedListener(this);

		btn_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Unsaved pictures or text trigger the discard prompt; otherwise the screen closes
				// directly.
				if (picList.size() > 0 || !TextUtils.isEmpty(etContent.getText().toString().trim())) {
					warmPrompt();// 是否退出本次编辑
				} else {
					finish();
				}
			}
		});
	}

	/**全选或全不选*/
	private void checkClassData( boolean flag) {
		// Rebuilds classIdList from scratch: with flag true every class id is added in list order,
		// with flag false it stays empty and every row is unchecked.
		classIdList.clear();
		if (classList != null && classList.size() > 0) {
			for (int i = 0; i < classList.size(); i++) {
				chooseClassAdapter.getIsSelected().put(i, flag);
				if (flag == true) {
					classIdList.add(chooseClassAdapter.getItem(i).getId());
				}
			}
			chooseClassAdapter.notifyDataSetChanged();
		}else{
			// No classes to select, so the user is told a class is required.
			ToastUtil.showToast(mContext, "该动态至少选择一个班级发布");
		}
	}
	/** 添加到学习成长树 */
	private void collectGrowTree() {
		// Sends infoid from the publish response with the chosen type; its result comes back to
		// onGetResult with code "50006".
		MsgRequestApi.getInstance().FavoriteMore(this, 8, infoid, title, type, content, url,
				Contacts_Utils.mimagelist, null, this);

	}
	private void init() {
		// Views and data must be bound before listeners are attached, since addListener uses the
		// fields set here.
		initModule();
		addListener();
	}

	private void initModule() {
		this.scrollListView=(NoScrollListView)findViewById(R.id.listView);
		this.etContent=(EditText)findViewById(R.id.et_content);
		this.imageGridview=(NoScrollGridView)findViewById(R.id.image_gridView);
		this.dyamicBtn=(Button)findViewById(R.id.dyamic_btn);
		this.sendContentSize=(TextView)findViewById(R.id.send_sms_word_count);
		this.checkAll=(TextView)findViewById(R.id.check_all);
		this.tvGrowUpTree=(TextView)findViewById(R.id.tvGrowUpTree);
		this.btn_back=(ImageView)findViewById(R.id.btn_back);

		// Puts the cursor after any existing text.
		etContent.setSelection(etContent.length());//光标放在文字末尾

		mRadioGroup = (RadioGroup) findViewById(R.id.favorite_radiogroup_id);
		mRadioButton1 = (RadioButton)findViewById(R.id.jiaoyuxinde_id);
		mRadioButton2 = (RadioButton)findViewById(R.id.chengzhanglichengbei_id);
		mRadioButton3 = (RadioButton)findViewById(R.id.nanwangsunjian_id);
		mRadioButton4 = (RadioButton)findViewById(R.id.xuexiguiji_id);
		favorite_diadlog_layout = (LinearLayout)findViewById(R.id.favorite_diadlog_layout);
		//教师布局
		rl_teacher=(RelativeLayout)findViewById(R.id.rl_teacher);

		classIdList = new ArrayList<Integer>();
		// The class list comes from the starting intent; it may be null, which initData tolerates.
		this.classList=(List<TeacherClassItem>)this.getIntent().getSerializableExtra("classList");
		this.flag=this.getIntent().getStringExtra("flag");
		initData();
	}
	/**发布班级相册*/
	private void sendAlbum() {
		// User type 1 posts to the selected class ids with category 0; user type 2 posts with no
		// class ids and the chosen type.
		DialogUtil.showProgressDialog(this, "发布动态中,请稍候...");
		if (role.getUserType() == 1) {
			ClassCircleRequestApi.getInstance().publishClassCircle(this, classIdList, etContent.getText().toString().trim(), 0, picSelect,CreateAlbumActivity.this);
		} else if (role.getUserType() == 2) {
			ClassCircleRequestApi.getInstance().publishClassCircle(this, null, etContent.getText().toString().trim(), type, picSelect,CreateAlbumActivity.this);
		}
	}

	/**
	 * Number of uploads started in the current run; doubles as the index of the next file to send.
	 */
	int picIndex = 0;
	/**发送图片*/
	private void sendPic(File uploadFile) {
		// Incremented before the dialog so the first upload reads as picture 1.
		picIndex++;
		DialogUtil.showProgressDialog(this, "正在上传第"+picIndex+"张图片，请稍候...");
		ImageSendRequestApi.getInstance().imageSendMobile(this, "album", role.getAreaAbb(),
		role.getUserId()+"", role.getUserType()+"", uploadFile, new IApiCallBack() {

			@Override
			public void onGetResult(String tag, String code, JSONObject json, int status) {
				try {
					// Any response without a "state" field, or a null response, is treated as a
					// failed upload.
					int sate = -1;
					if(json != null&&!json.isNull("state")){
						sate = json.getInt("state");
					}
					if (sate == 1) {
						PhotoListBean imageJson = new PhotoListBean();
						imageJson.setPath(json.getString("original"));
						imageJson.setThumbPath(json.getString("thumb"));
						picSelect.add(imageJson);
						// When every picture has a server path, the dialog closes and publishing
						// follows; otherwise the next file is queued.
						if(picSelect.size()==picList.size()){
							DialogUtil.closeProgressDialog();
							handler.sendEmptyMessage(FINISH_SEND_IMAGES);
						}else{
							handler.sendEmptyMessage(SEND_PIC_FILE_INT);
						}
					} else {
						// A single failure aborts the run and discards paths already collected, so
						// a retry re-uploads every picture.
						picIndex=0;
						DialogUtil.closeProgressDialog();
						picSelect.clear();
						handler.sendEmptyMessage(FAILE_SEND_IMAGES);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				LogUtil.showLog("createAlbumActivity", "图片返回数据==" + json);

			}
		});
	}

	private void setLeftCount() {
		Editable editTxt = etContent.getText();
		int length = editTxt.length();
		// Builds "length/250"; e.g. 260 characters gives "260/250", the slash is at index 3, and
		// only "260" is coloured red.
		String leftCount = String.valueOf(length)+"/"+250;
		if (length > MAX_COUNT) {
			int index = leftCount.indexOf("/");
			ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#FF0000"));
			SpannableStringBuilder ssb= new SpannableStringBuilder(leftCount);
			ssb.setSpan(colorSpan,0,index,Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			sendContentSize.setText(ssb);
		} else {
			sendContentSize.setText(leftCount);
		}


	}

	private void warmPrompt(){
		// show() is called before setting the content view so the custom layout is what the dialog
		// window displays.
		final AlertDialog dialog = new AlertDialog.Builder(this, R.style.AlertDialog).create();
		dialog.show();
		Window window = dialog.getWindow();
		window.setContentView(R.layout.public_exit_dialog);

		TextView title = (TextView) window.findViewById(R.id.public_exit_tile);
		TextView content = (TextView) window.findViewById(R.id.public_exit_content);
		TextView cancle = (TextView) window.findViewById(R.id.public_exit_cancle);
		TextView submit = (TextView) window.findViewById(R.id.public_exit_submit);

		title.setText("温馨提示");
		title.setVisibility(View.VISIBLE);
		content.setText("您是否要放弃本次编辑？");
		content.setMovementMethod(ScrollingMovementMethod.getInstance());

		cancle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Confirming discards the draft by closing the activity.
				dialog.dismiss();
				finish();
			}
		});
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
		// Refreshes the counter after every edit.
		setLeftCount();
	}
	/**
	 * 检测sdcard是否可用
	 * @return
	 */
	public  boolean hasSdcard(){
		// Returns true only when external storage reports MEDIA_MOUNTED.
		String state = Environment.getExternalStorageState();
		if(state.equals(Environment.MEDIA_MOUNTED)){
			return true;
		}else{
			return false;
		}
	}

	public  void initData(){
		// User type 2 sees the category radio group and no class list.
		if(role!=null&&role.getUserType()==2){
			tvGrowUpTree.setVisibility(View.VISIBLE);
			favorite_diadlog_layout.setVisibility(View.VISIBLE);
			rl_teacher.setVisibility(View.GONE);
			scrollListView.setVisibility(View.GONE);
			mRadioGroup.setOnCheckedChangeListener(radiogpchange);
		}else{
			if (classList!=null&&classList.size()>0) {
				// When the list holds several classes and the first has id 0, that entry is
				// dropped: ids 0, 5, 7 become 5, 7.
				if (classList.size()>1&&classList.get(0).getId()==0) {
					classList.remove(0);
				}

				if(chooseClassAdapter == null) {
					chooseClassAdapter = new ChooseClassAdapter(this, classList);
					scrollListView.setAdapter(chooseClassAdapter);
				} else {
					chooseClassAdapter.setData(classList);

				}
				// The select-all toggle is shown only for three or more classes; in every
				// non-empty case all classes start selected.
				if (classList.size()>=3) {
					checkAll.setVisibility(View.VISIBLE);
					checkClassData(true);
					if(isCheckAll){
						checkAll.setText("全不选");
					}else{
						checkAll.setText("全 选");
					}
				} else {
					checkAll.setVisibility(View.GONE);
					if (classList.size()==1) {
						// With a single class its name is kept so it can be returned after
						// publishing.
						className=chooseClassAdapter.getItem(0).getName();
					}
					checkClassData(true);
				}


			}
			rl_teacher.setVisibility(View.VISIBLE);
			scrollListView.setVisibility(View.VISIBLE);

			tvGrowUpTree.setVisibility(View.GONE);
			favorite_diadlog_layout.setVisibility(View.GONE);
			scrollListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> adpter,View v, int pos,long id) {
					// Toggles the row's checkbox, stores the new state by position and keeps
					// classIdList in step.
					ChooseClassHolder holder = (ChooseClassHolder) v.getTag();
					holder.checkbox.toggle();
					chooseClassAdapter.getIsSelected().put(pos, holder.checkbox.isChecked());
					if (holder.checkbox.isChecked()) {
						classIdList.add(chooseClassAdapter.getItem(pos).getId());
						// The label becomes "全不选" only when every row is now checked.
						if (classIdList.size() == chooseClassAdapter.getCount()) {
							checkAll.setText("全不选");
						} else {
							checkAll.setText("全选");
						}
					} else {
						// Wrapping in Integer.valueOf makes remove delete by value, not by
						// position.
						classIdList.remove(Integer.valueOf(chooseClassAdapter.getItem(pos).getId()));
						checkAll.setText("全选");
					}
					className=chooseClassAdapter.getItem(pos).getName();
					clickPosition = pos;
					chooseClassAdapter.notifyDataSetChanged();
				}
			});
			checkAll.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// The current label decides the action: "全选" selects every class, anything
					// else clears the selection.
					if (checkAll.getText().toString().trim().equals("全选")) {
						checkAll.setText("全不选");
						isCheckAll = false;
						checkClassData(true);
					} else {
						isCheckAll = true;
						checkClassData(false);
						checkAll.setText("全选");
					}
				}
			});
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed results are ignored for every request code.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
				case CAMERA_REQUEST_CODE://拍照完成回调
					// The camera has written to imageFilePath, so only the path is recorded before
					// the grid is rebuilt.
					if (hasSdcard()) {
						Image image = new Image();
						image.setFilePath(imageFilePath);
						picList.add(image);
						handler.sendEmptyMessage(PICTURE_HANDLE_INT);
					} else {
						Toast.makeText(this, "未找到存储卡，无法存储照片！", Toast.LENGTH_LONG).show();
					}
					break;
				case BROWSE_PICS_INT:
					//添加多张图片
					String[] image_urls = data.getStringArrayExtra("image_urls");
					if(image_urls!=null){
						// The returned array replaces the current pictures rather than adding to
						// them.
						picList.clear();
						for (int i = 0; i < image_urls.length; i++) {
							Image image = new Image();
							image.setFilePath(image_urls[i]);
							picList.add(image);
						}
						adapter.notifyDataSetChanged();
					}
					break;
				case 16061:
					//设置完成后的回调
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
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.create_album_activty);
		init();
	}

	@Override
	public void onGetResult(String tag, String code, JSONObject josn, int state) throws JSONException {

		DialogUtil.closeProgressDialog();
		// Only state 0 with a body is handled; the progress dialog is closed in every case first.
		if(state==0&&josn!=null){
			try {
				if(josn.getInt("state")==1){
					// Publish response: its id is kept as infoid, which collectGrowTree needs.
					if ("120101".equals(code)) {
						infoid =String.valueOf(josn.getString("id"));
						// No category chosen means publishing is the last step, so the screen
						// returns now.
						if (type==-1) {
							Toast.makeText(mContext, "动态发布成功！",Toast.LENGTH_LONG).show();
							Intent intent = new Intent();
							if(role==null||role.getUserType()==2){
								intent.putExtra("className",role.getClassName());
							}else{
								intent.putExtra("clickPosition",clickPosition);
								intent.putExtra("className",className);
								intent.putExtra("classIdList",(Serializable)classIdList);
							}
							// With flag "back" the class circle home screen is opened with the
							// same extras instead of setting a result.
							if(!TextUtils.isEmpty(flag)&&flag.equals("back")){
								Intent intent2=new Intent(this,ClassCircleHomeActivity.class);
								intent2.putExtra("clickPosition",clickPosition);
								intent2.putExtra("className",className);
								intent2.putExtra("classIdList",(Serializable)classIdList);
								startActivity(intent2);
							}else{
								setResult(Activity.RESULT_OK, intent);
							}
							finish();
						}else{
							collectGrowTree();
						}
					} else if ("50006".equals(code)) {
						Toast.makeText(mContext, "成功收藏到成长树！",Toast.LENGTH_LONG).show();
						Intent intent = new Intent();
						if(role==null||role.getUserType()==2){
							intent.putExtra("className",role.getClassName());
						}else{
							intent.putExtra("clickPosition",clickPosition);
							intent.putExtra("className",className);
							intent.putExtra("classIdList",(Serializable)classIdList);
						}
						if(!TextUtils.isEmpty(flag)&&flag.equals("back")){
							startActivity(new Intent(this,ClassCircleHomeActivity.class));
										}else{
							setResult(Activity.RESULT_OK, intent);
						}
						finish();
					}
				}else{
					// A non-1 state shows the server's "msg" text and keeps the screen open.
					ToastUtil.showToast(mContext, josn.getString("msg"));
				}

			} catch (JSONException e) {
				e.printStackTrace();

			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed here so unsaved pictures or text get the discard prompt, mirroring the
		// back button.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (picList.size() > 0 || !TextUtils.isEmpty(etContent.getText().toString()
					.trim())) {
				warmPrompt();// 是否退出本次编辑
			} else {
				finish();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A non-empty shared check list from the picker replaces picList once and is then emptied. The grid
		// adapter is rebuilt each time, even when the list is unchanged.
		if(Util.getCheckList()!=null && Util.getCheckList().size()>0){
			if(picList!=null){
				picList.clear();
			}else{
				picList = new ArrayList<Image>();
			}
			for(String s:Util.getCheckList()){
				Image img = new Image();
				img.setFilePath(s);
				picList.add(img);
			}
			Util.getCheckList().clear();
		}
		handler.sendEmptyMessage(PICTURE_HANDLE_INT);
	}

	/**
	 * 权限检查
	 */
	@AfterPermissionGranted(CAMERA_PERMISSION_CODE)
	public void requestPermissions(){

		if (EasyPermissions.hasPermissions((Context) this, perms)) {
			Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// The capture file is named from the current time and placed in the image cache
			// directory.
			imageFilePath = FileManager.getImageCachePath(mContext) + File.separator+ DateUtil.getYYmmddhhmmss(new Date()) + ".jpg";
			// EXTRA_OUTPUT makes the camera write the full image to imageFilePath instead of
			// returning a thumbnail.
			cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, UriUtils.fromFile(new File(imageFilePath)));
			startActivityForResult(cameraIntent, CAMERA_REQUEST_CODE);
		}else{
			//申请权限
			EasyPermissions.requestPermissions(this, getResources().getString(R.string.request_permission_camera_storage), CAMERA_PERMISSION_CODE, perms);
		}
	}

	/**
	 * 动态申请存储权限
	 */
	@AfterPermissionGranted(RC_STORAGE)
	public void requestStoragePermissions() {

		if (EasyPermissions.hasPermissions((Context) this, permsStorage)){
			Bundle mBundle=new Bundle();
			// Current paths are passed under "albumSelectedPicture" so the picker starts with them
			// selected; empty or null paths are skipped.
			if (picList!=null&&picList.size()>0) {
				ArrayList<String> mlist=new ArrayList<String>();
				for (Image image : picList) {
					if (image!=null&&image.getFilePath()!=null&&image.getFilePath().length()!=0) {
						mlist.add(image.getFilePath());
					}
				}
				mBundle.putStringArrayList("albumSelectedPicture", mlist);
			}
			// The picker is limited to 9 pictures in total, matching the grid limit.
			mBundle.putInt("pictureMaxCount",9);
			mBundle.putBoolean("flag", false);
			mBundle.putString("formIdentify", "CreateDyamicActivity");
			IntentProjectUtil.startActivityByActionName(this, IntentStaticString.PickPictureActivityStr, mBundle);
		}else{
			// When granted, @AfterPermissionGranted re-runs this method to open the picker.
			EasyPermissions.requestPermissions(this, getResources().getString(classalbum.cn.teltaren.xxt.R.string.request_permission_storage), RC_STORAGE, permsStorage);
		}
	}
}
