package com.rentalio.database.dbutility;

/**
 * Shared constants of the book database classes, which implement this interface.
 */
public interface Constants {
}
