/*
 * Lets the user write a text post with up to nine pictures, taken with the camera or picked from
 * the gallery, and publish it to a home-school circle. Each picked image is decoded into a
 * thumbnail in a horizontal strip and its file kept in files. Pressing send uploads the files one
 * at a time, collects the server's image records in picList, and only then posts the text with
 * those records. Each network reply arrives through onGetResult, which uses isSendPic to tell an
 * upload reply from a post reply and passes an outcome code to handler, which runs the next step.
 * Typed text is capped by a weighted length count shown in a remaining-characters label.
 */
package cn.teltaren.xxt.ui.dynamic;

import android.Manifest.permission;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.date.DateUtil;
import cn.teltaren.ssp.util.gson.JsonUtil;
import cn.teltaren.ssp.util.keyboard.KeyboardUtility;
import cn.teltaren.ssp.util.log.LogUtil;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.ssp.xxtUitl.file.FileManager;
import cn.teltaren.ssp.xxtUitl.url.UriUtils;
import cn.teltaren.xxt.bean.Image;
import cn.teltaren.xxt.bean.UploadPicResponseBean;
import cn.teltaren.xxt.http.media.image.ImageSendRequestApi;
import cn.teltaren.xxt.ui.BaseApplication;
import cn.teltaren.xxt.config.XXTPackageName;
import cn.teltaren.xxt.http.homeschoole.HomeschooleRequestApi;
import cn.teltaren.xxt.ui.XXTBaseActivity;
import cn.teltaren.xxt.ui.image.ImagePagerActivity;
import cn.teltaren.xxt.utils.HomeCircleTools;
import cn.teltaren.xxt.view.SelectPicPopupWindow;
import cn.teltaren.xxt.view.emoji;

import homecircles.cn.teltaren.xxt.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;
import pub.devrel.easypermissions.AfterPermissionGranted;

public class CreateDynamicActivity extends XXTBaseActivity implements OnClickListener, IApiCallBack {

	/**
	 * gallery and camera image request
	 */
	private static final int IMAGE_REQUEST_CODE = 0;
	/**
	 * Kept distinct from IMAGE_REQUEST_CODE so onActivityResult reads a camera result from the
	 * file at audioFilePath rather than from a returned Uri.
	 */
	private static final int CAMERA_REQUEST_CODE = 1;
	/**camera permission request*/
	public static final int CAMERA_PERMISSION_CODE = 1001;
	/**
	 * Request code for the storage prompt; when a grant arrives with this code, EasyPermissions
	 * runs requestStoragePermissions again.
	 */
	protected static final int RC_STORAGE = 1003;
	
	/** 请求相机权限所需的必要权限 */
	public static final String[] perms = {permission.CAMERA, permission.WRITE_EXTERNAL_STORAGE};
	/**
	 * Opening a gallery pick needs only read access, while the camera path also needs write access
	 * to save the photo into the image cache.
	 */
	protected static String[] permsStorage = new String[]{permission.READ_EXTERNAL_STORAGE};
	/**
	 * 标记当前请求是否为发送图片
	 */
	private int isSendPic=-1;
	private ImageView back;
	private ImageView addPic;
	private Button sendDynamic;
	/**
	 * 图片列表
	 */
	private List<File> files=new ArrayList<>();

	private LinearLayout llPic = null;

	private EditText content;
	private TextView tvCount;
	/**
	 * 上传图片后返回的图片信息
	 */
	private List<Image> picList=new ArrayList<>();

	/**
	 * Number of uploads started in the current send; sendPic raises it before uploading, so once
	 * it equals files.size() the last upload has returned and the text goes out next.
	 */
	private int picIndex=0;

	/** 录音按钮*/
    private Button btnChatRecord;
    /**
     * Output path for the camera photo; it is set before the camera opens and saved in
     * onSaveInstanceState, because the activity may be recreated while the camera app is in front.
     */
    private String audioFilePath;
    
    /******表情*****/
	private List<GridView> mLists;
	/**
	 * Index of the emoji page now shown, updated by MyOnPageChanger and used to turn a grid cell
	 * position into an index across all pages.
	 */
	private int oldPosition = 0;
	private int number = 0;
	private String possition;
	private LinearLayout audio_buttom_layout;
	// 动画
	private ViewSwitcher vs;

	private LinearLayout image_layout;// 图片上传区域
	private RelativeLayout viewPager_Relativelayout;
	private ViewPager viewpager; // 表情图片滑动布局
	private ArrayList<View> dots;
	private EditText editText;// 说说正文输入框

	/**
	 * Limit on the weighted length from calculateLength, which allows 250 non-ASCII characters or
	 * 500 ASCII characters.
	 */
	private static final int MAX_COUNT = 250;



	/**
	 * Receives outcome codes from onGetResult and runs the next step on the thread that created
	 * it; on code 1 it compares picIndex with files.size() to choose between the next upload and
	 * the text post.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what){
			//图片上传失败
			case 0:
				ToastUtil.showToast(CreateDynamicActivity.this, "图片上传出错，请重试...");
				break;
			//图片上传成功
			case 1:
				// Example with three files: after the third reply picIndex is 3, so the text is
				// posted with all three image records.
				if(picIndex==files.size()){
					sendDynamicText();
				}else{
					sendPic(files.get(picIndex));
				}
				break;
			//发表动态成功
			case 2:
				ToastUtil.showToast(CreateDynamicActivity.this,"发表动态成功");
				picList.clear();
				finish();
				break;
			//发表动态失败
			case 3:
				ToastUtil.showToast(CreateDynamicActivity.this, "发表动态失败，请重试...");
				break;
			}
		}
	};

	/**
	 * Handles the two buttons of the photo-source popup: the popup is dismissed first, then the
	 * matching permission check either opens the camera or gallery or asks for the permission.
	 */
	private View.OnClickListener itemsOnClick=new OnClickListener() {

		@Override
		public void onClick(View v) {
			menuWindow.dismiss();
			int id = v.getId();
			//打开照相机
			if (id == R.id.btn_take_photo) {
				requestPermissions();
			//打开相册
			} else if (id == R.id.btn_pick_photo) {
				requestStoragePermissions();
			}
		}
	};

	SelectPicPopupWindow menuWindow;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// audioFilePath is restored before the views are set up, so a camera result delivered
		// after recreation can still find the photo.
		if (savedInstanceState != null) {
			audioFilePath = savedInstanceState.getString("audioFilePath");
		}
		setContentView(R.layout.create_dynamic_activity);
		initView();
		initListener();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("audioFilePath", audioFilePath);
	}

	/**
	 * Must run after initView, since it attaches listeners to the views found there.
	 */
	private void initListener() {
		back.setOnClickListener(this);
		addPic.setOnClickListener(this);
		sendDynamic.setOnClickListener(this);
		this.content.addTextChangedListener(mTextWatcher);
		this.content.setSelection(this.content.length());
	}


	private void initView() {
		this.back=(ImageView) findViewById(R.id.home_school_back);
		this.addPic=(ImageView) findViewById(R.id.home_school_add);
		this.llPic = (LinearLayout) findViewById(R.id.ll_pics);
		this.sendDynamic=(Button) findViewById(R.id.btn_send_dynamic);
		this.content=(EditText) findViewById(R.id.et_content);
		this.tvCount = (TextView) findViewById(R.id.count);


		audio_buttom_layout = (LinearLayout) findViewById(R.id.audio_buttom_layout);
		vs = (ViewSwitcher) findViewById(R.id.viewSwitcher1);
		image_layout = (LinearLayout) findViewById(R.id.image_layout); // 图片上传区域
		viewPager_Relativelayout = (RelativeLayout) findViewById(R.id.viewPager_Relativelayout);
		viewpager = (ViewPager) findViewById(R.id.viewpager);
		editText = (EditText) findViewById(R.id.chat_edit);
		viewpager.setOnPageChangeListener(new MyOnPageChanger());
		dots = new ArrayList<View>();
		dots.add(findViewById(R.id.dot_0));
		dots.add(findViewById(R.id.dot_1));
		dots.add(findViewById(R.id.dot_2));
		dots.add(findViewById(R.id.dot_3));
		dots.add(findViewById(R.id.dot_4));

	}



	/**
	 * 监听edittext中的文字个数，变化时数字也变化，显示剩余的字数
	 */
	private TextWatcher mTextWatcher = new TextWatcher() {
		// Cursor bounds taken at the start of afterTextChanged; the trimming loop moves both back
		// by one for each deleted character.
		private int editStart;
		private int editEnd;

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}

		@Override
		public void afterTextChanged(Editable s) {
			editStart = content.getSelectionStart();
			editEnd = content.getSelectionEnd();
			// The listener is removed while the text is edited and set again, otherwise setText
			// would call afterTextChanged again from inside itself.
			content.removeTextChangedListener(mTextWatcher);
			// Deletes the character just before the cursor until the weighted length fits, so text
			// pasted past the limit is trimmed from its end, one character at a time.
			while (calculateLength(s.toString()) > MAX_COUNT) {
				s.delete(editStart - 1, editEnd);
				editStart--;
				editEnd--;
			}
			content.setText(s);
			content.setSelection(editStart);
			content.addTextChangedListener(mTextWatcher);
			setLeftCount();
		}
	};

	/**
	 * 设置显示剩余可输入字符的总数
	 */
	private void setLeftCount() {

		// Example: ten Chinese characters weigh 10, so the label reads 240/250.
		tvCount.setText((MAX_COUNT
				- getInputCount())
				+ "" + "/" + MAX_COUNT);
	}

	/**
	 * 计算输入框里输入的字数，ASCII字符计半个，其他字符计一个，结果四舍五入
	 */
	private long calculateLength(CharSequence c) {
		double len = 0;
		for (int i = 0; i < c.length(); i++) {
			int tmp = (int) c.charAt(i);
			// Codes 1 to 126 weigh one half and every other code, including 0 and 127, weighs one.
			// Example: "ab中" gives 0.5+0.5+1 = 2; "abc" gives 1.5, which Math.round turns into 2.
			if (tmp > 0 && tmp < 127) {
				len += 0.5;
			} else {
				len++;
			}
		}
		return Math.round(len);
	}

	/**
	 * 获取 输入框里已输入字符的总数
	 */
	private long getInputCount() {
		return calculateLength(content
				.getText().toString());
	}

    
    
    /**
	 * 点击图片变大图显示，跳转到ImagePagerActivity
	 * @param i
	 * @param imagePath
	 */
	private void imageBrower(int i,String[] imagePath) {
		// ImagePagerActivity receives every picked path and the index of the picture to open
		// first.
		Intent intent = new Intent(CreateDynamicActivity.this, ImagePagerActivity.class);
		intent.putExtra("image_urls", imagePath);
		intent.putExtra("image_index", i);
		startActivity(intent);	
	}
	
	/**
	 * 选择照片或图库后的图片
	 * @param path
	 */
	private void getImageToView(final File path) {
	    //定义LinearLayout样式
		final ImageView imageView = new ImageView(this);
		// 45 dp converted to pixels for the current screen; at a density of 2.0 each thumbnail is
		// 90 by 90 pixels.
		int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				45, getResources().getDisplayMetrics());
		//imageView的padding，大小，布局
		imageView.setPadding(2, 0, 2, 0);
		LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(
				size, size);
		imageView.setLayoutParams(ll);
		BitmapFactory.Options o=new BitmapFactory.Options();
		// A sample size of 1 decodes the image at full resolution, even though it is shown at
		// thumbnail size.
		o.inSampleSize=1; //暂无压缩
		//将获得的图片解码
		Bitmap bmp=BitmapFactory.decodeFile(path.getPath(),o);
		// An unreadable file is reported and not added, so files holds only images that decoded.
		if (bmp == null) {
			ToastUtil.showToast(CreateDynamicActivity.this, "图片读取失败，请重试...");
			return;
		}
		LogUtil.showLog("xinw4", String.valueOf(bmp.getWidth()));
		LogUtil.showLog("xinw4", String.valueOf(bmp.getHeight()));
		imageView.setImageBitmap(bmp);
		// Views go to the front of llPic while files appends at the end, so the strip shows the
		// newest picture first, in the reverse of the order in files.
		files.add(path);
		llPic.addView(imageView, 0); //将imageView 加到llPIc中
		//点击图片显示大图的弹出框
		imageView.setOnClickListener(new OnClickListener() {
		@Override
		public void onClick(View v) {       //点击图片弹出框
			
					// Each tap builds a fresh dialog that offers preview or delete for this
					// thumbnail.
					LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					AlertDialog.Builder builder = new AlertDialog.Builder(CreateDynamicActivity.this);
					builder.setTitle("选择操作");
					//获得dialog的view的布局
					View dialogView = inflater.inflate(R.layout.dynamic_pop_dialog, null);
					//设置dialog要显示的view
					builder.setView(dialogView);
					//生成dialog
					final AlertDialog alertDialog = builder.create();
					
					TextView tvPreview = (TextView) dialogView.findViewById(R.id.tv_preview);
					TextView tvDelete = (TextView) dialogView.findViewById(R.id.tv_delete);
					//显示dialog
					alertDialog.show();
					//文件转成String声明数组
					final String[] fileUrl = new String[files.size()];
					// The path array is built when the dialog opens, so preview shows the pictures
					// as they were at that moment.
					for(int i=0; i<fileUrl.length; i++){
						fileUrl[i] = files.get(i).getPath();
					}
					//查看图片
					tvPreview.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							alertDialog.dismiss();  //dialog隐藏
							// The index is looked up in files at tap time, which matches the order
							// of fileUrl rather than the on-screen order.
							imageBrower(files.indexOf(path),fileUrl);
						}
					});
					//删除图片
					tvDelete.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							alertDialog.dismiss();
							// Removing both the view and the file keeps the strip and the upload
							// list in step; files.remove matches by File equality.
							llPic.removeView(imageView);
							files.remove(path);
							
						}
					});
							
				}
			});
		}

	private void initGridView() { //表情
		// One seven-column GridView per 21 emoji cells; the count rounds up, so 90 entries would
		// give 5 pages.
		int pageNum = (int) Math.ceil(emoji.mStrs.length / 21.0f);
		mLists = new ArrayList<GridView>();
		for (int i = 0; i < pageNum; i++)
		{
			GridView grid = new GridView(this);
			grid.setGravity(Gravity.CENTER);
			grid.setClickable(true);
			grid.setFocusable(true);
			grid.setNumColumns(7);
			grid.setBackgroundColor(0);
			grid.setHorizontalSpacing(10);
			grid.setVerticalSpacing(30);
			grid.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
			grid.setCacheColorHint(0);
			grid.setPadding(5, 10, 5, 5);
			grid.setSelector(new ColorDrawable(Color.TRANSPARENT));
			grid.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
			grid.setOnItemClickListener(new AdapterView.OnItemClickListener()
			{
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id)
				{
					// 每页第21格不是表情，跳过
					if ((oldPosition * 21 + position) != 20
							&& (oldPosition * 21 + position) != 41
							&& (oldPosition * 21 + position) != 62
							&& (oldPosition * 21 + position) != 83)
					{
						// Index of the cell across all pages. Cells 20, 41, 62 and 83 are the last
						// cell of pages 0 to 3 and are skipped above.
						number = oldPosition * 21 + position;
						if(number < 10)
						{
							possition = "00" + number;
						}
						else if(number < 100)
						{
							// Subtracts one for each skipped cell before this one, so the indices
							// run without gaps. Example: page 1, position 5 gives 26, which
							// becomes 25 and the name 025; page 0, position 3 gives 003.
							if((20 < number) && (number < 41))
							{
								number = number -1;
							}
								else if((41 < number) && (number < 62))
								{
									number = number -2;
								}	
									else if((62 < number) && (number < 83))
									{
										number = number -3;
									}	
										else if((83 < number) && (number < 104))
										{
											number = number -4;
										}	
							possition = "0" + number;
						}
						// Appends the emoji image for the zero-padded name to the chat input, not
						// to the post content field.
						editText.append(emoji.getImg(CreateDynamicActivity.this,possition));
					}

				}
			});
		
			mLists.add(grid);
		}
	}
	/**
	 * 表情聚焦点的变化监控
	 */
	class MyOnPageChanger implements android.support.v4.view.ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int arg0) {
			// Only five dots exist, so page indices are taken modulo five; the new dot is lit and
			// the previous one reset before oldPosition moves on.
			dots.get(arg0 % dots.size()).setBackgroundResource(
					R.drawable.dot_focused);
			dots.get(oldPosition % dots.size()).setBackgroundResource(
					R.drawable.dot_normal);
			oldPosition = arg0;
		}
	}
	//跳转到系统相机去拍照
	@AfterPermissionGranted(CAMERA_PERMISSION_CODE)
	public void requestPermissions() {
		// With @AfterPermissionGranted, EasyPermissions calls this method again once the camera
		// permissions are granted, so the granted branch runs without another tap.
		boolean hasPermission = EasyPermissions.hasPermissions((Context) this, perms);
		if (hasPermission) {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// 根据文件地址创建文件
			audioFilePath = FileManager.getImageCachePath(mContext)
					+ File.separator + DateUtil.getYYmmddhhmmss(new Date())
					+ ".jpg";
			// The file name is a timestamp under the image cache directory; the camera writes the
			// photo there and onActivityResult reads it back through audioFilePath.
			File file = new File(audioFilePath);
			// 把文件地址转换成Uri格式
			Uri uri = UriUtils.fromFile(file);
			// 设置系统相机拍摄照片完成后图片文件的存放地址
			intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
			startActivityForResult(intent, CAMERA_REQUEST_CODE);
		} else {
			EasyPermissions.requestPermissions(this, getResources().getString(R.string.request_permission_camera_storage), CAMERA_PERMISSION_CODE,
					perms);
		}
	}
	
	//选择系统图库获取图片
		@AfterPermissionGranted(RC_STORAGE)
		public void requestStoragePermissions() {
			//验证获取存储卡权限是否已经允许
			boolean hasPermission = EasyPermissions.hasPermissions((Context) this, permsStorage);
			if (hasPermission) { //已经允许
				Intent intent = new Intent();
				// 开启Pictures画面Type设定为image
				intent.setType("image/*");
				// 使用Intent.ACTION_GET_CONTENT这个Action
				intent.setAction(Intent.ACTION_GET_CONTENT);
				// 取得相片后返回本画面
				startActivityForResult(intent, IMAGE_REQUEST_CODE);  
			}else{ //没有允许获取存储卡权限
				EasyPermissions.requestPermissions(this, getResources().getString(classalbum.cn.teltaren.xxt.R.string.request_permission_storage), RC_STORAGE,
				permsStorage);
			}	
		}
	

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode != Activity.RESULT_CANCELED) {
			switch (requestCode) {
			// 如果是直接从相册获取
			case IMAGE_REQUEST_CODE:
				// A gallery result is read from the Uri in data, while a camera result ignores
				// data and uses the path chosen before launch.
				final File file =  uri2File(data.getData());
				getImageToView(file);  //执行选择照片或图库后的图片放到GATHER_LAYOUT的操作
				break;
			// 如果是调用相机拍照时
			case CAMERA_REQUEST_CODE:
				//如果有SD卡
				if (HomeCircleTools.hasSdcard()) {
					// audioFilePath was set in requestPermissions, or restored in onCreate after
					// recreation.
					final File file2 = new File(audioFilePath);
					getImageToView(file2);  //同上
				} else {
					Toast.makeText(this, "未找到存储卡，无法存储照片！", Toast.LENGTH_LONG).show();
				}

				break;
			
			// 从系统权限设置页返回
			case 16061:
				// Closes the screen when the camera permissions are still missing after the user
				// returns.
				if(!EasyPermissions.hasPermissions((Context) this, perms)) {
					finish();
				}
				break;
			default:
				break;
			}
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	private void sendDynamicText() {
		// Empty text stops the post even after pictures have been uploaded; pressing send again
		// restarts the uploads from the first file.
		if("".equals(content.getText().toString())){
			ToastUtil.showToast(CreateDynamicActivity.this, "请输入动态文字");
		}else{
			// Marks the next reply as the post reply for onGetResult.
			isSendPic=1;
			DialogUtil.showProgressDialog(CreateDynamicActivity.this, "正在发表动态说说，请稍候...");
			// The class chosen on the circle screen ("gdClassId"; 0, all classes, posts to the role's
			// class), in the circle the lists read (2 in this app, as SchoolDynamicFragment).
			int classId = getIntent().getIntExtra("gdClassId", 0);
			if (classId == 0) {
				classId = BaseApplication.getRole().getClassId();
			}
			int circleId = XXTPackageName.GDXXTPK.equals(getPackageName()) ? 2 : 1;
			HomeschooleRequestApi.getInstance().homeschooleSendMsg(this, content.getText().toString(), circleId,
					0, 0, classId, picList, null, "", 0, this);
		}
	}

	private void sendPic(File f) {
		// Marks the next reply as an upload reply; picIndex is raised first so the progress text
		// counts from 1.
		isSendPic=0;
		picIndex++;
		DialogUtil.showProgressDialog(CreateDynamicActivity.this, "正在发送第"+picIndex+"张图片，请稍候...");
		ImageSendRequestApi.getInstance().imageSendMobile(CreateDynamicActivity.this, "jxq",
				BaseApplication.getRole().getAreaAbb(), 
				BaseApplication.getRole().getUserId()+"", 
				BaseApplication.getRole().getUserType()+"", 
				f, 
				CreateDynamicActivity.this);
	}


	@Override
	public void onGetResult(String ui, String url, JSONObject jsonData, int resultType){
		// A new Message has what 0, so any path below that sets no code reports an upload failure.
		Message msg = new Message();
		//isSendPic为0表示这是图片上传的返回
		if(isSendPic==0){
			DialogUtil.closeProgressDialog();
			//上传图片返回的服务器上的图片url
			LogUtil.showLog("file_path", jsonData.toString());
			UploadPicResponseBean bean = null;
			try{
				bean=JsonUtil.parseObject(jsonData.toString(), UploadPicResponseBean.class);
			}catch(Exception e){
				e.printStackTrace();
				msg.what=0;
			}
			// bean stays null when parsing threw, which leaves the failure code, and the upload
			// sequence stops there.
			if (bean != null) {
				Image image =new Image();
				image.setOriginal(bean.getOriginal());
				image.setThumb(bean.getThumb());
				picList.add(image);
				//图片上传成功后继续发送下一张图片或动态文字
				msg.what=1;
			}
		}else{
			// A post reply counts only when its url argument equals this value, and succeeds when
			// the response's cmd field equals the same value.
			if ("10042".equals(url)){
				DialogUtil.closeProgressDialog();
				try {
					if ("10042".equals(jsonData.getString("cmd"))) {
						msg.what=2;
					} else {
						msg.what = 3;
					}
				} catch (JSONException e) {
					e.printStackTrace();
					msg.what = 3;
				}
			}
}
		handler.sendMessage(msg);
		}


	/**
	 * 将合法的Uri转换成绝对路径
	 * 
	 * @param uri
	 * @return
	 */
	private File uri2File(Uri uri) {
		String img_path;
		// MediaStore's DATA column is named "_data", which is why that literal is looked up below.
		String[] proj = { MediaStore.Images.Media.DATA };
		// Reads the DATA column of the first row as a file path. When no path can be read, the
		// content is copied into the image cache.
		Cursor cursor = this.managedQuery(uri, proj, null, null, null);
		int column_index = cursor == null ? -1 : cursor.getColumnIndex("_data");
		img_path = column_index >= 0 && cursor.moveToFirst() ? cursor.getString(column_index) : null;
		if (img_path == null) {
			return copyUriToCache(uri);
		}
		return new File(img_path);
	}

	private File copyUriToCache(Uri uri) {
		// If opening or reading fails, the file is still returned, possibly missing or partial;
		// getImageToView then fails to decode it and shows the read-error toast.
		File file = new File(FileManager.getImageCachePath(mContext) + File.separator
				+ DateUtil.getYYmmddhhmmss(new Date()) + ".jpg");
		InputStream in = null;
		OutputStream out = null;
		try {
			in = getContentResolver().openInputStream(uri);
			out = new FileOutputStream(file);
			byte[] buf = new byte[8192];
			int n;
			// read returns -1 at the end of the stream; copying in 8192-byte chunks keeps memory
			// use flat for large images.
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (in != null) in.close();
				if (out != null) out.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return file;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.home_school_back) {
			finish();
		} else if (id == R.id.home_school_add) {
			//弹出选择拍照或相册的菜单
			if(files.size()>8){				
				// The check is greater than 8, so the popup still opens with eight pictures and is
				// refused once nine exist.
				ToastUtil.showToast(CreateDynamicActivity.this, "上传图片张数不能超过9张");
			}else{				
				menuWindow=new SelectPicPopupWindow(CreateDynamicActivity.this, itemsOnClick);
				menuWindow.showAtLocation((View) findViewById(R.id.ll_create_dynamic), Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL, 0, 0);
			}
		} else if (id == R.id.btn_send_dynamic) {
			if(files.size()>0){
				// Resets the counter and the collected records so a repeated send uploads every
				// file again from the first.
				picIndex=0;
				picList.clear();
				sendPic(files.get(0));
			}else{
				sendDynamicText();
			}
		} else if (id == R.id.btn_chat_add_audio) {
    		KeyboardUtility.closeKeyboard(CreateDynamicActivity.this);
        	btnChatRecord.setVisibility(View.VISIBLE);
    		// 0 is the value of View.VISIBLE, so this hides the picture panel when it is showing.
    		if (image_layout.getVisibility() == 0) {
				image_layout.setVisibility(View.GONE);
			}
			if (audio_buttom_layout.getVisibility() == View.GONE) {
				audio_buttom_layout.setVisibility(View.VISIBLE);
				// The switcher flips only when the audio layout was hidden, so its shown child
				// changes together with that layout.
				vs.showNext();
			}
			if (viewPager_Relativelayout.getVisibility() == 0) {
    			viewPager_Relativelayout.setVisibility(View.GONE);
			}
		} else if (id == R.id.btn_chat_add_image1 || id == R.id.btn_chat_add_image2) {
			KeyboardUtility.closeKeyboard(CreateDynamicActivity.this);
			viewPager_Relativelayout.setVisibility(View.GONE);
			if (image_layout.getVisibility() == View.VISIBLE) {
				image_layout.setVisibility(View.GONE);
			} else {
				image_layout.setVisibility(View.VISIBLE);
			}
			if (audio_buttom_layout.getVisibility() == View.VISIBLE) {
				audio_buttom_layout.setVisibility(View.GONE);
				// Flips the switcher back only when the audio layout was showing, mirroring the
				// audio button's branch.
				vs.showNext();
			}
		} else if (id == R.id.btn_chat_add_emoji1) {
			KeyboardUtility.closeKeyboard(CreateDynamicActivity.this);
			image_layout.setVisibility(View.GONE);
			viewPager_Relativelayout.setVisibility(View.VISIBLE);
		} else if (id == R.id.btn_chat_add_txt) {
			KeyboardUtility.closeKeyboard(CreateDynamicActivity.this);
    		btnChatRecord.setVisibility(View.GONE);
    		vs.showNext();
		}
	}

	


}
