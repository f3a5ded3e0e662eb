/*
 * Bean for one picture folder: its name, id, item count, date text, a select-all flag and a single
 * PictureBean. Each getter returns the stored field as it is, and each setter replaces it without
 * checks.
 */
package cn.teltaren.xxt.db.bean;

public class PictureFolder {
	private String folder;
	private int count;
	private int folderid;
	private boolean ischeckall;
	private String date;
	private PictureBean picturebean;
	public String getFolder() {
		return folder;
	}
	public void setFolder(String folder) {
		this.folder = folder;
	}
	public int getCount() {
		return count;
	}
	public void setCount(int count) {
		this.count = count;
	}
	public int getFolderid() {
		return folderid;
	}
	public void setFolderid(int folderid) {
		this.folderid = folderid;
	}
	public boolean isIscheckall() {
		return ischeckall;
	}
	public void setIscheckall(boolean ischeckall) {
		this.ischeckall = ischeckall;
	}
	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}
	public PictureBean getPicturebean() {
		return picturebean;
	}
	public void setPicturebean(PictureBean picturebean) {
		this.picturebean = picturebean;
	}


	
}
