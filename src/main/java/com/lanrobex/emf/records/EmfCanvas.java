/*
 * A GdiCanvas bound to a reader and image info that adds nothing of its own.
 */
package com.lanrobex.emf.records;

import com.lanrobex.emf.base.GdiCanvas;
import com.lanrobex.emf.stream.DataReader;
import com.lanrobex.emf.stream.ImageInfo;

public final class EmfCanvas extends GdiCanvas
{

	public EmfCanvas(DataReader reader, ImageInfo image)
	{
		super(reader, image);
	}
	
}
