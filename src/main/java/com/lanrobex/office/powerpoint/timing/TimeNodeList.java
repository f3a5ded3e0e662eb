/*
 * Sorts the children of a time node list into thirteen lists by element name. The lists cover
 * parallel, sequence and exclusive containers, animation behaviours, commands, sets, and audio and
 * video nodes. Each list keeps document order among its own kind, but the order between kinds is
 * not recorded. The class reads no attributes.
 */
package com.lanrobex.office.powerpoint.timing;

import java.util.ArrayList;
import java.util.List;

import com.lanrobex.office.powerpoint.ooxml.parsing.ElementHandler2;

import org.xml.sax.Attributes;

public final class TimeNodeList extends ElementHandler2 {

	/**
	 * All lists start empty and grow only through newChild.
	 */
	public List parList = new ArrayList();

	public List seqList = new ArrayList();

	public List exclList = new ArrayList();

	public List animList = new ArrayList();

	public List animColorList = new ArrayList();

	public List animEffectList = new ArrayList();

	public List animMotionList = new ArrayList();

	public List animRotList = new ArrayList();

	public List animScaleList = new ArrayList();

	public List cmdList = new ArrayList();

	public List setList = new ArrayList();

	public List audioList = new ArrayList();

	public List videoList = new ArrayList();

	@Override
	public void readAttributes(Attributes attrs) {
		// no attributes
	}

	@Override
	public ElementHandler2 newChild(String name) {
		// Both start null and are set together by the matching branch, so after the chain either
		// both are set or neither is.
		ElementHandler2 element = null;
		List list = null;
		if ("par".equals(name)) {
			element = new TimeNodeParallel();
			list = parList;
		} else if ("seq".equals(name)) {
			element = new TimeNodeSequence();
			list = seqList;
		} else if ("excl".equals(name)) {
			element = new TimeNodeExclusive();
			list = exclList;
		} else if ("anim".equals(name)) {
			element = new AnimateBehavior();
			list = animList;
		} else if ("animClr".equals(name)) {
			element = new AnimateColorBehavior();
			list = animColorList;
		} else if ("animEffect".equals(name)) {
			element = new AnimateEffectBehavior();
			list = animEffectList;
		} else if ("animMotion".equals(name)) {
			element = new AnimateMotionBehavior();
			list = animMotionList;
		} else if ("animRot".equals(name)) {
			element = new AnimateRotationBehavior();
			list = animRotList;
		} else if ("animScale".equals(name)) {
			element = new AnimateScaleBehavior();
			list = animScaleList;
		} else if ("cmd".equals(name)) {
			element = new CommandBehavior();
			list = cmdList;
		} else if ("set".equals(name)) {
			element = new SetBehavior();
			list = setList;
		} else if ("audio".equals(name)) {
			element = new AudioNode();
			list = audioList;
		} else if ("video".equals(name)) {
			element = new VideoNode();
			list = videoList;
		}
		// For example, children par, anim, par leave parList with two entries and animList with
		// one, and their interleaving is lost.
		if (list != null && element != null) {
			list.add(element);
			return element;
		}
		// Reached only for a name that matched no branch above.
		throw new RuntimeException(
				"Element 'CT_TimeNodeList' sholdn't have child element '"
						+ name + "'!");
	}
}
