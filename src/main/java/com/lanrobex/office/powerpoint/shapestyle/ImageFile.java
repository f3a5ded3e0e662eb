/*
 * Image source backed by a file on disk, named after the file and typed by a suffix the caller
 * passes in. The constructor normalises the suffix and maps it to an ImageType, and equality and
 * hashing add the type and file to the inherited name check.
 */
package com.lanrobex.office.powerpoint.shapestyle;

import com.lanrobex.office.powerpoint.PPTContext;
import com.lanrobex.office.powerpoint.geom.ImageSource;
import com.lanrobex.office.powerpoint.geom.ImageType;

import java.io.File;

public class ImageFile extends NamedObject implements ImageSource {
	private File file;
	private ImageType imageType;

	public ImageFile(PPTContext context, File file, String suffix) {
		super(context, file.getName());
		this.file = file;
		// Normalising makes spelling variants agree: ".JPEG " is trimmed and lowercased to
		// ".jpeg", its dot is dropped and it maps to JPG. An empty or blank suffix makes charAt(0)
		// throw StringIndexOutOfBoundsException.
		String tempSuffix = suffix.trim().toLowerCase();
		if (tempSuffix.charAt(0) == '.') {
			tempSuffix = tempSuffix.substring(1);
		}
		// A suffix not listed here, such as "svg", falls through to UNKNOW instead of failing.
		if ("jpg".equals(tempSuffix) || "jpeg".equals(tempSuffix)) {
			imageType = ImageType.JPG;
		} else if ("png".equals(tempSuffix)) {
			imageType = ImageType.PNG;
		} else if ("emf".equals(tempSuffix)) {
			imageType = ImageType.EMF;
		} else if ("wmf".equals(tempSuffix)) {
			imageType = ImageType.WMF;
		} else if ("bmp".equals(tempSuffix)) {
			imageType = ImageType.BMP;
		} else if ("dib".equals(tempSuffix)) {
			imageType = ImageType.DIB;
		} else if ("gif".equals(tempSuffix)) {
			imageType = ImageType.GIF;
		} else if ("tiff".equals(tempSuffix) || "tif".equals(tempSuffix)) {
			imageType = ImageType.TIFF;
		} else if ("pict".equals(tempSuffix)) {
			imageType = ImageType.PICT;
		} else
			imageType = ImageType.UNKNOW;
	}

	@Override
	public final ImageType getImageType() {
		return imageType;
	}

	public final File getFile() {
		return file;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		} else if (!super.equals(obj)) {
			return false;
		}
		// super.equals has already rejected null and a different class, so obj is non-null here;
		// the exact-class test also excludes subclasses.
		Class<?> clz = obj.getClass();
		if (ImageFile.class != clz) {
			return false;
		} else {
			ImageFile img = (ImageFile) obj;
			if (imageType != img.imageType) {
				return false;
			} else {
				File file = this.file;
				File otherFile = img.file;
				if (file == null) {
					if (otherFile != null) {
						return false;
					}
				} else if (!file.equals(otherFile)) {
					return false;
				}
				return true;
			}
		}
	}

	@Override
	public int hashCode() {
		// Mixes the same fields that equals compares, so equal images get equal hash codes.
		int prime = 31;
		int result = super.hashCode();
		result = prime * result + (imageType == null ? 0 : imageType.hashCode());
		result = prime * result + (file == null ? 0 : file.hashCode());
		return result;
	}
}
