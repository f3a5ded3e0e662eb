/*
 * Keeps one shared thread pool behind a lazily created singleton. start runs a task without giving
 * back a handle, while submitTask returns its Future. stopThreadPool shuts the pool down and
 * clears the singleton, so the next getInstance builds a fresh pool.
 */
package cn.torsalio.im.utils;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 线程池
 */

public class IMThreadManager {
    private ExecutorService pool;
    ArrayBlockingQueue<Runnable> queue;
    private static final int POOL_MAX_SIZE = 100;
    /**
     * Marked volatile so the double-checked locking in getInstance publishes a fully built
     * instance.
     */
    private static volatile IMThreadManager instance;

    /**
     * 获取单例
     *
     * @return instance对象
     */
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

    /**
     * 构造方法初始化线程池
     */
    public IMThreadManager() {
        queue = new ArrayBlockingQueue<Runnable>(10, true);
        // Runs three core threads. Once the 10-slot fair queue is full, extra threads are added up
        // to 100, and they end after 1000 ms idle. With all 100 threads busy and the queue full,
        // the default policy throws RejectedExecutionException.
        pool = new ThreadPoolExecutor(3, POOL_MAX_SIZE, 1000, TimeUnit.MILLISECONDS,
                queue);
    }

    /**
     * 执行线程
     *
     * @param run 线程
     */
    public void start(Runnable run) {
        if (null != run) {
            pool.execute(run);
        }
    }

    /**
     * 停止线程池
     */
    public void stopThreadPool() {
        if (instance == null) {
            return;
        }
        // Acts on the singleton's pool, which may not be this object's pool. shutdownNow
        // interrupts running tasks and removes queued ones without running them.
        synchronized (IMThreadManager.class) {
            if (instance.pool != null) {
                instance.pool.shutdownNow();
                instance = null;
            }
        }
    }


    /**
     * 添加线程到线程池, 跟start方法的区别是这个方法带返回值
     *
     * @param run 线程
     * @return future
     */
    public Future<?> submitTask(Runnable run) {
        if (null != run) {
            return pool.submit(run);
        }
        // Returns null when run is null, so callers must check before using the Future.
        return null;
    }
}
