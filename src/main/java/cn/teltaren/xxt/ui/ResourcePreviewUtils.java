/*
 * Static helpers for per-document status rows and for a document-reader plugin loaded at runtime.
 * The status half keeps one ShareDocStatus row per foreign_id through ShareDocStatusDBHelper,
 * creating the row on the first write and updating it afterwards, and reports view and download
 * state as booleans. The plugin half must run in order: initPlugin copies the reader APK out of
 * another package's assets into a private folder and registers matching plugins once per process
 * in shared static state. Only after that can callPlugin launch the first registered plugin on a
 * document path built by getShareDocPath.
 */
package cn.teltaren.xxt.ui;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.xxt.bean.ShareDocStatus;
import cn.teltaren.xxt.db.ShareDocDBHelper;
import cn.teltaren.xxt.db.ShareDocStatusDBHelper;

import com.ryg.dynamicload.internal.DLIntent;
import com.ryg.dynamicload.internal.DLPluginManager;
import com.ryg.utils.DLUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class ResourcePreviewUtils {
    /**
     * String forms of NO_DOWNLOAD and DOWNLOAD; the update methods compare their string arguments
     * against String.valueOf of the int constants, which gives "1" and "2".
     */
    public final static String STATUS_NO_DOWNLOAD = "1";
    public final static String STATUS_DOWNLOAD = "2";
    public final static int NONE = 0;
    public final static int NO_DOWNLOAD = 1;
    public final static int DOWNLOAD = 2;
    public final static int FILE_NONE = 0;
    public final static int FILE_PREVIEW =1;
    public final static int FILE_DOWNLOAD = 2;
    public final static int UNVIEW = 1;
    public final static int VIEWED = 2;

    public final static String PLUGIN_PACKAGE_NAME = "com.ryg.dynamicload.sample.mainplugina";

    /**
     * Stages for pluginStatus; initPlugin runs its setup only while the value is below INITED.
     */
    public final static int INITED = 1;
    public final static int LOADING = 2;
    public final static int CALLED = 3;
    private static int pluginStatus = NONE;
    /**
     * Plugins accepted by initPlugin and shared by every caller; callPlugin only ever uses the
     * first entry.
     */
    private static ArrayList<PluginItem> mPluginItems = new ArrayList<PluginItem>();
    public final static String PLUGIN_READER="reader.apk";
    public final static String PLUGIN_FOLDER="/sdcard/DynamicLoadHost/";
    /**
     * loadPlugin replaces this with the app's private plugin directory, which always ends in a
     * separator so file names can be appended directly.
     */
    private static String pluginFolder = PLUGIN_FOLDER;


    /**
     * Inserts or updates the download flag. An existing row receives isDownLoad exactly as passed.
     * A new row stores DOWNLOAD only for the string "2" and NO_DOWNLOAD for anything else, and is
     * also marked VIEWED. If any argument is null the call does nothing, and database errors are
     * only printed.
     */
    public static void updateFileDownLoadStatus(Context mContext,String foreign_id,String isDownLoad) {
        if (mContext!=null&&foreign_id!=null&&isDownLoad!=null) {
            try {
                List<ShareDocStatus> list=ShareDocStatusDBHelper.getInstance(mContext).queryShareDocStatus(foreign_id);
                if (list!= null && list.size() > 0) {
                    ShareDocStatusDBHelper.getInstance(mContext).modifyDocDownLoadStatus(foreign_id,isDownLoad);
                }else {
                    ShareDocStatus bean=new ShareDocStatus();
                    if (isDownLoad.equals(String.valueOf(DOWNLOAD))) {
                        bean.setIsDownLoad(DOWNLOAD);
                    }else {
                        bean.setIsDownLoad(NO_DOWNLOAD);
                    }
                    bean.setForeign_id(foreign_id);
                    bean.setIsView(VIEWED);
                    ShareDocStatusDBHelper.getInstance(mContext).createShareDocStatus(bean);
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same insert-or-update for the view flag: on a new row "2" becomes VIEWED and any other
     * string becomes UNVIEW, and the row starts as NO_DOWNLOAD.
     */
    public static void updateFileViewStatus(Context mContext,String foreign_id,String isView) {
        if (mContext!=null&&foreign_id!=null&&isView!=null) {
            try {
                List<ShareDocStatus> list=ShareDocStatusDBHelper.getInstance(mContext).queryShareDocStatus(foreign_id);
                if (list!= null && list.size() > 0) {
                    ShareDocStatusDBHelper.getInstance(mContext).modifyDocViewStatus(foreign_id,isView);
                }else {
                    ShareDocStatus bean=new ShareDocStatus();
                    if( isView.equals(String.valueOf(VIEWED))){
                        bean.setIsView(VIEWED);
                    }else{
                        bean.setIsView(UNVIEW);
                    }
                    bean.setForeign_id(foreign_id);
                    bean.setIsDownLoad(NO_DOWNLOAD);

                    ShareDocStatusDBHelper.getInstance(mContext).createShareDocStatus(bean);
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * True only when the status table reports VIEWED for this id; null input or an SQLException
     * yields false.
     */
    public static boolean getViewedStatus(Context mContext,String foreign_id){
        boolean status=false;
        if (mContext!=null&&foreign_id!=null) {
            try {
                int viewStatus=    ShareDocStatusDBHelper.getInstance(mContext).queryViewedInfromation(foreign_id);
                if (viewStatus==VIEWED){
                    status=true;
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return status;
    }

    /**
     * Unlike getViewedStatus, this reads the view state from ShareDocDBHelper rather than the
     * status table, but applies the same VIEWED test.
     */
    public static boolean getUnReadStatus(Context mContext,String foreign_id){
        boolean status=false;
        if (mContext!=null&&foreign_id!=null) {
            try {
                int viewStatus=    ShareDocDBHelper.getInstance(mContext).queryViewedInfromation(foreign_id);
                if (viewStatus==VIEWED){
                    status=true;
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return status;
    }

    /**
     * True only when the stored download state equals DOWNLOAD; otherwise, including on null input
     * or an error, false.
     */
    public static boolean getDownLoasStatus(Context mContext,String foreign_id){
        boolean status=false;
        if (mContext!=null&&foreign_id!=null) {
            try {
                int viewStatus=    ShareDocStatusDBHelper.getInstance(mContext).queryDownLoadInfromation(foreign_id);
                if (viewStatus==DOWNLOAD){
                    status=true;
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return status;
    }

    /**
     * Deletes each path that exists; missing files are skipped and the result of delete is
     * ignored.
     */
    public static void deleteFiles(String ... paths){
        if (paths!=null&&paths.length>0) {
            for (int i =0;i<paths.length;i++) {
                File file =new File(paths[i]);
                if (file.exists()) {
                    file.delete();
                }
            }
        }
    }

    public static boolean checkFileStatus(String path){
        boolean statu=false;
        if (path==null) {
            statu=false;
        }else{
            File file =new File(path);
            statu=file.exists();
        }
        return statu;
    }

    /**
     * Builds the download location from title and extension; for example, title "notes" with type
     * "pdf" gives /mnt/sdcard/teltarenDownloader/notes.pdf.
     */
    public static String getShareDocPath(String title,String type){
        return "/mnt/sdcard/teltarenDownloader/" + title + "."
                + type;
    }


    /**
     * Instance accessors over the static field, so every instance and the static methods see the
     * same value.
     */
    public int getPluginStatus() {
        return pluginStatus;
    }

    public void setPluginStatus(int pluginStatus) {
        ResourcePreviewUtils.pluginStatus = pluginStatus;
    }

    /**
     * What initPlugin records for each plugin APK: the parsed package, the file path, and the
     * first declared activity and service names, which serve as launch targets.
     */
    public static class PluginItem {

        public PackageInfo packageInfo;

        public String pluginPath;

        public String launcherActivityName;

        public String launcherServiceName;



    }

    /**
     * Sets pluginFolder, then extracts PLUGIN_READER only if it is not already there, so the copy
     * happens once per install. path names the package whose assets hold the reader; if that
     * package is not installed the context stays null and nothing is copied.
     */
    public static void loadPlugin(Context context,String path){
        pluginFolder = context.getDir("plugin", Context.MODE_PRIVATE).getAbsolutePath() + File.separator;
        if (!checkFileStatus(pluginFolder+PLUGIN_READER)) {
            Context ctxDealFile = null;
            try {
                ctxDealFile = context.createPackageContext(path,
                        Context.CONTEXT_IGNORE_SECURITY);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            if (ctxDealFile != null) {
                try {
                    String uiFileName=PLUGIN_READER;
                    deepFile(ctxDealFile, uiFileName);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }


    }


    /**
     * Copies an asset, or a whole asset tree, into pluginFolder under the same relative name.
     * AssetManager.list returns children for a directory and nothing for a file, and that decides
     * the branch. For a directory "a" with a child "b", path becomes "a/b" for the recursive call
     * and is cut back to "a" before the next child.
     */
    public static void deepFile(Context ctxDealFile, String name) {
        try {
            String path=name;
            String[] list=ctxDealFile.getAssets().list(path);
            if (list.length>0) {//目录
                File file=new File(pluginFolder+name);
                file.mkdirs();
                for (String string : list) {
                    path+="/"+string;
                    deepFile(ctxDealFile, path);
                    path=path.substring(0, path.lastIndexOf('/'));
                }
            }else {//如果是文件
                // The file is copied in 1024-byte chunks until read returns -1 at the end of the
                // stream.
                InputStream is= ctxDealFile.getAssets().open(path);
                File dir=new File(pluginFolder);
                if (!dir.exists()) {
                    if (dir.mkdirs()) {

                    }

                }
                FileOutputStream fos=new FileOutputStream(new File(pluginFolder+name));
                byte[] buffer= new byte[1024];
                int count = 0;
                int len=-1;
                while (true) {
                    count++;
                    len=is.read(buffer);
                    if (len==-1) {
                        break;
                    }
                    fos.write(buffer,0,len);
                }
                is.close();
                fos.close();
            }


        } catch (IOException e) {
            e.printStackTrace();
        }

    }


    /**
     * Runs only while pluginStatus is below INITED. loadPlugin must come first because it sets
     * pluginFolder. Each APK found there is parsed, and only those whose package name equals
     * PLUGIN_PACKAGE_NAME are added to mPluginItems and loaded by DLPluginManager. An empty or
     * unreadable folder shows a toast and returns without setting INITED, so a later call tries
     * again.
     */
    public static void initPlugin(Context context,String pkName) {

        if (pluginStatus < INITED) {
            loadPlugin(context, pkName);
            File pluginDir = new File(pluginFolder);
            File [] plugins=pluginDir.listFiles();
            if(plugins == null || plugins.length == 0){
        		ToastUtil.showToast(context, "plugin can not be found！");
            	return;
            }
            for(File plugin : plugins){
                    PluginItem item = new PluginItem();
                    item.pluginPath = plugin.getAbsolutePath();
                    item.packageInfo = DLUtils.getPackageInfo(context, item.pluginPath);
                    if (item.packageInfo.activities != null && item.packageInfo.activities.length > 0) {
                        item.launcherActivityName = item.packageInfo.activities[0].name;
                    }
                    if (item.packageInfo.services != null && item.packageInfo.services.length > 0) {
                        item.launcherServiceName = item.packageInfo.services[0].name;
                    }
                    if (item.packageInfo.packageName.equals(PLUGIN_PACKAGE_NAME)) {
                        mPluginItems.add(item);
                        DLPluginManager.getInstance(context).loadApk(item.pluginPath);
                    }

            }
            pluginStatus = INITED;
        }

    }





    /**
     * Starts the first registered plugin's launcher activity, passing the document type and the
     * path from getShareDocPath(titles, docType); does nothing if initPlugin has registered no
     * plugin.
     */
    public static void callPlugin(Context context,String docType,String  titles) {
        if (mPluginItems != null && mPluginItems.size() > 0) {
            PluginItem item = mPluginItems.get(0);
            DLIntent intent = new DLIntent(item.packageInfo.packageName, item.launcherActivityName);
            intent.putExtra("docType",docType);
            intent.putExtra("docPath",getShareDocPath(titles,docType));
            DLPluginManager pluginManager = DLPluginManager.getInstance(context);
            pluginManager.startPluginActivity(context, intent);
        }
    }







}
