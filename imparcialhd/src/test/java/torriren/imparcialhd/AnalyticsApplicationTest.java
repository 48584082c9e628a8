/*
 * Checks under Robolectric that the application builds its default tracker once, returns that same
 * object on later calls, and sends hits with the expected settings.
 */
package torriren.imparcialhd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsApplicationTest {

	@Test
	public void oneTrackerIsBuiltAndReturnedOnEveryCall() {
		AnalyticsApplication app = (AnalyticsApplication) RuntimeEnvironment.getApplication();
		Tracker tracker = app.getDefaultTracker();
		assertSame(tracker, app.getDefaultTracker());
		// A single log line under ImparcialHD shows the tracker was built only once across both
		// calls.
		assertEquals(1, ShadowLog.getLogsForTag("ImparcialHD").size());

		tracker.send(new HitBuilders.ScreenViewBuilder().build());
		// The first Analytics log line holds the sent hit, with the tracker's settings in its
		// text.
		String hit = ShadowLog.getLogsForTag("Analytics").get(0).msg;
		assertTrue(hit, hit.contains("tracker=UA-XXXXXXXX-X") && hit.contains("exceptionReporting=true")
				&& hit.contains("advertisingIdCollection=true") && hit.contains("autoActivityTracking=false"));
	}
}
