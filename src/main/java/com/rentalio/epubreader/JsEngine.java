package com.rentalio.epubreader;

/**
 * Runs a script in the page of a web view (see JsExecutorFactory).
 */
public interface JsEngine {
    void execute(String script);
}
