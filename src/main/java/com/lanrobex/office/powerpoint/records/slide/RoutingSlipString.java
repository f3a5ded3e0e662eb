/*
 * Holds a routing-slip string as a flag, a length, and raw bytes that include one byte beyond that
 * length.
 */
package com.lanrobex.office.powerpoint.records.slide;

import com.lanrobex.office.powerpoint.runtime.errors.PptRuntimeException;

public final class RoutingSlipString {
	public RoutingSlipString() {

	}
	
	/**
	 * Rejects any array whose size is not length plus 1, then keeps a copy of it.
	 */
	public RoutingSlipString(short flag, short length, byte[] stringBytes) {
		this.flag = flag;
		this.length = length;
		
		if(length + 1 != stringBytes.length) {
			throw new PptRuntimeException("[DocRoutingSlipString] the length of string must be stringLength plus 1!");
		}
		this.stringBytes = new byte[length + 1];
		System.arraycopy(stringBytes, 0, this.stringBytes, 0, length + 1);
	}
	
	public final void setFlag(short flag) {
		this.flag = flag;
	}

	/**
	 * Stores the caller's array as is, without copying it or checking it against length;
	 * DocRoutingSlipAtom passes arrays of length plus 1.
	 */
	public final void setStringBytes(byte[] bytes) {
		this.stringBytes = bytes;
	}

	public final void setLength(short length) {
		this.length = length;
	}

	private short flag;
	private short length;
	private byte[] stringBytes;
}
