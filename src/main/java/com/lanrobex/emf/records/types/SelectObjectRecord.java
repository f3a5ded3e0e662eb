/*
 * Reads an object index and, on draw, resolves it from the target's object table or as a stock
 * object. The resolved object then applies itself to the target through its own draw. toString
 * reports the same stock lookup for debugging.
 */
package com.lanrobex.emf.records.types;

import com.lanrobex.emf.stream.DataReader;
import com.lanrobex.emf.records.ParsedRecord;
import com.lanrobex.emf.records.constants.StockObject;
import com.lanrobex.emf.records.objects.StockObjects;
import com.lanrobex.emf.base.GdiObject;
import com.lanrobex.emf.base.RenderTarget;

import java.io.IOException;

public class SelectObjectRecord extends ParsedRecord {
	public SelectObjectRecord() {
		super(37);
	}

	public SelectObjectRecord(int index) {
		this();
		this.index = index;
	}

	@Override
	public final void draw(RenderTarget target) {
		// The stock lookup runs for every index, but its result is used only for negative indexes
		// and in the diagnostic text.
		StockObject stock = StockObject.fromIndex(index);
		GdiObject o;
		// non-negative indexes refer to the object table, negative ones to stock objects
		if (index >= 0) {
			o = target.getItem(index);
		} else {
			o = StockObjects.create(stock);
		}
		if (o == null) {
			new StringBuilder("SELECT OBJECT: o is null, index:").append(index)
					.append(" Stock object: ")
					.append(stock == null ? "null" : stock.name()).toString();
		}
		// An index that resolves to nothing is ignored, so nothing is applied to the target.
		if (o != null) {
			o.draw(target);
		}
	}

	/**
	 * Signed value: zero and positive values are table slots, and negative values select stock
	 * objects.
	 */
	protected int index;

	@Override
	public void parseRecord(DataReader reader, int recordSize)
			throws IOException {
		index = reader.readInt();
	}

	@Override
	public String toString() {
		StockObject stock = StockObject.fromIndex(index);

		return super.toString() + " index: " + index + " Stock object: "
				+ (stock == null ? "null" : stock.name());
	}

}
