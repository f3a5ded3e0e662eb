package com.lanrobex.office.powerpoint.io.file;

/**
 * Thrown by Exception in stream file
 * 
 * 
 */
public final class StreamException extends Exception {

	/**
	 * Creates an exception with a message.
	 * 
	 * @param message
	 *            The exception message.
	 */
	public StreamException(String message) {
		// Every stream failure in this package is reported through this checked type.
		super(message);
	}

	/**
	 * Creates an exception with a message and another exception.
	 * 
	 * @param message
	 *            The exception message.
	 * @param throwable
	 *            The cause of the exception.
	 */
	public StreamException(String message, Throwable throwable) {
		super(message, throwable);
	}

	/**
	 * Creates an exception with a cause.
	 * 
	 * @param throwable
	 *            The cause of the exception.
	 */
	public StreamException(Throwable throwable) {
		super(throwable);
	}

}
