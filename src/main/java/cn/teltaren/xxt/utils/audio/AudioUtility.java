/*
 * Records microphone audio into AMR temp files in the app's audio cache and plays cached files
 * back, reporting progress to a RecordListener. recordAudioBegin first tears down any recorder
 * still held, then builds a fresh one and starts it. recordAudioEnd stops it, reads the length
 * back with a temporary MediaPlayer and either reports the file name and seconds or deletes the
 * file. cancleAudio stops and deletes without any callback. playAudio and stopPlayAudio share one
 * MediaPlayer and the mAudioOnPlay name, and the static deleteAudio removes a cached file by name.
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
public class AudioUtility {
    /**
     * ePrepare is set just before prepare(), eStart just before start() is called, and eStop is
     * the initial value and is set at the top of recordAudioEnd.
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
     * Held from creation in recordAudioBegin until recordAudioEnd, cancleAudio, a caught runtime
     * failure or the next recordAudioBegin releases it.
     */
    private MediaRecorder mMediaRecorder;
    /**
     * Single player shared by playAudio and stopPlayAudio; a running one is stopped and released
     * before a replacement is made.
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

    /**
     * Resolves the audio cache directory and serves as the context for MediaPlayer data sources.
     */
    private Context mContext;
    /**
     * True while no recorder is running. It becomes false once start() has run.
     */
    private boolean isStopRecord = true;

    /**
     * The listener may be null; every callback in this class sits behind a null check.
     */
    public AudioUtility(Context context, RecordListener listener) {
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
        if(!isStopRecord && mStatus != RecordAudioStatus.eStop && mStatusListener != null) {
            // A recording still running only triggers onRecordError; execution goes on, and the
            // block below stops and releases that recorder before a new one is created.
            mStatusListener.onRecordError();
        }
        if (mMediaRecorder != null) {
            try {
                // stop() throws when the recorder was only prepared and never started, for example
                // after onRecordPrepare led to onRecordTooShort; catching it lets release() and
                // the reset of isStopRecord always run.
                mMediaRecorder.stop();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
            mMediaRecorder.release();
            mMediaRecorder = null;
            isStopRecord = true;
        }
        try {
            String audioCahce = FileManager.getAudioCachePath(mContext);
            File fileDir = new File(audioCahce);
            if (!fileDir.exists()) {
                fileDir.mkdirs();
            }
            // createTempFile inserts a unique part between prefix and suffix, so every call makes
            // a new xxtTemp_…amr file in the cache directory.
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
            // Start only while still ePrepare; a recordAudioEnd called from onRecordPrepare sets
            // eStop, so start() is skipped, onRecordTooShort follows, and the prepared recorder is
            // released by the next recordAudioBegin.
            if (mStatus == RecordAudioStatus.ePrepare) {
                // 启动录音
                mStatus = RecordAudioStatus.eStart;
                // A RuntimeException from start() goes to the handler below, which releases and
                // nulls the recorder and reports onRecordError.
                mMediaRecorder.start();
                isStopRecord = false;
                Log.e(TAG, "开始录音...");
            }
            if (mStatusListener != null) {  // 通知录音已开始或录音过短
                if (mStatus == RecordAudioStatus.eStart) {
                    mStatusListener.onRecordStart();
                } else {
                    mStatusListener.onRecordTooShort();
                }
            }
        } catch (IOException e) {
            // IOException from createTempFile or prepare() ends in onRecordError; the listener is
            // told nothing else.
            e.printStackTrace();
            if (mStatusListener != null) {
                mStatusListener.onRecordError();
            }
        } catch (RuntimeException e) {
            // Runtime failures from setup, start() or the listener callbacks land here; dropping
            // the recorder leaves the next recordAudioBegin nothing to stop.
            e.printStackTrace();
            if (mMediaRecorder != null) {
                mMediaRecorder.release();
                mMediaRecorder = null;
            }
            if (mStatusListener != null) {
                mStatusListener.onRecordError();
            }
        }

    }

    /**取消录音*/
    public void cancleAudio(){
				
				// Only a recorder that actually started is stopped; no listener callback is made
				// and mStatus is left unchanged.
				if (!isStopRecord && mMediaRecorder != null) {

						try {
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

				}
				// The file from the latest recordAudioBegin is deleted whether or not a recorder
				// was running.
				if (mRecAudioFile != null && mRecAudioFile.exists()) {
						mRecAudioFile.delete();
				}
		}

    /** 结束录制音频 */
    public void recordAudioEnd() {
        // eStop is set first, even when no recorder runs, so a recordAudioBegin still inside
        // onRecordPrepare skips start().
        mStatus = RecordAudioStatus.eStop;
        if (!isStopRecord && mMediaRecorder != null) {
            try {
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
                    // A temporary player reads the finished file back; getDuration() is in
                    // milliseconds and integer division floors it, so 2500 ms reports 2 seconds
                    // while 800 ms gives 0, which counts as too short and deletes the file.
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
        // A file that setDataSource or prepare() fails on is not played: the player is released.
        if (!prepared) {
            mMediaPlayer.release();
            mMediaPlayer = null;
            return;
        }
        // onPlayStart and the new mAudioOnPlay value follow start(), so listeners see the name
        // only once playback has begun.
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
