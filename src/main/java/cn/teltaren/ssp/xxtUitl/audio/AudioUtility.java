/*
 * Records microphone audio to a temporary AMR file in the app's audio cache directory, and plays
 * named files from that same directory, reporting each phase to a RecordListener. recordAudioBegin
 * also schedules recordAudioEnd on a Handler after MAX_RECORED_TIME milliseconds, so a recording
 * stops by itself. recordAudioEnd cancels that callback, stops the recorder and measures the file
 * with a MediaPlayer before reporting stop, too-short or error. isStopRecord and mStatus together
 * track whether a recording is live. Playback keeps one MediaPlayer at a time, and mAudioOnPlay
 * remembers its file name so that a repeated playAudio call for that name stops it.
 */
package cn.teltaren.ssp.xxtUitl.audio;

import cn.teltaren.xxt.util.RecordListener;
import android.annotation.SuppressLint;
import android.content.Context;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Handler;

import cn.teltaren.ssp.util.log.LogUtil;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.ssp.xxtUitl.file.FileManager;
import cn.teltaren.ssp.xxtUitl.url.UriUtils;

import java.io.File;
import java.io.IOException;

/**
 * 音频工具类
 * 
 */
@SuppressLint("NewApi")
public class AudioUtility {

	/**
	 * Created in the constructor on the constructing thread's Looper; it runs mrunnable to end a
	 * recording that reaches the time limit.
	 */
	private Handler mhandler;
	
	private static final String TAG = AudioUtility.class.getSimpleName();

	private static final String TEMP_FILE_PREFIX = "xxtTemp_";

	private static final String TEMP_FILE_SUFFIX = ".amr";

	// 设置录音文件最大时长，超过这个时长将会自动关闭
	private static int MAX_RECORED_TIME = 61000;

	/**
	 * ePrepare is set before prepare() and eStart before start(); recordAudioBegin starts the
	 * recorder only if the status is still ePrepare after onRecordPrepare, so a recordAudioEnd
	 * call made from that callback turns the attempt into onRecordTooShort.
	 */
	public enum RecordAudioStatus {
		ePrepare,
		eStart,
		eStop
	}
	
    private static final int BIT_RATE = 10240;
    
	private RecordListener mStatusListener;
	
	private RecordAudioStatus mStatus = RecordAudioStatus.eStop;
	
	/**
	 * Set false only once onRecordStart has been reported, and set back to true when the recorder
	 * is stopped and released.
	 */
	private boolean isStopRecord = true;
	
	private File mRecAudioFile;

	private MediaPlayer mMediaPlayer;
	
	private Context mContext;

	private MediaRecorder mMediaRecorder;

	/**
	 * Name, not path, of the file now playing, or null; playAudio compares it to decide whether a
	 * call is a toggle-off.
	 */
	private String mAudioOnPlay = null;
	
	public AudioUtility(Context context, RecordListener statusListener) {
		mContext = context;
		mStatusListener = statusListener;
		mhandler = new Handler();
	}
	
	/**
	 * Posted by recordAudioBegin with the time-limit delay; with the default 61000 it ends the
	 * recording after 61 seconds.
	 */
	Runnable mrunnable = new Runnable() {
		
		@Override
		public void run() {
			recordAudioEnd();
		}
	};
	/**
	 * 取消音频录制
	 */
	public void cancleAudio() {
		// Only a live recording is stopped; the temp file is deleted either way, and no listener
		// callback is made.
		if(!isStopRecord && mMediaRecorder != null){
			try {
				// stop() throws a RuntimeException when no valid data was recorded, such as a stop
				// right after start; the recorder is still released below.
				mMediaRecorder.stop();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
			catch(RuntimeException e){
				e.printStackTrace();
			}
			mMediaRecorder.release();
			mMediaRecorder = null;

			LogUtil.showLog(TAG, "结束录音...");

			isStopRecord = true;
		}
		if(mRecAudioFile != null && mRecAudioFile.exists()){
			mRecAudioFile.delete();
		}
	}
	
	public String getAudioOnPlay() {
		return mAudioOnPlay;
	}

	/**
	 * 播放语音文件
	 */
	public void playAudio(final String fileName) {
		
		// Resolved against the directory recordings are written to, so a name passed to
		// onRecordStop plays back directly.
		final File file = new File(FileManager.getAudioCachePath(mContext)+File.separator+fileName);
		if(!file.exists()){
			return;
		}
		
		if (mMediaPlayer != null) {
			// The same file is already playing: stop it and return, so repeated calls toggle
			// playback.
			if (mAudioOnPlay!=null && mAudioOnPlay.equals(fileName)) {
				if (mStatusListener != null) {
					mStatusListener.onPlayCompletion();
				}
				mAudioOnPlay = null;
				try {
					mMediaPlayer.stop();
				} catch (IllegalStateException e) {
					e.printStackTrace();
				}
				mMediaPlayer.release();
				mMediaPlayer = null;
				return;
			} else {
				// A different file is playing: it is stopped and reported complete before the new
				// one starts.
				if (mStatusListener != null) {
					mStatusListener.onPlayCompletion();
				}
				mAudioOnPlay = null;
				try {
					mMediaPlayer.stop();
				} catch (IllegalStateException e) {
					e.printStackTrace();
				}
				mMediaPlayer.release();
				mMediaPlayer = null;
			}
		}
		mMediaPlayer = new MediaPlayer();
		boolean prepared = false;
		
		try {
			mMediaPlayer.setDataSource(mContext, UriUtils.fromFile(file));
			mMediaPlayer.prepare();
			prepared = true;
		} catch (IllegalArgumentException e1) {
			e1.printStackTrace();
		}
		catch(SecurityException e1){
			e1.printStackTrace();
		}
		catch(IllegalStateException e1){
			e1.printStackTrace();
		}
		catch(IOException e1){
			e1.printStackTrace();
		}
		// On any setup failure the player is released and nothing is reported.
		if (!prepared) {
			mMediaPlayer.release();
			mMediaPlayer = null;
			return;
		}
		mMediaPlayer.start();
		mStatusListener.onPlayStart();
		mAudioOnPlay = fileName;

		// When the file plays to its end, completion is reported and the player is released.
		mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {
				if(mStatusListener != null){
					mStatusListener.onPlayCompletion();
				}
				mAudioOnPlay = null;
				mp.stop();
				mp.release();
			}
		});
	}

	public void recordAudioBegin() {
		
		LogUtil.showLog(TAG, "开始录音");
		
		// Reports an error and returns; the recording already running goes on.
		if(!isStopRecord && mStatus != RecordAudioStatus.eStop){// 已经开始录音
			if(mStatusListener != null){
				mStatusListener.onRecordError();
			}
			return;
		}
		
		try {
			String path = FileManager.getAudioCachePath(mContext);
			File dir=new File(path);
			if(!dir.exists()){
				dir.mkdirs();
			}
			// The limit timer is posted before the file and recorder are created; recordAudioEnd
			// removes it.
			mhandler.postDelayed(mrunnable, MAX_RECORED_TIME);
			// createTempFile puts a generated part between prefix and suffix, so each recording
			// gets a distinct name ending in .amr.
			mRecAudioFile = File.createTempFile(TEMP_FILE_PREFIX, TEMP_FILE_SUFFIX, dir);
			LogUtil.showLog(TAG, "创建临时文件:"+mRecAudioFile.getAbsolutePath());
			mMediaRecorder = new MediaRecorder();
			mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			// AMR narrowband output, with BIT_RATE of 10240 bits per second requested from the
			// encoder.
			mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.DEFAULT);
			mMediaRecorder.setAudioEncodingBitRate(BIT_RATE);
			mMediaRecorder.setOutputFile(mRecAudioFile.getAbsolutePath());

			// 准备录音状态
			mStatus = RecordAudioStatus.ePrepare;

			mMediaRecorder.prepare();
			
			if(mStatusListener != null){
				mStatusListener.onRecordPrepare();
			}
			
			// 验证是否启动录音
			if (mStatus == RecordAudioStatus.ePrepare) {
				mStatus = RecordAudioStatus.eStart;
				mMediaRecorder.start();
				LogUtil.showLog(TAG, "开始录音...");
			}
			
			if(mStatusListener != null){
				if(mStatus == RecordAudioStatus.eStart){
					mStatusListener.onRecordStart();
					isStopRecord = false;
				}
				else{
					mStatusListener.onRecordTooShort();
				}
			}
		}
		catch (IOException e) {
			e.printStackTrace();
			if(mStatusListener != null){
				mStatusListener.onRecordError();
			}
		}
		catch (Exception e){
			// Other failures, such as a missing record permission, show a toast and release the
			// recorder instead of calling the listener.
			LogUtil.showLog(TAG, "录音失败，可能是权限原因");
			ToastUtil.showToast(mContext, "录音失败，请检查录音权限");
			if (mMediaRecorder != null) {
				mMediaRecorder.release();
				mMediaRecorder = null;
			}
		}
	}

	public void recordAudioEnd() {
		
		// Cancels the pending time-limit callback, so ending by hand before the limit prevents a
		// second call from the timer.
		mhandler.removeCallbacks(mrunnable);
		
		mStatus = RecordAudioStatus.eStop;
		
		// With no live recording, only the status is reset.
		if(isStopRecord || mMediaRecorder == null){
			return ;
		}

		try {
			mMediaRecorder.stop();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
		catch(RuntimeException e){
			e.printStackTrace();
		}
		mMediaRecorder.release();
		mMediaRecorder = null;

		LogUtil.showLog(TAG, "结束录音...");

		isStopRecord = true;
		
		if(mStatusListener != null){
			if(mRecAudioFile == null){
				mStatusListener.onRecordError();
				return ;
			}
			// A separate MediaPlayer reads the file length; getDuration is in milliseconds and
			// integer division truncates, so 1999 ms gives 1 second, while 999 ms gives 0, which
			// deletes the file and reports it as too short.
			MediaPlayer player = new MediaPlayer();
			try {
				player.setDataSource(mContext, UriUtils.fromFile(mRecAudioFile));
				player.prepare();
				int duration = player.getDuration() / 1000;
				if (duration < 1) {
					if(mRecAudioFile.exists()){
						mRecAudioFile.delete();
					}
					mStatusListener.onRecordTooShort();
				}
				else{
					mStatusListener.onRecordStop(mRecAudioFile.getName(), duration);
				}
				player.release();
			} catch (IllegalArgumentException e) {
				// Any failure to open the file reports an error and deletes the file.
				e.printStackTrace();
				mStatusListener.onRecordError();
				if(mRecAudioFile.exists()){
					mRecAudioFile.delete();
				}
			} catch (SecurityException e) {
				e.printStackTrace();
				mStatusListener.onRecordError();
				if(mRecAudioFile.exists()){
					mRecAudioFile.delete();
				}
			} catch (IllegalStateException e) {
				e.printStackTrace();
				mStatusListener.onRecordError();
				if(mRecAudioFile.exists()){
					mRecAudioFile.delete();
				}
			} catch (IOException e) {
				e.printStackTrace();
				mStatusListener.onRecordError();
				if(mRecAudioFile.exists()){
					mRecAudioFile.delete();
				}
			}
		}

	}
	
	/**
	 * The field is static, so this changes the limit for every instance, and it applies to
	 * recordings begun after the call.
	 */
	public void setMaxRecoredTime(int maxRecoredTime) {
		MAX_RECORED_TIME = maxRecoredTime;
	}

	/**
	 * Reports completion even when nothing is playing, then releases any player.
	 */
	public void stopPlayAudio(){
		if(mStatusListener != null){
			mStatusListener.onPlayCompletion();
		}
		mAudioOnPlay = null;
		if(mMediaPlayer != null){
			try{
				mMediaPlayer.stop();
			}
			catch(Exception e){
				
				e.printStackTrace();
			}finally{
				mMediaPlayer.release();
			}
		}
		mMediaPlayer = null;
	}
}
