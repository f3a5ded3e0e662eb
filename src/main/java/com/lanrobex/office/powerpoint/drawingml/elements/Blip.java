/*
 * Holds the parsed contents of a blip element: two relationship ids and a cstate string read from
 * its attributes, one list per kind of image-effect child, and an optional extension list. A
 * stack-based SAX handler like the ones in this document calls readAttributes once when the
 * element opens. It then calls newChild for each nested element name. newChild creates the
 * matching effect object, appends it to its list and returns it, so the caller can feed it
 * attributes and route its own children to it. Unknown child names stop the parse with a
 * RuntimeException.
 */
package com.lanrobex.office.powerpoint.drawingml.elements;

import com.lanrobex.office.powerpoint.ooxml.parsing.ElementHandler2;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;

/**
 * A DrawingML element for a reference to a BLIP (binary large image or
 * picture)
 */
public final class Blip extends ElementHandler2 {
	/**
	 * Every effect list is created empty by the constructor and is never null. Repeated children
	 * of one kind are appended in document order, so an image with two tint elements yields two
	 * entries in tints.
	 */
	public List alphaBiLevels;

	public List alphaCeilings;

	public List alphaFloors;

	public List alphaInverses;

	public List alphaMods;

	public List alphaModFixes;

	public List alphaReplaces;

	public List biLevels;

	public List blurs;

	public List colorChanges;

	public List colorReplaces;

	public List duotones;

	public List fillOverlays;

	public List grayscales;

	public List hsls;

	public List luminances;

	public List tints;

	public OfficeArtExtensionList extLst;

	/**
	 * Both relationship ids stay null unless the matching attribute is present. They are looked up
	 * by the relationships namespace URI, so they are found only when the SAX parser reports
	 * namespace URIs.
	 */
	public String embedRelId;

	public String linkRelId;

	public String cstate; // default: "none"

	public Blip() {
		alphaBiLevels = new ArrayList();
		alphaCeilings = new ArrayList();
		alphaFloors = new ArrayList();
		alphaInverses = new ArrayList();
		alphaMods = new ArrayList();
		alphaModFixes = new ArrayList();
		alphaReplaces = new ArrayList();
		biLevels = new ArrayList();
		blurs = new ArrayList();
		colorChanges = new ArrayList();
		colorReplaces = new ArrayList();
		duotones = new ArrayList();
		fillOverlays = new ArrayList();
		grayscales = new ArrayList();
		hsls = new ArrayList();
		luminances = new ArrayList();
		tints = new ArrayList();

		cstate = "none";
	}

	@Override
	public final void readAttributes(Attributes attributes) {
		String temp;
		temp = attributes.getValue("http://schemas.openxmlformats.org/officeDocument/2006/relationships", "embed");
		if (temp != null) {
			embedRelId = new String(temp);
		}
		temp = attributes.getValue("http://schemas.openxmlformats.org/officeDocument/2006/relationships", "link");
		if (temp != null) {
			linkRelId = new String(temp);
		}
		temp = attributes.getValue("cstate");
		if (temp != null) {
			// cstate keeps its "none" default when the attribute is absent; an attribute that is
			// present, even an empty one, replaces it.
			cstate = new String(temp);
		}

	}
	
	/**
	 * Each known local name is checked in turn, and the first match creates, records and returns
	 * the handler for that child.
	 */
	@Override
	public final ElementHandler2 newChild(String name) {
		if ("alphaBiLevel".equals(name)) {
			AlphaBiLevelEffect result = new AlphaBiLevelEffect();
			alphaBiLevels.add(result);
			return result;
		}
		if ("alphaCeiling".equals(name)) {
			AlphaCeilingEffect result = new AlphaCeilingEffect();
			alphaCeilings.add(result);
			return result;
		}
		if ("alphaFloor".equals(name)) {
			AlphaFloorEffect result = new AlphaFloorEffect();
			alphaFloors.add(result);
			return result;
		}
		if ("alphaInv".equals(name)) {
			AlphaInverseEffect result = new AlphaInverseEffect();
			alphaInverses.add(result);
			return result;
		}
		if ("alphaMod".equals(name)) {
			AlphaMod result = new AlphaMod();
			alphaMods.add(result);
			return result;
		}
		if ("alphaModFix".equals(name)) {
			AlphaModulateFixedEffect result = new AlphaModulateFixedEffect();
			alphaModFixes.add(result);
			return result;
		}
		if ("alphaRepl".equals(name)) {
			AlphaReplaceEffect result = new AlphaReplaceEffect();
			alphaReplaces.add(result);
			return result;
		}
		if ("biLevel".equals(name)) {
			BiLevelEffect result = new BiLevelEffect();
			biLevels.add(result);
			return result;
		}
		if ("blur".equals(name)) {
			BlurEffect result = new BlurEffect();
			blurs.add(result);
			return result;
		}
		if ("clrChange".equals(name)) {
			ColorChangeEffect result = new ColorChangeEffect();
			colorChanges.add(result);
			return result;
		}
		if ("clrRepl".equals(name)) {
			ColorReplaceEffect result = new ColorReplaceEffect();
			colorReplaces.add(result);
			return result;
		}
		if ("duotone".equals(name)) {
			DuotoneEffect result = new DuotoneEffect();
			duotones.add(result);
			return result;
		}
		if ("fillOverlay".equals(name)) {
			FillOverlayEffect result = new FillOverlayEffect();
			fillOverlays.add(result);
			return result;
		}
		if ("grayscl".equals(name)) {
			GrayscaleEffect result = new GrayscaleEffect();
			grayscales.add(result);
			return result;
		}
		if ("hsl".equals(name)) {
			HslEffect result = new HslEffect();
			hsls.add(result);
			return result;
		}
		if ("lum".equals(name)) {
			LuminanceEffect result = new LuminanceEffect();
			luminances.add(result);
			return result;
		}
		if ("tint".equals(name)) {
			TintEffect result = new TintEffect();
			tints.add(result);
			return result;
		}
		// A second extLst replaces the first, unlike the effect kinds, which accumulate.
		if ("extLst".equals(name)) {
			extLst = new OfficeArtExtensionList();
			return extLst;
		}
		// Any other name aborts parsing, and the message names the unexpected child.
		throw new RuntimeException("Element 'CT_Blip' sholdn't have child element '" + name + "'!");
	}
}
