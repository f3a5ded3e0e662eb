package com.lanrobex.office.powerpoint.loader;

import com.lanrobex.office.powerpoint.runtime.document.RecordType;
import com.lanrobex.office.powerpoint.format.binary.records.base.BinaryRecord;

/**
 * Holds resource resolved from ppt document.
 */
public final class DocumentHolder extends PartBase {
	private BinaryRecord info;
	private RecordType state;

	public DocumentHolder(ResourcePath path) {
		super(path);
	}

	/**
	 * Gets binary record resource.
	 * 
	 * @return binary record resource.
	 */
	public final BinaryRecord getInfo() {
		return info;
	}

	/**
	 * Sets binary record resource.
	 */
	public final void setInfo(BinaryRecord info) {
		// Null is accepted and stored as is.
		this.info = info;
	}

	/**
	 * Sets state resource
	 */
	public final void setState(RecordType state) {
		// The state is stored but this class has no getter for it.
		this.state = state;
	}
}
