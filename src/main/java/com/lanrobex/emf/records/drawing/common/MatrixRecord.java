/*
 * Reads a transform matrix from the record and applies it to the render target.
 */
package com.lanrobex.emf.records.drawing.common;

import android.graphics.Matrix;

import com.lanrobex.emf.base.RenderTarget;
import com.lanrobex.emf.records.ParsedRecord;
import com.lanrobex.emf.stream.DataReader;

import java.io.IOException;

public abstract class MatrixRecord extends ParsedRecord {

	protected Matrix matrix;

	public MatrixRecord(int type) {
		super(type);
	}

	@Override
	public void parseRecord(DataReader reader, int size) throws IOException {
		matrix = reader.readMatrix();
	}

	protected final void applyMatrix(RenderTarget target) {
		// Without a path buffer, the mapping is applied first and the matrix is pre-concatenated,
		// so it acts before the canvas's existing transform; otherwise it is handed to the target.
		if (target.getPathBuffer() == null) {
			target.applyMapping();
			final Matrix parentMatrix = target.getCanvas().getMatrix();
			parentMatrix.preConcat(matrix);
			target.getCanvas().setMatrix(parentMatrix);
		} else {
			target.setMatrix(matrix);
		}
	}

}
