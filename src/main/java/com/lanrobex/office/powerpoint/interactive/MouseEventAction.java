/*
 * Links an InteractiveInfo trigger and a TextInteractiveInfoAtom target to an owning textbox, and
 * names the event from their instance values.
 */
package com.lanrobex.office.powerpoint.interactive;

import com.lanrobex.office.powerpoint.format.binary.records.hyperlink.InteractiveInfo;

public final class MouseEventAction {

	final OfficeArtClientTextbox owner;
	private InteractiveInfo trigger;
	private TextInteractiveInfoAtom target;
	private String eventName;

	public MouseEventAction(OfficeArtClientTextbox owner, InteractiveInfo trigger, TextInteractiveInfoAtom target) {
		this.owner = owner;
		this.trigger = trigger;
		this.target = target;
		// Both instances 0 give "MouseClick" and both 1 give "MouseOver"; any other mix leaves
		// eventName null.
		if (trigger.getInstance() == 0 && target.getInstance() == 0) {
			this.eventName = "MouseClick";
		} else if (1 == trigger.getInstance() && 1 == target.getInstance()) {
			this.eventName = "MouseOver";
		}
	}
}
