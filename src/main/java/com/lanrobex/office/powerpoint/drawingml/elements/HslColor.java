/*
 * Parses an HSL color. The three required hue, sat and lum attributes become ints, and each child
 * transform element is appended to one of twenty-eight lists chosen by element name. Repeated
 * children of the same kind accumulate rather than overwrite, in document order within that kind.
 * The relative order between different kinds is not kept, because each kind goes into its own
 * list.
 */
package com.lanrobex.office.powerpoint.drawingml.elements;

import java.util.ArrayList;
import java.util.List;

import com.lanrobex.office.powerpoint.ooxml.parsing.ElementHandler2;

import org.xml.sax.Attributes;

public final class HslColor extends ElementHandler2 {

	/**
	 * These have no default: only readAttributes sets them, and it requires all three attributes.
	 */
	public int hue; // hue
	public int saturation; // sat
	public int luminance; // lum
	/**
	 * The lists are created eagerly, so they are never null, and an element with no children
	 * leaves them all empty. Entries are typed as ElementHandler2, so readers must cast to the
	 * concrete type chosen in newChild.
	 */
	public List<ElementHandler2> tintList = new ArrayList<>();
	public List<ElementHandler2> shadeList = new ArrayList<>();
	public List<ElementHandler2> complementList = new ArrayList<>();
	public List<ElementHandler2> invertList = new ArrayList<>();
	public List<ElementHandler2> grayList = new ArrayList<>();
	public List<ElementHandler2> alphaList = new ArrayList<>();
	public List<ElementHandler2> alphaOffList = new ArrayList<>();
	public List<ElementHandler2> alphaModList = new ArrayList<>();
	public List<ElementHandler2> hueList = new ArrayList<>();
	public List<ElementHandler2> hueOffList = new ArrayList<>();
	public List<ElementHandler2> hueModList = new ArrayList<>();
	public List<ElementHandler2> satList = new ArrayList<>();
	public List<ElementHandler2> satOffList = new ArrayList<>();
	public List<ElementHandler2> satModList = new ArrayList<>();
	public List<ElementHandler2> lumList = new ArrayList<>();
	public List<ElementHandler2> lumOffList = new ArrayList<>();
	public List<ElementHandler2> lumModList = new ArrayList<>();
	public List<ElementHandler2> redList = new ArrayList<>();
	public List<ElementHandler2> redOffList = new ArrayList<>();
	public List<ElementHandler2> redModList = new ArrayList<>();
	public List<ElementHandler2> greenList = new ArrayList<>();
	public List<ElementHandler2> greenOffList = new ArrayList<>();
	public List<ElementHandler2> greenModList = new ArrayList<>();
	public List<ElementHandler2> blueList = new ArrayList<>();
	public List<ElementHandler2> blueOffList = new ArrayList<>();
	public List<ElementHandler2> blueModList = new ArrayList<>();
	public List<ElementHandler2> gammaList = new ArrayList<>();
	public List<ElementHandler2> invGammaList = new ArrayList<>();

	@Override
	public final void readAttributes(Attributes attributes) {
		// There is no null check here. If hue, sat or lum is missing, Integer.parseInt(null)
		// throws NumberFormatException, so all three are required. "120" parses, while "12.5"
		// throws.
		this.hue = Integer.parseInt(attributes.getValue("hue"));
		this.saturation = Integer.parseInt(attributes.getValue("sat"));
		this.luminance = Integer.parseInt(attributes.getValue("lum"));
	}

	@Override
	public final ElementHandler2 newChild(String localName) {
		// The if-chain picks both a handler type and its target list, and the shared tail adds and
		// returns it. A new kind therefore needs both assignments in its branch.
		List<ElementHandler2> list;
		ElementHandler2 child;
		if ("tint".equals(localName)) {
			child = new PositiveFixedPercentage();
			list = this.tintList;
		} else if ("shade".equals(localName)) {
			child = new PositiveFixedPercentage();
			list = this.shadeList;
		} else if ("comp".equals(localName)) {
			child = new ComplementTransform();
			list = this.complementList;
		} else if ("inv".equals(localName)) {
			child = new InverseTransform();
			list = this.invertList;
		} else if ("gray".equals(localName)) {
			child = new GrayscaleTransform();
			list = this.grayList;
		} else if ("alpha".equals(localName)) {
			// Value-carrying kinds differ in handler type. tint, shade and alpha use
			// PositiveFixedPercentage, alphaOff uses FixedPercentage, alphaMod and hueMod use
			// PositivePercentage, hue uses PositiveFixedAngle and hueOff uses Angle.
			child = new PositiveFixedPercentage();
			list = this.alphaList;
		} else if ("alphaOff".equals(localName)) {
			child = new FixedPercentage();
			list = this.alphaOffList;
		} else if ("alphaMod".equals(localName)) {
			child = new PositivePercentage();
			list = this.alphaModList;
		} else if ("hue".equals(localName)) {
			child = new PositiveFixedAngle();
			list = this.hueList;
		} else if ("hueOff".equals(localName)) {
			child = new Angle();
			list = this.hueOffList;
		} else if ("hueMod".equals(localName)) {
			child = new PositivePercentage();
			list = this.hueModList;
		} else if ("sat".equals(localName)) {
			// Every sat, lum, red, green and blue variant, including the Off and Mod forms, uses
			// plain Percentage.
			child = new Percentage();
			list = this.satList;
		} else if ("satOff".equals(localName)) {
			child = new Percentage();
			list = this.satOffList;
		} else if ("satMod".equals(localName)) {
			child = new Percentage();
			list = this.satModList;
		} else if ("lum".equals(localName)) {
			child = new Percentage();
			list = this.lumList;
		} else if ("lumOff".equals(localName)) {
			child = new Percentage();
			list = this.lumOffList;
		} else if ("lumMod".equals(localName)) {
			child = new Percentage();
			list = this.lumModList;
		} else if ("red".equals(localName)) {
			child = new Percentage();
			list = this.redList;
		} else if ("redOff".equals(localName)) {
			child = new Percentage();
			list = this.redOffList;
		} else if ("redMod".equals(localName)) {
			child = new Percentage();
			list = this.redModList;
		} else if ("green".equals(localName)) {
			child = new Percentage();
			list = this.greenList;
		} else if ("greenOff".equals(localName)) {
			child = new Percentage();
			list = this.greenOffList;
		} else if ("greenMod".equals(localName)) {
			child = new Percentage();
			list = this.greenModList;
		} else if ("blue".equals(localName)) {
			child = new Percentage();
			list = this.blueList;
		} else if ("blueOff".equals(localName)) {
			child = new Percentage();
			list = this.blueOffList;
		} else if ("blueMod".equals(localName)) {
			child = new Percentage();
			list = this.blueModList;
		} else if ("gamma".equals(localName)) {
			child = new GammaTransform();
			list = this.gammaList;
		} else {
			// invGamma is the last accepted name, and any other name throws here before list or
			// child is used. That is why both variables are always assigned when the add below
			// runs.
			if (!"invGamma".equals(localName)) {
				throw new RuntimeException(
						"Element 'CT_HslColor' sholdn't have child element '"
								+ localName + "'!");
			}
			child = new InverseGammaTransform();
			list = this.invGammaList;
		}

		// The child is added to its list before it is returned. Two consecutive tint elements give
		// tintList a size of 2.
		list.add(child);
		return child;
	}
}
