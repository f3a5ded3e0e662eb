/*
 * Holds a File, a separate video path string and an int duration, with nothing linking the File to
 * the path. It is not Serializable.
 */
package cn.teltaren.xxt.bean;

import java.io.File;

public class DymicBean {

	private File filePaht;
	private String videoPaht;
	private int duration;
	public int getDuration() {
		return duration;
	}
	public File getFilePaht() {
		return filePaht;
	}
	public String getVideoPaht() {
		return videoPaht;
	}
	public void setDuration(int duration) {
		this.duration = duration;
	}
	public void setFilePaht(File filePaht) {
		this.filePaht = filePaht;
	}
	public void setVideoPaht(String videoPaht) {
		this.videoPaht = videoPaht;
	}
	
	
	
}
