package com.itsrts.pptviewer;

import java.io.File;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanrobex.office.powerpoint.PresentationDocument;
import com.lanrobex.office.powerpoint.view.SlideView;

/**
 * Stand-in for the PPTViewer library (com.itsrts.pptviewer, served by no registry): a view that
 * opens a .ppt or .pptx file with the lanrobex engine and shows its slides one at a time, with
 * previous and next buttons, zoom in and out, and the page number. Only the members the two
 * PPtViewerActivity classes call are here.
 */
public class PPTViewer extends FrameLayout {

	private static final String TAG = "PPTViewer";
	private static final float ZOOM_STEP = 1.5f;

	private final SlideView slideView;
	private final TextView status;
	private final TextView page;
	private final LinearLayout bar;
	private final ImageButton prev;
	private final ImageButton next;
	private final ImageButton zoomIn;
	private final ImageButton zoomOut;
	private int loadCount;

	public PPTViewer(Context context) {
		this(context, null);
	}

	public PPTViewer(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(Color.DKGRAY);
		slideView = new SlideView(context);
		addView(slideView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		status = new TextView(context);
		status.setTextColor(Color.WHITE);
		status.setGravity(Gravity.CENTER);
		addView(status, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		bar = new LinearLayout(context);
		bar.setOrientation(LinearLayout.HORIZONTAL);
		bar.setGravity(Gravity.CENTER_VERTICAL);
		bar.setBackgroundColor(0x80000000);
		prev = button(context, "previous");
		page = new TextView(context);
		page.setTextColor(Color.WHITE);
		page.setGravity(Gravity.CENTER);
		next = button(context, "next");
		zoomOut = button(context, "zoom out");
		zoomIn = button(context, "zoom in");
		bar.addView(prev);
		bar.addView(page, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		bar.addView(next);
		bar.addView(zoomOut);
		bar.addView(zoomIn);
		addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
		bar.setVisibility(View.GONE);

		prev.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				slideView.previous();
				showPage();
			}
		});
		next.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				slideView.next();
				showPage();
			}
		});
		zoomIn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				slideView.setZoom(slideView.getZoom() * ZOOM_STEP);
			}
		});
		zoomOut.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				slideView.setZoom(slideView.getZoom() / ZOOM_STEP);
			}
		});
	}

	private static ImageButton button(Context context, String description) {
		ImageButton button = new ImageButton(context);
		button.setContentDescription(description);
		button.setBackgroundColor(Color.TRANSPARENT);
		return button;
	}

	public PPTViewer setNext_img(int resId) {
		next.setImageResource(resId);
		return this;
	}

	public PPTViewer setPrev_img(int resId) {
		prev.setImageResource(resId);
		return this;
	}

	/** The library's settings button has no counterpart here: the image goes unused. */
	public PPTViewer setSettings_img(int resId) {
		return this;
	}

	public PPTViewer setZoomin_img(int resId) {
		zoomIn.setImageResource(resId);
		return this;
	}

	public PPTViewer setZoomout_img(int resId) {
		zoomOut.setImageResource(resId);
		return this;
	}

	/**
	 * Opens the file in the background and shows its first slide; a file that can't be read
	 * leaves a message instead.
	 */
	public void loadPPT(final Activity activity, final String path) {
		final int load = ++loadCount;
		closeDocument();
		bar.setVisibility(View.GONE);
		status.setVisibility(View.VISIBLE);
		status.setText("正在打开…");
		final File temp = new File(activity.getCacheDir(), "pptviewer/" + System.nanoTime());
		new Thread("PPTViewer load") {
			@Override
			public void run() {
				PresentationDocument document = null;
				Throwable error = null;
				try {
					document = PresentationDocument.open(path == null ? null : new File(path), temp);
				} catch (Throwable e) {
					// a broken file may fail anywhere in the engine, out of memory included
					error = e;
				}
				final PresentationDocument opened = document;
				final Throwable failure = error;
				activity.runOnUiThread(new Runnable() {
					public void run() {
						if (load != loadCount || activity.isFinishing()) {
							if (opened != null) {
								opened.close();
							}
							return;
						}
						if (opened == null) {
							Log.w(TAG, "can't open " + path, failure);
							status.setText("无法打开此文件");
							return;
						}
						status.setVisibility(View.GONE);
						slideView.setDocument(opened);
						bar.setVisibility(View.VISIBLE);
						showPage();
					}
				});
			}
		}.start();
	}

	private void showPage() {
		int count = slideView.getSlideCount();
		int index = slideView.getSlideIndex();
		page.setText(count == 0 ? "" : (index + 1) + " / " + count);
		prev.setEnabled(index > 0);
		next.setEnabled(index < count - 1);
	}

	private void closeDocument() {
		PresentationDocument document = slideView.getDocument();
		slideView.setDocument(null);
		if (document != null) {
			document.close();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		loadCount++;
		closeDocument();
	}
}
