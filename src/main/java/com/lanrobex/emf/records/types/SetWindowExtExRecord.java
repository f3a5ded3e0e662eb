/*
 * Sets the window extent from the bounds rect inherited from RectRecord, which also supplies
 * parsing; the Rect constructor builds one without reading a stream.
 */
package com.lanrobex.emf.records.types;

import android.graphics.Rect;

import com.lanrobex.emf.records.drawing.common.RectRecord;
import com.lanrobex.emf.base.RenderTarget;

public class SetWindowExtExRecord extends RectRecord
{
	public SetWindowExtExRecord()
	{
		super(0x9);
	}

	@SuppressWarnings("unused")
	public SetWindowExtExRecord(int recordNumber)
	{
		// Lets a caller choose another type code while keeping the same drawing.
		super(recordNumber);
	}

	public SetWindowExtExRecord(Rect r)
	{
		this();
		// Sets the inherited bounds that draw sets as the window extent.
		bounds = r;
	}

	@Override
	public final void draw(RenderTarget renderer)
	{
		// Sets the bounds as the window extent and then applies the mapping; this does not change a clip.
		renderer.setWindowExt(bounds);
		renderer.applyMapping();
	}
}
