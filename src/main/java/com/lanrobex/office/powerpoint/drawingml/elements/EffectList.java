/*
 * Holds a flat list of effects, with at most one of each of eight kinds: blur, fillOverlay, glow,
 * innerShdw, outerShdw, prstShdw, reflection and softEdge. Each tag creates a fresh object in its
 * own field and returns it. Unlike the list-based EffectContainer, a repeated tag replaces the
 * earlier effect, and kinds that are absent stay null.
 */
package com.lanrobex.office.powerpoint.drawingml.elements;

import org.xml.sax.Attributes;

import com.lanrobex.office.powerpoint.ooxml.parsing.ElementHandler2;

//CT_EffectList
public final class EffectList extends ElementHandler2
{
	public BlurEffect blurEffect;
	public FillOverlayEffect fillOverlayEffect;
	public GlowEffect glowEffect;
	public InnerShadowEffect innerShadowEffect;
	public OuterShadowEffect outerShadowEffect;
	public PresetShadowEffect presetShadowEffect;
	public ReflectionEffect reflectionEffect;
	public SoftEdgesEffect softEdgeEffect;

	@Override
	public final void readAttributes(Attributes attrs)
	{
		
	}

	@Override
	public final ElementHandler2 newChild(String qName)
	{
		if ("blur".equals(qName))
		{
			blurEffect = new BlurEffect();
			return blurEffect;
		}
		else if ("fillOverlay".equals(qName))
		{
			fillOverlayEffect = new FillOverlayEffect();
			return fillOverlayEffect;
		}
		else if ("glow".equals(qName))
		{
			glowEffect = new GlowEffect();
			return glowEffect;
		}
		else if ("innerShdw".equals(qName))
		{
			innerShadowEffect = new InnerShadowEffect();
			return innerShadowEffect;
		}
		else if ("outerShdw".equals(qName))
		{
			outerShadowEffect = new OuterShadowEffect();
			return outerShadowEffect;
		}
		else if ("prstShdw".equals(qName))
		{
			presetShadowEffect = new PresetShadowEffect();
			return presetShadowEffect;
		}
		else if ("reflection".equals(qName))
		{
			reflectionEffect = new ReflectionEffect();
			return reflectionEffect;
		}
		else if ("softEdge".equals(qName))
		{
			softEdgeEffect = new SoftEdgesEffect();
			return softEdgeEffect;
		}
		else
		{
			// Tags that an effect container accepts but this list does not, such as cont or tint,
			// throw an unchecked exception here.
			throw new RuntimeException("Element 'CT_EffectList' sholdn't have child element '" + qName + "'!");
		}
	}

}
