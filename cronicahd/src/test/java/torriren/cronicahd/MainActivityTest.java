/*
 * Exercises MainActivity with the intent SplashScreenTest.arrancar returns: the loading dialog
 * over the first page, the drawer groups and the Noticias sections filled by SeccionesParser,
 * clicks on groups and sections, the toolbar button that switches between reload and back, and the
 * navigation toggle with back handling. Helpers drive the shadow WebView directly, pushing history
 * and calling the activity's WebViewClient and WebChromeClient, since no real page loads.
 */
package torriren.cronicahd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ListAdapter;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import torriren.cronicahd.parsers.SeccionesParser;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	private static final String PORTADA = "http://www.noticias.example/homeipad.html";
	private static final String POLICIACA = "http://noticias.example/policiaca/homeipad.html";
	private static final String GARITA = "http://www.noticias.example/Garitas?isIpad=true";
	private static final String ULTIMA_SECCION = "http://noticias.example/vidayestilo/homeipad.html";
	/**
	 * Number of sections the stub data gives Noticias; the last one is at child index SECCIONES -
	 * 1.
	 */
	private static final int SECCIONES = 12;

	private MainActivity main;
	private WebView web;
	private ExpandableListView lista;
	private DrawerLayout cajon;

	/** MainActivity opened with the splash's intent, the drawer sections as the splash fills them. */
	private void abrir() throws Exception {
		main = Robolectric.buildActivity(MainActivity.class, SplashScreenTest.arrancar()).setup().get();
		web = (WebView) main.findViewById(R.id.webView);
		lista = (ExpandableListView) main.findViewById(R.id.left_drawer);
		cajon = (DrawerLayout) main.findViewById(R.id.drawer_layout);
	}

	/** Draws frames and runs the looper until the drawer's slide has settled; answers whether it is open. */
	private boolean cajonAbierto() {
		// The drawer's slide is driven from drawing, so each pass draws the whole window into an
		// offscreen bitmap and then advances the looper clock 400 ms; three passes give it time to
		// settle.
		Canvas lienzo = new Canvas(Bitmap.createBitmap(cajon.getWidth(), cajon.getHeight(), Bitmap.Config.ARGB_8888));
		for (int i = 0; i < 3; i++) {
			main.getWindow().getDecorView().draw(lienzo);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
		}
		return cajon.isDrawerOpen(GravityCompat.START);
	}

	/** Clicks the drawer row at a packed group or child position, through the list's own click path. */
	private void clic(long posicion) {
		// A packed position covers groups and children alike; getFlatListPosition turns it into
		// the visible row, which depends on which groups are expanded.
		int fila = lista.getFlatListPosition(posicion);
		ListAdapter filas = lista.getAdapter();
		// A fresh row view is built from the adapter for the click, so the row need not be on
		// screen.
		lista.performItemClick(filas.getView(fila, null, lista), fila, filas.getItemId(fila));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private ImageButton navegacion() {
		ViewGroup toolbar = (ViewGroup) main.findViewById(R.id.toolbar);
		// Returns the first ImageButton child of the toolbar, which the test takes as its
		// navigation button.
		for (int i = 0; ; i++)
			if (toolbar.getChildAt(i) instanceof ImageButton)
				return (ImageButton) toolbar.getChildAt(i);
	}

	/** The WebView commits a page to its history and tells the activity's client it finished. */
	private void terminar(String url) {
		// Pushed first so web.getUrl and back navigation reflect this page when the client's
		// onPageFinished runs.
		shadowOf(web).pushEntryToHistory(url);
		shadowOf(web).getWebViewClient().onPageFinished(web, url);
	}

	private String cargada() {
		return shadowOf(web).getLastLoadedUrl();
	}

	@Test
	public void opensHomePageWithLoadingDialogAndDrawerGroups() throws Exception {
		abrir();
		assertEquals(PORTADA, cargada());
		ProgressDialog cargando = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertTrue(cargando.isShowing());
		assertEquals("Cargando", shadowOf(cargando).getMessage());
		// A progress report of 88 is enough to hide the loading dialog.
		shadowOf(web).getWebChromeClient().onProgressChanged(web, 88);
		assertFalse(cargando.isShowing());

		ExpandableListAdapter grupos = lista.getExpandableListAdapter();
		List<Object> titulos = new ArrayList<Object>();
		for (int g = 0; g < grupos.getGroupCount(); g++)
			titulos.add(grupos.getGroup(g));
		assertEquals(Arrays.asList("Noticias", "Vídeos", "Galerías", "Encuestas", "Exprésates",
				"Reportero Ciudadano", "Clima", "Garita", "Ed. Impresa", "Columnas", "Sociales Plus"), titulos);
		List<Object> secciones = new ArrayList<Object>();
		for (int c = 0; c < grupos.getChildrenCount(0); c++)
			secciones.add(grupos.getChild(0, c));
		assertEquals(SECCIONES, secciones.size());
		assertEquals(SeccionesParser.getSeccionesList().getTitulo(), secciones);
		// Groups 1 through COLUMNAS have no children, so a click on them loads a page directly.
		for (int g = 1; g <= MainActivity.COLUMNAS; g++)
			assertEquals(titulos.get(g).toString(), 0, grupos.getChildrenCount(g));
	}

	@Test
	public void groupAndSectionClicksLoadTheirPagesAndCloseTheDrawer() throws Exception {
		abrir();
		// Index g is the group position; null marks Noticias and Ed. Impresa, which load no page
		// from a group click and are checked separately.
		String[] paginas = { null, "http://www.noticias.example/Videos/?isIpad=true",
				"http://www.noticias.example/Galerias/?isIpad=true", "http://www.noticias.example/Encuestas/?isIpad=true",
				"http://www.noticias.example/Expresates/?isIpad=true", "http://www.noticias.example/RepCiudadano/?isIpad=true",
				"http://www.noticias.example/Clima/?isIpad=true", GARITA, null,
				"http://www.noticias.example/Columnas/?isIpad=true", "http://www.noticias.example/SocialesPlus/?isIpad=true" };
		for (int g = 0; g < paginas.length; g++) {
			if (paginas[g] == null)
				continue;
			navegacion().performClick();
			assertTrue(cajonAbierto());
			clic(ExpandableListView.getPackedPositionForGroup(g));
			assertEquals(paginas[g], cargada());
			assertFalse(paginas[g], cajonAbierto());
		}

		navegacion().performClick();
		// Clicking Noticias only expands it: no page loads, so the last URL is still the Sociales
		// Plus page from the loop, and the drawer stays open.
		clic(ExpandableListView.getPackedPositionForGroup(MainActivity.NOTICIAS));
		assertTrue(lista.isGroupExpanded(MainActivity.NOTICIAS));
		assertTrue(cajonAbierto());
		assertEquals(paginas[MainActivity.SOCIALES], cargada());
		clic(ExpandableListView.getPackedPositionForChild(MainActivity.NOTICIAS, 1));
		assertEquals(POLICIACA, cargada());
		assertFalse(cajonAbierto());
		// SECCIONES - 1 is the last child, so the whole list of 12 sections is clickable.
		clic(ExpandableListView.getPackedPositionForChild(MainActivity.NOTICIAS, SECCIONES - 1));
		assertEquals(ULTIMA_SECCION, cargada());

		clic(ExpandableListView.getPackedPositionForGroup(MainActivity.IMPRESA));
		assertEquals(BienvenidaEdicionImpresa.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		// No page loads for it, so its loading dialog does not stay over the screen.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void toolbarButtonReloadsASectionPageAndGoesBackFromAnyOther() throws Exception {
		abrir();
		Button boton = (Button) main.findViewById(R.id.btnRefresh);
		clic(ExpandableListView.getPackedPositionForGroup(MainActivity.NOTICIAS));
		clic(ExpandableListView.getPackedPositionForChild(MainActivity.NOTICIAS, 1));
		terminar(POLICIACA);
		// getCreatedFromResId names the mipmap the background came from, so on a finished section
		// page the button shows refresh.
		assertEquals(R.mipmap.refresh, shadowOf(boton.getBackground()).getCreatedFromResId());

		String nota = "http://noticias.example/policiaca/nota-1.html";
		// A link inside the page goes through shouldOverrideUrlLoading and loads in this WebView;
		// progress 28 during that load turns the button into back.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, nota);
		assertEquals(nota, cargada());
		shadowOf(web).getWebChromeClient().onProgressChanged(web, 28);
		assertEquals(R.mipmap.regresar, shadowOf(boton.getBackground()).getCreatedFromResId());
		terminar(nota);
		boton.performClick();
		// Back was pressed once, and the shadow's history now makes web.getUrl the section page
		// again.
		assertEquals(1, shadowOf(web).getGoBackInvocations());
		assertEquals(POLICIACA, web.getUrl());

		// onPageFinished for the section page restores refresh, and the next click reloads it
		// instead of going back, so the go-back count stays 1.
		shadowOf(web).getWebViewClient().onPageFinished(web, POLICIACA);
		assertEquals(R.mipmap.refresh, shadowOf(boton.getBackground()).getCreatedFromResId());
		boton.performClick();
		assertEquals(POLICIACA, cargada());
		assertEquals(1, shadowOf(web).getGoBackInvocations());
	}

	@Test
	public void navigationButtonTogglesTheDrawerAndBackClosesItFirst() throws Exception {
		abrir();
		navegacion().performClick();
		assertTrue(cajonAbierto());
		navegacion().performClick();
		assertFalse(cajonAbierto());
		navegacion().performClick();
		assertTrue(cajonAbierto());
		// The first back closes the open drawer without finishing; only the second back finishes
		// the activity.
		main.onBackPressed();
		assertFalse(cajonAbierto());
		assertFalse(main.isFinishing());
		main.onBackPressed();
		assertTrue(main.isFinishing());
	}
}
