package torriren.imparcialhd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import torriren.imparcialhd.adapters.EdicionImpresaAdapter;
import torriren.imparcialhd.controles.ImageViewTouch;
import torriren.servidor.ServidorPeriodicos;

@RunWith(RobolectricTestRunner.class)
public class VisorEdicionImpresaTest {
	ActivityController<VisorEdicionImpresa> control;
	VisorEdicionImpresa visor;
	ViewPager pager;
	LinearLayout tira;
	PausedExecutorService fondo = new PausedExecutorService();

	/** Opens the viewer with a cover tap's extras and loads the section; its HD pages stay queued. */
	void abrir(int anio, int mes, int dia, int seccion) {
		ServidorPeriodicos.iniciar();
		ShadowPausedAsyncTask.overrideExecutor(fondo);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), VisorEdicionImpresa.class)
				.putExtra("AnioEdicion", anio).putExtra("MesEdicion", mes).putExtra("DiaEdicion", dia)
				.putExtra("Seccion", seccion).putExtra("Offline", false);
		control = Robolectric.buildActivity(VisorEdicionImpresa.class, intent).setup();
		visor = control.get();
		pager = (ViewPager) visor.findViewById(R.id.mainPager);
		tira = (LinearLayout) visor.findViewById(R.id.lScrollPaginas);
		fondo.runAll();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the queued background work and what it posts back, until nothing is left. */
	void correr() {
		do {
			fondo.runAll();
			shadowOf(Looper.getMainLooper()).idle();
		} while (fondo.hasQueuedTasks());
	}

	String seccion() {
		return ((EdicionImpresaAdapter) pager.getAdapter()).SeccionSeleccionada;
	}

	/** The page view the pager shows now (the adapter gives each the id of its position). */
	ImageViewTouch pagina() {
		return (ImageViewTouch) pager.findViewById(pager.getCurrentItem());
	}

	/** Height of the thumbnail at index i of the strip, 0 when it shows nothing. */
	int alto(int i) {
		BitmapDrawable imagen = (BitmapDrawable) ((ImageView) tira.getChildAt(i)).getDrawable();
		return imagen.getBitmap() == null ? 0 : imagen.getBitmap().getHeight();
	}

	boolean barrasVisibles() {
		return VisorEdicionImpresa.barraSuperior.getVisibility() == View.VISIBLE
				&& VisorEdicionImpresa.viewAnimator.getVisibility() == View.VISIBLE;
	}

	/** One tap (down and up) on the page at time t. */
	void tocar(long t) {
		pagina().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 50, 0));
		pagina().dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 50, 50, 0));
	}

	void girar(String orientacion) {
		RuntimeEnvironment.setQualifiers(orientacion);
		control.configurationChange(RuntimeEnvironment.getApplication().getResources().getConfiguration());
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void showsTheSectionPagesWithTheirStripAndTheSectionStrip() throws Exception {
		abrir(2016, 3, 15, 1);
		assertEquals("deportes", seccion());
		assertEquals(3, pager.getAdapter().getCount());
		// The cached page (40x60) shows first, then the high-resolution one (80x120) over it.
		assertEquals(60, pagina().mBitmapDisplayed.getHeight());
		correr();
		assertEquals(120, pagina().mBitmapDisplayed.getHeight());

		assertEquals(3, tira.getChildCount());
		assertEquals(30, alto(2));
		// The toggle shows the section thumbnails (their first pages), then this section's pages again.
		View alternar = visor.findViewById(R.id.btnRightPaginas);
		alternar.performClick();
		assertEquals(2, tira.getChildCount());
		assertEquals(60, alto(1));
		alternar.performClick();
		assertEquals(3, tira.getChildCount());
		assertEquals(30, alto(0));
	}

	@Test
	public void theDateSectionAndPageChoicesLoadAndHideTheBarsATapShowsThemADoubleTapZooms() throws Exception {
		abrir(2016, 3, 15, 1);
		// The picker always loads the first section, of the date chosen (the server has only this one).
		visor.findViewById(R.id.btnSeleccionaEdicion).performClick();
		DatePickerDialog selector = (DatePickerDialog) ShadowDialog.getLatestDialog();
		selector.updateDate(2016, 2, 15);
		selector.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		correr();
		assertEquals("local", seccion());
		assertEquals("15/03/2016", ((Button) visor.findViewById(R.id.btnSeleccionaEdicion)).getText().toString());

		visor.findViewById(R.id.btnRightPaginas).performClick();
		tira.getChildAt(1).performClick();
		assertFalse(barrasVisibles());
		correr();
		assertEquals("deportes", seccion());
		tocar(SystemClock.uptimeMillis());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertTrue(barrasVisibles());

		tira.getChildAt(2).performClick();
		assertEquals(2, pager.getCurrentItem());
		assertFalse(barrasVisibles());
		shadowOf(Looper.getMainLooper()).idle();
		long t = SystemClock.uptimeMillis();
		tocar(t);
		tocar(t + 100);
		assertEquals(2f, pagina().currentZoom, 0f);
	}

	@Test
	public void rotationMapsThePageToItsSpreadAndBack() throws Exception {
		abrir(2016, 3, 15, 1);
		tira.getChildAt(1).performClick();
		assertEquals(1, pager.getCurrentItem());

		girar("+land");
		assertEquals(2, pager.getAdapter().getCount());
		assertEquals(1, pager.getCurrentItem());
		// Pages 2 and 3 side by side, 10 px apart: the cached ones, then in high resolution.
		assertEquals(90, pagina().mBitmapDisplayed.getWidth());
		correr();
		assertEquals(170, pagina().mBitmapDisplayed.getWidth());
		tira.getChildAt(0).performClick();
		assertEquals(0, pager.getCurrentItem());
		tira.getChildAt(1).performClick();
		assertEquals(1, pager.getCurrentItem());

		girar("+port");
		assertEquals(3, pager.getAdapter().getCount());
		assertEquals(1, pager.getCurrentItem());
	}

	@Test
	public void pagesComeFromTheSiteBeforeTheCutoffAndFromTheCdnAfterItWithPrincipal() throws Exception {
		// The server has obregon's pages of 2012-01-19 only under url_edimpresa/20120119/Imagenes/,
		// nogales' of 2012-01-20 only on the CDN, both named <section>PRINCIPAL_<n>.
		for (int dia = 19; dia <= 20; dia++) {
			abrir(2012, 1, dia, 0);
			assertEquals(dia == 19 ? "obregon" : "nogales", seccion());
			assertEquals(30, alto(0));
			assertEquals(60, pagina().mBitmapDisplayed.getHeight());
			correr();
			assertEquals(120, pagina().mBitmapDisplayed.getHeight());
		}
	}

	@Test
	public void aDateWithNoEditionLoadsNoPagesAndAnUncachedSpreadWaitsForItsPages() throws Exception {
		abrir(2016, 3, 16, 0);
		assertEquals(null, pager.getAdapter());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		View alternar = visor.findViewById(R.id.btnRightPaginas);
		alternar.performClick();
		alternar.performClick();
		assertEquals(0, tira.getChildCount());

		EdicionImpresaAdapter pliegos = new EdicionImpresaAdapter(visor, visor.getResources(), "20160316", "local", 4);
		pliegos.Portrait = false;
		assertEquals(1, ((ImageViewTouch) pliegos.instantiateItem(pager, 1)).mBitmapDisplayed.getWidth());
	}
}
