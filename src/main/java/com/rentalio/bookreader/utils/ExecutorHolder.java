package com.rentalio.bookreader.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Pen markers load one at a time, in the order they were asked for.
 */
public class ExecutorHolder {

    public static final ExecutorService penMarkerExecutor = Executors.newSingleThreadExecutor();
}
