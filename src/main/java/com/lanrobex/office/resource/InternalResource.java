/*
 * Holds one static lookup that delegates to Class.getResourceAsStream, so a name without a leading
 * slash resolves relative to this class's package.
 */
package com.lanrobex.office.resource;

import java.io.InputStream;

/**
 * Opens a resource the engine ships with (the bitmaps of pattern fills), by name, from the class
 * path.
 */
public final class InternalResource {

	private InternalResource() {
	}

	/**
	 * @return the resource's stream, or null when the engine does not have it.
	 */
	public static InputStream openStream(String name) {
		return InternalResource.class.getResourceAsStream(name);
	}
}
