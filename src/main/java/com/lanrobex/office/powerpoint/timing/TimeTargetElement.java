/*
 * Records which kind of target a timing element points at: slide, sound, shape or ink, each
 * created by newChild into its own field. It reads no attributes and throws for any other child.
 */
package com.lanrobex.office.powerpoint.timing;

import com.lanrobex.office.powerpoint.drawingml.elements.EmbeddedWavAudioFile;
import com.lanrobex.office.powerpoint.ooxml.parsing.ElementHandler2;

import org.xml.sax.Attributes;

public final class TimeTargetElement extends ElementHandler2 {

	public EmptyElement slideTarget;

	public EmbeddedWavAudioFile soundTarget;

	public ShapeTargetElement shapeTarget;

	public SubShapeId inkTarget;

	@Override
	public void readAttributes(Attributes attrs) {
		// no attributes
	}

	@Override
	public ElementHandler2 newChild(String name) {
		// Each branch sets only its own field, so target kinds that never appear stay null.
		if ("sldTgt".equals(name)) {
			slideTarget = new EmptyElement();
			return slideTarget;
		} else if ("sndTgt".equals(name)) {
			soundTarget = new EmbeddedWavAudioFile();
			return soundTarget;
		} else if ("spTgt".equals(name)) {
			shapeTarget = new ShapeTargetElement();
			return shapeTarget;
		} else if ("inkTgt".equals(name)) {
			inkTarget = new SubShapeId();
			return inkTarget;
		}
		throw new RuntimeException(
				"Element 'CT_TLTimeTargetElement' sholdn't have child element '"
						+ name + "'!");
	}
}
