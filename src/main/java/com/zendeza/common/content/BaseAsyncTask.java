/*
 * Starts tasks on the parallel thread pool instead of the default serial executor, and splits the
 * post-execute step into three hooks.
 */
package com.zendeza.common.content;

import android.os.AsyncTask;

/**
 * An AsyncTask run on the shared thread pool; its result goes to onResult on the main thread.
 */
public abstract class BaseAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

    @SafeVarargs
    public final AsyncTask<Params, Progress, Result> start(Params... params) {
        // start and executeTask behave the same.
        return executeOnExecutor(THREAD_POOL_EXECUTOR, params);
    }

    @SafeVarargs
    public final AsyncTask<Params, Progress, Result> executeTask(Params... params) {
        return executeOnExecutor(THREAD_POOL_EXECUTOR, params);
    }

    /**
     * Final, so the hooks always run in the order onResult, onTaskResult, onFinished; a cancelled
     * task gets onCancelled instead, and none of them run.
     */
    @Override
    protected final void onPostExecute(Result result) {
        onResult(result);
        onTaskResult(result);
        onFinished(result);
    }

    /** The task's result, on the main thread. */
    protected void onResult(Result result) {
    }

    /** The same moment as onResult, for tasks that name it so. */
    protected void onTaskResult(Result result) {
    }

    /** Called last, when the task has finished with its result. */
    protected void onFinished(Result result) {
    }
}
