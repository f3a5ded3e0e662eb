/*
 * A lazily created singleton that wraps each Runnable in a QueryTask and hands it to
 * TaskScheduler's shared instance.
 */
package com.task;

import framework.task.QueryTask;
import framework.task.TaskScheduler;

/** Runs Runnables on the app's background task queue ({@link TaskScheduler}), in order. */
public final class TaskManager {

	private static TaskManager instance;

	/**
	 * Synchronized so two threads calling this for the first time cannot create two instances.
	 */
	public static synchronized TaskManager getInstance() {
		if (instance == null) {
			instance = new TaskManager();
		}
		return instance;
	}

	public void addTask(final Runnable task) {
		// Passes the Runnable's class name to QueryTask, so all tasks from one class pass the same
		// string; the parameter given to doTask is ignored.
		TaskScheduler.getInstance().addTask(new QueryTask<Object>(task.getClass().getName()) {
			@Override
			public void doTask(Object parameter) {
				task.run();
			}
		});
	}
}
