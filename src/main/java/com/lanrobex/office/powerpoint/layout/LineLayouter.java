/*
 * Breaks one paragraph of styled text into lines and adds one TextRunLayout per line to a
 * LayoutNode. layoutLines reads the paragraph's spacing, margins, indent and bullet through
 * ParagraphStyle. It then walks the style spans from SpanStyle and measures words, blank runs and
 * tab stops with the TextMeasurer from ViewUnits until the available width is used. For each line
 * it records the length, the width with and without trailing blanks, the height and the baseline
 * offset. Bullet counters stay in previousLineInfo between calls, so numbering continues from one
 * paragraph to the next.
 */
package com.lanrobex.office.powerpoint.layout;

import com.lanrobex.office.powerpoint.ids.NumberingFormatter;
import com.lanrobex.office.powerpoint.geom.ColorMap;
import com.lanrobex.office.powerpoint.elementprops.StyledText;
import com.lanrobex.office.powerpoint.style.BulletStyleProperty;
import com.lanrobex.office.powerpoint.style.NoBulletProperties;
import com.lanrobex.office.powerpoint.style.ShapeRef;
import com.lanrobex.office.powerpoint.resolve.ParagraphStyle;
import com.lanrobex.office.powerpoint.resolve.SpanStyle;
import com.lanrobex.office.powerpoint.resolve.TextPropertyChain;
import com.lanrobex.office.powerpoint.view.table.LayoutIterator;
import com.lanrobex.office.powerpoint.view.table.LayoutNode;
import com.lanrobex.office.powerpoint.view.table.ListLevels;
import com.lanrobex.office.powerpoint.view.table.TextRunLayout;
import com.lanrobex.office.powerpoint.view.text2.TextMeasurer;
import com.lanrobex.office.powerpoint.view.text2.ViewUnits;

/**
 * One instance is reused for every paragraph; each call overwrites the per-line fields, and only
 * previousLineInfo carries meaning from one call to the next.
 */
final class LineLayouter  {
    private SpanStyle lineReader;
    StyledText text;
    private ParagraphStyle lineMetrics;
    private ColorMap context;
    /**
     * Offset of the paragraph's first character; together with charCount it gives the paragraph
     * end used as the inner loop bound.
     */
    int startOffset;
    /**
     * Width of the part of the current span that fits on the line; the outer span loop adds it to
     * the running line width.
     */
    private float fragmentWidth;
    int lineWidth;
    ViewUnits textStyle;
    /**
     * True while nothing has been placed on the line yet; only then is a word that does not fit
     * broken by characters, or a tab that does not fit kept on the line.
     */
    private boolean wrapAllowed;
    // Line width, in pixels
    private int ascent;
    // Baseline offset from the top of the line
    private int descent;
    /**
     * Number of blank characters after the last word or tab placed on the line; it is reset
     * whenever a word or tab fits, so only trailing blanks remain.
     */
    private int spaceCount;
    /**
     * Pixel width of those same trailing blanks; it is subtracted to get the line width without
     * spaces.
     */
    private float spaceWidth;
    public boolean newParagraph;
    private int lineSpacingType;
    private float lineSpacing;
    private int spaceBeforeType;
    private int spaceAfterType;
    private float spaceAfterValue;
    private float spaceBeforeValue;
    /**
     * Available width of the paragraph's first line, which also loses the text indent and any
     * bullet indent; headWidth is used for every later line.
     */
    float tailWidth;
    float headWidth;
    private int leftIndent;
    private int rightIndent;
    private int indentSpacing;
    int charCount;
    private int lineHeight;
    /**
     * List counters of the last laid-out paragraph; a paragraph of more than one character without
     * a bullet sets it to null, and numbering then restarts.
     */
    private ListLevels previousLineInfo = null;

    /**
     * startIndex is the text offset that position 0 of lines corresponds to, and lineStart and
     * lineCount bound the paragraph; lines are added until all lineCount characters are consumed.
     */
    public final void layoutLines(LayoutNode lines, ColorMap context, TextPropertyChain chain, StyledText text,
                                 int startIndex, int lineStart, int lineCount, int lineWidth, ViewUnits textStyle) {
        lineMetrics = new ParagraphStyle(chain);
        lineReader = new SpanStyle(chain);
        this.context = context;
        this.startOffset = lineStart;
        this.lineWidth = lineWidth;
        this.textStyle = textStyle;
        this.text = text;
        newParagraph = false;
        charCount = lineCount;
        lineMetrics.loadFrom(text, lineStart);

        // Positions the iterator relative to the node's own start, so a cell whose text starts at
        // offset 40 places a paragraph at offset 40 at position 0.
        LayoutIterator it = lines.iteratorAt(lineStart - startIndex);

        // Line spacing in percent or centipoints
        lineSpacingType = lineMetrics.getLineSpacingType();
        int line = lineMetrics.getLineSpacing();
        // Percent spacing is stored in thousandths of a percent, so 150000 gives 1.5; any other
        // type is an absolute size converted from centipoints to pixels.
        lineSpacing = lineSpacingType == 1 ? line / 100000f // percent unit
                : textStyle.centipointsToPixels(line);


        leftIndent = lineMetrics.getMarginLeft();
        rightIndent = lineMetrics.getMarginRight();
        indentSpacing = lineMetrics.getTextIndent();

        // Margins and indent are in EMU and are converted as one sum; with lineWidth 400 and
        // margins of 20 and 10 pixels plus an indent of 30, tailWidth is 340 and headWidth is 370.
        tailWidth = lineWidth - textStyle.emuToPixels(leftIndent + rightIndent + indentSpacing);
        headWidth = lineWidth - textStyle.emuToPixels(leftIndent + rightIndent);

        // Smallest width any line may get; width normalization only runs when the box itself is
        // wider than this.
        float minWidth = textStyle.emuToPixels(16);

        if (minWidth < lineWidth) {
            // Normalize weird pp margins
            if ((headWidth < minWidth || tailWidth < minWidth) && this.rightIndent > 0) {
                // If either width is too narrow and there is a right margin, that margin is
                // dropped from both widths first.
                headWidth = lineWidth - textStyle.emuToPixels(leftIndent);
                tailWidth = lineWidth - textStyle.emuToPixels(leftIndent + indentSpacing);
            }
            // If the later-line width is still too narrow, the left margin is shrunk so exactly
            // minWidth remains; the first-line width is recomputed only when the indent is
            // positive.
            if (headWidth < minWidth) {
                headWidth = minWidth;
                leftIndent = textStyle.pixelsToEmu(lineWidth - minWidth);
                if (indentSpacing > 0)
                    tailWidth = lineWidth - textStyle.emuToPixels(leftIndent + indentSpacing);
            }
            // The indent is then reduced, possibly below zero, so that the first line also gets
            // minWidth.
            if (tailWidth < minWidth) {
                tailWidth = minWidth;
                indentSpacing = textStyle.pixelsToEmu(lineWidth - minWidth) - leftIndent;
            }
        }

        boolean isFirst = true;
        int remaining = 0; // Characters of the paragraph already laid out
        // Each pass of this loop produces one line and advances lineStart and remaining by that
        // line's length.
        while (remaining < this.charCount) {
            TextRunLayout layoutNode = new TextRunLayout();

            // Loads the style at the line start before the bullet check, so that lineMetrics and
            // lineReader refer to the current position.
            lineReader.load(this.text, this.lineMetrics, lineStart); // Locate style extent

            // Get list item info
            ListLevels curInfo = null;
            // Bullet and list numbering apply only to the first line of a paragraph that is longer
            // than one character; shorter paragraphs leave previousLineInfo as it was.
            if (isFirst && charCount > 1) {
                BulletStyleProperty bulletType = this.lineMetrics.getBullet();

                if (!(bulletType instanceof NoBulletProperties)) {
                    curInfo = new ListLevels();
                    int level = lineMetrics.getLevel();

                    if(bulletType instanceof ShapeRef) {
                        ShapeRef bulletRef = (ShapeRef) bulletType;
                        int index = bulletRef.getIndex();
                        // levelValues holds one counter per nesting level, from 0 to this
                        // paragraph's level.
                        int levelValues[] = new int[level + 1];
                        if (previousLineInfo != null) {
                            // The previous item had a bullet without counters, so this level
                            // starts at its own index.
                            if (previousLineInfo.levelValues == null) {
                                levelValues[level] = index;
                            } else {
                                // The previous item was at least this deep, so the parent counters
                                // are copied and this level continues; with previous [3,2] and
                                // level 1 at index 1, the result is [3,3].
                                if (level <= previousLineInfo.levelValues.length - 1) {
                                    System.arraycopy(previousLineInfo.levelValues, 0, levelValues, 0, level);
                                    levelValues[level] = Math.max(index, previousLineInfo.levelValues[level] + 1);
                                } else {
                                    // The previous item was shallower, so all its counters are
                                    // copied and this level starts fresh at its index.
                                    System.arraycopy(previousLineInfo.levelValues, 0, levelValues, 0, previousLineInfo.levelValues.length);
                                    levelValues[level] = index;
                                }
                            }
                        } else {
                            levelValues[level] = index;
                        }
                        curInfo.levelValues = levelValues;
                    }
                }
                // Storing null here for a paragraph without a bullet is what restarts numbering
                // for the next list.
                this.previousLineInfo = curInfo;

                ListLevels lineInfo = previousLineInfo;
                if (lineInfo != null) {
                    layoutNode.setListItemInfo(lineInfo);

                    // The bullet indent narrows the first line and widens its indent by the same
                    // amount, converted back to EMU.
                    float indentFix = NumberingFormatter.computeIndent(this.previousLineInfo, this.textStyle, this.lineMetrics);
                    this.tailWidth -= indentFix;
                    indentSpacing = indentSpacing + textStyle.pixelsToEmu(indentFix);
                }
            }

            // The first line starts at leftIndent plus the text indent and uses tailWidth; later
            // lines start at leftIndent and use headWidth.
            float usedWidth = isFirst ? tailWidth :headWidth;
            float indent = textStyle.emuToPixels(isFirst ? leftIndent + indentSpacing : leftIndent);
            spaceCount = 0;
            spaceWidth = 0f;
            wrapAllowed = true;
            // lineEnd is the paragraph end, not the line end; the span loop stops early as soon as
            // a span only partly fits.
            int lineEnd = startOffset + this.charCount;
            // Process line
            startIndex = lineStart;

            float lineDescent = 0f;
            // Width of the line so far, in pixels
            float extraWidth = 0;
            float lineAscent = 0f;
            int minLineLength = 0;
            int spanLength;
            // Each span is the overlap of a style run with the rest of the paragraph; with a run
            // ending at 9, startIndex 5 and lineEnd 20, the span is 5 characters.
            for (; startIndex < lineEnd; startIndex += spanLength) {
                this.lineReader.load(this.text, this.lineMetrics, startIndex);
                // getEndIndex is inclusive, hence the +1.
                int styleLength = this.lineReader.getEndIndex() - startIndex + 1;
                spanLength = lineEnd - startIndex;
                if (styleLength <= spanLength)
                    spanLength = styleLength;
                // Initialize text measurer
                this.lineReader.applyTo(this.textStyle, this.context);
                // Subsequence of text being processed
                CharSequence lineCs = this.text.getText(startIndex, spanLength);
                // available is what remains of the line width, and xPos is the absolute x position
                // used for tab stop lookup.
                float available = usedWidth - extraWidth;
                float xPos = extraWidth + indent;
                int length = lineCs.length();

                // A local copy that is written back to wrapAllowed only when the span scan ends
                // normally or at a tab.
                boolean wA = this.wrapAllowed;

                // Scan span for max width
                float spanWidth = 0f;
                int i = 0;
                // Each pass places one tab, one blank run or one word; the loop exits with i set
                // to the number of span characters that fit and fragmentWidth set to their width.
                LOOP:
                while (true) {
                    if (i < length) {
                        if (lineCs.charAt(i) == '\t') {
                            // The returned value is treated as the tab's advance from the current
                            // x and is added to the span width.
                            float tabWidth = lineMetrics.getNextTabStop(xPos + spanWidth, textStyle);
                            int afterTab = i + 1;
                            float newWidth = tabWidth + spanWidth;
                            // The tab fits, so the trailing blank counters restart and the blanks
                            // that follow the tab are measured onto the line.
                            if (newWidth <= available) {
                                this.spaceWidth = 0f;
                                this.spaceCount = 0;
                                if (afterTab < length)
                                    wA = false;
                                for (i = afterTab; i < length; i++) {
                                    char ch = lineCs.charAt(i);
                                    if (ch != ' ' && ch != '\n')
                                        break;
                                }
                                if (i > afterTab) {
                                    float rangeWidth = textStyle.getTextMeasurer().rangeWidth(lineCs, afterTab, i);
                                    this.spaceWidth += rangeWidth;
                                    this.spaceCount += i - afterTab;
                                    spanWidth = rangeWidth + newWidth;
                                    continue;
                                }
                                spanWidth = newWidth;
                                i = afterTab;
                                continue;
                            }
                            // The tab does not fit but the line is still empty, so the tab is kept
                            // together with any following blanks, and the line ends at the next
                            // non-blank character.
                            if (wA) {
                                this.spaceWidth = 0f;
                                this.spaceCount = 0;
                                for (i = afterTab; i < length; i++) {
                                    char ch = lineCs.charAt(i);
                                    if (ch != ' ' && ch != '\n') {
                                        if (i > afterTab) {
                                            float rangeWidth = textStyle.getTextMeasurer().rangeWidth(lineCs, afterTab, i);
                                            this.spaceWidth += rangeWidth;
                                            this.spaceCount += i - afterTab;
                                            newWidth += rangeWidth;
                                        } else {
                                            i = afterTab;
                                        }
                                        this.fragmentWidth = newWidth;
                                        this.wrapAllowed = wA;
                                        break LOOP;
                                    }
                                }
                                spanWidth = newWidth;
                                i = afterTab;
                                continue;
                            }
                        } else {
                            // Find the end of the current word
                            int wordEnd = i;
                            // A word ends at a space, tab or newline.
                            while (wordEnd < length) {
                                char ch = lineCs.charAt(wordEnd);
                                if (ch == ' ' || ch == '\t' || ch == '\n')
                                    break;
                                wordEnd++;
                            }
                            // i is at a blank rather than a word; the blank run is always added,
                            // because trailing blanks never force a wrap.
                            if (wordEnd <= i) {
                                // Blank sequence, add it to line
                                if (i < length)
                                    wA = false;
                                int blankEnd;
                                for (blankEnd = i; blankEnd < length; blankEnd++) {
                                    char ch = lineCs.charAt(blankEnd);
                                    if (ch != ' ' && ch != '\n')
                                        break;
                                }
                                if (blankEnd > i) {
                                    float rangeWidth = textStyle.getTextMeasurer().rangeWidth(lineCs, i, blankEnd);
                                    this.spaceWidth += rangeWidth;
                                    this.spaceCount += blankEnd - i;
                                    spanWidth += rangeWidth;
                                    i = blankEnd;
                                }
                                continue;
                            }
                            // Measuring is skipped once the span already reaches the available
                            // width.
                            float newWidth = spanWidth + (spanWidth < available
                                    ? textStyle.getTextMeasurer().rangeWidth(lineCs, i, wordEnd) : 0f);
                            // The word fits, so the blanks after it become the new trailing
                            // blanks.
                            if (newWidth <= available) {
                                this.spaceWidth = 0f;
                                this.spaceCount = 0;
                                if (wordEnd < length)
                                    wA = false;
                                for (i = wordEnd; i < length; i++) {
                                    char ch = lineCs.charAt(i);
                                    if (ch != ' ' && ch != '\n')
                                        break;
                                }
                                if (i > wordEnd) {
                                    float rangeWidth = textStyle.getTextMeasurer().rangeWidth(lineCs, wordEnd, i);
                                    this.spaceWidth += rangeWidth;
                                    this.spaceCount += i - wordEnd;
                                    spanWidth = rangeWidth + newWidth;
                                    continue;
                                }
                                spanWidth = newWidth;
                                i = wordEnd;
                                continue;
                            }
                            // With 20-pixel characters and 50 pixels available, two characters fit
                            // and the third would reach 60, so i stops at 2; the first character
                            // is always taken, so the line advances.
                            if (wA) {
                                // Word does not fit on an empty line, break it by characters
                                float partWidth = 0f;
                                int next;
                                // Widths are accumulated from the start of the span.
                                for (i = 0; i < wordEnd; i = next) {
                                    TextMeasurer measurer = textStyle.getTextMeasurer();
                                    next = i + 1;
                                    float charW2 = measurer.rangeWidth(lineCs, i, next) + partWidth;
                                    if (charW2 > available && i > 0) {
                                        break;
                                    }
                                    partWidth = charW2;
                                }
                                this.fragmentWidth = partWidth;
                                // Leaves the scan directly with the partial width and without
                                // writing back wrapAllowed.
                                break;
                            }
                        }
                    }
                    // Reached when the span is used up or an item does not fit on a line that
                    // already has content; i then marks where the next line starts.
                    this.fragmentWidth = spanWidth;
                    this.wrapAllowed = wA;
                    break;
                }

                // i characters of this span belong to the line, and they add to the line length
                // over several spans.
                minLineLength += i;
                extraWidth += this.fragmentWidth;
                // Only spans that contributed characters affect the line's ascent and descent,
                // each taking the maximum base metric.
                if (i > 0) {
                    lineAscent = Math.max(textStyle.getTextMeasurer().getBaseAscent(), lineAscent);
                    lineDescent = Math.max(textStyle.getTextMeasurer().getBaseDescent(), lineDescent);
                }
                // The span only partly fit, so the line ends here.
                if (i < spanLength)
                    break;
            }

            float lineHeight = lineAscent + lineDescent;
            // Keeps the descent part fixed while the height is rescaled below.
            float lineDescent2 = lineHeight - lineAscent;

            // Line spacing in percentages
            if (lineSpacingType == 1) {
                // With ascent 16, descent 4 and spacing 0.8, the height becomes 16 and the ascent
                // 12; for spacing above 1 the ascent is unchanged, so the extra height falls below
                // the baseline.
                lineHeight = lineHeight * lineSpacing;

                // Shrink the ascent when lines are condensed
                if (lineSpacing < 1.0f) {
                    lineAscent = (lineHeight - lineDescent2);
                }
            } else {
                // Absolute spacing is a minimum, and any extra goes above the baseline: with a
                // natural height of 20, descent 4 and spacing 30, the height becomes 30 and the
                // ascent 26.
                lineHeight = Math.max(lineSpacing, lineHeight);
                lineAscent = lineHeight - lineDescent2;
            }

            if(isFirst){
                spaceBeforeType = lineMetrics.getSpaceBeforeType();
                int value = lineMetrics.getSpaceBefore();
                // Percent values are divided by 100000
                spaceBeforeValue  = spaceBeforeType == 1 ? value / 100000f // percent unit
                        : textStyle.centipointsToPixels(value); // Convert centipoint to pixel

                // A percent space before is relative to this line's height; it is added to the
                // ascent as well, so the baseline moves down.
                float spaceBeforeAdd = (spaceBeforeType == 1) ? spaceBeforeValue * lineHeight : spaceBeforeValue;
                lineHeight += spaceBeforeAdd;
                lineAscent += spaceBeforeAdd;
            }

            // Add space after value
            if(startIndex == lineEnd){
                spaceAfterType = lineMetrics.getSpaceAfterType();
                int value = lineMetrics.getSpaceAfter();
                // Percent values are divided by 100000
                spaceAfterValue  = spaceAfterType == 1 ? value / 100000f // percent unit
                        // Convert centipoint in to pixel
                        :textStyle.centipointsToPixels(value);

                // The space after only increases the height, so the baseline is not moved.
                float spaceAfterAdd = spaceAfterType == (1) ?
                        spaceAfterValue * lineHeight : spaceAfterValue;
                lineHeight += spaceAfterAdd;
            }

            // Casts truncate, so 1.0 is added to round up; for example a width of 99.3 gives 100.
            this.ascent = (int) (extraWidth + 1.0d);
            this.lineHeight = (int) (lineHeight + 2.0d);
            this.descent = (int) (lineAscent + 1.5d);

            layoutNode.setLength(minLineLength);
            // The length without spaces drops the trailing blanks counted during the scan.
            layoutNode.setLengthWithoutSpaces(minLineLength - this.spaceCount);
            layoutNode.setHeight(this.lineHeight);
            // The width excludes the trailing blank width, while setWidthLastSpaces keeps the full
            // width.
            int width = (int) ((this.ascent - this.spaceWidth) + 1.0d);
            layoutNode.setWidth(width);
            layoutNode.setWidthLastSpaces(this.ascent);
            layoutNode.setBaselineOffset(this.descent);

            it.add(layoutNode);
            it.previous();
            it.next();
            // The width passed to update is the one without trailing blanks.
            it.update(width);

            // The next line starts right after this one's characters.
            lineStart += minLineLength;
            remaining += minLineLength;
            isFirst = false;
        }
        // Cleared so that the reused instance keeps no reference to the element between calls.
        this.text = null;
        this.textStyle = null;
    }
}
