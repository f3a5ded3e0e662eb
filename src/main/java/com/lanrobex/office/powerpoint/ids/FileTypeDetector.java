/*
 * Reads the first bytes of a file and compares them against a chain of signatures. The first match
 * decides, and the file name is used only when none match.
 */
package com.lanrobex.office.powerpoint.ids;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Tells a file's type from its first bytes, as the extension that type has ("ppt" for an OLE2
 * compound file, "pptx" for a zip package, "png", "jpg", "gif", "bmp", "tiff", "emf", "wmf"); a
 * file with none of these signatures has its own extension, and null without one.
 */
public final class FileTypeDetector {

	private FileTypeDetector() {
	}

	public static String detectType(File file) {
		// 44 bytes is enough for the longest check, which looks at bytes 40 to 43.
		byte[] head = new byte[44];
		int n = 0;
		try {
			InputStream in = new FileInputStream(file);
			try {
				int r;
				// read may return fewer bytes than asked, so it loops until the buffer is full or
				// the stream ends. n then counts the valid bytes.
				while (n < head.length && (r = in.read(head, n, head.length - n)) > 0) {
					n += r;
				}
			} finally {
				in.close();
			}
		} catch (IOException e) {
			// A missing or unreadable file gives null before any signature is tried.
			return null;
		}
		if (starts(head, n, 0xD0, 0xCF, 0x11, 0xE0, 0xA1, 0xB1, 0x1A, 0xE1)) {
			return "ppt";
		} else if (starts(head, n, 'P', 'K', 3, 4)) {
			return "pptx";
		} else if (starts(head, n, 0x89, 'P', 'N', 'G')) {
			return "png";
		} else if (starts(head, n, 0xFF, 0xD8)) {
			return "jpg";
		} else if (starts(head, n, 'G', 'I', 'F', '8')) {
			return "gif";
		} else if (starts(head, n, 'B', 'M')) {
			return "bmp";
		} else if (starts(head, n, 'I', 'I', 42, 0) || starts(head, n, 'M', 'M', 0, 42)) {
			return "tiff";
		} else if (starts(head, n, 1, 0, 0, 0) && n >= 44 && head[40] == ' ' && head[41] == 'E'
				&& head[42] == 'M' && head[43] == 'F') {
			return "emf";
		} else if (starts(head, n, 0xD7, 0xCD, 0xC6, 0x9A) || starts(head, n, 1, 0, 9, 0)
				|| starts(head, n, 2, 0, 9, 0)) {
			return "wmf";
		}
		String name = file.getName();
		int dot = name.lastIndexOf('.');
		// Returns the lower-cased text after the last dot, so "a.b.PNG" gives "png" and "name."
		// gives an empty string.
		return dot < 0 ? null : name.substring(dot + 1).toLowerCase();
	}

	private static boolean starts(byte[] head, int n, int... signature) {
		// Bytes beyond n are leftover zeros, so a file shorter than the signature never matches.
		if (n < signature.length) {
			return false;
		}
		for (int i = 0; i < signature.length; i++) {
			// Masking lets signature values from 0 to 255 compare correctly against signed bytes.
			if ((head[i] & 0xFF) != signature[i]) {
				return false;
			}
		}
		return true;
	}
}
