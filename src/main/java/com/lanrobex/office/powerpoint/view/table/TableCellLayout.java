/*
 * Represents one table cell in layout, adding margins, optional fixed width and height, and
 * membership in a shared MergeRange on top of the base cell layout. Width and height come from the
 * base layout plus the matching margins unless an override above zero is set. The table and its
 * cursor write index as the cell's position in the table's flat cell list, and the merge queries
 * read the shared group.
 */
package com.lanrobex.office.powerpoint.view.table;

import java.util.ListIterator;

public final class TableCellLayout extends LayoutCellBase {

    /**
     * Position of this cell in the table's flat cell list, written by TableLayout and
     * TableLayoutCursor.
     */
    int index;

    int heightOverride;

    /**
     * Null for an unmerged cell; merged cells share one MergeRange instance.
     */
    protected MergeRange mergeGroup;

    private int bottomBorder;
    private int bottomMargin;
    private int leftBorder;
    private int leftMargin;

    private int rightBorder;
    private int rightMargin;
    private int topBorder;
    private int topMargin;
    private int widthOverride;

    /**
     * Overrides start at -1, meaning not set; borders default to 1 and margins to 0.
     */
    public TableCellLayout() {
        this.heightOverride = -1;
        this.widthOverride = -1;
        this.mergeGroup = null;
        this.leftBorder = 1;
        this.leftMargin = 0;
        this.rightBorder = 1;
        this.rightMargin = 0;
        this.topBorder = 1;
        this.topMargin = 0;
        this.bottomBorder = 1;
        this.bottomMargin = 0;
    }

    @Override
    protected final LayoutResult createLayout(ListIterator aLayoutIterator, LayoutKey key, ListIterator aLayoutNodeIterator, int aLayoutRem, int aLayoutWidth) {
        LayoutResult lResult = new LayoutResultImpl(this, aLayoutIterator, key, aLayoutNodeIterator,
                aLayoutRem, aLayoutWidth);
        return lResult;
    }

    @Override
    public final int getHeight() {
        if (this.heightOverride <= 0)
            return super.getHeight() + this.topMargin + this.bottomMargin;
        return this.heightOverride;
    }

    /**
     * Returns -1 when the cell is not merged, otherwise the lowest cell index in its group.
     */
    public final int getMergeFirstIndex() {
        if (this.mergeGroup == null)
            return -1;
        return this.mergeGroup.first();
    }

    public final int getMergeLastIndex() {
        if (this.mergeGroup == null)
            return -1;
        return this.mergeGroup.last();
    }

    @Override
    public final int getWidth() {
        // Same rule as getHeight, using left and right margins; e.g. measured 120 with margins 4
        // and 4 gives 128 unless widthOverride is positive.
        if (this.widthOverride <= 0)
            return super.getWidth() + this.leftMargin + this.rightMargin;
        return this.widthOverride;
    }

    public final int getWidthOverride() {
        return this.widthOverride;
    }

    public final boolean isMerged() {
        return this.mergeGroup != null;
    }

    /**
     * Margins are stored as whole units by adding 0.5 and truncating; e.g. 2.5 becomes 3 and 2.4
     * becomes 2.
     */
    public final void setBottomMargin(float aBottomMargin) {
        this.bottomMargin = (int) (0.5D + aBottomMargin);
    }

    public final void setLeftMargin(float aLeftMargin) {
        this.leftMargin = (int) (0.5D + aLeftMargin);
    }

    public final void setWidthOverride(int aWidthOverride) {
        this.widthOverride = aWidthOverride;
    }

    public final void setRightMargin(float aRightMargin) {
        this.rightMargin = (int) (0.5D + aRightMargin);
    }

    public final void setTopMargin(float aTopMargin) {
        this.topMargin = (int) (0.5D + aTopMargin);
    }
}
