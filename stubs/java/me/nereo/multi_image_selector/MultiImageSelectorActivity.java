/*
 * Stand-in for multi-image-selector (me.nereo.multi_image_selector; not served). Lists the device's
 * images (MediaStore) in a grid, newest first, with a camera cell when "show_camera" is set; "open_camera"
 * goes straight to the camera. Mode "select_count_mode" 0 returns the first tapped image, 1 lets the
 * user tick up to "max_select_count" and confirm. The paths come back as the string list
 * "select_result".
 */
package me.nereo.multi_image_selector;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;

import cn.teltaren.xxt.guangdong.R;

public class MultiImageSelectorActivity extends Activity {

	public static final String EXTRA_SELECT_COUNT = "max_select_count";
	public static final String EXTRA_SELECT_MODE = "select_count_mode";
	public static final String EXTRA_SHOW_CAMERA = "show_camera";
	public static final String EXTRA_OPEN_CAMERA = "open_camera";
	public static final String EXTRA_RESULT = "select_result";
	public static final int MODE_SINGLE = 0;
	public static final int MODE_MULTI = 1;

	private static final int REQUEST_CAMERA = 100;

	private final ArrayList<String> mImages = new ArrayList<String>();
	private final ArrayList<String> mSelected = new ArrayList<String>();
	private int mMaxCount;
	private int mMode;
	private boolean mShowCamera;
	private File mCameraFile;
	private Button mDoneButton;
	private BaseAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		// The library's "default_list" extra of already selected paths is not read here, so every
		// open starts with nothing selected.
		mMaxCount = intent.getIntExtra(EXTRA_SELECT_COUNT, 9);
		mMode = intent.getIntExtra(EXTRA_SELECT_MODE, MODE_MULTI);
		mShowCamera = intent.getBooleanExtra(EXTRA_SHOW_CAMERA, true);

		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		mDoneButton = new Button(this);
		mDoneButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finishWith(mSelected);
			}
		});
		root.addView(mDoneButton);
		GridView grid = new GridView(this);
		grid.setNumColumns(3);
		mAdapter = new ImageAdapter();
		grid.setAdapter(mAdapter);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (mShowCamera && position == 0) {
					openCamera();
				} else {
					onImageClick((String) mAdapter.getItem(position));
				}
			}
		});
		root.addView(grid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
		setContentView(root);
		loadImages();
		updateDoneButton();
		if (savedInstanceState == null && intent.getBooleanExtra(EXTRA_OPEN_CAMERA, false)) {
			openCamera();
		}
	}

	private void loadImages() {
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA }, null, null,
				MediaStore.Images.Media.DATE_ADDED + " DESC");
		if (cursor == null) {
			return;
		}
		try {
			while (cursor.moveToNext()) {
				String path = cursor.getString(0);
				if (path != null && new File(path).exists()) {
					mImages.add(path);
				}
			}
		} finally {
			cursor.close();
		}
	}

	private void onImageClick(String path) {
		if (mMode == MODE_SINGLE) {
			ArrayList<String> result = new ArrayList<String>();
			result.add(path);
			finishWith(result);
			return;
		}
		if (mSelected.contains(path)) {
			mSelected.remove(path);
		} else if (mSelected.size() < mMaxCount) {
			mSelected.add(path);
		}
		updateDoneButton();
		mAdapter.notifyDataSetChanged();
	}

	private void updateDoneButton() {
		mDoneButton.setText(getString(R.string.mis_done, mSelected.size(), mMaxCount));
		mDoneButton.setEnabled(!mSelected.isEmpty());
	}

	private void openCamera() {
		File dir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
		mCameraFile = new File(dir == null ? getFilesDir() : dir, "IMG_" + System.currentTimeMillis() + ".jpg");
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mCameraFile));
		// With no camera app the tap does nothing visible; the library's selector tells the user
		// that no camera is available.
		if (intent.resolveActivity(getPackageManager()) != null) {
			startActivityForResult(intent, REQUEST_CAMERA);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_CAMERA && resultCode == RESULT_OK && mCameraFile != null) {
			ArrayList<String> result = new ArrayList<String>(mSelected);
			result.add(mCameraFile.getAbsolutePath());
			finishWith(result);
		}
	}

	private void finishWith(ArrayList<String> paths) {
		Intent data = new Intent();
		data.putStringArrayListExtra(EXTRA_RESULT, paths);
		setResult(RESULT_OK, data);
		finish();
	}

	private class ImageAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mImages.size() + (mShowCamera ? 1 : 0);
		}

		@Override
		public Object getItem(int position) {
			return mShowCamera ? (position == 0 ? null : mImages.get(position - 1)) : mImages.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView cell = convertView instanceof TextView ? (TextView) convertView : new TextView(parent.getContext());
			int size = parent.getWidth() / 3;
			cell.setLayoutParams(new AdapterView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size > 0 ? size : 200));
			cell.setGravity(Gravity.CENTER);
			String path = (String) getItem(position);
			if (path == null) {
				cell.setText(R.string.mis_camera);
				cell.setBackgroundDrawable(null);
				cell.setBackgroundColor(Color.DKGRAY);
				cell.setTextColor(Color.WHITE);
			} else {
				cell.setText(mSelected.contains(path) ? "✓" : "");
				cell.setTextColor(Color.WHITE);
				android.graphics.BitmapFactory.Options options = new android.graphics.BitmapFactory.Options();
				options.inSampleSize = 8;
				android.graphics.Bitmap thumb = android.graphics.BitmapFactory.decodeFile(path, options);
				cell.setBackgroundDrawable(thumb == null ? null
						: new android.graphics.drawable.BitmapDrawable(getResources(), thumb));
			}
			return cell;
		}
	}
}
