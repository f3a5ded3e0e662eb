/*
 * Lets the user pick up to picMaxCount jpeg or png images from the media store, grouped by day of
 * last change in an always-expanded list. getImages scans on a background thread, fills
 * allPictrueList and posts SCAN_OK. The handler then sorts, marks group heads, builds each day's
 * child lists and installs ImageAdapterExpdAdapter. Selection lives in the static Util.checkList,
 * shared with the adapter and the preview screen, and handler messages 10, 11 and 12 update the
 * counter label or show toasts. Confirming returns the starting intent with an OriginalImage flag;
 * preview opens a pager whose returned list replaces the selection.
 */
package cn.teltaren.xxt.ui;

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
import android.view.View;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import classalbum.cn.teltaren.xxt.R;

import cn.teltaren.ssp.util.string.StringUtil;
import cn.teltaren.ssp.xxtUitl.contact.Util;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentProjectUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentStaticString;
import cn.teltaren.xxt.bean.Photos;
import cn.teltaren.xxt.adapter.AnimatedExpandableListView;
import cn.teltaren.xxt.ui.imagescan.ImageAdapterExpdAdapter;
import cn.teltaren.xxt.ui.imagescan.ImageBean;
import cn.teltaren.ssp.util.file.FileUtil;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * 图片选择
 * @ClassName PickPictureActivityMsgNotify
 *
 */
public class PickPictureActivityMsgNotify extends XXTBaseActivity implements View.OnClickListener {
	
    private CheckBox original_checkbox;
    private TextView picture_preview_btn;
	
	private AnimatedExpandableListView  expandableListView;
	private ImageAdapterExpdAdapter treeViewAdapter;
    private static final int SCAN_OK = 0x1;
    /**浏览照片*/
    public static final byte BROWSE_PICTRUES_TYPE = 0x67;
	
	private GridView mGroupGridView;
	/**
	 * Filled only by the scan thread, which posts SCAN_OK after its last add; the handler reads it
	 * and clears it once the groups are built.
	 */
	private List<ImageBean> allPictrueList = new ArrayList<ImageBean>();   //媒体库全部的
	
	private List<Photos> images = new ArrayList<Photos>();  
	private List<Photos> sImages = new ArrayList<Photos>();
	
	private TextView backTv;
	private TextView sendPic;
	
	/**
	 * Defaults to 6 and is replaced by the "pictureMaxCount" extra; it caps the count label and is
	 * passed to the adapter.
	 */
	private int picMaxCount = 6;

	private Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			 super.handleMessage(msg);
			 switch (msg.what) {
			// Scan results arrive here on the main thread; the list is sorted newest first by
			// modified time.
			case SCAN_OK:
			     //先进行排序
				 Collections.sort(allPictrueList, new Comparator<ImageBean>() {
					@Override
					public int compare(ImageBean arg0, ImageBean arg1) {
						// Sorts newest first by file modification time; equal times compare as 0.
						if(arg0.getLastLongTime() < arg1.getLastLongTime()){
							 return 1;
						 }else if(arg0.getLastLongTime() > arg1.getLastLongTime()){
							 return -1;
						 }else{
							 return 0;
						 }
					}
				});
				 
			     //然后再进行分组
				 String groupString = "";
				 // Marks group heads: the first item gets isShow 2, any item whose day differs
				 // from the one before gets 1, others 0. Days A, A, B give 2, 0, 1; the sort keeps
				 // same-day items adjacent, so each day gets one head.
				 for (ImageBean item : allPictrueList) {
					if("".equals(groupString)){
						groupString = item.getLastTime();
						item.isShow = 2;
					}else{
						if(!item.getLastTime().equals(groupString)){
							groupString = item.getLastTime();
							item.isShow = 1;
						}else{
							groupString = item.getLastTime();
							item.isShow = 0;
						}
					}
				}
				//添加GroupItem
			    List<ImageBean> imgGroupItemList = new ArrayList<ImageBean>();
			    for (ImageBean item : allPictrueList) {
			    	if(item.isShow == 1|| item.isShow == 2){
			    		imgGroupItemList.add(item);
			    	}
				}
			    
			    for (ImageBean imgGroupItem : imgGroupItemList) {
                     List<String> strings = new ArrayList<String>();
                     List<String> bigList = new ArrayList<String>();
                     
					 // For each head, scans the whole list for items on the same day, putting
					 // thumbnail paths into the child list and full paths into the path list, so
					 // the cost is heads times images.
					 for (ImageBean item : allPictrueList) {
						  if(imgGroupItem.getLastTime().equals(item.getLastTime())){
							   strings.add(item.getThumbPathId());
							   bigList.add(item.getImagePath());
						  }
					 }
					 imgGroupItem.setChildList(strings);
					 imgGroupItem.setChildPathList(bigList);
				}
			    
			    
                //加个适配器 
				treeViewAdapter = new ImageAdapterExpdAdapter(mContext, mHandler, imgGroupItemList,picMaxCount);
				expandableListView.setAdapter(treeViewAdapter);
	            //展开所有Group
              	int groupCount = treeViewAdapter.getGroupCount();
	            // Every group is expanded, and the group click listener returns true so groups
	            // cannot be collapsed.
	            for (int i = 0; i < groupCount; i++) {
	            	expandableListView.expandGroup(i);
				}
	            
	            
	           
				//执行完毕以后, allPicture已经不再需要了
				allPictrueList.clear();
	            DialogUtil.closeProgressDialog();
				break;
			case 10:
				int count = msg.arg1;
				// Counts above the maximum leave the label unchanged.
				if(count > picMaxCount){
					return;
				}
				// With 3 selected and a maximum of 6 the label reads "(3/6)  确定".
				sendPic.setText("(" + String.valueOf(count) + "/" + picMaxCount + ")" + "  确定");
				break;
			case 11:
				int flag = msg.arg2;
				int count1 = msg.arg1;
				// arg2 1 only shows the limit toast; arg2 0 also sets the label to arg1 over arg1.
				if(flag == 1){//超出可选张数
					Toast.makeText(mContext, "一次只能上传"+picMaxCount+"张图片", Toast.LENGTH_LONG).show();
				}else if(flag == 0){
					Toast.makeText(mContext, "一次只能上传"+picMaxCount+"张图片", Toast.LENGTH_LONG).show();
					sendPic.setText("(" + String.valueOf(count1) + "/" + String.valueOf(count1) + ")" + "  确定");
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

	String[] thumbColumns = {MediaStore.Images.Thumbnails.DATA, MediaStore.Images.Thumbnails._ID ,MediaStore.Images.Thumbnails.IMAGE_ID};
	private void getImages(){
		
		
		// Scans when SDK is below 11 or external storage is mounted; otherwise only a toast is
		// shown and no dialog is opened.
		if (Build.VERSION.SDK_INT < 11 || Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			DialogUtil.showProgressDialog(this, "正在加载...");
			new Thread(new Runnable() {
				@Override
				public void run(){
					Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
					Uri thumbMediaUri = MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI;
					ContentResolver mContentResolver = PickPictureActivityMsgNotify.this.getContentResolver();
					
					//加载所有资源
					Cursor mCursor = mContentResolver.query(mImageUri, null,
							 MediaStore.Images.Media.MIME_TYPE + "=? or "
									+ MediaStore.Images.Media.MIME_TYPE + "=?",
							new String[] { "image/jpeg", "image/png" },
							MediaStore.Images.Media.DATE_MODIFIED);
					if (mCursor != null) {
						while (mCursor.moveToNext()) {
							// 获取图片的路径
							String path = mCursor.getString(mCursor
									.getColumnIndex(MediaStore.Images.Media.DATA));
							// 获取该图片的ID
							int mImageId = mCursor.getInt(mCursor
									.getColumnIndex(MediaStore.Images.Media._ID));
							
							
		
                           // Empty paths are skipped, and files whose lastModified is 0 (File
                           // returns 0 for a missing file) are dropped too.
                           if(StringUtil.isEmpty(path)) continue;
								File fle = new File(path);
								long lastLongTime = fle.lastModified();  //最后修改时间
								String lastTime = "";
								if(lastLongTime > 0){
									// The yyyy/MM/dd string is the grouping key.
									lastTime = new SimpleDateFormat("yyyy/MM/dd").format( Long.valueOf(lastLongTime));  //转换最后修改时间
								}else{
									continue;  //丢弃这些文件
								}
								
								
								ImageBean bean = new ImageBean();
								bean.setImageCounts(2);
								bean.setLastTime(lastTime);
								bean.setLastLongTime(lastLongTime);
								
								// Looks up thumbnails by image_id and keeps the first non-null
								// DATA value.
								Cursor thumbCursor = mContentResolver.query(
										thumbMediaUri, new String[] { MediaStore.Images.Thumbnails.DATA },
										 "image_id=? ",
										new String[] {mImageId+""}, null
										);
								
								// An image is added only when the thumbnail query returns a
								// cursor; with no thumbnail row the full path also serves as the
								// thumbnail.
								if(thumbCursor != null){
									String thumbPath = null;
									while (thumbCursor.moveToNext()) {
										// 获取缩略图的路径
										thumbPath = thumbCursor
												.getString(thumbCursor
														.getColumnIndex(MediaStore.Images.Thumbnails.DATA));
										if(thumbPath != null){
											bean.setThumbPathId(thumbPath);
											break;
										}
									}
									 thumbCursor.close();							
								
									if(thumbPath != null){
										bean.setImagePath(path);
										bean.setId(mImageId);
										
										// 加入子Group列表数据
										FileUtil.setHashMaps(path, mImageId);
										allPictrueList.add(bean);
									}else{
										bean.setThumbPathId(path);
										bean.setImagePath(path);
										bean.setId(mImageId);
										// 加入子Group列表数据
										FileUtil.setHashMaps(path, mImageId);
										allPictrueList.add(bean);
									}
								}
						}
						mCursor.close();
					}
					// Sent even when the main cursor is null, so the handler still installs an
					// empty adapter and closes the dialog.
					mHandler.sendEmptyMessage(SCAN_OK);
				}
			}).start();
		} else {
			Toast.makeText(this, "暂无外部存储", Toast.LENGTH_SHORT).show();
			return;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.picture_chose_layout);
		
		Intent intent = getIntent();
		if(intent != null){
			picMaxCount = intent.getIntExtra("pictureMaxCount", 6);
		}
		// The static selection is reset, then seeded from "albumSelectedPicture" so earlier picks
		// show as checked.
		Util.checkList.clear();
		ArrayList<String> albumSelectedPicture = this.getIntent().getStringArrayListExtra("albumSelectedPicture");
		if(albumSelectedPicture != null && albumSelectedPicture.size()>0){
			for(String albumSelectedP : albumSelectedPicture){
				Util.setAddCheckList(albumSelectedP);
			}
		}
		backTv = (TextView)findViewById(R.id.back_home_btn);
		backTv.setOnClickListener(this);
		
		sendPic = (TextView)findViewById(R.id.album_upload_button_id);
		sendPic.setOnClickListener(this);

        picture_preview_btn=(TextView)findViewById(R.id.picture_preview_btn);
        picture_preview_btn.setOnClickListener(this);
        
        original_checkbox=(CheckBox)findViewById(R.id.original_checkbox);
        
		expandableListView = (AnimatedExpandableListView) findViewById(R.id.expandableListView);   //分组
		expandableListView.setGroupIndicator(null);
		
		expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				//分组不响应点击收缩
	            return true;
			}
		});
		
		expandableListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true));
		
		mGroupGridView = (GridView) findViewById(R.id.main_grid);
		/** * 利用ContentProvider扫描手机中的图片,此方法在运行在子线程中 */
		getImages();
		mGroupGridView.setVisibility(View.GONE);

		// The initial label reflects the seeded selection, e.g. 2 preselected of 6 gives "(2/6)
		// 确定".
		sendPic.setText("(" + String.valueOf(Util.checkList.size()) + "/" + picMaxCount + ")" + "  确定");
	}
	

	@Override
	protected void onResume() {
		super.onResume();
	}

   

    /**
     * 返回方法
     */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Non-OK results leave the selection unchanged.
		if(resultCode!=Activity.RESULT_OK)
			return;
	   switch(requestCode){
	   case BROWSE_PICTRUES_TYPE:
		   //返回图片集合
		   String[] picUrls=data.getStringArrayExtra("image_urls");
		   // The pager's returned list replaces the selection; a null array leaves it empty.
		   Util.checkList.clear();
	   	   if(picUrls!=null)
	   	   {
	   		  for(int i=0;i<picUrls.length;i++)
	   		   Util.checkList.add(picUrls[i]);
	   	  }
	   	   treeViewAdapter.notifyDataSetChanged();
			sendPic.setText("(" + String.valueOf(Util.checkList.size()) + "/" + picMaxCount + ")" + "  确定");
	      break;
		}
	}


	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.back_home_btn) {
			finish();
		} else if (id == R.id.album_upload_button_id) {

			    if(Util.getCheckList().size()>0){
				      // The starting intent is reused as the result, so the caller's extras come
				      // back along with OriginalImage; the selected paths are not added and stay
				      // in Util.checkList.
				      Intent data = getIntent();
				      data.putExtra("OriginalImage", original_checkbox.isChecked());
				      setResult(RESULT_OK, data);
				      finish();
			        }else{
			        	 Toast.makeText(this, "请先选择图片", 1).show();
			        }
		} else if (id == R.id.picture_preview_btn) {
		    	 //浏览大图

		    	 
		    	 if (Util.checkList.size()==0) {
					ToastUtil.showToast(this, "请先选择照片！");
					return;
				}
		    	 /* 获取到原图地址 */
					String[] picUrls=new String[Util.checkList.size()];
					Iterator<String> iterator = Util.checkList.iterator();
					int i=0;
					while (iterator.hasNext()) {
						picUrls[i]=iterator.next();
						i++;
					}
				    Bundle bundle = new Bundle();  
					bundle.putInt("image_index", 0); //默认进去查看第一张  
					bundle.putStringArray("image_urls", picUrls);  
					// Its result returns under BROWSE_PICTRUES_TYPE and is handled in
					// onActivityResult.
					IntentProjectUtil.startActivityByActionNameForResult((Activity)mContext, IntentStaticString.PicturePagerActivityStr,BROWSE_PICTRUES_TYPE,bundle);
		}
		
	}
}
