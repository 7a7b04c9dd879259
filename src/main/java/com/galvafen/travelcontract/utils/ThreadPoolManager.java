/*
 * Wraps one process-wide ThreadPoolExecutor. Callers get it through getInstance and submit
 * Runnables with addTask; shutdown drops both the pool and the instance, so the next getInstance
 * builds a fresh pool.
 */
package com.galvafen.travelcontract.utils;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * task线程池
 */

public class ThreadPoolManager {

    private static int DEFAULT_COREPOOLSIZE = 5;
    private static long DEFAULT_KEEP_ALIVE_TIME = 30;
    private static int DEFAULT_MAXIMUM_POOLSIZE = 15;

    private static ThreadPoolManager manager = new ThreadPoolManager();
    private ExecutorService executor;

    private BlockingQueue<Runnable> workQueue;

    private ThreadPoolManager() {
        // The queue holds 5 tasks. The executor first grows to 5 threads, then queues, then adds
        // threads up to 15. So 20 tasks can be held at once (15 running, 5 waiting), and the 21st
        // is rejected and dropped.
        this.workQueue = new ArrayBlockingQueue<Runnable>(DEFAULT_COREPOOLSIZE);

        this.executor = new ThreadPoolExecutor(DEFAULT_COREPOOLSIZE, DEFAULT_MAXIMUM_POOLSIZE,
                DEFAULT_KEEP_ALIVE_TIME, TimeUnit.SECONDS, this.workQueue);
    }

    public static ThreadPoolManager getInstance() {
        if (manager == null)
            manager = new ThreadPoolManager();
        return manager;
    }

    /**
     * 添加task任务
     *
     * @param r
     */
    public void addTask(Runnable r) {
        try {
            executor.execute(r);
        } catch (RejectedExecutionException e) {
            e.printStackTrace();
        }
    }

    /**
     * 关闭线程池
     */
    public void shutdown() {
        if (executor != null) {
            executor.shutdown();
            // This instance's executor becomes null, so callers must obtain a new instance from
            // getInstance rather than keep using this one.
            executor = null;
            manager = null;
        }
    }

}
