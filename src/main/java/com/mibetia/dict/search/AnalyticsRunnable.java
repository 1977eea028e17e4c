/*
 * Holds one search event and, when run, sends it to the app-wide EasyTracker under the "search"
 * category. SearchSourceAdapter.scheduleTracking fills it through setEventData and posts it with a
 * 3000 ms delay, so the fields are read only when run() fires.
 */
package com.mibetia.dict.search;

import com.mibetia.dict.StaticContextApplication;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;

/**
 * Sends a search event to analytics.
 */
public class AnalyticsRunnable implements Runnable {
    final SearchSourceAdapter owner;
    private String action;
    private String label;
    private int value;

    protected AnalyticsRunnable(final SearchSourceAdapter owner) {
        this.owner = owner;
    }

    /**
     * Overwrites any earlier event data, so a task that is posted but has not run yet sends these
     * newest values.
     */
    public void setEventData(String event, String query, int value) {
        this.action = event;
        this.label = query;
        this.value = value;
    }

    @Override
    public void run() {
        EasyTracker trackerService = EasyTracker.getInstance(StaticContextApplication.getAppContext());
        trackerService.send(MapBuilder
                .createEvent("search", action, label, (long) value)
                .build());
    }
}
