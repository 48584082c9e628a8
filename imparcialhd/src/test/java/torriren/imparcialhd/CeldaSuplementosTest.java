/*
 * Checks the supplement cells on the printed-edition screen: the thumbnail opens a supplement's
 * first edition in the supplement viewer. The edition chooser opens the row picked with the
 * positive button and nothing with the negative one. The helpers share the splash's static
 * supplement list and the viewer's static oSuplemento, which is reset before each screen is built.
 */
package torriren.imparcialhd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import torriren.imparcialhd.entidades.Suplementos;
import torriren.imparcialhd.parsers.SuplementosParser;

@RunWith(RobolectricTestRunner.class)
public class CeldaSuplementosTest {

	/** The printed-edition screen after the splash loaded the supplements and its own load ended. */
	static BienvenidaEdicionImpresa abrirBienvenida() throws Exception {
		SplashScreenTest.arrancar();
		// Cleared so the assertSame checks later prove that the click stored the supplement.
		VisorSuplementos.oSuplemento = null;
		BienvenidaEdicionImpresa bienvenida = Robolectric.buildActivity(BienvenidaEdicionImpresa.class).setup().get();
		// Here the load runs on a real background thread, so this polls up to 400 times at 50 ms,
		// about 20 seconds, until the cover flow gets its adapter.
		for (int i = 0; i < 400 && bienvenida.coverFlowHorizontal.getAdapter() == null; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return bienvenida;
	}

	/** Opens the edition chooser of a cell and returns its dialog. */
	static AlertDialog abrirSelector(android.view.View celda) {
		celda.findViewById(R.id.btnEdicion).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
	}

	/** Checks a row of the chooser's list and presses one of its buttons. */
	static void elegir(AlertDialog dialogo, int fila, int boton) {
		ListView lista = dialogo.getListView();
		// Clicking a row checks it in the chooser's list; the chosen button then acts on that
		// checked row.
		lista.performItemClick(lista.getChildAt(fila), fila, lista.getItemIdAtPosition(fila));
		dialogo.getButton(boton).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void thumbnailOpensFirstEditionAndChooserOpensTheChosenOne() throws Exception {
		BienvenidaEdicionImpresa bienvenida = abrirBienvenida();
		LinearLayout celdas = (LinearLayout) bienvenida.findViewById(R.id.linearSuplementos);
		assertEquals(2, celdas.getChildCount());
		// The parser's static list keeps the order of the supplements XML, so index 0 is the first
		// cell.
		Suplementos salud = SuplementosParser.suplementosList.get(0);
		Suplementos motor = SuplementosParser.suplementosList.get(1);
		ImageView miniatura = (ImageView) celdas.getChildAt(0).findViewById(R.id.imgSuplemento);
		// The cell shows the very bitmap that cargarThumbnail stored, not a copy.
		assertSame(salud.thumbnail, ((BitmapDrawable) miniatura.getDrawable()).getBitmap());

		miniatura.performClick();
		Intent intent = shadowOf(bienvenida).getNextStartedActivity();
		assertEquals(VisorSuplementos.class.getName(), intent.getComponent().getClassName());
		assertEquals("salud", intent.getStringExtra("archivoEdiciones"));
		// The edition file name ends in the edition date, 20160315 for 15/03/2016.
		assertEquals("/EdicionDigital/Suplementos/xml/salud_20160315.xml", intent.getStringExtra("archivoSuplemento"));
		assertEquals("15/03/2016", intent.getStringExtra("fechaEdicion"));
		assertSame(salud, VisorSuplementos.oSuplemento);

		AlertDialog dialogo = abrirSelector(celdas.getChildAt(1));
		assertEquals("Seleccione una edición", shadowOf(dialogo).getTitle().toString());
		ListView lista = dialogo.getListView();
		assertEquals(2, lista.getCount());
		assertEquals("15/03/2016", lista.getItemAtPosition(0));
		assertEquals("08/03/2016", lista.getItemAtPosition(1));
		// The first edition, 15/03/2016, is already checked when the chooser opens.
		assertEquals(0, lista.getCheckedItemPosition());
		elegir(dialogo, 1, DialogInterface.BUTTON_POSITIVE);
		intent = shadowOf(bienvenida).getNextStartedActivity();
		assertEquals(VisorSuplementos.class.getName(), intent.getComponent().getClassName());
		assertEquals("motor", intent.getStringExtra("archivoEdiciones"));
		assertEquals("/EdicionDigital/Suplementos/xml/motor_20160308.xml", intent.getStringExtra("archivoSuplemento"));
		assertEquals("08/03/2016", intent.getStringExtra("fechaEdicion"));
		assertSame(motor, VisorSuplementos.oSuplemento);

		// Cancelling after checking row 1 starts no activity.
		elegir(abrirSelector(celdas.getChildAt(0)), 1, DialogInterface.BUTTON_NEGATIVE);
		assertNull(shadowOf(bienvenida).getNextStartedActivity());
	}
}
