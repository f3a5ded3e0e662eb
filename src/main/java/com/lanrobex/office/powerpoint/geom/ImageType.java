/*
 * Fixed set of picture kinds that an ImageSource can report.
 */
package com.lanrobex.office.powerpoint.geom;

/**
 * Picture file kinds.
 */
public enum ImageType {
	BMP, DIB, EMF, GIF, JPG, PICT, PNG, TIFF, UNKNOW, WMF
}
