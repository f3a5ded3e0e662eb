/*
 * Loads a document-reader plugin APK that ships in the assets of another package, and tracks
 * per-document view and download flags. loadPlugins first extracts the asset to PLUGIN_DIR_PATH
 * through extractPlugin and copyAssetsRecursively. It then copies the same asset into the app's
 * private "plugin" directory and parses every file in the shared directory with DLUtils. Only the
 * entry whose path is the private copy and whose package is MAIN_PLUGIN_PACKAGE is handed to
 * DLPluginManager. The static plugins list and loadState are shared across calls, and
 * openPluginDoc does nothing until loadPlugins has added an entry.
 */
package app.plugin;

import android.content.Context;
import android.os.Environment;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.content.res.AssetManager;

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

public class PluginLoader {
	/**
	 * The values 1 and 2 serve both the view flag and the download flag, so VIEWED (2) also means
	 * "downloaded" in updateDownloadStatus and isDownloaded.
	 */
	public static final int DOC_STATUS_NOT_VIEWED = 1;
	public static final int DOC_STATUS_VIEWED = 2;
	public static final String DOC_STATUS_NOT_VIEWED_TEXT = "1";
	public static final String DOC_STATUS_VIEWED_TEXT = "2";
	
	/**
	 * Inside this class only loadPlugins moves the state, from NONE to LOADED; any other value
	 * arrives through setLoadState.
	 */
	public static final int LOAD_STATE_NONE = 0;
	public static final int LOAD_STATE_LOADED = 1;
	public static final int LOAD_STATE_FAILED = 2;
	
	public static final int ACTION_READ = 1;//阅读
	public static final int ACTION_DOWNLOAD = 2;//下载
	
	public static final int SOURCE_MESSAGE_CENTER = 0;//信息中心
	public static final int SOURCE_SCHOOL_NOTICE = 1;//校园通知
	public static final int SOURCE_CLASS_CIRCLE = 2;//班级圈
	public static final int SOURCE_GROUP_CHAT = 3;//群聊
	
	public final static  String PLUGIN_DIR_PATH = "/sdcard/DynamicLoadHost/";  
	public final static  String PLUGIN_APK_NAME = "reader.apk";  
	public final static  String MAIN_PLUGIN_PACKAGE = "com.ryg.dynamicload.sample.mainplugina"; 
	
	/**
	 * activityName and serviceName hold the first declared activity and service, and stay null
	 * when there are none or the package could not be parsed.
	 */
	public static class PluginInfo {  
        public String apkPath;  
        public PackageInfo packageInfo;  
        public String activityName;  
        public String serviceName;  
    } 
	
	/**
	 * Filled only by loadPlugins; openPluginDoc reads index 0.
	 */
	private static ArrayList<PluginInfo> plugins = new ArrayList<PluginLoader.PluginInfo>();  
	
	private static int loadState = 0;  
	/**
	 * The accessors are instance methods but act on the one static value, so every instance sees
	 * the same state.
	 */
	public int getLoadState() {
		return loadState;
	}

	public void setLoadState(int loadState) {
		this.loadState = loadState;
	}

	/**
	 * Because the guard is ">= LOADED", a state of FAILED (2) also skips loading; only NONE (0)
	 * proceeds.
	 */
	public static void loadPlugins(Context context,String packedName) { 
		if (loadState >= LOAD_STATE_LOADED) {  
            return;  
        } 
		// Extraction runs before the directory is listed, so a first run finds reader.apk. It
		// returns at once when that file already exists.
		extractPlugin(context, packedName);
        File pluginDir = new File(PLUGIN_DIR_PATH);  
        File[] plugins = pluginDir.listFiles();  
        // listFiles gives null when the directory is missing or unreadable. After the toast,
        // loadState stays NONE, so a later call tries again.
        if (plugins == null || plugins.length == 0) {  
           //提示文件不存在  
        	ToastUtil.showToast(context,"plugin can not be found！");
            return;  
        }  
        // This is null when the package context or the asset cannot be opened. No entry then
        // passes the registration check, yet loadState still becomes LOADED below.
        String trustedPath = copyPluginToPrivateDir(context, packedName);
        for (File plugin:plugins){  
            PluginInfo info = new PluginInfo();  
            // Only the file named reader.apk is swapped for the private copy, e.g. PLUGIN_DIR_PATH
            // + "reader.apk" is replaced by the path under the app's "plugin" directory. Other
            // files keep their own path.
            info.apkPath = (trustedPath != null && PLUGIN_APK_NAME.equals(plugin.getName())) ? trustedPath : plugin.getAbsolutePath();  
            info.packageInfo = DLUtils.getPackageInfo(context, info.apkPath);  
            if (info.packageInfo != null) {  
                ActivityInfo[] activities = info.packageInfo.activities;  
                if (activities != null && activities.length > 0) {  
                    info.activityName = activities[0].name;  
                }  
            }  
            if (info.packageInfo != null) {  
                ServiceInfo[] services = info.packageInfo.services;  
                if (services != null && services.length > 0) {  
                    info.serviceName = services[0].name;  
                }  
            }  
            //load the main plugin apk if it is present  
            if (trustedPath != null && trustedPath.equals(info.apkPath) && info.packageInfo!=null && info.packageInfo.packageName.equals(MAIN_PLUGIN_PACKAGE)){  
                PluginLoader.plugins.add(info);  
                DLPluginManager.getInstance(context).loadApk(info.apkPath);  
            }  
        }  
        // This is set even when no entry was registered.
        loadState = LOAD_STATE_LOADED;  
    }  
	
	/**
	 * An existing reader.apk is never refreshed from the assets; it must be deleted first. When
	 * packageName is not installed, reader stays null and nothing is copied.
	 */
	public static void extractPlugin(Context context,String packageName) {
        File plugin = new File(PluginLoader.PLUGIN_DIR_PATH + PluginLoader.PLUGIN_APK_NAME);  
        if (plugin != null && plugin.exists()){
        	return;
        }
        Context reader = null;  
        try {
			reader = context.createPackageContext(packageName, Context.CONTEXT_IGNORE_SECURITY);
		} catch (PackageManager.NameNotFoundException e1) {
			e1.printStackTrace();
		}  
        if (reader != null) {  
            try {  
            	// The package context is passed so that the assets are read from packageName, not
            	// from the calling app.
            	copyAssetsRecursively(reader,PluginLoader.PLUGIN_APK_NAME);
            } catch (Exception e) {  
                e.printStackTrace();
            }  
        }  
	}  
	
	/**
	 * The destination is overwritten on every call. The method returns its absolute path, or null
	 * on any exception.
	 */
	private static String copyPluginToPrivateDir(Context context, String packageName) {
		try {
			Context reader = context.createPackageContext(packageName, Context.CONTEXT_IGNORE_SECURITY);
			File dest = new File(context.getDir("plugin", Context.MODE_PRIVATE), PLUGIN_APK_NAME);
			InputStream is = reader.getAssets().open(PLUGIN_APK_NAME);
			FileOutputStream fos = new FileOutputStream(dest);
			byte[] buffer = new byte[1024];
			int len;
			// Copies in 1024-byte chunks until read returns -1.
			while ((len = is.read(buffer)) != -1) {
				fos.write(buffer, 0, len);
			}
			is.close();
			fos.close();
			return dest.getAbsolutePath();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	
	/**
	 * A null path counts as not existing.
	 */
	public static boolean fileExists(String path) {
    	if (path == null) {
    		return false;
    	}
    	File file = new File(path);
    	return file.exists();
    }
    
	/**
	 * Joins name and extension with a dot, e.g. ("report", "pdf") gives a path ending in
	 * "/report.pdf".
	 */
	public static String buildDownloadPath(String orignaeName,String ext){
    	return Environment.getExternalStorageDirectory().getPath() + "/teltarenDownloader/" + orignaeName + "." + ext;
    }
  
	/** 
	  * 递归复制assets下文件到sd卡  
	  * @param context 上下文  
	  * @param assetsPath assets文件路径  
	  */   
	public static void copyAssetsRecursively(Context context,String assetsPath){  
		try {
			 //获取assets资产管理器  
			AssetManager assetManager = context.getAssets();  
			//通过管理器获得assets下以及子目录下所有的文件的名称  
			String[] names = assetManager.list(assetsPath);  
			// list gives names only for a directory. A file, and also an empty asset directory,
			// yields an empty array and takes the file branch.
			if (names.length > 0) {  
				//如果是目录  
				File file = new File(PluginLoader.PLUGIN_DIR_PATH + assetsPath);  
				file.mkdirs();  
				for (String name : names) {  
					String tempPath = assetsPath + "/" + name;  
					//递归到最后一个文件夹就创建为止
					copyAssetsRecursively(context,tempPath);
					//每级循环回滚
					assetsPath = tempPath.substring(0,tempPath.lastIndexOf('/')); 
				}
			} else {  
				//如果是文件  
				InputStream is = assetManager.open(assetsPath);  
				// A top-level file such as reader.apk needs the base directory; nested directories
				// are made in the directory branch.
				File d = new File(PluginLoader.PLUGIN_DIR_PATH);
				if (!d.exists()){
					d.mkdirs();
				}
				//将读取的assets资源写入到SD卡中的相同的文件路径下  
				FileOutputStream fos = new FileOutputStream(new File(PluginLoader.PLUGIN_DIR_PATH + assetsPath));  
				byte[] buffer = new byte[1024];  
				int len = 0;  
				while ((len = is.read(buffer)) != -1) {  
					fos.write(buffer, 0, len);  
				}  
				is.close();  
				fos.close();  
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

    /**
     * A null or empty array does nothing, missing files are skipped, and the result of delete is
     * ignored.
     */
    public static void deleteFiles(String ... paths){
        if (paths != null && paths.length > 0){
            for (int i = 0 ; i < paths.length; i++){
            	File f = new File(paths[i]);
            	if (f != null && f.exists()){
            		f.delete();
            	}
            }
        }
    }
    
	/**
	 * Any null argument makes this a no-op. An existing row gets the status string as given. A new
	 * row gets download flag 2 only when status is "2", otherwise 1.
	 */
	public static void updateDownloadStatus(Context context,String docId,String status){
		if (context != null && docId != null && status != null){
			try {
				List<ShareDocStatus> statuses = ShareDocStatusDBHelper.getInstance(context).queryShareDocStatus(docId);
				boolean isExisted = (statuses != null && statuses.size() > 0);
				if (isExisted){
					ShareDocStatusDBHelper.getInstance(context).modifyDocDownLoadStatus(docId, status);
				} else {
					ShareDocStatus s = new ShareDocStatus();
					if (status.equals(String.valueOf(PluginLoader.DOC_STATUS_VIEWED))){
						s.setIsDownLoad(PluginLoader.DOC_STATUS_VIEWED);
					} else {
						s.setIsDownLoad(PluginLoader.DOC_STATUS_NOT_VIEWED);
					}
					s.setForeign_id(docId);
					// A row created here is also marked as viewed.
					s.setIsView(PluginLoader.DOC_STATUS_VIEWED);
					ShareDocStatusDBHelper.getInstance(context).createShareDocStatus(s);
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
		} 
	}
	
	
	/**
	 * Mirrors updateDownloadStatus on the view flag. A new row starts with download flag
	 * NOT_VIEWED (1).
	 */
	public static void updateViewStatus(Context context,String docId,String status){
		if (context != null && docId != null && status != null){
			try {
				List<ShareDocStatus> statuses = ShareDocStatusDBHelper.getInstance(context).queryShareDocStatus(docId);
				boolean isExisted = (statuses != null && statuses.size() > 0);
				if (isExisted){
					ShareDocStatusDBHelper.getInstance(context).modifyDocViewStatus(docId, status);
				} else {
					ShareDocStatus s = new ShareDocStatus();
					if (status.equals(String.valueOf(PluginLoader.DOC_STATUS_VIEWED))){
						s.setIsView(PluginLoader.DOC_STATUS_VIEWED);
					} else {
						s.setIsView(PluginLoader.DOC_STATUS_NOT_VIEWED);
					}
					s.setForeign_id(docId);
					s.setIsDownLoad(PluginLoader.DOC_STATUS_NOT_VIEWED);
					ShareDocStatusDBHelper.getInstance(context).createShareDocStatus(s);
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
		} 
	}
	
	/**
	 * True only when the stored value equals 2. Null arguments, any other value, and an
	 * SQLException all give false.
	 */
	public static boolean isViewed(Context context,String docId){
		boolean isViewed = false;
		if (context != null && docId != null){
			try {
				int v = ShareDocStatusDBHelper.getInstance(context).queryViewedInfromation(docId);
				if (v == PluginLoader.DOC_STATUS_VIEWED){
					isViewed = true;
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
		} 
		return isViewed;
	}
	
	/**
	 * Same rule as isViewed, applied to the download flag of the status table.
	 */
	public static boolean isDownloaded(Context context,String docId){
		boolean isViewed = false;
		if (context != null && docId != null){
			try {
				int v = ShareDocStatusDBHelper.getInstance(context).queryDownLoadInfromation(docId);
				if (v == PluginLoader.DOC_STATUS_VIEWED){
					isViewed = true;
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
		} 
		return isViewed;
	}
	
	/**
	 * Reads ShareDocDBHelper rather than the status table used by isViewed.
	 */
	public static boolean isDocViewed(Context context,String docId){
		boolean isViewed = false;
		if (context != null && docId != null){
			try {
				int v = ShareDocDBHelper.getInstance(context).queryViewedInfromation(docId);
				if (v == PluginLoader.DOC_STATUS_VIEWED){
					isViewed = true;
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
		} 
		return isViewed;
	}
	
	/**
	 * Does nothing until loadPlugins has registered a plugin, and then uses the first one. docPath
	 * is built with file as the name and type as the extension, e.g. ("pdf", "report") ends in
	 * "/report.pdf".
	 */
	public static void openPluginDoc(Context cxt,String type,String file){
		if (plugins != null && plugins.size() > 0) {  
            PluginInfo info = plugins.get(0);  
            DLIntent intent = new DLIntent(info.packageInfo.packageName, info.activityName);
			intent.putExtra("docType", type);
			intent.putExtra("docPath",PluginLoader.buildDownloadPath(file, type));
			DLPluginManager.getInstance(cxt).startPluginActivity(cxt, intent);
		}
	}
}
