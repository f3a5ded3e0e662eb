/*
 * Text-output record base: it parses a bounds rectangle, flags, two scale factors and a text
 * block, then hands the text to the target to draw.
 */
package com.lanrobex.emf.records.drawing.common;

import android.graphics.Rect;

import com.lanrobex.emf.base.RenderTarget;
import com.lanrobex.emf.records.ParsedRecord;
import com.lanrobex.wmf.dib.TextOutData;
import com.lanrobex.emf.stream.DataReader;

import java.io.IOException;

public abstract class PaintRecord extends ParsedRecord {

	protected Rect bounds;
	protected int flags;
	protected float xScale;
	protected float yScale;
	protected TextOutData text;

	protected PaintRecord(int type) {
		super(type);
	}

	@Override
	public final void draw(RenderTarget target) {
		target.drawText(text);
	}

	@Override
	public void parseRecord(DataReader reader, int size) throws IOException {
		// Field order follows the stream: bounds, flags, x scale, y scale, then the text block
		// read from the current position.
		this.bounds = reader.readRect();
		this.flags = reader.readInt();
		this.xScale = reader.readFloat();
		this.yScale = reader.readFloat();
		this.text.read(reader);
	}

	@Override
	public String toString() {
		return super.toString() + " " + text.getText();
	}

}
