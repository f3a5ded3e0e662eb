/*
 * Base of every stored part. The path is set at construction, never changes, and is the key
 * ParseTarget stores the part under.
 */
package com.lanrobex.office.powerpoint.loader;

/**
 * One part read from a document (a record, an XML part, a media file), stored in the
 * {@link ParseTarget} under its path.
 */
public abstract class PartBase {

	private final ResourcePath path;

	protected PartBase(ResourcePath path) {
		this.path = path;
	}

	public final ResourcePath getPath() {
		return path;
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + " [" + path + "]";
	}
}
