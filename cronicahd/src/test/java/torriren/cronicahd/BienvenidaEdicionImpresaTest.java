/*
 * Drives the printed-edition welcome screen through its asynchronous loads, with AsyncTask work
 * held in a paused executor that correr drains on demand. It checks today's empty cover flow, a
 * date picked in the dialog giving a titled edition whose covers open the viewer with year, month,
 * day and section extras, and that rotation swaps to the landscape layout and reloads today,
 * unless a chosen date is still loading.
 */
package torriren.cronicahd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import torriren.cronicahd.controles.CeldaSuplementos;
import torriren.cronicahd.controles.CoverFlow;

@RunWith(RobolectricTestRunner.class)
public class BienvenidaEdicionImpresaTest {
	/**
	 * Holds every AsyncTask until correr runs it, so the test decides when each load finishes.
	 */
	PausedExecutorService fondo = new PausedExecutorService();

	/** Runs the queued background work and what it posts back, until nothing is left. */
	void correr() {
		// One pass is not enough: a result posted back to the main looper can queue more
		// background work, so the loop repeats until the executor is empty.
		do {
			fondo.runAll();
			shadowOf(Looper.getMainLooper()).idle();
		} while (fondo.hasQueuedTasks());
	}

	@Test
	public void chosenDateShowsCoversThatOpenTheViewerAndRotationSwapsLayoutAndLoadsAgain() throws Exception {
		// Splash start-up first; the two supplement cells checked below come from it.
		SplashScreenTest.arrancar();
		// Set before the activity is built, or its first load would go to the default executor and
		// correr could not drain it.
		ShadowPausedAsyncTask.overrideExecutor(fondo);
		ActivityController<BienvenidaEdicionImpresa> control =
				Robolectric.buildActivity(BienvenidaEdicionImpresa.class).setup();
		BienvenidaEdicionImpresa act = control.get();
		correr();
		// Today has no edition on the server: an empty cover flow, no crash.
		assertEquals(0, ((CoverFlow) act.findViewById(R.id.coverFlowHorizontal)).getAdapter().getCount());
		LinearLayout suplementos = (LinearLayout) act.findViewById(R.id.linearSuplementos);
		assertEquals(2, suplementos.getChildCount());
		assertTrue(suplementos.getChildAt(1) instanceof CeldaSuplementos);

		act.findViewById(R.id.btnEdicion).performClick();
		DatePickerDialog selector = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months are zero-based, so 2 is March: the title reads MARZO and the viewer
		// gets MesEdicion 3.
		selector.updateDate(2016, 2, 15);
		selector.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		correr();
		TextView titulo = (TextView) act.findViewById(R.id.txtTituloEdicionImpresa);
		assertEquals("EDICIÓN IMPRESA - MARTES 15 DE MARZO 2016", titulo.getText().toString());
		CoverFlow portadas = (CoverFlow) act.findViewById(R.id.coverFlowHorizontal);
		assertEquals(2, portadas.getAdapter().getCount());
		// Each cover is the section's first page (40x60) on a white margin.
		ImageView portada = (ImageView) portadas.getAdapter().getView(1, null, portadas);
		// 80 is 20 more than the 60-pixel page height, which is the white margin around it.
		assertEquals(80, portada.getDrawable().getIntrinsicHeight());

		// Position 1 is the second cover, and the Seccion extra equals that position.
		portadas.performItemClick(null, 1, 1);
		Intent visor = shadowOf(act).getNextStartedActivity();
		assertEquals(VisorEdicionImpresa.class.getName(), visor.getComponent().getClassName());
		assertEquals(2016, visor.getIntExtra("AnioEdicion", 0));
		assertEquals(3, visor.getIntExtra("MesEdicion", 0));
		assertEquals(15, visor.getIntExtra("DiaEdicion", 0));
		assertEquals(1, visor.getIntExtra("Seccion", -1));

		// Landscape has its own layout (supplements in a column); the screen loads today again.
		RuntimeEnvironment.setQualifiers("+land");
		control.configurationChange(RuntimeEnvironment.getApplication().getResources().getConfiguration());
		correr();
		// Views are looked up again after each change because the layout is replaced.
		suplementos = (LinearLayout) act.findViewById(R.id.linearSuplementos);
		assertEquals(LinearLayout.VERTICAL, suplementos.getOrientation());
		assertEquals(2, suplementos.getChildCount());
		titulo = (TextView) act.findViewById(R.id.txtTituloEdicionImpresa);
		assertTrue(titulo.getText().toString().startsWith("EDICIÓN IMPRESA - "));
		// The title no longer shows the chosen date, so the rotation reloaded today.
		assertNotEquals("EDICIÓN IMPRESA - MARTES 15 DE MARZO 2016", titulo.getText().toString());
		assertEquals(0, ((CoverFlow) act.findViewById(R.id.coverFlowHorizontal)).getAdapter().getCount());

		// Turned while a chosen date loads: that load fills the new layout, and no second one starts.
		act.findViewById(R.id.btnEdicion).performClick();
		selector = (DatePickerDialog) ShadowDialog.getLatestDialog();
		selector.updateDate(2016, 2, 15);
		selector.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Rotated after the confirm click but before correr, so the chosen date's load is still
		// queued in fondo.
		RuntimeEnvironment.setQualifiers("+port");
		control.configurationChange(RuntimeEnvironment.getApplication().getResources().getConfiguration());
		correr();
		titulo = (TextView) act.findViewById(R.id.txtTituloEdicionImpresa);
		assertEquals("EDICIÓN IMPRESA - MARTES 15 DE MARZO 2016", titulo.getText().toString());
		assertEquals(2, ((CoverFlow) act.findViewById(R.id.coverFlowHorizontal)).getAdapter().getCount());
		// No dialog shown during the test, pickers or loading ones, is left on screen.
		for (Dialog abierto : ShadowDialog.getShownDialogs())
			assertFalse(abierto.isShowing());
	}
}
