/*
 * Collects a group shape's properties: a transform, one of six fill kinds, effects, a 3D scene, a
 * black-and-white mode string and extensions. readAttributes stores bwMode only as raw text and
 * leaves it null when absent. newChild maps each known child name to a fresh handler, stores it in
 * the matching field and returns that same object, so whatever is later written into the returned
 * handler is visible here. Any other name throws.
 */
package com.lanrobex.office.powerpoint.drawingml.elements;

import com.lanrobex.office.powerpoint.ooxml.parsing.ElementHandler2;

import org.xml.sax.Attributes;

public final class GroupShapeProperties extends ElementHandler2 {

	public GroupTransform2D transform; // xfrm
	/**
	 * The six fill fields are set independently and nothing here clears the others, so input
	 * carrying several fill children would leave several set.
	 */
	public NoFillProperties noFill; // noFill
	public SolidColorFillProperties solidFill; // solidFill
	public GradientFillProperties gradientFill; // gradFill
	public BlipFillProperties blipFill; // blipFill
	public PatternFillProperties patternFill; // pattFill
	public GroupFillProperties groupFill; // grpFill
	public EffectList effectList; // effectLst
	public EffectContainer effectDag; // effectDag
	public Scene3D scene3d; // scene3d
	/**
	 * Kept as the attribute text with no validation.
	 */
	public String blackWhiteMode; // bwMode
	public OfficeArtExtensionList extensions; // extLst

	@Override
	public final void readAttributes(Attributes attributes) {
		String str = attributes.getValue("bwMode");
		if (str != null) {
			this.blackWhiteMode = new String(str);
		}
	}

	@Override
	public final ElementHandler2 newChild(String localName) {
		// Children are matched by exact, case-sensitive local name. A repeated child replaces the
		// earlier handler rather than adding to it.
		if ("xfrm".equals(localName)) {
			this.transform = new GroupTransform2D();
			return this.transform;
		}

		if ("noFill".equals(localName)) {
			this.noFill = new NoFillProperties();
			return this.noFill;
		}

		if ("solidFill".equals(localName)) {
			this.solidFill = new SolidColorFillProperties();
			return this.solidFill;
		}

		if ("gradFill".equals(localName)) {
			this.gradientFill = new GradientFillProperties();
			return this.gradientFill;
		}

		if ("blipFill".equals(localName)) {
			this.blipFill = new BlipFillProperties();
			return this.blipFill;
		}

		if ("pattFill".equals(localName)) {
			this.patternFill = new PatternFillProperties();
			return this.patternFill;
		}

		if ("grpFill".equals(localName)) {
			this.groupFill = new GroupFillProperties();
			return this.groupFill;
		}

		if ("effectLst".equals(localName)) {
			this.effectList = new EffectList();
			return this.effectList;
		}

		if ("effectDag".equals(localName)) {
			this.effectDag = new EffectContainer();
			return this.effectDag;
		}

		if ("scene3d".equals(localName)) {
			this.scene3d = new Scene3D();
			return this.scene3d;
		}

		if ("extLst".equals(localName)) {
			this.extensions = new OfficeArtExtensionList();
			return this.extensions;
		}

		// Unknown names are reported by throwing instead of being ignored.
		throw new RuntimeException(
				"Element 'CT_GroupShapeProperties' sholdn't have child element '"
						+ localName + "'!");
	}
}
