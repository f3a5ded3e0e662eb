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
		super(recordNumber);
	}

	public SetWindowExtExRecord(Rect r)
	{
		this();
		// Sets the inherited bounds that draw fills.
		bounds = r;
	}

	@Override
	public final void draw(RenderTarget renderer)
	{
		// Fills the bounds and then closes the renderer; this does not change a clip.
		renderer.fillRect(bounds);
		renderer.close();
	}
}
