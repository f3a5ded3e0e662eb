/*
 * Shows one shared document's details and lets the user preview or download it, tracking progress
 * and reporting each action to the server. onCreate takes the document from the intent or fetches
 * it by id, and onGetResult fills the bean and calls updateView. Button taps start DownloadService
 * jobs, whose progress comes back as EventBus events that onEventBackgroundThread hands to
 * mHandler on the main thread. Two fields steer the flow: fileAction holds the mode of the running
 * job (0 none, 1 preview, 2 plain download), and Flag records which operation the next server
 * feedback reply should finish. When that reply arrives, the handler field opens the file through
 * gotoPlugin.
 */
package cn.teltaren.xxt.sharedoc;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.RequestManager;
import cn.teltaren.ssp.util.file.FileUtil;
import cn.teltaren.ssp.util.gson.JsonUtil;
import cn.teltaren.ssp.util.imageutil.ShapeUtil;
import cn.teltaren.ssp.util.string.StringUtil;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.ssp.xxtUitl.envent.DownLoadEvent;
import cn.teltaren.ssp.xxtUitl.intent.IntentProjectUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentStaticString;
import cn.teltaren.ssp.xxtUitl.statical.CountUtil;
import cn.teltaren.ssp.xxtUitl.ui.UIUtil;
import cn.teltaren.ssp.xxtUitl.url.UriUtils;
import cn.teltaren.xxt.bean.ShareDocViewStatusBean;
import cn.teltaren.xxt.bean.ShareDocViewStatusList;
import cn.teltaren.xxt.bean.ShareDocumentListBean;
import cn.teltaren.xxt.config.ShareData;
import cn.teltaren.xxt.config.XXTPackageName;
import cn.teltaren.xxt.util.downloader.Downloader;
import cn.teltaren.xxt.downloader.SqliteDao;
import cn.teltaren.xxt.http.sharedoc.ShareDocRequestApi;
import cn.teltaren.xxt.http.statistics.StatisticsRequestApi;
import cn.teltaren.xxt.http.study.StudyApi;
import cn.teltaren.xxt.service.DownloadService;
import cn.teltaren.xxt.sharedoc.adapter.ShareDocViewStatusAdapter;
import cn.teltaren.xxt.ui.BaseApplication;
import cn.teltaren.xxt.ui.XXTBaseActivity;
import cn.teltaren.xxt.view.NumberProgressBar;
import cn.torsalio.im.db.model.IMMessageEntity;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

import de.greenrobot.event.EventBus;

import app.plugin.PluginLoader;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

import sharedocument.cn.qtone.xxt.R;

public class ShareDocPreviewActivity extends XXTBaseActivity implements IApiCallBack, View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Message code for the handler field. Like ONLINE_PRE, it ends in gotoPlugin once the feedback
     * reply arrives, here with Flag set to 2.
     */
    private static int DOWNLOAD_FILE = 1001;
    ImageView fileTypeImage;
    NetworkImageView fileImageView;
    NumberProgressBar progessBar;
    TextView docDetailName;
    TextView docDetailSize;
    TextView docPreviewProcessTitle;
    TextView docPreviewCancelTitle;
    TextView docPreviewBtn;
    TextView docPreviewDownloadBtn;
    ListView docViewstatusListView;
    /**
     * Static, and reassigned from ShareData.getInstance() in each onCreate. Its downloaders map is
     * keyed by download URL and tells whether a Downloader for this document is still running.
     */
    private static ShareData shareData;
    /**
     * Mode of the download this screen follows: 0 none, 1 a download made for preview, 2 a plain
     * download. It is also sent to DownloadService as the "fileAction" extra, so it must be set
     * before downloadService is called whenever the new mode should travel with the request.
     */
    private int fileAction = 0;
    /**
     * Used only when no bean arrives in the intent. It is parsed from a string extra and stays 0
     * if parsing fails, which getDocDetail treats as no id.
     */
    private int docId;
    /**
     * True only between onResume and onPause. Download events that arrive while it is false are
     * dropped instead of being posted to mHandler.
     */
    private boolean isShow = false;
    private ShareDocumentListBean bean;
    /**
     * Rows of the view-status list from the detail reply. The list is replaced whole on each reply
     * and handed both to the adapter and, in full, to ShareDocViewerActivity.
     */
    private ArrayList<ShareDocViewStatusBean> linkedList = new ArrayList<>();
    ShareDocViewStatusAdapter mAdapter;
    TextView title;
    TextView uploaderTitle;
    ScrollView scrollView;
    Context mContext;
    private ImageLoader mmimageloader = RequestManager.getImageLoader();
    /**
     * Created in initHandler on the main thread, so progress messages posted from EventBus
     * background threads are handled on the UI thread.
     */
    private Handler mHandler;
    /**
     * Times of the last accepted preview tap and the last accepted download tap. Another tap on
     * the same button within 1000 ms of the accepted one is ignored.
     */
    private long lastClick1;
    private long lastClick2;
    private static final int COME_FROM_STUDY_RESOURCE = 1;
    /**
     * Read from the "FROM" extra. When it equals COME_FROM_STUDY_RESOURCE, the screen skips the
     * detail request, opens finished files directly and records operations through StudyApi.
     */
    private int comeFrom = -1;
    private int srcId = -1;//资源Id
    /**
     * Set to 1 before a preview feedback request and to 2 before a download feedback request.
     * onGetResult reads it to choose ONLINE_PRE or DOWNLOAD_FILE, then resets it to 0.
     */
    private int Flag = 0;//判断是下载还是预览操作
    protected static final int RC_STORAGE = 1003;
    /**
     * Requested in onCreate; plugins are loaded only once both permissions are held.
     */
    protected static String[] permsStorage = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * Receives the delayed or immediate message queued after a feedback reply. Both codes end in
     * gotoPlugin with the current bean type, so bean must be set by then.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == ONLINE_PRE) {
                gotoPlugin(bean.getType());
            } else if (msg.what == DOWNLOAD_FILE) {
                gotoPlugin(bean.getType());
            }
        }
    };

    private static int ONLINE_PRE = 1000;


    /**
     * Binds the views and wires the listeners. It must run after setContentView and before
     * anything that touches these fields, including initCancelPreviewTitleOnClick, which it calls
     * last.
     */
    private void findViewById() {
        fileTypeImage = (ImageView) findViewById(R.id.doc_peview_image);
        fileImageView = (NetworkImageView) findViewById(R.id.doc_peview_noimage);
        progessBar = (NumberProgressBar) findViewById(R.id.share_doc_preview_download_status);
        docDetailName = (TextView) findViewById(R.id.doc_detail_name);
        docDetailSize = (TextView) findViewById(R.id.doc_detail_size);
        docPreviewProcessTitle = (TextView) findViewById(R.id.doc_preview_process_title);
        docPreviewCancelTitle = (TextView) findViewById(R.id.doc_preview_cancel_title);
        docPreviewBtn = (TextView) findViewById(R.id.doc_preview_btn);
        docPreviewDownloadBtn = (TextView) findViewById(R.id.doc_preview_download_btn);
        docViewstatusListView = (ListView) findViewById(R.id.doc_preview_status_listview);
        title = (TextView) findViewById(R.id.share_doc_preview_title);
        uploaderTitle = (TextView) findViewById(R.id.share_doc_preview_uploader_name);
        scrollView = (ScrollView) findViewById(R.id.share_doc_preview_scrollView);

        docViewstatusListView.setOnItemClickListener(this);
        docPreviewBtn.setOnClickListener(this);
        docPreviewDownloadBtn.setOnClickListener(this);
        initCancelPreviewTitleOnClick();
    }


    /**
     * Requests the detail for the intent bean's id, or for docId when only an id was passed; with
     * neither, nothing is sent. The progress dialog shown here is closed at the end of
     * onGetResult.
     */
    private void getDocDetail() {
        if (bean != null) {
            showDialog("");
            ShareDocRequestApi.getInstance().ShareDocDetail(this, this, bean.getId());
        } else if (docId > 0) {
            showDialog("");
            ShareDocRequestApi.getInstance().ShareDocDetail(this, this, docId);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (position > 0) {
            position = position - 1;
        }
        mAdapter.getItem(position);
        // Opens the viewer screen with the whole status list and this document's id, whichever row
        // was tapped.
        Intent intent = new Intent(this, ShareDocViewerActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("list", linkedList);
        bundle.putInt("", this.bean.getId());
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Starts the activity named by GuangdongFoundDetailActivityStr through IntentProjectUtil, with
     * cpId in the bundle.
     */
    private void gotoCpDetail(String cpId) {
        Bundle bundle = new Bundle();
        bundle.putString("", cpId);
        IntentProjectUtil.startActivityByActionName(this, IntentStaticString.GuangdongFoundDetailActivityStr, bundle);
    }

    /**
     * Chooses a viewer from the file type. txt goes to TXTViewerActivity, pictures to the system
     * image viewer, and pdf and doc to the plugin through openShareDoc; the other branches use
     * openOfficeFileWithXml or openShareDocPPt, and unmatched types only get a toast. Each branch
     * catches any exception thrown while starting the viewer and shows a "not supported" toast
     * instead.
     */
    private void gotoPlugin(String type) {
        if (type.equals("txt") || type.equals("doc") || type.equals("")) {
            try {
                if (type.equals("txt")) {
                    openShareDocTXT(bean);
                } else if (type.equals("")) {
                    openOfficeFileWithXml(bean);
                } else {
                    openShareDoc(bean);
                }
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtil.showToast(BaseApplication.getAppContext(), "对不起，暂不支持查看该文件");
            }
        } else if (type.equals("jpeg") || type.equals("jpg") || type.equals("png") || type.equals("gif")) {
            // Pictures are read from a fixed download folder as title.type with directory parts
            // stripped. For example, title "notes/cat" and type "png" give
            // ".../teltarenDownloader/cat.png".
            String path = "/mnt/sdcard/teltarenDownloader/" + fileNamePart(bean.getTitle()) + "." + fileNamePart(bean.getType());
            try {
                openShareDocImage(path);
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtil.showToast(BaseApplication.getAppContext(), "对不起，暂不支持查看该文件");
            }
        } else if (type.equals("pdf")) {
            try {
                openShareDoc(bean);
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtil.showToast(BaseApplication.getAppContext(), "对不起，暂不支持查看该文件");
            }
        } else if (type.equals("") || type.equals("")) {
            try {
                if (type.equals("")) {
                    openOfficeFileWithXml(bean);
                } else {
                    openShareDocPPt(bean);
                }
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtil.showToast(BaseApplication.getAppContext(), "对不起，暂不支持查看该文件");
            }
        } else if (type.equals("") || type.equals("")) {
            if (type.equals("")) {
                try {
                    openOfficeFileWithXml(bean);
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil.showToast(BaseApplication.getAppContext(), "对不起，暂不支持查看该文件");
                }
            } else {
                try {
                    openShareDoc(bean);
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil.showToast(BaseApplication.getAppContext(), "对不起，暂不支持查看该文件");
                }
            }
        } else {
            ToastUtil.showToast(this, "此类型暂不支持打开");
        }
    }

    @Override
    public void onBackPressed() {
        // Closes any progress dialog first. If a preview download is running, it is cancelled the
        // same way as with the cancel link: the preview button comes back, the service gets action
        // 2 and fileAction returns to 0.
        if (DialogUtil.isProgressDialogShowing()) {
            DialogUtil.closeProgressDialog();
        }
        if (fileAction == 1) {
            docPreviewBtn.setVisibility(View.VISIBLE);
            docPreviewProcessTitle.setVisibility(View.GONE);
            docPreviewCancelTitle.setVisibility(View.GONE);
            PluginLoader.deleteFiles(new String[]{});
            downloadService(bean, 2);
            fileAction = 0;
        }
        finish();
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // Preview is refused while a plain download runs (mode 2) and does nothing while a preview
        // download runs (mode 1).
        if (viewId == R.id.doc_preview_btn) {
            if (fileAction == 2) {
                ToastUtil.showToast(this, "正在下载文件，请在完成后进行预览！");
                return;
            }
            if (fileAction == 1) {
            } else {
                // The URL must be non-empty and pass UIUtil.isUrl; the message wording depends on
                // whether comeFrom is the default -1.
                if (StringUtil.isEmpty(bean.getUrl()) || !UIUtil.isUrl(bean.getUrl())) {
                    if (comeFrom == -1) {
                        Toast.makeText(this, "下载链接无效，请联系上传教师！", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(this, "下载链接无效！", Toast.LENGTH_SHORT).show();
                    }
                    return;
                }
                if (System.currentTimeMillis() - lastClick1 <= 1000) {
                    return;
                }
                lastClick1 = System.currentTimeMillis();
                // A file that already exists, either in PluginLoader's record or at the built
                // download path, is previewed at once through feedback action 1 and recorded as
                // operation 3. Otherwise a preview download starts and operation 2 is recorded.
                if (PluginLoader.isDownloaded(this, bean.getId() + "")
                        || PluginLoader.fileExists(PluginLoader.buildDownloadPath(fileNamePart(bean.getTitle()), fileNamePart(bean.getType())))) {
                    Flag = 1;
                    updateDocVieworDownLoadStatus(1, 1);
                    requestRecordOperate(srcId, 3);
                } else {
                    // Set before downloadService so the service receives fileAction 1 with the
                    // request.
                    fileAction = 1;
                    downloadService(this.bean, 0);
                    requestRecordOperate(srcId, 2);
                }
            }
        } else if (viewId == R.id.doc_preview_download_btn) {
            // Download is refused while a preview download is running. After the URL and
            // double-tap checks, Flag is set to 2 so that a later feedback reply opens the file.
            if (fileAction == 1) {
                ToastUtil.showToast(this, "正在准备预览文件，请在完成后进行下载！");
                return;
            }
            if (StringUtil.isEmpty(bean.getUrl()) || !UIUtil.isUrl(bean.getUrl())) {
                Toast.makeText(this, "下载链接无效，请联系上传教师！", Toast.LENGTH_SHORT).show();
                return;
            }
            if (System.currentTimeMillis() - lastClick2 <= 1000) {
                return;
            }
            lastClick2 = System.currentTimeMillis();
            Flag = 2;
            handleDownLoadBtnEven();
            docPreviewBtn.setVisibility(View.GONE);
        }
    }

    /**
     * Handles the download button in three cases. With no stored download info for the URL, a
     * running Downloader gets action 1 and fileAction is then reset to 0; without one, a new
     * download starts in mode 2. With stored info and the file on disk, the finished download is
     * reported to the server. With stored info but no file, the download is started again with
     * action 0.
     */
    private void handleDownLoadBtnEven() {
        if (!SqliteDao.getInstance(ShareDocPreviewActivity.this).isHasDownloadInfos(bean.getUrl())) {
            if (shareData.getDownloaders().get(bean.getUrl()) != null && shareData.getDownloaders().get(bean.getUrl()).isDownloading()) {
                docPreviewDownloadBtn.setText("");
                docPreviewBtn.setVisibility(View.GONE);
                downloadService(bean, 1);
                // Reset only after the call, so the request carries the previous mode. The next
                // progress event for the running Downloader then sets fileAction from the event's
                // own value.
                fileAction = 0;
            } else {
                docPreviewBtn.setVisibility(View.GONE);
                docPreviewDownloadBtn.setText("");
                // Set before the call so the service is told this is a plain download.
                fileAction = 2;
                downloadService(bean, 1);
            }
        } else {
            if (PluginLoader.isDownloaded(ShareDocPreviewActivity.this, bean.getId() + "")
                    || PluginLoader.fileExists(PluginLoader.buildDownloadPath(fileNamePart(bean.getTitle()), fileNamePart(bean.getType())))) {
                // When PluginLoader already records the id as downloaded, only statistics are
                // sent, with sendMessage used just for the GDXXTPK package. Otherwise the existing
                // file is recorded as downloaded with status "2".
                if (PluginLoader.isDownloaded(this, bean.getId() + "")) {
                    docPreviewBtn.setVisibility(View.GONE);
                    if (pkName.equals(XXTPackageName.GDXXTPK)) {
                        sendMessage("user_share_document", "2", 2, "2", "1");
                    }
                    CountUtil.onEvent(this, "user_share_document");
                } else {
                    String id = String.valueOf(bean.getId());
                    PluginLoader.updateDownloadStatus(mContext, id, "2");
                }
                fileAction = 0;
                docPreviewDownloadBtn.setText("");
                // Reports a finished download (action 2, feedback 1). The reply, with Flag at 2,
                // then opens the file.
                updateDocVieworDownLoadStatus(2, 1);
                closeDialog();
            } else {
                docPreviewDownloadBtn.setText("");
                docPreviewBtn.setVisibility(View.GONE);
                fileAction = 2;
                downloadService(bean, 0);
            }
        }
    }

    /**
     * Makes characters 4 to 7 of the cancel-preview string clickable. A tap cancels the preview
     * download exactly as back does and shows the preview button again.
     */
    private void initCancelPreviewTitleOnClick() {
        final String preview_title_content = getResources().getString(R.string.share_doc_cancel_preview_string);
        final SpannableString ss = new SpannableString(preview_title_content);
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                docPreviewBtn.setVisibility(View.VISIBLE);
                docPreviewProcessTitle.setVisibility(View.GONE);
                docPreviewCancelTitle.setVisibility(View.GONE);
                PluginLoader.deleteFiles(new String[]{});
                downloadService(bean, 2);
                fileAction = 0;
            }

            @Override
            public void updateDrawState(TextPaint ds) {// 重写updateDrawState方法
                super.updateDrawState(ds);
                ds.setColor(getResources().getColor(R.color.app_theme_color1));
                ds.setUnderlineText(false);
                ds.clearShadowLayer();
            }
        };
        // End index 8 is exclusive, and 33 is Spanned.SPAN_EXCLUSIVE_EXCLUSIVE. The string
        // resource must be at least 8 characters long, or setSpan throws.
        ss.setSpan(clickableSpan, 4, 8, 33);
        docPreviewCancelTitle.setText(ss);
        // Without LinkMovementMethod, the TextView does not pass taps to the ClickableSpan.
        docPreviewCancelTitle.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * 来源：学科资源
     */
    private void initForStudyResource() {
        // Study resources offer preview only. The download button, progress bar and view-status
        // list are hidden, and the preview button gets its own clickable background.
        docPreviewDownloadBtn.setVisibility(View.GONE);
        progessBar.setVisibility(View.GONE);
        docViewstatusListView.setVisibility(View.GONE);
        docPreviewBtn.setBackgroundDrawable(ShapeUtil.createClickableBg(mContext, 2539511, 1881574, 20.0F, 0, 0));
    }

    /**
     * Handles progress messages (what 2) from onEventBackgroundThread and the plugin-open message
     * (what 3) queued by openShareDoc; what 1 is ignored. It must run before any message is sent,
     * which onCreate ensures by calling it before EventBus registration.
     */
    private void initHandler() {
        mHandler = new Handler() {
            public void handleMessage(android.os.Message msg) {
                switch (msg.what) {
                    case 1:
                        break;
                    case 2:
                        // 正在下载
                        String dUrl = (String) msg.obj;
                        int mCompleteSize = msg.arg1;
                        // arg1 is a percentage: values above 100 are dropped, 100 means finished
                        // and -1 means failed.
                        if (mCompleteSize > 100) {
                            return;
                        }
                        // Events for other documents' downloads arrive on the same bus and are
                        // skipped by comparing URLs.
                        if (bean == null || !dUrl.equals(bean.getUrl())) {
                            break;
                        }
                        if (bean != null && dUrl.equals(bean.getUrl())) {
                            // While this URL's Downloader is still running, the mode carried by
                            // the event replaces fileAction, so the screen follows the mode the
                            // download was started with.
                            if(shareData!= null && shareData.getDownloaders() != null && shareData.getDownloaders().get(bean.getUrl())!=null && shareData.getDownloaders().get(bean.getUrl()).isDownloading()){
                                fileAction = msg.arg2;
                                if (fileAction == 2) {
                                    docPreviewDownloadBtn.setText("");
                                    docPreviewBtn.setVisibility(View.GONE);
                                }
                            }
                        }
                        // Mode 2 shows the numeric bar. Mode 1 hides the preview button and shows
                        // the preparing text with the percentage.
                        if (fileAction == 2) {
                            progessBar.setVisibility(View.VISIBLE);
                            progessBar.setProgress(mCompleteSize);
                        } else if (fileAction == 1) {
                            docPreviewBtn.setVisibility(View.GONE);
                            docPreviewProcessTitle.setVisibility(View.VISIBLE);
                            docPreviewCancelTitle.setVisibility(View.VISIBLE);
                            updatePreviewProgessStatus(mCompleteSize);
                        }
                        // On completion, a plain download is marked done with status "2" and
                        // reported as action 2, and a preview download is reported as action 1.
                        // Either report's reply then opens the file through the handler field, and
                        // fileAction returns to 0.
                        if (mCompleteSize == 100) {
                            progessBar.setVisibility(View.GONE);
                            if (fileAction == 2) {
                                docPreviewBtn.setVisibility(View.VISIBLE);
                                docPreviewDownloadBtn.setText("");
                                String id = String.valueOf(bean.getId());
                                PluginLoader.updateDownloadStatus(mContext, id, "2");
                                Flag = 2;
                                updateDocVieworDownLoadStatus(2, 1);
                            } else {
                                if (fileAction == 1) {
                                    docPreviewProcessTitle.setVisibility(View.GONE);
                                    docPreviewCancelTitle.setVisibility(View.GONE);
                                    docPreviewBtn.setVisibility(View.VISIBLE);
                                    Flag = 1;
                                    updateDocVieworDownLoadStatus(1, 1);
                                }
                            }
                            fileAction = 0;
                        } else if (mCompleteSize == -1) {
                            // On failure, every progress widget is hidden, the preview button
                            // comes back, the mode returns to 0 and partial files are removed.
                            showDownLoadErrToast();
                            progessBar.setVisibility(View.GONE);
                            docPreviewProcessTitle.setVisibility(View.GONE);
                            docPreviewCancelTitle.setVisibility(View.GONE);
                            docPreviewBtn.setVisibility(View.VISIBLE);
                            docPreviewBtn.setVisibility(View.VISIBLE);
                            docPreviewDownloadBtn.setText("");
                            fileAction = 0;
                            //删除错误文件
                            PluginLoader.deleteFiles(new String[]{});
                        }
                        break;
                    case 3:
                        // Opens the downloaded file in the plugin by the bean's type and title
                        // name; this message is queued 100 ms after loadPlugins in openShareDoc.
                        PluginLoader.openPluginDoc(mContext, fileNamePart(bean.getType()), fileNamePart(bean.getTitle()));
                    default:
                        break;
                }
            }

            ;
        };
    }

    private boolean isPicture(String type) {
        return type.equals("jpeg") || type.equals("jpg") || type.equals("png") || type.equals("gif");
    }

    /**
     * Keeps only the last path segment, so a title or type containing '/' cannot add folders to a
     * built path. For example, "a/b/report" gives "report"; null stays null.
     */
    private static String fileNamePart(String name) {
        if (name == null) {
            return null;
        }
        return new File(name).getName();
    }

    /**
     * Opens a finished file with any app that handles its MIME type, and does nothing when the
     * bean has no type or the file is missing. startActivity throws ActivityNotFoundException when
     * no app matches; updateDocVieworDownLoadStatus catches it.
     */
    private void openFile(String path) {
        if (bean != null && !StringUtil.isEmpty(bean.getType())) {
            File file = new File(path);
            if (!file.exists()) return;

            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction(Intent.ACTION_VIEW);
            String type = FileUtil.getMIMEType(path);
            intent.setDataAndType(UriUtils.fromFile(file), type);
            startActivity(intent);
        }
    }

    /**
     * Opens the file at the built download path with one of three Office MIME types, chosen by
     * comparing bean.getType().
     */
    private void openOfficeFileWithXml(ShareDocumentListBean bean) {
        File file = new File(PluginLoader.buildDownloadPath(fileNamePart(bean.getTitle()), fileNamePart(bean.getType())));
        String type = bean.getType();
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(android.content.Intent.ACTION_VIEW);
        intent.addCategory(android.content.Intent.CATEGORY_DEFAULT);
        Uri uri = UriUtils.fromFile(file);
        if (type.equals("")) {
            intent.setDataAndType(uri, "application/vnd.ms-excel");
        } else if (type.equals("")) {
            intent.setDataAndType(uri, "application/msword");
        } else if (type.equals("")) {
            intent.setDataAndType(uri, "application/vnd.ms-powerpoint");
        }
        startActivity(intent);
    }

    /**
     * Loads plugins, then after 100 ms posts what 3 to mHandler. mHandler opens the file named by
     * the bean field through PluginLoader.openPluginDoc.
     */
    private void openShareDoc(ShareDocumentListBean bean) {
        PluginLoader.loadPlugins(this, pkName);
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Message message = Message.obtain();
                message.what = 3;
                mHandler.sendMessage(message);
            }
        }, 100);
    }

    private void openShareDocImage(String path) {
        Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri = UriUtils.fromFile(new File(path));
        intent.setDataAndType(uri, "image/*");
        startActivity(intent);
    }

    /**
     * Opens PPtViewerActivity with the type and the built download path as the "docType" and
     * "docPath" extras.
     */
    private void openShareDocPPt(ShareDocumentListBean bean) {
        Intent intent = new Intent(this, PPtViewerActivity.class);
        intent.putExtra("docType", bean.getType());
        intent.putExtra("docPath", PluginLoader.buildDownloadPath(fileNamePart(bean.getTitle()), fileNamePart(bean.getType())));
        startActivity(intent);
    }

    private void openShareDocTXT(ShareDocumentListBean bean) {
        // Same as openShareDocPPt, but opens TXTViewerActivity.
        Intent intent = new Intent(this, TXTViewerActivity.class);
        intent.putExtra("docType", bean.getType());
        intent.putExtra("docPath", PluginLoader.buildDownloadPath(fileNamePart(bean.getTitle()), fileNamePart(bean.getType())));
        startActivity(intent);
    }

    /**
     * Gives a ListView nested in the ScrollView a fixed height equal to all its rows plus
     * dividers, so it shows every row instead of scrolling on its own. Each row is built and
     * measured with measure(0, 0), meaning unspecified width and height. For example, three rows
     * of 120 px with 2 px dividers give 360 + 2 × 2 = 364 px. The adapter must be a
     * ShareDocViewStatusAdapter, or the cast throws.
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        ShareDocViewStatusAdapter listAdapter = (ShareDocViewStatusAdapter) listView.getAdapter();
        if (listAdapter == null) {
            return;
        }

        int totalHeight = 0;

        for (int i = 0, len = listAdapter.getCount(); i < len; i++) {
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + listView.getDividerHeight() * (listAdapter.getCount() - 1);
        listView.setLayoutParams(params);
    }

    /**
     * Receives replies from ShareDocRequestApi and StudyApi. Status 1 only shows a toast. With
     * status 0, cmd 100162 is parsed into the view-status list and the bean before updateView, and
     * cmd 100165 queues ONLINE_PRE or DOWNLOAD_FILE according to Flag. A missing or malformed cmd
     * is swallowed by the outer catch, and the dialog is closed in every case.
     */
    @Override
    public void onGetResult(String taskId, String requestId, JSONObject result, int status_code) {
        if (status_code != 1) {
            if (result != null) {
                try {
                    int code = result.getInt("cmd");
                    if (code != -1 && status_code == 0) {
                        if (code == 100162) {
                            try {
                                JSONObject originalR = new JSONObject(result.toString());
                                ShareDocViewStatusList statusList = JsonUtil.parseObject(result.toString(), ShareDocViewStatusList.class);
                                // The parsed items replace linkedList before updateView builds a
                                // new adapter from it.
                                linkedList = statusList.getItems();
                                updateBean(originalR);
                                updateView();
                            } catch (Exception e) {
                                e.printStackTrace();
                            } finally {
                                closeDialog();
                            }
                        } else if (code == 100165) {
                            String contentMsg = null;
                            if (result.has("contentMsg")) {
                                contentMsg = result.getString("contentMsg");
                            }
                            // When the reply carries a contentMsg, opening waits 2.5 s; otherwise
                            // the message is posted at once. Flag is cleared afterwards, so a
                            // repeated reply opens nothing.
                            if (!StringUtil.isEmpty(contentMsg)) {
                                if (Flag == 1) {
                                    handler.sendEmptyMessageDelayed(ONLINE_PRE, 2500);
                                } else if (Flag == 2) {
                                    handler.sendEmptyMessageDelayed(DOWNLOAD_FILE, 2500);
                                }
                            } else {
                                if (Flag == 1) {
                                    handler.sendEmptyMessage(ONLINE_PRE);
                                } else if (Flag == 2) {
                                    handler.sendEmptyMessage(DOWNLOAD_FILE);
                                }
                            }
                            Flag = 0;
                        }
                    }
                } catch (Exception e) {
                }
            }
        } else {
            ToastUtil.showToast(this, "");
        }
        closeDialog();
    }

    /**
     * 记录文件相关操作
     */
    private void requestRecordOperate(int resId, int action) {
        // Records an operation only for study resources, and only when a resource id came in the
        // "srcId" extra. This screen sends 2 when a preview download starts and 3 when an existing
        // file is previewed.
        if (comeFrom == COME_FROM_STUDY_RESOURCE && resId != -1) {
            HashMap<String, Object> parameters = new HashMap<String, Object>();
            parameters.put("", resId);
            parameters.put("operateType", action);
            StudyApi.getInstance().requestRecordOperate(mContext, parameters, this);
        }
    }

    /**
     * Maps the type to an icon using the same grouping as gotoPlugin; null and unmatched types get
     * the unknown icon.
     */
    private int setTypeImage(String type) {
        if (type == null) {
            return R.drawable.share_doc_unknowed;
        }
        if (type.equals("txt") || type.equals("doc") || type.equals("")) {
            return R.drawable.share_doc_word;
        } else if (type.equals("jpeg") || type.equals("jpg") || type.equals("png") || type.equals("gif")) {
            return R.drawable.share_doc_picture;
        } else if (type.equals("pdf")) {
            return R.drawable.share_doc_pdf;
        } else if (type.equals("") || type.equals("")) {
            return R.drawable.share_doc_ppt;
        } else if (type.equals("") || type.equals("")) {
            return R.drawable.share_doc_xls;
        }
        return R.drawable.share_doc_unknowed;
    }

    private void showDocInfoErrToast() {
        Toast.makeText(this, "此文件已被删除，无法查看", Toast.LENGTH_SHORT).show();
    }

    private void showDownLoadErrToast() {
        Toast.makeText(this, "下载过程中出现错误，请重新下载", Toast.LENGTH_SHORT).show();
    }

    /**
     * Copies each non-null field of the detail reply into bean, first creating one with docId when
     * the screen started from an id only. Status 2 shows a deleted-file toast and finishes the
     * activity, but the remaining fields are still copied and updateView still runs on this pass.
     */
    private void updateBean(JSONObject oj) throws Exception {
        if (bean == null) {
            bean = new ShareDocumentListBean();
            bean.setId(docId);
        }
        if (bean != null) {
            if (!oj.isNull("status")) {
                bean.setStatus(oj.getInt("status"));
                if (bean.getStatus() == 2) {
                    showDocInfoErrToast();
                    finish();
                }
            }
            if (!oj.isNull("size")) {
                bean.setSize(oj.getInt("size"));
            }
            if (!oj.isNull("title")) {
                bean.setTitle(oj.getString("title"));
            }
            if (!oj.isNull("type")) {
                bean.setType(oj.getString("type"));
            }
            if (!oj.isNull("uploader")) {
                bean.setUploader(oj.getString("uploader"));
            }
            if (!oj.isNull("uploaderId")) {
                bean.setUploaderId(oj.getInt("uploaderId"));
            }
            if (!oj.isNull("url")) {
                bean.setUrl(oj.getString("url"));
            }
        } else {
            showDocInfoErrToast();
            finish();
        }
    }

    /**
     * For study resources, opens the file directly from the download path. Otherwise it sends the
     * action (1 preview, 2 download) and feedback to the server, and the flow continues in
     * onGetResult. Does nothing while bean is null.
     */
    private void updateDocVieworDownLoadStatus(int action, int feedback) {
        if (bean != null) {
            if (COME_FROM_STUDY_RESOURCE == comeFrom) {
                String path = PluginLoader.buildDownloadPath(fileNamePart(bean.getTitle()), fileNamePart(bean.getType()));
                try {
                    openFile(path);
                } catch (Exception e) {
                    ToastUtil.showToast(mContext, "您未安装该文档的阅读器");
                    e.printStackTrace();
                }
            } else {
                ShareDocRequestApi.getInstance().ShareDocOperationFeedback(this, this, bean.getId(), action,
                        feedback);
            }
        }
    }

    /**
     * Puts the percentage into the resource's format placeholder and appends "%)" after the whole
     * formatted text.
     */
    private void updatePreviewProgessStatus(int downloadSize) {
        String preview_title_content = getResources().getString(R.string.share_doc_preview_status_string);
        String content = String.format(preview_title_content, downloadSize);
        docPreviewProcessTitle.setText(content + "%)");
    }

    /**
     * Draws the bean on screen; it runs after each detail reply and on every resume once bean
     * exists. Pictures load from their URL into the NetworkImageView, and other types show an
     * icon. The view-status list is shown only when the signed-in role uploaded the document. The
     * buttons and fileAction are set from PluginLoader, SqliteDao and any running Downloader.
     */
    private void updateView() {
        title.setText(bean.getTitle());
        if (comeFrom == -1) {
            uploaderTitle.setText(bean.getUploader() + "");
        } else {
            uploaderTitle.setText(bean.getUploader() + "");
        }
        fileImageView.setDefaultImageResId(R.drawable.default_image);
        docDetailName.setText(bean.getTitle());
        if (isPicture(bean.getType())) {
            if (UIUtil.isUrl(bean.getUrl())) {
                fileImageView.setImageUrl(bean.getUrl(), mmimageloader);
                fileTypeImage.setVisibility(View.GONE);
            }
            docPreviewBtn.setVisibility(View.GONE);
            docDetailName.setVisibility(View.GONE);
            docDetailSize.setVisibility(View.VISIBLE);
            // Converts the size in bytes to KB rounded half-up to two places. For example, 1000
            // bytes gives 0.9765625, shown as 0.98.
            double value = new BigDecimal(bean.getSize() / 1024.00).setScale(2,
                    BigDecimal.ROUND_HALF_UP).doubleValue();
            docDetailSize.setText(String.valueOf(value) + "");
        } else {
            fileImageView.setVisibility(View.GONE);
            fileTypeImage.setImageResource(setTypeImage(bean.getType()));
            double value = new BigDecimal(bean.getSize() / 1024.00).setScale(2,
                    BigDecimal.ROUND_HALF_UP).doubleValue();
            docDetailSize.setText(String.valueOf(value) + "");
        }
        progessBar.setVisibility(View.GONE);
        docPreviewCancelTitle.setVisibility(View.GONE);
        docPreviewProcessTitle.setVisibility(View.GONE);
        if (role != null && role.getUserId() == bean.getUploaderId()) {
            docViewstatusListView.setVisibility(View.VISIBLE);
        } else {
            docViewstatusListView.setVisibility(View.GONE);
        }
        // A document that PluginLoader records as downloaded hides the preview button. With no
        // stored download info, a running Downloader puts the screen into mode 2, so later
        // progress events drive the bar.
        if (PluginLoader.isDownloaded(this, bean.getId() + "")) {
            docPreviewDownloadBtn.setText("");
            docPreviewBtn.setVisibility(View.GONE);
        } else if (!SqliteDao.getInstance(this).isHasDownloadInfos(bean.getUrl())) {
            if (shareData.getDownloaders().get(bean.getUrl()) != null && shareData.getDownloaders().get(bean.getUrl()).isDownloading()) {
                docPreviewDownloadBtn.setText("");
                docPreviewBtn.setVisibility(View.GONE);
                fileAction = 2;
            } else {
                docPreviewBtn.setVisibility(View.GONE);
                docPreviewDownloadBtn.setText("");
                fileAction = 0;
            }
        }
        // A new adapter is built each time; then the list is resized to show every row and the
        // scroll view jumps to the bottom.
        mAdapter = new ShareDocViewStatusAdapter(mContext, linkedList);
        docViewstatusListView.setAdapter(mAdapter);
        setListViewHeightBasedOnChildren(docViewstatusListView);
        scrollView.fullScroll(ScrollView.FOCUS_DOWN);
    }

    /**
     * Called by EventBus on a background thread for each download event. The percentage, URL and
     * mode are packed into a what 2 message, so all view changes happen in mHandler on the main
     * thread. Events that arrive while the screen is paused are lost.
     */
    public void onEventBackgroundThread(DownLoadEvent downLoadEvent) {
        int mCompleteSize = downLoadEvent.getCompleteSize();
        String url = downLoadEvent.getUrl();
        if (isShow) {
            Message message = Message.obtain();
            message.what = 2;
            message.obj = url;
            message.arg1 = mCompleteSize;
            message.arg2 = downLoadEvent.getFileAction();
            mHandler.sendMessage(message);
        }
    }

    /**
     * Starts DownloadService with the URL, the file name title.type (both parts passed through
     * fileNamePart), the action code, 4 threads and the current fileAction. The cancel paths send
     * action 2.
     */
    public void downloadService(ShareDocumentListBean obj, int action) {
        Intent intent = new Intent();
        intent.setClass(this, DownloadService.class);
        intent.putExtra("downloadUrl", obj.getUrl());
        intent.putExtra("docName", fileNamePart(obj.getTitle()) + "." + fileNamePart(obj.getType()));
        intent.putExtra("action", action);
        intent.putExtra("threadCount", "4");
        intent.putExtra("fileAction", fileAction);
        startService(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Reads the bean or the id first, because getDocDetail needs them. Views are bound before
        // initForStudyResource or the detail request, and the handler and EventBus registration
        // come last.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sharedoc_preview_activity);
        mContext = this;
        Intent intent = getIntent();
        bean = (ShareDocumentListBean) intent.getSerializableExtra("ShareDocumentListBean");
        if (bean == null) {
            String id = intent.getStringExtra("");
            if (id != null && !id.equals("")) {
                try {
                    docId = Integer.parseInt(id);
                } catch (NumberFormatException e) {
                }
            }
        }
        comeFrom = intent.getIntExtra("FROM", -1);
        srcId = intent.getIntExtra("srcId", -1);
        shareData = ShareData.getInstance();
        findViewById();
        if (COME_FROM_STUDY_RESOURCE == comeFrom) {
            initForStudyResource();
        } else {
            getDocDetail();
        }
        requestStoragePermissions();
        initHandler();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering stops EventBus from delivering events to this activity after it is
        // destroyed.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onPause() {
        // Cleared before super so that events stop being forwarded as soon as the screen pauses.
        isShow = false;
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws with the current download state on return, since a download may have finished
        // while the screen was paused and its events were dropped.
        if(bean != null){
            updateView();
        }
        isShow = true;
    }

    @Override
    protected void sendMessage(String isBbx, String bxmodel, int opttype, String keyid, String objid) {
        // Sends a statistics record; the two branches differ only in the boolean, which is true
        // when no role is signed in. Replies are ignored.
        if (role == null) {
            StatisticsRequestApi.getInstance().getStatisticsApi(mContext, true, 103, bxmodel, "1", isBbx, opttype, keyid, objid, new IApiCallBack() {
                @Override
                public void onGetResult(String taskId, String requestId, JSONObject result, int status_code) {
                }
            });

        } else {
            StatisticsRequestApi.getInstance().getStatisticsApi(mContext, false, 103, bxmodel, "1", isBbx, opttype, keyid, objid, new IApiCallBack() {
                @Override
                public void onGetResult(String taskId, String requestId, JSONObject result, int status_code) {
                }
            });
        }
    }

    /**
     * Click handler for the layout's back view. It cancels a running preview download the same way
     * as onBackPressed, then finishes, but does not close the progress dialog.
     */
    public void shareDocPreviewBack(View v) {
        if (fileAction == 1) {
            docPreviewBtn.setVisibility(View.VISIBLE);
            docPreviewProcessTitle.setVisibility(View.GONE);
            docPreviewCancelTitle.setVisibility(View.GONE);
            PluginLoader.deleteFiles(new String[]{});
            downloadService(bean, 2);
            fileAction = 0;
        }
        finish();
    }

    /**
     * Because of the annotation, EasyPermissions calls this again after RC_STORAGE is granted, so
     * plugins are loaded either right away or after the grant.
     */
    @AfterPermissionGranted(RC_STORAGE)
    public void requestStoragePermissions() {
        if (EasyPermissions.hasPermissions(this, permsStorage)) {
            PluginLoader.loadPlugins(this, pkName);
        } else {
            EasyPermissions.requestPermissions(this, getResources().getString(R.string.request_storage), RC_STORAGE, permsStorage);
        }
    }

    public void onEvent(List<IMMessageEntity> list) {
    }

}
