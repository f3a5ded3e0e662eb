/*
 * A lazily created singleton that runs background Runnables on one shared thread pool. start runs
 * a task and returns nothing. submitTask returns a Future the caller can wait on or cancel, or
 * null when given null. stop shuts the pool down and clears the singleton, so the next getInstance
 * builds a new manager with a new pool.
 */
package cn.torsalio.imclient.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 异步任务管理
 * */
public class IMThreadManager {

    /**
     * volatile lets the double-checked locking in getInstance see a fully built instance.
     */
    private static volatile IMThreadManager instance = null;
    /**
     * The queue has no bound, so ThreadPoolExecutor never adds threads beyond the one core thread
     * and tasks run one at a time in order; the maximum of 3 and the 1000 ms keep-alive never take
     * effect.
     */
    private ExecutorService pool=new ThreadPoolExecutor(1,3,1000,
            TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>()
    );

    public static IMThreadManager getInstance() {
        if (instance == null) {
            synchronized (IMThreadManager.class) {

                if (instance == null) {
                    instance = new IMThreadManager();
                }
            }
        }
        return instance;
    }

    public void start(Runnable r) {
        if (r != null) {
            pool.execute(r);
        }
    }

    public Future<?> submitTask(Runnable r) {
        if (r != null) {
            return pool.submit(r);
        }
        return null;
    }

    public void stop() {
        if (instance != null) {
            synchronized (IMThreadManager.class) {
                if (instance.pool != null) {
                    // shutdown lets tasks already queued finish but rejects new ones, so code that
                    // still holds the old instance gets RejectedExecutionException from start or
                    // submitTask.
                    instance.pool.shutdown();
                    instance = null;
                }
            }
        }

    }

}
