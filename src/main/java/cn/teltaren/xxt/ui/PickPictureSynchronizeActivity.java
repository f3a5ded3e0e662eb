/*
 * Shows the device's JPEG and PNG images grouped by day in an always-expanded list, so the user
 * can pick pictures to upload. onCreate reads the intent extras and loads any preselected paths
 * into the shared static Util.checkList. getImages then queries MediaStore on a worker thread to
 * fill list and posts SCAN_OK to mHandler. On the main thread, mHandler sorts the images, builds
 * one group per day and installs the adapter. The same handler is passed to the adapter, and
 * messages 10, 11 and 12 update the send count or show toasts. The selection lives only in
 * Util.checkList, which is shared with the preview screen and cleared on cancel, back and destroy;
 * upload returns RESULT_OK with the two checkbox states.
 */
package cn.teltaren.xxt.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import classalbum.cn.qtone.xxt.R;

import cn.teltaren.ssp.util.string.StringUtil;
import cn.teltaren.ssp.xxtUitl.contact.Util;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentProjectUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentStaticString;
import cn.teltaren.xxt.bean.Photos;
import cn.teltaren.xxt.adapter.AnimatedExpandableListView;
import cn.teltaren.xxt.ui.imagescan.ImageAdapterExpdAdapter;
import cn.teltaren.xxt.ui.imagescan.ImageBean;
import cn.teltaren.ssp.util.file.FileUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 图片上传的图片列表界面
 */
public class PickPictureSynchronizeActivity extends XXTBaseActivity implements View.OnClickListener {

	private TextView backTv;
	private TextView cancelTv;
	private TextView previewTv;
	private TextView sendPic;
	private CheckBox synchronizeCb;
	private CheckBox artworkCb;
	private AnimatedExpandableListView expandableListView;
	private ImageAdapterExpdAdapter treeViewAdapter;

	int count = 0;// 统计图片的数量
	private static final int SCAN_OK = 1;
	// 存储图片orImages的容器
	private List<ImageBean> list = new ArrayList<ImageBean>();

	GridView mGroupGridView;

	private boolean flag = true;
	/**
	 * Static, so it holds the value from the most recent onCreate; it falls back to 0 when the
	 * extra is absent.
	 */
	public static long classId;// 班级信息模块,班级id
	private String type;// 当前模块
	/**
	 * Static reference to the latest created instance, set in onCreate.
	 */
	public static Activity instance;

	List<Photos> images = new ArrayList<Photos>();
	List<Photos> sImages = new ArrayList<Photos>();
	/**
	 * Upload limit kept as a string and parsed with Integer.valueOf/parseInt. onCreate replaces
	 * "6" with "9" before any scan result is handled, because mHandler runs on the main thread
	 * only after onCreate returns.
	 */
	private String totalpicsize = "6";
	/**
	 * These three flags are filled only from the preview screen's result.
	 */
	private boolean isSend = false;
	private boolean isSynchronize=false;
	private boolean isArtWork=false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pick_picture_synchronize_activity);
		instance = PickPictureSynchronizeActivity.this;

		Intent intent = getIntent();
		if (intent != null) {
			classId = intent.getLongExtra("classId", 0L);
			flag = intent.getBooleanExtra("flag", true);
			type = intent.getStringExtra("formIdentify");

			// Preselected paths replace the shared selection; when the extra is missing or empty,
			// Util.checkList is left untouched.
			ArrayList<String> mChooseImage = getIntent().getStringArrayListExtra("albumSelectedPicture");
			if (mChooseImage != null && mChooseImage.size() > 0) {
				if (Util.checkList != null) {
					Util.checkList.clear();
				}
				for (String path : mChooseImage) {
					Util.setAddCheckList(path);
				}
			}
		}

		backTv = (TextView) findViewById(R.id.back_home_btn);
		backTv.setOnClickListener(this);
		cancelTv = (TextView) findViewById(R.id.cancel_btn);
		cancelTv.setOnClickListener(this);
		previewTv = (TextView) findViewById(R.id.picture_preview_btn);
		previewTv.setOnClickListener(this);
		sendPic = (TextView) findViewById(R.id.picture_upload_button);
		sendPic.setOnClickListener(this);
		synchronizeCb = (CheckBox)findViewById(R.id.picture_synchronize_btn);
		artworkCb = (CheckBox)findViewById(R.id.picture_artwork_btn);
		expandableListView = (AnimatedExpandableListView) findViewById(R.id.expandableListView);

		expandableListView.setGroupIndicator(null);
		// 设置分组不可点击
		expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener(){

			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
				// Consuming every group click stops groups from collapsing; the handler expands
				// all of them after the scan.
				return true;
			}

		});

		mGroupGridView = (GridView) findViewById(R.id.main_grid);
		// Returns at once, after starting the worker thread or showing the no-storage toast; the
		// list is filled later through SCAN_OK.
		getImages();

		mGroupGridView.setVisibility(View.GONE);

		totalpicsize = "9";
		int size = 0;
		if (Util.checkList != null) {
			size = Util.checkList.size();
		}
		// Shows the preselected count, e.g. 3 paths give "发送(3) ".
		sendPic.setText("发送(" + size + ") ");
	}

	/**
	 * 利用ContentProvider扫描手机中的图片，此方法在运行在子线程中
	 */
	private void getImages() {
		// Below API 11 the mount check is skipped and the scan always starts.
		if (Build.VERSION.SDK_INT < 11 || Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			/**
			 * 显示进度条
			 */
			DialogUtil.showProgressDialog(this, "正在加载...");
		} else {
			Toast.makeText(this, "暂无外部存储", Toast.LENGTH_SHORT).show();
			return;
		}
		// The worker only appends to list and then posts SCAN_OK; the handler reads list after
		// that message, so the message queue orders the two threads.
		new Thread(new Runnable() {

			@Override
			public void run() {

				Uri baseUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
				Uri thumbnailsUri = MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI;
				ContentResolver mContentResolver = PickPictureSynchronizeActivity.this.getContentResolver();

				// 只查询jpeg和png的图片
				Cursor cursor = mContentResolver.query(baseUri, null, MediaStore.Images.Media.MIME_TYPE + "=? or " + MediaStore.Images.Media.MIME_TYPE + "=?", new String[] { "image/jpeg", "image/png" },
						MediaStore.Images.Media.DATE_MODIFIED);

				if (cursor != null) {
					while (cursor.moveToNext()) {
						// 获取图片的路径
						String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
						int id = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID));
						if (!StringUtil.isEmpty(path)) {
							File file = new File(path);
							long longdate = file.lastModified();
							// A missing or unreadable file reports 0 here, so it is skipped and
							// never shown.
							if (longdate <= 0) {
								continue;
							}

							// Day-level key; every image modified on the same calendar day shares
							// one string and so lands in one group.
							String lastTime = new SimpleDateFormat("yyyy/MM/dd").format(longdate);

							ImageBean bean = new ImageBean();
							bean.setImageCounts(2);
							bean.setLastTime(lastTime);
							bean.setLastLongTime(longdate);

							String selection = MediaStore.Images.Thumbnails.IMAGE_ID + "=? ";
							// Looks up the thumbnail row whose IMAGE_ID equals this image's _ID.
							Cursor tth = mContentResolver.query(thumbnailsUri, new String[] { MediaStore.Images.Thumbnails.DATA }, selection, new String[] { String.valueOf(cursor.getInt(cursor
									.getColumnIndex(MediaStore.Images.Media._ID))) }, null);
							// When the thumbnail query returns null, the image is dropped
							// entirely.
							if (tth != null) {
								String thumbnails = null;
								while (tth.moveToNext()) {
									String thumbnailPath = tth.getString(tth.getColumnIndex(MediaStore.Images.Thumbnails.DATA));
									if (thumbnailPath != null) {
										thumbnails = thumbnailPath;
										bean.setThumbPathId(thumbnails);
										break;
									}
								}
								tth.close();
								// Both branches add the image; without a thumbnail row the full
								// image path doubles as the thumbnail.
								if (thumbnails != null) {
									bean.setImagePath(path);
									bean.setId(id);
									FileUtil.setHashMaps(path, id);
									list.add(bean);
								} else {
									bean.setThumbPathId(path);
									bean.setImagePath(path);
									bean.setId(id);
									FileUtil.setHashMaps(path, id);
									list.add(bean);
								}

							}
						}
					}
					cursor.close();
				}
				/**
				 * 扫描完成后通知主线程更新 UI
				 */
				mHandler.sendEmptyMessage(SCAN_OK);
			}
		}).start();

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The preview result replaces the shared selection and refreshes the label and the grid.
		// When it reports isSend, this screen forwards both flags and finishes as if upload were
		// pressed.
		if (resultCode == Activity.RESULT_OK) {
			List<String> res = data.getStringArrayListExtra("albumSelectedPicture");
			isSend = data.getBooleanExtra("isSend", false);
			isSynchronize = data.getBooleanExtra("isSynchronize", false);
			isArtWork = data.getBooleanExtra("isArtWork", false);
			
			if (res != null) {
				if (Util.checkList != null) {
					Util.checkList.clear();
				}
				for (String path : res) {
					Util.setAddCheckList(path);
				}
				int size = 0;
				if (Util.checkList != null) {
					size = Util.checkList.size();
				}
				sendPic.setText("发送(" + size + ") ");
				if (treeViewAdapter != null) {
					treeViewAdapter.notifyDataSetChanged();
				}
			}
			if (isSend) {
				Intent intent = new Intent();
				intent.putExtra("isSynchronize", isSynchronize);
				intent.putExtra("isArtWork", isArtWork);
				setResult(RESULT_OK, intent);
				this.finish();
			}
			
			// The checkboxes are restored even on the isSend path, where the activity is already
			// finishing.
			synchronizeCb.setChecked(isSynchronize);
			artworkCb.setChecked(isArtWork);

		}

	}

	/**
	 * 返回图片数据后更新界面显示
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {

			case SCAN_OK:

				// Newest first. Equal timestamps compare as equal, so the sort keeps their
				// original order.
				Collections.sort(list, new Comparator<ImageBean>() {

					@Override
					public int compare(ImageBean cOld, ImageBean cNew) {
						if (cOld.getLastLongTime() < cNew.getLastLongTime())
							return 1;
						else if (cOld.getLastLongTime() > cNew.getLastLongTime())
							return -1;
						else
							return 0;
					}
				});

				// Marks the newest image 2, the first image of each later day 1 and the rest 0.
				// Example: days A, A, B after sorting give 2, 0, 1.
				String ym = "";
				for (ImageBean b : list) {
					if ("".equals(ym)) {
						b.isShow = 2;
						ym = b.getLastTime();
					} else if (!b.getLastTime().equals(ym)) {
						b.isShow = 1;
						ym = b.getLastTime();
					} else {
						b.isShow = 0;
					}
				}

				// One head bean per day, newest day first; each head becomes a group in the
				// adapter.
				List<ImageBean> dates = new ArrayList<ImageBean>();
				for (ImageBean b : list) {
					if (b.isShow == 1 || b.isShow == 2) {
						dates.add(b);
					}
				}

				// For each head, every image of the same day is collected, so the cost is days ×
				// images. Because list is already sorted, the children come out newest first.
				for (ImageBean b : dates) {
					List<String> cupload = new ArrayList<String>();
					List<String> cpath = new ArrayList<String>();
					for (ImageBean ba : list) {
						if (b.getLastTime().equals(ba.getLastTime())) {
							cupload.add(ba.getThumbPathId());
							cpath.add(ba.getImagePath());
						}
					}
					b.setChildList(cupload);
					b.setChildPathList(cpath);
				}

				// Integer.valueOf("9") passes a limit of 9 to the adapter.
				treeViewAdapter = new ImageAdapterExpdAdapter(mContext, mHandler, dates, Integer.valueOf(totalpicsize));
				expandableListView.setAdapter(treeViewAdapter);

				for (int i = 0; i < treeViewAdapter.getGroupCount(); i++) {
					expandableListView.expandGroup(i);
				}

				// Clearing list is harmless because the groups keep only the head beans and their
				// path lists.
				list.clear();
				DialogUtil.closeProgressDialog();
				break;
			// arg1 carries the new selection count; counts above the limit leave the label
			// unchanged.
			case 10:
				int i = msg.arg1;
				if (i > Integer.parseInt(totalpicsize)) {
					return;
				}
				sendPic.setText("发送(" + String.valueOf(i) + ") ");
				break;
			// arg2 == 1 shows the limit toast only; arg2 == 0 also resets the label to arg1.
			case 11:
				int k = msg.arg2;
				int j = msg.arg1;
				if (k == 1) {
					Toast.makeText(mContext, "一次只能上传" + totalpicsize + "张图片", Toast.LENGTH_LONG).show();
					return;
				} else if (k == 0) {
					Toast.makeText(mContext, "一次只能上传" + totalpicsize + "张图片", Toast.LENGTH_LONG).show();
					sendPic.setText("发送(" + String.valueOf(j) + ") ");
				}
				break;
			case 12:
				Toast.makeText(mContext, "全选以后, 一直点击取消全选！", Toast.LENGTH_LONG).show();
				break;

			default:
				break;
			}
		}
	};

	String[] thumbColumns = new String[] { MediaStore.Images.Thumbnails.DATA, MediaStore.Images.Thumbnails._ID, MediaStore.Images.Thumbnails.IMAGE_ID };

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		if (viewId == R.id.picture_preview_btn) {
			/**
			 * 预览
			 */
			int lenght = Util.getCheckList().size();
			String[] url = new String[lenght];
			for (int i = 0; i < lenght; i++) {
				url[i] = Util.getCheckList().get(i);
			}

			Bundle mBundle = new Bundle();
			mBundle.putStringArray("image_urls", url);
			mBundle.putBoolean("isSynchronize", synchronizeCb.isChecked());
			mBundle.putBoolean("isArtWork", artworkCb.isChecked());
			IntentProjectUtil.startActivityByActionNameForResult(this, IntentStaticString.PicturePreviewPagerActivityStr, 1, mBundle);

		} else if (viewId == R.id.picture_upload_button) {
			int size = Util.getCheckList().size();
			if (size <= 0) {
				Toast.makeText(this, "请先选择图片", Toast.LENGTH_LONG).show();
				return;
			}
			// Compares with 9 directly; the toast text uses totalpicsize, which onCreate also sets
			// to 9.
			if (size > 9) {
				Toast.makeText(this, "一次只能上传" + totalpicsize + "张图片", Toast.LENGTH_LONG).show();
				return;
			}

			Intent intent = new Intent();
			intent.putExtra("isSynchronize", synchronizeCb.isChecked());
			intent.putExtra("isArtWork", artworkCb.isChecked());
			setResult(RESULT_OK, intent);
			this.finish();
		} else if (viewId == R.id.cancel_btn || viewId == R.id.back_home_btn) {
			// Clears the shared selection so the next picker starts empty.
			if (Util.getCheckList().size() > 0) {
				Util.checkList.clear();
			}
			this.finish();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Also runs after an upload finish, so the shared selection is emptied once this activity
		// is destroyed.
		if (Util.getCheckList().size() > 0) {
			Util.checkList.clear();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (Util.getCheckList().size() > 0) {
				Util.checkList.clear();
			}
		}
		// The default back handling still runs and finishes the activity; returning true marks the
		// key as consumed.
		super.onKeyDown(keyCode, event);

		return true;
	}

}
