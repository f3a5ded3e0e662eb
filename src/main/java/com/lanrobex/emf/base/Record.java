/*
 * Base for every metafile record: it keeps the integer type given at construction, returned by
 * getType, and supplies a draw that does nothing unless a subclass overrides it.
 */
package com.lanrobex.emf.base;

/**
 * A <code>Record</code> is the most basic type of item in a Metafile. It may or not be drawable.
 * <p>
 * Subclasses may override {@link #draw(RenderTarget)} to render to a {@link RenderTarget}.
 */
public abstract class Record implements GdiObject
{
	private int type;

	protected Record(final int type)
	{
		this.type = type;
	}

	public final int getType()
	{
		return type;
	}

	@Override
	public void draw(RenderTarget renderTarget)
	{

	}

}
