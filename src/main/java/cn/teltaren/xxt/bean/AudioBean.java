/*
 * Holds an audio string and a duration, readable only; unlike Audio it maps to no database table.
 */
package cn.teltaren.xxt.bean;

import java.io.Serializable;

public class AudioBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String audio;
	private int duration;

	public String getAudio() {
		return audio;
	}

	public int getDuration() {
		return duration;
	}
}
