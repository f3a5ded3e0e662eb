/*
 * Reads the polygon fill mode and, when played, sets the matching Path fill type on the target for
 * the polygons that follow.
 */
package com.lanrobex.emf.wmf.records;

import android.graphics.Path;

import com.lanrobex.emf.base.RenderTarget;
import com.lanrobex.emf.records.ParsedRecord;
import com.lanrobex.emf.stream.DataReader;

import java.io.IOException;

/**
 * META_SETPOLYFILLMODE: alternate (even-odd) or winding fill of polygons.
 */
public final class SetPolyFillModeRecord extends ParsedRecord
{
	/**
	 * The one mode value that selects winding fill.
	 */
	private static final int WINDING = 2;

	private int mode;

	public SetPolyFillModeRecord()
	{
		super(0x0106);
	}

	@Override
	public final void parseRecord(DataReader reader, int size) throws IOException
	{
		mode = reader.readWord();
	}

	@Override
	public final void draw(RenderTarget target)
	{
		// Any value other than WINDING, including 0 or unknown codes, gives even-odd fill.
		target.setFillType(mode == WINDING ? Path.FillType.WINDING : Path.FillType.EVEN_ODD);
	}
}
