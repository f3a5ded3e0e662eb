/*
 * Declares callbacks for recording and playback events; onRecordStop receives a record path and an
 * integer duration.
 */
package cn.teltaren.xxt.util;

public interface RecordListener {

		void onRecordPrepare();
		
		void onRecordStart();
		
		void onRecordError();
		
		void onRecordStop(String recordPath, int duration);
		
		void onRecordTooShort();
		
		void onPlayStart();
		
		void onPlayCompletion();
}
