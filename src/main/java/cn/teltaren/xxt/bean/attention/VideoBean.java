/*
 * Video entry with original and thumb image strings and a video url; each setter stores its
 * argument unchanged, and getImageThumb returns the stored thumb or null.
 */
package cn.teltaren.xxt.bean.attention;

import java.io.Serializable;

public class VideoBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String imageOriginal;
	private String imageThumb;
	private String videoUrl;

	public void setImageOriginal(String imageOriginal) {
		this.imageOriginal = imageOriginal;
	}

	public String getImageThumb() {
		return imageThumb;
	}

	public void setImageThumb(String imageThumb) {
		this.imageThumb = imageThumb;
	}

	public void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
	}
}
