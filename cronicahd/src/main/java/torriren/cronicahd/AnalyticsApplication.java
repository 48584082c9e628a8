/*
 * Lazily builds one Google Analytics tracker for the whole app and returns that same instance on
 * every later call; the method is synchronized so concurrent first calls create only one.
 */
package torriren.cronicahd;

import android.app.Application;
import android.util.Log;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Logger;
import com.google.android.gms.analytics.Tracker;

public class AnalyticsApplication extends Application {
   private Tracker mTracker;	
	
   public synchronized Tracker getDefaultTracker() {
		if (mTracker == null) {
			GoogleAnalytics.getInstance(this).getLogger().setLogLevel(Logger.LogLevel.VERBOSE);
			GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
			// Hits are queued on the device and dispatched every 1800 seconds, that is, every 30
			// minutes.
			analytics.setLocalDispatchPeriod(1800);

			mTracker = analytics.newTracker("UA-XXXXXXXX-X");
			mTracker.enableExceptionReporting(true);
			mTracker.enableAdvertisingIdCollection(true);
			mTracker.enableAutoActivityTracking(false);
			Log.v("Cronica","Enable TRacker");
		}
		return mTracker;
   }
}
