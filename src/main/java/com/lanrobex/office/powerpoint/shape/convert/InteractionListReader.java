/*
 * Turns a parsed table style list part into one PropertySet per table style and appends each to a
 * shared list. load fetches the part and calls buildObjectEntry for every style; that method
 * stores the id, name and background fill, plus one HyperlinkProps from buildInteraction for each
 * table part present. Fills and lines given inline are converted at once. Those given by theme
 * reference become ObjectIndexRef, LinkIndexRef or ColorIndexRef objects inside a LazyValue, to be
 * resolved against a ThemePart later.
 */
package com.lanrobex.office.powerpoint.shape.convert;

import com.lanrobex.office.powerpoint.drawingml.elements.StyleMatrixReference;
import com.lanrobex.office.powerpoint.drawingml.elements.TableBackgroundStyle;
import com.lanrobex.office.powerpoint.drawingml.elements.TablePartStyle;
import com.lanrobex.office.powerpoint.drawingml.elements.TableStyle;
import com.lanrobex.office.powerpoint.drawingml.elements.TableStyleList;
import com.lanrobex.office.powerpoint.drawingml.elements.ThemeableLineStyle;
import com.lanrobex.office.powerpoint.loader.ParseTarget;
import com.lanrobex.office.powerpoint.loader.PptxPartHolder;
import com.lanrobex.office.powerpoint.loader.ResourcePath;
import com.lanrobex.office.powerpoint.style.BoolProperty;
import com.lanrobex.office.powerpoint.style.EmptyValue;
import com.lanrobex.office.powerpoint.style.HyperlinkProps;
import com.lanrobex.office.powerpoint.style.IndexedValueBase;
import com.lanrobex.office.powerpoint.style.LazyValue;
import com.lanrobex.office.powerpoint.style.PropertySet;
import com.lanrobex.office.powerpoint.style.StringProperty;
import com.lanrobex.office.powerpoint.style.UuidValue;
import com.lanrobex.office.powerpoint.style.ValueHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Reads the table style list and builds one property set per table style.
 */
public final class InteractionListReader
{
	/**
	 * Returns the member list itself rather than a copy, so the caller sees entries added by later
	 * load calls.
	 */
	public final List getEntries()
	{
	    return m_entries;
	}

	/**
	 * Does nothing when the target has no part at this path. The list is never cleared, so loading
	 * the same path twice appends every style twice.
	 */
	public final void load(ParseTarget target, ResourcePath path)
	{
		if (!target.contains(path)) {
			return;
		}
		final PptxPartHolder partHolder = target.get(path);
		// The part is cast to TableStyleList, so any other part type here throws
		// ClassCastException.
		final TableStyleList styleList = (TableStyleList) partHolder.getPart();

		for (TableStyle style : (List<TableStyle>) styleList.tableStyles) {
			final PropertySet p = buildObjectEntry(style);
			m_entries.add(p);
		}
	}

	public final PropertySet buildObjectEntry(TableStyle tableStyle)
	{
		// UUID.fromString throws IllegalArgumentException when the stripped id is not in UUID
		// form, and that ends the whole load.
		final PropertySet p = new PropertySet();
		// the style id is written in braces; strip them before parsing the UUID
		p.set(2401, new UuidValue(UUID.fromString(tableStyle.styleId.replace('{', ' ').replace('}', ' ').trim())));
		p.set(2402, new StringProperty(tableStyle.styleName));

		// An inline fill takes precedence over a fill reference; with neither, key 2403 stays
		// unset.
		TableBackgroundStyle bg = tableStyle.tableBackground;
		if (bg != null) {
			LazyValue t;
			if (bg.fill != null) {
				t = LazyValue.of(IndexedValueBase.of(new PropertyConverter().convert(tableStyle.tableBackground.fill)));
				p.set(2403, t);
			} else if (bg.fillRef != null) {
				final StyleMatrixReference objref = bg.fillRef;
				// The index is narrowed to int and kept with its reference so the fill can be
				// looked up in a theme later.
				final int index = (int) objref.index;
				t = LazyValue.of(new ObjectIndexRef(this, index, objref));
				p.set(2403, t);
			}
		}

		// Each part present gets its own fixed key from 2405 to 2417. The keys do not follow field
		// order (firstRow is 2415, after the corner cells), so look parts up by key.
		TablePartStyle part;
		if ((part = tableStyle.wholeTable) != null) {
			p.set(2405, ValueHolder.of(buildInteraction(part)));
		}
		if ((part = tableStyle.band1Horizontal) != null) {
			p.set(2406, ValueHolder.of(buildInteraction(part)));
		}
		if ((part = tableStyle.band2Horizontal) != null) {
			p.set(2407, ValueHolder.of(buildInteraction(part)));
		}
		if ((part = tableStyle.band1Vertical) != null) {
			p.set(2408, ValueHolder.of(buildInteraction(part)));
		}
		if ((part = tableStyle.band2Vertical) != null) {
			p.set(2409, ValueHolder.of(buildInteraction(part)));
		}
		if ((part = tableStyle.lastCol) != null) {
			p.set(2410, ValueHolder.of(buildInteraction(part)));
		}
		if ((part = tableStyle.firstCol) != null) {
			p.set(2411, ValueHolder.of(buildInteraction(part)));
		}
		if ((part = tableStyle.lastRow) != null) {
			p.set(2412, ValueHolder.of(buildInteraction(part)));
		}
		if ((part = tableStyle.southEastCell) != null) {
			p.set(2413, ValueHolder.of(buildInteraction(part)));
		}
		if ((part = tableStyle.southWestCell) != null) {
			p.set(2414, ValueHolder.of(buildInteraction(part)));
		}
		if ((part = tableStyle.firstRow) != null) {
			p.set(2415, ValueHolder.of(buildInteraction(part)));
		}
		if ((part = tableStyle.northEastCell) != null) {
			p.set(2416, ValueHolder.of(buildInteraction(part)));
		}
		if ((part = tableStyle.northWestCell) != null) {
			p.set(2417, ValueHolder.of(buildInteraction(part)));
		}
		return p;
	}

	/**
	 * Only the sub-elements that are present are written, so an empty part yields an empty
	 * HyperlinkProps.
	 */
	private HyperlinkProps buildInteraction(TablePartStyle tableStyle)
	{
		final HyperlinkProps interaction = new HyperlinkProps();
		LazyValue t;
		String text;
		if (tableStyle.textStyle != null) {
			if ((text = tableStyle.textStyle.bold) != null) {
				interaction.set(2501, BoolProperty.of(parseOnOff(text)));
			}
			if ((text = tableStyle.textStyle.italic) != null) {
				interaction.set(2502, BoolProperty.of(parseOnOff(text)));
			}
			// Font settings are not converted; key 2503 only marks that a font or font reference
			// exists.
			if (tableStyle.textStyle.font != null || tableStyle.textStyle.fontRef != null) {
				interaction.set(2503, EmptyValue.EMPTY);
			}
			// The colour is computed twice, once for the null test and once to store it.
			if (ReferenceUtils.toColorValue(tableStyle.textStyle) != null) {
				interaction.set(2504, ReferenceUtils.toColorValue(tableStyle.textStyle));
			}
		}
		ThemeableLineStyle border;
		if (tableStyle.cellStyle != null) {
			if (tableStyle.cellStyle.cellBorders != null) {
				if ((border = tableStyle.cellStyle.cellBorders.left) != null) {
					interaction.set(2505, buildColorRef(border));
				}
				if ((border = tableStyle.cellStyle.cellBorders.right) != null) {
					interaction.set(2507, buildColorRef(border));
				}
				if ((border = tableStyle.cellStyle.cellBorders.top) != null) {
					interaction.set(2506, buildColorRef(border));
				}
				if ((border = tableStyle.cellStyle.cellBorders.bottom) != null) {
					interaction.set(2508, buildColorRef(border));
				}
				if ((border = tableStyle.cellStyle.cellBorders.insideH) != null) {
					interaction.set(2509, buildColorRef(border));
				}
				if ((border = tableStyle.cellStyle.cellBorders.insideV) != null) {
					interaction.set(2510, buildColorRef(border));
				}
				if ((border = tableStyle.cellStyle.cellBorders.topLeftToBottomRight) != null) {
					interaction.set(2511, buildColorRef(border));
				}
				if ((border = tableStyle.cellStyle.cellBorders.topRightToBottomLeft) != null) {
					interaction.set(2512, buildColorRef(border));
				}
			}
			if (tableStyle.cellStyle.fill != null) {
				t = LazyValue.of(IndexedValueBase.of(new PropertyConverter().convert(tableStyle.cellStyle.fill)));
				interaction.set(2513, t);
			} else if (tableStyle.cellStyle.fillRef != null) {
				final StyleMatrixReference objref = tableStyle.cellStyle.fillRef;
				final int index = (int) objref.index;
				t = LazyValue.of(new LinkIndexRef(this, index, objref));
				interaction.set(2513, t);
			}
		}
		return interaction;
	}

	/**
	 * The match is case-sensitive: "def" and "off" give false and "on" gives true. Anything else,
	 * such as "On" or "true", throws RuntimeException.
	 */
	private static boolean parseOnOff(String value) {
		if ("def".equals(value)) {
			return false;
		}
		if ("off".equals(value)) {
			return false;
		}
		if ("on".equals(value)) {
			return true;
		}
		throw new RuntimeException("Illgal type:" + value);
	}

	/**
	 * Inline line properties are converted now and wrapped as a fixed value. A line reference
	 * becomes a ColorIndexRef, resolved later by theme colour index.
	 */
	private LazyValue buildColorRef(ThemeableLineStyle p)
	{
		if (p.line != null) {
			final ValueHolder holder = ValueHolder.of(LinePropertyConverter.convert(p.line));
			return LazyValue.of(IndexedValueBase.of(holder));
		} else if (p.lineReference != null) {
			final StyleMatrixReference objref = p.lineReference;
			final int index = (int) objref.index;
			return LazyValue.of(new ColorIndexRef(this, index, objref));
		} else {
			throw new RuntimeException();
		}
	}

	private List m_entries = new ArrayList();
}
