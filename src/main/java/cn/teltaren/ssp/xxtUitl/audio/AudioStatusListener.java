package cn.teltaren.ssp.xxtUitl.audio;

/** What AudioUtility reports while it records and plays. */
public interface AudioStatusListener {
	void onRecordPrepare();

	void onRecordStart();

	void onRecordStop(String path, int seconds);

	void onRecordTooShort();

	void onRecordError();

	void onPlayStart();

	void onPlayCompletion();
}
