/*
 * Serializable holder of a command code with minutes and used as ints. No remaining amount is
 * computed here, so any difference is left to the caller.
 */
package cn.teltaren.xxt.bean;

import java.io.Serializable;

public class CTDContactLeftTimeBean implements Serializable{
	private int cmd;
	private int minutes;
	private int used;
	public int getCmd() {
		return cmd;
	}
	public int getMinutes() {
		return minutes;
	}
	public int getUsed() {
		return used;
	}
	public void setCmd(int cmd) {
		this.cmd = cmd;
	}
	public void setMinutes(int minutes) {
		this.minutes = minutes;
	}
	public void setUsed(int used) {
		this.used = used;
	}
	
	

}
