package cn.teltaren.ssp.util.imageutil;

/** Quality of pictures sent: the longest side in pixels, or none to send them as they are. */
public enum ImageQuality {
	High(1280), Middle(960), Low(640), Un_Disposal(0);

	private final int size;

	ImageQuality(int size) {
		this.size = size;
	}

	public int getSize() {
		return size;
	}
}
