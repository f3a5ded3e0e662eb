package com.lanrobex.office.powerpoint.task;

/**
 * 任务执行的生命周期监听器。
 */
public interface TaskListener {
	// ===========================================================
	// Public Methods
	// ===========================================================
	/**
	 * 当任务开始时调用。
	 */
	void onStart();

	/**
	 * 当任务完结时调用。
	 */
	void onFinish();

	/**
	 * 当任务抛出异常终止时调用。<br />
	 * 这个方法可能只被调用一次。
	 */
	void onError(Exception ex);

	/**
	 * 当任务被正常取消时调用。
	 */
	void onCancel();
}
