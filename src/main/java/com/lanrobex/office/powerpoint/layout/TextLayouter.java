/*
 * Lays out the text held by ContentHolder, either as one text body or as a table, by passing each
 * paragraph to a single reused LineLayouter. layout covers the whole text at wrapWidth.
 * layoutTable first creates a TableCellLayout per cell with a width override and a placeholder run
 * the length of the cell, and lays out merges if any cell carries property 503. A second pass then
 * walks each row, sets cell margins, replaces the placeholder with laid-out paragraphs at the cell
 * width, and applies the row height. setUnits and the width and height scales must be set before
 * either layout call, because every EMU conversion uses them.
 */
package com.lanrobex.office.powerpoint.layout;

import com.lanrobex.office.powerpoint.ids.IntHolder;
import com.lanrobex.office.powerpoint.geom.ColorMap;
import com.lanrobex.office.powerpoint.elementprops.PropertyMap;
import com.lanrobex.office.powerpoint.elementprops.TableElementContext;
import com.lanrobex.office.powerpoint.elementprops.TextElementContext;
import com.lanrobex.office.powerpoint.resolve.ShapeStyle;
import com.lanrobex.office.powerpoint.resolve.ShapeStyleFactory;
import com.lanrobex.office.powerpoint.resolve.TableCellPropertiesResolver;
import com.lanrobex.office.powerpoint.resolve.TableRowFormat;
import com.lanrobex.office.powerpoint.resolve.TextPropertyChain;
import com.lanrobex.office.powerpoint.types.PropertyKind;
import com.lanrobex.office.powerpoint.view.layout.RunIterator;
import com.lanrobex.office.powerpoint.view.table.LayoutNode;
import com.lanrobex.office.powerpoint.view.table.TableCellLayout;
import com.lanrobex.office.powerpoint.view.table.TableLayout;
import com.lanrobex.office.powerpoint.view.table.TableLayoutCursor;
import com.lanrobex.office.powerpoint.view.table.TextRunLayout;
import com.lanrobex.office.powerpoint.view.text2.ViewUnits;

public final class TextLayouter extends ContentHolder {
    // Paragraph layouting facility
    LineLayouter paragraphLayouter = new LineLayouter();

    private ViewUnits textStyle;

    /**
     * Multiplies converted cell widths and left and right margins; heightScale does the same for
     * row heights and top and bottom margins.
     */
    private double widthScale;

    // Text wrap width
    private int wrapWidth;

    private double heightScale;

    /**
     * pos steps by paragraph: getPosition finds the start of the paragraph that holds pos, and its
     * span length gives the next pos; si is passed on so offsets are relative to the node start.
     */
    private void layoutRange(LayoutNode layout, ColorMap context, TextPropertyChain chain, int si, int ei, int w) {
        for (int start, length, pos = si; pos <= ei; pos += length) {
            start = this.getContent().getPosition(pos, PropertyKind.ParagraphProperties);
            length = this.getContent().getSpanLength(start, PropertyKind.ParagraphProperties);
            this.paragraphLayouter.layoutLines(layout,context, chain, this.getContent(), si,
                    start, length, w, this.textStyle);
        }
    }

    public final void setWidthScale(double widthScale) {
        this.widthScale = widthScale;
    }

    public final void setWrapWidth(int wrapWidth) {
        this.wrapWidth = wrapWidth;
    }

    public final void setUnits(ViewUnits textStyle) {
        this.textStyle = textStyle;
    }

    /**
     * Lay out complete set of lines for this text element
     */
    public final void layout(LayoutNode layout, ColorMap context, TextPropertyChain chain) {
        TextElementContext txtContext = (TextElementContext) this.getContent();
        // The end index is inclusive, so empty text gives -1 and no paragraph is laid out.
        layoutRange(layout, context, chain, 0, (txtContext).getTextSource().length() - 1, wrapWidth);
    }

    /**
     * Makes sure table cells are laid out and sized
     */
    public final void layoutTable(TableLayout layout, ColorMap context, TextPropertyChain chain,
                                  ShapeStyleFactory styleFactory, ShapeStyle style) {
        // tp counts characters, not cells; cellCount is the length of the table span that starts
        // at 0.
        int cellCount = this.content.getSpanLength(0, PropertyKind.TableProperties);

        TableCellPropertiesResolver cpr = new TableCellPropertiesResolver(styleFactory, style);

        int tp = 0;
        boolean hasMerges = false;
        while (tp < cellCount) {
            // Offset just past the last character of the row that starts at tp.
            int rowEndIndex = this.content.getSpanLength(tp, PropertyKind.TableRowProperties) + tp;
            while (tp < rowEndIndex) {
                TableCellLayout cellLayout = new TableCellLayout();

                int cellSize = this.content.getSpanLength(tp, PropertyKind.TableCellProperties);

                // Only the first cell that carries property 503 is needed to turn on merge layout.
                if (!hasMerges && ((TableElementContext) this.content)
                        .getProperties(tp, PropertyKind.TableCellProperties).getProperty(503) != null) {
                    hasMerges = true;
                }

                cpr.load((TableElementContext) this.content, tp);

                cellLayout.setWidthOverride((int) (this.textStyle.emuToPixels(cpr.getWidth()) *
                        this.widthScale));

                tp += cellSize;

                RunIterator itor = cellLayout.iteratorAt(0);
                TextRunLayout runLayout = new TextRunLayout();
                // The placeholder run spans the whole cell and is removed in the second pass
                // before the cell text is laid out.
                runLayout.setLength(cellSize);
                itor.addRun(runLayout);

                layout.addCell(cellLayout);
            }

            layout.removeLastCell();
        }

        // Cell merges are laid out here
        if(hasMerges)
            layout.layoutMerges((TableElementContext) getContent());

        {
            // The second pass starts again from the first character of the table.
            tp = 0;
            cellCount = this.content.getSpanLength(tp, PropertyKind.TableProperties);
            layout.getWidth();
            layout.getHeight();

            IntHolder rowStart = new IntHolder();
            IntHolder rowEnd = new IntHolder();

            TableRowFormat rowFormat = new TableRowFormat();
            for(; tp < cellCount;) {
                rowFormat.load((PropertyMap) this.content, tp);

                // Minimum height for the row, in scaled pixels, applied once the row's last cell
                // is done.
                int rowHeight = (int) (this.textStyle.emuToPixels(rowFormat.getRowHeight()) * this.heightScale);

                // Finds the row that holds offset tp and moves a cursor to its first cell.
                layout.getRowRange(layout.cursorAtLength(tp), rowStart, rowEnd);
                TableLayoutCursor cur = layout.cursorAtRow(rowStart.value);
                cur.cellAtIndex();
                int currentRow = layout.rowOf(cur);
                for(;;) {
                    int l = cur.nextIndex();
                    TableCellLayout cellLayout = (TableCellLayout) cur.cellAtIndex();

                    int rsize = this.content.getSpanLength(tp, PropertyKind.TableCellProperties);
                    int endIndex = tp + rsize - 1;
                    // A merged cell is laid out only at its first index, so cells covered by a
                    // merge keep their placeholder run, but tp still advances past them.
                    if (!cellLayout.isMerged() || cellLayout.getMergeFirstIndex() == l) {
                        TableCellPropertiesResolver cellProps = new TableCellPropertiesResolver(styleFactory, style);
                        cellProps.load((TableElementContext) this.content, tp);
                        double wScale = this.widthScale;
                        cellLayout.setLeftMargin((float) (wScale * this.textStyle.emuToPixels(cellProps.getLeftMargin())));
                        cellLayout.setRightMargin((float) (this.widthScale * this.textStyle.emuToPixels(cellProps.getRightMargin())));
                        cellLayout.setTopMargin((float) (this.heightScale * this.textStyle.emuToPixels(cellProps.getTopMargin())));
                        cellLayout.setBottomMargin((float) (this.heightScale * this.textStyle.emuToPixels(cellProps.getBottomMargin())));

                        int cellWidth = (int) (this.textStyle.emuToPixels(cellProps.getWidth()) * this.widthScale);

                        // Drop the placeholder run before laying out the cell text
                        RunIterator ci = cellLayout.iteratorAt(0);
                        // Without this removal, the placeholder run would sit in front of the real
                        // lines.
                        ci.nextRun();
                        ci.remove();

                        layoutRange(cellLayout, context, chain, tp, endIndex, cellWidth);
                    }

                    cur.nextCell();

                    // -1 after the last cell ensures the final row is also closed.
                    int nextRow = (!cur.hasNext()) ? -1 : layout.rowOf(cur);

                    tp += rsize;

                    // The cursor has moved to another row, so this row gets its minimum height and
                    // its width is recomputed before the next row starts.
                    if (nextRow != currentRow) {
                        layout.ensureRowHeight(currentRow, rowHeight);
                        layout.updateRowWidth(currentRow);
                        break;
                    }
                }
            }
        }
    }

    public final void setHeightScale(double heightScale) {
        this.heightScale = heightScale;
    }
}
