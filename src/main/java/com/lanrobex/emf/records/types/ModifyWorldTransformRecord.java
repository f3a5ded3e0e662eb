package com.lanrobex.emf.records.types;

import android.graphics.Matrix;

import com.lanrobex.emf.records.drawing.common.MatrixRecord;
import com.lanrobex.emf.data.types.WorldTransformMode;
import com.lanrobex.emf.stream.DataReader;
import com.lanrobex.emf.base.RenderTarget;

import java.io.IOException;

public final class ModifyWorldTransformRecord extends MatrixRecord
{
	public ModifyWorldTransformRecord()
	{
		super(0x24);
	}

	private WorldTransformMode mode;

	/**
	 * A null mode, from an unrecognised code, returns before the switch.
	 */
	@Override
	public final void draw(RenderTarget renderer)
	{
		// unknown modes leave the transform untouched
		if (mode == null)
			return;

		// apply matrix to the renderer
		switch (mode)
		{
		case MWT_IDENTITY:
			// With no path buffer, identity applies the mapping instead of resetting a matrix.
			if (renderer.getPathBuffer() == null)
			{
				renderer.applyMapping();
			}
			else
			{
				final Matrix m = new Matrix();
				renderer.setMatrix(m);
				break;
			}
			break;
		case MWT_LEFTMULTIPLY:
			// While path mode is enabled, the transform goes into matrix3; otherwise it is applied
			// straight to the canvas.
			if (renderer.isPathOpen() && renderer.getMatrix() != null)
			{
				renderer.getMatrix().preConcat(matrix);
			}
			else
				renderer.getCanvas().concat(matrix);
			break;
		case MWT_RIGHTMULTIPLY:
			// Without a path buffer, the transform is post-multiplied onto a copy of the canvas
			// matrix and written back. A failed concat is only noted in an unused string.
			if (renderer.getPathBuffer() == null)
			{
				final Matrix test = renderer.getCanvas().getMatrix();
				final boolean result = test.postConcat(matrix);
				renderer.getCanvas().setMatrix(test);
				if (!result)
				{
					String msg = ("could not post concat on " + ModifyWorldTransformRecord.class.getSimpleName());
				}
				break;
			}
			// With a path buffer, getMatrix is assumed non-null; unlike the left-multiply case,
			// this branch does not check for null.
			renderer.getMatrix().postConcat(matrix);
			break;

		case MWT_SET:
			applyMatrix(renderer);
			break;

		}
	}

	@Override
	public final void parseRecord(DataReader reader, int recordSize) throws IOException
	{
		// The superclass reads the matrix first; the mode word comes after it in the stream.
		super.parseRecord(reader, recordSize);
		mode = WorldTransformMode.fromCode(reader.readUnsignedInt());
	}

	@Override
	public final String toString()
	{
		return super.toString() + "|" + matrix.toShortString() + " mode: " + mode.name();
	}
}
