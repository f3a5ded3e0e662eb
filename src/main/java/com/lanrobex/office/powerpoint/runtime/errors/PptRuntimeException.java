/*
 * Unchecked exception for failures in this module; each constructor passes its message and cause
 * straight to RuntimeException.
 */
package com.lanrobex.office.powerpoint.runtime.errors;

public final class PptRuntimeException extends RuntimeException {
	public PptRuntimeException() {
		super();
	}
	public PptRuntimeException(String desc) {
		super(desc);
	}
	public PptRuntimeException(String desc, Throwable cause) {
		super(desc, cause);
	}
	public PptRuntimeException(Throwable cause) {
		super(cause);
	}
}
