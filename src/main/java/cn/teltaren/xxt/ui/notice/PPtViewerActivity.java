/*
 * Shows a presentation file in a PPTViewer, taking the file path from the launching intent.
 */
package cn.teltaren.xxt.ui.notice;

import android.app.Activity;
import android.os.Bundle;

import cn.teltaren.xxt.ui.R;

import com.itsrts.pptviewer.PPTViewer;

public class PPtViewerActivity extends Activity {

	PPTViewer pptViewer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.school_notice_ppt_viewer_activity);
		pptViewer = (PPTViewer) findViewById(R.id.schoole_notice_pptviewer);
		// The launching intent must carry extras; docPath names the file that loadPPT opens.
		String docType = getIntent().getExtras().getString("docType");
		String docPath = getIntent().getExtras().getString("docPath");

		// Sets the viewer's navigation, settings and zoom button images before the file is loaded.
		pptViewer.setNext_img(R.drawable.ppt_viewer_next).setPrev_img(R.drawable.ppt_viewer_prev)
				.setSettings_img(R.drawable.guizhou_found_application).setZoomin_img(R.drawable.group_add_icon)
				.setZoomout_img(R.drawable.group_delete_icon);
		pptViewer.loadPPT(this, docPath);
	}
}
