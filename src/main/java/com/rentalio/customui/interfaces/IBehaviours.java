package com.rentalio.customui.interfaces;

/**
 * Builder switches for the optional action bar items; each returns the builder for chaining.
 */
public interface IBehaviours {
	public IBehaviours isStickyNoteShowen(boolean val);
	public IBehaviours isPentoolShowen(boolean val);
}
