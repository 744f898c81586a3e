package com.rentalio.Analytics;

/**
 * Names of the reader events that are tracked.
 */
public enum EventName {
    BOOKOPEN
}
