/*
 * Keeps the ascending cell indexes of one merged group of table cells, so the group's first and
 * last cell are read straight from the ends. add places each index by binary search to keep the
 * order, and incrementFrom shifts every stored index at or after a position up by one when a cell
 * is inserted into the table, so the group keeps naming the same cells.
 */
package com.lanrobex.office.powerpoint.view.table;

import java.util.Vector;

public final class MergeRange {

    final TableLayout table;
    protected Vector rows;

    public MergeRange(TableLayout aTable, int aCellIndex) {
        this.table = aTable;
        this.rows = new Vector();
        this.rows.add(Integer.valueOf(aCellIndex));
    }

    /**
     * Binary search returning the position of an equal value or of the first larger one, or -1
     * when every stored value is smaller and the index must be appended; e.g. rows [2,5,9] and 6
     * narrows to lo 1, hi 2 and returns 2.
     */
    private int findInsertIndex(int aCellIndex) {
        int hi = rows.size() - 1;
        int lo = 0;
        while (hi - lo > 1) {
            int mid = (hi + lo) / 2;
            int value = ((Integer) rows.get(mid)).intValue();
            if (value > aCellIndex)
                hi = mid;
            else if (value < aCellIndex)
                lo = mid;
            else
                return mid;
            if (lo >= hi)
                if (((Integer) rows.get(lo)).intValue() < aCellIndex)
                    return lo + 1;
                else
                    return lo;
        }
        if (((Integer) rows.get(lo)).intValue() < aCellIndex)
            if (((Integer) rows.get(hi)).intValue() < aCellIndex)
                return -1;
            else
                return hi;
        else
            return lo;
    }

    public final int first() {
        return ((Integer) rows.get(0)).intValue();
    }

    public final void add(int aCellIndex) {
        int index = findInsertIndex(aCellIndex);
        if (index != -1)
            rows.insertElementAt(Integer.valueOf(aCellIndex), index);
        else
            rows.add(Integer.valueOf(aCellIndex));
    }

    public final int last() {
        return ((Integer) rows.get(rows.size() - 1)).intValue();
    }

    /**
     * Used by the table before an insert at aCellIndex; -1 from the search means no stored index
     * is affected.
     */
    protected final void incrementFrom(int aCellIndex) {
        int index = findInsertIndex(aCellIndex);
        if (index != -1) {
            int size = rows.size();
            for (int i = index; i < size; ++i) {
                int lValue = 1 + ((Integer) rows.get(i)).intValue();
                rows.set(i, Integer.valueOf(lValue));
            }
        }
    }
}
