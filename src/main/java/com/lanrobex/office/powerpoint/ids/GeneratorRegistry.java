/*
 * Maps each GeneratorKey to one SequenceGenerator; register rejects a second generator for the
 * same key and writes the key into the generator it stores.
 */
package com.lanrobex.office.powerpoint.ids;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class GeneratorRegistry {

	private Map generators;

	public GeneratorRegistry() {
		this.generators = new ConcurrentHashMap();
	}

	public final synchronized SequenceGenerator getGenerator(GeneratorKey key) {
		return (SequenceGenerator) this.generators.get(key);
	}

	/**
	 * Both methods lock the registry, so the containsKey check and the put happen as one step.
	 */
	public final synchronized void register(GeneratorKey key, SequenceGenerator generator) {
		if (this.generators.containsKey(key))
			throw new IllegalStateException("Already exists generator.");
		generator.key = key;
		this.generators.put(key, generator);
	}
}
