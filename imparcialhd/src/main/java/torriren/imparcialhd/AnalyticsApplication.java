/*
 * Creates one analytics Tracker the first time it is requested and returns that same instance on
 * every later call. The tracker is set up with verbose logging, exception reporting and
 * advertising-id collection.
 */
package torriren.imparcialhd;

import android.app.Application;
import android.util.Log;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Logger;
import com.google.android.gms.analytics.Tracker;

public class AnalyticsApplication extends Application {
	private Tracker mTracker;

	/**
	 * Synchronized so that two threads calling at once cannot both see null and build two
	 * trackers.
	 */
	synchronized public Tracker getDefaultTracker() {		
	    if (mTracker == null) {
	    	GoogleAnalytics.getInstance(this).getLogger().setLogLevel(Logger.LogLevel.VERBOSE);
         	GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
         	// The dispatch period is in seconds, so queued hits are sent every 30 minutes.
         	analytics.setLocalDispatchPeriod(1800);
         	mTracker = analytics.newTracker("UA-XXXXXXXX-X"); // Replace with actual tracker/property Id
         	mTracker.enableExceptionReporting(true);
         	mTracker.enableAdvertisingIdCollection(true);
         	mTracker.enableAutoActivityTracking(false);
	    	Log.v("ImparcialHD","Enable TRacker");
	    }
	    return mTracker;
	}

}
