/*
 * Replaces the world transform: MatrixRecord's parseRecord reads the matrix, and draw passes it to
 * the renderer through applyMatrix. The matrix constructor builds the same record without a
 * stream.
 */
package com.lanrobex.emf.records.types;

import android.graphics.Matrix;

import com.lanrobex.emf.records.drawing.common.MatrixRecord;
import com.lanrobex.emf.stream.DataReader;
import com.lanrobex.emf.base.RenderTarget;

import java.io.IOException;

public final class SetWorldTransformRecord extends MatrixRecord
{
	public SetWorldTransformRecord()
	{
		super(0x23);
	}

	public SetWorldTransformRecord(Matrix matrix)
	{
		this();
		this.matrix = matrix;
	}

	@Override
	public final void draw(RenderTarget renderer)
	{
		applyMatrix(renderer);
	}

	@Override
	public final void parseRecord(DataReader reader, int recordSize) throws IOException
	{
		super.parseRecord(reader, recordSize);
	}

	@Override
	public final String toString()
	{
		// matrix must be set, by parsing or by the constructor, before toString is called.
		return super.toString() + "|" + matrix.toShortString();
	}
}
