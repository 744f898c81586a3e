package com.rentalio.customui.interfaces;

/**
 * A view that releases what it holds when it is no longer used.
 */
public interface IDestroyer {
	public void clearMemory();
}
