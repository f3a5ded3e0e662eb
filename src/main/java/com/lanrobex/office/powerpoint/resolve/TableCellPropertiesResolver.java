/*
 * Resolves table cell properties. Each id is read from the cell's own property set, and only
 * property 506, when the cell lacks it, falls back to parts of the table style. Those parts are
 * picked by the table's option flags together with the cell's position flags. The constructor
 * records the enabled options as bits, and load must set the cell and its table before any lookup.
 */
package com.lanrobex.office.powerpoint.resolve;

import com.lanrobex.office.powerpoint.elementprops.PropertyMap;
import com.lanrobex.office.powerpoint.elementprops.TableElementContext;
import com.lanrobex.office.powerpoint.style.CellPropertySet;
import com.lanrobex.office.powerpoint.style.EmptyValue;
import com.lanrobex.office.powerpoint.style.NoLineProps;
import com.lanrobex.office.powerpoint.types.PropertyKind;

public final class TableCellPropertiesResolver extends BasePropertySet {
	private CellPropertySet cellProps;
	private ShapeStyle tableStyles;
	private int flags;
	private int cellIndex;
	private PropertyMap source;

	/**
	 * Bits: 1 first row, 2 last row, 4 first column, 8 last column, 16 banded rows, 32 banded
	 * columns. Each bit is set only when the factory reports that option.
	 */
	public TableCellPropertiesResolver(ShapeStyleFactory factory , ShapeStyle props) {
		tableStyles = props;
		if(factory.hasFirstRow()) {
			flags|=1 ;
		}
		if(factory.hasLastRow()) {
			flags|=2 ;
		}
		if(factory.hasFirstColumn()) {
			flags|=4 ;
		}
		if(factory.hasLastColumn()) {
			flags|=8 ;
		}
		if(factory.hasBandedRows()) {
			flags|=16 ;
		}
		if(factory.hasBandedColumns()) {
			flags|=32 ;
		}

	}
	@Override
	protected EmptyValue findProperty(int id) {
		EmptyValue val = cellProps.getProperty( id);

		// 单元格本身没有设置506时，按单元格位置标志依次从表格样式的各部分查找
		if (val == null && id == 506 && tableStyles == null) {
			// A table without a style (or whose style is not found) has no style parts to ask.
			val = NoLineProps.getInstance();
		} else if (val == null && id == 506) {
			final int RIGHT = (2);
			EmptyValue result;

			// The cell's flags use the same bit layout, and each part below needs its bits set
			// both in the table options and for the cell.
			int cellStorageValue = source.getMergeFlags(cellIndex,
					flags);
			result = null;
			// Corner parts are tried before single row or column parts, then banding, then the
			// whole-table part. Example: options 21 (first row, first column, banded rows) and
			// cell flags 1 match neither corner, but they match the first-row test, giving
			// getChild2415.
			if ((flags & (1 | 4)) == (1 | 4)
					&& (cellStorageValue & (1 | 4)) == (1 | 4)) {
				result = tableStyles.getChild2417().getColor();
			}
			if (result == null && (flags & (1 | 8)) == (1 | 8)
					&& (cellStorageValue & (1 | 8)) == (1 | 8)) {
				result = tableStyles.getChild2416().getColor();
			}
			if (result == null && (flags & (2 | 4)) == (2 | 4)
					&& (cellStorageValue & (2 | 4)) == (2 | 4)) {
				result = tableStyles.getChild2414().getColor();
			}
			if (result == null && (flags & (2 | 8)) == (2 | 8)
					&& (cellStorageValue & (2 | 8)) == (2 | 8)) {
				result = tableStyles.getChild2413().getColor();
			}
			if (result == null && (flags & 1) == 1
					&& (cellStorageValue & 1) == 1) {
				result = tableStyles.getChild2415().getColor();
			}
			if (result == null && (flags & RIGHT) == RIGHT
					&& (cellStorageValue & RIGHT) == RIGHT) {
				result = tableStyles.getChild2412().getColor();
			}
			if (result == null && (flags & 4) == 4
					&& (cellStorageValue & 4) == 4) {
				result = tableStyles.getChild2411().getColor();
			}
			if (result == null && (flags & 8) == 8
					&& (cellStorageValue & 8) == 8) {
				result = tableStyles.getChild2410().getColor();
			}
			// With banded rows on, the cell's bit 16 picks getChild2406, otherwise getChild2407;
			// either may still yield null and fall through to the next test.
			if (result == null && (flags & 16) == 16) {
				result = ((cellStorageValue & 16) == 16 ? tableStyles
						.getChild2406() : tableStyles.getChild2407())
						.getColor();
			}
			if (result == null && (flags & 32) == 32) {
				result = ((cellStorageValue & 32) == 32 ? tableStyles
						.getChild2408() : tableStyles.getChild2409())
						.getColor();
			}
			if (result == null) {
				result = tableStyles.getChild2405().getColor();
			}
			// NoLineProps is the last resort, so a lookup of 506 never returns null.
			if (result == null) {
				result = NoLineProps.getInstance();
			}
			val = result;
		}

		return val;
	}

	public void load(TableElementContext table, int pos) {
		this.cellProps = (CellPropertySet) table.getProperties(pos,
				PropertyKind.TableCellProperties);
		this.cellIndex = pos;
		this.source =table ;
	}




}
