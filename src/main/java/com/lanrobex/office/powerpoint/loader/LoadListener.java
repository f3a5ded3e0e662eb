/*
 * Loader.load calls onLoadStarted first, then at most one of onLoadFailed and onLoadCancelled, and
 * then onLoadFinished.
 */
package com.lanrobex.office.powerpoint.loader;

/**
 * Hears how a {@link Loader} reads its file. onLoadFinished follows every start, whether the load
 * succeeded, failed or was cancelled.
 */
public interface LoadListener {

	void onLoadStarted();

	void onLoadFailed(Exception ex);

	void onLoadCancelled();

	void onLoadFinished();
}
