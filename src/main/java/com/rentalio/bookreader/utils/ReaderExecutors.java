package com.rentalio.bookreader.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The executor of the readers' database loads (highlights, pen markers) that the caller waits for
 * with get(). Its own threads, so such a wait never queues behind page or search work.
 */
public class ReaderExecutors {

    public static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
}
