/*
 * Stores the measured size, length and baseline of a run of text as a leaf layout node, with
 * optional list level info. Every value is written through its setter and read back unchanged, and
 * the run has no children to iterate.
 */
package com.lanrobex.office.powerpoint.view.table;

public final class TextRunLayout extends LayoutNode {

    /**
     * Like the other metrics, defaults to 0 until its setter is called.
     */
    protected int _baselineOffset;
    protected int _height;
    protected int _length;
    protected int _lengthWithoutSpaces;
    protected int _width;
    protected int _widthLastSpaces;

    /**
     * Null unless setListItemInfo was called with a value.
     */
    protected ListLevels _listItemInfo;

    public final int getBaselineOffset() {
        return this._baselineOffset;
    }

    public final ListLevels getListItemInfo() {
        return this._listItemInfo;
    }

    /**
     * Kept apart from the full length returned by getLength; both are set independently.
     */
    public final int getLengthWithoutSpaces() {
        return this._lengthWithoutSpaces;
    }

    @Override
    public final int getWidth() {
        return this._width;
    }

    @Override
    public final int getHeight() {
        return this._height;
    }

    @Override
    public final int getLength() {
        return this._length;
    }

    /**
     * A text run has no child nodes, so there is no iterator at any offset and callers receive
     * null.
     */
    @Override
    public final LayoutIterator iteratorAt(int aOffset) {
        return null;
    }

    public final void setBaselineOffset(int aBaselineOffset) {
        this._baselineOffset = aBaselineOffset;
    }

    public final void setHeight(int aHeight) {
        this._height = aHeight;
    }

    public final void setLength(int aLength) {
        this._length = aLength;
    }

    public final void setListItemInfo(ListLevels aListItemInfo) {
        this._listItemInfo = aListItemInfo;
    }

    public final void setLengthWithoutSpaces(int aLengthWithoutSpaces) {
        this._lengthWithoutSpaces = aLengthWithoutSpaces;
    }

    public final void setWidth(int aWidth) {
        this._width = aWidth;
    }

    /**
     * The stored value is read back only by toString.
     */
    public final void setWidthLastSpaces(int aWidthLastSpaces) {
        this._widthLastSpaces = aWidthLastSpaces;
    }

    /**
     * Prints each metric in parentheses and the list info as "null" when absent; a present
     * ListLevels adds its own lines, each ending in a newline.
     */
    @Override
    public final String toString() {
        StringBuilder lStringBuilder = new StringBuilder();

        lStringBuilder.append(TextRunLayout.class.getSimpleName()).append(" attributes").append("[")
                .append("(length=").append(this._length).append(")")
                .append("(lengthWithouSpaces=").append(this._lengthWithoutSpaces).append(")")
                .append("(width=").append(this._width).append(")")
                .append("(widthLastSpaces=").append(this._widthLastSpaces).append(")")
                .append("(height=").append(this._height).append(")")
                .append("(baselineOffset=").append(this._baselineOffset).append(")")
                .append("(_listItemInfo=").append(this._listItemInfo == null ? "null" : this._listItemInfo.toString())
                .append(")")
                .append("]");

        return lStringBuilder.toString();
    }


}
