/*
 * Keeps a table's text, one table-wide property set and four run lists (span, paragraph, row,
 * cell) that map text offsets to property sets. getPosition and getSpanLength turn an offset into
 * the start and length of its run, and getProperties returns that run's set; all three pick the
 * list through getList. getMergeFlags uses them to find a cell's row number and grid column, then
 * chooses which bits of a caller's mask apply to that cell.
 */
package com.lanrobex.office.powerpoint.elementprops;

import com.lanrobex.office.powerpoint.PPTContext;
import com.lanrobex.office.powerpoint.style.BulletTypeProperty;
import com.lanrobex.office.powerpoint.style.CellPropertySet;
import com.lanrobex.office.powerpoint.style.ColorRef;
import com.lanrobex.office.powerpoint.style.TablePropertySet;
import com.lanrobex.office.powerpoint.style.TableRowPropertySet;
import com.lanrobex.office.powerpoint.types.PropertyKind;
import com.lanrobex.office.powerpoint.text.piecetable.AppendableText;
import com.lanrobex.office.powerpoint.text.piecetable.TextTree;
import com.lanrobex.office.powerpoint.sortedlist.IndexedList;
import com.lanrobex.office.powerpoint.sortedlist.SortedBlockList;
import com.lanrobex.office.powerpoint.ids.SequenceId;

import java.util.ListIterator;

public class TableElementContext extends TableElementBase implements PropertyMap {

	/**
	 * Package-visible so TableElementFactory can replace it after building; getProperties returns
	 * it for TableProperties.
	 */
	TablePropertySet tableProperties = new TablePropertySet();

	private AppendableText textSource;

	private IndexedList cellList;

	private IndexedList rowList;

	private IndexedList paragraphList;

	private IndexedList spanList;

	protected TableElementContext(PPTContext context, SequenceId id, String inName) {
		super(context, id, inName);
		textSource = new TextTree(id.toString(), true);
		cellList = new SortedBlockList();
		rowList = new SortedBlockList();
		paragraphList = new SortedBlockList();
		spanList = new SortedBlockList();
	}

	/**
	 * Any kind outside the four run kinds throws, TableProperties included, so callers must handle
	 * TableProperties before calling this.
	 */
	private IndexedList getList(PropertyKind inType) {
		IndexedList list;
		switch(inType){
		case SpanProperties:
			list = spanList;
			break;
		case ParagraphProperties:
			list = paragraphList;
			break;
		case TableRowProperties:
			list = rowList;
			break;
		case TableCellProperties:
			list = cellList;
			break;
		default:
			throw new IllegalArgumentException();
		}
		
		return list;
	}
	
	// Picks the table style flags of inMask that apply to the cell at offset,
	// depending on its row and column position.
	@Override
	final public int getMergeFlags(int offset, int inMask)
	{
		int row = getPosition(offset, PropertyKind.TableRowProperties);
		// Start of the next row: the row's start plus its run length.
		int nextRow = row + getSpanLength(row, PropertyKind.TableRowProperties);
		CellPropertySet current = (CellPropertySet) getProperties(offset, PropertyKind.TableCellProperties);
		
		// Walks the cell sets from the row start; end is the first set from the next row start, or
		// null when there is none, in which case the scan runs to the last cell.
		ListIterator curColumn = cellList.iteratorFrom(row);
		ListIterator nextColumn = cellList.iteratorFrom(nextRow);
		
		CellPropertySet end;
		if (nextColumn.hasNext()) {
			end = (CellPropertySet) nextColumn.next();
		} else {
			end = null;
		}
		
		boolean found = false;
		int curColumnNum = 1;
		int nextSpanCount = 0;
		while(curColumn.hasNext())
		{
			CellPropertySet lay = (CellPropertySet) curColumn.next();
			if (current == lay)
			{
				found = true;
			}
			
			int temp = 1;
			BulletTypeProperty bt = (BulletTypeProperty) lay.getProperty(504 /*grid spanCount*/);
			if (bt != null) 
			{
				temp = bt.getValue();
			}
			
			// Spans are added only before the current cell is matched by identity, so curColumnNum
			// ends as its 1-based starting grid column, while nextSpanCount sums the row's spans.
			// E.g. spans 1, 2, 1 with the third cell current give 4 and 4, so the cell counts as
			// the right edge.
			if (!found)
			{
				curColumnNum+=temp;
			}
			
			// Checked before the sum so the next row's first cell is not counted.
			if ((end != null) && (lay == end))
			{
				break;
			}
			
			nextSpanCount += temp; 
		}
		
		// c becomes the 1-based number of the offset's row and rt the total row count.
		ListIterator curRow = rowList.iteratorFrom(0);
		int c=1;
		int rt=0;
		found = false;
		TableRowPropertySet rp = (TableRowPropertySet) getProperties(offset, PropertyKind.TableRowProperties);
		
		while(curRow.hasNext())
		{
			TableRowPropertySet lay = (TableRowPropertySet) curRow.next();
			
			if (lay == rp)
			{
				found = true;
			}
			
			if (!found)
			{
				c++;
			}
				
			rt++;
		}
		
		int outFlag = 0;
		int inFlag = inMask;
		int aFirstRow = inFlag & 0x2;
		int aLastRow = inFlag & 0x4;
		int aFirstCol = inFlag & 0x8;
		int aLastCol = inFlag & 0x10;
		int aBandRow = inFlag & 0x20;
		
		// Each branch below tests mask bits in a fixed order and sets only the first one present.
		boolean a = (inFlag & 0x1) == 0x1;
		boolean b = aFirstRow == 0x2;
		boolean c0 = aLastRow == 0x4;
		boolean d = aFirstCol == 0x8;
		boolean e = aLastCol == 0x10;
		boolean f = aBandRow == 0x20;
		
		// Tested before the last-row case, so a one-row table always takes this branch.
		if (c == 1)
		{
			// top
			if (a)
			{
				outFlag |= 0x1;
			}
			else if (e)
			{
				outFlag |= 0x10;
			}
			else if (f)
			{
				outFlag |= 0x20;
			}
			
			// Tested before the right edge, so a row with one grid column is treated as left.
			if (curColumnNum == 1)
			{
				// left
				if (c0)
				{
					outFlag |= 0x4;
				}
				else if (f)
				{
					outFlag |= 0x20;
				}
			}
			else if (curColumnNum == nextSpanCount)
			{
				// right
				if (d)
				{
					outFlag |= 0x8;
				}
				else if (f)
				{
					outFlag |= 0x20;
				}
			}
			else
			{
				if (f)
				{
					outFlag |= 0x20;
				}
			}	
		}
		else if (c == rt)
		{
			if (b)
			{
				outFlag |= 0x2;
			}
			else if (e)
			{
				outFlag |= 0x10;
			}
			
			if (curColumnNum == 1)
			{
				// left
				if (c0)
				{
					outFlag |= 0x4;
				}
				else if (f)
				{
					outFlag |= 0x20;
				}
			}
			else if (curColumnNum == nextSpanCount)
			{
				// right
				if (d)
				{
					outFlag |= 0x8;
				}
				else if (f)
				{
					outFlag |= 0x20;
				}
			}
			else
			{
				if (f)
				{
					outFlag |= 0x20;
				}
			}			
		}
		else
		{
			// Middle rows: the column position picks 0x4 or 0x8, falling back to 0x10 and then
			// 0x20.
			if (curColumnNum == 1)
			{
				// left
				if (c0)
				{
					outFlag |= 0x4;
				}
				else if (e)
				{
					outFlag |= 0x10;
				}
				else if (f)
				{
					outFlag |= 0x20;
				}
			}
			else if (curColumnNum == nextSpanCount)
			{
				// right
				if (d)
				{
					outFlag |= 0x8;
				}
				else if (e)
				{
					outFlag |= 0x10;
				}
				else if (f)
				{
					outFlag |= 0x20;
				}
			}
			else
			{
				if (e)
				{
					outFlag |= 0x10;
				}
				else if (f)
				{
					outFlag |= 0x20;
				}
			}
		}
		
		// banded flags only apply to every other row or column
		if ((outFlag & 0x10) == 0x10)
		{
			// Row parity is compared with bit 0x1: with it set, odd rows drop 0x10; without it,
			// even rows do. E.g. mask 0x10, row 2, middle column: 0x10 is set, 2 % 2 equals 0, so
			// it is cleared and 0 is returned.
			if ((c % 2) == ((a) ? 1 : 0))
			{
				outFlag &= (0xff ^ 0x10);
			}
		}
		if ((outFlag & 0x20) == 0x20)
		{
			// Same rule for 0x20, using grid column parity and bit 0x4.
			if ((curColumnNum % 2) == ((c0) ? 1 : 0))
			{
				outFlag &= (0xff ^ 0x20);
			}
		}
		return outFlag;
	}
	
	@Override
	public final int getPosition(int index, PropertyKind aType) {
		// The table run covers the whole text and starts at 0; other runs start one past
		// previousKey, so a previous key of 4 gives 5.
		if(aType == PropertyKind.TableProperties)
			return 0;
		else
		{
			IndexedList list = getList(aType);
			return list.previousKey(index) + 1;
		}
	}

	@Override
	public final int getSpanLength(int inIndex, PropertyKind inType) {
		if(inType == PropertyKind.TableProperties)
			return textSource.length();
		else
		{
			IndexedList subject = getList(inType);
			// The key found from inIndex plus one is the run's exclusive end, or the text length
			// when the key is negative. E.g. inIndex 5 with key 9 gives 10 - 5 = 5.
			int unindexed = subject.keyAt(inIndex);
			if (unindexed < 0)
				unindexed = textSource.length();
			else
				unindexed += 1;
			return unindexed - inIndex;
		}
	}

	public final TablePropertySet getTableProperties() {
		return tableProperties;
	}

	@Override
	public final CharSequence getText(int i0, int in) {
		return textSource.subSequence(i0, in);
	}

	@Override
	public final ColorRef getProperties(int offset, PropertyKind aType) {
		if(aType == PropertyKind.TableProperties)
			return tableProperties;
		else
			return (ColorRef) getList(aType).get(offset);
	}

	public final ColorRef findProperties(int offset, PropertyKind aType) {
		return getProperties(offset, aType);
	}
	
	

	public final IndexedList getParagraphList() {
		return paragraphList;
	}

	public final IndexedList getSpanList() {
		return spanList;
	}

	public final AppendableText getTextSource() {
		return textSource;
	}
	
	public final IndexedList getCellList() {
		return cellList;
	}

	public final IndexedList getRowList() {
		return rowList;
	}
	

}
