/*
 * Four read-only strings (large, medium, small and less) with no fallback between them. A missing
 * size returns null rather than another size.
 */
package cn.teltaren.xxt.bean;

import java.io.Serializable;

/** A study-stage banner's picture in its sizes, as the stage layouts show it (large to less). */
public class FoundCpBannerImages implements Serializable {
	private static final long serialVersionUID = 1L;
	private String large;
	private String medium;
	private String small;
	private String less;

	public String getLarge() {
		return large;
	}

	public String getMedium() {
		return medium;
	}

	public String getSmall() {
		return small;
	}

	public String getLess() {
		return less;
	}
}
