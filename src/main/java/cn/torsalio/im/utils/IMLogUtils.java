/*
 * Appends timestamped log lines to a per-day file on external storage, at
 * imsdk/APP_LOGDIRNAME/day/day.log, where day is formatted with dateFormat. The d, e and i
 * variants each build a "tag-----msg" string, adding stack frames when given a Throwable, and pass
 * it to createFileAndWrite. That method makes sure the day directory and file exist and then
 * appends the line. Creating a new day directory also removes the directories dated 7 to 14 days
 * earlier. ISDEBUG and APP_LOGDIRNAME are shared static state that the setters change and also
 * save in IMAppPreferences.
 */
package cn.torsalio.im.utils;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import cn.torsalio.im.preferences.IMAppPreferences;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Log utility, it encapsulate logging api in order to easier to debug and log.
 */
public class IMLogUtils {

	/**
	 * Pattern shared by the day directory name and the log file name, so both carry the same day
	 * stamp.
	 */
	private static final String dateFormat = "yyyy_MM_dd";

	private static final String log_dateFormat = "yyyy-MM-dd HH:mm:ss:SSS";

	/**
	 * 调试日志开关
	 */
	public static boolean ISDEBUG = false;

	/**
	 * Holds the process id by default, so each process writes to its own folder until
	 * setAppLogDirName or setDebug11 replaces the name.
	 */
	public static String APP_LOGDIRNAME = "imsdk_"+android.os.Process.myPid();

	/**
	 * Synchronized on the class so concurrent callers do not interleave directory creation,
	 * cleanup and appends. It returns false without writing if the directory or file cannot be
	 * made. Each line gets a millisecond timestamp and two spaces in front and a newline at the
	 * end.
	 */
	private static synchronized boolean createFileAndWrite(String info) {
		String everyDayLogFileDir = getEveryDayLogFileDir();
		String everyDayLogFilePath = getEveryDayLogFilePath();
		if (!isCreateDirSuccess(everyDayLogFileDir))
			return false;
		if (!isCreateFileSuccess(everyDayLogFilePath))
			return false;
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(log_dateFormat);
		String time = simpleDateFormat.format(new Date());
		info = time + "  " + info + "\n";
		return writeLogToFile(everyDayLogFilePath, info);
	}

	/**
	 * Send a DEBUG log message
	 * 
	 * @param tag
	 *            Used to identify the source of a log message. It usually
	 *            identifies the class or activity where the log call occurs.
	 * @param msg
	 *            The debug message that you would like to log.
	 */
	public static void d(String tag, String msg) {
		// Writes whether or not ISDEBUG is set.
		createFileAndWrite(tag + "-----" + msg);
	}

	public static void d(String tag, String msg, Throwable tr) {
		createFileAndWrite(tag + "-----" + msg + getThrowableStrackTraces(tr));
	}

	public static void e(String tag, String msg) {
		// Only this overload checks ISDEBUG; the three-argument e always writes.
		if (ISDEBUG) {
			createFileAndWrite(tag + "-----" +msg);
		}
	}
	public static void e(String tag, String msg, Throwable tr) {
		createFileAndWrite(tag + "-----" + msg + getThrowableStrackTraces(tr));
	}

	private static String getEveryDayLogFileDir() {
		String folder = "";
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(dateFormat);
		String time = simpleDateFormat.format(new Date());
		// Ends with a slash so that the path from getEveryDayLogFilePath lies inside this
		// directory.
		folder = getIMLogDir() + time + "/";
		return folder;
	}

	/**
	 * 每天日志文件路径
	 */
	private static String getEveryDayLogFilePath() {
		String folder = "";
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(dateFormat);
		String time = simpleDateFormat.format(new Date());
		String logFileName = time + ".log";
		folder = getIMLogDir() + time + "/" + logFileName;
		return folder;
	}

	/**
	 * Returns true when the directory already exists. Cleanup of old logs runs only when mkdirs
	 * has just created the directory, which is the first write of a new day.
	 */
	private static boolean isCreateDirSuccess(String dirPath) {
		try {
			File file = new File(dirPath);
			if (!file.exists()) {
				boolean mkDir = file.mkdirs();
				if (mkDir) {
					Calendar calendar = Calendar.getInstance(Locale.CHINA);
					int day = calendar.get(Calendar.DAY_OF_MONTH);
					// 删除7到14天前的日志目录
					calendar.set(Calendar.DAY_OF_MONTH, day - 6);
					// Worked example: on day 20 the calendar was set to 14, and each pass steps
					// back one day before deleting, so days 13 down to 6 are removed, 7 to 14 days
					// back. Calendar is lenient, so a day below 1 rolls into the previous month.
					for (int i = 0; i < 8; i++) {
						calendar.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH) - 1);
						SimpleDateFormat simpleDateFormat = new SimpleDateFormat(dateFormat, Locale.CHINA);
						String date = simpleDateFormat.format(calendar.getTime());
						// delete that day's directory
						deleteDir(getIMLogDir() + date + "/");
					}
				} else {
					return false;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	/**
	 * Deletes the tree depth first, because File.delete fails on a non-empty directory; a null,
	 * missing or plain-file argument returns false. Each entry is first logged through d, which
	 * re-enters the synchronized createFileAndWrite on the same thread.
	 */
	private static boolean deleteDir(File dir) {
		if (null != dir && dir.exists() && !dir.isFile()) {
			File[] listFiles = dir.listFiles();
			for (File file : listFiles) {
				d("IMLogUtils", "fileName="+file.getName()+",filePath="+file.getPath()+",fileAbsolutePath="+file.getAbsolutePath());
			}
			File[] listFiles2 = dir.listFiles();
			int length = listFiles2.length;
			for (int i = 0; i < length; i++) {
				File file = listFiles2[i];
				if (file.isFile()) {
					file.delete();
				} else if (file.isDirectory()) {
					deleteDir(file);
				}
			}
			// The result of this call is not checked, so true means the directory was found, not
			// that it was removed.
			dir.delete();
			return true;
		}
		return false;

	}

	private static boolean deleteDir(String dir) {
		return deleteDir(new File(dir));
	}

	/**
	 * 是否创建文件
	 */
	private static boolean isCreateFileSuccess(String filePath) {
		// Creates the file only when its parent directory already exists, so isCreateDirSuccess
		// must run first; a file that already exists counts as success.
		try {
			if (TextUtils.isEmpty(filePath)) {
				return false;
			}
			File file = new File(filePath);
			if (file.exists()) {
				return true;
			}
			boolean parentFolderSuccess = file.getParentFile().exists();
			if (parentFolderSuccess) {
				boolean createFileSuccess = true;
				if (createFileSuccess = file.createNewFile()) {
					return true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	private static boolean writeLogToFile(String filePath, String info) {
		FileWriter out = null;
		try {
			// The true argument opens the file in append mode, so each call adds to the day's file
			// instead of replacing it.
			out = new FileWriter(filePath, true);
			out.write(info);
			out.close();
			return true;
		} catch (IOException e) {
			e.printStackTrace();
		}finally {
			if(out!=null){
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return false;
	}

	private static String getIMLogDir() {
		// Rebuilt on every call, so a changed APP_LOGDIRNAME applies from the next write on.
		String dir = Environment.getExternalStorageDirectory().getPath() + "/imsdk/"+ APP_LOGDIRNAME +"/";
		return dir;
	}

	/**
	 * Sets the debug flag and, when dir is non-empty, the directory name, saving each in
	 * IMAppPreferences; an empty dir keeps the current name.
	 */
	static void setDebug11(Context ctx, boolean debug,String dir) {
		ISDEBUG = debug;
		IMAppPreferences.getInstance(ctx).setDebug(debug);
		if(!TextUtils.isEmpty(dir)){
			APP_LOGDIRNAME = dir;
			IMAppPreferences.getInstance(ctx).setAPPLogFileDirName(dir);
		}
	}
	public static void setDebug(Context ctx,boolean debug) {
		ISDEBUG = debug;
		IMAppPreferences.getInstance(ctx).setDebug(debug);
	}

	public static void setAppLogDirName(Context ctx, String APPLogDirName){
		if (!TextUtils.isEmpty(APPLogDirName)) {
			APP_LOGDIRNAME = APPLogDirName;
			IMAppPreferences.getInstance(ctx).setAPPLogFileDirName(APPLogDirName);
		}
	}
	/**
	 * Used to make log tag for application.
	 */
	public static String makeLogTag(Class<?> clazz) {
		// For IMLogUtils.class this gives Androidpn_IMLogUtils.
		return "Androidpn" + "_" + clazz.getSimpleName();
	}

	static String getThrowableStrackTraces(Throwable tr) {
		// Starts with a newline so the frames sit on lines below the message. Only the frames are
		// included, not the exception's type, message or cause.
		StringBuffer sb = new StringBuffer("\n");
		StackTraceElement[] ste = tr.getStackTrace();
		for (StackTraceElement stackTraceElement : ste) {
			sb.append(stackTraceElement.toString());
			sb.append("\n");
		}
		return sb.toString();
	}

	public static void http(String msg) {
		if (ISDEBUG) {
			// http logging is disabled
		}
	}

	public static void http(String tag, String msg) {
		if (ISDEBUG) {
			(tag + " : " + msg).toString();
		}
	}

	public static void i(String tag, String msg) {
		createFileAndWrite(tag+ "-----" + msg);
	}

	public static void i(String tag, String msg, Throwable tr) {
		createFileAndWrite(tag + "-----" + msg + getThrowableStrackTraces(tr));
	}
}
