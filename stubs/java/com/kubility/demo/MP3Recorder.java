/*
 * Stand-in for MP3Recorder (com.kubility.demo, a LAME/JNI recorder; not served). Records the
 * microphone into the given file with android.media.MediaRecorder at the given sample rate; with no
 * MP3 encoder on the platform the file holds AAC in an MPEG-4 container, which MediaPlayer plays.
 */
package com.kubility.demo;

import android.media.MediaRecorder;

import java.io.IOException;

public class MP3Recorder {

	private final String mFilePath;
	private final int mSampleRate;
	private MediaRecorder mRecorder;

	public MP3Recorder(String filePath, int sampleRate) {
		mFilePath = filePath;
		mSampleRate = sampleRate;
	}

	public void start() {
		if (mRecorder != null) {
			return;
		}
		MediaRecorder recorder = new MediaRecorder();
		try {
			recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
			recorder.setAudioSamplingRate(mSampleRate);
			recorder.setAudioChannels(1);
			recorder.setOutputFile(mFilePath);
			recorder.prepare();
			recorder.start();
			mRecorder = recorder;
		} catch (IOException | RuntimeException e) {
			recorder.release();
		}
	}

	public void stop() {
		if (mRecorder == null) {
			return;
		}
		try {
			mRecorder.stop();
		} catch (RuntimeException e) {
			// stopped before any audio arrived: the file stays empty
		}
		mRecorder.release();
		mRecorder = null;
	}

	public boolean isRecording() {
		return mRecorder != null;
	}
}
