/*
 * Keeps parts keyed by path in insertion order. Every access to the map holds the target's lock.
 */
package com.lanrobex.office.powerpoint.loader;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The parts a loader has read from a document, by path, in the order they were added.
 */
public final class ParseTarget {

	private final Map<ResourcePath, PartBase> parts = new LinkedHashMap<ResourcePath, PartBase>();

	public final synchronized void add(PartBase part) {
		// A second part with the same path replaces the first but keeps that path's original place
		// in the order.
		parts.put(part.getPath(), part);
	}

	public final synchronized boolean contains(ResourcePath path) {
		return parts.containsKey(path);
	}

	public final boolean contains(PartBase part) {
		return contains(part.getPath());
	}

	/**
	 * @return the part stored under the path, or null.
	 */
	@SuppressWarnings("unchecked")
	public final synchronized <T extends PartBase> T get(ResourcePath path) {
		// The cast is unchecked, so asking for the wrong type fails with a ClassCastException
		// where the caller assigns the result.
		return (T) parts.get(path);
	}

	public final synchronized Collection<ResourcePath> getPaths() {
		return new java.util.ArrayList<ResourcePath>(parts.keySet());
	}
}
