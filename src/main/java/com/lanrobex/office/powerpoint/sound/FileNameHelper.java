/*
 * Static file-name helpers; stripExtension removes a matching extension that begins at the name's
 * first period.
 */
package com.lanrobex.office.powerpoint.sound;

import java.io.Serializable;

/**
 * Helper functions for handling the file names.
 */
public final class FileNameHelper implements Serializable {
	
	/**
	 * Strips the given extension from the file name.
	 * 
	 * @param rawFileName
	 *            the raw file name
	 * @param extension
	 *            the extension (with leading period) to check for
	 * @return the file name, with the extension stripped, or the original
	 *         filename if we couldn't find the extension
	 */
	public static String stripExtension(String rawFileName, String extension) {
		// The extension is everything from the first period, so "a.b.wav" yields ".b.wav" and is
		// returned unchanged when asked for ".wav".
		int period = rawFileName.indexOf('.');
		if (period < 0) {
			return rawFileName;
		}
		String fileExt = rawFileName.substring(period);
		// The comparison ignores case and surrounding spaces, so "Beep.WAV" with ".wav" returns
		// "Beep".
		if (fileExt.trim().toUpperCase().equals(extension.trim().toUpperCase())) {
			String stripped = rawFileName.substring(0, period);
			return stripped;
		}
		return rawFileName;
	}
}
