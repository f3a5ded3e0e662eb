/*
 * Keeps per-document download and view flags in a local status table through
 * ShareDocStatusDBHelper, checks and deletes downloaded files under a fixed download folder, and
 * prepares a reader plugin for dynamic loading. The reader APK is copied out of another installed
 * package's assets into the app's private "plugin" directory. initPlugin must run before
 * callPlugin: it triggers that copy through loadPlugin, scans the plugin folder, and records the
 * matching APK in the static mPluginItems list that callPlugin reads. The static pluginStatus
 * makes the scan run until it first succeeds in the process.
 */
package cn.teltaren.sharedoc.utils;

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

public class Utils {

	/**
	 * Only a starting value; loadPlugin replaces pluginFolder with the app's private plugin
	 * directory before any copy or scan uses it.
	 */
	public static final String PLUGIN_FOLDER = "/sdcard/DynamicLoadHost/";
	/**
	 * initPlugin registers and loads only APKs whose package name equals this value.
	 */
	public static final String PLUGIN_PACKAGE_NAME = "com.ryg.dynamicload.sample.mainplugina";
	public static final String PLUGIN_READER = "reader.apk";

	/**
	 * String forms of the flags, compared against the state argument of the update methods.
	 */
	public static final String STATUS_DOWNLOAD = "2";
	public static final String STATUS_NO_DOWNLOAD = "1";

	public static final int FILE_NONE = 0;
	public static final int FILE_DOWNLOAD = 2;
	public static final int FILE_PREVIEW = 1;

	public static final int INITED = 1;
	public static final int LOADING = 2;

	/**
	 * Integer values stored in ShareDocStatus rows; getViewedStatus and getDownLoasStatus compare
	 * the stored flag against VIEWED and DOWNLOAD.
	 */
	public static final int UNVIEW = 1;
	public static final int VIEWED = 2;

	public static final int NO_DOWNLOAD = 1;
	public static final int DOWNLOAD = 2;

	public static final int NONE = 0;
	public static final int CALLED = 3;

	/**
	 * Process-wide, starts at 0 (NONE) and becomes INITED only after initPlugin finds a non-empty
	 * plugin folder.
	 */
	private static int pluginStatus = 0;

	private static String pluginFolder = PLUGIN_FOLDER;

	/**
	 * Filled by initPlugin; callPlugin only ever launches the first entry.
	 */
	private static ArrayList<PluginItem> mPluginItems = new ArrayList<PluginItem>();

	/** 描述：更新下载情况(下载/未下载) */
	public static void updateFileDownLoadStatus(Context mContext, String id, String state) {
		// Any null argument makes this a no-op. An existing row gets the raw state string;
		// otherwise a new row is created with download flag 2 when state is "2", 1 for any other
		// value, and view flag 2. SQLException is printed and swallowed.
		if (mContext != null && id != null && state != null) {

			try {
				List<ShareDocStatus> list = ShareDocStatusDBHelper.getInstance(mContext).queryShareDocStatus(id);
				if (list != null && list.size() > 0) {
					ShareDocStatusDBHelper.getInstance(mContext).modifyDocDownLoadStatus(id, state);
				} else {
					ShareDocStatus bean = new ShareDocStatus();
					// String.valueOf on a String yields the same text, so this compares state with
					// "2".
					if (state.equals(String.valueOf(STATUS_DOWNLOAD))) {
						bean.setIsDownLoad(2);
					} else {
						bean.setIsDownLoad(1);
					}
					bean.setForeign_id(id);
					bean.setIsView(2);
					ShareDocStatusDBHelper.getInstance(mContext).createShareDocStatus(bean);

				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}

	/** 描述：更新阅读情况(已阅/未阅) */
	public static void updateFileViewStatus(Context mContext, String id, String state) {
		// Same pattern as the download update: an existing row is modified, while a new row gets
		// view flag 2 for state "2", 1 otherwise, and download flag 1.
		if (mContext != null && id != null && state != null) {
			try {
				List<ShareDocStatus> list = ShareDocStatusDBHelper.getInstance(mContext).queryShareDocStatus(id);
				if (list != null && list.size() > 0) {
					ShareDocStatusDBHelper.getInstance(mContext).modifyDocViewStatus(id, state);
				} else {
					ShareDocStatus bean = new ShareDocStatus();
					if (state.equals(String.valueOf(STATUS_DOWNLOAD))) {
						bean.setIsView(2);
					} else {
						bean.setIsView(1);
					}
					bean.setForeign_id(id);
					bean.setIsDownLoad(1);
					ShareDocStatusDBHelper.getInstance(mContext).createShareDocStatus(bean);
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}

	/** 描述：获取查看状态 */
	public static boolean getViewedStatus(Context mContext, String id) {
		// Returns false for null arguments, on SQLException, or for any stored flag other than
		// VIEWED (2).
		boolean result = false;
		if (mContext != null && id != null) {
			try {
				int status = ShareDocStatusDBHelper.getInstance(mContext).queryViewedInfromation(id);
				if (status == VIEWED) {
					result = true;
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/** 描述：获取我的班级未读文件状态 */
	public static boolean getUnReadStatus(Context mContext, String id) {
		boolean result = false;
		if (mContext != null && id != null) {
			try {
				// Reads ShareDocDBHelper's table rather than the status table used by
				// getViewedStatus, with the same VIEWED test.
				int status = ShareDocDBHelper.getInstance(mContext).queryViewedInfromation(id);
				if (status == VIEWED) {
					result = true;
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/** 描述：获取下载状态 */
	public static boolean getDownLoasStatus(Context mContext, String id) {
		boolean result = false;
		if (mContext != null && id != null) {
			try {
				// True only when the stored flag equals DOWNLOAD (2).
				int status = ShareDocStatusDBHelper.getInstance(mContext).queryDownLoadInfromation(id);
				if (status == DOWNLOAD) {
					result = true;
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	public static void deleteFiles(String... paths) {
		// A null or empty array is a no-op; missing files are skipped and the delete result is
		// ignored.
		if (paths != null && paths.length > 0) {
			for (int i = 0; i < paths.length; i++) {
				File file = new File(paths[i]);
				if (file.exists()) {
					file.delete();
				}
			}
		}
	}

	public static boolean checkFileStatus(String path) {
		boolean result;
		// A null path counts as absent instead of throwing.
		if (path == null) {
			result = false;
		} else {
			File file = new File(path);
			result = file.exists();
		}
		return result;
	}

	public static String getShareDocPath(String title, String suffix) {
		StringBuffer sb = new StringBuffer();
		// Example: title "notes", suffix "pdf" gives "/mnt/sdcard/teltarenDownloader/notes.pdf";
		// callPlugin builds the same path inline.
		sb.append("/mnt/sdcard/teltarenDownloader/").append(title).append(".").append(suffix);
		return sb.toString();
	}

	/**
	 * Instance accessors over a static field, so every instance reads and writes the same value.
	 */
	public int getPluginStatus() {
		return pluginStatus;
	}

	public void setPluginStatus(int pluginStatus) {
		Utils.pluginStatus = pluginStatus;
	}

	public static void loadPlugin(Context context, String packageName) {

		// Ends with a separator so deepFile and initPlugin can append names directly.
		pluginFolder = context.getDir("plugin", Context.MODE_PRIVATE).getAbsolutePath() + File.separator;
		// Copies only when reader.apk is absent, so an existing copy is reused and never
		// refreshed.
		if (!checkFileStatus(pluginFolder + PLUGIN_READER)) {
			Context pluginContext = null;
			try {
				// If the package is not installed, pluginContext stays null and nothing is copied.
				pluginContext = context.createPackageContext(packageName, Context.CONTEXT_IGNORE_SECURITY);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			if (pluginContext != null) {
				try {
					String uiFileName = PLUGIN_READER;
					deepFile(pluginContext, uiFileName);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

	}

	/**
	 * Recursively copies an asset path into pluginFolder under the same relative path. An empty
	 * list result is treated as a file and streamed out in 1 KB chunks; otherwise a matching
	 * folder is made and each child is copied as "path/child". Example: "reader.apk" with no
	 * children lands at pluginFolder + "reader.apk".
	 */
	public static void deepFile(Context pluginContext, String string) {

		try {
			String[] newInter = pluginContext.getAssets().list(string);
			if (newInter.length <= 0) {
				InputStream open = pluginContext.getAssets().open(string);
				File file = new File(pluginFolder);
				if (!file.exists()) {
					if (file.mkdirs()) {
					}
				}
				FileOutputStream fou = new FileOutputStream(new File(pluginFolder + string));
				byte[] buffer = new byte[1024];

				int len = 0;
				int linecount = 0;
				while (true) {
					linecount++;
					len = open.read(buffer);
					if (len == -1) {
						break;
					}
					fou.write(buffer, 0, len);
				}
				open.close();
				fou.close();
			} else {
				File fileBase = new File(pluginFolder + string);
				fileBase.mkdirs();
				for (String newFileName : newInter) {

					String fileNewName = string + "/" + newFileName;
					deepFile(pluginContext, fileNewName);

				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * launcherActivityName and launcherServiceName are the first declared activity and service, or
	 * null when the APK declares none.
	 */
	public static class PluginItem {
		public PackageInfo packageInfo;
		public String pluginPath;
		public String launcherActivityName;
		public String launcherServiceName;
	}

	public static void initPlugin(Context context, String packageName) {
		if (pluginStatus < INITED) {
			loadPlugin(context, packageName);
			File plugins = new File(pluginFolder);
			File[] pluginList = plugins.listFiles();
			// An empty or unreadable folder shows a toast and returns without setting INITED, so a
			// later call scans again.
			if (pluginList == null || pluginList.length == 0) {
				ToastUtil.showToast(context, "plugin can not be found！");
				return;
			}
			for (File plugin : pluginList) {
				PluginItem item = new PluginItem();
				item.pluginPath = plugin.getAbsolutePath();
				item.packageInfo = DLUtils.getPackageInfo(context, item.pluginPath);
				if (item.packageInfo != null && item.packageInfo.activities != null
						&& item.packageInfo.activities.length > 0) {
					item.launcherActivityName = item.packageInfo.activities[0].name;
				}
				if (item.packageInfo != null && item.packageInfo.services != null
						&& item.packageInfo.services.length > 0) {
					item.launcherServiceName = item.packageInfo.services[0].name;
				}
				// Other APKs in the folder are ignored; the matching one is recorded and passed to
				// DLPluginManager.loadApk so callPlugin can start its activities.
				if (item.packageInfo != null && item.packageInfo.packageName.equals(PLUGIN_PACKAGE_NAME)) {
					mPluginItems.add(item);
					DLPluginManager.getInstance(context).loadApk(item.pluginPath);
				}
			}
			pluginStatus = INITED;
		}
	}

	public static void callPlugin(Context mContext, String suffix, String title) {
		// Does nothing until initPlugin has registered a plugin; docPath is the same download path
		// that getShareDocPath builds.
		if (mPluginItems != null && mPluginItems.size() > 0) {
			PluginItem item = mPluginItems.get(0);
			DLIntent intent = new DLIntent(item.packageInfo.packageName, item.launcherActivityName);
			intent.putExtra("docType", suffix);
			intent.putExtra("docPath", "/mnt/sdcard/teltarenDownloader/" + title + "." + suffix);
			DLPluginManager pluginManager = DLPluginManager.getInstance(mContext);
			pluginManager.startPluginActivity(mContext, intent);
		}
	}

}
