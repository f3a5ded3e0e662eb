/*
 * Reads a loop flag for a transition's start sound, and holds the embedded audio file from its
 * "snd" child, the only child it accepts.
 */
package com.lanrobex.office.powerpoint.timing;

import com.lanrobex.office.powerpoint.drawingml.elements.EmbeddedWavAudioFile;
import com.lanrobex.office.powerpoint.ooxml.parsing.ElementHandler2;

import org.xml.sax.Attributes;

public final class TransitionStartSoundAction extends ElementHandler2 {

	public EmbeddedWavAudioFile sound;

	public boolean loop = false;

	@Override
	public void readAttributes(Attributes attrs) {
		String str = attrs.getValue("loop");
		if (str != null) {
			// Stays false when absent; "true" in any case or "1" sets it, and any other value such
			// as "0" clears it.
			loop = Boolean.parseBoolean(str) || "1".equals(str);
		}
	}

	@Override
	public ElementHandler2 newChild(String name) {
		if ("snd".equals(name)) {
			sound = new EmbeddedWavAudioFile();
			return sound;
		}
		throw new RuntimeException(
				"Element 'CT_TransitionStartSoundAction' sholdn't have child element '"
						+ name + "'!");
	}

}
