/*
 * Lists the homework drafts kept in the local database. Each onResume clears showlist and the
 * adapter and then calls initData to reload. initData reads the HomeworkDraftBean rows and turns
 * each non-null row into a HomeworkBean. Image paths joined by "|" become file-URI Image objects,
 * and a single audio path becomes one Audio with its duration. The rows are then sorted newest
 * first and appended to the adapter; if there are no rows, the empty view is shown. When request
 * 100 comes back with backType "4", the returned id is deleted from the database and the list
 * reloads.
 */
package cn.teltaren.xxt.teacher.ui.draft;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.teltaren.ssp.xxtUitl.url.UriUtils;
import cn.teltaren.widget.pulltorefresh.PullToRefreshBase;
import cn.teltaren.widget.pulltorefresh.PullToRefreshListView;
import cn.teltaren.xxt.bean.Audio;
import cn.teltaren.xxt.bean.Image;
import cn.teltaren.xxt.bean.homework.HomeworkBean;
import cn.teltaren.xxt.bean.homework.HomeworkDraftBean;
import cn.teltaren.xxt.db.HWDBHelper;
import cn.teltaren.xxt.teacher.adapter.HomeworkDraftAdapter;
import cn.teltaren.xxt.ui.XXTBaseActivity;

import hw.cn.teltaren.xxt.R;

import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Description：草稿箱
 */
public class HomeWorkDraftActivity extends XXTBaseActivity implements View.OnClickListener{

    private ImageView back; 
    private Context mContext;
    private PullToRefreshListView pullListView ;
    private ListView listView ;
    private ArrayList<HomeworkDraftBean> mlist ;
    private ArrayList<HomeworkBean> showlist=new ArrayList<HomeworkBean>();
    private HomeworkDraftAdapter adapter ;
    private LinearLayout llDraftEmpty;
    private DisplayMetrics metric;  
    /**
     * Read from the display metrics and handed to the adapter's constructor.
     */
    private int screenWidth;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_work_draft_activity);
        metric = new DisplayMetrics();    
        // The metrics must be filled before initView reads widthPixels from them.
        getWindowManager().getDefaultDisplay().getMetrics(metric); 
        initView();
    }
    
	private void initView() {
		mContext=this ;
		screenWidth = metric.widthPixels;
		
		back=(ImageView) findViewById(R.id.home_work_draft_btn_back);
		back.setOnClickListener(this);
		
		llDraftEmpty=(LinearLayout) findViewById(R.id.llDraftEmpty);
		pullListView = (PullToRefreshListView) findViewById(R.id.draft_listview) ;
		// Pull-to-refresh is turned off; the list only displays rows, and reloading happens in
		// onResume.
		pullListView.setMode(PullToRefreshBase.Mode.DISABLED);
		listView = pullListView.getRefreshableView() ;
		adapter = new HomeworkDraftAdapter(mContext,screenWidth) ;
		listView.setAdapter(adapter) ;
	}
	
	/**
	 * Description：初始化数据库数据
	 * void
	 */
    private void initData() {
    		try {
    			// On SQLException, mlist keeps its previous value, which is null on the first
    			// load, so the empty view is shown.
    			mlist = (ArrayList<HomeworkDraftBean>) HWDBHelper.getInstance(mContext).selectHWBean();
    		} catch (SQLException e){
    			e.printStackTrace();
    		}
		showlist.clear();
		if(mlist!=null&&mlist.size()>0){
			for (int i = 0; i < mlist.size(); i++) {
				HomeworkDraftBean bean=mlist.get(i);
				if(bean!=null){
				HomeworkBean showBean=new HomeworkBean();
				showBean.setDt(bean.getDt());
				showBean.setClassName(bean.getClassName());
				showBean.setSubjectId(bean.getSubjectId());
				showBean.setSubjectName(bean.getSubjectName());
				showBean.setContent(bean.getContent());
				showBean.setId(bean.getId());
				showBean.setRequire(bean.getRequire());
				showBean.setEndDt(bean.getEndDt());
				showBean.setClassIdString(bean.getClassId());
				// Images are stored as one string of file paths joined by "|"; split takes a
				// regex, so the pipe is escaped. Example: "a.jpg||b.jpg" splits into
				// ["a.jpg","","b.jpg"], the empty piece is skipped, and two Images result.
				if (bean.getImages()!=null&&!bean.getImages().equals("")) {
					ArrayList<Image> imageList=new ArrayList<Image>();
					String strImage=bean.getImages();
					String images[] = strImage.split("\\|");
					if (images!=null&&images.length>0) {
						for (int j = 0; j < images.length; j++) {
							if (images[j]==null||images[j].length()==0) {
			                    continue;
			                }
							Uri u = UriUtils.fromFile(new File(images[j]));
			                // Rebuilds the URI text from its scheme and scheme-specific part, so
			                // original and thumb both point at the local file.
			                String imageUri=u.getScheme()+ ':' + u.getSchemeSpecificPart();
			                Image m = new Image();
			                m.setOriginal(imageUri);
			                m.setThumb(imageUri);
			                m.setFilePath(images[j]);
			                imageList.add(m);
						}
					}
					showBean.setImages(imageList);
				}
				// Only one audio is kept per draft: its path serves as both file path and url, and
				// the stored duration string is parsed to an int.
				if (bean.getAudios()!=null&&!bean.getAudios().equals("")) {
					 ArrayList<Audio> audioList=new ArrayList<Audio>();
					Audio audio =new Audio();
					 audio.setFilePath(bean.getAudios());
					 audio.setUrl(bean.getAudios());
					 audio.setDuration(Integer.parseInt(bean.getDurtion()));
					 audioList.add(audio);
					 showBean.setAudios(audioList);
				}
				showlist.add(showBean);
				}
			}
			//对数据进行排序
			Collections.sort(showlist, new DateComparator());
			// Appends to the adapter, so callers clear it first (as onResume and onActivityResult
			// do) to avoid duplicate rows.
			adapter.appendToList(showlist);
			adapter.notifyDataSetChanged();
		}else{
			llDraftEmpty.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.home_work_draft_btn_back) {
			finish();
		}
	}
	
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // data is null when the started activity closed without setting a result, and then nothing
        // happens.
        if(requestCode == 100 && data!=null ){
        	 Bundle bundle = data.getExtras();
             String type=bundle.getString("backType");
             // Only backType "4" triggers deleting the draft whose id came back, followed by a
             // full reload from the database.
             if (type.equals("4")) {
            	 String id =data.getStringExtra("id");
            	 try {
            		 HWDBHelper.getInstance(mContext).DeleteHWBean(id);
            		 showlist.clear();
            		 adapter.clear();
     				initData();
     			} catch (SQLException e) {
     				e.printStackTrace();
     			}
    		}
        }
    }
	/**
	 *@Description 排序
	 **/
    private class DateComparator implements Comparator<HomeworkBean>{
        public int compare(HomeworkBean o1, HomeworkBean o2) {
        	// Returning 1 when o1 is older sorts it after o2; for example, dt 200 and dt 100 sort
        	// as 200, then 100.
        	if(o1.getDt()<o2.getDt()){
        		return 1;
        	}else{
        		return -1;
        	}
        }
    }

	@Override
	protected void onResume() {
		super.onResume();
		// onResume runs after onCreate and on every return to this screen, so the list is rebuilt
		// from the database each time.
		showlist.clear();
		adapter.clear();
		initData();
	}
    
	
}
