/*
 * Shows one school-notice attachment (icon, name, size) and lets the user preview or download it.
 * Every download runs in DownloadService, which is started with intents. onCreate reads the
 * document bean and a mode from the intent. Mode 1 starts a preview download, or opens a file
 * already on disk; mode 2 restores the download state. Progress events come from EventBus on a
 * background thread and pass through a main-thread Handler to the progress views. The fileAction
 * field is shared by the click handlers, the cancel link and the back paths, and it decides which
 * actions are allowed at each moment.
 */
package cn.teltaren.xxt.ui.notice;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.ssp.util.RequestManager;
import cn.teltaren.ssp.util.string.StringUtil;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.xxt.bean.SchoolNoticeDocListBean;
import cn.teltaren.ssp.xxtUitl.envent.DownLoadEvent;
import cn.teltaren.ssp.xxtUitl.ui.UIUtil;
import cn.teltaren.xxt.config.ShareData;
import cn.teltaren.xxt.downloader.SqliteDao;
import cn.teltaren.xxt.util.downloader.Downloader;
import cn.teltaren.xxt.service.DownloadService;
import cn.teltaren.xxt.ui.R;
import cn.teltaren.xxt.ui.XXTBaseActivity;
import cn.teltaren.xxt.view.NumberProgressBar;
import cn.torsalio.im.db.model.IMMessageEntity;

import com.android.volley.toolbox.ImageLoader;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.List;

import app.plugin.PluginLoader;

import org.json.JSONObject;

public class SchoolNoticeDocPreviewActivity extends XXTBaseActivity
		implements View.OnClickListener, IApiCallBack {
	  
    ImageView previewImage;
    NumberProgressBar downloadProgress; 
    TextView detailName;
    TextView detailSize;
    TextView processTitle;
    TextView cancelTitle;
    TextView previewButton;
    TextView downloadButton;
    TextView titleView;
    TextView uploaderName;
    TextView downloadTip;
  
    ScrollView scrollView; 
    
    SchoolNoticeDocListBean docBean;
    
	private Handler handler;
  
	/**
	 * Static, so every instance shares it. It is assigned in onCreate, and its downloader map is
	 * looked up by document URL to see whether an in-memory download exists and is still running.
	 */
	static ShareData downloadManager;  
	 
	/**
	 * Phase flag: 0 idle, 1 preparing a preview, 2 downloading. startDownloadService copies its
	 * current value into each intent, so whether it is assigned before or after that call changes
	 * what the service receives.
	 */
	int fileAction = 0;
	/**
	 * Launch mode from the "atcion" extra: 1 preview, 2 download. Any other value leaves the views
	 * as the layout defines them.
	 */
	private int action = 0;  
	/**
	 * True only between onResume and onPause. Progress events that arrive while it is false are
	 * dropped rather than queued.
	 */
	private boolean resumed = false;
    /**
     * Time of the last accepted download-button tap, used for the 1000 ms debounce.
     */
    private long lastClickTime; 
    
    private int previewFlag;
    
    private ImageLoader imageLoader = RequestManager.getImageLoader();
    
    Context context;
    
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.school_notice_doc_preview_activity);
	     
		context = this;
		
        PluginLoader.loadPlugins(this, pkName);
        
        Intent intent = getIntent();
		docBean = (SchoolNoticeDocListBean) intent.getSerializableExtra("bean");
		action = intent.getIntExtra("atcion", 0);  
		
		downloadManager = ShareData.getInstance();  
		
	    initViews();
		initHandler();

		// When no download record is stored for this URL, the service is first told to remove the
		// task (action 2) and the local file is deleted. Then fileAction is set to 1 and a preview
		// download is started (action 0). Setting fileAction before the call makes the intent
		// carry 1.
		if (action == 1) {//预览
			showPreviewView();

			if (!SqliteDao.getInstance(this).isHasDownloadInfos(docBean.getUrl())) {
			    //下载线程未保存至 sqlite
                if (downloadManager.getDownloaders().get(docBean.getUrl()) != null
                        && !downloadManager.getDownloaders().get(docBean.getUrl()).isDownloading()) {
                    startDownloadService(docBean, 2);
                } else {
                    startDownloadService(docBean, 2);
                }

                PluginLoader.deleteFiles(new String[]{PluginLoader.buildDownloadPath(docBean.getName(), docBean.getType())});
                fileAction = 1;//准备预览
                startDownloadService(docBean, 0);

            } else {
                //下载线程存在sqlite 判断文件是否存在
                if (!PluginLoader.fileExists(PluginLoader.buildDownloadPath(docBean.getName(), docBean.getType()))) {
                    //文件不存在
                    //重置任务状态 改为准备预览
                    PluginLoader.updateDownloadStatus(context, docBean.getForeign_id(), "1");
                    fileAction = 1;//准备预览
                    startDownloadService(docBean, 0);
			    } else {
                    openByType(docBean.getType());
                }
            }
  
        } else if (action == 2) {//下载
            // The download view is drawn first, so restoreDownloadState can then overwrite the
            // button label and visibility.
            showDownloadView();
            restoreDownloadState(); 
		}  
		
		// Registration happens last, so download events sent during onCreate's own service calls
		// are not delivered here.
		EventBus.getDefault().register(this);
	}
	
	private void initViews() {
		previewImage = (ImageView)findViewById(R.id.school_notice_peview_image);
		downloadProgress = (NumberProgressBar)findViewById(R.id.school_notice_doc_preview_download_status);
		detailName = (TextView)findViewById(R.id.school_notice_detail_name);
		detailSize = (TextView)findViewById(R.id.school_notice_detail_size);
		processTitle = (TextView)findViewById(R.id.school_notice_preview_process_title);
		cancelTitle = (TextView)findViewById(R.id.school_notice_preview_cancel_title);
		previewButton = (TextView)findViewById(R.id.school_notice_preview_btn);
		downloadButton = (TextView)findViewById(R.id.school_notice_preview_download_btn);
		titleView = (TextView)findViewById(R.id.school_notice_doc_preview_title);
		uploaderName = (TextView)findViewById(R.id.school_notice_doc_preview_uploader_name);
		scrollView = (ScrollView)findViewById(R.id.share_doc_preview_scrollView);
		downloadTip = (TextView)findViewById(R.id.school_notice_preview_donwntip);  
 
		previewButton.setOnClickListener(this);
		downloadButton.setOnClickListener(this); 
		
        setupCancelLink();
	}
	
	private void showPreviewView() {  
		titleView.setText("资料预览");
		uploaderName.setVisibility(View.GONE);
		previewImage.setImageResource(getFileIcon(docBean.getType()));
		detailName.setText(docBean.getName());
		// Size is shown as the bean's raw value followed by "K". No unit conversion is done.
		detailSize.setText("大小："+ docBean.getSize()+"K");
		
		downloadProgress.setVisibility(View.GONE);  
		cancelTitle.setVisibility(View.GONE);
		processTitle.setVisibility(View.GONE);
		 
		downloadButton.setVisibility(View.VISIBLE);  
		previewButton.setVisibility(View.GONE);
	 
	} 
	
	private void showDownloadView() {
		  
		titleView.setText("资料下载");
		uploaderName.setVisibility(View.GONE);
		previewImage.setImageResource(getFileIcon(docBean.getType()));
		detailName.setText(docBean.getName());
		detailSize.setText("大小："+ docBean.getSize()+"K"); 
		downloadProgress.setVisibility(View.GONE);
		cancelTitle.setVisibility(View.GONE);
		processTitle.setVisibility(View.GONE);
		downloadButton.setVisibility(View.VISIBLE);  
		previewButton.setVisibility(View.GONE); 
		
	}
	
	private void initHandler() {
		
		// Created in onCreate on the main thread, so handleMessage runs on the UI thread. That
		// makes it safe to touch views from events that were posted by the background subscriber.
		handler = new Handler(){
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0x02:
					// 下载进度更新
					if (msg.obj == null || !msg.obj.equals(docBean.getUrl())) {
						break;
					}
					showProgress(msg.arg1);
					// Reaching 100 sets the flag back to idle, so the buttons and back navigation
					// stop treating the download as in progress.
					if (msg.arg1 >= 100) {
						fileAction = 0;
					}
					break;
				}  
			}
		};  
	} 
	
	/**
	 * 文件下载出错提示
	 * */
	final void showDownloadError() {  
		Toast.makeText(SchoolNoticeDocPreviewActivity.this, "下载过程中出现错误，请重新下载", Toast.LENGTH_SHORT).show();
	} 
	
	/**
	 * 文件已被删除提示
	 * */
	private void showFileDeleted() { 
		Toast.makeText(SchoolNoticeDocPreviewActivity.this, "此文件已被删除，无法查看", Toast.LENGTH_SHORT).show();
	} 
	
	/**
	 * 属于图片类型
	 * */
	private boolean isImageType(String type) { 
		// Comparison is case-sensitive, so "JPG" is not treated as an image. The caller must pass
		// a non-null type, which getFileIcon checks before calling.
		return (type.equals("jpeg") 
				|| type.equals("jpg")
				|| type.equals("png")
				|| type.equals("gif")) ? true : false;
	} 
	
	/**
	 * 根据文件拓展名返回对应图标
	 * */
	private int getFileIcon(String filetype) {
		
		// Starts as the unknown icon, so a null type keeps it. For example, "pptx" maps to the ppt
		// icon, while "PDF" in upper case falls through to unknown.
		int type = R.drawable.share_doc_unknowed;//未知类型
		
		if (filetype != null) {
			if (filetype.equals("txt") || filetype.equals("doc") || filetype.equals("docx")) {
				type = R.drawable.share_doc_word;
			} else if (isImageType(filetype)) {
				
				type = R.drawable.share_doc_picture;
			} else if (filetype.equals("pdf")) {
				type = R.drawable.share_doc_pdf;
			} else if (filetype.equals("ppt") || filetype.equals("pptx")) {
				type = R.drawable.share_doc_ppt;
			} else if (filetype.equals("xls") || filetype.equals("xlsx")) {
				type = R.drawable.share_doc_xls;
			} else {
				type = R.drawable.share_doc_unknowed; 
			} 
		} 
		
		return type;
	}
	
	private void setupCancelLink() {  
        String textString = getResources().getString(R.string.school_notice_doc_cancel_preview_string);
		SpannableString s = new SpannableString(textString);
	    // The span covers characters 4 to 7 of the string resource, so that resource must be at
	    // least 8 characters long or setSpan throws.
	    s.setSpan(new ClickableSpan() { 
	      @Override
	      public void onClick(View widget) { 
		    // The link acts only while a download is running (fileAction 2). It sends action 1 to
		    // the service, and the intent still carries fileAction 2 because the reset to 0 comes
		    // after the call.
		    if (fileAction == 2) {
                startDownloadService(docBean, 1);
	    	  
			      previewButton.setVisibility(View.GONE);
				  downloadButton.setText("继续");
				  
				  fileAction = 0; 
			}
	    	  
	      } 
	      
	      @Override
	      public void updateDrawState(TextPaint ds) {
	    	  
		      ds.setColor(Color.BLUE);
		} 
	    }, 4, 8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 
	    cancelTitle.setText(s);
	    cancelTitle.setMovementMethod(LinkMovementMethod.getInstance());
	}
	
	private void showProgress(int progress) {  
		
		downloadProgress.setVisibility(View.VISIBLE);
		cancelTitle.setVisibility(View.VISIBLE);
		processTitle.setVisibility(View.VISIBLE);
		// The resource is used as a format string with the integer progress. "%)" is appended
		// after formatting, so its percent sign is never parsed as a format specifier.
		String textString = String.format(getResources().getString(R.string.school_notice_doc_preview_status_string), progress); 
		
		processTitle.setText(textString + "%)");
	} 
	
	@Override
	public void onClick(View v) { 
		int id = v.getId();
		
		if (id == R.id.school_notice_preview_btn) {//预览
			
		// While a download is running, previewing is refused with a toast instead of starting a
		// second transfer.
		if(fileAction ==2){
			//下载中 打断
		  ToastUtil.showToast(mContext, "正在下载文件，请在完成后进行预览！"); 
		}else{
			
		  if (!StringUtil.isEmpty(docBean.getUrl()) && UIUtil.isUrl(docBean.getUrl())) {
				  
				// The file counts as ready if it is recorded as downloaded or exists at the built
				// path. Only a file that actually exists is opened; a record without a file starts
				// a fresh preview download.
				if(PluginLoader.isDownloaded(this,String.valueOf(docBean.getForeign_id()))||PluginLoader.fileExists(PluginLoader.buildDownloadPath(docBean.getName(), docBean.getType()))){ 
					//完成下载  
					if(PluginLoader.fileExists(PluginLoader.buildDownloadPath(docBean.getName(), docBean.getType()))){
						openByType(docBean.getType());
					}else{
						//file not found
						 fileAction = 1;//准备预览
						startDownloadService(docBean, 0);
					} 
				}else{ 
					//未完成下载 重新下载
					 fileAction = 1;//准备预览
					startDownloadService(docBean, 0);
				} 
				
                // The preview button is hidden after every attempt with a valid URL, whether the
                // file opened or a download started.
                previewButton.setVisibility(View.GONE); 
				
		  }else{
			  Toast.makeText(this, "下载链接无效，请联系上传教师！", Toast.LENGTH_SHORT).show();
		  }
		  
		}
		  
		} else if (id == R.id.school_notice_preview_download_btn) {//下载

		// Taps less than 1000 ms after the last accepted one are ignored. For example, a tap at
		// 600 ms does nothing, and one at 1200 ms is handled and resets the timer.
		if (System.currentTimeMillis() - lastClickTime > 1000) {// 防抖
			lastClickTime = System.currentTimeMillis();
			// While a preview download is being prepared, downloading is refused so the two tasks
			// do not overlap on the same file.
			if (fileAction == 1) {
				ToastUtil.showToast(mContext, "正在准备预览文件，请在完成后进行下载！");
			} else {
				if (!StringUtil.isEmpty(docBean.getUrl()) && UIUtil.isUrl(docBean.getUrl())) {
					startDownload();
					previewButton.setVisibility(View.GONE);
				}else{
					Toast.makeText(this, "下载链接无效，请联系上传教师！", Toast.LENGTH_SHORT).show();
				}
			}
		}
		  
		}

	}
	
	
	//返回
	public void shareDocPreviewBack(View view){
		// Leaving during preview preparation cancels it: the service deletes the task, the partial
		// file is removed, and the flag is cleared. A running normal download (flag 2) is left
		// going.
		if (fileAction == 1) {
            //取消预览

            startDownloadService(docBean, 2);
            PluginLoader.deleteFiles(new String[]{PluginLoader.buildDownloadPath(docBean.getName(), docBean.getType())});
            fileAction = 0;
        }

        finish();
	}
	
 
	@Override
	public void onBackPressed() { 
		
		// A progress dialog that is still showing is closed before leaving.
		if (DialogUtil.isProgressDialogShowing())
		    DialogUtil.closeProgressDialog();

        if (fileAction == 1) {
            //取消预览
            startDownloadService(docBean, 2);
            PluginLoader.deleteFiles(new String[]{PluginLoader.buildDownloadPath(docBean.getName(), docBean.getType())});
            fileAction = 0;
        }

        finish();
	} 
	
	
	public void onEvent(List<IMMessageEntity> list) {
	}
	
	/**
	 * EventBus calls this on a background thread. Only the URL, completed size and file action are
	 * copied into a Message, and the handler does the view work on the main thread.
	 */
	public void onEventBackgroundThread(DownLoadEvent event) { 
	 
			int progress = event.getCompleteSize();
			String downUrl = event.getUrl();
			
	        if (resumed) { 
                Message m = Message.obtain();
                m.what = 0x02;
				m.obj = downUrl;
				m.arg1 = progress;
				m.arg2 = event.getFileAction();
                handler.sendMessage(m);
			} 
	}
	
	/**
	 * Callback for API requests. Any exception while reading "cmd" is swallowed, so
	 * refreshPreviewState runs for every result.
	 */
	@Override
	public void onGetResult(String url, String methodName, JSONObject object,
			int state) {
		try {  
			if (state != 1) {
				if (object != null && object.getInt("cmd") != -1) {
					if (state == 0) {
						object.getInt("cmd");
					}
				}
			} 
		} catch (Exception e) {
		}

		refreshPreviewState();
	}

	private void refreshPreviewState() {
	}  
	
	/**
	 * Uses the same decision tree as startDownload. It also shows the download tip when the file
	 * is already complete, and it runs at launch instead of on a tap.
	 */
	private void restoreDownloadState() {
		// No stored record: a download that is in memory but paused gets the label "继续" and flag
		// 0. Otherwise the label is "暂停" and the flag is 2. Both cases send action 1 before the
		// flag is assigned.
		if (!SqliteDao.getInstance(this).isHasDownloadInfos(docBean.getUrl())) {
           //被删除任务逻辑
			if (downloadManager.getDownloaders().get(docBean.getUrl()) != null
					&& !downloadManager.getDownloaders().get(docBean.getUrl()).isDownloading()) {

				downloadButton.setText("继续");
				previewButton.setVisibility(View.GONE);
				startDownloadService(docBean, 1);

				fileAction = 0; 
			} else {
				previewButton.setVisibility(View.GONE);
				downloadButton.setText("暂停");
				startDownloadService(docBean, 1);
				
				fileAction = 2; //at downloading state

			}

		} else {
			//恢复任务逻辑
				if(!PluginLoader.isDownloaded(this,String.valueOf(docBean.getForeign_id()))
              		  	&&!PluginLoader.fileExists(PluginLoader.buildDownloadPath(docBean.getName(),docBean.getType()))){
                                                                 
               		//更新暂停的任务
                	PluginLoader.updateDownloadStatus(context, docBean.getForeign_id(), "1");
    				downloadButton.setText("暂停"); 
    				previewButton.setVisibility(View.GONE); 
    				fileAction = 2; //at downloading state 
    				
    				startDownloadService(docBean, 0);
                }else{
                	

					// If the file exists but is not marked as downloaded, its status is set to "2"
					// before the existence check below decides whether to open it or resume the
					// download.
					if(PluginLoader.isDownloaded(this,String.valueOf(docBean.getForeign_id()))){
						
						previewButton.setVisibility(View.GONE);
					}else if(PluginLoader.fileExists(PluginLoader.buildDownloadPath(docBean.getName(), docBean.getType()))){
                		//存在后缀是原文件
                		String foreignId = String.valueOf(docBean.getForeign_id());
                		PluginLoader.updateDownloadStatus(context,foreignId,"2");
                	} 
                	    if(PluginLoader.fileExists(PluginLoader.buildDownloadPath(docBean.getName(), docBean.getType()))){
						
                           //文件已下载完成 
            			    downloadButton.setText("打开原文件");
							downloadTip.setVisibility(View.VISIBLE);

            			    fileAction = 0;
                    		  
							String type = docBean.getType();
                            openByType(type); 
                            refreshPreviewState();
                    		  
						}else{
							//更新暂停的任务
							PluginLoader.updateDownloadStatus(context, String.valueOf(docBean.getForeign_id()), "1");
							downloadButton.setText("暂停");
							previewButton.setVisibility(View.GONE); 
							fileAction = 2; //at downloading state 
							
							startDownloadService(docBean, 0);
						}
              }

		}

	}
	

	/** 
	* 描述：下载服务   action:0 准备预览 1 正常下载 2 删除
	*/  
	final void startDownloadService(SchoolNoticeDocListBean docBean, int action) {
		Intent intent = new Intent();
		intent.setClass(this, DownloadService.class);
		intent.putExtra("downloadUrl", docBean.getUrl());
		intent.putExtra("docName",docBean.getName() + "." + docBean.getType());
		intent.putExtra("action", action);
		intent.putExtra("threadCount", "4");
		intent.putExtra("fileAction", fileAction); 
        
	 
		startService(intent);
	}  
	
	
	/**
	 * Runs when the download button is tapped. It follows the same branches as
	 * restoreDownloadState but does not show the tip.
	 */
	private void startDownload() {
		
        if (!SqliteDao.getInstance(this).isHasDownloadInfos(docBean.getUrl())) {
           //被删除任务逻辑
			if (downloadManager.getDownloaders().get(docBean.getUrl()) != null
					&& !downloadManager.getDownloaders().get(docBean.getUrl()).isDownloading()) {

				downloadButton.setText("继续");
				previewButton.setVisibility(View.GONE);
				startDownloadService(docBean, 1);

				fileAction = 0; 
			} else {
				previewButton.setVisibility(View.GONE);
				downloadButton.setText("暂停");
				startDownloadService(docBean, 1);
				
				fileAction = 2; //at downloading state

			}

		} else {
			//开始下载逻辑
				if(!PluginLoader.isDownloaded(this,String.valueOf(docBean.getForeign_id()))
              		  	&&!PluginLoader.fileExists(PluginLoader.buildDownloadPath(docBean.getName(),docBean.getType()))){
                                                                 
               		//更新暂停的任务
                	PluginLoader.updateDownloadStatus(context, docBean.getForeign_id(), "1");
    				downloadButton.setText("暂停"); 
    				previewButton.setVisibility(View.GONE); 
    				fileAction = 2; //at downloading state 
    				
    				startDownloadService(docBean, 0);
                }else{
                	

					if(PluginLoader.isDownloaded(this,String.valueOf(docBean.getForeign_id()))){
						
						previewButton.setVisibility(View.GONE);
					}else if(PluginLoader.fileExists(PluginLoader.buildDownloadPath(docBean.getName(), docBean.getType()))){
                		//存在后缀是原文件
                		String foreignId = String.valueOf(docBean.getForeign_id());
                		PluginLoader.updateDownloadStatus(context,foreignId,"2");
                	} 
                	    if(PluginLoader.fileExists(PluginLoader.buildDownloadPath(docBean.getName(), docBean.getType()))){
						
                           //文件已下载完成 
            			    downloadButton.setText("打开原文件");

            			    fileAction = 0;
                    		
							String type = docBean.getType();
                            openByType(type); 
                            refreshPreviewState();
                    		  
						}else{
							//更新暂停的任务
							PluginLoader.updateDownloadStatus(context, String.valueOf(docBean.getForeign_id()), "1");
							downloadButton.setText("暂停");
							previewButton.setVisibility(View.GONE); 
							fileAction = 2; //at downloading state 
							
							startDownloadService(docBean, 0);
						}
              }

		}
		
	}

	/**
	 * 根据文件类型选择对应查看工具
	 * */
	private void openByType(String type) { 
		if (type.equals("txt") || type.equals("doc") 
				|| type.equals("docx")) {
			
			if(type.equals("txt")){
				openTxtViewer(docBean);
			}else if(type.equals("docx")){
				openOfficeFile(docBean);
			}else{
				openWithSystem(docBean);
			} 
		} else if (type.equals("jpeg") 
				|| type.equals("jpg") 
				|| type.equals("png") 
				|| type.equals("gif")) {
			// Images are opened from PluginLoader.buildDownloadPath like the other types.
			openImage(PluginLoader.buildDownloadPath(docBean.getName(), docBean.getType()));
		} else if (type.equals("pdf")) {
			openWithSystem(docBean);
		} else if (type.equals("ppt") || type.equals("pptx")) {
			
			if(type.equals("pptx")){
				openOfficeFile(docBean);
			}else{
				openPptViewer(docBean);
			}
		} else if (type.equals("xls") || type.equals("xlsx")) {
			
			if(type.equals("xlsx")){
				openOfficeFile(docBean);
				
			}else{
				openWithSystem(docBean);
			}
		} else {
			ToastUtil.showToast(this, "此类型暂不支持打开");
		}
	} 
	
	/**
	 * Opens the downloaded file by its file Uri in whatever app handles the chosen MIME type. The
	 * intent carries the new-task flag and the default category.
	 */
	private void openOfficeFile(SchoolNoticeDocListBean docBean) {
        File file = new File(PluginLoader.buildDownloadPath(docBean.getName(),docBean.getType()));

        String fileType = docBean.getType();
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        Uri fileUri = Uri.fromFile(file);
        
        // Each type gets its own MIME type here. Because only xlsx, docx and pptx are routed to
        // this method, a data type is always set.
        if(fileType.equals("xlsx")){
        	
			intent.setDataAndType(fileUri, "application/vnd.ms-excel");
        }else if(fileType.equals("docx")){
             
			intent.setDataAndType(fileUri, "application/msword");
        }else if(fileType.equals("pptx")){
            
			intent.setDataAndType(fileUri, "application/vnd.ms-powerpoint");
        } 
        startActivity(intent);
	}  
	  
	/**
	 * 自带的查看工具 打开txt方式
	 * */
	private void openTxtViewer(SchoolNoticeDocListBean docBean) {
		Intent intent = new Intent(this,TXTViewerActivity.class);
		intent.putExtra("docType", docBean.getType());
		intent.putExtra("docPath", PluginLoader.buildDownloadPath(docBean.getName(),docBean.getType()));
		
		startActivity(intent);
	} 
	
	/**
	 * 自带的查看工具 打开ppt方式
	 * */
	private void openPptViewer(SchoolNoticeDocListBean docBean) {
		Intent intent = new Intent(this,PPtViewerActivity.class);
		intent.putExtra("docType", docBean.getType());
		intent.putExtra("docPath", PluginLoader.buildDownloadPath(docBean.getName(),docBean.getType()));
		
		startActivity(intent);
	}  
	
	/**
	 * 系统提供的查看工具打开
	 * */
	private void openWithSystem(SchoolNoticeDocListBean docBean) {
		// Plugins are loaded again before the open, in case they are not yet loaded for this
		// package.
		PluginLoader.loadPlugins(this, pkName);
        PluginLoader.openPluginDoc(this,docBean.getType(), docBean.getName());
	}   
	 
	private void openImage(String string) { 
		Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
		intent.addCategory(android.content.Intent.CATEGORY_DEFAULT);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		File file = new File(string);
		Uri uri = Uri.fromFile(file);
		intent.setDataAndType(uri, "image/*");
		startActivity(intent);
	}  

	@Override
	public void onResume() {
		super.onResume();
	 
		// From this point on, progress events are forwarded to the handler.
		resumed = true;
	}
	
	@Override
	public void onPause() {
		// Cleared before super.onPause, so events that arrive while the activity is no longer
		// resumed are dropped.
		resumed = false;
	 
		super.onPause();
	}
	
	@Override
	public void onDestroy() {
		
	 
		super.onDestroy();
		// Unregistering here matches the registration at the end of onCreate.
		EventBus.getDefault().unregister(this);
	}

  
}
