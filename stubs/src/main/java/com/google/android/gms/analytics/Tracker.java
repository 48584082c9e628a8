// Stand-in for the Google Analytics library's tracker: keeps its settings and logs each hit; sends nothing.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

public final class Tracker {
    private final String trackingId;
    private String screenName;
    private boolean exceptionReporting;
    private boolean advertisingIdCollection;
    private boolean autoActivityTracking = true;

    Tracker(String trackingId) {
        this.trackingId = trackingId;
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public void enableExceptionReporting(boolean enable) {
        exceptionReporting = enable;
    }

    public void enableAdvertisingIdCollection(boolean enable) {
        advertisingIdCollection = enable;
    }

    public void enableAutoActivityTracking(boolean enable) {
        autoActivityTracking = enable;
    }

    /** Logs the hit with the tracker's settings under the tag "Analytics". */
    public void send(Map<String, String> hit) {
        Log.v("Analytics", "hit " + hit + " tracker=" + trackingId + " screen=" + screenName
                + " exceptionReporting=" + exceptionReporting
                + " advertisingIdCollection=" + advertisingIdCollection
                + " autoActivityTracking=" + autoActivityTracking);
    }
}
