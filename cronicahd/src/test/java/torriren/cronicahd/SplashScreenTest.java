/*
 * Drives the launcher end to end under Robolectric. arrancar starts the stub server and clears the
 * shared sections list. It then builds SplashScreen and polls until the splash finishes, handing
 * the started intent to the test. The test then checks the analytics log, the supplements the
 * parsers left in their static list, and the drawer MainActivity builds from the loaded sections.
 */
package torriren.cronicahd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import torriren.cronicahd.entidades.Suplementos;
import torriren.cronicahd.parsers.SeccionesParser;
import torriren.cronicahd.parsers.SuplementosParser;
import torriren.servidor.ServidorPeriodicos;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenTest {

	/** Starts the launcher against the stub server and waits for the splash thread to open MainActivity. */
	static Intent arrancar() throws InterruptedException {
		ServidorPeriodicos.iniciar();
		// Resets the shared sections list, so the splash's load does not build on a list an
		// earlier test left in the same process.
		SeccionesParser.setSeccionesList(null);
		SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
		// The thread finishes the splash right after it starts the next screen.
		for (int i = 0; i < 400 && !splash.isFinishing(); i++) {
			// Up to 400 rounds of 50 ms, about 20 s in all. The sleep lets the splash's own thread
			// run, and idling the main looper runs what that thread posts there.
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(splash.isFinishing());
		Intent siguiente = shadowOf(splash).getNextStartedActivity();
		assertNotNull("the splash opened nothing", siguiente);
		return siguiente;
	}

	@Test
	public void startLoadsSupplementsAndSectionsThenOpensMain() throws Exception {
		Intent siguiente = arrancar();
		assertEquals(MainActivity.class.getName(), siguiente.getComponent().getClassName());
		// get(0) means the splash's screen hit must be the first Analytics log line of the run.
		assertTrue(ShadowLog.getLogsForTag("Analytics").get(0).msg.contains("screen=Acceso"));

		// These counts come from the stub server's data: two supplements of two editions each, and
		// twelve sections under the Noticias group.
		assertEquals(2, SuplementosParser.suplementosList.size());
		for (Suplementos suplemento : SuplementosParser.suplementosList) {
			assertEquals(2, suplemento.ediciones.size());
			assertNotNull(suplemento.thumbnail);
		}

		// MainActivity is built from the intent the splash sent, so its drawer shows the sections
		// loaded during the splash.
		MainActivity main = Robolectric.buildActivity(MainActivity.class, siguiente).setup().get();
		ExpandableListAdapter cajon = ((ExpandableListView) main.findViewById(R.id.left_drawer))
				.getExpandableListAdapter();
		assertEquals("Noticias", cajon.getGroup(0));
		assertEquals(12, cajon.getChildrenCount(0));
		assertEquals("Portada", cajon.getChild(0, 0));
		assertEquals("Vida y Estilo", cajon.getChild(0, 11));
	}
}
