/*
 * Shows the shared-document list. On every resume it reads cached documents from a local database,
 * drops those with status 2, sorts them newest first and then asks the server for the full list.
 * Server items pass through a scheduled task that sets read state from the message database, skips
 * ids already cached, appends the rest and stores them. A Handler on the main thread applies list
 * refreshes (what 1) and download progress (what 2); the progress arrives as EventBus download
 * events, which are forwarded only while the screen is shown. Downloaded files are opened by
 * extension through viewer activities, external apps or the plugin loader.
 */
package cn.teltaren.xxt.sharedoc;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.gson.JsonUtil;
import cn.teltaren.ssp.util.log.LogUtil;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.ssp.xxtUitl.envent.DownLoadEvent;
import cn.teltaren.ssp.xxtUitl.statical.CountUtil;
import cn.teltaren.ssp.xxtUitl.ui.UIUtil;
import cn.teltaren.ssp.xxtUitl.url.UriUtils;
import cn.teltaren.xxt.bean.SendGroupsMsgBean;
import cn.teltaren.xxt.bean.ShareDocumentList;
import cn.teltaren.xxt.bean.ShareDocumentListBean;
import cn.teltaren.xxt.config.StatisticsType;
import cn.teltaren.xxt.db.MsgDBHelper;
import cn.teltaren.xxt.db.ShareDocDBHelper;
import cn.teltaren.xxt.http.sharedoc.ShareDocRequestApi;
import cn.teltaren.xxt.http.statistics.StatisticsRequestApi;
import cn.teltaren.xxt.pinnedsectionlistview.ListViewPlus;
import cn.teltaren.xxt.pinnedsectionlistview.PinnedSectionListView;
import cn.teltaren.xxt.sharedoc.adapter.ShareDocListAdapter;
import cn.teltaren.xxt.ui.BaseApplication;
import cn.teltaren.xxt.ui.UpdateCallback;
import cn.teltaren.xxt.ui.XXTBaseActivity;

import de.greenrobot.event.EventBus;

import app.plugin.PluginLoader;

import framework.task.TaskScheduler;
import framework.task.QueryTask;

import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

import sharedocument.cn.qtone.xxt.R;

/**
 * 功能名称：共享文档列表
 */
public class ShareDocumentListActivity extends XXTBaseActivity implements
        IApiCallBack, ListViewPlus.ListViewPlusListener, UpdateCallback,
        AdapterView.OnItemClickListener, EasyPermissions.PermissionCallbacks {

    /**
     * Request code compared in onActivityResult, where a matching result is only logged.
     */
    private static final int REQUEST = 1000;
    Comparator<ShareDocumentListBean> comparator;
    private LinearLayout mainLayout;
    private PinnedSectionListView shareDocListView;
    /**
     * The adapter gets the list at construction, but queryShareDocList later swaps linkedList for
     * a new object, so handler message 1 calls setList to hand the adapter the current list.
     */
    private ShareDocListAdapter mAdapter;
    /**
     * 当前共享文档的列表
     */
    private ArrayList<ShareDocumentListBean> linkedList = new ArrayList<ShareDocumentListBean>();

    /**
     * Made visible, with the list view hidden, when the server returns no items.
     */
    private LinearLayout llShareDocEmpty;

    /**
     * 共享文档的数量
     */
    private TextView docCountView;
    /**
     * 共多少条文档,显示在Head里面的文字
     */
    private View headView;
    /**
     * 默认的最大的一次性加载数目
     */
    private int DOC_MAX_COUNT = 0xffff;
    private TextView emptyText;
    private View emptyView;

    /**
     * 上次获取的文档的时间
     */
    private String lastShareDocModifyDt = "0";


    /**
     * 是否处于显示状态,由onresume()方法设置为true,有onpause()设置为false
     */
    private boolean isShow = false;
    /**
     * 界面消息，处理列表刷新和下载进度的更新
     */
    private Handler mHandler;
    /**
     * 数据库操作对象。
     */
    private MsgDBHelper msgDBHelper = null;

    /**
     * Both storage permissions must be held before requestStoragePermissions loads the plugins.
     */
    protected static String[] permsStorage = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    protected static final int RC_STORAGE = 1003;
    /**
     * 下载完成的文档在列表中的位置
     */
    private int mPosition = 0;

    /**
     * 是否成功打开
     */
    private boolean isOpenSuccess = true;
    /**
     * 使用文件读取的文档,是否抛出异常，同时获取异常信息，记录打开这个类型文档是否成功
     *
     * @param e
     */
    private void ToastException(Exception e){
        // Clearing the flag stops onResume from showing the server hint after a failed open;
        // handlerDownLoadEvent sets it back to true before each attempt.
        isOpenSuccess = false;
        e.printStackTrace();
        ToastUtil.showToast(BaseApplication.getAppContext(), "对不起，暂不支持查看该文件");
    }

    /**
     * Text taken from the contentMsg field of a server response in onGetResult; onResume shows it
     * once, then sets it back to null.
     */
    private String centshint = null;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST) {
            LogUtil.showLog("[app]", "从查看文档的页面回来了");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sharedoc_activity);

        // A failure here is only printed, and msgDBHelper then stays null.
        try {
            msgDBHelper = MsgDBHelper.getInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Registered before any download events can be delivered and unregistered in onDestroy;
        // events are still dropped until onResume sets isShow.
        EventBus.getDefault().register(this);
        initView();
    }

    /**
     * 比较原 集合对象
     */
    private void comparelist() {
        // Sorts in place, newest first, by dt parsed as a long: items with dt 200 and 100 end up
        // in the order 200, 100. Equal values return 0, and Collections.sort is stable, so their
        // earlier order is kept. A dt that is not numeric makes Long.valueOf throw
        // NumberFormatException.
        Collections.sort(linkedList,new Comparator<ShareDocumentListBean>() {
            @Override
            public int compare(ShareDocumentListBean lhs, ShareDocumentListBean rhs) {
                if (Long.valueOf(lhs.getDt()) < Long.valueOf(rhs.getDt())) {
                    return 1;
                } else if (Long.valueOf(lhs.getDt()) > Long.valueOf(rhs.getDt())) {
                    return -1;
                } else {
                    return 0;
                }
            }
        });
    }

    /**
     * 删除数据库中所有的共享文档数据
     */
    private void delAllDate() {
        try {
            // A database error is only printed, so the caller cannot tell whether the rows were
            // removed.
            ShareDocDBHelper.getInstance(mContext).delAllData();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * 按扩展名打开已下载的文档
     *
     * @param extension
     * @param sabu
     */
    private void handlerDownLoadEvent(final String extension, final ShareDocumentListBean sabu) {
        // Each branch sets isOpenSuccess to true before trying, so a false left by an earlier
        // attempt does not carry over. Any exception from the opener goes to ToastException, which
        // shows a toast and records the failure.
        if (extension.equals("txt") || extension.equals("doc") || extension.equals("")) {
            // Plain text is shown in the app's own TXTViewerActivity; doc goes to the plugin
            // through openShareDoc.
            if(extension.equals("txt")){//txt使用自己的方法
                try {
                    isOpenSuccess = true;
                    openShareDocTXT(sabu);
                }catch (Exception e){
                    ToastException(e);
                }
            }else if(extension.equals("")){
                try {
                    isOpenSuccess = true;
                    openOfficeFileWithXml(sabu);
                }catch (Exception e){
                    ToastException(e);
                }
            }else{
                try {
                    isOpenSuccess = true;
                    openShareDoc(sabu);
                }catch (Exception e){
                    ToastException(e);
                }
            }

        } else if (extension.equals("jpeg") || extension.equals("jpg") || extension.equals("png") || extension.equals("gif")) {
            // Builds the path from a fixed sdcard folder instead of
            // PluginLoader.buildDownloadPath: title "notes" with type "png" gives
            // /mnt/sdcard/teltarenDownloader/notes.png.
            String imageFilePath = "/mnt/sdcard/teltarenDownloader/" + sabu.getTitle() + "." + sabu.getType();//图片地址:sdcard/teltarenDownloader/文档标题.类型
            try {
                isOpenSuccess = true;
                openShareDocImage(imageFilePath);
            }catch (Exception e){
                ToastException(e);
            }
        } else if (extension.equals("pdf")) {
            try {
                isOpenSuccess = true;
                // PDF files go to PPtViewerActivity with the document type and download path.
                openShareDocPPt(sabu);
            }catch (Exception e){
                ToastException(e);
            }
        } else if (extension.equals("") || extension.equals("")) {
            if (extension.equals("")) {
                try {
                    isOpenSuccess = true;
                    openOfficeFileWithXml(sabu);
                }catch (Exception e){
                    ToastException(e);
                }
            } else {
                try {
                    isOpenSuccess = true;
                    openShareDocPPt(sabu);
                }catch (Exception e){
                    ToastException(e);
                }
            }
        } else if (extension.equals("") || extension.equals("")) {
            if (extension.equals("")) {
                try {
                    isOpenSuccess = true;
                    openOfficeFileWithXml(sabu);
                }catch (Exception e){
                    ToastException(e);
                }
            } else {
                try {
                    isOpenSuccess = true;
                    openShareDoc(sabu);
                }catch (Exception e){
                    ToastException(e);
                }
            }
        } else {
            // An unmatched extension counts as a failed open, so onResume will not show the server
            // hint.
            isOpenSuccess = false;
            ToastUtil.showToast(this,"此类型暂不支持打开");
        }
        LogUtil.showLog("[app]","是否成功打开呢?"+isOpenSuccess);
    }

    /**
     * 初始化列表显示的数据
     */
    private void initData() {
        // The cache is read first so that the size check below sees the stored documents and not
        // the list from before.
        queryShareDocList();
        if (linkedList != null && linkedList.size() > 0) {
            updateData(lastShareDocModifyDt);
        } else {
            updateData("0");
        }
    }

    /**
     * 初始化界面
     */
    private void initView() {
        mainLayout = (LinearLayout) findViewById(R.id.share_doc_layout);
        // Inflated with a null parent, so the layout params from its XML root are not applied.
        emptyView = (LinearLayout) getLayoutInflater().inflate(
                R.layout.empty_data_layout, null);
        // The header is added before setAdapter, which ListView needs on older Android releases.
        // It occupies list position 0, which onItemClick and updateProgressPartly both adjust for.
        headView = (LinearLayout) getLayoutInflater().inflate(R.layout.sharedoc_list_head_layout, null);

        llShareDocEmpty = (LinearLayout) findViewById(R.id.llShareDocEmpty);

        emptyText = (TextView) emptyView.findViewById(R.id.empty_data_textview);
        emptyText.setText("目前尚无共享资料，请到网页版“和教育”上传");
        docCountView = (TextView) headView.findViewById(R.id.share_doc_list_count);
        shareDocListView = (PinnedSectionListView) findViewById(R.id.share_doc_list);
        shareDocListView.setOnItemClickListener(this);
        shareDocListView.addHeaderView(headView);
        mAdapter = new ShareDocListAdapter(shareDocListView, this, linkedList);

        shareDocListView.setAdapter(mAdapter);


        // Built inside onCreate, so the handler is bound to the main Looper, and all list and
        // progress updates run there even when they are sent from background threads.
        mHandler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                int what = msg.what;
                if (what == 1) {
                    // Message 1: sort, hand the list to the adapter, then redraw the count in the
                    // header.
                    comparelist();
                    mAdapter.setList(linkedList);
                    updateDocCountView();
                }else if(what == 2){
                    // Message 2 carries the download URL in obj and the completed size in arg1.
                    // The URL is matched against linkedList, and a URL that is not in the list
                    // (-1) is ignored.
                    String url = (String) msg.obj;
                    int completeSize = msg.arg1;
                    // This local mPosition hides the field of the same name, so the field is left
                    // unchanged here.
                    int mPosition = queryBeanIndex(url);
                    if(mPosition >= 0){
                        updateProgressInUiThread(linkedList.get(mPosition),completeSize,mPosition);
                    }
                }
            }
        };
    }


    /**
     * 处理异步线程关于数据库的操作
     *
     * @param
     */
    private void insertData2DB(List<ShareDocumentListBean> itemsList) {
        try {
            // Called from the scheduled task in updateUIForGD with only the items that survived
            // filtering; a SQL error is only printed.
            ShareDocDBHelper.getInstance(mContext).insertShareDocumentListBean(itemsList);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * 处理共享文档为doc 或 xls 或 ppt时所调用的应用打开上述类型的文档
     *
     * @param item 文档对象
     */
    private void openOfficeFileWithXml(ShareDocumentListBean item) {
        File f;
        // The same title and type pair used by buildDownloadPath in the viewer launches, so every
        // opener looks for the file in one place.
        f = new File(PluginLoader.buildDownloadPath(item.getTitle(), item.getType()));
        String type = item.getType();
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        Uri uri = UriUtils.fromFile(f);
        if (type.equals("")) {
            intent.setDataAndType(uri,
                    "application/vnd.ms-excel");
        } else if (type.equals("")) {
            intent.setDataAndType(uri, "application/msword");
        } else if (type.equals("")) {
            intent.setDataAndType(uri,
                    "application/vnd.ms-powerpoint");
        }

        // When no installed app handles the intent, startActivity throws
        // ActivityNotFoundException, and handlerDownLoadEvent turns that into the "unsupported"
        // toast.
        startActivity(intent);
    }

    /**
     * 通过插件打开文档
     *
     * @param item
     */
    private void openShareDoc(ShareDocumentListBean item) {
        // Plugins for pkName are loaded before each open, so the call works even if the one in
        // requestStoragePermissions has not run yet.
        PluginLoader.loadPlugins(this, pkName);
        PluginLoader.openPluginDoc(this, item.getType(), item.getTitle());
    }

    /**
     * 处理共享文档为图片的情况下调用应用打开该图片
     *
     * @param docPath 传入共享文档的存储路径
     */
    private void openShareDocImage(String docPath) {
        Intent in=new Intent(Intent.ACTION_VIEW);
        in.addCategory(Intent.CATEGORY_DEFAULT);
        in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri u= UriUtils.fromFile(new File(docPath));
        in.setDataAndType(u, "image/*");
        startActivity(in);
    }
    /**
     * 使用PPtViewerActivity打开共享文档
     *
     * @param
     */
    private void openShareDocPPt(ShareDocumentListBean sd) {
        // PPtViewerActivity reads the docType and docPath extras to find and render the file.
        Intent in=new Intent(this,PPtViewerActivity.class);
        in.putExtra("docType", sd.getType());
        in.putExtra("docPath", PluginLoader.buildDownloadPath(sd.getTitle(), sd.getType()));
        startActivity(in);
    }

    /**
     * 处理共享文档为txt的情况下调用应用打开改txt
     *
     * @param
     */
    private void openShareDocTXT(ShareDocumentListBean sd) {
        // TXTViewerActivity takes the same docType and docPath extras as the PPT viewer.
        Intent in=new Intent(this,TXTViewerActivity.class);
        in.putExtra("docType", sd.getType());
        in.putExtra("docPath", PluginLoader.buildDownloadPath(sd.getTitle(), sd.getType()));
        startActivity(in);
    }

    /**
     * 更新进度的.根据item的Url查找在linkedList里面的下标
     *
     * @param title
     * @return
     */
    private int queryBeanIndex(String title) {
        // The argument is compared with each bean's URL, not its title. The scan returns the first
        // match, so with URLs [a, b] the argument "b" gives 1. A null argument throws
        // NullPointerException.
        if (linkedList == null) {
            return -1;
        }
        for (int i = 0; i < linkedList.size(); i++) {
            if (title.equals(linkedList.get(i).getUrl())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * 更新进度的.根据item的Url查找在linkedList里面对应的id
     *
     * @param id
     * @return
     */
    private int queryBeanIndexId(String id) {
        // Same URL match as queryBeanIndex, but returns the bean's id rather than its index.
        if (linkedList == null) {
            return -1;
        }
        for (int i = 0; i < linkedList.size(); i++) {
            if (id.equals(linkedList.get(i).getUrl())) {
                return linkedList.get(i).getId();
            }
        }
        return -1;
    }

    /**
     * 从数据库读取共享文档列表,过滤掉status为2的文档
     */
    private void queryShareDocList() {

        try {
            // Replaces linkedList with a new list object; the adapter keeps the old one until
            // handler message 1 calls setList.
            linkedList = (ArrayList<ShareDocumentListBean>) ShareDocDBHelper
                    .getInstance(mContext).queryShareDocumentListBean();
            lastShareDocModifyDt = "0";

            if (linkedList != null && linkedList.size() >= 0) {
                // Status-2 items are collected first and removed afterwards, since removing inside
                // the for-each loop would throw ConcurrentModificationException.
                ArrayList<ShareDocumentListBean> removeList = new ArrayList<ShareDocumentListBean>();
                for (ShareDocumentListBean b: linkedList) {
                   if(b.getStatus() == 2){
                       removeList.add(b);
                   }
                }
                linkedList.removeAll(removeList);
            } else {
                // A null query result becomes an empty list so later size checks and addAll calls
                // do not fail.
                linkedList = new ArrayList<ShareDocumentListBean>();
            }
            // Queued rather than run directly, so the sort and adapter refresh happen on the next
            // pass of the main thread's loop.
            mHandler.sendEmptyMessage(1);
        } catch (SQLException e) {
            // On a SQL error the previous list stays and no refresh message is sent.
            e.printStackTrace();
        }
    }

    /**
     * 从服务器上获取最新的共享文档列表
     *
     * @param lastModifyDt 时间
     */
    private void updateData(String lastModifyDt) {
        // The progress dialog opened here is closed at the end of onGetResult. The request asks
        // for page 1 with DOC_MAX_COUNT (65535) entries, so the whole list comes back in one call.
        showDialog("");
        ShareDocRequestApi.getInstance().ShareDocList(this, this, 1, DOC_MAX_COUNT, "0");
    }

    /**
     * 更新共享文档数量显示,head部分,它包含两部分，一部分是文字，另一部分是其中的数字
     */
    private void updateDocCountView() {
        // Stays 0 when the list is null or empty.
        int docCount = 0;
        ForegroundColorSpan orangeSpan = new ForegroundColorSpan(mContext.getResources().getColor(R.color.app_theme_color1));
        if (linkedList != null && linkedList.size() > 0) {
            docCount = linkedList.size();
        }
        String docTitle = "" + docCount + "";
        SpannableStringBuilder builderTitle = new SpannableStringBuilder(
                docTitle);
        builderTitle.setSpan(orangeSpan, 2, String.valueOf(docCount).length() + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        docCountView.setText(builderTitle);
    }


    /**
     * 执行网络请求，更新共享文档的查看或下载状态
     *
     * @param docId  共享文档的唯一id
     * @param status
     * @param type
     */
    private void updateDocVieworDownLoadStatus(int docId, int status, int type) {
        // Sends the view or download state to the server; the response also arrives in
        // onGetResult.
        ShareDocRequestApi.getInstance().ShareDocOperationFeedback(this, this,
                docId, status, type);
    }

    /**
     * 更新进度
     *
     * @param progress 进度
     * @param position
     */
    private void updateProgressPartly(int progress, int position) {
        // These are list positions, which include the header row.
        int firstListItemPosition = shareDocListView.getFirstVisiblePosition();
        int lastListItemPosition = shareDocListView.getLastVisiblePosition();
        int position1 = 0;
        if (mAdapter != null) {
            ShareDocumentListBean bean = linkedList.get(position);
            // Adapter rows also contain group rows (see grounpType in onItemClick), so the bean's
            // row is looked up by id instead of using its index in linkedList.
            position1 = mAdapter.getItemPos(bean.getId());
        }
        // Only rows on screen are touched; a row scrolled out of view is not updated.
        if (position1 >= firstListItemPosition && position1 <= lastListItemPosition){
            // The child index is relative to the first visible row, plus one for the header: with
            // first visible 3 and row 5, child 3 is used.
            View view = shareDocListView.getChildAt(position1 - firstListItemPosition + 1);
            if (view.getTag() != null && view.getTag() instanceof ShareDocListAdapter.ViewHolder) {
                ShareDocListAdapter.ViewHolder holder = (ShareDocListAdapter.ViewHolder) view.getTag();

                if (holder.getProgessBar() != null) {
                    holder.getProgessBar().setVisibility(View.VISIBLE);
                    holder.getProgessBar().setProgress(progress);
                }

                // At 100 the bar and the unviewed dot are hidden, the server and the plugin loader
                // are told the document is downloaded (status 2), and the row's index is stored in
                // mPosition.
                if(progress == 100){
                    //下载文件完成
                    if (holder.getProgessBar() != null) {
                        holder.getProgessBar().setVisibility(View.INVISIBLE);
                    }
                    if (holder.getUnViewPot() != null) {
                        holder.getUnViewPot().setVisibility(View.GONE);
                    }
                    holder.setDownloadBtnText("");
                    Toast.makeText(this, "", Toast.LENGTH_SHORT).show();
                    String docId = String.valueOf(linkedList.get(position).getId());
                    updateDocVieworDownLoadStatus(Integer.parseInt(docId), 2, 1);
                    PluginLoader.updateDownloadStatus(mContext, docId, "2");
                    mPosition = position;
                }else if(progress == -1){//下载过程中发生错误
                    if (holder.getProgessBar() != null) {
                        holder.getProgessBar().setVisibility(View.INVISIBLE);
                    }
                    if (holder.getUnViewPot() != null) {
                        holder.getUnViewPot().setVisibility(View.GONE);
                    }
                    holder.setDownloadBtnText("");
                    Toast.makeText(this, "下载过程中出现错误，请重新下载", Toast.LENGTH_SHORT).show();
                    PluginLoader.deleteFiles(new String[]{});
                }

            }
        }
    }

    /**
     * Runs on the caller's thread; both callers (handler message 2 and startProgress) already
     * reach it on the main thread.
     */
    void updateProgressInUiThread(final ShareDocumentListBean item, final int progress, final int position){
        updateProgressPartly(progress, position);
    }

    /**
     * 默认的更新变量linkedList的方法,通过遍历shareDocumentListBean集合,判断是否已经存在UI话展示过是的linkedList中
     * linkedList是用来此activity的listview的datasource.
     */
    private void updateUIForGD(List<ShareDocumentListBean> shareDocumentListBean) {
        // The task is queued on TaskScheduler and gets the server list through setParameter.
        QueryTask task = new QueryTask("ShareDocumentListBean") {
            @Override
            public void doTask(Object o) {
                List<ShareDocumentListBean> sb = (List<ShareDocumentListBean>) o;
                // A null or empty server list leaves linkedList, the database and the screen
                // unchanged.
                if(sb != null && sb.size() > 0){
                    ArrayList<ShareDocumentListBean> removeList = new ArrayList<ShareDocumentListBean>();
                    Iterator<ShareDocumentListBean> data = sb.iterator();
                    ArrayList<ShareDocumentListBean> barr = null;
                    try {
                        // The cached rows are read once so each server item can be checked against
                        // them by id.
                        barr = (ArrayList<ShareDocumentListBean>) ShareDocDBHelper.getInstance(mContext).queryShareDocumentListBean();
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                    while(data.hasNext()){
                        ShareDocumentListBean bean = data.next();
                        SendGroupsMsgBean bi = null;
                        try {
                            // Type 14 with the document id looks up the matching message; a failed
                            // lookup is only printed and handled as "no message".
                            bi = MsgDBHelper.getInstance().QueryOnceMsg(14, String.valueOf(bean.getId()));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Found in the messages: a new document is marked unviewed (1) if the
                        // message is unread (isReaded 0), or viewed (2) otherwise. A document
                        // already cached is dropped as a duplicate.
                        if(bi != null){//消息列表里面存在
                            boolean b = false;
                            for(int i = 0; i < barr.size(); i++){
                                if(barr.get(i).getId() == bean.getId()){
                                    b = true;
                                    break;
                                }
                            }
                            if(!b){//数据库里面不存在
                                bean.setIsView(bi.getIsReaded() == 0?1:2);
                            }else{
                                removeList.add(bean);
                            }
                            // Status-2 documents are dropped too. An item can be added to
                            // removeList twice, which removeAll handles without trouble.
                            if(bean.getStatus() == 2){
                                removeList.add(bean);
                            }
                        }else{//消息列表里面不存在
                            boolean b = false;
                            for(int i = 0; i < barr.size(); i++){
                                // Ids are compared as strings, which gives the same result as
                                // comparing the ints.
                                if(String.valueOf(barr.get(i).getId()).equals(String.valueOf(bean.getId()))){
                                    b = true;
                                    break;
                                }
                            }
                            if(!b){
                                // With no matching message, a new document starts as unviewed.
                                bean.setIsView(1);
                            }
                            else{
                                removeList.add(bean);
                            }
                            if(bean.getStatus() == 2){
                                removeList.add(bean);
                            }
                        }
                    }

                    // Removal is done after the loop so sb is not changed while it is being
                    // iterated.
                    sb.removeAll(removeList);

                    // Only new items are appended. The refresh message then does the sort and
                    // rebinds the adapter on the main thread, and the same new items are stored in
                    // the database.
                    linkedList.addAll(sb);
                    mHandler.sendEmptyMessage(1);
                    insertData2DB(sb);
                }
            }
        };
        task.setParameter(shareDocumentListBean);
        TaskScheduler.getInstance().addTask(task);
    }

    /**
     * EventBus calls this on a background thread. The event is passed to the handler as message 2
     * only while isShow is true, so progress that arrives while paused is dropped.
     */
    public void onEventBackgroundThread(DownLoadEvent event) {
        int completeSize = event.getCompleteSize();
        int fileAction = event.getFileAction();
        String url = event.getUrl();
        Message msg = Message.obtain();
        if (isShow) {
            msg.what = 2;
            msg.obj = url;
            msg.arg1 = completeSize;
            msg.arg2 = fileAction;
            mHandler.sendMessage(msg);
        }
    }

    @Override
    public void onGetResult(String url, String modulName, JSONObject result,
                            int ActionType) {
        // ActionType 1, or a cmd of -1, is treated as a failed request and only shows a toast.
        if (ActionType != 1) {
            try {
                if (result != null && result.getInt("cmd") != -1) {
                    if (ActionType == 0) {
                        if ("".equals(modulName)) {
                            //共享文档列表的回调，结果有两种情况:有数据或无数据
                            ShareDocumentList shareDocumentList= JsonUtil
                                    .parseObject(result.toString(), ShareDocumentList.class);
                            // A non-empty item list goes to the merge task; otherwise the empty
                            // layout replaces the list view.
                            if(shareDocumentList != null && shareDocumentList.getItems() != null && shareDocumentList.getItems().size() > 0) {//有数据展示，更新界面
                                updateUIForGD(shareDocumentList.getItems());
                            }else{//无数据展示空界面
                                llShareDocEmpty.setVisibility(View.VISIBLE);
                                shareDocListView.setVisibility(View.GONE);
                            }
                        } else if ("".equals(modulName)) {
                            LogUtil.showLog("[app]","下载文件成功，要去打开文件啦,这里去请求一次服务端");
                            // contentMsg is saved for onResume, which shows it once when the last
                            // open succeeded.
                            if(result.has("contentMsg")){
                                centshint = result.getString("contentMsg");
                            }
                        }
                    }
                } else {
                    ToastUtil.showToast(this, "");
                }
            } catch (Exception e2) {
            }
        } else {
            ToastUtil.showToast(this, "");
        }
        // Reached whether or not parsing succeeded, because exceptions in the block above are
        // swallowed, so the dialog from updateData is always closed.
        closeDialog();
    }


    @Override
    public void onDestroy() {
        // Ends the usage timing that onResume starts, then unregisters from EventBus.
        StatisticsRequestApi.getInstance().stopRecordLife(StatisticsType.CampusShareDoc);
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh requests the full list again from the server.
        updateData(lastShareDocModifyDt);
    }

    @Override
    public void onLoadMore() {
    }

    @Override
    protected void sendMessage(String eventId, String optype, int isLoop, String subType, String obj) {
        // The only difference between the branches is the boolean argument, true when role is
        // null; both send code 103 and ignore the response.
        if (role == null) {
            StatisticsRequestApi.getInstance().getStatisticsApi(mContext, true, 103, optype, "1", eventId, isLoop, subType, obj, new IApiCallBack() {
                @Override
                public void onGetResult(String s, String s1, JSONObject jsonObject, int i) {

                }
            });
        } else {
            StatisticsRequestApi.getInstance().getStatisticsApi(mContext, false, 103, optype, "1", eventId, isLoop, subType, obj, new IApiCallBack() {
                @Override
                public void onGetResult(String s, String s1, JSONObject jsonObject, int i) {

                }
            });
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        sendMessage("user_share_document", "2", 2, "1", "1");
        CountUtil.onEvent(this,"user_share_document");
        // Position 0 is the header, and position 1 is also ignored.
        if (position == 1 || position == 0) {
            return;
        }
        if (position > 0) {
            // Removes the header offset: a tap at list position 3 reads adapter item 2.
            position--;
        }
        ShareDocListAdapter.Item item = (ShareDocListAdapter.Item) mAdapter.getItem(position);

        // Only data rows (grounpType 0) open a preview; group rows are ignored.
        if (item.grounpType == 0) {//是数据
            // A document not yet viewed is marked viewed in the plugin loader, the document
            // database and its type-14 message before the preview opens; database errors are only
            // printed.
            if (item.getBean().getIsView() != 2) {
                String docId1 = String.valueOf(item.getBean().getId());
                PluginLoader.updateViewStatus(mContext, docId1, String.valueOf(2));
                try {
                    ShareDocDBHelper.getInstance(mContext).modifyDocViewStatus(docId1, "2");
                    MsgDBHelper.getInstance().UpdateOnceMsg(14, docId1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            Intent intent = new Intent(this, ShareDocPreviewActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("ShareDocumentListBean", item.getBean());
            intent.putExtras(bundle);
            startActivity(intent);
            // Rebinds the rows after the view state has changed in storage.
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        StatisticsRequestApi.getInstance().startRecordLife(StatisticsType.CampusShareDoc);
        // Every resume reads the cache again and requests the server list again, so returning from
        // a viewer refreshes the screen.
        initData();
        // Set after initData, so download events that arrive during the reload are still dropped.
        isShow = true;
        LogUtil.showLog("[app]",""+centshint);
        // The hint is shown only after a successful open. Clearing both fields means it appears
        // only once.
        if(isOpenSuccess){
            if(centshint != null){
                UIUtil.showMyToast(mContext, centshint);
                isOpenSuccess = false;
                centshint = null;
            }
        }
        // Runs on every resume, so a user who refused earlier is asked again each time the screen
        // returns.
        requestStoragePermissions();
    }

    /**
     * 展示前需要同时获取权限
     */
    @AfterPermissionGranted(RC_STORAGE)
    public void requestStoragePermissions() {
        // With both permissions held the plugins are loaded; otherwise the request shows the
        // request_storage rationale, and the annotation calls this method again after the grant.
        if (EasyPermissions.hasPermissions(this, permsStorage)) {
            PluginLoader.loadPlugins(this, pkName);
        } else {
            EasyPermissions.requestPermissions(this, getResources().getString(R.string.request_storage), RC_STORAGE, permsStorage);
        }
    }

    @Override
    public void onPause() {
        // Cleared before super.onPause, so from here on download events are no longer forwarded to
        // the handler.
        isShow = false;
        super.onPause();
    }

    /**
     * 更新下载进度的回调
     *
     * @param item                  某一项的bean,显示的传入是共享文档的Bean
     * @param startPos              下载进度
     * @param itemPos               下载的下标
     */
    @Override
    public void startProgress(final ShareDocumentListBean item, final int startPos, final int itemPos) {
        // May be called from a download thread, so the row update is posted to the main thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                updateProgressInUiThread(item,startPos,itemPos);
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // EasyPermissions routes the result to onPermissionsGranted or onPermissionsDenied and to
        // the @AfterPermissionGranted method.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // If the user chose "don't ask again", only the app settings dialog is left to open; on a
        // plain refusal the screen closes.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this).build().show();
        } else {
            finish();
        }
    }
}
