package com.rentalio.database.interfaces;

import java.util.ArrayList;

/**
 * What is reported about a user's time on one page: time spent, when it was opened, the resources
 * opened there and the created, shared and received note and highlight counts.
 */
public interface IPageTrackingVO {

	String getTimeSpent();

	String getAccessTimestamp();

	String getDateTime();

	ArrayList<?> getResourcesOpened();

	int getTotalNotesCreated();

	int getTotalImpHightlightCreated();

	int getTotalNormalHightlightCreated();

	int getTotalNotesShared();

	int getTotalNotesReceived();

	int getTotalHighlightsShared();

	int getTotalHighlightsReceived();

	int getTotalImpHighlightsShared();

	int getTotalImpHighlightsReceived();
}
