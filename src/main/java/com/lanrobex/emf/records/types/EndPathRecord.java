/*
 * Closes a path bracket: it leaves path mode, moves the current path, if there is one, into the
 * target's path buffer, and then clears the current path.
 */
package com.lanrobex.emf.records.types;

import android.graphics.Path;

import com.lanrobex.emf.records.ParsedRecord;
import com.lanrobex.emf.stream.DataReader;
import com.lanrobex.emf.base.RenderTarget;

public final class EndPathRecord extends ParsedRecord
{
	public EndPathRecord()
	{
		super(0x3C);
	}

	@Override
	public final void draw(RenderTarget renderer)
	{
		// Leaves path mode first, so LineTo goes back to stroking directly even when there is no
		// path.
		renderer.setPathOpen(false);

		// With no buffer there is nothing to collect into, and the current path is left as it is.
		if (renderer.getPathBuffer() == null)
		{
			return;
		}

		if (renderer.getCurrentPath() == null)
			return;
		else
			renderer.addToPathBuffer(renderer.getCurrentPath());
		// The path is cleared only after it has been added, so the next path starts empty.
		renderer.setCurrentPath((Path) null);
	}

	@Override
	public final void parseRecord(DataReader reader, int recordSize)
	{
	}
}
