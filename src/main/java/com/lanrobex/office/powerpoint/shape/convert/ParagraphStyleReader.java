/*
 * Reads a slide master part into its preserve flag, name, background, shape tree and three
 * paragraph default sets for title, body and other text. Background and text styles are converted
 * here, while shapes are handed to the inherited createShape. A background given by theme
 * reference is kept as a StyleIndexRef for later resolution. load must run before the getters,
 * which return null until then and stay null for any text style the master lacks.
 */
package com.lanrobex.office.powerpoint.shape.convert;

import com.lanrobex.office.powerpoint.PPTContext;
import com.lanrobex.office.powerpoint.drawingml.elements.StyleMatrixReference;
import com.lanrobex.office.powerpoint.drawingml.elements.TextListStyleHandler;
import com.lanrobex.office.powerpoint.elementprops.ParagraphBullet;
import com.lanrobex.office.powerpoint.loader.ParseTarget;
import com.lanrobex.office.powerpoint.loader.PptxPartHolder;
import com.lanrobex.office.powerpoint.loader.ResourcePath;
import com.lanrobex.office.powerpoint.style.ByteStream;
import com.lanrobex.office.powerpoint.style.LevelProperty;
import com.lanrobex.office.powerpoint.style.ParagraphDefaults;
import com.lanrobex.office.powerpoint.style.ValueHolder;
import com.lanrobex.office.powerpoint.timing.CommonSlideData;
import com.lanrobex.office.powerpoint.timing.SlideMaster;
import com.lanrobex.office.powerpoint.timing.SlideMasterTextStyles;

import java.util.HashMap;

/**
 * Reader for a slide master part: name, background, shapes and text styles.
 */
public final class ParagraphStyleReader extends ShapeTranslator
{
	public ParagraphStyleReader(int masterId, PPTContext context, ResourcePath path,
								PptxPartHolder partHolder, HashMap relationMap, Class targetClass, String targetId)
	{
		// Builds the reader through the other constructor, then records the master id.
		this(context, path, partHolder, relationMap, targetClass, targetId);
		m_masterId = masterId;
	}

	public ParagraphStyleReader(PPTContext context, ResourcePath path,
								PptxPartHolder partHolder, HashMap relationMap, Class targetClass, String targetId)
	{
		super(context, targetClass, targetId, path, partHolder, relationMap);
	}

	private int m_masterId;

	/**
	 * Returns silently when the target lacks this path. The part found is cast to SlideMaster.
	 */
	public final void load(ParseTarget target, ResourcePath path)
	{
		if (!target.contains(path)) {
			return;
		}
		final PptxPartHolder partHolder = target.get(path);
		final SlideMaster baseMaster = (SlideMaster) partHolder.getPart();
		m_preserve = baseMaster.preserve;

		final CommonSlideData base = baseMaster.commonSlideData;
		// A missing name leaves m_name as it was.
		if (base.name != null) {
			m_name = base.name;
		}
		// Inline background properties take precedence over a style reference. A background with
		// neither still overwrites placeholder, setting it to null.
		if (base.background != null) {
			ParagraphBullet bgPr = null;
			if (base.background.backgroundProperties != null) {
				// Conversion uses the relations, style sheet and relation map inherited from
				// ShapeTranslator, so that references inside the fill can be looked up.
				final LevelProperty converted = new PropertyConverter(relations, styleSheet, relationMap)
						.convert(base.background.backgroundProperties);
				bgPr = new ParagraphBullet(context, base.background.backgroundProperties.shadeToTitle);
				bgPr.setValue(converted);
			} else if (base.background.backgroundStyleRef != null) {
				// A referenced background carries no shade-to-title flag of its own, so false is
				// passed.
				bgPr = new ParagraphBullet(context, false);
				final StyleMatrixReference objref = base.background.backgroundStyleRef;
				final int index = (int) objref.index;
				bgPr.setValue(new StyleIndexRef(this, index, objref));
			}
			placeholder = bgPr;
		}

		shapeGroup = createShape(base.spTree);

		// Each of the three sets is created only when its style is present, so an absent one keeps
		// its getter returning null.
		final SlideMasterTextStyles txStyle = baseMaster.textStyles;
		if (txStyle != null) {
			if (txStyle.titleStyle != null) {
				m_titlePropSet = new ParagraphDefaults();
				writeSubProperties(m_titlePropSet, txStyle.titleStyle);
			}
			if (txStyle.bodyStyle != null) {
				m_bodyPropSet = new ParagraphDefaults();
				writeSubProperties(m_bodyPropSet, txStyle.bodyStyle);
			}
			if (txStyle.otherStyle != null) {
				m_otherPropSet = new ParagraphDefaults();
				writeSubProperties(m_otherPropSet, txStyle.otherStyle);
			}
		}
	}

	private boolean m_preserve;

	/**
	 * Returns the preserve flag read by load, or false if load has not set it.
	 */
	public final boolean isEnabled() {
		return m_preserve;
	}

	/**
	 * Writes the default paragraph properties to key 804 and list levels 1 to 9 to keys 805 to
	 * 813; for example, level 3 goes to 807. Each present level is encoded into its own fresh
	 * ByteStream, and absent levels leave their key unset.
	 */
	private void writeSubProperties(ParagraphDefaults target, TextListStyleHandler source) {
		if (source.defPPr != null) {
			ByteStream s = new ByteStream();
			convertParagraphProperties(source.defPPr, s);
			target.set(804, ValueHolder.of(s));
		}
		if (source.level1Props != null) {
			ByteStream s = new ByteStream();
			convertParagraphProperties(source.level1Props, s);
			target.set(805, ValueHolder.of(s));
		}
		if (source.level2Props != null) {
			ByteStream s = new ByteStream();
			convertParagraphProperties(source.level2Props, s);
			target.set(806, ValueHolder.of(s));
		}
		if (source.level3Props != null) {
			ByteStream s = new ByteStream();
			convertParagraphProperties(source.level3Props, s);
			target.set(807, ValueHolder.of(s));
		}
		if (source.level4Props != null) {
			ByteStream s = new ByteStream();
			convertParagraphProperties(source.level4Props, s);
			target.set(808, ValueHolder.of(s));
		}
		if (source.level5Props != null) {
			ByteStream s = new ByteStream();
			convertParagraphProperties(source.level5Props, s);
			target.set(809, ValueHolder.of(s));
		}
		if (source.level6Props != null) {
			ByteStream s = new ByteStream();
			convertParagraphProperties(source.level6Props, s);
			target.set(810, ValueHolder.of(s));
		}
		if (source.level7Props != null) {
			ByteStream s = new ByteStream();
			convertParagraphProperties(source.level7Props, s);
			target.set(811, ValueHolder.of(s));
		}
		if (source.level8Props != null) {
			ByteStream s = new ByteStream();
			convertParagraphProperties(source.level8Props, s);
			target.set(812, ValueHolder.of(s));
		}
		if (source.level9Props != null) {
			ByteStream s = new ByteStream();
			convertParagraphProperties(source.level9Props, s);
			target.set(813, ValueHolder.of(s));
		}
	}

	public final ParagraphDefaults getPrimaryProps()
	{
		return m_titlePropSet;
	}

	public final ParagraphDefaults getSecondaryProps()
	{
		return m_bodyPropSet;
	}

	public final ParagraphDefaults getTertiaryProps()
	{
		return m_otherPropSet;
	}

	private String m_name;

	private ParagraphDefaults m_titlePropSet;

	private ParagraphDefaults m_bodyPropSet;

	private ParagraphDefaults m_otherPropSet;
}
