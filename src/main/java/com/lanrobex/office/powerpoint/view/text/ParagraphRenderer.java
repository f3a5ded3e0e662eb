/*
 * Draws laid-out text onto an Android Canvas, either as one text area or as a table whose cells
 * are framed and filled before their paragraphs are drawn. drawTextBody walks the rows and cells,
 * points the lines field at each cell and calls drawParagraphs. For every laid-out line,
 * drawParagraphs works out indent, alignment and bullet position, then walks the characters in
 * segments split at run ends, tabs and justified spaces. Each segment gets a highlight fill and
 * then its text, and gaps for stops get a decoration; underline spans are gathered across segments
 * and drawn by drawUnderlines when the style changes or the line ends. Paragraph and run styles
 * are loaded into shared cursors and applied to the shared measurer, so each drawing step depends
 * on the style applied last.
 */
package com.lanrobex.office.powerpoint.view.text;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.Rect;

import com.lanrobex.office.powerpoint.geom.ColorMap;
import com.lanrobex.office.powerpoint.geom.Rect2;
import com.lanrobex.office.powerpoint.elementprops.StyledText;
import com.lanrobex.office.powerpoint.elementprops.TableElementContext;
import com.lanrobex.office.powerpoint.style.ColorProperty;
import com.lanrobex.office.powerpoint.style.ColorValue;
import com.lanrobex.office.powerpoint.style.LevelProperty;
import com.lanrobex.office.powerpoint.resolve.ParagraphStyle;
import com.lanrobex.office.powerpoint.resolve.ShapeStyle;
import com.lanrobex.office.powerpoint.resolve.ShapeStyleFactory;
import com.lanrobex.office.powerpoint.resolve.SpanStyle;
import com.lanrobex.office.powerpoint.resolve.TableCellPropertiesResolver;
import com.lanrobex.office.powerpoint.resolve.TextPropertyChain;
import com.lanrobex.office.powerpoint.types.EmphasisStyle;
import com.lanrobex.office.powerpoint.types.PropertyKind;
import com.lanrobex.office.powerpoint.types.StrikeType;
import com.lanrobex.office.powerpoint.ids.BooleanHolder;
import com.lanrobex.office.powerpoint.ids.IntHolder;
import com.lanrobex.office.powerpoint.ids.NumberingFormatter;
import com.lanrobex.office.powerpoint.view.table.LayoutNode;
import com.lanrobex.office.powerpoint.view.table.ListLevels;
import com.lanrobex.office.powerpoint.view.layout.RunIterator;
import com.lanrobex.office.powerpoint.view.table.TableCellLayout;
import com.lanrobex.office.powerpoint.view.table.TableLayout;
import com.lanrobex.office.powerpoint.view.table.TableLayoutCursor;
import com.lanrobex.office.powerpoint.view.table.TextRunLayout;
import com.lanrobex.office.powerpoint.view.text2.TextPainter;
import com.lanrobex.office.powerpoint.view.text2.ViewUnits;

public final class ParagraphRenderer {
	/**
	 * Converts EMU to pixels and supplies the text measurer whose current style governs both
	 * measuring and drawing.
	 */
	protected ViewUnits measurer;
	/**
	 * Layout whose runs drawParagraphs iterates; drawTextBody swaps in each table cell before
	 * drawing it.
	 */
	private LayoutNode lines;
	/**
	 * Area whose width sets the line width; drawFrame replaces it with the current cell's
	 * rectangle.
	 */
	private Rect2 bounds;
	private ColorMap theme;
	protected StyledText text;
	private TextPainter textPainter;
	private Paint paint;
	private TabStopList tabStops;
	private ParagraphStyle paragraphFormat;
	/**
	 * Run cursor, reloaded at each run boundary; fillHighlight moves it for a moment and then
	 * restores it.
	 */
	private SpanStyle runCursor;
	/**
	 * Line whose ascent and descent are cached in the next fields; fillHighlight compares it by
	 * identity.
	 */
	private TextRunLayout currentLine;
	private float ascent,descent;
	/**
	 * Dash patterns in units of stroke width, scaled by drawDashedLine; each has 2, 4 or 6
	 * entries, as that method requires.
	 */
	private static final float[] dashSmall = new float[] {5,2};
	private static final float[] dashLarge = new float[] {10,4};
	private static final float[] dashDot = new float[] {1,1,4,1};
	private static final float[] dashDotDot = new float[] {1,1,1,1,3,1};
	private static final float[] dotted = new float[] {1,1};
	/**
	 * Drawing target, set at the start of drawTextBody and drawParagraphs; the drawing helpers
	 * need it set first.
	 */
	private Canvas canvas;
	// Reusable buffers for underline colors and their start offsets
	private int[] colorBuffer = new int[256];
	private float[] widthBuffer = new float[256];
	private int indent;
	
	
	/**
	 * Builds the painter on the measurer's text measurer and makes two style cursors over the same
	 * property chain, one for paragraphs and one for runs.
	 */
	public ParagraphRenderer(Rect2 areaBox, ViewUnits measurer,LayoutNode lines, StyledText text,ColorMap theme,TextPropertyChain textPropertyChain) {
		this.bounds = areaBox;
		this.lines = lines;
		this.theme = theme;
		this.text = text;
		this.measurer = measurer;
		this.textPainter = new TextPainter(measurer.getTextMeasurer());
		this.paint = new Paint();
		this.tabStops = new TabStopList();
		this.paragraphFormat = new ParagraphStyle(textPropertyChain);
		this.runCursor = new SpanStyle(textPropertyChain);
	}
	
	/**
	 * Builds a wave from (x0,y0) to (x1,y1) as repeated cubic S-curves whose amplitude is 1.8
	 * times width, or returns null for a zero-length line. The lobe length starts at 1.5
	 * amplitudes and is stretched so that a whole number of waves fills the line: width 2 gives
	 * amplitude 3.6 and lobe 5.4, so 100 pixels hold round(100/10.8) = 9 waves of 11.11 pixels
	 * each.
	 */
	private static Path buildWavePath(float x0,float y0,float x1,float y1,float width) {
		float dx = x1 - x0;
		float dy = y1 - y0;
		float totalLength;
		if (dx != 0) {
			if (dy != 0) {
				totalLength = (float) Math.hypot(dx, dy);
			} else {
				totalLength = Math.abs(dx);
			}
		} else {
			if (dy != 0) {
				totalLength = Math.abs(dy);
			} else {
				return null;
			}
		}
		
		
		float wave = width * 1.8f;
		float lobeLength = wave * 1.5f;
		
		// There is at least one wave, even when the line is shorter than one pair of lobes.
		int count = Math.round(totalLength/(2 * lobeLength));
		if (count == 0) {
			count = 1;
		}
		lobeLength = totalLength / (count * 2);
		// One wave, relative to its start: both control points sit one lobe along the axis, one up
		// and one down, and the end lies two lobes along.
		float[] points = new float[] {lobeLength, wave,lobeLength, -wave,lobeLength+ lobeLength, 0};
		// Horizontal lines use the points as they are; slanted lines are rotated by the line's
		// angle, and vertical lines get x and y swapped.
		if (dx != 0) {
			if (dy != 0) {
				Matrix m = new Matrix();
				m.setSinCos(dy/totalLength, dx/totalLength);
				m.mapPoints(points);
			}
		} else {
			float t = points[0];
			points[0] = points[1];
			points[1] = t;
			t = points[2];
			points[2] = points[3];
			points[3] = t;
			t = points[4];
			points[4] = points[5];
			points[5] = t;
		}
		Path path = new Path();
		path.cubicTo(points[0], points[1], points[2],points[3],points[4], points[5]);
		Path ret = new Path();
		// Appends the wave count times, each copy starting where the last one ended.
		do {
			ret.addPath(path, x0, y0);
			x0 += points[4];
			y0 += points[5];
		} while(--count > 0);
		return ret;
	}
	
	
	/**
	 * Draws the text painter's decoration across the gap of a tab or justified space, only when
	 * the measurer's strike style is not None, so the decoration also covers gaps that have no
	 * glyphs.
	 */
	private void drawUnderline(float x,float y,float length) {
		if (measurer.getTextMeasurer().getStrikeStyle() != StrikeType.None) {
			textPainter.drawDecoration(x,y,length);
		}
	}
	
	/**
	 * Strokes a straight line with the shared paint, so the color, width and path effect set by
	 * the caller apply.
	 */
	private void drawLine(float x0,float y0,float x1,float y1) {
		paint.setStyle(Paint.Style.STROKE);
		canvas.drawLine(x0, y0, x1, y1, paint);
	}

	/**
	 * Draws a dashed line whose pattern scales with the stroke width, rounded up: dashSmall {5,2}
	 * at width 2 becomes {10,4}. The pattern must have 2, 4 or 6 entries, because the target array
	 * is picked by its length. The previous path effect is put back so that later solid lines stay
	 * solid.
	 */
	private void drawDashedLine(float x0,float y0,float x1,float y1,float[] intervals) {
		float[][] allIntervals = new float[][] {null,null,new float[2],null,new float[4],null,new float[6]};
		float width = paint.getStrokeWidth();
		float[] newIntervals = allIntervals[intervals.length];
		for (int i = newIntervals.length - 1; i >= 0 ; i--) {
			newIntervals[i] = (float) Math.ceil(intervals[i] * width);
		}
		
		PathEffect effect = paint.getPathEffect();
		PathEffect dashed = new DashPathEffect(newIntervals,0f);
		paint.setPathEffect(dashed);
		drawLine(x0,y0,x1,y1);
		paint.setPathEffect(effect);
	}
	
	/**
	 * Draws the line's bullet at the line's baseline, if the line carries list info. The paragraph
	 * style is applied to the measurer first, so the bullet takes the paragraph's style rather
	 * than that of the last run.
	 */
	private void drawLineText(float x, float y, TextRunLayout line) {
		// DrawBullet
		ListLevels listItemInfo = line.getListItemInfo();
		if (listItemInfo != null) {
			CharSequence bullet = NumberingFormatter.formatBullet(listItemInfo, paragraphFormat);
			float baseLineY = y + line.getBaselineOffset();
			paragraphFormat.applyTo(measurer, theme);
			TextPainter textPainter2 = textPainter;
			if (bullet != null) {
				textPainter2.drawText(bullet, bullet.length(), x, baseLineY);
			}
		}

	}	
	
	
	
	/**
	 * Draws one underline span as one stroke per color entry: entry i runs from xOffsets[i] to the
	 * start of the next entry, and the last entry runs to runEnd; index is the y position and
	 * height is the stroke width. Example: offsets {10, 50} with runEnd 90 draw 10–50 in the first
	 * color and 50–90 in the second.
	 */
	private void drawUnderlines(float runEnd,EmphasisStyle emphStyle,int index,float height,int[] colors,float[] xOffsets,int count) {
		paint.setStrokeWidth(height);
		for (int i = 0; i < count; i++) {
			int color = colors[i];
			paint.setColor(color);
			float end;
			if (i < count -1) {
				end = xOffsets[i +1];
			} else {
				end = runEnd;
			}
			float x = xOffsets[i];
			float y = index;
			// Styles are told apart by their declaration order; the first draws nothing
			switch (emphStyle.ordinal()) {
				case 0:
					break;
				// Double line: two thinner strokes, each shifted by its own width along the
				// normal, one on each side of the base line.
				case 2: {
					float oldWidth = paint.getStrokeWidth();
					float width = 0.66f * oldWidth;
					if (width < 1) {
						width = 1;
					}
					float[] normal = new float[6];
					computeNormal(x,y,end,y,normal);
					normal[0] *= width;
					normal[1] *= width;
					paint.setStrokeWidth(width);
					drawLine(normal[0] + x, normal[1] + y, normal[0] + end, normal[1] + y);
					drawLine(x - normal[0], y - normal[1], end - normal[0], y - normal[1]);
					paint.setStrokeWidth(oldWidth);
				}
					break;
				// Heavy line: 1.5 times the width, rounded up.
				case 3: {
					float oldWidth = paint.getStrokeWidth();
					paint.setStrokeWidth((float) Math.ceil(1.5f * oldWidth));
					drawLine(x, y, end, y);
					paint.setStrokeWidth(oldWidth);
				}
					break;
				// Dotted and dashed patterns at the normal width.
				case 4:
					drawDashedLine(x, y, end, y,dotted);
					break;
				case 5:
					drawDashedLine(x, y, end, y,dashSmall);
					break;
				case 6:
					drawDashedLine(x, y, end, y,dashDot);
					break;
				case 7:
					drawDashedLine(x, y, end, y,dashDotDot);
					break;
				case 8:
					drawDashedLine(x, y, end, y,dashLarge);
					break;
				// Single wave at the full underline width, clamped to at least 1.
				case 9: {
					float width = paint.getStrokeWidth();
					if (width < 1) {
						width = 1;
					}
					Path path = buildWavePath(x, y, end, y, width);
					if (path != null) {
						paint.setStyle(Paint.Style.STROKE);
						canvas.drawPath(path, paint);
					}
				}
					break;
				// Double wave: one half-width wave drawn twice, shifted one width along the normal
				// and then two widths back, so the copies end one width either side of the line.
				case 10: {
					float oldWidth = paint.getStrokeWidth();
					float width = oldWidth / 2f;
					if (width < 1) {
						width = 1;
					}
					Path path = buildWavePath(x, y, end, y, width);
					
					if (path != null) {
						float[] normal = new float[6];
						computeNormal(x,y,end,y,normal);
						
						normal[0] *= width;
						normal[1] *= width;
						paint.setStyle(Paint.Style.STROKE);
						paint.setStrokeWidth(width);
						
						path.offset(normal[0], normal[1]);
						canvas.drawPath(path, paint);
						path.offset(normal[0] * -2f, normal[1] * -2f);
						canvas.drawPath(path	, paint);
						paint.setStrokeWidth(oldWidth);
					}
				}
					break;
				// Heavy wave: the amplitude comes from half the width (at least 1), and the stroke
				// is 1.5 times the width.
				case 11: {
					float oldWidth = paint.getStrokeWidth();
					float width;
					if (oldWidth >= 2) {
						width = oldWidth / 2;
					} else {
						width = 1;
					}
					
					Path path = buildWavePath(x, y, end, y, width);
					if (path != null) {
						paint.setStyle(Paint.Style.STROKE);
						paint.setStrokeWidth(1.5f * oldWidth);
						canvas.drawPath(path, paint);
						paint.setStrokeWidth(oldWidth);
					}
					
				}
					break;
				// Heavy versions of the dashed patterns.
				case 12:
					drawThickDashedLine(x, y, end, y,dashDotDot);
					break;
				case 13:
					drawThickDashedLine(x, y, end, y,dashDot);
					break;
				case 14:
					drawThickDashedLine(x, y, end, y,dashSmall);
					break;
				case 15:
					drawThickDashedLine(x, y, end, y,dashLarge);
					break;
				case 16:
					drawThickDashedLine(x, y, end, y,dotted);
					break;
				// Any other style, including ordinal 1, draws a solid line.
				default:
					drawLine(x,y,end,y);
					break;
				}
			
		}
		
	}
	
	/**
	 * Loads into paragraphFormat the paragraph style that holds the given character index.
	 */
	private void seekTo(int startIndex) {
		paragraphFormat.loadFrom(text,startIndex);
	}
	
	
	/**
	 * Dashed line at 1.5 times the stroke width, rounded up; the dashes lengthen with it because
	 * drawDashedLine reads the width after it is set. The original width is restored afterwards.
	 */
	private void drawThickDashedLine(float startX, float startY, float endX,
			float endY, float[] intervals) {
		float strokeWidth = paint.getStrokeWidth();
		paint.setStrokeWidth((float)Math.ceil(1.5f * strokeWidth));
		drawDashedLine(startX, startY, endX, endY, intervals);
		paint.setStrokeWidth(strokeWidth);
	}
	
	/**
	 * Writes the unit normal of the line into output[0] and output[1], turned a quarter clockwise
	 * on screen from the line's direction: a line from (0,0) to (10,0) gives (0,1), pointing down
	 * the screen. Axis-aligned lines skip the square root, and a zero-length line gives (0,0).
	 */
	private static void computeNormal(float x0,float y0,float x1,float y1,float[] output) {
		float dx = y0 - y1;
		float dy = x1 - x0;			
		if (dx != 0) {
			if (dy != 0) {
				float length = (float) Math.hypot(dx, dy);
				dx/= length;
				dy/= length;
			} else {
				dx = Math.signum(dx);
			}
		} else {
			dy = Math.signum(dy);
		}
		output[0] =dx;
		output[1] = dy;
		
	}


	/**
	 * Fills the cell rectangle with the resolved color when the fill is a ColorProperty, outlines
	 * it in black with a new Paint, and makes the cell the area bounds, so the drawParagraphs call
	 * that follows lays out lines to the cell width.
	 */
	private void drawFrame(int x, int y, int width, int height,LevelProperty fill) {
		
		Paint p = new Paint();
		int endX,endY;
		Rect rect = new Rect(x, y, endX = x+width, endY = y+height);
		if (fill instanceof ColorProperty) {
			p.setStyle(Paint.Style.FILL);
			p.setColor(((ColorProperty)fill).getColor().resolve(theme));
			canvas.drawRect(rect, p);
		}
		p.setStyle(Paint.Style.STROKE);
		p.setColor(Color.BLACK);
		canvas.drawRect(rect, p);
		this.bounds = new Rect2(x, y, endX,endY);
	}
	
	/**
	 * Fills the highlight box behind a segment, from ascent above the baseline to descent below
	 * it, each rounded outward by half a pixel. Ascent and descent come from the largest font on
	 * the line and are computed only when the line differs from currentLine.
	 */
	private void fillHighlight(TextRunLayout currentLine2, int index,
			float x, float y, float width) {
		if (this.currentLine != currentLine2) {
			int startIndex = runCursor.getStartIndex(),cursor = index, end = index + currentLine2.getLength(),biggestFontIndex = index,biggestFontSize = -1,length;
			int fontSize;
			// Measure ascent and descent with the biggest font of the line
			do {
				runCursor.load(text, paragraphFormat, cursor);
				// The end index is inclusive, so a run that ends at its own start has length 1.
				length = (runCursor.getEndIndex() - cursor) +1;
				fontSize = runCursor.getFontSize2();
				if (fontSize > biggestFontSize) {
					biggestFontIndex = cursor;
					biggestFontSize = fontSize;
				}
				cursor += length;
			} while (cursor < end);
			// Applies the largest run to read its metrics.
			runCursor.load(text, paragraphFormat,biggestFontIndex);
			runCursor.applyTo(measurer, theme);
			ascent = measurer.getTextMeasurer().getAscent();
			descent = measurer.getTextMeasurer().getDescent();
			
			// Restores the run cursor and the measurer to the run that was loaded before this
			// call, because the caller draws with that style right afterwards.
			runCursor.load(text, paragraphFormat, startIndex);
			runCursor.applyTo(measurer, theme);
			this.currentLine = currentLine2;
		}
		Rect rect = new Rect();
		rect.left = (int) x;
		rect.top = (int) (y - ascent - 0.5f);
		rect.right= (int)(x +width);
		rect.bottom = (int)(y + descent+ 0.5f);
		Paint p2 = new Paint();
		p2.setFlags(0);
		p2.setShader(null);
		p2.setStyle(Paint.Style.FILL);
		p2.setColor(0);
		canvas.drawRect(rect,p2);
	}


	/**
	 * Draws a table: rows go top to bottom, with top advanced by each row height, and cells go
	 * left to right from x 0. Each cell is framed, then its paragraphs are drawn using the
	 * cursor's text offset. Here text must be a TableElementContext, because the cell resolver
	 * loads from it.
	 */
	public final void drawTextBody(TableLayout node,Canvas canvas,ShapeStyleFactory styleFactory,ShapeStyle documentDefaults) {
		this.canvas = canvas;
		int top = 0;
		TableLayoutCursor cursor = node.cursorAtLength(0);
		IntHolder rowStart = new IntHolder(),rowEnd = new IntHolder();
		int cellIndex,rowIndex;
		TableCellPropertiesResolver resolver = new TableCellPropertiesResolver(styleFactory,documentDefaults);
		while(cursor.hasNext()) {
			node.getRowRange(cursor, rowStart, rowEnd);
			int left = 0;
			cellIndex = cursor.nextIndex();
			rowIndex = node.rowOf(cursor);
			while(cellIndex <= rowEnd.value) {
				TableCellLayout cell = (TableCellLayout) cursor.nextCell();
				resolver.load((TableElementContext)text, cursor.getOffset());
				// drawParagraphs reads lines, so the cell must be set before that call.
				lines = cell;
				int width,height;
				// A merged cell is drawn only at its first index, with the heights of all the rows
				// it spans added up; the other indices in the merge only move left on by the first
				// cell's width.
				if (cell.isMerged()) {
					if (cell.getMergeFirstIndex() == cellIndex) {
						int rowGroupStart = node.rowIndexOf(cell.getMergeFirstIndex());
						int rowGroupEnd = node.rowIndexOf(cell.getMergeLastIndex());
						height = 0;
						while(rowGroupStart <= rowGroupEnd) {
							height += node.getRowHeight(rowGroupStart);
							rowGroupStart++;
						}
						width = cell.getWidth();
					} else {
						width = node.getCell(cell.getMergeFirstIndex()).getWidth();
						left += width;
						cellIndex = cursor.nextIndex();
						continue;
					}
				} else {
					// Unmerged cells use the width override and their own row height.
					width = cell.getWidthOverride();
					height = node.getRowHeight(rowIndex);
				}
				LevelProperty frame = resolver.getCellFill();
				// The frame comes first, so that bounds hold this cell before its lines are
				// aligned.
				drawFrame(left, top, width, height, frame);
				drawParagraphs(left,top,cursor.getOffset(),canvas);
				left += cell.getWidth();
				cellIndex = cursor.nextIndex();
	      }
			// The next row starts below this row's height.
			top += node.getRowHeight(rowIndex);
		}
	}
	/**
	 * Draws each laid-out line of lines, stacked down from top by each line's height, with
	 * character indices shifted by startOffset. For each line it resets the stops, loads the
	 * paragraph style, works out indent, alignment and bullet position, and draws the bullet. It
	 * then walks up to run.getLengthWithoutSpaces characters in segments, advancing posX by each
	 * segment's width.
	 */
	public final void drawParagraphs(int x,int top,int startOffset,Canvas canvas) {
		this.canvas = canvas;
		this.textPainter.setCanvas(canvas);
		RunIterator iterator = (RunIterator) lines.iteratorAt(0);
		int linesHeight = 0;
		
    	while(iterator.hasNext()) {
    		TextRunLayout run = (TextRunLayout) iterator.nextRun();
    		int y = top + linesHeight;
    		int startIndex= iterator.getOffset() + startOffset;
    		// Stops belong to one line only.
    		this.tabStops.reset();
    		text.getPosition(startIndex, PropertyKind.ParagraphProperties);
    		seekTo(startIndex);
    		boolean bulletRtl = paragraphFormat.isRtl();
    		ParagraphContext context = new ParagraphContext(this);
    		TabStopList tabStopIterator = this.tabStops;
    		// Indent, bullet width and alignment offset of the line
    		seekTo(startIndex);
    		int paragraphStart = paragraphFormat.getStartIndex();
    		boolean direction = paragraphFormat.isRtl();
    		int indent = paragraphFormat.getMarginLeft();
    		float bulletIndent = 0;
    		// On the first line of a paragraph, the first-line indent is added and room is made
    		// for a bullet; later lines use only the left margin.
    		if (paragraphStart == startIndex) {
    			indent += paragraphFormat.getTextIndent();
    			ListLevels info = run.getListItemInfo();
    			if (info != null) {
    				bulletIndent = NumberingFormatter.computeIndent(info,measurer,paragraphFormat);
    			}
    		}
    		
    		// Converts EMU to pixels, rounded to the nearest pixel.
    		indent = (int) (measurer.emuToPixels(indent) + 0.5);
    		int areaWidth = bounds.getWidth();
    		int indentRight = paragraphFormat.getMarginRight();
    		// Width left for text is the area width less the right margin and the indent, both in
    		// pixels: a 500 px area with a 20 px right margin and a 30 px indent leaves 450.
    		int lineWidth = areaWidth - ((int) (measurer.emuToPixels(indentRight)+0.5) + indent);
    		
    		// For right-to-left text, indent is mirrored to lineWidth - indent, for example 450 -
    		// 30 = 420, and the line runs leftward from there.
    		if (direction) {
    			indent = lineWidth - indent;
    		}
    		
    		float offset = 0f;
    		// Free width is the line width less the run and bullet widths: with 450, 300 and 20 it
    		// is 130, so centering shifts by 65 and right alignment by 130. Justified lines
    		// instead share the free width over their spaces, so enableJustify and setLineWidth
    		// must come before scanSeparators.
    		switch(paragraphFormat.getAlignment()) {
    			case Justified:
    				tabStopIterator.enableJustify();
    				tabStopIterator.setLineWidth(lineWidth - run.getWidth() - bulletIndent);
    				break;
    			case Center:
    				offset += (lineWidth - run.getWidth() - bulletIndent) / 2f;
    				break;
    			case Right:
    				offset += (lineWidth - run.getWidth() - bulletIndent);
    				break;
    			default:
    				break;
    		}
    		context.bulletWidth = bulletIndent;
    		// Adds the bullet width plus 0.5, so the int cast below rounds to the nearest pixel.
    		offset += bulletIndent + 0.5;
    		// Left-to-right lines start offset past the indent; right-to-left lines start offset
    		// before it.
    		int lineStart = !direction ? (int) (offset + indent) : (int) (indent - offset);
    		float posX = x + lineStart;
    		int endOffset = startIndex + run.getLengthWithoutSpaces();
    		
    		// The bullet sits bulletWidth before the text start, on the side given by the
    		// paragraph's direction.
    		drawLineText(!bulletRtl ? posX - context.bulletWidth : context.bulletWidth + posX,y,run);
    		int length = endOffset - startIndex;
    		// Records the tab characters of the drawn part of the line, and its spaces when
    		// justifying.
    		tabStopIterator.scanSeparators(startIndex,length,text);
    		EmphasisStyle underlineStyle = EmphasisStyle.NONE;
    		int[] lineColor = this.colorBuffer;
    		// A line longer than the buffer gets a fresh array for this line only; the field keeps
    		// its own buffer.
    		if (length > lineColor.length) {
    			lineColor = new int[length];
    		}
    		float[] lineOffsets = this.widthBuffer; 
    		if (length > lineOffsets.length){
    			lineOffsets = new float[length];
    		}
    		// Position of the first stop, or -1 when the line has none.
    		int nextTab = tabStopIterator.peekPosition();
			runCursor.load(text, paragraphFormat, startIndex);
			BooleanHolder advance = new BooleanHolder();
			int position = startIndex;
			int runLength = 0;
			int lineRemain = 0;
			// True when the run cursor must be reloaded at position; false while a run is being
			// drawn in pieces split by stops.
			boolean shouldBreak = true;
			int lineIndex = 0;
			float lineThickness = 0f;
			int lineCount = 0;
    		while(position < endOffset) {
    			if (shouldBreak) {
    				runCursor.load(text, paragraphFormat, position);
    				// Characters left in this run, with the end index inclusive.
    				runLength = runCursor.getEndIndex() - position + 1;
    			}
    			float withHeight;
    			int segCount;
    			boolean forward;
    			if (nextTab != position) {
    				// Clips the segment to the end of the drawn part of the line.
    				if (position + runLength > endOffset) {
    					segCount = endOffset - position;
    				} else {
    					segCount = runLength;
    				}
    				// Stop the segment at the next tab or justification space
    				if (nextTab < position + segCount && nextTab > position) {
    					segCount = nextTab - position;
    					// The rest of this run follows the stop, so the run cursor is kept.
    					shouldBreak = false;
    				}
    				float baseLineY = run.getBaselineOffset() + y;
    				CharSequence chars = text.getText(position, segCount);
    				// Applies the run style before measuring, so the width and the glyphs match
    				// the run.
    				runCursor.applyTo(measurer, theme);
    				withHeight = measurer.getTextMeasurer().textWidth(chars);
    				// The highlight is drawn before the text so the glyphs land on top of it.
    				fillHighlight(run, startIndex,posX,baseLineY,withHeight);
    				textPainter.drawText(chars, chars.length(), posX, baseLineY);
    				forward = true;
    			} else {
    				// A stop at position: draw its gap and consume one character.
    				TabStop t = tabStopIterator.nextStop();
    				float lineStartX = x + lineStart;
    				direction = paragraphFormat.isRtl();
    				float baseLineY = (float) y + run.getBaselineOffset();
    				advance.value = true;
    				switch(t.type) {
    					case 1: {
    						// Tab character: advance to the next tab stop
    						seekTo(startIndex);
    	    				seekTo(startIndex);
    	    				int tabParagraphStart = paragraphFormat.getStartIndex();
    	    				int tabIndent = paragraphFormat.getMarginLeft();
    	    				if (tabParagraphStart == startIndex) {
    	    					tabIndent += paragraphFormat.getTextIndent();
    	    				}
    	    				// Width to the next tab stop, found from the pen position relative to
    	    				// the line start plus the paragraph's indent in pixels.
    	    				withHeight = paragraphFormat.getNextTabStop(this.indent + posX - lineStartX + (int) (measurer.emuToPixels(tabIndent) + 0.5), measurer);
    	    				float tabX;
    	    				// Right-to-left tabs extend left of posX and move the pen left.
    	    				if (direction) {
    	    					advance.value = false;
    	    					tabX = posX - withHeight;
    	    				} else {
    	    					tabX = posX;
    	    				}
    	    				fillHighlight(run, startIndex, tabX, baseLineY, withHeight);
    	    				drawUnderline(tabX,baseLineY,withHeight);
    			    	}
    						break;
    					case 0:
    						// Space of a justified line: widened by the share of the free width
    						withHeight = measurer.getTextMeasurer().textWidth((CharSequence) " ") + tabStopIterator.spaceWidth;
    						fillHighlight(run, startIndex, posX, baseLineY, withHeight);
    						drawUnderline(posX,baseLineY,withHeight);
    						
    						this.textPainter.drawText(" ", 1,posX, baseLineY);
    						break;
    					default:
    						// Unknown stop types take no width.
    						withHeight = 0;
    						break;
    				}
    				forward = advance.value;
    				nextTab = tabStopIterator.peekPosition();
    				segCount = 1;
    			}
    			
    			
    			// Underline bookkeeping uses the run style current at this segment; for a stop,
    			// that is the run loaded before it.
    			EmphasisStyle newUnderline = runCursor.getUnderlineType2();
    			int baseline = runCursor.getBaseline2();
				int color = runCursor.resolveSpacing(theme, ColorValue.BLACK);
				// Draw the pending underline before its style changes
				if (underlineStyle != EmphasisStyle.NONE && (underlineStyle != newUnderline || baseline > 0)) {
					// The stroke thickness is the average of descent/4 over the span's characters,
					// and the span ends at the current posX.
					drawUnderlines(posX,underlineStyle,y + lineIndex,lineThickness / lineRemain,lineColor,lineOffsets,lineCount);
					underlineStyle = EmphasisStyle.NONE;
				}
				// A new style starts with empty accumulators.
				if (underlineStyle != newUnderline) {
					underlineStyle = newUnderline;
					lineIndex =0;
					lineRemain = 0;
					lineThickness = 0f;
					lineCount = 0;
				}
				if (underlineStyle != EmphasisStyle.NONE){
					float textDescent = measurer.getTextMeasurer().getDescent();
					// The underline sits half the descent below the baseline, and the lowest
					// position seen in the span wins.
					int underlineY = (int) (run.getBaselineOffset() + textDescent / 2f);
					if (lineIndex < underlineY) {
						lineIndex = underlineY;
					}
					// Thickness is weighted by character count: 4 characters with descent 8 add 8,
					// and 2 with descent 16 add 8, so the stroke is 16/6 ≈ 2.67.
					lineThickness += textDescent / 4f * segCount;
					lineRemain += segCount;
					// A new color entry starts only where the color changes, at the segment's x.
					if (lineCount == 0 || lineColor[lineCount - 1] != color) {
						lineColor[lineCount] = color;
						lineOffsets[lineCount] = posX;
						lineCount++;
					}
				}
    			// Advances the pen by the segment width, leftward for right-to-left tabs.
    			posX = forward ? posX + withHeight : posX - withHeight;
    			position += segCount;
    			runLength -= segCount;
    			// Once the run is used up, the run style is reloaded at the next position.
    			if (runLength <= 0) {
    				shouldBreak = true;
    			}
    		}
    		// Draws any underline still pending at the end of the line.
    		if (underlineStyle != EmphasisStyle.NONE) {
    			drawUnderlines(posX,underlineStyle,y + lineIndex,lineThickness / lineRemain,lineColor,lineOffsets,lineCount);
    		}
    		// The next line starts below this one.
    		linesHeight += run.getHeight();
		}
	}

}
