/*
 * Shows one supplement edition as swipeable pages with a strip of page thumbnails. onCreate takes
 * the edition file, its date and the offline flag from the intent extras, wires the buttons and
 * starts DescargarSuplementoAsync. That task parses the edition XML, from a cached file when
 * offline or from the network otherwise, and then downloads each page image and its thumbnail.
 * onPostExecute builds a SuplementosAdapter for the pager and fills the thumbnail strip. Picking
 * another edition starts the same task again, and orientation changes remap the pager position
 * between single-page and paired layouts.
 */
package torriren.imparcialhd;

import android.app.FragmentManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ViewAnimator;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.URL;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

import torriren.imparcialhd.adapters.SuplementosAdapter;
import torriren.imparcialhd.controles.SeleccionEdicionSuplemento;
import torriren.imparcialhd.entidades.Suplementos;
import torriren.imparcialhd.parsers.SuplementoPaginasParser;
import torriren.imparcialhd.utils.BitmapDownloader;
import torriren.imparcialhd.utils.BitmapReader;
import torriren.imparcialhd.utils.HashFileName;

public class VisorSuplementos extends FragmentActivity implements
		SeleccionEdicionSuplemento.AlertPositiveListener {
	static final int DATE_DIALOG_ID = 0;
	/**
	 * Static and shared with the edition picker: it is handed to SeleccionEdicionSuplemento, and a
	 * chosen position is looked up in its ediciones list.
	 */
	public static Suplementos oSuplemento;

	/**
	 * Set in the background task from the number of parsed page IDs, or 0 after a failed load; it
	 * bounds the thumbnail loop and the thumbnail click check.
	 */
	private int numPaginas;

	ProgressDialog dialog;

	Button btnSeleccionaEdicion;
	HorizontalScrollView scrollNavegador;
	LinearLayout lScrollPaginas;
	Button btnTopPaginas;
	Button btnNavegador;
	/**
	 * When true, the XML comes from the local cache and the edition button does nothing.
	 */
	public Boolean mOffline = false;
	public static ViewAnimator viewAnimator;
	public static LinearLayout barraSuperior;
	private String archivoSuplemento;
	private String fechaEdicion;
	Context mContext;
	ViewPager mainPager;
	SuplementoPaginasParser suplementoPaginasParser;
	SuplementosAdapter adapter;
	/**
	 * True from onPreExecute until the end of onPostExecute; while it is set, edition selections
	 * are ignored.
	 */
	private Boolean bCargando;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.visor_suplementos);
		// The launching intent must carry the archivoSuplemento, fechaEdicion and Offline extras;
		// a missing Offline reads as false.
		Bundle bundel = getIntent().getExtras(); // Trae los argumentos de la
													// clase anterior.
		this.archivoSuplemento = bundel.getString("archivoSuplemento");
		this.fechaEdicion = bundel.getString("fechaEdicion");
		this.mOffline = bundel.getBoolean("Offline");
		this.mContext = this;
		this.bCargando = false;
		this.btnSeleccionaEdicion = (Button) findViewById(R.id.btnSeleccionaEdicion);
		this.lScrollPaginas = (LinearLayout) findViewById(R.id.lScrollPaginas);
		this.btnTopPaginas = (Button) findViewById(R.id.btnTopPaginas);
		this.btnNavegador = (Button) findViewById(R.id.btnNavegador);
		this.scrollNavegador = (HorizontalScrollView) findViewById(R.id.scrollNavegador);
		// The static views are reassigned on every onCreate, so they always point at the newest
		// activity's layout.
		viewAnimator = ((ViewAnimator) this.findViewById(R.id.viewAnimator));
		this.mainPager = (ViewPager) this.findViewById(R.id.mainPager);
		barraSuperior = ((LinearLayout) this.findViewById(R.id.barraSuperior));
		ConfigurarBotones();
		AsignarFecha(this.fechaEdicion);
		DescargarSuplementoAsync descargarSuplementoAsync = new DescargarSuplementoAsync();
		descargarSuplementoAsync.execute(this.archivoSuplemento);
	}

	public void onConfigurationChanged(Configuration configuration) {
		super.onConfigurationChanged(configuration);
		// Before the first load ends there is no adapter; onPostExecute reads the orientation.
		if (adapter == null)
			return;
		int currIndex;
		// Checks the orientation of the screen
		if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			adapter.Portrait = false;
			if (mainPager.getCurrentItem() % 2 == 0)
				currIndex = Math.abs(mainPager.getCurrentItem() / 2);
			else
				currIndex = Math.abs(mainPager.getCurrentItem() / 2) + 1;
		} else {
			// Going back to portrait, landscape item k opens at the first page of its pair, 2k-1;
			// for example, item 2 becomes page 3 and item 0 stays 0.
			adapter.Portrait = true;
			if (mainPager.getCurrentItem() == 0)
				currIndex = 0;
			else
				currIndex = (mainPager.getCurrentItem() * 2) - 1;
		}
		// Clearing the views and setting the same adapter again makes the pager rebuild its pages
		// with the new Portrait value before the remapped index is applied.
		mainPager.removeAllViews();
		mainPager.setAdapter(adapter);
		mainPager.setCurrentItem(currIndex);
	}

	/**
	 * Hides both bars and resets the animator to child 0, the page strip, so it shows first when
	 * the bars reappear.
	 */
	private void EsconderBarras() {
		viewAnimator.setVisibility(View.INVISIBLE);
		barraSuperior.setVisibility(View.INVISIBLE);
		viewAnimator.setDisplayedChild(0);
	}

	private void AsignarFecha(String Fecha) {
		btnSeleccionaEdicion.setText(Fecha);
	}

	private void ConfigurarBotones() {
		btnTopPaginas.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				viewAnimator.setDisplayedChild(0);
			}
		});

		btnNavegador.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				viewAnimator.setDisplayedChild(1);
			}
		});

		btnSeleccionaEdicion.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!mOffline) {
					FragmentManager fm = getFragmentManager();
					SeleccionEdicionSuplemento selEdicion = new SeleccionEdicionSuplemento(
							oSuplemento);
					Bundle b = new Bundle();
					// The picker always receives position 0 in its arguments.
					b.putInt("position", 0);
					selEdicion.setArguments(b);
					selEdicion.show(fm, "seleciona_suplemento");
				}
			}
		});
	}

	/**
	 * Each thumbnail is read from the cached file whose name is the hash of the page URL with
	 * ".jpg" replaced by "t.jpg". This is the same name the background task downloads, so it must
	 * run after that task.
	 */
	private void CargarScrollViewsPaginas() {
		btnTopPaginas.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.paginas_horizontal));
		lScrollPaginas.removeAllViews();
		BitmapReader br = new BitmapReader();
		HashFileName hs = new HashFileName();
		for (int i = 0; i < numPaginas; i++) {
			String url_pag = suplementoPaginasParser.getPaginasList()
					.getPaginas().get(i);
			Bitmap fotoPagina = br.readBitmap(hs.getHash(url_pag.replace(".jpg",
					"t.jpg")));
			ImageView imgPagina = new ImageView(this);
			imgPagina.setImageBitmap(fotoPagina);
			imgPagina.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			imgPagina.setPadding(3, 0, 3, 0);
			// The tag holds the page index (0 to numPaginas-1) so the click handler can find the
			// page.
			imgPagina.setTag(i);
			imgPagina.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ImageView img = (ImageView) v;
					int currIndex = (Integer) img.getTag();
					if (currIndex <= numPaginas && numPaginas > 0) {

						int orientation = getResources().getConfiguration().orientation;
						// Landscape uses the paired mapping: thumbnail 5 goes to item 5/2+1 = 3
						// and thumbnail 4 goes to item 2.
						if (Configuration.ORIENTATION_LANDSCAPE == orientation) {
							if (currIndex % 2 == 0)
								mainPager
										.setCurrentItem(Math.abs(currIndex / 2));
							else
								mainPager.setCurrentItem(Math
										.abs(currIndex / 2) + 1);
						} else {
							mainPager.setCurrentItem(currIndex);
						}
					}
					// Every thumbnail tap hides the bars, whether or not the pager moved.
					EsconderBarras();
				}
			});
			lScrollPaginas.addView(imgPagina);
		}
	}

	@Override
	public void onOtraEdicionSuplementoSeleccionado(Suplementos sup, int position) {
		// The edition is looked up by position in the static oSuplemento, not in the sup argument.
		if (!bCargando) {
			this.archivoSuplemento = oSuplemento.ediciones.get(position).xml;
			this.fechaEdicion = oSuplemento.ediciones.get(position).nombre;
			DescargarSuplementoAsync descargarSuplementoAsync = new DescargarSuplementoAsync();
			descargarSuplementoAsync.execute(this.archivoSuplemento);
			AsignarFecha(this.fechaEdicion);
		}
	}

	// esta descarga suplementos ya sea online u offline
	private class DescargarSuplementoAsync extends
			AsyncTask<String, Void, Integer> {

		@Override
		protected void onPreExecute() {
			// Runs on the UI thread before doInBackground, so a second request is blocked from the
			// start.
			bCargando = true;
			dialog = ProgressDialog.show(mContext, "",
					"Cargando suplemento...", true);
			dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		}

		@Override
		protected Integer doInBackground(String... params) {
			try {
				Resources res = getResources();
				SAXParserFactory spf = SAXParserFactory.newInstance();
				SAXParser sp = spf.newSAXParser();
				XMLReader xr = sp.getXMLReader();
				try {
					// Turns off external entity resolution; parsers that reject these features are
					// used unchanged.
					xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
					xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				} catch (SAXException e) {
					// El parser no soporta estas opciones; se sigue sin ellas.
				}
				suplementoPaginasParser = new SuplementoPaginasParser();
				xr.setContentHandler(suplementoPaginasParser);
				InputStream is;
				// Offline, the hash of the edition path names the cached file, whose text is
				// parsed from memory.
				if (mOffline) {
					String urlSup = params[0];
					HashFileName hs = new HashFileName();
					BitmapReader br = new BitmapReader();
					String archivoSup = br
							.readFile(hs.getHash(urlSup));
					Log.v("Ramiro", urlSup);
					is = new ByteArrayInputStream(archivoSup.getBytes());
					xr.parse(new InputSource(is));
				} else {
					// Online, the edition path is appended to the url_principal string resource.
					String urlSup = String.format(res
							.getString(R.string.url_principal) + params[0]);
					URL sourceUrl = new URL(urlSup);
					is = sourceUrl.openStream();
					try {
						xr.parse(new InputSource(is));
					} finally {
						// The stream is closed even when parsing throws.
						is.close();
					}
				}

				// Page URLs are read by positions counted from the ID list, so the page list must
				// have at least as many entries.
				numPaginas = suplementoPaginasParser.getPaginasList().getIDs()
						.size();
				BitmapDownloader imageDownloader = new BitmapDownloader();
				for (int i = 0; i < numPaginas; i++) {
					String url_pag = suplementoPaginasParser.getPaginasList()
							.getPaginas().get(i);
					// Both the full page and its thumbnail variant are fetched, so the UI thread
					// can later read them from the cache.
					imageDownloader.downloadImage(url_pag);
					imageDownloader.downloadImage(url_pag.replace(
							".jpg", "t.jpg"));
				}
			} catch (Exception e) {
				// A failed load shows no pages rather than the previous edition's count.
				numPaginas = 0;
				System.out.println("XML Pasing Excpetion = " + e);
			}
			// The result is unused; onPostExecute reads the fields instead.
			return null;
		}

		protected void onPostExecute(Integer result) {
			// The adapter is built even after a failure, with numPaginas 0, so a failed load shows
			// an empty pager.
			adapter = new SuplementosAdapter(mContext, getResources(),
					suplementoPaginasParser, numPaginas);
			int orientation = getResources().getConfiguration().orientation;
			if (Configuration.ORIENTATION_LANDSCAPE == orientation) {
				adapter.Portrait = false;
				Log.v("Ramiro", "landscape-- doInBackground");
			} else {
				adapter.Portrait = true;
				Log.v("Ramiro", "portrait-- doInBackground");
			}
			mainPager.setAdapter(adapter);
			adapter.notifyDataSetChanged();
			CargarScrollViewsPaginas();
			// The dialog is dismissed and the flag cleared last, so a new edition can be chosen
			// only once the pager and strip are rebuilt.
			dialog.dismiss();
			bCargando = false;
		}
	}
}
