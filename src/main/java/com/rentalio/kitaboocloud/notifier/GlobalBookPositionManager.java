package com.rentalio.kitaboocloud.notifier;

/**
 * Remembers which card of the shelf was tapped last: the collection (card) position and the book
 * position inside an open collection (-1 when none).
 */
public class GlobalBookPositionManager {

	private static GlobalBookPositionManager _instance;

	private int lastSelectedBookPosition = -1;
	private int lastSelectedCollectionPosition = -1;

	public static GlobalBookPositionManager getInstance() {
		if (_instance == null) {
			_instance = new GlobalBookPositionManager();
		}
		return _instance;
	}

	private GlobalBookPositionManager() {
	}

	public int getLastSelectedBookPosition() {
		return lastSelectedBookPosition;
	}

	public void setLastSelectedBookPosition(int position) {
		lastSelectedBookPosition = position;
	}

	public int getLastSelectedCollectionPosition() {
		return lastSelectedCollectionPosition;
	}

	public void setLastSelectedCollectionPosition(int position) {
		lastSelectedCollectionPosition = position;
	}
}
