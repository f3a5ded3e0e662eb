/*
 * Holds a table's cells in one flat list in reading order and groups them into rows through
 * rowCellIndexes, where each row lists the flat indexes of its cells in ascending order and rows
 * are ordered by their first index. Per-row heights, widths and text lengths are cached in
 * parallel arrays, with -1 marking a width or length to recompute, and the whole-table width and
 * length are cached as well. Cells arrive through addCell, and removeLastCell marks a row boundary
 * at currentIndex so the next cell starts a new row; layoutMerges then links merged cells into
 * MergeRange groups that the height and width passes consult. TableLayoutCursor reads these arrays
 * directly to map text offsets to cells.
 */
package com.lanrobex.office.powerpoint.view.table;

import com.shared.util.check.Checks;
import com.lanrobex.office.powerpoint.elementprops.TableElementContext;
import com.lanrobex.office.powerpoint.ids.IntHolder;
import com.lanrobex.office.powerpoint.style.BulletSizeModeProperty;
import com.lanrobex.office.powerpoint.style.BulletTypeProperty;
import com.lanrobex.office.powerpoint.style.EmptyValue;
import com.lanrobex.office.powerpoint.style.ColorRef;
import com.lanrobex.office.powerpoint.style.Width;
import com.lanrobex.office.powerpoint.types.PropertyKind;
import com.lanrobex.office.powerpoint.types.VerticalMerge;

import java.lang.reflect.Array;
import java.util.Vector;

public final class TableLayout extends LayoutNode {

    /**
     * Flat list of TableCellLayout in reading order; a cell's position here is the index stored in
     * the cell.
     */
    protected Vector cells;

    /**
     * -1 means getWidth must recompute the widest row.
     */
    private int cachedWidth;

    int rowCount;
    /**
     * Sum of all cell lengths, -1 until getLength computes it; TableLayoutCursor.set adjusts it in
     * place by the length difference.
     */
    int cachedLength;
    /**
     * True when the next addCell must open a new row instead of joining the current one; starts
     * true and is set again by removeLastCell.
     */
    protected boolean empty;
    /**
     * Written only by ensureRowHeight; rows created by addCell or removeLastCell start at 0.
     */
    private int[] rowHeights;
    private int[] rowWidths;
    /**
     * Flat index where the next added cell goes, one past the last added cell.
     */
    protected int currentIndex;
    /**
     * Text length of each row, where zero or below means not yet summed; TableLayoutCursor fills
     * entries lazily.
     */
    int[] rowLengths;
    /**
     * For each row, the ascending flat indexes of its cells; e.g. [[0,1,2],[3,4]] for rows of
     * three and two cells.
     */
    int[][] rowCellIndexes;
    /**
     * Merge groups created by layoutMerges, null until the first group; notifyMerges shifts each
     * of them when a cell is inserted.
     */
    protected Vector merges;

    public TableLayout() {
        this.cachedWidth = -1;
        this.cachedLength = -1;
        this.empty = true;
        this.currentIndex = 0;
    }

    public final void addCell(final TableCellLayout tableCellLayout) {
        // currentIndex must not be -1 when a cell is added.
        Checks.checkState(this.currentIndex != -1);
        int lRow;
        int lInserted;
        int lNewRow;
        int lRowIndex;
        // After the first cell, the cell either opens a new row (empty is set) or joins the row
        // holding currentIndex.
        if (this.rowCellIndexes != null) {
            if (this.empty) {
                // The new row goes right after the row holding the previous cell, or first when
                // nothing precedes it; e.g. cells 0 to 4 in rows starting at 0 and 3 with
                // currentIndex 5 gives new row 2.
                if (this.currentIndex <= 0) {
                    lNewRow = 0;
                } else {
                    int lNextRow = this.rowIndexOf(-1 + this.currentIndex) + 1;
                    lNewRow = lNextRow;
                }

                int[] lNewRowCells = new int[1];
                // Merge groups are shifted before the insert so their stored indexes still name
                // the same cells once everything at or past currentIndex moves up by one.
                notifyMerges(this.currentIndex);

                cells.add(this.currentIndex, tableCellLayout);

                lNewRowCells[0] = this.currentIndex;
                int lNewRowCount = 1 + this.rowCount;
                // Every row array is rebuilt one longer: rows before the new row are copied
                // unchanged and later rows move down by one, while row lengths end up -1 or 0,
                // both read as not cached by the cursor.
                int[][] lRowCells = new int[lNewRowCount][];
                int[] lRowHeights = new int[lNewRowCount];
                int[] lRowWidths = new int[lNewRowCount];
                int[] lRowLengths = new int[lNewRowCount];
                lRowIndex = 0;
                while (lRowIndex < this.rowCount) {
                    if (lRowIndex >= lNewRow) {
                        if (lRowIndex <= lNewRow) {
                            lRowCells[lRowIndex] = lNewRowCells;
                            lRowCells[lRowIndex + 1] = this.rowCellIndexes[lRowIndex];
                            lRowHeights[lRowIndex + 1] = this.rowHeights[lRowIndex];
                            lRowWidths[lRowIndex + 1] = this.rowWidths[lRowIndex];
                            lRowLengths[lRowIndex] = -1;
                        } else {
                            lRowCells[lRowIndex + 1] = this.rowCellIndexes[lRowIndex];
                            lRowHeights[lRowIndex + 1] = this.rowHeights[lRowIndex];
                            lRowWidths[lRowIndex + 1] = this.rowWidths[lRowIndex];
                            lRowLengths[lRowIndex + 1] = -1;
                        }
                    } else {
                        lRowCells[lRowIndex] = this.rowCellIndexes[lRowIndex];
                        lRowHeights[lRowIndex] = this.rowHeights[lRowIndex];
                        lRowWidths[lRowIndex] = this.rowWidths[lRowIndex];
                        lRowLengths[lRowIndex] = -1;
                    }
                    lRowIndex++;
                }
                // When the new row is last the loop never reaches it, so it is placed here.
                if (lNewRow == this.rowCount) {
                    lRowCells[lNewRow] = lNewRowCells;
                }

                this.rowCount = (1 + this.rowCount);
                this.rowCellIndexes = lRowCells;
                this.rowHeights = lRowHeights;
                this.rowWidths = lRowWidths;
                this.rowLengths = lRowLengths;
                tableCellLayout.index = this.currentIndex;
                this.currentIndex = (1 + this.currentIndex);
                this.empty = false;
                return;
            }
            // Joining a row: the row holding currentIndex is replaced by a copy one element
            // longer.
            if (this.currentIndex > 0)
                lRow = this.rowIndexOf(this.currentIndex);
            else
                lRow = 0;
            int lRowSize = this.rowCellIndexes[lRow].length;

            // ret一开始将长度加1
            int[] ret = new int[lRowSize + 1];

            lInserted = 0;

            // Shift later cell indexes by one and put the new cell in its slot.
            int i = 0;
            for (; i < lRowSize; i++) {
                if (this.rowCellIndexes[lRow][i] >= this.currentIndex) {
                    if (this.rowCellIndexes[lRow][i] != this.currentIndex) {
                        ret[i + 1] = 1 + this.rowCellIndexes[lRow][i];
                    }
                    else {
                        ret[i] = this.currentIndex;
                        ret[i + 1] = (1 + this.rowCellIndexes[lRow][i]);
                        lInserted = 1;
                    }
                }
                else {
                    ret[i] = this.rowCellIndexes[lRow][i];
                }
            }

            // When no stored index equalled currentIndex, the new cell takes the last slot; e.g.
            // row [3,4] and currentIndex 5 gives [3,4,5].
            if (lInserted == 0) {
                ret[lRowSize] = this.currentIndex;
            }
            notifyMerges(this.currentIndex);
            this.cells.add(this.currentIndex, tableCellLayout);
            tableCellLayout.index = this.currentIndex;
            this.rowCellIndexes[lRow] = ret;
            this.currentIndex = (1 + this.currentIndex);
            return;
        }

        // First cell ever: the table must still be at index 0, and a single row holding only cell
        // 0 is created as a 1 by 1 int array.
        Checks.checkState(this.currentIndex == 0);
        this.rowCellIndexes = (int[][]) Array.newInstance(Integer.TYPE, 1, 1);
        this.rowHeights = new int[1];
        this.rowWidths = new int[1];
        this.rowLengths = new int[1];
        this.rowLengths[0] = -1;
        this.rowCount = 1;
        this.rowCellIndexes[0][0] = 0;
        this.cells = new Vector();

        this.cells.add(0, tableCellLayout);

        this.currentIndex = (1 + this.currentIndex);
        this.empty = false;
        tableCellLayout.index = 0;
    }

    /**
     * Sets the row height to its tallest cell, but at least aRowHeight. A merged cell counts only
     * in the row of its group's last cell, and there as the first cell's height minus the rows
     * above; e.g. a first cell 100 high spanning rows 2 to 4, with rows 2 and 3 at 30 each, counts
     * 40 in row 4.
     */
    public final void ensureRowHeight(int aRowIndex, int aRowHeight) {
        if (aRowIndex >= 0 && aRowIndex <= rowCount) {
            int lMaxCellHeight = 0;
            for (int i = 0; i < rowCellIndexes[aRowIndex].length; ++i) {
                int lCelllIndex = rowCellIndexes[aRowIndex][i];
                TableCellLayout lCell = (TableCellLayout) cells
                        .get(lCelllIndex);
                int lCellHeight = 0;
                if (!lCell.isMerged())
                    lCellHeight = lCell.getHeight();
                else {
                    int lCellFirstIndex = lCell.mergeGroup.first();
                    // Other cells of a merge group are skipped so the spanned height is charged
                    // only to the final row.
                    if (lCell.mergeGroup.last() != lCelllIndex)
                        continue;
                    lCellHeight = ((TableCellLayout) cells
                            .get(lCellFirstIndex)).getHeight();
                    for (int k = rowIndexOf(lCellFirstIndex); k < aRowIndex; ++k)
                        lCellHeight -= rowHeights[k];
                }
                if (lCellHeight > lMaxCellHeight)
                    lMaxCellHeight = lCellHeight;
            }
            this.rowHeights[aRowIndex] = lMaxCellHeight;
        }
        this.rowHeights[aRowIndex] = Math.max(this.rowHeights[aRowIndex], aRowHeight);
    }

    /**
     * Shifts every merge group's stored indexes at or after aCellIndex up by one, ahead of a cell
     * insert at that index.
     */
    private void notifyMerges(int aCellIndex) {
        if (merges != null) {
            for (int i = 0; i < merges.size(); ++i)
                ((MergeRange) merges.get(i)).incrementFrom(aCellIndex);
        }
    }

    /**
     * Returns a cursor on the first cell whose end lies past aLength, or null when aLength is at
     * or beyond the total length or there are no cells; e.g. lengths 5 and 3 with aLength 5 gives
     * cell 1.
     */
    public final TableLayoutCursor cursorAtLength(int aLength) {
        int lMaxLength = 0;
        if (cells != null) {
            for (int i = 0; i < cells.size(); ++i) {
                lMaxLength += ((TableCellLayout) cells.elementAt(i))
                        .getLength();
                if (lMaxLength > aLength)
                    return new TableLayoutCursor(this, i);
            }
        }
        return null;
    }

    /**
     * The argument is used as a flat cell index, not a row number.
     */
    public final TableLayoutCursor cursorAtRow(int aCellIndex) {
        return new TableLayoutCursor(this, aCellIndex);
    }

    public final TableCellLayout getCell(int aCellIndex) {
        return (TableCellLayout) cells.get(aCellIndex);
    }

    /**
     * Sum of all row heights as stored by ensureRowHeight; 0 before the first cell is added.
     */
    @Override
    public final int getHeight() {
        if (rowHeights != null) {
            int height = 0;
            for (int i = 0; i < rowHeights.length; ++i)
                height += rowHeights[i];
            return height;
        }
        return 0;
    }

    @Override
    public final int getLength() {
        // Sums cell lengths once and caches the total; later changes reach it only through
        // TableLayoutCursor.set, which adds the length difference.
        if (cachedLength < 0) {
            cachedLength = 0;
            if (cells != null) {
                for (int i = 0; i < cells.size(); ++i)
                    cachedLength += ((TableCellLayout) cells
                            .get(i)).getLength();
            }
        }
        return cachedLength;
    }

    public final int getRowHeight(int aRowIndex) {
        Checks.checkIndex(aRowIndex, rowCount);
        return rowHeights[aRowIndex];
    }

    /**
     * Width of the widest row; any row width marked -1 is recomputed first, and the maximum stays
     * cached until invalidateRow clears it.
     */
    @Override
    public final int getWidth() {
        if (cachedWidth == -1) {
            int width = 0;
            for (int i = 0; i < rowCount; ++i) {
                Checks.checkIndex(i, rowCount);
                int lRowWidth = rowWidths[i];
                if (lRowWidth == -1) {
                    updateRowWidth(i);
                    lRowWidth = rowWidths[i];
                }
                width = Math.max(width, lRowWidth);
            }
            cachedWidth = width;
        }
        return cachedWidth;
    }

    @Override
    public final LayoutIterator iteratorAt(int aLength) {
        return cursorAtLength(aLength);
    }

    /**
     * Gives the first and last flat index of the cursor's row, taking the end from the next row's
     * first index or from the cell count for the last row; e.g. rows starting at 0 and 3 with 5
     * cells give 3 and 4 for row 1.
     */
    public final void getRowRange(TableLayoutCursor aCursor, IntHolder aStart,
                                  IntHolder aEnd) {
        int lRowIndex = rowOf(aCursor);
        int lStart = rowCellIndexes[lRowIndex][0];
        int lEnd = 0;
        if (lRowIndex == rowCount - 1)
            lEnd = cells.size();
        else
            lEnd = rowCellIndexes[lRowIndex + 1][0];
        --lEnd;
        aStart.value = lStart;
        aEnd.value = lEnd;
    }

    /**
     * Marks the row's width and the cached table width for recomputation on the next getWidth.
     */
    public final void invalidateRow(int aRowIndex) {
        if (aRowIndex < 0 || aRowIndex > rowCount)
            return;
        rowWidths[aRowIndex] = -1;
        cachedWidth = -1;
    }

    /**
     * Walks the rows in order, reading each cell's table cell properties at its running text
     * position, and builds merge groups: a FIRSTMERGED cell with no group starts a new MergeRange,
     * and a SUBMERGED cell joins the group of a cell in the previous row. That cell's column is
     * found by keeping running sums along the row of each cell's Width amount (property 501, only
     * while its type is 2) and of its property 504 value, and comparing them with the previous
     * row's sums, held per column in arrays of 64 entries.
     */
    public final void layoutMerges(TableElementContext aTableElementContext) {
        int lCellCount = 64;
        int[] lPrevRowHorizontalMergePositions = new int[lCellCount];
        int[] lPrevRowVerticalMergePositions = new int[lCellCount];
        int[] lCurrentRowHorizontalMergePositions = new int[lCellCount];
        int[] lCurrentRowVerticalMergePositions = new int[lCellCount];
        int lPos = 0;
        for (int i = 0; i < rowCellIndexes.length; ++i) {
            int lVerticalMergeAcc = 0;
            int lHorizontalMergedStartPos = 0;
            int lHorizontalMergeAcc = 0;
            int lVerticalMergedStartPos = 0;
            for (int j = 0; j < rowCellIndexes[i].length; ++j) {
                int lCellIndex = rowCellIndexes[i][j];
                TableCellLayout lCurrentCell = (TableCellLayout) cells
                        .get(lCellIndex);
                // lPos is the text offset where this cell starts, so properties are looked up per
                // cell in reading order.
                ColorRef lEffectProps = aTableElementContext
                        .findProperties(lPos, PropertyKind.TableCellProperties);
                lPos += lCurrentCell.getLength();
                BulletSizeModeProperty lMergeProperty = (BulletSizeModeProperty) lEffectProps
                        .getProperty(503);

                if (null != lMergeProperty && lMergeProperty.getValue() == VerticalMerge.SUBMERGED) {
                    // Column of the previous row whose cell this one continues.
                    int lSourcePos;
                    // Column choice: when width matching has stopped (-1), use the height-matched
                    // column if it is still tracked, otherwise the cell's own position j; else
                    // move the width-matched column past previous-row columns whose stored sum is
                    // below this cell's running width, stopping at a sum that is zero or below.
                    if (-1 == lHorizontalMergedStartPos) {
                        if (-1 != lVerticalMergedStartPos) {
                            Checks.checkState(lPrevRowVerticalMergePositions[lVerticalMergedStartPos] == lVerticalMergeAcc);
                            lSourcePos = lVerticalMergedStartPos;
                        } else {
                            lSourcePos = j;
                        }
                    } else {
                        while (lHorizontalMergeAcc > lPrevRowHorizontalMergePositions[lHorizontalMergedStartPos]
                                && lPrevRowHorizontalMergePositions[lHorizontalMergedStartPos] > 0) {
                            lHorizontalMergedStartPos++;
                        }
                        lSourcePos = lHorizontalMergedStartPos;
                    }
                    // The source cell sits in the row above, so a SUBMERGED cell is expected
                    // outside the first row.
                    int lCellIndexOfThePrevCellInTheSameMergingGroup = rowCellIndexes[i - 1][lSourcePos];
                    TableCellLayout lPrevCellInTheSameMergingGroup = (TableCellLayout) cells
                            .get(lCellIndexOfThePrevCellInTheSameMergingGroup);
                    // A cell already in a group must share its source cell's group; an ungrouped
                    // cell adopts that group and its index is inserted in sorted order.
                    Checks.checkState(!lCurrentCell.isMerged()
                            || (lCurrentCell.mergeGroup == lPrevCellInTheSameMergingGroup.mergeGroup));
                    if (lCurrentCell.mergeGroup == null) {
                        lCurrentCell.mergeGroup = lPrevCellInTheSameMergingGroup.mergeGroup;
                        lCurrentCell.mergeGroup.add(lCellIndex);
                    }
                } else if (null != lMergeProperty && lMergeProperty.getValue() == VerticalMerge.FIRSTMERGED && lCurrentCell.mergeGroup == null) {
                    // Starts a new group holding only this cell, creating the merges list on first
                    // use.
                    MergeRange lNewMergeGroup;
                    if (merges != null)
                        lNewMergeGroup = new MergeRange(this, lCellIndex);
                    else {
                        merges = new Vector();
                        lNewMergeGroup = new MergeRange(this, lCellIndex);
                    }
                    merges.add(lNewMergeGroup);
                    lCurrentCell.mergeGroup = lNewMergeGroup;
                }
                // The running sum is stored before adding this cell, so each column records where
                // its cell starts; e.g. widths 100 and 50 store 0 and 100.
                lCurrentRowHorizontalMergePositions[j] = lHorizontalMergeAcc;
                if (lHorizontalMergeAcc >= 0) {
                    Width lCellWidth = (Width) lEffectProps.getProperty(501);
                    // A missing width or one of another type stops width tracking for the rest of
                    // the row by setting both the sum and the column to -1.
                    if (lCellWidth == null || lCellWidth.getType() != 2) {
                        lHorizontalMergedStartPos = -1;
                        lHorizontalMergeAcc = -1;
                    } else {
                        lHorizontalMergeAcc += lCellWidth.getAmount();
                        // When the running width passes the previous row's boundary at the tracked
                        // column, the column moves one right, and tracking stops on reaching a -1
                        // entry.
                        if (-1 != lHorizontalMergedStartPos
                                && lHorizontalMergeAcc > lPrevRowHorizontalMergePositions[lHorizontalMergedStartPos]) {
                            lHorizontalMergedStartPos++;
                            if (lPrevRowHorizontalMergePositions[lHorizontalMergedStartPos] == -1)
                                lHorizontalMergedStartPos = -1;
                        }
                    }
                }
                lCurrentRowVerticalMergePositions[j] = lVerticalMergeAcc;
                if (lVerticalMergeAcc >= 0) {
                    // A cell without property 504 counts as 1.
                    int lCellHeightAmount = 1;
                    EmptyValue lCellHeight = lEffectProps.getProperty(504);
                    if (null != lCellHeight)
                        lCellHeightAmount = ((BulletTypeProperty) lCellHeight)
                                .getValue();
                    lVerticalMergeAcc += lCellHeightAmount;
                    if (-1 != lVerticalMergedStartPos
                            && lVerticalMergeAcc > lPrevRowVerticalMergePositions[lVerticalMergedStartPos]) {
                        lVerticalMergedStartPos++;
                        if (lPrevRowVerticalMergePositions[lVerticalMergedStartPos] == -1)
                            lVerticalMergedStartPos = -1;
                    }
                }
            }
            // Swap so this row's sums become the previous row for the next one; the old previous
            // arrays are reused and overwritten.
            int[] lTmpRowVerticalMerge = lCurrentRowVerticalMergePositions;
            lCurrentRowVerticalMergePositions = lPrevRowVerticalMergePositions;
            lPrevRowVerticalMergePositions = lTmpRowVerticalMerge;
            int[] lTmpRowHorizontalMerge = lCurrentRowHorizontalMergePositions;
            lCurrentRowHorizontalMergePositions = lPrevRowHorizontalMergePositions;
            lPrevRowHorizontalMergePositions = lTmpRowHorizontalMerge;
        }
    }

    public final int rowOf(TableLayoutCursor aCursor) {
        return rowIndexOf(aCursor.index);
    }

    /**
     * Binary search on each row's first cell index, returning the row whose first index is the
     * largest not above aCellIndex, or -1 before any cell is added; e.g. rows starting at 0, 3 and
     * 7 with index 5 narrow to lo 1, hi 2 and return 1.
     */
    public final int rowIndexOf(int aCellIndex) {
        if (rowCellIndexes != null) {
            int hi = rowCount - 1;
            int lo = 0;
            while (hi - lo > 1) {
                int mid = (hi + lo) / 2;
                int lFirstCellIndex = rowCellIndexes[mid][0];
                if (lFirstCellIndex > aCellIndex)
                    hi = mid;
                else if (lFirstCellIndex < aCellIndex)
                    lo = mid;
                else
                    return mid;
                if (lo >= hi)
                    return lo;
            }
            if (rowCellIndexes[hi][0] <= aCellIndex)
                return hi;
            else
                return lo;
        }
        return -1;
    }

    /**
     * Works on the row holding currentIndex: if every cell of that row lies before currentIndex,
     * it only sets empty so the next addCell opens a new row; otherwise the row is split at
     * currentIndex into two rows and every row array grows by one.
     */
    public final void removeLastCell() {
        int lRowOffset = 0;
        int row;
        int lFirstCellIndexInRow;
        int lElCount;
        if (currentIndex >= 0) {
            row = rowIndexOf(currentIndex);
            Checks.checkState(row != -1);
            lFirstCellIndexInRow = rowCellIndexes[row][0];
            lElCount = currentIndex - lFirstCellIndexInRow;

            // currentIndex must lie past the first cell of its row.
            Checks.checkState(lElCount > 0);

            if (lElCount == rowCellIndexes[row].length) {
                empty = true;
                return;
            }
        } else {
            return;
        }
        empty = false;
        int[][] lAppendedRowCells = new int[rowCount + 1][];
        int[] lAppendedRowHeights = new int[rowCount + 1];
        int[] lAppendedRowWidths = new int[rowCount + 1];
        int[] lAppendedRowLengths = new int[rowCount + 1];
        // Rows before the split are copied, the split row becomes two, and later rows move down
        // one; both halves start with height and width 0 and row lengths of -1 or 0, all read as
        // not cached.
        for (int i = 0; i < rowCount; ++i)
            if (i < row) {
                lAppendedRowCells[i] = rowCellIndexes[i];
                lAppendedRowHeights[i] = rowHeights[i];
                lAppendedRowWidths[i] = rowWidths[i];
                lAppendedRowLengths[i] = -1;
            } else if (i == row) {
                lAppendedRowLengths[i] = -1;
                int[] lFirstRowCells = new int[lElCount];
                for (int l = 0; l < lElCount; ++l)
                    lFirstRowCells[l] = rowCellIndexes[row][lRowOffset + l];
                lAppendedRowCells[i] = lFirstRowCells;
                lRowOffset += lElCount;
                int[] lSecondRowCells = new int[rowCellIndexes[row].length
                        - lRowOffset];
                for (int l = 0; l < lSecondRowCells.length; ++l)
                    lSecondRowCells[l] = rowCellIndexes[row][l + lRowOffset];
                lAppendedRowCells[i + 1] = lSecondRowCells;
                lRowOffset += lSecondRowCells.length;
            } else {
                lAppendedRowCells[i + 1] = rowCellIndexes[i];
                lAppendedRowHeights[i + 1] = rowHeights[i];
                lAppendedRowWidths[i + 1] = rowWidths[i];
                lAppendedRowLengths[i + 1] = -1;
            }

        ++rowCount;
        rowCellIndexes = lAppendedRowCells;
        rowHeights = lAppendedRowHeights;
        rowWidths = lAppendedRowWidths;
        rowLengths = lAppendedRowLengths;
    }

    /**
     * Sums the widths of the cells from the row's first index up to the next row's first index, or
     * the cell count for the last row; a merged cell contributes its group's first cell's width
     * instead of its own, e.g. cells 3 and 4 of widths 60 and 40 give 100.
     */
    public final void updateRowWidth(int aRowIndex) {
        if (aRowIndex < 0 || aRowIndex > rowCount)
            return;
        int lWidth = 0;
        int lStartCellIndex = rowCellIndexes[aRowIndex][0];
        int lEndCellIndex = aRowIndex < rowCount - 1 ? rowCellIndexes[aRowIndex + 1][0]
                : cells.size();
        for (int i = lStartCellIndex; i < lEndCellIndex; ++i) {
            TableCellLayout lCell = (TableCellLayout) cells
                    .elementAt(i);
            if (lCell.isMerged()) {
                int lMergeFirstIndex = lCell.mergeGroup.first();
                lCell = (TableCellLayout) cells
                        .elementAt(lMergeFirstIndex);
            }
            lWidth += lCell.getWidth();
        }
        rowWidths[aRowIndex] = lWidth;
    }

    /**
     * Lists each row's cells in row order, one cell per line, using each cell's own toString.
     */
    @Override
    public final String toString() {
        StringBuilder lStringBuilder = new StringBuilder();

        lStringBuilder.append(TableLayout.class.getSimpleName());
        lStringBuilder.append("(").append("childs:");
        for (int i = 0; i < rowCount; ++i) {
            lStringBuilder.append("row ").append(i).append(" :").append("[");
            for (int k = 0; k < rowCellIndexes[i].length; ++k) {
                lStringBuilder
                        .append("{")
                        .append(((TableCellLayout) cells
                                .get(rowCellIndexes[i][k])).toString())
                        .append("}");
                lStringBuilder.append("\n");
            }
            lStringBuilder.append("]");
            lStringBuilder.append("\n");
        }

        return lStringBuilder.toString();
    }
}
