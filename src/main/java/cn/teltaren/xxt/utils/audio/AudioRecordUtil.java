/*
 * Records microphone audio into AMR temp files in the app's audio cache directory and plays cached
 * files back, reporting each step to a RecordListener. recordAudioBegin creates the temp file and
 * a MediaRecorder, moving mStatus through ePrepare to eStart and clearing isStopRecord once
 * start() succeeds. recordAudioEnd stops that recorder and measures the file with a throwaway
 * MediaPlayer, then either reports its name and whole-second length or deletes it. playAudio and
 * stopPlayAudio share one MediaPlayer and the mAudioOnPlay name, so asking for the same name twice
 * toggles playback. The static deleteAudio removes a cached file by name.
 */
package cn.teltaren.xxt.utils.audio;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.util.Log;

import cn.teltaren.xxt.util.RecordListener;
import cn.teltaren.ssp.xxtUitl.file.FileManager;

import java.io.File;
import java.io.IOException;

/**
 * 录制音频
 */
@SuppressLint("NewApi")
public class AudioRecordUtil {
    /**
     * ePrepare is set just before prepare(), eStart just before start(), and eStop is the initial
     * value and is set at the top of recordAudioEnd.
     */
    public enum RecordAudioStatus {ePrepare, eStart, eStop}
    
    /** 录音文件临时名前缀 */
    private static final String TEMP_FILE_PREFIX = "xxtTemp_";
    /** 录音文件临时名后缀 */
    private static final String TEMP_FILE_SUFFIX = ".amr";
    /** 录音比特率b/s */
    private static final int BIT_RATE = 1024 * 10;
    private static final String TAG = AudioUtility.class.getSimpleName();
    
    /**
     * Non-null from its creation in recordAudioBegin until recordAudioEnd or a failed start()
     * releases it and sets it to null.
     */
    private MediaRecorder mMediaRecorder;
    /**
     * Single player shared by playAudio and stopPlayAudio; an existing one is stopped and released
     * before a new one replaces it.
     */
    private MediaPlayer mMediaPlayer;
    /** 录音中产生的临时audio文件 */
    private File mRecAudioFile;
    /** 当前正在播放的录音文件名 */
    private String mAudioOnPlay = null;
    /** 记录录制音频的状态 */
    private RecordAudioStatus mStatus = RecordAudioStatus.eStop;
    /** 录音状态的监听器 */
    private RecordListener mStatusListener;

    private Context mContext;
    /**
     * True while no recorder is running. It becomes false once start() succeeds, so recordAudioEnd
     * stops a recorder only when recording really started.
     */
    private boolean isStopRecord = true;

    /**
     * The listener may be null; every callback in this class sits behind a null check.
     */
    public AudioRecordUtil(Context context, RecordListener listener) {
        super();
        mContext = context;
        mStatusListener = listener;
    }

  /**
   * Returns the name passed to the playAudio call that last started playback, or null after
   * onCompletion, a toggle-off or stopPlayAudio.
   */
  public String getAudioOnPlay() {
        return mAudioOnPlay;
    }

    /** 开始录制音频 */
    public void recordAudioBegin() {
        Log.e(TAG, "开始录音");
 
        // 上一次录音尚未结束时通知出错
        if(!isStopRecord && mStatus != RecordAudioStatus.eStop) {
            // A recording is in progress only when start() succeeded and recordAudioEnd has not
            // yet set eStop; the new request is refused and the running recorder keeps going.
            if (mStatusListener != null) {
                mStatusListener.onRecordError();
            }
            return;
        }
        try {
            // The cache directory is created on demand, and createTempFile inserts a unique part
            // between prefix and suffix, so every call makes a new xxtTemp_…amr file.
            String audioCahce = FileManager.getAudioCachePath(mContext);
            File fileDir = new File(audioCahce);
            if (!fileDir.exists()) {
                fileDir.mkdirs();
            }
            mRecAudioFile = File.createTempFile(TEMP_FILE_PREFIX, TEMP_FILE_SUFFIX, fileDir);
            Log.e(TAG, "创建临时文件:" + mRecAudioFile.getAbsolutePath());
            // Source, format and encoder are set before the output file and prepare(), the order
            // MediaRecorder's state machine requires; AMR_NB matches the .amr suffix.
            mMediaRecorder = new MediaRecorder();
            mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.DEFAULT);
            mMediaRecorder.setAudioEncodingBitRate(BIT_RATE);
            mMediaRecorder.setOutputFile(mRecAudioFile.getAbsolutePath());
            mStatus = RecordAudioStatus.ePrepare;
            mMediaRecorder.prepare();
            // 录音准备开始的监听
            if(mStatusListener != null) {
                mStatusListener.onRecordPrepare();
            }
            // Start only if still ePrepare: if onRecordPrepare called recordAudioEnd, that call
            // only set eStop (isStopRecord is still true, so it stops nothing), start() is skipped
            // and onRecordTooShort is sent below.
            if (mStatus == RecordAudioStatus.ePrepare) {
                // 启动录音
                mStatus = RecordAudioStatus.eStart;
                try {
                    mMediaRecorder.start();
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    // On a failed start() the recorder is released and nulled while isStopRecord
                    // stays true, so a later recordAudioEnd has nothing to stop and sends no
                    // callback.
                    mMediaRecorder.release();
                    mMediaRecorder = null;
                    if (mStatusListener != null) {
                        mStatusListener.onRecordError();
                    }
                    return;
                }
                isStopRecord = false;
                Log.e(TAG, "开始录音...");
            }
            if (mStatusListener != null) {  // 通知录音已开始或录音过短
                if (mStatus == RecordAudioStatus.eStart) {
                    mStatusListener.onRecordStart();
                    // isStopRecord was already cleared once start() succeeded.
                    isStopRecord = false;
                } else {
                    mStatusListener.onRecordTooShort();
                }
            }
        } catch (IOException e) {
            // Only IOException from createTempFile or prepare() is handled here, ending in
            // onRecordError.
            e.printStackTrace();
            if (mStatusListener != null) {
                mStatusListener.onRecordError();
            }
        }

    }



    /** 结束录制音频 */
    public void recordAudioEnd() {
        // eStop is set first, even when no recorder runs, so a recordAudioBegin still inside
        // onRecordPrepare skips start().
        mStatus = RecordAudioStatus.eStop;
        if (!isStopRecord && mMediaRecorder != null) {
            try {
                try {
                    // Recording goes on for one more second before stop(), and the calling thread
                    // is blocked for that second.
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // stop() throws a RuntimeException when no valid audio was captured; catching it
                // lets release() below run in every case.
                mMediaRecorder.stop();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
            mMediaRecorder.release();
            mMediaRecorder = null;
            Log.e(TAG, "结束录音...");
            isStopRecord = true;
            if (mStatusListener != null) {
                if(mRecAudioFile == null) {
                    mStatusListener.onRecordError();
                } else {
                    // A temporary player reads the finished file back to measure it; getDuration()
                    // is in milliseconds and integer division floors it, so 1999 ms gives 1 second
                    // while 950 ms gives 0, which counts as too short and deletes the file.
                    MediaPlayer mediaPlayer = new MediaPlayer();
                    try {
                        mediaPlayer.setDataSource(mContext, Uri.fromFile(mRecAudioFile));
                        mediaPlayer.prepare();
                        int duration = mediaPlayer.getDuration() / 1000;
                        if(duration < 1) {
                            // too short
                            if(mRecAudioFile.exists()) {
                                mRecAudioFile.delete();
                            }
                            mStatusListener.onRecordTooShort();
                        } else {
                            // Only the bare file name is reported; playAudio and deleteAudio
                            // rebuild the full path from the cache directory.
                            mStatusListener.onRecordStop(mRecAudioFile.getName(), duration);
                        }
                        mediaPlayer.release();
                    } catch (IllegalArgumentException e) {
                        // Any failure while reading the file back sends onRecordError and deletes
                        // the recording.
                        e.printStackTrace();
                        mStatusListener.onRecordError();
                        if(mRecAudioFile.exists()) {
                            mRecAudioFile.delete();
                        }
                    } catch (SecurityException e) {
                        e.printStackTrace();
                        mStatusListener.onRecordError();
                        if(mRecAudioFile.exists()) {
                            mRecAudioFile.delete();
                        }
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                        mStatusListener.onRecordError();
                        if(mRecAudioFile.exists()) {
                            mRecAudioFile.delete();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        mStatusListener.onRecordError();
                        if(mRecAudioFile.exists()) {
                            mRecAudioFile.delete();
                        }
                    }
                }
            }
        }

    }

    /** 播放语音文件 */
    public void playAudio(String audioFileName) {
        
        // Names are resolved inside the audio cache directory; a missing file returns at once with
        // no callback.
        File audioFile = new File(FileManager.getAudioCachePath(mContext) + File.separator + audioFileName);
        if (audioFile == null || !audioFile.exists()) {
            return;
        }
        // 播放语音时停掉正在播放的语音
        if (mMediaPlayer != null) {
            // Asking again for the name already playing stops it without starting anything, so
            // repeated calls on one item toggle playback.
            if (mAudioOnPlay != null && mAudioOnPlay.equals(audioFileName)) {
                // 停止播放
                if (mStatusListener != null) {
                    mStatusListener.onPlayCompletion();
                }
                mAudioOnPlay = null;
                try {
                    // An IllegalStateException from stop() is only logged so that release() still
                    // runs.
                    mMediaPlayer.stop();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
                mMediaPlayer.release();
                mMediaPlayer = null;
                return;
            } else {
                // A different name first ends the current playback with onPlayCompletion, then
                // falls through to start the new file.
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
        // prepared stays false when setDataSource or prepare() throws; the player is then released
        // and nulled and no callback fires.
        boolean prepared = false;
        try {
            mMediaPlayer.setDataSource(mContext, Uri.fromFile(audioFile));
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
        // start() runs only after prepare() succeeded above.
        mMediaPlayer.start();
        if (mStatusListener != null) {
            mStatusListener.onPlayStart();
        }
        mAudioOnPlay = audioFileName;
        // Registered after start(); on completion it reports onPlayCompletion, clears mAudioOnPlay
        // and stops and releases the finished player.
        mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            
            @Override
            public void onCompletion(MediaPlayer mp) {
                if(mStatusListener != null) {
                    mStatusListener.onPlayCompletion();
                }
                mAudioOnPlay = null;
                mp.stop();
                mp.release();
            }
        });
    }

 /** 删除本地录音文件 */
    public static void deleteAudio(Context context, String audioName) {
        // Null or empty names return at once, so the built path can never be the cache directory
        // itself.
        if (audioName == null || audioName.equals(""))
            return;
        String audioCahce = FileManager.getAudioCachePath(context);
        File audioFile = new File(audioCahce + File.separator + audioName);
        if (audioFile.exists()) {
            audioFile.delete();
        }
    }
    /**
     * onPlayCompletion is sent and mAudioOnPlay cleared even when no player exists; the finally
     * block releases the player whatever stop() throws.
     */
    public void stopPlayAudio() {
        if(mStatusListener != null) {
            mStatusListener.onPlayCompletion();
        }
        mAudioOnPlay = null;
        if(mMediaPlayer != null) {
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
}
