package com.lanrobex.office.powerpoint.loader;

/**
 * Exception thrown by <code>checkCancelled</code> once loading was cancelled.
 * @see {@link Loader#checkCancelled()}
 *
 */
public final class CancelledException extends RuntimeException {
}
