/*
 * Installs itself as the process's default uncaught-exception handler through init, writes each
 * crash as a text report in the app's files directory, then passes the crash on to the handler
 * that was installed before, so the platform's normal crash handling still runs.
 * sendCrashReportsToServer lists that directory on the calling thread and uploads the matching
 * reports on a background thread. Both paths share mContext, which stays null until init runs, so
 * both do nothing before init.
 */
package cn.teltaren.xxt.ui;

import android.content.Context;
import android.os.Build;

import cn.teltaren.ssp.util.http.HttpUtil;
import cn.teltaren.ssp.util.log.LogUtil;
import cn.teltaren.xxt.config.URLHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 崩溃日志：未捕获的异常写入 files/crash-时间.log（未上传），上传后移入 files/backup（已上传），
 * 设置页的导出按这两处查找。
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static final String TAG = "CrashHandler";
    /**
     * Built eagerly and kept as the only instance by the private constructor, so init's guard
     * against installing twice holds for the whole process.
     */
    private static final CrashHandler INSTANCE = new CrashHandler();

    private Context mContext;
    private boolean isPublish;
    private Thread.UncaughtExceptionHandler mDefaultHandler;

    private CrashHandler() {
    }

    public static CrashHandler getInstance() {
        return INSTANCE;
    }

    /**
     * @param isPublish 发布版本（非调试）
     */
    public void init(Context context, boolean isPublish) {
        // Prefers the application context, so the singleton holding it does not keep any one
        // activity alive.
        this.mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.isPublish = isPublish;
        // Guard against a second init: without it, the second call would capture this handler
        // itself as the previous one, and uncaughtException would call itself without end.
        if (mDefaultHandler == null) {
            mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // The report is written before delegating, because the previous handler usually ends the
        // process.
        saveCrashInfo(thread, ex);
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        }
    }

    /** 写入一个崩溃日志文件，返回它，失败时返回 null */
    File saveCrashInfo(Thread thread, Throwable ex) {
        if (mContext == null) {
            return null;
        }
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
        pw.println("time=" + time);
        pw.println("publish=" + isPublish);
        pw.println("model=" + Build.MODEL);
        pw.println("sdk=" + Build.VERSION.SDK_INT);
        pw.println("thread=" + (thread == null ? "" : thread.getName()));
        ex.printStackTrace(pw);
        pw.flush();
        // Named crash-<epoch millis>.log, the prefix and suffix that sendCrashReportsToServer
        // filters on.
        File file = new File(mContext.getFilesDir(), "crash-" + System.currentTimeMillis() + ".log");
        try {
            FileOutputStream out = new FileOutputStream(file);
            try {
                out.write(sw.toString().getBytes("UTF-8"));
            } finally {
                out.close();
            }
            // Logged only after the file write succeeded; a failed write logs just the error's
            // message.
            LogUtil.e(TAG, sw.toString());
            return file;
        } catch (Exception e) {
            LogUtil.e(TAG, "save crash log failed: " + e.getMessage());
            return null;
        }
    }

    /** 后台上传未上传的崩溃日志，成功的移入 backup */
    public void sendCrashReportsToServer() {
        if (mContext == null) {
            return;
        }
        // Listed on the caller's thread; null when the directory can't be read, and then nothing
        // is uploaded.
        final File[] pending = mContext.getFilesDir().listFiles();
        if (pending == null) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                File backup = new File(mContext.getFilesDir(), "backup");
                for (File f : pending) {
                    // Skips the backup directory and every other file, so only names shaped like
                    // the ones saveCrashInfo writes are sent.
                    if (!f.isFile() || !f.getName().startsWith("crash-") || !f.getName().endsWith(".log")) {
                        continue;
                    }
                    try {
                        String reply = HttpUtil.uploadFile(URLHelper.SENDIMAGE_URL, f.getAbsolutePath());
                        // Only a reply of OK, in any letter case, counts as accepted; any other
                        // reply leaves the file in place to be tried again on the next call.
                        if ("OK".equalsIgnoreCase(reply)) {
                            // mkdirs on an existing directory only returns false, so calling it
                            // for each file changes nothing.
                            backup.mkdirs();
                            f.renameTo(new File(backup, f.getName()));
                        }
                    } catch (Exception e) {
                        // A failed upload of one file is logged, and the loop goes on with the
                        // next file.
                        LogUtil.e(TAG, "upload crash log failed: " + e.getMessage());
                    }
                }
            }
        }, "crash-upload").start();
    }
}
