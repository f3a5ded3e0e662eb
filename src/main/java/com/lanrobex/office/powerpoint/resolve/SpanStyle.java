/*
 * Resolves character properties for one text span in three steps: the span's own block, then the
 * TextPropertyChain's span properties at the owning paragraph's level, then
 * CharacterPropertyBlock.DEFAULTS. load fixes the span's range and level, and applyTo pushes the
 * resolved values into the view's TextMeasurer.
 */
package com.lanrobex.office.powerpoint.resolve;

import com.lanrobex.office.powerpoint.geom.ColorMap;
import com.lanrobex.office.powerpoint.elementprops.StyledText;
import com.lanrobex.office.powerpoint.style.CharacterPropertyBlock;
import com.lanrobex.office.powerpoint.style.ColorValue;
import com.lanrobex.office.powerpoint.style.EmptyValue;
import com.lanrobex.office.powerpoint.types.PropertyKind;
import com.lanrobex.office.powerpoint.view.text2.TextMeasurer;
import com.lanrobex.office.powerpoint.view.text2.ViewUnits;

public final class SpanStyle extends SpanPropertiesBase {
	private CharacterPropertyBlock spanProps;
	private CharacterPropertyBlock defaultProps = CharacterPropertyBlock.DEFAULTS;
	// defaultSpanProperties
	private int levelIndex;
	private TextPropertyChain chain;
	private int startIndex;
	private int endIndex;

	public int getEndIndex() {
		return endIndex;
	}

	public SpanStyle(TextPropertyChain chain) {
		this.chain = chain;
	}

	@Override
	protected EmptyValue findProperty(int id) {
		EmptyValue value = spanProps.getProperty( id);

		if (value == null) {
			value = chain.findSpanProperty(levelIndex, id);
		}
		// DEFAULTS is used only when both the span block and the chain give null.
		return value != null ? value
				: defaultProps.getProperty( id);
	}

	public void load(StyledText el, ParagraphStyle parent,
			int start) {
		this.spanProps = (CharacterPropertyBlock) el
				.getProperties(start, PropertyKind.SpanProperties);
		// The level comes from the paragraph, so the paragraph must already be loaded.
		this.levelIndex = parent.getLevel();
		// endIndex is inclusive: a span starting at 10 with length 5 ends at 14.
		endIndex = start + el.getSpanLength(start, PropertyKind.SpanProperties) - 1;
		this.startIndex = start;
	}

	public void applyTo(ViewUnits viewUtils, ColorMap colorMap) {
		TextMeasurer measurer = viewUtils.getTextMeasurer();
		// Dividing by 1000 and then by 100 scales the stored baseline, so 30000 becomes 0.3.
		measurer.setBaselineShift((double) (getBaseline2() / 1000.0f / 100.0f));
		measurer.setBold(isBold2());
		measurer.setCapsMode(getCapsType2());
		measurer.setItalic(isItalic2());
		measurer.setStrikeStyle(getStrikeThroughType2());
		measurer.setColor(resolveSize(colorMap, ColorValue.BLACK));
		measurer.setTextSize(viewUtils.centipointsToPixels(getFontSize2()));
		measurer.setFontName(getEastAsianFontName2());
		measurer.setEmphasis(getUnderlineType2());
		measurer.setHighlightColor(resolveSpacing(colorMap, ColorValue.BLACK));

	}

	public int getStartIndex() {
		return startIndex;
	}
}
