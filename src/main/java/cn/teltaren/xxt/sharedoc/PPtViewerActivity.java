/*
 * Shows a presentation file by passing the "docPath" string extra from the launching intent to a
 * PPTViewer view, after setting that view's next, previous, settings and zoom button images.
 */
package cn.teltaren.xxt.sharedoc;

import android.os.Bundle;

import cn.teltaren.xxt.ui.XXTBaseActivity;

import com.itsrts.pptviewer.PPTViewer;

import sharedocument.cn.qtone.xxt.R;

/**
 * 查看PPT类型文档
 *
 */

public class PPtViewerActivity extends XXTBaseActivity{
    PPTViewer pptViewer;
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.ppt_viewer_activity);
        // The lookup must come after setContentView, because the viewer only exists once the
        // layout is inflated.
        pptViewer=(PPTViewer)findViewById(R.id.pptviewer);

        // The launching intent must carry extras, because getExtras() returns null when it has
        // none.
        String docType=getIntent().getExtras().getString("docType");
        String docPath=getIntent().getExtras().getString("docPath");

        //可选参数
        pptViewer.setNext_img(R.drawable.ppt_viewer_next)
                .setPrev_img(R.drawable.ppt_viewer_prev)
                .setSettings_img(R.drawable.guizhou_found_application)
                .setZoomin_img(R.drawable.group_add_icon)
                .setZoomout_img(R.drawable.group_delete_icon);

        //用于加载文件
        pptViewer.loadPPT(this, docPath);
    }

}
