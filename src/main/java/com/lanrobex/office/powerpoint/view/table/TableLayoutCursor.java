/*
 * Walks the cells of a TableLayout in order while tracking the text offset where the current cell
 * starts, so a text position can be tied to a cell. The constructor derives the starting offset
 * from cached row lengths plus the cells before the start index in its row, filling missing row
 * lengths as it goes. nextCell, previousCell and cellAtIndex move along the table's flat cell
 * list, write each returned cell's index and remember it in lastIndex; set replaces that cell and
 * corrects offset or the table's cached length, and update invalidates that cell's row width. The
 * constructor, nextCell, previousCell and set lock the table while they work.
 */
package com.lanrobex.office.powerpoint.view.table;

import com.shared.util.check.Checks;

import java.util.ListIterator;
import java.util.Vector;

public final class TableLayoutCursor implements LayoutIterator {

    /**
     * 0 before any move, 1 after next, 2 after previous or cellAtIndex; set needs a nonzero state
     * and uses it to pick the cell being replaced.
     */
    private int state;
    protected int cellLength;
    protected int index;
    protected int offset;
    /**
     * Length of the cell last returned by nextCell, folded into offset on the following move, so
     * offset stays at that cell's start until then.
     */
    protected int pending;
    final TableLayout table;
    private int lastIndex;
    private ListIterator iterator;

    protected TableLayoutCursor(TableLayout aTable, int aCellIndex) {
        this.table = aTable;
        this.state = 0;
        this.lastIndex = -1;
        synchronized (table) {
            this.index = aCellIndex;
            this.iterator = table.cells.listIterator(aCellIndex);
            int lCellOffset = 0;
            Vector lCellList = table.cells;
            if (lCellList != null) {
                int lCellCount = lCellList.size();
                //按越过的旧行数累加长度。
                int i = 1;
                // Starts at 1 because each step adds the length of the row before i, and the loop
                // stops at the row holding the start cell.
                for (; i < table.rowCount; ++i) {
                    if (table.rowCellIndexes[i][0] > aCellIndex)
                        break;

                    int lIndex = -1 + i;
                    Checks.checkState(lIndex >= 0);
                    Checks.checkState(lIndex < table.rowCount);

                    int lRowLength = table.rowLengths[lIndex];
                    // A length of zero or below counts as not cached, so the row is summed from
                    // its cells and stored in rowLengths for later cursors.
                    if (lRowLength <= 0) {
                        if (lIndex >= 0 && lIndex <= table.rowCount) {
                            int lRowStart = table.rowCellIndexes[lIndex][0];
                            int lRowEnd;
                            if (lIndex >= table.rowCount - 1)
                                lRowEnd = table.cells.size();
                            else
                                lRowEnd = table.rowCellIndexes[lIndex + 1][0];
                            lRowLength = 0;
                            for (int l = lRowStart; l < lRowEnd; ++l)
                                lRowLength += ((TableCellLayout) table.
                                        cells.elementAt(l)).getLength();
                            table.rowLengths[lIndex] = lRowLength;
                        }
                        lRowLength = table.rowLengths[lIndex];
                    }
                    lCellOffset += lRowLength;
                }
                //按越过的旧行最后一个单元格的长度累加长度。
                int lCellRowStart = table.rowCellIndexes[i - 1][0];
                int lCellRowEnd;
                // Clamps to the cell count so a cursor past the end counts every cell of the last
                // row; e.g. a row starting at 6 with start index 8 adds cells 6 and 7.
                if (aCellIndex >= lCellCount)
                    lCellRowEnd = lCellCount;
                else
                    lCellRowEnd = aCellIndex;
                for (int cellIndex = lCellRowStart; cellIndex < lCellRowEnd; ++cellIndex)
                    lCellOffset += ((TableCellLayout) table.cells.
                            elementAt(cellIndex)).getLength();
            }
            this.offset = lCellOffset;
            this.state = 0;
            this.pending = 0;
        }
    }

    public final LayoutNode nextCell() {
        LayoutNode cell;
        synchronized (this.table) {
            // Offset first takes in the previous cell's pending length, then this cell's length
            // becomes pending; e.g. offset 10 and a 4-long cell returned leave offset 10, and the
            // next call moves it to 14.
            cell = (TableCellLayout) this.iterator.next();
            ((TableCellLayout) cell).index = this.index;
            this.lastIndex = this.index;
            ++this.index;
            this.offset += this.pending;
            this.cellLength = cell.getLength();
            this.pending = this.cellLength;
            this.state = 1;
        }
        return cell;
    }

    public final LayoutNode cellAtIndex() {
        // Returns the cell at index without advancing, first folding pending into offset so offset
        // is where that cell starts.
        this.offset += this.pending;
        this.pending = 0;
        TableCellLayout lCell = (TableCellLayout)
                this.table.cells.get(this.index);
        this.lastIndex = this.index;
        lCell.index = this.index;
        this.state = 2;
        return lCell;
    }

    public final int getOffset() {
        return this.offset;
    }

    @Override
    public final boolean hasNext() {
        return this.iterator.hasNext();
    }

    @Override
    public final boolean hasPrevious() {
        return this.iterator.hasPrevious();
    }

    @Override
    public final Object next() {
        return nextCell();
    }

    @Override
    public final int nextIndex() {
        return this.index;
    }

    private LayoutNode previousCell() {
        LayoutNode cell;
        synchronized (this.table) {
            // Adding pending and then subtracting the returned cell's length leaves offset at that
            // cell's start, so pending is cleared.
            cell = (TableCellLayout) this.iterator.previous();
            --this.index;
            ((TableCellLayout) cell).index = this.index;
            this.lastIndex = this.index;
            this.offset += this.pending;
            this.cellLength = cell.getLength();
            this.pending = this.cellLength;
            this.offset -= this.pending;
            this.pending = 0;
            this.state = 2;
        }
        return cell;
    }

    @Override
    public final Object previous() {
        return previousCell();
    }

    @Override
    public final int previousIndex() {
        return -1 + this.index;
    }

    /**
     * Cells can only be replaced through this cursor, never removed or added.
     */
    @Override
    public final void remove() {
        throw new UnsupportedOperationException();
    }

    @Override
    public final void set(Object aCell) {
        LayoutNode cell = (LayoutNode) aCell;
        synchronized (this.table) {
            Checks.checkState(this.state != 0);
            // After next, the replaced cell is the one at index - 1, and the length difference is
            // applied to both offset and the table's cached length.
            if (this.state == 1) {
                TableCellLayout lPrevCell = (TableCellLayout) this.
                        table.cells.get(-1 + this.index);
                int lDiff = cell.getLength() - lPrevCell.getLength();
                this.offset += lDiff;
                this.table.cachedLength += lDiff;
            } else {
                // After previous or cellAtIndex, the replaced cell starts at the offset, so only
                // the cached table length moves.
                TableCellLayout lCurCell = (TableCellLayout) this.
                        table.cells.get(this.index);
                this.table.cachedLength += cell.getLength() - lCurCell.getLength();
            }
            this.iterator.set((TableCellLayout) cell);
        }
    }

    @Override
    public final void update(int aDiff) {
        // A zero difference leaves the row's cached width in place.
        int lRow = table.rowIndexOf(lastIndex);
        if (lRow < 0)
            return;
        if (aDiff != 0)
            table.invalidateRow(lRow);
    }

    @Override
    public final void add(Object o) {
        throw new UnsupportedOperationException();
    }
}
