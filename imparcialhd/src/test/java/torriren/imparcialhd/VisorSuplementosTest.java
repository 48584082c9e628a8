/*
 * Tests the supplement viewer as it opens from the first supplement cell of the print-edition
 * welcome screen. The helpers reuse CeldaSuplementosTest to open that screen and click the cell's
 * thumbnail, then build VisorSuplementos from the intent the click started. They then poll the
 * main looper until the pager holds a new adapter, or until a page shows an image of the expected
 * width. The tests cover portrait pages, strip jumps that hide the bars, a tap that shows them
 * again, picking another edition, landscape spreads and rotation back. They also cover a load held
 * back by a paused executor.
 */
package torriren.imparcialhd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.PagerAdapter;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import torriren.imparcialhd.adapters.SuplementosAdapter;
import torriren.imparcialhd.controles.ImageViewTouch;

/**
 * NATIVE graphics makes bitmaps hold real pixels, which the landscape test reads with getPixel.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VisorSuplementosTest {

	/** The viewer as the "Salud" cell's thumbnail opens it, once its first load is done. */
	static ActivityController<VisorSuplementos> abrirVisor() throws Exception {
		BienvenidaEdicionImpresa bienvenida = CeldaSuplementosTest.abrirBienvenida();
		View celda = ((ViewGroup) bienvenida.findViewById(R.id.linearSuplementos)).getChildAt(0);
		celda.findViewById(R.id.imgSuplemento).performClick();
		// Robolectric records the started intent but launches nothing, so the viewer is built from
		// that intent here.
		ActivityController<VisorSuplementos> visor = Robolectric.buildActivity(VisorSuplementos.class,
				shadowOf(bienvenida).getNextStartedActivity()).setup();
		// With no previous adapter, the wait ends as soon as any adapter is set.
		esperarCarga(visor.get(), null);
		return visor;
	}

	/** Polls until the viewer's pager holds an adapter other than the given one. */
	static void esperarCarga(VisorSuplementos visor, PagerAdapter anterior) throws InterruptedException {
		// The loop runs while the pager has no adapter or still has the old one. After about 20
		// seconds it returns without failing, so a missed load shows up in the caller's later
		// asserts.
		for (int i = 0; i < 400 && (visor.mainPager.getAdapter() == null || visor.mainPager.getAdapter() == anterior); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** The pager's view of one item, once it shows an image of the given width. */
	static ImageViewTouch pagina(VisorSuplementos visor, int item, int ancho) throws InterruptedException {
		// The page is looked up by an id equal to its item index.
		ImageViewTouch vista = (ImageViewTouch) visor.mainPager.findViewById(item);
		// The cached image shows first, so the loop waits until the width matches the one expected
		// of the high-resolution image.
		for (int i = 0; i < 400 && vista.mBitmapDisplayed.getWidth() != ancho; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(ancho, vista.mBitmapDisplayed.getWidth());
		return vista;
	}

	/**
	 * The tap is a down and an up 50 ms apart at (10, 10). Idling one second of looper time lets
	 * delayed main-thread work run before the caller asserts.
	 */
	static void tocar(View vista) {
		long t = SystemClock.uptimeMillis();
		vista.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		vista.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	@Test
	public void showsPagesJumpsTogglesBarsAndLoadsAnotherEdition() throws Exception {
		VisorSuplementos visor = abrirVisor().get();
		Button fecha = (Button) visor.findViewById(R.id.btnSeleccionaEdicion);
		assertEquals("15/03/2016", fecha.getText().toString());
		assertEquals(3, visor.mainPager.getAdapter().getCount());
		// The strip holds one thumbnail per page, so it matches the pager's three items.
		assertEquals(3, visor.lScrollPaginas.getChildCount());
		for (int i = 0; i < 3; i++) {
			Bitmap miniatura = ((BitmapDrawable) ((ImageView) visor.lScrollPaginas.getChildAt(i)).getDrawable()).getBitmap();
			assertEquals(20, miniatura.getWidth());
		}
		// The cached page is replaced by its high-resolution "z" image.
		pagina(visor, 0, 80);

		visor.lScrollPaginas.getChildAt(2).performClick();
		assertEquals(2, visor.mainPager.getCurrentItem());
		// A jump from the strip hides both bars; the tap below must bring them back.
		assertEquals(View.INVISIBLE, VisorSuplementos.barraSuperior.getVisibility());
		assertEquals(View.INVISIBLE, VisorSuplementos.viewAnimator.getVisibility());
		shadowOf(Looper.getMainLooper()).idle();
		tocar(pagina(visor, 2, 80));
		assertEquals(View.VISIBLE, VisorSuplementos.barraSuperior.getVisibility());
		assertEquals(View.VISIBLE, VisorSuplementos.viewAnimator.getVisibility());

		// The old adapter is kept so esperarCarga waits for the one the new edition brings, not
		// the one already there.
		PagerAdapter anterior = visor.mainPager.getAdapter();
		fecha.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Choosing item 1 in the edition dialog and confirming loads the 08/03/2016 edition.
		CeldaSuplementosTest.elegir((AlertDialog) ShadowAlertDialog.getLatestAlertDialog(), 1,
				DialogInterface.BUTTON_POSITIVE);
		esperarCarga(visor, anterior);
		assertEquals("08/03/2016", fecha.getText().toString());
		assertEquals(3, visor.mainPager.getAdapter().getCount());
		// The page's tag holds its image URL, built from the supplement name, the date as yyyyMMdd
		// and the page number.
		assertEquals("http://www.diario.example/EdicionDigital/Suplementos/paginas/salud_20160308_1.jpg",
				pagina(visor, 0, 80).getTag());
	}

	@Test
	@Config(qualifiers = "land")
	public void landscapeShowsSpreadsWithTheFirstPageAloneOnTheRight() throws Exception {
		ActivityController<VisorSuplementos> controlador = abrirVisor();
		VisorSuplementos visor = controlador.get();
		// In landscape the three pages become two spreads: page 1 alone, then pages 2 and 3.
		assertEquals(2, visor.mainPager.getAdapter().getCount());
		// Two 80-pixel "z" pages and the 10-pixel gap; page 1 only on the right.
		Bitmap pliego = pagina(visor, 0, 170).mBitmapDisplayed;
		// x = 40 falls in the left slot, which stays white because page 1 is drawn only on the
		// right.
		assertEquals(Color.WHITE, pliego.getPixel(40, 60));
		// x = 130 lies in the right slot (x 90 to 169), which must be opaque and not white, so the
		// page image was drawn there.
		assertEquals(255, Color.alpha(pliego.getPixel(130, 60)));
		assertNotEquals(Color.WHITE, pliego.getPixel(130, 60));

		// Page 2 is the left half of spread 1.
		visor.lScrollPaginas.getChildAt(1).performClick();
		assertEquals(1, visor.mainPager.getCurrentItem());

		RuntimeEnvironment.setQualifiers("port");
		controlador.configurationChange();
		// Back in portrait, spread 1 maps back to page 2, item 1.
		assertEquals(3, visor.mainPager.getAdapter().getCount());
		assertEquals(1, visor.mainPager.getCurrentItem());
	}

	@Test
	public void turnedBeforeItsFirstLoadThenAnUncachedSpreadAndAFailedEditionShowNoStalePages() throws Exception {
		BienvenidaEdicionImpresa bienvenida = CeldaSuplementosTest.abrirBienvenida();
		((ViewGroup) bienvenida.findViewById(R.id.linearSuplementos)).getChildAt(0).findViewById(R.id.imgSuplemento).performClick();
		PausedExecutorService fondo = new PausedExecutorService();
		// Paused AsyncTasks keep the first load from running during setup, so the rotation below
		// happens before any pages exist.
		ShadowPausedAsyncTask.overrideExecutor(fondo);
		ActivityController<VisorSuplementos> controlador = Robolectric.buildActivity(VisorSuplementos.class,
				shadowOf(bienvenida).getNextStartedActivity()).setup();
		VisorSuplementos visor = controlador.get();
		RuntimeEnvironment.setQualifiers("land");
		controlador.configurationChange();
		fondo.runAll();
		shadowOf(Looper.getMainLooper()).idle();
		// The load that ran after the rotation built the landscape adapter of two spreads.
		assertEquals(2, visor.mainPager.getAdapter().getCount());

		// With the cache cleared, a spread shows blank until its pages arrive.
		for (File archivo : new File(Environment.getExternalStorageDirectory(), "ImageCache").listFiles())
			archivo.delete();
		// A separate adapter over the viewer's parser with three pages checks a spread whose
		// images are no longer cached.
		SuplementosAdapter pliegos = new SuplementosAdapter(visor, visor.getResources(), visor.suplementoPaginasParser, 3);
		pliegos.Portrait = false;
		// Spread 1 comes back at once as a 1-pixel-wide bitmap instead of waiting on its pages.
		assertEquals(1, ((ImageViewTouch) pliegos.instantiateItem(visor.mainPager, 1)).mBitmapDisplayed.getWidth());

		// An edition whose file the server lacks leaves no pages of the one before.
		VisorSuplementos.oSuplemento.ediciones.get(1).xml = "/EdicionDigital/Suplementos/xml/falta.xml";
		visor.onOtraEdicionSuplementoSeleccionado(null, 1);
		fondo.runAll();
		shadowOf(Looper.getMainLooper()).idle();
		// After the failed load the pager and the strip are both empty, and the last dialog is no
		// longer showing.
		assertEquals(0, visor.mainPager.getAdapter().getCount());
		assertEquals(0, visor.lScrollPaginas.getChildCount());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}
}
