/*
 * Parses a line's outline settings. Attributes give width as an int and cap, compound and
 * alignment as raw strings. Children give fill, dash, join, end and extension settings. newChild
 * creates the handler for each known child name, keeps it in a dedicated field and returns it, and
 * an unknown name throws. LineStyleList builds one of these for each ln element it meets.
 */
package com.lanrobex.office.powerpoint.drawingml.elements;

import com.lanrobex.office.powerpoint.ooxml.parsing.ElementHandler2;

import org.xml.sax.Attributes;

public final class LineProperties extends ElementHandler2 {

	/**
	 * Stays 0 if w is absent, so a missing width and an explicit zero cannot be told apart.
	 */
	public int width; // w
	public String capType; // cap
	public String compoundType; // cmpd
	public String alignment; // algn
	/**
	 * The four fill fields, two dash fields and three join fields are alternatives set
	 * independently. A document holding more than one of a group would leave several set.
	 */
	public NoFillProperties noFill;
	public SolidColorFillProperties solidFill;
	public GradientFillProperties gradientFill;
	public PatternFillProperties patternFill;
	public PresetLineDashProperties presetDash;
	public DashStopList customDash;
	public LineJoinRound roundJoin;
	public LineJoinBevel bevelJoin;
	public LineJoinMiterProperties miterJoin;
	/**
	 * headEnd and tailEnd share the LineEndProperties type but are filled from different child
	 * names, so one end never overwrites the other.
	 */
	public LineEndProperties headEnd;
	public LineEndProperties tailEnd;
	public OfficeArtExtensionList extensions;

	@Override
	public final void readAttributes(Attributes attributes) {
		String str = attributes.getValue("w");
		if (str != null) {
			this.width = Integer.parseInt(str);
		}
		str = attributes.getValue("cap");
		if (str != null) {
			this.capType = new String(str);
		}
		str = attributes.getValue("cmpd");
		if (str != null) {
			this.compoundType = new String(str);
		}
		str = attributes.getValue("algn");
		if (str != null) {
			this.alignment = new String(str);
		}
	}

	@Override
	public final ElementHandler2 newChild(String localName) {
		// Matching is exact and case-sensitive. A repeated child replaces the earlier handler in
		// its field.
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
		if ("pattFill".equals(localName)) {
			this.patternFill = new PatternFillProperties();
			return this.patternFill;
		}
		if ("prstDash".equals(localName)) {
			this.presetDash = new PresetLineDashProperties();
			return this.presetDash;
		}
		if ("custDash".equals(localName)) {
			this.customDash = new DashStopList();
			return this.customDash;
		}
		if ("round".equals(localName)) {
			this.roundJoin = new LineJoinRound();
			return this.roundJoin;
		}
		if ("bevel".equals(localName)) {
			this.bevelJoin = new LineJoinBevel();
			return this.bevelJoin;
		}
		if ("miter".equals(localName)) {
			this.miterJoin = new LineJoinMiterProperties();
			return this.miterJoin;
		}
		if ("headEnd".equals(localName)) {
			this.headEnd = new LineEndProperties();
			return this.headEnd;
		}
		if ("tailEnd".equals(localName)) {
			this.tailEnd = new LineEndProperties();
			return this.tailEnd;
		}
		if ("extLst".equals(localName)) {
			this.extensions = new OfficeArtExtensionList();
			return this.extensions;
		}
		throw new RuntimeException(
				"Element 'CT_LineProperties' sholdn't have child element '"
						+ localName + "'!");
	}
}
