/*
 * Lets callers ask any picture holder for its ImageType.
 */
package com.lanrobex.office.powerpoint.geom;

/**
 * A picture of a presentation, of a known file type.
 */
public interface ImageSource {

	ImageType getImageType();
}
