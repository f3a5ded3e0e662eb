/*
 * Lets a parent submit a homework item with a chosen time-spent option, then optionally post a
 * text note with up to three photos. On start it reads the homework from the intent and requests
 * the time and difficulty options, and the reply fills two radio groups. Submitting sends the
 * chosen time value. On that reply the screen either finishes or posts the note, first uploading
 * the photos one at a time through the Handler, which chains messages 2, 3 and 1. Photos come from
 * the camera, the album picker or Util's check list on resume; all of them land in picList and are
 * redrawn by message 10.
 */
package cn.teltaren.xxt.parent.ui.details;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.date.DateUtil;
import cn.teltaren.ssp.util.gson.JsonUtil;
import cn.teltaren.ssp.util.string.StringUtil;
import cn.teltaren.ssp.xxtUitl.contact.Util;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.ssp.xxtUitl.file.FileManager;
import cn.teltaren.ssp.xxtUitl.intent.IntentProjectUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentStaticString;
import cn.teltaren.ssp.xxtUitl.ui.UIUtil;
import cn.teltaren.xxt.bean.Image;
import cn.teltaren.xxt.bean.homework.HomeworkBean;
import cn.teltaren.xxt.bean.homework.HomeworkDetailsDifficulty;
import cn.teltaren.xxt.bean.homework.HomeworkDetailsElapsed;
import cn.teltaren.xxt.bean.homework.HomeworkDetailsMessage;
import cn.teltaren.xxt.http.homework.HomeWorkRequestApi;
import cn.teltaren.xxt.http.media.image.ImageSendRequestApi;
import cn.teltaren.xxt.ui.XXTBaseActivity;
import cn.teltaren.xxt.view.SelectPicPopupWindow;

import hw.cn.teltaren.xxt.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;
import pub.devrel.easypermissions.AfterPermissionGranted;

/**
 * 家长端--作业提交界面
 */
public class DetailsOKActivity extends XXTBaseActivity implements OnClickListener,IApiCallBack
{
	/**
	 * Holds the homework passed in the intent extra "bean"; getBundle fills it, and its id is
	 * reused when posting the note.
	 */
	private HomeworkBean bean = null;
	private long homeworkId;
	private RadioGroup rgDt, rgDf;
	/**
	 * Server ids of the chosen options; 0 means nothing chosen yet, which the submit button checks
	 * for elapsed.
	 */
	private int elapsed = 0, difficulty = 0;// 耗时和难度选中的ID
	private List<HomeworkDetailsElapsed> elapsedList = null;// 耗时的集合
	private List<HomeworkDetailsDifficulty> difficultyList = null;// 难度的集合
	private TextView submit;
	private ImageView back;
	private ImageView addPic;
	private LinearLayout llPics;
	private EditText contentTxt;
	// 多选框
	private RadioButton rbDt, rbDf;
	/**
	 * Counters used as view ids for the generated radio buttons; because each starts at 0 and
	 * rises by one per button, a button's id equals its index in elapsedList or difficultyList.
	 */
	private int dtId = 0;
	private int dfId = 0;
	private int rgId = 0;

	/**
	 * Local photo files picked for this submission, capped at three by the add checks.
	 */
	public List<Image> picList = new ArrayList<>();
	private SelectPicPopupWindow menuWindow;

	/**
	 * Server image records (original and thumb) collected as each photo in picList finishes
	 * uploading, in upload order.
	 */
	private List<Image> picSelect = new ArrayList<>();
	// 定义图片显示区域
	private Handler handler = new Handler()
	{
		@SuppressLint("HandlerLeak") @Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			// Message 10 rebuilds the thumbnail strip from picList; each frame is inserted at
			// index 0, so a list [a, b, c] shows as c, b, a.
			if (msg.what == 10)
			{
				llPics.removeAllViews();
				for (final Image pic : picList)
				{
					final FrameLayout frame = new FrameLayout(DetailsOKActivity.this);
					LinearLayout.LayoutParams frameParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
					frameParams.gravity = Gravity.RIGHT;
					frame.setLayoutParams(frameParams);

					LinearLayout ll = new LinearLayout(DetailsOKActivity.this);
					LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
					llParams.setMargins(0, 4, 4, 0);
					ll.setOrientation(LinearLayout.VERTICAL);
					ll.setLayoutParams(llParams);

					ImageView imageview = new ImageView(DetailsOKActivity.this);
					// Converts 55dp to pixels for the current screen; at a density of 2.0 this
					// gives 110 px per side.
					int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 55, getResources().getDisplayMetrics());
					imageview.setPadding(2, 0, 2, 0);
					imageview.setScaleType(ScaleType.CENTER_CROP);
					imageview.setLayoutParams(new LinearLayout.LayoutParams(size, size));
					BitmapFactory.Options opts = new Options();
					// Decodes every fourth pixel on each axis, so only about 1/16 of the pixels
					// are loaded for a small thumbnail.
					opts.inSampleSize = 4;
					imageview.setImageBitmap(BitmapFactory.decodeFile(pic.getFilePath(),opts));
					ll.addView(imageview);

					final ImageView deleteBtn = new ImageView(DetailsOKActivity.this);
					int size1 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, mContext.getResources().getDisplayMetrics());
					deleteBtn.setLayoutParams(new LinearLayout.LayoutParams(size1, size1));
					deleteBtn.setAdjustViewBounds(true);// 保持图片宽高比
					// Hidden until the frame is long-pressed.
					deleteBtn.setVisibility(View.GONE);
					deleteBtn.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.delete_icon));

					deleteBtn.setOnClickListener(new OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							// Removes both the view and the list entry, so the next redraw or
							// upload no longer includes this photo.
							llPics.removeView(frame);
							picList.remove(pic);
						}
					});

					ll.setOrientation(LinearLayout.VERTICAL);
					frame.addView(ll, 0);
					frame.addView(deleteBtn, 1);

					frame.setOnLongClickListener(new OnLongClickListener()
					{
						@Override
						public boolean onLongClick(View v)
						{
							deleteBtn.setVisibility(View.VISIBLE);
							// Returning false leaves the long press unconsumed.
							return false;
						}
					});
					llPics.addView(frame, 0);
				}
			}
			else if (msg.what == 1)// 状态提交
			{
				sendDynamicText();
			}
			else if (msg.what == 2)
			{
				// Upload starts at index 0, so indexPic and the collected records are reset here
				// before each new upload run.
				indexPic = 0;
				picSelect.clear();
				sendImages(new File(picList.get(0).getFilePath()));
			}
			else if (msg.what == 3)
			{
				// Uploads the photo at indexPic, which the upload callback has already advanced.
				sendImages(new File(picList.get(indexPic).getFilePath()));
			}
			else if (msg.what == TOAST_ERRO_INT)
			{
				// On any failed upload, the partial upload state is reset and the screen closes.
				picSelect.clear();
				indexPic = 0;
				ToastUtil.showToast(DetailsOKActivity.this, "上传图片失败,请重试!");
				finish();
			}
		}
	};

	private static int TOAST_ERRO_INT = 211;
 
	/**
	 * Index into picList of the photo being uploaded; only the upload callback advances it.
	 */
	int indexPic = 0;

	@Override
	protected void onCreate( Bundle savedInstanceState)
	{
		// getBundle must run before anything that reads bean or homeworkId, and initView before
		// initListener, whose listeners attach to the views it finds; the options request comes
		// last because its reply fills the radio groups.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.details_popup_ok_activity);
		getBundle();
		initView();
		initListener();
		getHomeworkMessage();
	}

	/**
	 * 获取得到当前的耗时和难度
	 */
	private void getHomeworkMessage()
	{
		// The reply comes back through onGetResult on this activity.
		HomeWorkRequestApi.getInstance().getHomeworkMessage(this, 0, this);
	}

	/**
	 * 获取得到从上个页面传过来的信息
	 */
	private void getBundle()
	{

		// Precondition: the intent must carry a HomeworkBean under "bean", or getId fails with a
		// NullPointerException.
		bean = (HomeworkBean) getIntent().getSerializableExtra("bean");
		homeworkId = bean.getId();
	}

	/**
	 * 初始化activity布局
	 */
	private void initView()
	{
		rgDt = (RadioGroup) findViewById(R.id.details_radiogroup_date);
		rgDf = (RadioGroup) findViewById(R.id.details_radiogroup_difficulty);
		addPic = (ImageView) findViewById(R.id.iv_pic_add);
		llPics = (LinearLayout) findViewById(R.id.ll_pics);
		contentTxt = (EditText) findViewById(R.id.et_content_txt);
		findViewById(R.id.ll_images).setVisibility(View.VISIBLE);
		findViewById(R.id.ll_text_content).setVisibility(View.VISIBLE);
		findViewById(R.id.ll_share_result).setVisibility(View.VISIBLE);
	}

	/**
	 * 对事件进行监听
	 */
	private void initListener()
	{
		rgDt.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId)
			{
				// The checked button's id is its index in elapsedList (see dtId), so it is used
				// directly to look up the option's server id.
				rgId = rgDt.getCheckedRadioButtonId();
				rbDt = (RadioButton) findViewById(rgDt.getCheckedRadioButtonId());
				elapsed = elapsedList.get(rgId).getId();
			}
		});

		rgDf.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId)
			{
				rgId = rgDf.getCheckedRadioButtonId();
				rbDf = (RadioButton) findViewById(rgDf.getCheckedRadioButtonId());
				// Same id-as-index lookup as the time group, using difficultyList.
				difficulty = difficultyList.get(rgId).getId();
			}
		});

		submit = (TextView) findViewById(R.id.details_submit);// 按钮提交监听
		submit.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Only a time choice is required before submitting; difficulty is not checked
				// here.
				if ((elapsed) == 0)
				{
					ToastUtil.showToast(mContext, "请填写完整信息再提交。");
					return;
				}
				initData();
			}
		});

		back = (ImageView) findViewById(R.id.details_back);// 返回监听
		back.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});

		addPic.setOnClickListener(this);
	}

	/**
	 * 初始化提交数据
	 */
	private void initData()
	{
		DialogUtil.showProgressDialog(this, "数据提交中.....");
		DialogUtil.setDialogCancelable(false);
		// Sends homeworkId, the chosen time id and a fixed value of 1; the progress dialog is
		// closed later in onGetResult.
		HomeWorkRequestApi.getInstance().SubmitHomework(this, homeworkId, elapsed, 1,this);
	}

	/**
	 * Notice: Here to invoke the activity request for upload a dynamic
	 */
	private void sendDynamicText()
	{
		// Passes the uploaded image records when there are any, otherwise null.
		if (picSelect.size() > 0)
		{
			HomeWorkRequestApi.getInstance().HomeworkPostComment(this, bean.getId(), 0, contentTxt.getText().toString(), picSelect, this);
		}
		else
		{
			HomeWorkRequestApi.getInstance().HomeworkPostComment(this, bean.getId(), 0, contentTxt.getText().toString(), null,this);
		}
	}

	/**
	 * Notice: Send the images into the server
	 * @param file
	 */
	private void sendImages(File file)
	{
		// Uploads one file under the "homework" category with the current role's area, user id and
		// user type as strings.
		ImageSendRequestApi.getInstance().imageSendMobile(this, "homework", role.getAreaAbb() ,
				"" + role.getUserId(), "" + role.getUserType(), file, new IApiCallBack()
				{
					@Override
					public void onGetResult(String actionName, String cmdName, JSONObject result, int resultType)
					{
						// In this callback a result counts as success when resultType is anything
						// but 1 and result is not null.
						if (resultType != 1 && result != null)
						{
							Image image = new Image();
							try
							{
								image.setOriginal(result.getString("original"));
								image.setThumb(result.getString("thumb"));
								picSelect.add(image);
							}
							catch (JSONException e)
							{
								e.printStackTrace();
							}

							// Counted even if the JSON fields were missing, so the chain still
							// moves on to the next photo.
							indexPic ++;

							// For three photos: after the first and second uploads indexPic is 1
							// and 2, so message 3 uploads the next one; after the third it equals
							// 3, so message 1 posts the note.
							if (indexPic != picList.size())
							{
								handler.sendEmptyMessage(3);
							}
							else
							{
								handler.sendEmptyMessage(1);
							}

						}
						else
						{
							handler.sendEmptyMessage(TOAST_ERRO_INT);
						}
					}
				});
	}

	/**
	 * True only when external storage reports MEDIA_MOUNTED; any other state, read-only included,
	 * gives false.
	 */
	public boolean hasSdcard()
	{
		String state = Environment.getExternalStorageState();
		if (state.equals(Environment.MEDIA_MOUNTED))
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	@Override
	protected void onActivityResult( int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK)
		{
			switch (requestCode)
			{
				case CAMERA_REQUEST_CODE:
					// A new camera photo is accepted only while fewer than three are held.
					if (picList.size() < 3)
					{
						if (hasSdcard())
						{
							// The file name comes from the current time, so shots taken in
							// different seconds do not overwrite each other.
							String fileName = DateUtil.getYYmmddhhmmss(new Date()) + ".jpg";
							if (data != null)
							{
								// The camera returns its picture as a Bitmap in the "data" extra.
								Bitmap bitmap = (Bitmap) data.getExtras().get("data");
								String filePath = FileManager.getImageCachePath(mContext) + File.separator + fileName;
								FileOutputStream fos = null;
								try
								{
									fos = new FileOutputStream(filePath);
									// Quality 100 writes the JPEG with the least compression.
									bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
									Image image = new Image();
									image.setFilePath(filePath);
									picList.add(image);
									// The redraw is queued rather than run now; it runs on the
									// main thread after this method returns, by which time the
									// stream below has been flushed and closed.
									handler.sendEmptyMessage(10);
									// 将存储卡的数据写入
									fos.flush();
									fos.close();
								}
								catch (Exception e)
								{
									e.printStackTrace();
								}
							}
						}
						else
						{
							Toast.makeText(this, "未找到存储卡，无法存储照片！", Toast.LENGTH_LONG).show();
						}
					}
					else
					{
						ToastUtil.showToast(mContext, "照片不能超过3张");
					}
				break;
				case OPEN_CAMERA_ALBUM:
					// Handles the album result only when it carries a non-empty "urls" list of
					// file paths.
					if (data != null &&data.getStringArrayListExtra("urls") != null && data.getStringArrayListExtra("urls").size() > 0)
					{
						picList.clear();
						ArrayList<String> photos = data.getStringArrayListExtra("urls");
						if (photos.size() > 3)
						{
							ToastUtil.showToast(mContext, "照片不能超过三张，请重新选择照片");
						}
						else
						{
							// Replaces the held photos with the returned paths.
							for (String bean : photos)
							{
								Image image = new Image();
								image.setFilePath(bean);
								picList.add(image);
							}
							handler.sendEmptyMessage(10);
						}
					}
				break;
				case 16061:
					// 从权限设置页返回
					if (!EasyPermissions.hasPermissions((Context) this, perms)) {
						finish();
					}
					break;
			}
		}
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.iv_pic_add:
				// Blocks opening the picker once three photos are held; existing ones can be
				// removed by long-pressing them.
				if (picList.size() >= 3)
				{
					ToastUtil.showToast(getApplicationContext(), "最多只能选择3张图片,长按可以删除添加的图片");
				}
				else
				{
					menuWindow = new SelectPicPopupWindow(DetailsOKActivity.this, itemsOnClick);
					//显示窗口
					menuWindow.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); // 设置layout在PopupWindow中显示的位置
				}
			break;
		}
	}

	// 为弹出窗口实现监听类
	private OnClickListener itemsOnClick = new OnClickListener()
	{

		public void onClick( View v)
		{
			// The popup is dismissed first, whichever button was pressed.
			menuWindow.dismiss();
			int id = v.getId();
			// Checks the limit again before starting the camera or the album.
			if (picList.size() >= 3)
			{
				ToastUtil.showToast(getApplicationContext(), "最多只能选择3张图片,长按可以删除添加的图片");
			}
			else
			{
				if (id == R.id.btn_take_photo)
				{
					requestPermissions();
				}
				else if (id == R.id.btn_pick_photo)
				{
					requestStoragePermissions();
				}
			}
		}
	};

	/**
	 * Notice: Closes the window
	 */
	private void OutsideTouchable()
	{
		finish();
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public void onGetResult(String actionName, String cmdName, JSONObject result, int resultType)
	{
		try
		{
			// Here only resultType 0 with a non-null result counts as success.
			if (resultType != 0 || result == null)
	        {
				UIUtil.showToast(mContext, "请求失败!");
				DialogUtil.closeProgressDialog();
	        }
	        else
	        {
		        // In this branch the screen's result is set to RESULT_OK with isOk true. With no
		        // trimmed text and no photos the screen finishes at once; with photos the upload
		        // chain starts (message 2); with text only the note is posted directly (message
		        // 1).
		        if ("100613".equals(cmdName))
		        {
						Intent intent = new Intent();
						intent.putExtra("isOk", true);
						setResult(RESULT_OK, intent);
						if (StringUtil.isEmpty(contentTxt.getText().toString().trim()) && picList.size() < 1)
						{
							finish();
						}
						else
						{
							if (picList.size() > 0)
							{
								handler.sendEmptyMessage(2);
							}
							else
							{
								handler.sendEmptyMessage(1);
							}

						}
		        }
		        else if ("100617".equals(cmdName))//获取得到耗时数据和难度数据
		        {
					// Parses the options reply and adds one radio button per entry, giving each an
					// id that matches its list index.
					HomeworkDetailsMessage message = JsonUtil.parseObject(result.toString(), HomeworkDetailsMessage.class);
					elapsedList = message.getElapsed();
					difficultyList = message.getDifficulty();
					//数据加载到界面
		        	for (int i = 0; i < elapsedList.size(); i++)
					{
						RadioButton rb = new RadioButton(this);
						rb.setText(elapsedList.get(i).getTitle());
						rb.setButtonDrawable(R.drawable.details_radio_dt_bg);
						rb.setPadding(80, 10, 0, 0);
						// Passes the resource id as the color value.
						rb.setTextColor(R.color.black);
						rb.setId(dtId);
						rgDt.addView(rb);
						dtId++;
					}
					for (int i = 0; i < difficultyList.size(); i++)
					{
						RadioButton rb = new RadioButton(this);
						rb.setText(difficultyList.get(i).getTitle());
						rb.setButtonDrawable(R.drawable.details_radio_difficulty_bg);
						rb.setPadding(80, 10, 0, 0);
						rb.setTextColor(R.color.black);
						rb.setId(dfId);
						rgDf.addView(rb);
						dfId++;
					}
		        }
				else if ("10066".equals(cmdName))
				{
					// This branch ends the flow: the dialog closes, the server's "msg" text is
					// shown, and the screen finishes.
					DialogUtil.closeProgressDialog();
					UIUtil.showToast(mContext,result.getString("msg"));
					finish();
				}
	        }
        }
        catch (Exception e)
        {
        	// Any failure while handling a reply, including a parse error, is only printed.
        	e.printStackTrace();
        }
	}
	@Override
	protected void onResume()
	{
		super.onResume();

		// When Util's check list has paths, they replace picList entirely.
		if (null != Util.getCheckList() && Util.getCheckList().size() > 0)
		{
			if (picList != null)
			{
				picList.clear();
			}
			else
			{
				picList = new ArrayList<>();
			}
			for (String path : Util.getCheckList())
			{
				Image image = new Image();
				image.setFilePath(path);
				picList.add(image);
			}
		}
		// Redraws the thumbnails on every resume, even if nothing changed.
		handler.sendEmptyMessage(10);
	}

	/*********************** 6.0相册权限 *************************/

	private static final int CAMERA_REQUEST_CODE = 1;

	/**
	 * Request code used for the album picker's result in onActivityResult.
	 */
	private static final byte OPEN_CAMERA_ALBUM = 5;

	//相机权限
	public static final String[] perms = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};

	public static final int CAMERA_PERMISSION_CODE = 1001;

	//拍照前申请相机和存储权限
	@AfterPermissionGranted(CAMERA_PERMISSION_CODE)
	public void requestPermissions() {
		// Opens the camera only when both camera and write-storage permissions are held; otherwise
		// it asks for them, and the annotation retries this method after they are granted.
		if (EasyPermissions.hasPermissions((Context) this, perms)) {
			Intent tovertical = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			startActivityForResult(tovertical, CAMERA_REQUEST_CODE);
		} else {
			EasyPermissions.requestPermissions(this, getResources().getString(R.string.request_permission_camera_storage), CAMERA_PERMISSION_CODE, perms);
		}
	}


	//读取SD卡权限

	protected  static String[] permsStorage = {Manifest.permission.READ_EXTERNAL_STORAGE};
	/**
	 * Request code for read-storage permission; the annotation reruns requestStoragePermissions
	 * after it is granted.
	 */
	protected static final int RC_STORAGE = 1003;

	@AfterPermissionGranted(RC_STORAGE)
	public void requestStoragePermissions() {
		if (EasyPermissions.hasPermissions((Context) this, permsStorage)) {
			Bundle param = new Bundle();
			// Sends the paths already held, skipping null or empty ones, so the picker can show
			// them as already selected.
			if (null != picList && picList.size() > 0) {
				ArrayList<String> arrayList = new ArrayList<>();
				for (Image image : picList) {
					if (image != null) {
						if (image.getFilePath() != null && image.getFilePath().length() != 0) {
							arrayList.add(image.getFilePath());
						}
					}
				}
				param.putStringArrayList("albumSelectedPicture", arrayList);

			}

			// Limits the picker to three photos, the same cap as the camera and add checks.
			param.putInt("pictureMaxCount", 3);
			param.putString("formIdentify", "HomeworkCreateActivity");
			IntentProjectUtil.startActivityByActionName(this, IntentStaticString.PickPictureActivityStr, param);
		} else {
			EasyPermissions.requestPermissions(this, getResources().getString(cn.teltaren.xxt.R.string.request_permission_storage), RC_STORAGE, permsStorage);

		}
	}
}
