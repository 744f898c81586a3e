package com.rentalio.Analytics;

import android.content.Context;

import com.rentalio.commons.logger.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in: no analytics service is connected. Tracked events are only logged through Logger and
 * kept in memory, in the order they came, for whoever reads them with getEvents().
 */
public class AnalyticsManager {

    private static final String TAG = "AnalyticsManager";

    private static AnalyticsManager instance;

    private final List<String[]> events = Collections.synchronizedList(new ArrayList<String[]>());

    private AnalyticsManager() {
    }

    public static synchronized AnalyticsManager getInstance(Context context) {
        if (instance == null) {
            instance = new AnalyticsManager();
        }
        return instance;
    }

    /**
     * Records one event: its name, the id of what it is about (e.g. the book id), a label and its
     * data (a JSON string).
     */
    public void TrackEvent(String eventName, String id, String label, String data) {
        events.add(new String[]{eventName, id, label, data});
        Logger.getInstance().debug(TAG, eventName + " " + id + " " + label + " " + data);
    }

    /**
     * The events tracked so far, each as {name, id, label, data}.
     */
    public List<String[]> getEvents() {
        return new ArrayList<String[]>(events);
    }
}
