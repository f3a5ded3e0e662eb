/*
 * Base for loader tasks that can be stopped from another thread. cancel sets a volatile flag, and
 * subclasses call checkCancelled at points of their choosing, which throws TaskCancelledException
 * to unwind doRun. execute wraps doRun with listener callbacks: onStart first, then onCancel or
 * onError depending on how the run ended, and onFinish last in every case.
 */
package com.lanrobex.office.powerpoint.task;

import com.lanrobex.office.powerpoint.ContextWriter;
import com.lanrobex.office.powerpoint.loader.ParseTarget;

/**
 * 可取消的任务。
 */
public abstract class CancellableTask {
	/**
	 * May stay null; every callback in execute is guarded by a null check.
	 */
	protected TaskListener listener;

	/**
	 * 取消执行任务。线程安全。
	 */
	public final void cancel() {
		cancelled = true;
	}

	public final void setListener(TaskListener listener) {
		this.listener = listener;
	}

	/**
	 * 通过仓储执行任务。
	 */
	public final void execute(ContextWriter writer, ParseTarget target) {
		try {
			// An exception thrown by onStart is caught below and reported through onError like a
			// failure of doRun.
			try {
				if (listener != null)
					listener.onStart();

				checkCancelled();
				doRun(writer, target);
			} catch (TaskCancelledException e) {
				// 根据停止表示，确定是否使用onError
				if (cancelled) {
					// Unlike onError and onFinish, onCancel is not wrapped in a try, so an
					// exception it throws leaves execute, though only after onFinish has run.
					if (listener != null)
						listener.onCancel();
				} else {
					// A TaskCancelledException raised without cancel having been called is treated
					// as a failure and wrapped in IllegalStateException.
					if (listener != null)
						try {
							listener.onError(new IllegalStateException(e));
						} catch (Exception e1) {
						}
				}
			} catch (Exception e) {
				if (listener != null)
					try {
						listener.onError(e);
					} catch (Exception e1) {
					}
			}
		} finally {
			if (listener != null)
				try {
					listener.onFinish();
				} catch (Exception e) {
				}
		}
	}

	/**
	 * 校验是否已取消， 将要作为CancellableTask的一部分的可取消方法，需要周期式的调用此方法。
	 */
	public final void checkCancelled() {
		if (cancelled)
			throw new TaskCancelledException();
	}

	// ===========================================================
	// Abstract methods
	// ===========================================================
	/**
	 * 重写此方法以执行任务。
	 */
	public abstract void doRun(ContextWriter writer, ParseTarget target);

	// ===========================================================
	// Fields
	// ===========================================================

	/**
	 * 保证跨线程可见性。
	 */
	private volatile boolean cancelled = false;
}
