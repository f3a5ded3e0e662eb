/*
 * Resolves paragraph-level text properties for one paragraph of a StyledText. A property is looked
 * up first in the paragraph's own stream, then in the shared TextPropertyChain at the paragraph's
 * level. A SpanStyle built on the same chain is loaded alongside it by loadFrom, which must run
 * before any lookup or applyTo. The class also measures the gap to the next tab stop and prepares
 * a TextMeasurer.
 */
package com.lanrobex.office.powerpoint.resolve;

import com.lanrobex.office.powerpoint.geom.ColorMap;
import com.lanrobex.office.powerpoint.elementprops.StyledText;
import com.lanrobex.office.powerpoint.style.BulletTypeProperty;
import com.lanrobex.office.powerpoint.style.ByteStream;
import com.lanrobex.office.powerpoint.style.ColorValue;
import com.lanrobex.office.powerpoint.style.EmptyValue;
import com.lanrobex.office.powerpoint.style.TabAlignment;
import com.lanrobex.office.powerpoint.style.TabStop;
import com.lanrobex.office.powerpoint.style.TabStopList;
import com.lanrobex.office.powerpoint.types.CapsMode;
import com.lanrobex.office.powerpoint.types.EmphasisStyle;
import com.lanrobex.office.powerpoint.types.PropertyKind;
import com.lanrobex.office.powerpoint.types.StrikeType;
import com.lanrobex.office.powerpoint.view.text2.TextMeasurer;
import com.lanrobex.office.powerpoint.view.text2.ViewUnits;

import java.util.ArrayList;

public final class ParagraphStyle extends ParagraphPropertiesBase {
	private ByteStream paragraphProps;
	private TextPropertyChain chain;
	private int startIndex;
	private int endIndex;
	private SpanStyle spanStyle;

	public ParagraphStyle(TextPropertyChain chain) {
		this.chain = chain;
		spanStyle = new SpanStyle(chain);
	}

	/**
	 * Returns the pixel distance from curPixel to the next tab position. With no stop list it
	 * walks multiples of 376300 through emuToPixels. For example, if that step converts to 40
	 * pixels and curPixel is 90, positions 40, 80 and 120 are tried and 30 is returned.
	 */
	public float getNextTabStop(float curPixel, ViewUnits viewUnits) {
		float result = 0;
		ByteStream.getDefaultTabWidth();
		int charWidth = 376300;
		TabStopList tabStops = getTabStopList();
		int next = 0, i = 0;
		ArrayList<TabStop> list = null;
		if ((list = (ArrayList<TabStop>) tabStops.getTabStops()) == null) {
			while (curPixel > result) {
				next += charWidth;
				result = viewUnits.emuToPixels(next);
			}
			return result - curPixel;
		}
		// With a list, the first stop in list order that is not left of curPixel is taken. Past
		// the last stop, default-width steps are added to the last position, so an empty list
		// walks like the null case until the final rule.
		int count = list.size();
		TabStop nextTab = null;
		while (true) {
			if (i < count) {
				nextTab = list.get(i);
				next = nextTab.getPosition();
				result = viewUnits.emuToPixels(next);
			} else {
				nextTab = null;
				result += viewUnits.emuToPixels(charWidth); // 到了结尾就增加一个默认宽度
			}
			if (!(curPixel > result)) {
				break;
			}
			i += 1;
		}
		// 计算当前的点和下一个制表符的距离
		float distance = result - curPixel;
		float charDistance = viewUnits.emuToPixels(ByteStream.getDefaultTabWidth());
		// Uses the distance only with no stop or a stop that is not centred, and when it is at
		// least the default tab width; else the default width.
		return ((nextTab == null || nextTab.getAlignment() != TabAlignment.Center)
				&& !(distance < charDistance)) ? distance : charDistance;

	}

	@Override
	protected EmptyValue findProperty(
			int id) {
		// Property 203 gives the level for the chain lookup; a missing or negative level is
		// treated as 0.
		EmptyValue result = paragraphProps.getProperty(id);
		if (result == null) {
			BulletTypeProperty levelProp = (BulletTypeProperty) paragraphProps
					.getProperty(203);
			int level = levelProp == null ? 0 : levelProp
					.getValue();
			if (level < 0) {
				level = 0;
			}
			result = chain.findProperty(level, id);
		}
		return result;
	}

	public int getStartIndex() {
		return startIndex;
	}

	public void loadFrom(StyledText el, int start) {
		this.paragraphProps = (ByteStream) el.getProperties(
				start, PropertyKind.ParagraphProperties);
		// spanStyle.load asks this paragraph for getLevel, so paragraphProps is assigned before
		// that call.
		spanStyle.load(el, this, start);
		startIndex = el.getPosition(start,
				PropertyKind.ParagraphProperties);
		// endIndex is exclusive, one past the paragraph's last position, unlike the inclusive end
		// that SpanStyle keeps.
		endIndex = startIndex
				+ el.getSpanLength(startIndex,
						PropertyKind.ParagraphProperties);
	}

	public void applyTo(ViewUnits viewUnits, ColorMap colorMap) {
		TextMeasurer measurer = viewUnits.getTextMeasurer();
		measurer.setBaselineShift(0.0);
		measurer.setBold(false);
		measurer.setCapsMode(CapsMode.None);
		measurer.setItalic(false);
		measurer.setStrikeStyle(StrikeType.None);
		// Every other attribute is reset to a plain value. When isUseContextUnit holds, the color
		// comes from the span with black as the fallback.
		measurer.setColor(isUseContextUnit() ? spanStyle.resolveSize(colorMap, ColorValue.BLACK) : convertLength(colorMap));
		measurer.setFontName(isBulletEnabled() ? spanStyle.getLatinFontName2() : getBulletText());
		measurer.setEmphasis(EmphasisStyle.NONE);
		measurer.setHighlightColor(0);
	}
}
