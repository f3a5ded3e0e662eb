/*
 * Backs a pinned-section list of shared documents. It groups docList under the key
 * DateUtil.getAttendanceYearAndMounth gives each date, giving one header row per key, in
 * descending key order, followed by that key's document rows. inflaterItems rebuilds the flat
 * items list from docList, and the overridden notifyDataSetChanged runs it before every refresh,
 * so docList is what decides the rows. A row's download button reads the SqliteDao download
 * record, the running downloaders in ShareData and the flags in PluginLoader to pick its label. A
 * click starts or resumes DownloadService or, once the file is on disk, sends an open-feedback
 * request and opens the file by extension through handler and gotoPlugin. Delete requests answer
 * to this adapter's own onGetResult, which uses the deleteItem field to drop the row.
 */
package cn.teltaren.xxt.sharedoc.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.date.DateUtil;
import cn.teltaren.ssp.util.imageutil.ShapeUtil;
import cn.teltaren.ssp.util.string.StringUtil;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.ssp.xxtUitl.statical.CountUtil;
import cn.teltaren.ssp.xxtUitl.ui.UIUtil;
import cn.teltaren.ssp.xxtUitl.url.UriUtils;
import cn.teltaren.ssp.xxtUitl.userLevelFilter.UserLevelFilterUtil;
import cn.teltaren.xxt.bean.ShareDocumentListBean;
import cn.teltaren.xxt.config.ShareData;
import cn.teltaren.xxt.config.XXTPackageName;
import cn.teltaren.xxt.db.MsgDBHelper;
import cn.teltaren.xxt.db.ShareDocDBHelper;
import cn.teltaren.xxt.util.downloader.Downloader;
import cn.teltaren.xxt.downloader.SqliteDao;
import cn.teltaren.xxt.http.sharedoc.ShareDocRequestApi;
import cn.teltaren.xxt.http.statistics.StatisticsRequestApi;
import cn.teltaren.xxt.pinnedsectionlistview.PinnedSectionListView;
import cn.teltaren.xxt.service.DownloadService;
import cn.teltaren.xxt.sharedoc.PPtViewerActivity;
import cn.teltaren.xxt.sharedoc.TXTViewerActivity;
import cn.teltaren.xxt.ui.BaseApplication;
import cn.teltaren.xxt.ui.UpdateCallback;
import cn.teltaren.xxt.view.HighlightImageView;
import cn.teltaren.xxt.view.NumberProgressBar;

import app.plugin.PluginLoader;

import java.io.File;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map.Entry;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

import sharedocument.cn.qtone.xxt.R;

public class ShareDocListAdapter extends BaseAdapter implements PinnedSectionListView.PinnedSectionListAdapter,IApiCallBack {
	
	private Activity activity;
	private ArrayList<ShareDocumentListBean> docList;
	private PinnedSectionListView shareDocListView;
	private UpdateCallback updateCallback;
	/**
	 * Static, so every adapter instance shares one reference, reassigned by each constructor. Its
	 * downloaders map is keyed by document URL and read to tell whether a download is running.
	 */
	private static ShareData shareData;
	/**
	 * Flat row list the view shows, with header and document rows interleaved; every position
	 * passed to getView, getItem, getBean and getItemViewType indexes this list, not docList.
	 */
	private ArrayList<Item> items;
	/**
	 * Work map from group key to its beans, cleared and refilled by inflaterItems; being a
	 * TreeMap, its keys stay sorted, which fixes the section order.
	 */
	private TreeMap<String, ArrayList<ShareDocumentListBean>> groupDocList;
	private SimpleDateFormat sdf ;
	
	
	private ArrayList<Integer> groupPosList = new ArrayList<Integer>();
	
	/**
	 * Created with the no-argument constructor, so it binds to the looper of the thread that
	 * builds the adapter; the feedback callback posts here so the file is opened on that thread.
	 * Both message codes open the same file, and both close the progress dialog that
	 * handleDownLoadBtnEven showed.
	 */
	Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1005:
				Item item = (Item)msg.obj;
				String type =  item.getBean().getType();
	    		String path = PluginLoader.buildDownloadPath(item.getBean().getTitle(), type);
	    		gotoPlugin(item, type, path);
	    		DialogUtil.closeProgressDialog();
				break;
			case 1006:
				Item item1 = (Item)msg.obj;
				String type1 =  item1.getBean().getType();
	    		String path1 = PluginLoader.buildDownloadPath(item1.getBean().getTitle(), type1);
	    		gotoPlugin(item1, type1, path1);
	    		DialogUtil.closeProgressDialog();
				break;
			}
		};
	};
	
	/**
	 * items starts empty, so getCount returns 0 until setList or notifyDataSetChanged first runs
	 * inflaterItems.
	 */
	public ShareDocListAdapter(PinnedSectionListView shareDocListView,Activity activity,ArrayList<ShareDocumentListBean> docList){
		this.activity=activity;
		this.docList=docList;
		this.shareDocListView=shareDocListView;
		items=new ArrayList<Item>();
		groupDocList = new TreeMap<String, ArrayList<ShareDocumentListBean>>();
		sdf = new SimpleDateFormat("yyyy-MM", Locale.getDefault()); 
		shareData = ShareData.getInstance();
		
	}
	
	/**
	 * 从数据库删除该共享文档
	 */
	private boolean delData2DB(ShareDocumentListBean bean) {
		// Stays false when the helper throws SQLException, which is only printed; otherwise it is
		// whatever deleteCampusNews reports for the bean's id.
		boolean res = false;
		try {
			res = ShareDocDBHelper.getInstance(activity).deleteCampusNews(bean.getId());
		} catch (SQLException ex) {
			ex.printStackTrace();
		}
		return res;
	}

	/**
	 * 跳转到各文件对应的查看页
	 */
    private void gotoPlugin(Item item,String type,String path){
		
		// Dispatch is by exact, case-sensitive extension: txt goes to TXTViewerActivity, ppt to
		// PPtViewerActivity, docx, xlsx and pptx to an outside app, doc, pdf and xls to the
		// plugin, and the four image types to an image viewer. Anything else, such as "PDF", only
		// gets the not-supported toast. Each open is wrapped so that any exception, including no
		// app being able to handle the intent, ends in a toast instead of a crash.
		if(type.equals("txt")||type.equals("doc")||type.equals("docx")){
			if(type.equals("txt")){
				try{
					openShareDocTXT(item.getBean());
				}catch (Exception ex){
					ex.printStackTrace();
					ToastUtil.showToast(BaseApplication.getAppContext(), "对不起，暂不支持查看该文件");
				}
				
			}else if(type.equals("docx"))
			{
				try{
					openOfficeFileWithXml(item.getBean());
				}catch (Exception ex){
					ex.printStackTrace();
					ToastUtil.showToast(BaseApplication.getAppContext(), "对不起，暂不支持查看该文件");
				}
				
			}else{
				try 
				{
					openShareDoc(item);
				} catch (Exception e) {
					e.printStackTrace();
					ToastUtil.showToast(BaseApplication.getAppContext(), "对不起，暂不支持查看该文件");
				}
				
			}
			
		}else if(type.equals("jpeg")||type.equals("jpg")||type.equals("png")||type.equals("gif")){
			try 
			{
				openShareDocImage(path);
			} catch (Exception e) {
				e.printStackTrace();
				ToastUtil.showToast(BaseApplication.getAppContext(), "对不起，暂不支持查看该文件");
			}
		}
		else if(type.equals("pdf")){
			try{
				openShareDoc(item);
			}catch (Exception e) {
				e.printStackTrace();
				ToastUtil.showToast(BaseApplication.getAppContext(), "对不起，暂不支持查看该文件");
			}
			
		}else if(type.equals("ppt")||type.equals("pptx")){
			
			if(type.equals("pptx")){
				try 
				{
					openOfficeFileWithXml(item.getBean());
				} catch (Exception e) {
					e.printStackTrace();
					ToastUtil.showToast(BaseApplication.getAppContext(), "对不起，暂不支持查看该文件");
				}
			}else{
			try{
				openShareDocPPt(item.getBean());
			}catch (Exception e) {
				e.printStackTrace();
				ToastUtil.showToast(BaseApplication.getAppContext(), "对不起，暂不支持查看该文件");
			}
			}
			
		}else if(type.equals("xls")||type.equals("xlsx")){
			if(type.equals("xlsx")){
				try 
				{
					openOfficeFileWithXml(item.getBean());
				} catch (Exception e) {
					e.printStackTrace();
					ToastUtil.showToast(BaseApplication.getAppContext(), "对不起，暂不支持查看该文件");
				}
			}else{
			try{
				openShareDoc(item);
			}catch (Exception e) {
				e.printStackTrace();
				ToastUtil.showToast(BaseApplication.getAppContext(), "对不起，暂不支持查看该文件");
			}
			}
			
		}else{
			ToastUtil.showToast(activity, "此类型暂不支持打开");
		}
	}
    
   
    /**处理下载按钮的事件
     * @param txt 被点击的下载按钮
     * @param item	操作的列表项
     */
    private void handleDownLoadBtnEven(TextView txt,final Item item){
    	// Three cases in turn: no download record for the URL yet, a record whose file is marked
    	// downloaded, and a record not yet marked downloaded. The first and third both end by
    	// starting DownloadService, with action 1 and 0 respectively.
    	if(!SqliteDao.getInstance(activity).isHasDownloadInfos(item.getBean().getUrl())){
    		// A downloader counts as running only when it exists in the map and reports
    		// isDownloading; either way the service gets the same action 1 request, and only the
    		// label differs.
    		if(shareData.getDownloaders().get(item.getBean().getUrl())!=null && shareData.getDownloaders().get(item.getBean().getUrl()).isDownloading()){ //正在下载
    			txt.setText("继续");
    			downloadService(item,1,2);
    		}else{
    			txt.setText("暂停");  //处于等待状态
    			downloadService(item,1,2);
    		}
    	}else{
    		// Opening a downloaded file first logs a statistics event and sets the label, then
    		// checks the disk.
    		if(PluginLoader.isDownloaded(activity, item.getBean().getId()+"")){
    			sendMessage("user_share_document", "2", 2, "2", "1");
    			CountUtil.onEvent(activity, "user_share_document");
    			txt.setText("查看");
    			
    			String type =  item.getBean().getType();
    			// The path comes from title and type only, so it must match what PluginLoader used
    			// when saving. If the file is gone, the status goes back to "1" and the label to
    			// 下载, so the next click downloads again.
    			String path = PluginLoader.buildDownloadPath(item.getBean().getTitle(), type);
    			//文件被删除后修改打开文件的提示文字
    			if(!PluginLoader.fileExists(path)){
    				txt.setText("下载");
    				PluginLoader.updateDownloadStatus(activity, item.getBean().getId()+"", "1");
    				ToastUtil.showToast(activity, "文件不存在，请重新下载");
    				return;
    			}
    			
    			if(!txt.getText().toString().equals("查看")){
    				return;
    			}
    			DialogUtil.showProgressDialog(activity, "加载中...");
    			// The progress dialog stays up until handler runs, because both handler cases
    			// close it.
    			ShareDocRequestApi.getInstance().ShareDocOperationFeedback(activity, new IApiCallBack() {
					
					@Override
					public void onGetResult(String requestTag, String responseStr, JSONObject result, int msgCode)
							throws JSONException {
						String contentMsg = null;
						// contentMsg stays null when the result is null or lacks the key, which
						// counts as empty and takes the immediate path.
						if(result!=null){
							if(result.has("contentMsg")){
								contentMsg = result.getString("contentMsg");
							}
							
						}
						if(!StringUtil.isEmpty(contentMsg)){

							Message msg = new Message();
							msg.obj = item;
							msg.what = 1005;
							// A non-empty contentMsg delays the open by 3000 ms; otherwise 1006
							// opens it at once.
							handler.sendMessageDelayed(msg, 3000);
						}else{
							Message msg = new Message();
							msg.obj = item;
							msg.what = 1006;
							handler.sendMessage(msg);
						}
					}
				}, item.getBean().getId(), 0, 1);
    			
    		}else{
    			// Record present but not marked downloaded: the doc is marked viewed with status
    			// "2" and its message entry updated before the service is asked to start with
    			// action 0.
    			txt.setText("暂停");
    			String viewId = String.valueOf(item.getBean().getId());
    			PluginLoader.updateViewStatus(activity, viewId, String.valueOf(2));
    			try {
					MsgDBHelper.getInstance().UpdateOnceMsg(14/*msgTypeId*/, viewId);
				} catch (Exception e) {
					e.printStackTrace();
				}
    			downloadService(item,0,2);
    		}
    	}
    }
    
    /** 
     * android上使用第三方软件打开office格式文件 
    */  
    private void openOfficeFileWithXml(ShareDocumentListBean bean){
    	
	    // Used by gotoPlugin only for docx, xlsx and pptx, the three types given a MIME type
	    // below; another type would leave the intent with no data or type.
	    File file = null;
	    String path = PluginLoader.buildDownloadPath(bean.getTitle(), bean.getType());
	    file = new File(path);
	   
    	String type=bean.getType();
        //告诉android使用别的程序打开该文件  
        Intent intent = new Intent();
        // The new-task flag starts the outside viewer in its own task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(android.content.Intent.ACTION_VIEW);  
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // The URI is built even when the file is missing; whether the viewer can open it is left
        // to that app.
        Uri uri = UriUtils.fromFile(file);

        // 这里的mime_type 就是对应文件格式的类型  
        if(type.equals("xlsx")){
        	intent.setDataAndType(uri ,"application/vnd.ms-excel");   
        }else if(type.equals("docx")){
        	intent.setDataAndType(uri ,"application/msword");   
        }else if(type.equals("pptx")){
        	intent.setDataAndType(uri ,"application/vnd.ms-powerpoint");   
        }
        
        // With no app for this MIME type this throws ActivityNotFoundException, which gotoPlugin
        // catches and turns into a toast.
        activity.startActivity(intent);  
      
    }

    /**通过插件打开文档
     * @param item	操作的列表项
     */
    private void openShareDoc(Item item){
    	// Plugins are loaded for the app's own package before each open, then the doc is looked up
    	// by its type and title.
    	PluginLoader.loadPlugins(activity, activity.getApplication().getPackageName());
    	PluginLoader.openPluginDoc(activity, item.getBean().getType(), item.getBean().getTitle());
    }
    
    private void openShareDocImage(String path){
		// The wildcard image MIME type lets any installed image viewer take the file; the path is
		// the one gotoPlugin built from title and type.
		Intent it = new Intent(Intent.ACTION_VIEW);  
		it.addCategory(Intent.CATEGORY_DEFAULT);  
		it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		it.setDataAndType(UriUtils.fromFile(new File(path)),"image/*");  
		activity.startActivity(it); 
    }
    
    /**PPT展示
     * @param bean	文档信息
     */
    private void openShareDocPPt(ShareDocumentListBean bean){
    	
    	// PPtViewerActivity gets the type and the full download path as extras and reads the file
    	// itself.
    	Intent intent = new Intent(activity,PPtViewerActivity.class);
    	intent.putExtra("docType", bean.getType());
    	String path = PluginLoader.buildDownloadPath(bean.getTitle(), bean.getType());
    	intent.putExtra("docPath", path);
    	activity.startActivity(intent);
    }
    
    /**TXT文件展示
     * @param bean	文档信息
     */
    private void openShareDocTXT(ShareDocumentListBean bean){
    	// Same extras as the PPT viewer, under the keys docType and docPath.
    	Intent i = new Intent(activity,TXTViewerActivity.class);
    	i.putExtra("docType", bean.getType());
    	String path = PluginLoader.buildDownloadPath(bean.getTitle(), bean.getType());
    	i.putExtra("docPath", path);
    	activity.startActivity(i);	
    }

    //根据文件类型设置type图标
    private int setTypeImage(String type){
    	// A null type falls back to the unknown icon. The groups match those in gotoPlugin, so txt
    	// shows the word icon even though it opens in the text viewer.
    	int resId=R.drawable.share_doc_unknowed;
    	if(type==null)
    		return resId;
    	
    	if(type.equals("txt")||type.equals("doc")||type.equals("docx")){
			
    		resId = R.drawable.share_doc_word;
			
		}else if(type.equals("jpeg")||type.equals("jpg")||type.equals("png")||type.equals("gif")){
			
			resId = R.drawable.share_doc_picture;
			
		}
		else if(type.equals("pdf")){
			
			resId = R.drawable.share_doc_pdf;
			
		}else if(type.equals("ppt")||type.equals("pptx")){
			
			resId = R.drawable.share_doc_ppt;
			
		}else if(type.equals("xls")||type.equals("xlsx")){
			
			resId = R.drawable.share_doc_xls;
		}
    	
    	return resId;
    	
    }
    
    
    
    
    
    /**
     * Each call sends one start request to DownloadService with the URL and file name. action and
     * fileAction are passed through as given, with values set by the callers here: 1 or 0, and
     * always 2.
     */
    public void downloadService(Item item,int action,int fileAction) {
		// 启动DownloadService下载任务
		Intent intent = new Intent();
		intent.setClass(activity.getApplicationContext(),
				DownloadService.class);
		intent.putExtra("downloadUrl", item.getBean().getUrl());
		// The saved name is title, a dot and type, so title "notes" with type "pdf" becomes
		// "notes.pdf".
		String title = item.getBean().getTitle() + "." + item.getBean().getType();
		intent.putExtra("docName", title);
		intent.putExtra("action", action);
		// The thread count goes as the string "4", not an int extra.
		intent.putExtra("threadCount", "4");
		intent.putExtra("fileAction", fileAction);
		activity.getApplicationContext().startService(intent);
	}
    
    /**
     * Returns null for a section row, since header Items carry no bean.
     */
    public ShareDocumentListBean getBean(int position){
    	return items.get(position).getBean();
    }
    
    
    
	@Override
	public int getCount() {
		
		// An empty list and a list not yet inflated both give 0, so no row is asked for.
		if(items!=null && items.size()>0){
			return items.size();
		}else{
			return 0;
		}
	}

	@Override
	public Object getItem(int position) {
		if(items!=null && items.size()>0){
			return items.get(position);
		}else{
			return null;
		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Positions count header rows too; headers have a null bean and are skipped. Returns -1 when
	 * no document has the id, and stops at the first match.
	 */
	public int getItemPos(int id) {
		int pos = -1;
		if (this.getCount() > 0) {
			int count = items.size();
			for (int i = 0; i < count; i++) {
				ShareDocumentListBean st = items.get(i).getBean();
				if (st != null && st.getId() == id) {
					pos = i;
					break;
				}
			}
		}
		return pos;
	}

	public UpdateCallback getUpdateCallback() {
		return updateCallback;
	}

	
	/**
	 * Returns 0 for documents and 1 for headers, both below the 2 from getViewTypeCount, as the
	 * list view requires for recycling.
	 */
	public int getItemViewType(int position) {
		return items.get(position).getGrounpType();
	}

	public View getView(final int position, View convertView, ViewGroup parent) 
	{

		// The cast holds because every entry in items is an Item.
		final Item item = (Item) getItem(position);
		ViewHolder holder = null;
		ViewGroupHolder holderGroup = null;

		// The list view recycles a convertView only into a row of the same view type, so the tag
		// read below is the holder type that was stored when that view was made.
		if (convertView == null) {
			if (item.grounpType == Item.SECTION) {
				holderGroup = new ViewGroupHolder();
				convertView = LayoutInflater.from(activity).inflate(R.layout.line_group_layout, null);
				convertView.setBackgroundColor(activity.getResources().getColor(R.color.gray_bg_low));
				holderGroup.tvGroupName = (TextView) convertView.findViewById(R.id.tvGroupName);
				convertView.setTag(holderGroup);
			} else {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(activity).inflate(R.layout.line_content_layout, null);
				holder.docName= (TextView) convertView.findViewById(R.id.doc_name);
				holder.downloadBtn = (TextView) convertView.findViewById(R.id.share_doc_download_btn);
				holder.pauseDownloadBtn = (TextView) convertView.findViewById(R.id.share_doc_pause_download_btn);
				holder.previewBtn = (TextView) convertView.findViewById(R.id.share_doc_preview_btn);
				holder.docUploader = (TextView) convertView.findViewById(R.id.doc_uploader_name);
				holder.viewCount = (TextView) convertView.findViewById(R.id.viewCount);
				holder.optLy=(LinearLayout) convertView.findViewById(R.id.share_doc_list_opt_ly);
				holder.delete = (HighlightImageView) convertView.findViewById(R.id.share_doc_lis_delete_customer);
				holder.docTypeView = (ImageView) convertView.findViewById(R.id.doc_type_imageview);
				holder.progessBar = (NumberProgressBar) convertView.findViewById(R.id.share_doc_download_status);
				holder.unViewPot = (ImageView) convertView.findViewById(R.id.doc_type_imageview_unread_image_id);
				convertView.setTag(holder);
			} 
		} else {
			if (item.grounpType == Item.SECTION) {
				holderGroup = (ViewGroupHolder) convertView.getTag();

			} else {
				holder = (ViewHolder) convertView.getTag();
			}
		}
		if (item.grounpType == Item.SECTION) {
			holderGroup.tvGroupName.setText(item.getGroupName());
		} else {
			holder.docName.setText(item.getBean().getTitle());
			holder.docUploader.setText(item.getBean().getUploader());
			holder.docName.setText(item.getBean().getTitle());
			// A count of 3 is shown as "3次查看".
			holder.viewCount.setText(String.valueOf(item.getBean().getViewCount()) + "次查看");
			//根据文件类型设置type图标
			holder.docTypeView.setImageDrawable(activity.getResources().getDrawable(
							setTypeImage(item.getBean().getType())));

			
			//加载全部数据的时候也能显示是否未读
			boolean isViewed = PluginLoader.isDocViewed(activity.getApplicationContext(), item.getBean().getId()+"");
			// The unread dot depends only on PluginLoader's stored viewed flag for the doc id, so
			// it also shows for docs loaded from the full list.
			if(isViewed){
				holder.unViewPot.setVisibility(View.GONE);
			}else{
				holder.unViewPot.setVisibility(View.VISIBLE);
			}
			
			//为下载按钮添加方法
			if(holder.downloadBtn!=null){
				// A new listener is set on each bind, so a recycled button always acts on the row
				// being shown.
				holder.downloadBtn.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						String url = item.getBean().getUrl();
						// A URL that is empty or fails UIUtil.isUrl only shows a toast; otherwise
						// the click is handled and updateCallback, if set, is told this row's
						// position.
						if(!StringUtil.isEmpty(url) && UIUtil.isUrl(url)){
							handleDownLoadBtnEven((TextView)v, item);
							if(updateCallback!=null){
								updateCallback.startProgress(item.getBean(), 0, position);
							}
						}else{
							Toast.makeText(activity, "下载链接无效，请联系上传教师！", Toast.LENGTH_SHORT).show();
						}
					}
				});
			}
		
		}
		
		
		if (item.grounpType != Item.SECTION) {
			// Colours are reset on each bind before the state checks, so a recycled row does not
			// keep the outlined style of another row.
			holder.downloadBtn.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.btn_bg_theme_color));
			holder.downloadBtn.setTextColor(activity.getResources().getColor(R.color.white));
			// No download record yet means a download is waiting or running, which the in-memory
			// downloader map decides.
			if (!SqliteDao.getInstance(activity.getApplicationContext()).isHasDownloadInfos(item.getBean().getUrl())) {
				// Padding is saved first because setting a background drawable can replace the
				// view's padding; it is put back after the new background.
				Rect rect = new Rect(holder.downloadBtn.getPaddingLeft(),holder.downloadBtn.getPaddingTop(),holder.downloadBtn.getPaddingRight(),holder.downloadBtn.getPaddingBottom());
				if (shareData.getDownloaders().get(item.getBean().getUrl()) != null
						&& shareData.getDownloaders().get(item.getBean().getUrl()).isDownloading()) { // 正在下载
					holder.downloadBtn.setText("暂停");
					// The two colour ints, corner radius and border values are passed straight to
					// ShapeUtil.createClickableBg.
					holder.downloadBtn.setBackgroundDrawable(ShapeUtil.createClickableBg(activity,14788896,13473046,30f,0,0));
				} else {
					holder.downloadBtn.setText("继续");
					holder.downloadBtn.setBackgroundDrawable(ShapeUtil.createClickableBg(activity,16777215,8962136,30f,1,8962136));
					holder.downloadBtn.setTextColor(activity.getResources().getColor(R.color.gd_new_theme_color));
				}
				holder.downloadBtn.setPadding(rect.left, rect.top, rect.right, rect.bottom);
				
			} else {
				// With a record present, the label rests on the stored downloaded flag and, when
				// that is set, on the file still being on disk.
				if (PluginLoader.isDownloaded(activity.getApplicationContext(), item.getBean().getId()+"")) {

					String path = PluginLoader.buildDownloadPath(item.getBean().getTitle(), item.getBean().getType());
					//文件被删除后修改打开文件的提示文字
					if(!PluginLoader.fileExists(path)){
						holder.downloadBtn.setText("下载");
						// A missing file also resets the stored status to "1", as in the click
						// path, so both places agree.
						PluginLoader.updateDownloadStatus(activity, item.getBean().getId()+"", "1");
					}else{
						holder.downloadBtn.setText("查看");
					}
					
				} else {
					holder.downloadBtn.setText("下载");
				}
			}
			
			//删除
			holder.optLy=(LinearLayout) convertView.findViewById(R.id.share_doc_list_opt_ly);
			// The delete area is a quarter of the display width, e.g. 270 px on a 1080 px wide
			// display.
			WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE); 	  
			int width = wm.getDefaultDisplay().getWidth();
			LayoutParams lp = new LayoutParams(width/4, LayoutParams.MATCH_PARENT);
			holder.optLy.setGravity(Gravity.CENTER);
			holder.optLy.setLayoutParams(lp);
			holder.optLy.setTag(position+"");
			holder.optLy.setOnClickListener(new OnClickListener() {
				
		    	@Override
				public void onClick(final View v) {
		    		// The uploader check runs only when a role is present; with no role it falls
		    		// through to the package check.
		    		if(BaseApplication.getRole()!=null){
		    			if(BaseApplication.getRole().getUserId()!=item.getBean().getUploaderId()){
		    				ToastUtil.showToast(activity, "您不是此文件上传人员，无法删除此文件");
							return;
		    			}
		    		}
		    		// The extra level filter applies only when the app's package equals
		    		// XXTPackageName.GDXXTPK.
		    		if(XXTPackageName.GDXXTPK.equals(activity.getPackageName())){
		    			if(!UserLevelFilterUtil.userLevelFilterGD2to4(activity, BaseApplication.getRole())){
							return;
						}
		    		}
						DialogUtil
								.showProgressDialog(activity, "正在删除……");
						sendMessage("user_share_document", "2", 2, "3", "1");
					
						CountUtil.onEvent(activity, "user_share_document");
						// Only one delete is tracked at a time: this field holds the last
						// requested row, and onGetResult removes that one.
						deleteItem =  (Item) getItem(position);
						ShareDocRequestApi.getInstance().ShareDocDel(activity, ShareDocListAdapter.this,item.getBean().getId());
				}
			});
			
			//根据下载状态显示进度条
			if(holder.progessBar!=null){
				//正在下载时显示进度条
				if(shareData!=null && shareData.getDownloaders()!=null && 
						shareData.getDownloaders().get(item.getBean().getUrl())!=null &&
						shareData.getDownloaders().get(item.getBean().getUrl()).isDownloading()){
					
					// The bar shows only for a downloader that exists and reports isDownloading;
					// every other case leaves it INVISIBLE, which keeps its space in the row.
					holder.progessBar.setVisibility(View.VISIBLE);
					
				}else{
					//未在下载时隐藏进度条
					if (PluginLoader.isDownloaded(activity, item.getBean().getId()+"")){
						holder.progessBar.setVisibility(View.INVISIBLE);
					}else{
						holder.progessBar.setVisibility(View.INVISIBLE);
					}
				}
			}
		}

		return convertView;
	}

	@SuppressLint("NewApi")
	public void inflaterItems() {
		// Both collections are cleared first, so each run rebuilds from docList alone.
		items.clear();
		groupDocList.clear();
		String key = "";
		long dt = 0L;
		for(ShareDocumentListBean bean : docList){
			// getDt must hold a number of milliseconds; a non-numeric value throws
			// NumberFormatException out of this method.
			dt = Long.parseLong(bean.getDt());
			key = DateUtil.getAttendanceYearAndMounth(new Date(dt));
			if(groupDocList.containsKey(key)){
				groupDocList.get(key).add(bean);
			}else{
				ArrayList<ShareDocumentListBean> l = new ArrayList<ShareDocumentListBean>();
				l.add(bean);
				groupDocList.put(key, l);
			}
		}
		
		// descendingMap walks keys from largest to smallest string, so with keys K1 < K2 the K2
		// section comes first. Within a section, beans keep their docList order.
		for(Iterator<Entry<String, ArrayList<ShareDocumentListBean>>> iter = groupDocList.descendingMap().entrySet().iterator();iter.hasNext();){
			Entry<String, ArrayList<ShareDocumentListBean>> entry = iter.next();
			// Each group gets one header row holding its key, then one row per bean.
			items.add(new Item(Item.SECTION, entry.getKey()));
			for(ShareDocumentListBean bean : entry.getValue()){
				items.add(new Item(Item.ITEM, bean));
			}
		}
	}
	
	public void notifyDataSetChanged(){
		// The rows are rebuilt before the base class tells the view, so every caller of this
		// method, including onGetResult, gets rows that match docList.
		inflaterItems();
		
		super.notifyDataSetChanged();
	};
	
	public void setList(ArrayList<ShareDocumentListBean> docList){
		// The list passed in is kept, not copied, so later changes to it show on the next refresh.
		this.docList = null;
		this.docList = docList;
		notifyDataSetChanged();
	}

	public void setUpdateCallback(UpdateCallback updateCallback) {
		this.updateCallback = updateCallback;
	}
	
	/**
	 * Set by the delete click and read by onGetResult when the server replies.
	 */
	private Item deleteItem;

	@Override
	public void onGetResult(String requestTag, String responseStr,
			JSONObject result, int msgCode) {

		String message = "网络连接出错，请重试...";

		// The dialog closes before any check, so it is gone even when the result is ignored.
		DialogUtil.closeProgressDialog();

		// A msgCode of 1 ends handling with no toast.
		if (msgCode == 1) {
			return;
		}

		try {
			// A null result or a cmd of -1 shows the network error. A missing cmd throws
			// JSONException, which the empty catch below swallows.
			if (result == null || result.getInt("cmd") == -1) {
				ToastUtil.showToast(activity, message);
				return;
			}

			// Only msgCode 0 with cmd 100164 goes on to read state.
			if (msgCode == 0 && result.getInt("cmd") == 100164) {

				if (result.isNull("state")) {
					ToastUtil.showToast(activity, "删除失败，请重试...");
					return;
				} else {
					// State 1 deletes the DB row, then removes the bean from docList; the refresh
					// that follows rebuilds items from docList. Any other state shows the failure
					// toast.
					if (result.getInt("state") == 1) {

						delData2DB(deleteItem.getBean());
						items.remove(deleteItem);
						docList.remove(deleteItem.getBean());
						notifyDataSetChanged();
					} else {
						ToastUtil.showToast(activity, "删除失败，请重试...");
					}
				}
			}

		} catch (Exception e) {
		}

	}

	protected void sendMessage(String elementKey, String orign, int oper,
			String new_id, String signNo) {

		// Fixed arguments 103 and "1" go with the caller's values. The empty callback means the
		// statistics reply is ignored.
		StatisticsRequestApi.getInstance().getStatisticsApi(activity, false,
				103, orign, "1", elementKey, oper, new_id, signNo,
				new IApiCallBack() {

					@Override
					public void onGetResult(String requestTag,
							String responseStr, JSONObject result, int msgCode) {

					}
				});

	}

	@Override
	public int getViewTypeCount() {
		// Two types: document rows are 0 and headers are 1, the values of Item.ITEM and
		// Item.SECTION.
		return 2;
	}
	
	@Override
	public boolean isItemViewTypePinned(int viewType) {
		// Only header rows pin to the top while scrolling.
		return viewType == Item.SECTION;
	}
	
	/**
	 * Caches a document row's child views, stored in the view's tag so that recycled rows skip
	 * findViewById; getView fills every field except duration.
	 */
	static public class ViewHolder {
		TextView docName;
		ImageView docTypeView;
		TextView docUploader;
		TextView pauseDownloadBtn;
		TextView previewBtn;
		TextView duration;
		TextView downloadBtn;
		TextView viewCount;
		LinearLayout optLy;
		HighlightImageView delete;
		NumberProgressBar progessBar;
		ImageView unViewPot;
		
		public TextView getDownloadBtn() {
			return downloadBtn;
		}

		public NumberProgressBar getProgessBar() {
			return progessBar;
		}

		public ImageView getUnViewPot() {
			return unViewPot;
		}
		public void setDownloadBtn(TextView downloadBtn) {
			this.downloadBtn = downloadBtn;
		}

		public void setDownloadBtnText(String text) {
			this.downloadBtn.setText(text);
		}
		public void setProgessBar(NumberProgressBar progessBar) {
			this.progessBar = progessBar;
		}

		public void setUnViewPot(ImageView unViewPot) {
			this.unViewPot = unViewPot;
		}
		
	}

	/**
	 * Caches the single title view of a header row.
	 */
	static public class ViewGroupHolder {
		TextView tvGroupName;

		public TextView getTvGroupName() {
			return tvGroupName;
		}

		public void setTvGroupName(TextView tvGroupName) {
			this.tvGroupName = tvGroupName;
		}
	}
	
	/**
	 * One row of the flat list. A document row holds a bean and no groupName; a header row holds a
	 * groupName and a null bean. grounpType tells the two apart.
	 */
	public class Item extends ShareDocumentListBean {
		public static final int ITEM = 0;
		public static final int SECTION = 1;

		private ShareDocumentListBean bean;

		public int grounpType;

		private String groupName;

		/**
		 * Used for document rows with grounpType ITEM.
		 */
		public Item(int grounpType, ShareDocumentListBean bean) {
			this.bean = bean;
			this.grounpType = grounpType;
		}

		public ShareDocumentListBean getBean() {
			return bean;
		}

		public int getGrounpType() {
			return grounpType;
		}

		public String getGroupName() {
			return groupName;
		}

		public void setBean(ShareDocumentListBean bean) {
			this.bean = bean;
		}

		public void setGroupName(String groupName) {
			this.groupName = groupName;
		}

		/**
		 * Changes grounpType, the row kind, not the document's file type.
		 */
		public void setType(int grounpType) {
			this.grounpType = grounpType;
		}

		/**
		 * Used for header rows with grounpType SECTION; the bean stays null.
		 */
		public Item(int grounpType, String groupName) {
			this.grounpType = grounpType;
			this.groupName = groupName;
		}
	}
}
