/*
 * Parses an effect container whose children may be nested containers, effect references, or any of
 * twenty-eight effect kinds. Each child tag creates its handler object, appends it to the list for
 * that tag and returns it. Nested "cont" children therefore build a tree of EffectContainer
 * objects. The type attribute defaults to "sib", and name stays null unless given.
 */
package com.lanrobex.office.powerpoint.drawingml.elements;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;

import com.lanrobex.office.powerpoint.ooxml.parsing.ElementHandler2;

//CT_EffectContainer
public final class EffectContainer extends ElementHandler2
{
	/**
	 * Set to "sib" in the constructor and replaced only when the element carries a type attribute.
	 */
	public String type;
	public String name;
	/**
	 * Nested EffectContainer children, kept in document order.
	 */
	public List containers;
	/**
	 * EffectReference children; each one records its own ref attribute.
	 */
	public List effects;
	public List alphaBiLevels;
	public List alphaCeilings;
	public List alphaFloors;
	public List alphaInverses;
	public List alphaModulates;
	public List alphaModulateFixes;
	public List alphaOutsets;
	public List alphaReplaces;
	public List biLevels;
	public List blends;
	public List blurs;
	public List colorChanges;
	public List colorReplaces;
	public List duotones;
	public List fills;
	public List fillOverlays;
	public List glows;
	public List grayscales;
	public List hsls;
	public List innerShadows;
	public List luminances;
	public List outerShadows;
	public List presetShadows;
	public List reflections;
	public List relOffsets;
	public List softEdges;
	public List tints;
	public List transforms;
	
	/**
	 * Every one of the thirty lists is created here, so a container with no children of a kind
	 * exposes an empty list rather than null. newChild adds to the chosen list without a null
	 * check and depends on this.
	 */
	public EffectContainer()
	{
		containers = new ArrayList();
		effects = new ArrayList();
		alphaBiLevels = new ArrayList();
		alphaCeilings = new ArrayList();
		alphaFloors = new ArrayList();
		alphaInverses = new ArrayList();
		alphaModulates = new ArrayList();
		alphaModulateFixes = new ArrayList();
		alphaOutsets = new ArrayList();
		alphaReplaces = new ArrayList();
		biLevels = new ArrayList();
		blends = new ArrayList();
		blurs = new ArrayList();
		colorChanges = new ArrayList();
		colorReplaces = new ArrayList();
		duotones = new ArrayList();
		fills = new ArrayList();
		fillOverlays = new ArrayList();
		glows = new ArrayList();
		grayscales = new ArrayList();
		hsls = new ArrayList();
		innerShadows = new ArrayList();
		luminances = new ArrayList();
		outerShadows = new ArrayList();
		presetShadows = new ArrayList();
		reflections = new ArrayList();
		relOffsets = new ArrayList();
		softEdges = new ArrayList();
		tints = new ArrayList();
		transforms = new ArrayList();
		
		//default attribute value:
		type = "sib";
	}
	
	@Override
	public final void readAttributes(Attributes attrs)
	{
		String val;
		
		val = attrs.getValue("type");
		// Both attributes are optional. When they are absent, type keeps its default and name
		// stays null.
		if (null != val)
		{
			type = new String(val);
		}
		
		val = attrs.getValue("name");
		if (null != val)
		{
			name = new String(val);
		}
		
	}

	@Override
	public final ElementHandler2 newChild(String qName)
	{
		ElementHandler2 effect;
		List container;
		
		// Each branch picks the object to create and the list it joins. For example, children
		// blur, cont, blur end as two entries in blurs and one in containers, and the interleaving
		// between lists is not recorded. Tags are compared whole, so alphaMod and alphaModFix
		// never match each other.
		if ("cont".equals(qName))
		{
			// A nested container starts with its own empty lists and its own default type, so the
			// depth of the tree follows the document's nesting.
			effect = new EffectContainer();
			container = containers;
		}
		else if ("effect".equals(qName))
		{
			effect = new EffectReference();
			container = effects;
		}
		else if ("alphaBiLevel".equals(qName))
		{
			effect = new AlphaBiLevelEffect();
			container = alphaBiLevels;
		}
		else if ("alphaCeiling".equals(qName))
		{
			effect = new AlphaCeilingEffect();
			container = alphaCeilings;
		}
		else if ("alphaFloor".equals(qName))
		{
			effect = new AlphaFloorEffect();
			container = alphaFloors;
		}
		else if ("alphaInv".equals(qName))
		{
			effect = new AlphaInverseEffect();
			container = alphaInverses;
		}
		else if ("alphaMod".equals(qName))
		{
			effect = new AlphaMod();
			container = alphaModulates;
		}
		else if ("alphaModFix".equals(qName))
		{
			effect = new AlphaModulateFixedEffect();
			container = alphaModulateFixes;
		}
		else if ("alphaOutset".equals(qName))
		{
			effect = new AlphaOutsetEffect();
			container = alphaOutsets;
		}
		else if ("alphaRepl".equals(qName))
		{
			effect = new AlphaReplaceEffect();
			container = alphaReplaces;
		}
		else if ("biLevel".equals(qName))
		{
			effect = new BiLevelEffect();
			container = biLevels;
		}
		else if ("blend".equals(qName))
		{
			effect = new BlendEffect();
			container = blends;
		}
		else if ("blur".equals(qName))
		{
			effect = new BlurEffect();
			container = blurs;
		}
		else if ("clrChange".equals(qName))
		{
			effect = new ColorChangeEffect();
			container = colorChanges;
		}
		else if ("clrRepl".equals(qName))
		{
			effect = new ColorReplaceEffect();
			container = colorReplaces;
		}
		else if ("duotone".equals(qName))
		{
			effect = new DuotoneEffect();
			container = duotones;
		}
		else if ("fill".equals(qName))
		{
			effect = new FillEffect();
			container = fills;
		}
		else if ("fillOverlay".equals(qName))
		{
			effect = new FillOverlayEffect();
			container = fillOverlays;
		}
		else if ("glow".equals(qName))
		{
			effect = new GlowEffect();
			container = glows;
		}
		else if ("grayscl".equals(qName))
		{
			effect = new GrayscaleEffect();
			container = grayscales;
		}
		else if ("hsl".equals(qName))
		{
			effect = new HslEffect();
			container = hsls;
		}
		else if ("innerShdw".equals(qName))
		{
			effect = new InnerShadowEffect();
			container = innerShadows;
		}
		else if ("lum".equals(qName))
		{
			effect = new LuminanceEffect();
			container = luminances;
		}
		else if ("outerShdw".equals(qName))
		{
			effect = new OuterShadowEffect();
			container = outerShadows;
		}
		else if ("prstShdw".equals(qName))
		{
			effect = new PresetShadowEffect();
			container = presetShadows;
		}
		else if ("reflection".equals(qName))
		{
			effect = new ReflectionEffect();
			container = reflections;
		}
		else if ("relOff".equals(qName))
		{
			effect = new RelativeOffsetEffect();
			container = relOffsets;
		}
		else if ("softEdge".equals(qName))
		{
			effect = new SoftEdgesEffect();
			container = softEdges;
		}
		else if ("tint".equals(qName))
		{
			effect = new TintEffect();
			container = tints;
		}
		else if ("xfrm".equals(qName))
		{
			effect = new TransformEffect();
			container = transforms;
		}
		else
		{
			// Unknown tags throw before anything is added, which leaves every list unchanged.
			throw new RuntimeException("Element 'CT_EffectContainer' sholdn't have child element '" + qName + "'!");
		}
		
		// Reached only after a branch has set both effect and container. The returned object is
		// the same instance that is now held in the list.
		container.add(effect);
		return effect;
	}

}
