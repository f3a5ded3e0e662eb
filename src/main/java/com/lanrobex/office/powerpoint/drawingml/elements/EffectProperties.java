/*
 * Holds effect settings in one of two forms. An "effectLst" child becomes a flat EffectList and an
 * "effectDag" child becomes an EffectContainer tree. Both fields are set if both tags appear, and
 * other tags throw.
 */
package com.lanrobex.office.powerpoint.drawingml.elements;

import org.xml.sax.Attributes;

import com.lanrobex.office.powerpoint.ooxml.parsing.ElementHandler2;

//CT_EffectProperties

public final class EffectProperties extends ElementHandler2
{
	public EffectList effectList;
	public EffectContainer effectDag;

	@Override
	public final void readAttributes(Attributes attrs)
	{
		
	}

	@Override
	public final ElementHandler2 newChild(String qName)
	{
		if ("effectLst".equals(qName))
		{
			effectList = new EffectList();
			return effectList;
		}
		else if ("effectDag".equals(qName))
		{
			effectDag = new EffectContainer();
			return effectDag;
		}
		else
		{
			throw new RuntimeException("Element 'CT_EffectProperties' sholdn't have child element '" + qName + "'!");
		}
	}

}
