/*
 * Base class for work queued through CommonEngineFactory: a Runnable with a fixed name. The name
 * labels the wrapping QueryTask.
 */
package com.common;

/** A named piece of background work run by {@link CommonEngineFactory}. */
public abstract class CommonEngineTask implements Runnable {

	private final String name;

	public CommonEngineTask(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
