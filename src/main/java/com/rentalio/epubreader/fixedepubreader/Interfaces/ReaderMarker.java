/*
 * Declares an empty marker interface that adds no methods to implementers.
 */
package com.rentalio.epubreader.fixedepubreader.Interfaces;

public interface ReaderMarker {

}
