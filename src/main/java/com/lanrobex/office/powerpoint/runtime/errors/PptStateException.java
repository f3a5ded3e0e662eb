/*
 * Signals a wrong object state, passing only a message to IllegalStateException.
 */
package com.lanrobex.office.powerpoint.runtime.errors;

public final class PptStateException extends IllegalStateException {
	public PptStateException(String desc) {
		super(desc);
	}
	
}
