/*
 * Lazily created singleton that wraps a CommonEngineTask in a QueryTask named after the task and
 * adds it to TaskScheduler's queue. When the scheduler runs the QueryTask, the task's run() is
 * called.
 */
package com.common;

import framework.task.QueryTask;
import framework.task.TaskScheduler;

/** Runs {@link CommonEngineTask}s on the app's background task queue ({@link TaskScheduler}). */
public final class CommonEngineFactory {

	private static CommonEngineFactory instance;

	/**
	 * synchronized makes concurrent first calls share one instance.
	 */
	public static synchronized CommonEngineFactory getInstance() {
		if (instance == null) {
			instance = new CommonEngineFactory();
		}
		return instance;
	}

	public void executeTask(final CommonEngineTask task) {
		TaskScheduler.getInstance().addTask(new QueryTask<Object>(task.getName()) {
			@Override
			public void doTask(Object parameter) {
				// The scheduler's parameter is ignored; the task must carry its own inputs.
				task.run();
			}
		});
	}
}
