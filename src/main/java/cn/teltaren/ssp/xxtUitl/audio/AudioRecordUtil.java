/*
 * Records microphone audio into temporary AMR files in the audio cache directory and plays cached
 * files back, reporting each step to a RecordListener. recordAudioBegin creates the file,
 * schedules an automatic stop after 60 s and starts a MediaRecorder. recordAudioEnd, called by the
 * user or by that timer, stops the recorder and reads the file back to measure its length. The
 * file is then either deleted as too short or reported with its name and duration. Playback keeps
 * one MediaPlayer plus the name of the file playing, and asking to play that same name again stops
 * it. mStatus and isStopRecord together decide whether a recording is active.
 */
package cn.teltaren.ssp.xxtUitl.audio;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Handler;

import cn.teltaren.ssp.util.log.LogUtil;
import cn.teltaren.ssp.xxtUitl.file.FileManager;
import cn.teltaren.ssp.xxtUitl.url.UriUtils;
import cn.teltaren.xxt.util.RecordListener;

import java.io.File;
import java.io.IOException;

@SuppressLint("NewApi")
public class AudioRecordUtil {

	private static final String TAG = AudioUtility.class.getSimpleName();

	/**
	 * 允许录制的音频时间长度：s
	 */
	public static final float MINIMUM_AUDIO_TIME_LENGTH = 1.0f;
	public static final float MAXIMUM_AUDIO_TIME_LENGTH = 60.0f;

	/**
	 * 录制音频文件需要的参数设定
	 */
	private static final String TEMP_FILE_PREFIX = "xxtTemp_";
	private static final String TEMP_FILE_SUFFIX = ".amr";
	/**
	 * Passed to setAudioEncodingBitRate, which takes bits per second.
	 */
	private static final int BIT_RATE = 10240;

	/**
	 * 声明枚举的音频录制状态
	 */
	public enum RecordAudioStatus {
		ePrepare, eStart, eStop,
	}

	private RecordListener mStatusListener;

	private Context mContext;

	/**
	 * 录制的音频文件
	 */
	private File mRecAudioFile;

	/**
	 * Audio录音机类
	 */
	private MediaRecorder mMediaRecorder;
	private MediaPlayer mMediaPlayer;

	/**
	 * 录音机状态
	 */
	private RecordAudioStatus mStatus = RecordAudioStatus.eStop;

	/**
	 * 是不是已经结束录制
	 */
	private boolean isStopRecord = true;
	private String mAudioOnPlay = null;

	/** 最长录音时间：ms，超时自动结束录音 **/
	private static final int MAX_RECORED_TIME = (60 * 1000);
	/**
	 * new Handler() binds to the constructing thread's Looper, so the auto-stop timer runs
	 * recordAudioEnd on that thread.
	 */
	private Handler mhandler;

	public AudioRecordUtil(Context context, RecordListener statusListener) {
		mContext = context;
		mStatusListener = statusListener;
		mhandler = new Handler();
	}

	public String getAudioOnPlay() {
		return mAudioOnPlay;
	}

	public void playAudio(String audio) {
		// Names are relative to the audio cache directory; a missing file returns with no callback
		// at all.
		File audioPath = new File(FileManager.getAudioCachePath(mContext) + File.separator + audio);
		if (!audioPath.exists()) {
			return;
		}

		if (mMediaPlayer != null) {
			// Playing the name already playing acts as a toggle: the listener is told playback
			// ended and the player is released without restarting.
			if (mAudioOnPlay != null && mAudioOnPlay.equals(audio)) {
				if (mStatusListener != null) {
					mStatusListener.onPlayCompletion();
				}
				/* 停止当前播放，不重新播放 */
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
		// If any setup step throws, the player is released and nothing is started or reported.
		boolean prepared = false;
		try {
			mMediaPlayer.setDataSource(mContext, UriUtils.fromFile(audioPath));
			mMediaPlayer.prepare();
			prepared = true;
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (!prepared) {
			mMediaPlayer.release();
			mMediaPlayer = null;
			return;
		}
		// start only runs once setDataSource and prepare have succeeded.
		mMediaPlayer.start();
		mStatusListener.onPlayStart();
		mAudioOnPlay = audio;
		// On natural end the listener is notified, the name cleared and this player stopped and
		// released.
		mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {
				if (mStatusListener != null) {
					mStatusListener.onPlayCompletion();
				}
				mAudioOnPlay = null;
				mp.stop();
				mp.release();
			}
		});
	}

	/**
	 * 开始录制音频
	 */
	public void recordAudioBegin() {
		LogUtil.showLog(TAG, "开始录音");

		// Starting while a recording is still active only reports an error and leaves the
		// current recording running.
		if (!isStopRecord && mStatus != RecordAudioStatus.eStop) {
			if (mStatusListener != null) {
				mStatusListener.onRecordError();
			}
			return;
		}

		try {

			// 创建音频缓存目录，若不存在就立即创建一个
			String saveRecAudioPath = FileManager.getAudioCachePath(mContext);
			File saveRecAudioDirectory = new File(saveRecAudioPath);
			if (!saveRecAudioDirectory.exists()) {
				saveRecAudioDirectory.mkdirs();
			}
			// The timer is posted before anything can throw; if a later step fails it still fires,
			// but recordAudioEnd then only resets mStatus because isStopRecord is still true.
			mhandler.postDelayed(mrunnable, MAX_RECORED_TIME);
			// createTempFile picks a unique name of the form xxtTemp_<random>.amr in the cache
			// directory.
			mRecAudioFile = File.createTempFile(TEMP_FILE_PREFIX, TEMP_FILE_SUFFIX, saveRecAudioDirectory);

			LogUtil.showLog(TAG, "创建临时文件:" + mRecAudioFile.getAbsolutePath());

			mMediaRecorder = new MediaRecorder();
			mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.DEFAULT);
			mMediaRecorder.setAudioEncodingBitRate(BIT_RATE);
			mMediaRecorder.setOutputFile(mRecAudioFile.getAbsolutePath());

			mStatus = RecordAudioStatus.ePrepare;
			mMediaRecorder.prepare();

			if (null != mStatusListener) {
				mStatusListener.onRecordPrepare();
			}

			// If the onRecordPrepare callback calls recordAudioEnd, mStatus is eStop here, so
			// start is skipped and onRecordTooShort is reported.
			if (mStatus == RecordAudioStatus.ePrepare) {
				mStatus = RecordAudioStatus.eStart;
				mMediaRecorder.start();
				LogUtil.showLog(TAG, "开始录音...");
			}

			if (null != mStatusListener) {
				if (mStatus == RecordAudioStatus.eStart) {
					mStatusListener.onRecordStart();
					isStopRecord = false;
				} else {
					mStatusListener.onRecordTooShort();
				}
			}

		} catch (IOException e) {
			e.printStackTrace();
			if (mStatusListener != null) {
				mStatusListener.onRecordError();
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			if (mMediaRecorder != null) {
				mMediaRecorder.release();
				mMediaRecorder = null;
			}
			mStatus = RecordAudioStatus.eStop;
			if (mStatusListener != null) {
				mStatusListener.onRecordError();
			}
		}

	}

	/**
	 * 停止录制音频
	 */
	public void recordAudioEnd() {
		// Removing the timer first keeps a manual stop from being followed by a second, timed one.
		mhandler.removeCallbacks(mrunnable);

		mStatus = RecordAudioStatus.eStop;
		if (!isStopRecord && mMediaRecorder != null) {
			try {
				// 延迟1s结束录音
				try {
					// The one-second sleep blocks the calling thread while the recorder keeps
					// capturing the tail of the audio.
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				mMediaRecorder.stop();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
			mMediaRecorder.release();
			mMediaRecorder = null;
			LogUtil.showLog(TAG, "结束录音...");
			isStopRecord = true;
			if (mStatusListener != null) {
				if (mRecAudioFile != null) {
					MediaPlayer mp = new MediaPlayer();
					try {
						mp.setDataSource(mContext, UriUtils.fromFile(mRecAudioFile));
						mp.prepare();
						// Duration is truncated to whole seconds: 1999 ms gives 1 and is kept, 999
						// ms gives 0, which is below 1.0, so the file is deleted and
						// onRecordTooShort is sent.
						int duration = mp.getDuration() / 1000;
						if (duration < MINIMUM_AUDIO_TIME_LENGTH) {
							if (mRecAudioFile.exists()) {
								mRecAudioFile.delete();
							}
							mStatusListener.onRecordTooShort();
						} else {
							mStatusListener.onRecordStop(mRecAudioFile.getName(), duration);
						}
						mp.release();
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
						mStatusListener.onRecordError();
						if (mRecAudioFile.exists()) {
							mRecAudioFile.delete();
						}
					} catch (SecurityException e) {
						e.printStackTrace();
						mStatusListener.onRecordError();
						if (mRecAudioFile.exists()) {
							mRecAudioFile.delete();
						}
					} catch (IllegalStateException e) {
						e.printStackTrace();
						mStatusListener.onRecordError();
						if (mRecAudioFile.exists()) {
							mRecAudioFile.delete();
						}
					} catch (IOException e) {
						e.printStackTrace();
						mStatusListener.onRecordError();
						if (mRecAudioFile.exists()) {
							mRecAudioFile.delete();
						}
					}
				} else {
					mStatusListener.onRecordError();
				}
			}
		}
	}

	public void stopPlayAudio() {
		// The listener is notified even when nothing is playing.
		if (mStatusListener != null) {
			mStatusListener.onPlayCompletion();
		}
		/* 停止当前播放，不重新播放 */
		mAudioOnPlay = null;
		if (mMediaPlayer != null) {
			try {
				mMediaPlayer.stop();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				mMediaPlayer.release();
			}
		}
		mMediaPlayer = null;
	}

	/**
	 * Posted by recordAudioBegin with a MAX_RECORED_TIME delay so a recording stops itself after
	 * 60 s.
	 */
	Runnable mrunnable = new Runnable() {

		@Override
		public void run() {
			recordAudioEnd();
		}
	};
}
