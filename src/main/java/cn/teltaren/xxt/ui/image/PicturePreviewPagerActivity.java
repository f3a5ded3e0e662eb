/*
 * Extends the image pager with a bottom bar. kept holds one flag per URL: it starts all true,
 * survives recreation through onSaveInstanceState when its length still matches, and the keep
 * checkbox flips it for the current page. showCount and finish both get the kept URLs through
 * selected(), so the send label and the returned list agree. finish is overridden so every way out
 * carries the result.
 */
package cn.teltaren.xxt.ui.image;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.TextView;

import homecircles.cn.teltaren.xxt.R;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The preview of the pictures checked in the class chat's picture picker
 * (PickPictureSynchronizeActivity, action "gdPicturePreviewPagerActivity", request 1): the pager of
 * ImagePagerActivity with a check on each picture to keep or drop it, the picker's two checkboxes
 * ("isSynchronize", "isArtWork") and a send button. Leaving returns RESULT_OK with the kept pictures
 * ("albumSelectedPicture"), the two checkboxes and "isSend" (true only from the send button).
 */
public class PicturePreviewPagerActivity extends ImagePagerActivity {

	private String[] urls;
	private boolean[] kept;
	private boolean isSend = false;
	private ViewPager pager;
	private CheckBox keepCb;
	private CheckBox synchronizeCb;
	private CheckBox artworkCb;
	private TextView sendTv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// super.onCreate sets the layout and the pager first, so the pager found below is the
		// parent's, with its adapter and indicator already running.
		super.onCreate(savedInstanceState);
		urls = getIntent().getStringArrayExtra(EXTRA_IMAGE_URLS);
		kept = new boolean[urls == null ? 0 : urls.length];
		Arrays.fill(kept, true);
		boolean[] savedKept = savedInstanceState == null ? null : savedInstanceState.getBooleanArray("kept");
		// A saved array of a different length is ignored, and every picture counts as kept again.
		if (savedKept != null && savedKept.length == kept.length) {
			kept = savedKept;
		}
		// Laid over the parent's content at the bottom rather than replacing it.
		addContentView(getLayoutInflater().inflate(R.layout.picture_preview_bar, null), new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
		pager = (ViewPager) findViewById(R.id.pager);
		keepCb = (CheckBox) findViewById(R.id.preview_keep_cb);
		synchronizeCb = (CheckBox) findViewById(R.id.picture_synchronize_btn);
		artworkCb = (CheckBox) findViewById(R.id.picture_artwork_btn);
		sendTv = (TextView) findViewById(R.id.picture_upload_button);
		synchronizeCb.setChecked(getIntent().getBooleanExtra("isSynchronize", false));
		artworkCb.setChecked(getIntent().getBooleanExtra("isArtWork", false));
		pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Shows each page's stored flag as the user swipes; clicks write back to the same
				// index.
				keepCb.setChecked(kept[position]);
			}
		});
		// With no pictures, the box starts unchecked and clicking it changes no flag.
		keepCb.setChecked(kept.length > 0);
		keepCb.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Guard for an empty list, where getCurrentItem's 0 would be out of range for
				// kept.
				if (kept.length > 0) {
					kept[pager.getCurrentItem()] = keepCb.isChecked();
				}
				showCount();
			}
		});
		sendTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isSend = true;
				finish();
			}
		});
		// back (key or title bar) closes through finish() as well, with isSend false
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		showCount();
	}

	/**
	 * Rebuilt on every call from kept, in URL order; for example, three URLs with the second
	 * unchecked give the first and the third.
	 */
	private ArrayList<String> selected() {
		ArrayList<String> list = new ArrayList<String>();
		for (int i = 0; i < kept.length; i++) {
			if (kept[i]) {
				list.add(urls[i]);
			}
		}
		return list;
	}

	private void showCount() {
		// For example, two kept pictures give 发送(2).
		sendTv.setText("发送(" + selected().size() + ") ");
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBooleanArray("kept", kept);
	}

	@Override
	public void finish() {
		Intent data = new Intent();
		data.putStringArrayListExtra("albumSelectedPicture", selected());
		data.putExtra("isSend", isSend);
		data.putExtra("isSynchronize", synchronizeCb.isChecked());
		data.putExtra("isArtWork", artworkCb.isChecked());
		setResult(Activity.RESULT_OK, data);
		super.finish();
	}
}
