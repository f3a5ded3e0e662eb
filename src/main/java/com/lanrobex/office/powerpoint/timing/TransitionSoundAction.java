/*
 * Holds a transition's sound action: a start-sound child with its own settings, or an empty
 * end-sound child. It has no attributes.
 */
package com.lanrobex.office.powerpoint.timing;

import com.lanrobex.office.powerpoint.ooxml.parsing.ElementHandler2;

import org.xml.sax.Attributes;

public final class TransitionSoundAction extends ElementHandler2 {

	public TransitionStartSoundAction startSound;

	public EmptyElement endSound;

	@Override
	public void readAttributes(Attributes attrs) {
		// no attributes
	}

	@Override
	public ElementHandler2 newChild(String name) {
		// Each branch fills only its own field; other child names throw RuntimeException.
		if ("stSnd".equals(name)) {
			startSound = new TransitionStartSoundAction();
			return startSound;
		} else if ("endSnd".equals(name)) {
			endSound = new EmptyElement();
			return endSound;
		}
		throw new RuntimeException(
				"Element 'CT_TransitionSoundAction' sholdn't have child element '"
						+ name + "'!");
	}

}
