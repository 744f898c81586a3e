package com.rentalio.commons.threadpool;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The shared background executors. Page sizing and rendering run on THREAD_POOL_EXECUTOR_URGENT,
 * so they never wait behind asset loading, search and network work on THREAD_POOL_EXECUTOR.
 */
public class GlobalThreadPool {

    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();

    public static final ExecutorService THREAD_POOL_EXECUTOR = Executors.newFixedThreadPool(Math.max(2, CPU_COUNT));

    public static final ExecutorService THREAD_POOL_EXECUTOR_URGENT = Executors.newFixedThreadPool(Math.max(2, CPU_COUNT));
}
