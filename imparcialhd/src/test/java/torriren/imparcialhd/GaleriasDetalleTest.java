/*
 * Opens the gallery viewer against a stub server and drives it with raw touch events. abrir parses
 * the galleries XML first, because the intent carries only a position. The tests then check the
 * page count and header, that the right photo is downloaded and shown, that a left swipe turns the
 * page, and that a zoomed photo keeps the pager from turning.
 */
package torriren.imparcialhd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

import java.io.InputStream;
import java.net.URL;

import javax.xml.parsers.SAXParserFactory;

import torriren.imparcialhd.controles.ImageViewTouch;
import torriren.imparcialhd.parsers.GaleriasParser;
import torriren.servidor.ServidorPeriodicos;

@RunWith(RobolectricTestRunner.class)
public class GaleriasDetalleTest {

	/** Parses the galleries XML from the stub server as a caller does, then opens the viewer at one gallery. */
	private static GaleriasDetalle abrir(int posicionArray) throws Exception {
		// The stub server answers the example host URLs used here and by the viewer's downloads.
		ServidorPeriodicos.iniciar();
		XMLReader xr = SAXParserFactory.newInstance().newSAXParser().getXMLReader();
		xr.setContentHandler(new GaleriasParser());
		InputStream is = new URL("http://www.diario.example/xml/galerias.xml").openStream();
		xr.parse(new InputSource(is));
		is.close();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), GaleriasDetalle.class)
				.putExtra("posicionArray", posicionArray);
		GaleriasDetalle detalle = Robolectric.buildActivity(GaleriasDetalle.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return detalle;
	}

	private static void toque(View v, int accion, long tiempo, float x) {
		// Each event lands at x on the view's vertical middle, with down time and event time both
		// set to tiempo.
		MotionEvent e = MotionEvent.obtain(tiempo, tiempo, accion, x, v.getHeight() / 2f, 0);
		v.dispatchTouchEvent(e);
		e.recycle();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A finger already down at x=250 drags left to x=50 and lifts. */
	private static void arrastrarALaIzquierda(View v, long tiempo) {
		// Four moves 20 ms apart put the finger at 200, 150, 100 and 50, then it lifts at 50 after
		// 100 ms: 200 pixels in all.
		for (int i = 1; i <= 4; i++)
			toque(v, MotionEvent.ACTION_MOVE, tiempo + 20 * i, 250 - 50 * i);
		toque(v, MotionEvent.ACTION_UP, tiempo + 100, 50);
	}

	private static String arriba(GaleriasDetalle detalle) {
		return ((TextView) detalle.findViewById(R.id.txtTituloSuperior)).getText().toString();
	}

	@Test
	public void opensTheGalleryAtItsPositionAndCountsThePages() throws Exception {
		GaleriasDetalle detalle = abrir(1);
		ViewPager pager = (ViewPager) detalle.findViewById(R.id.mainPager);
		assertEquals(3, pager.getAdapter().getCount());
		assertEquals("1 de 3", arriba(detalle));

		// The first page shows the second gallery's first photo (60x40) once it is downloaded.
		ImageViewTouch foto = (ImageViewTouch) pager.findViewById(0);
		// The photo downloads on a real background thread; this polls up to about 20 seconds for
		// the 60-wide bitmap.
		for (int i = 0; i < 400 && foto.mBitmapDisplayed.getWidth() != 60; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(40, foto.mBitmapDisplayed.getHeight());
		boolean pedida = false;
		// BitmapReader logs this line for each URL it is asked for, so it shows the second
		// gallery's photo was requested.
		for (ShadowLog.LogItem log : ShadowLog.getLogsForTag("Tomas"))
			pedida |= log.msg.equals("Descargar imagen:http://www.diario.example/galerias/2/foto1-G.jpg");
		assertTrue("the second gallery's first photo was not loaded", pedida);

		// A swipe to the left turns the page.
		toque(pager, MotionEvent.ACTION_DOWN, 1000, 250);
		arrastrarALaIzquierda(pager, 1000);
		assertEquals(1, pager.getCurrentItem());
		assertEquals("2 de 3", arriba(detalle));
	}

	@Test
	public void aZoomedPhotoKeepsThePagerFromSwiping() throws Exception {
		GaleriasDetalle detalle = abrir(0);
		ViewPager pager = (ViewPager) detalle.findViewById(R.id.mainPager);

		// A double tap whose second finger stays down zooms the photo, then drags as a swipe would.
		toque(pager, MotionEvent.ACTION_DOWN, 1000, 250);
		// The gap between the first up and the second down is 100 ms, which the view takes as a
		// double tap.
		toque(pager, MotionEvent.ACTION_UP, 1050, 250);
		toque(pager, MotionEvent.ACTION_DOWN, 1150, 250);
		assertEquals(2f, ((ImageViewTouch) pager.findViewById(0)).currentZoom, 0f);
		arrastrarALaIzquierda(pager, 1150);
		// The zoomed photo takes the drag, so the pager stays on page 0 and the header on 1 de 3.
		assertEquals(0, pager.getCurrentItem());
		assertEquals("1 de 3", arriba(detalle));
	}
}
