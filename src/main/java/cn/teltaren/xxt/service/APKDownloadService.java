/*
 * Downloads a file, normally an APK, from a URL given in a start intent, shows its progress in a
 * status-bar notification and then hands the finished file to an install screen or to a
 * file-opening intent. onStartCommand stores the URL and name in static fields, posts the service
 * notification, rejects a URL already recorded in taskRecord, and otherwise starts a
 * DownloadAPKTask keyed by the start id. The task opens the output file in onPreExecute, streams
 * the body in doInBackground, and reports percentages to onProgressUpdate. onPostExecute frees the
 * record, schedules deletion of the file and stops the service for that start id.
 */
package cn.teltaren.xxt.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import cn.teltaren.ssp.util.log.LogUtil;
import cn.teltaren.ssp.xxtUitl.file.FileManager;
import cn.teltaren.ssp.xxtUitl.intent.IntentUtil;
import cn.teltaren.ssp.xxtUitl.ui.UIUtil;
import cn.teltaren.ssp.xxtUitl.url.UriUtils;
import cn.teltaren.xxt.R;
import cn.teltaren.xxt.ui.InstallApkActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class APKDownloadService extends Service {
    private final static String TAG = "APKDownloadService";
    /**
     * Static context set in onCreate and read by the inner task for toasts, paths and intents, so
     * onCreate must run before any start command.
     */
    private static Context mContext;
    /**
     * Overwritten by every start command; the task copies the URL and name into its own fields in
     * the constructor, so a later command does not change a download already running.
     */
    private static String downloadUrl;
    private static String apkName;
    /**
     * Holds only the most recently started task; earlier tasks keep running but are no longer
     * referenced here.
     */
    private DownloadAPKTask task;
    private RemoteViews remoteViews;
    private NotificationManager notificationManager;
    /**
     * Maps a start id to the URL it is downloading; an entry stays until that task's
     * onPostExecute, and a second request for the same URL is refused while it exists.
     */
    private HashMap<Integer,String> taskRecord = new HashMap<>();
    private Notification notification;
    /**
     * Start id of the latest command, used as the notification id for the service notification and
     * cancelled in onDestroy.
     */
    private int taskId = 0;
    /**
     * Runs on every start command, even one rejected as a duplicate, so the service notification
     * always carries the newest command's start id and apkName.
     */
    private void createNotificationChannel(){
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            // Create the NotificationChannel
            CharSequence name = "山东和校园";
            String description = "版本更新";
            int importance = NotificationManager.IMPORTANCE_MIN;
            // The channel id "download" must match the id given to the builder below and the id
            // deleted in onDestroy.
            NotificationChannel mChannel = new NotificationChannel("download", name, importance);
            mChannel.setDescription(description);
            mChannel.enableLights(false);
            mChannel.enableVibration(false);
            // A zero vibration pattern and a null sound keep this channel silent, together with
            // the minimum importance.
            mChannel.setVibrationPattern(new long[]{0});
            mChannel.setSound(null,null);
            // Register the channel with the system. You can't change the importance
            // or other notification behaviors after this.
            notificationManager.createNotificationChannel(mChannel);

        }
        remoteViews = new RemoteViews(getPackageName(), R.layout.download_apk);
        // 设置进度条（参数：Id,max,progress,不确定进度）
        remoteViews.setProgressBar(R.id.progress_download, 100, 0, false);
        remoteViews.setTextViewText(R.id.progress_info, "正在下载 :"
                + apkName + "，进度:0%");
        notification = new NotificationCompat.Builder(mContext, "download")
                .setContent(remoteViews)
                .setSmallIcon(R.drawable.gd_ic_launcher)
                .setTicker(apkName)
                .build();
        // From Android O on, the notification is attached to the service with startForeground;
        // older versions only post it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            startForeground(taskId, notification);
        }else {
            notificationManager.notify(taskId, notification);
        }

    }


    @Override
    public void onCreate() {
        super.onCreate();
        LogUtil.showLog(TAG, "APKDownloadService 服务已启动");
        // Stored here rather than in onStartCommand because the task and the duplicate-check toast
        // both need it.
        mContext = APKDownloadService.this;



    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        notificationManager.cancel(taskId);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            notificationManager.deleteNotificationChannel("download");
        }
        LogUtil.showLog(TAG, "APKDownloadService 服务已关闭");
        // Calls the overridden onCancelled hook directly; that hook only calls the superclass
        // method.
        task.onCancelled();

    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        downloadUrl = intent.getStringExtra("downloadUrl");
        apkName = intent.getStringExtra("apkName");
        // The start id doubles as the task id, the notification id and the id later passed to
        // stopSelf.
        taskId = startId;
        createNotificationChannel();
        // Compares the new URL with every running download; for example, two commands with the
        // same URL and start ids 1 and 2 leave the second finding key 1, showing a toast and
        // returning without a task.
        for (Integer i : taskRecord.keySet()){
            if (taskRecord.get(i).equals(downloadUrl)){
                UIUtil.showToast(mContext,"正在下载"+apkName+"请稍候");
                return super.onStartCommand(intent, flags, startId);
            }
        }
        // Recorded before the task starts, so a command arriving while it runs is caught by the
        // loop above.
        taskRecord.put(startId,downloadUrl);
        task = new DownloadAPKTask(downloadUrl, apkName, startId);
        task.execute();

        // With this result the system restarts the service with the same intent if the process is
        // killed, which starts the download again from scratch.
        return START_REDELIVER_INTENT;
    }

    /**
     * Runs one download: no parameters, Integer progress percentages, and a Boolean result that is
     * true only when the bytes written match the reported content length.
     */
    private class DownloadAPKTask extends AsyncTask<Void, Integer, Boolean> {
        private String downloadUrl = "";
        private int taskId = 0;
        private String apkName;
        private File apkFile;
        private FileOutputStream outputStream;
        /**
         * Taken from Content-Length, which HttpURLConnection reports as -1 when the header is
         * absent.
         */
        private long apkSize = 0;
        /**
         * Bytes written so far; a nonzero value makes downloadAPK request the remainder with a
         * RANGE header.
         */
        private int downloadSize = 0;
        private PendingIntent pendingIntent;
        private RemoteViews remoteViews;
        private Notification notification;
        /**
         * Set by onPreExecute; doInBackground returns false at once when it stays false.
         */
        private boolean initialize = false;
        private String savePath;
        private String CHANNEL_ID = "gd_hjy_download";
        @SuppressLint("HandlerLeak")
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                int what = msg.what;
                if (what == 1) {
                    UIUtil.showToast(mContext, "请点击下一步或安装，完成圈子激活");

                } else if (what == 2) {
                    UIUtil.showToast(mContext, apkName + "下载完毕");
                } else if (what == 3) {
                    UIUtil.showToast(mContext, apkName + "下载失败，请检查网络连接后重试");
                } else if (what == 4) {
                    UIUtil.showToast(mContext, "正在下载" + apkName);
                } else if (what == 5) {
                    LogUtil.showLog(TAG, "下载" + apkName + "初始化错误");
                } else if (what == 6) {
                    LogUtil.showLog(TAG, "下载出现" + apkName + "出现异常 ");
                }
            }

        };

        /**
         * Also creates a second, low-importance channel whose id prepareNotification uses on
         * Android O and later.
         */
        public DownloadAPKTask(String downloadUrl, String apkName, int taskId) {
            this.downloadUrl = downloadUrl;
            this.apkName = apkName;
            this.taskId = taskId;
            notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
                NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID,"应用下载",NotificationManager.IMPORTANCE_LOW);
                notificationManager.createNotificationChannel( mChannel);
            }
        }

        /**
         * Streams the response into outputStream in 4096-byte reads and returns apkSize when the
         * saved file's length equals Content-Length, otherwise publishes -1 and returns -1. The
         * local downloadSize shadows the field, which counts bytes written.
         */
        private long downloadAPK() throws Exception {
            long downloadSize = 0;
            LogUtil.showLog(TAG, downloadUrl);
            HttpURLConnection conn = null;
            InputStream is = null;
            try {
                conn = (HttpURLConnection) new URL(downloadUrl).openConnection();
                conn.setRequestProperty("User-Agent", "PacificHttpClient");
                // Asks for an unencoded body so the bytes written to disk can match Content-Length
                // in the final check.
                conn.setRequestProperty("Accept-Encoding", "identity");
                if (this.downloadSize > 0) {
                    conn.setRequestProperty("RANGE", "bytes=" + this.downloadSize + "-");
                }
                conn.setConnectTimeout(10000);
                conn.setReadTimeout(20000);
                this.apkSize = conn.getContentLength();
                // Only 404 is rejected here; other error codes reach getInputStream, which throws
                // an IOException for codes of 400 and above.
                if (conn.getResponseCode() == 404) {
                    throw new Exception("fail!");
                }
                is = conn.getInputStream();
                byte[] buf = new byte[4096];
                int ch = -1;
                double count = 0;
                // pro is the next threshold to report; it grows by 3 per report, not to the
                // current value. For a 1,000,000-byte file the first read gives 0 and reports it,
                // then pro is 3; if progress jumps from 0 to 10, pro reaches only 6, so the next
                // few reads each report until pro passes the current value.
                int pro = 0;
                while ((ch = is.read(buf)) != -1) {
                    this.outputStream.write(buf, 0, ch);
                    this.downloadSize += ch;
                    count = this.downloadSize;
                    count /= this.apkSize;
                    int progress = (int) (count * 100);
                    // report progress only in steps of about 3 percent, and always at 100
                    if (progress >= pro || progress == 100) {
                        pro += 3;
                        publishProgress(progress);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                publishProgress(-1);
                throw e;
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
                if (is != null) {
                    is.close();
                }
                // The stream is closed and nulled here, so a second call on the same task would
                // have nothing to write to.
                if (this.outputStream != null) {
                    this.outputStream.flush();
                    this.outputStream.close();
                    this.outputStream = null;
                }
            }
            // A missing file or a length mismatch, such as a connection dropped mid-body, ends as
            // a -1 result.
            if (this.apkFile.exists() && this.apkFile.length() == this.apkSize) {
                downloadSize = apkSize;
                LogUtil.showLog(TAG, apkName + "下载完毕");
                return downloadSize;
            } else {
                publishProgress(-1);
                downloadSize = -1;
                return downloadSize;
            }

        }

        /**
         * 准备通知
         */
        @SuppressWarnings("deprecation")
        private void prepareNotification(int taskId) {
            // 设置通知的事件消息
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
                // On O and later the notification is built on the task's own channel; older
                // versions use the deprecated constructor with icon, ticker and time.
                notification = new Notification.Builder(getApplicationContext(),CHANNEL_ID).setSmallIcon(R.drawable.gd_ic_launcher).build();
            }else {
                notification = new Notification(R.drawable.download_icon,
                        "正在下载 :" + apkName, System.currentTimeMillis());

            }


            // The task keeps its own RemoteViews; onProgressUpdate edits these and does nothing
            // while they are null.
            remoteViews = new RemoteViews(getPackageName(),
                    R.layout.download_apk);
            // 设置进度条（参数：Id,max,progress,不确定进度）
            remoteViews.setProgressBar(R.id.progress_download, 100, 0,
                    false);
            remoteViews.setTextViewText(R.id.progress_info, "正在下载 :"
                    + apkName + "，进度:0%");

            notification.contentView = remoteViews;
            pendingIntent = PendingIntent.getActivity(mContext, 0, new Intent(), 0);
            notification.contentIntent = pendingIntent;
            // 正在像状态栏发送通知
            notificationManager.notify(taskId, notification);
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        /**
         * Canonical paths resolve ".." and symbolic links, and the prefix ends with a separator so
         * a sibling such as "/cache2/x" does not pass for folder "/cache". An apkName of "../x"
         * gives "/../x", resolves outside the folder and throws, which onPreExecute turns into
         * code 5.
         */
        private void ensureInsideFolder(String folder, File file) throws IOException {
            String basePath = new File(folder).getCanonicalPath();
            String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
            if (!file.getCanonicalPath().startsWith(prefix)) {
                throw new IOException("invalid file name: " + file.getPath());
            }
        }

        @SuppressWarnings("resource")
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Message msg = new Message();
            // A leading slash is prepended so the name can be appended directly to the cache path.
            String fileName = "/" + this.apkName;
            try {
                if (fileName == null || fileName.equals("")) {
                    if (FileManager.hasSDCard()) {
                        this.savePath = FileManager
                                .getFileCachePath(mContext)
                                + this.downloadUrl.substring(this.downloadUrl
                                .lastIndexOf("/") + 1);
                        this.apkFile = new File(this.savePath);
                        if (this.apkFile.exists()) {
                            this.apkFile.delete();
                        }
                        this.outputStream = new FileOutputStream(this.apkFile);
                        if (this.outputStream == null) {
                            return;
                        }
                    } else {
                        this.apkFile = mContext.getFileStreamPath(this.downloadUrl
                                .substring(this.downloadUrl.lastIndexOf("/") + 1));
                        this.savePath = this.apkFile.getPath();
                        if (this.apkFile.exists()) {
                            this.apkFile.delete();
                        }
                        this.outputStream = openFileOutput(
                                this.downloadUrl.substring(this.downloadUrl
                                        .lastIndexOf("/") + 1),
                                Context.MODE_PRIVATE);
                    }
                } else {
                    if (fileName.contains("/")) {
                        if (FileManager.hasSDCard()) {
                            // Dashes become underscores, and a name without "apk" gets a timestamp
                            // and an .apk extension; "/Foo-Bar" becomes "/Foo_Bar_<millis>.apk".
                            if (fileName.contains("-")) {
                                fileName = fileName.replace("-", "_");
                            }
                            if (!fileName.contains("apk")) {
                                fileName = fileName + "_"
                                        + System.currentTimeMillis() + ".apk";
                            }
                            String cachePath = FileManager
                                    .getFileCachePath(mContext);
                            this.savePath = cachePath + fileName;
                            this.apkFile = new File(this.savePath);
                            // Checked before the existing file is deleted, so a name that escapes
                            // the cache folder deletes nothing.
                            ensureInsideFolder(cachePath, this.apkFile);
                            if (this.apkFile.exists()) {
                                this.apkFile.delete();
                            }
                            this.outputStream = new FileOutputStream(this.apkFile);
                        } else {
                            if (fileName.contains("-")) {
                                fileName = fileName.replace("-", "_");
                            }
                            if (!fileName.contains("apk")) {
                                fileName = fileName + ".apk";
                            }
                            // openFileOutput takes a bare file name with no separators, so the
                            // leading slash is dropped; "/Foo-Bar" ends as "Foo_Bar.apk".
                            fileName = fileName.substring(1);
                            this.apkFile = mContext.getFileStreamPath(fileName);
                            this.savePath = this.apkFile.getPath();
                            if (this.apkFile.exists()) {
                                this.apkFile.delete();
                            }
                            this.outputStream = openFileOutput(fileName,
                                    Context.MODE_PRIVATE);
                        }
                    }
                }
                if (this.outputStream == null) {
                    this.initialize = false;
                }

                // The notification and the "started" toast come before initialize is set, so any
                // exception in the block above leaves initialize false and sends code 5.
                prepareNotification(taskId);
                msg.what = 4;
                handler.handleMessage(msg);
                this.initialize = true;
            } catch (Exception e) {
                this.initialize = false;
                msg.what = 5;
                handler.handleMessage(msg);
                e.printStackTrace();
            }
        }

        /**
         * Runs off the main thread; it reports success only when the returned size equals apkSize.
         */
        @Override
        protected Boolean doInBackground(Void... params) {
            if (!this.initialize) {
                return false;
            }
            LogUtil.showLog(TAG, "开始下载  " + this.apkName + "应用");
            try {
                long downloaded = this.downloadAPK();
                // The per-task notification is cancelled once downloadAPK returns; when it throws,
                // this line is skipped and the notification keeps its failure text.
                notificationManager.cancel(taskId);
                if (downloaded == this.apkSize) {
                    return true;
                } else {
                    return false;
                }
            } catch (Exception e) {
                Message msg = new Message();
                msg.what = 6;
                handler.handleMessage(msg);
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            Message msg = new Message();
            if (result) {
                if ("校园+,家长圈激活中".equals(apkName)) {
                    msg.what = 1;
                    handler.handleMessage(msg);
                } else {
                    msg.what = 2;
                    handler.handleMessage(msg);
                }

                if (downloadUrl
                        .substring(downloadUrl.lastIndexOf("/")).contains(".apk")) {
                    if (apkFile != null && apkFile.exists()) {
                        Uri apkFileUri = UriUtils.fromFile(
                                DownloadAPKTask.this.apkFile);
                        Intent intent = new Intent(mContext,
                                InstallApkActivity.class);
                        // The activity is started from a service context, which requires
                        // FLAG_ACTIVITY_NEW_TASK.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("apkFileUri", apkFileUri.toString());
                        startActivity(intent);
                    }else {
                        LogUtil.showLog(TAG, "安装文件不存在" );
                    }

                } else {
                    Intent intent = IntentUtil.openFile(APKDownloadService.mContext, apkFile.getPath());
                    startActivity(intent);
                }
            } else {
                msg.what = 3;
                handler.handleMessage(msg);
            }
            // Freed on success and failure alike, so the same URL can be requested again.
            taskRecord.remove(taskId);
            TimerTask task = new TimerTask() {
                @Override
                public void run() {
                    if (apkFile != null && apkFile.exists()) {
                        apkFile.delete();
                    }
                }
            };
            // The file stays on disk for 15 minutes (900,000 ms) after the task ends, then the
            // timer thread deletes it.
            Timer timer = new Timer();
            timer.schedule(task, 15 * 60 * 1000);

            // stopSelf with a start id stops the service only when this is the most recent start
            // id, so a newer command keeps it running.
            stopSelf(taskId);

        }

        /**
         * Runs on the main thread for each publishProgress call; the bar uses byte counts (apkSize
         * as max, downloadSize as position) while the text shows the percentage.
         */
        @Override
        protected void onProgressUpdate(Integer... values) {
            LogUtil.showLog(TAG, "onProgressUpdate() 当前进度 = " + values[0] + "%");
            if (remoteViews == null) {
                return;
            }
            remoteViews.setProgressBar(R.id.progress_download,
                    (int) apkSize, downloadSize, false);
            // -1 marks a failure: the text changes and the notification becomes auto-cancelling.
            if (values[0] == -1) {
                remoteViews.setTextViewText(R.id.progress_info, "网络异常," + apkName + " 下载失败");
                notification.flags = Notification.FLAG_AUTO_CANCEL;
            } else {
                remoteViews.setTextViewText(R.id.progress_info, "正在下载 :"
                        + apkName + "，当前进度：" + values[0] + "%");
            }
            notification.contentView = remoteViews;


            // At 100 the notification also plays the default sound, and the special activation
            // name gets its own completion text.
            if (values[0] == 100) {
                notification.flags = Notification.FLAG_AUTO_CANCEL;
                notification.defaults = Notification.DEFAULT_SOUND;

                if ("校园+,家长圈激活中".equals(apkName)) {
                    remoteViews.setTextViewText(R.id.progress_info, "校园+下载完成,点此激活家长圈");
                } else {
                    remoteViews.setTextViewText(R.id.progress_info, "  " + apkName
                            + "下载完成!");
                }
            }
            // Re-posting under the same task id replaces the earlier notification instead of
            // adding a new one.
            notificationManager.notify(taskId, notification);
        }
    }
}
