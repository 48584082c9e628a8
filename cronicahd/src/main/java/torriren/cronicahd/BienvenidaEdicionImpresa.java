/*
 * Shows the print edition for a chosen day. The day is kept as year, 1-based month and day, and
 * turned into yyyyMMdd text. A background task parses that day's Secciones.xml from the
 * url_edimpresa resource into a shared parser and fills a cover flow with its sections; tapping
 * one opens VisorEdicionImpresa. The bCargando flag, set by each task before work and cleared
 * after, stops a picked date from starting a second load and tells a rotation to keep the running
 * parser. Supplement cells come from the static SuplementosParser.suplementosList, and a second
 * task can download every page image of an edition and record it in the database.
 */
package torriren.cronicahd;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.io.InputStream;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

import torriren.cronicahd.controles.CeldaSuplementos;
import torriren.cronicahd.controles.CoverFlow;
import torriren.cronicahd.controles.ResourceImageAdapter;
import torriren.cronicahd.controles.SeleccionEdicionSuplemento;
import torriren.cronicahd.database.DbAdapter;
import torriren.cronicahd.entidades.SeccionesEdicionImpresa;
import torriren.cronicahd.entidades.Suplementos;
import torriren.cronicahd.parsers.EdicionImpresaParser;
import torriren.cronicahd.parsers.SuplementosParser;
import torriren.cronicahd.utils.BitmapReader;
import torriren.cronicahd.utils.HashFileName;

public class BienvenidaEdicionImpresa extends FragmentActivity implements
		SeleccionEdicionSuplemento.AlertPositiveListener {

	/**
	 * Passed to showDialog and matched in onCreateDialog to build the date picker.
	 */
	static final int DATE_DIALOG_ID = 0;
	private int mYear;
	/**
	 * Holds the month as 1 to 12, unlike the 0-based months of Calendar and DatePicker, so it is
	 * converted on the way in and out.
	 */
	private int mMonth;
	private int mDay;
	CoverFlow coverFlowHorizontal;
	Button btnDescargar, btnEdicion;
	ProgressDialog dialog;
	LinearLayout linearSuplementos;
	Context mContext;
	TextView txtTituloEdicionImpresa;
	/**
	 * True from a task's onPreExecute until its onPostExecute, both on the UI thread.
	 */
	private Boolean bCargando;
	/**
	 * SAX handler shared with the tasks: it gets fechaEdicion and an empty seccionesList before
	 * each parse, and onPostExecute reads seccionesList afterwards.
	 */
	EdicionImpresaParser edImpresaParser;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// Must come before setContentView, because Android rejects window features requested after
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		int orientation = getResources().getConfiguration().orientation;
		if (Configuration.ORIENTATION_LANDSCAPE == orientation) {
			setContentView(R.layout.bienvenido_edicion_impresa);
		} else {
			setContentView(R.layout.bienvenido_edicion_impresa_vertical);
		}

		mContext = this;
		bCargando = false;
		edImpresaParser = new EdicionImpresaParser(this);

		linearSuplementos = (LinearLayout) findViewById(R.id.linearSuplementos);
		coverFlowHorizontal = (CoverFlow) findViewById(R.id.coverFlowHorizontal);
		btnEdicion = (Button) findViewById(R.id.btnEdicion);
		txtTituloEdicionImpresa = (TextView) findViewById(R.id.txtTituloEdicionImpresa);

		btnEdicion.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				showDialog(DATE_DIALOG_ID);
			}

		});

		coverFlowHorizontal.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			// arg2 is the tapped position and is sent as the section index, together with the
			// 1-based month.
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent intent = new Intent(mContext, VisorEdicionImpresa.class);
				intent.putExtra("AnioEdicion", mYear);
				intent.putExtra("MesEdicion", mMonth);
				intent.putExtra("DiaEdicion", mDay);
				intent.putExtra("Seccion", arg2);
				intent.putExtra("Offline", false);
				startActivity(intent);
			}
		});

		
		// Tracker Analytics
        AnalyticsApplication application = (AnalyticsApplication)getApplication();
        // The shared tracker is built on its first use; a screen view hit is sent on each
        // onCreate.
        Tracker mTracker = application.getDefaultTracker();
        mTracker.setScreenName("Edición Impresa");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

		InicializarControles();
	}

	/**
	 * setContentView replaces every view, so the references and listeners from onCreate are bound
	 * again here. InicializarControles then resets the date to the default day and reloads the
	 * edition. While a load runs, its parser, date and task are kept, and it fills the new layout
	 * when it ends.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			setContentView(R.layout.bienvenido_edicion_impresa);

		} else {
			setContentView(R.layout.bienvenido_edicion_impresa_vertical);
		}
		mContext = this;
		// Replacing the parser during a load would leave onPostExecute reading a parser the task
		// never filled.
		if (!bCargando) {
			edImpresaParser = new EdicionImpresaParser(this);
		}

		linearSuplementos = (LinearLayout) findViewById(R.id.linearSuplementos);
		coverFlowHorizontal = (CoverFlow) findViewById(R.id.coverFlowHorizontal);
		btnEdicion = (Button) findViewById(R.id.btnEdicion);
		txtTituloEdicionImpresa = (TextView) findViewById(R.id.txtTituloEdicionImpresa);

		btnEdicion.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				showDialog(DATE_DIALOG_ID);
			}

		});

		coverFlowHorizontal.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent intent = new Intent(mContext, VisorEdicionImpresa.class);
				intent.putExtra("AnioEdicion", mYear);
				intent.putExtra("MesEdicion", mMonth);
				intent.putExtra("DiaEdicion", mDay);
				intent.putExtra("Seccion", arg2);
				intent.putExtra("Offline", false);
				startActivity(intent);
			}
		});

		// While loading, the picked date stays; only the title and supplement cells are rebuilt.
		if (bCargando) {
			ActualizarTitulo();
			cargarSuplementos();
		} else {
			InicializarControles();
		}
	}

	/**
	 * DatePicker months are 0-based, so January arrives as 0 and is stored as 1. While a load
	 * runs, only the title changes and no new load starts.
	 */
	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			mYear = year;
			mMonth = monthOfYear + 1;
			mDay = dayOfMonth;
			ActualizarTitulo();
			if (!bCargando) {
				cargarEdicionImpresa(getFechaTexto());
			}
		}

	};

	/**
	 * Rebuilds one CeldaSuplementos per list entry. A null list leaves the old cells in place, and
	 * an empty list clears them.
	 */
	private void cargarSuplementos() {
		ArrayList<Suplementos> supList = SuplementosParser.suplementosList;
		if (supList != null) {
			linearSuplementos.removeAllViews();
			for (int i = 0; i < supList.size(); i++) {
				Suplementos sup = supList.get(i);
				CeldaSuplementos cSup = new CeldaSuplementos(this);
				cSup.setObject(sup);
				linearSuplementos.addView(cSup);
			}
		}
	}

	/**
	 * Each call starts a new DescargaEdicionImpresa; every caller reaches it only while bCargando
	 * is false.
	 */
	private void cargarEdicionImpresa(String FechaEdicion) {
		edImpresaParser.fechaEdicion = FechaEdicion;
		// A date with no edition on the server leaves this list empty.
		edImpresaParser.seccionesList = new SeccionesEdicionImpresa();
		DescargaEdicionImpresa desTask = new DescargaEdicionImpresa();
		desTask.execute(FechaEdicion);
	}

	/**
	 * position indexes sup.ediciones and must be in range. The supplement object itself goes
	 * through the static VisorSuplementos.oSuplemento rather than the intent.
	 */
	public void onOtraEdicionSuplementoSeleccionado(Suplementos sup,
			int position) {
		Intent intent = new Intent(mContext, VisorSuplementos.class);
		intent.putExtra("archivoEdiciones", sup.archivo);
		intent.putExtra("archivoSuplemento", sup.ediciones.get(position).xml);
		intent.putExtra("fechaEdicion", sup.ediciones.get(position).nombre);

		VisorSuplementos.oSuplemento = sup;

		mContext.startActivity(intent);
	}

	private void InicializarControles() {
		Calendar c = Calendar.getInstance();
		// Going back four hours means that before 04:00 the previous day is used; for example,
		// 03:30 on the 10th gives the 9th.
		c.add(Calendar.HOUR, -4);
		mYear = c.get(Calendar.YEAR);
		mMonth = c.get(Calendar.MONTH) + 1;
		mDay = c.get(Calendar.DAY_OF_MONTH);
		ActualizarTitulo();
		cargarSuplementos();
		cargarEdicionImpresa(getFechaTexto());
	}

	/**
	 * Clears the title first, so it stays blank if the text fails to parse. The Spanish format
	 * gives the weekday, a two-digit day, DE, the full month name and the year, all upper-cased.
	 */
	private void ActualizarTitulo() {
		txtTituloEdicionImpresa.setText("");
		Locale locale = new Locale("es", "ES");
		SimpleDateFormat inFormat = new SimpleDateFormat("yyyyMMdd", Locale.US);
		SimpleDateFormat outFormat = new SimpleDateFormat(
				"EEEE dd 'de' MMMMMMMMM yyyy", locale);
		Date date;

		try {
			date = inFormat.parse(getFechaTexto());
			txtTituloEdicionImpresa.setText("EDICIÓN IMPRESA - "
					+ outFormat.format(date).toUpperCase(Locale.US));
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Zero-pads the month and the day but not the year; for example, month 3 and day 7 give the
	 * suffix 0307, and month 11 and day 12 give 1112.
	 */
	private String getFechaTexto() {
		StringBuilder Fecha = new StringBuilder();
		Fecha.append(String.valueOf(mYear));

		if (mMonth < 10) {
			Fecha.append("0");
		}

		Fecha.append(String.valueOf(mMonth));

		if (mDay < 10) {
			Fecha.append("0");
		}

		Fecha.append(String.valueOf(mDay));

		return Fecha.toString();
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		DatePickerDialog dialog = null;
		switch (id) {
		case DATE_DIALOG_ID:
			dialog = new DatePickerDialog(this, mDateSetListener, mYear,
					mMonth - 1, mDay);

			break;
		}

		return dialog;
	}

	/* Descargar los datos correspondientes al XML descargado */
	private class DescargaEdicionImpresa extends AsyncTask<String, Void, String> {

		@Override
		protected void onPreExecute() {
			bCargando = true;

			// Kept in the shared dialog field so onPostExecute can dismiss it.
			dialog = ProgressDialog.show(mContext, "", "Cargando edición...",
					true);
			dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		}

		@Override
		protected String doInBackground(String... params) {
			// Each date is parsed into the same handler. Any network or XML failure is only
			// logged, so onPostExecute still builds the adapter from whatever was parsed, possibly
			// nothing.
			for (String fecha : params) {

				try {
					Resources res = getResources();
					String EdImpresa = String.format(res
							.getString(R.string.url_edimpresa) + fecha
							+ "/Secciones.xml");

					SAXParserFactory spf = SAXParserFactory.newInstance();
					SAXParser sp = spf.newSAXParser();
					XMLReader xr = sp.getXMLReader();
					URL sourceUrl = new URL(EdImpresa);
					xr.setContentHandler(edImpresaParser);
					// The stream is closed even when parse throws.
					try (InputStream is = sourceUrl.openStream()) {
						xr.parse(new InputSource(is));
					}
				} catch (Exception e) {
					Log.v("Cronica", e.toString());
				}
			}

			return "";
		}

		@Override
		protected void onPostExecute(String result) {

			// The size of getNombre() is the number of parsed sections.
			Log.v("Cronica",
					"arr tamano: "
							+ String.valueOf(edImpresaParser.seccionesList
									.getNombre().size()));
			BaseAdapter coverImageAdapter = new ResourceImageAdapter(
					mContext, edImpresaParser.seccionesList);
			// Uses the current coverFlowHorizontal field, which after a rotation is the view in
			// the new layout.
			coverFlowHorizontal.setAdapter(coverImageAdapter);

			dialog.dismiss();
			bCargando = false;

		}

	}

	/**
	 * Section names and page counts come from edImpresaParser.seccionesList, so a prior parse must
	 * have filled it.
	 */
	private class DescargaEdicionOffline extends AsyncTask<String, Integer, String> {
		Resources res;
		@Override
		protected void onPreExecute() {
			bCargando = true;
			dialog = new ProgressDialog(mContext);
			dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			dialog.setMessage("Descargando edición..");
			dialog.show();
		}

		@Override
		protected String doInBackground(String... params) {

			for (String fecha : params) {
				res = getResources();
				HashFileName hs = new HashFileName();
				BitmapReader br = new BitmapReader();
				String pathFoto = "";
				String EdImpresa = String.format(res
						.getString(R.string.url_edimpresa) + fecha
						+ "/Secciones.xml");
				br.downloadImage(EdImpresa, hs.getHash(EdImpresa));

				// The maximum is the section count, and progress carries the section index of each
				// page. With three sections of two pages each, it publishes 0, 0, 1, 1, 2, 2, and
				// the bar ends at 3.
				dialog.setMax(edImpresaParser.seccionesList.getNumPaginas()
						.size());
				// Primero recorre todas las secciones
				for (int numSec = 0; numSec < edImpresaParser.seccionesList
						.getNumPaginas().size(); numSec++) {
					// Por cada sección recorre todas las páginas
					for (int numPag = 0; numPag < edImpresaParser.seccionesList
							.getNumPaginas().get(numSec); numPag++) {
						// Pages are numbered from 1, and each gets three files with the suffixes
						// t, none and z; page index 0 of section X gives the base …/Imagenes/X_
						// plus 1t.jpg.
						String urlPaginaBase = armarUrl(fecha,
								edImpresaParser.seccionesList.getNombre().get(
										numSec));

						br.downloadImage(urlPaginaBase
								+ String.valueOf(numPag + 1) + "t.jpg",
								hs.getHash(urlPaginaBase
										+ String.valueOf(numPag + 1) + "t.jpg"));
						br.downloadImage(urlPaginaBase
								+ String.valueOf(numPag + 1) + ".jpg", hs
								.getHash(urlPaginaBase
										+ String.valueOf(numPag + 1) + ".jpg"));
						br.downloadImage(urlPaginaBase
								+ String.valueOf(numPag + 1) + "z.jpg", hs
								.getHash(urlPaginaBase
										+ String.valueOf(numPag + 1) + "z.jpg"));

						publishProgress(new Integer[] { numSec });
						// pathFoto keeps the thumbnail URL of the first page of the first section;
						// it fills both image fields of the database row.
						if ((numSec == 0) & (numPag == 0)) {
							pathFoto = urlPaginaBase
									+ String.valueOf(numPag + 1) + "t.jpg";
						}
					}
				}

				String titulo = res.getString(R.string.app_name);
				DbAdapter db = new DbAdapter(getApplicationContext());
				db.open();
				// The title and date are escaped with sqlEscapeString before being joined into the
				// selection.
				Cursor cursor = db.fetchEdImpQuery("titulo="
						+ DatabaseUtils.sqlEscapeString(titulo)
						+ " AND fecha=" + DatabaseUtils.sqlEscapeString(fecha));
				// A new cursor is after the last row only when it has no rows, so a row is added
				// only if none with this title and date exists.
				if (cursor.isAfterLast()) {
					db.createEdImp(null, titulo, fecha, 1, pathFoto, pathFoto);
				}
				cursor.close();
				db.close();
			}
			return null;
		}

		protected void onProgressUpdate(Integer... values) {
			// The section index is 0-based and is shown to the user 1-based.
			dialog.setMessage("Descargando sección "
					+ String.valueOf(values[0] + 1));
			dialog.setProgress(values[0] + 1);
		}

		@Override
		protected void onPostExecute(String result) {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			bCargando = false;
		}

		/**
		 * Reads the res field, which doInBackground sets before calling this. For obregon or
		 * nogales, in any case, PRINCIPAL goes before the underscore; for example, Nogales gives
		 * …/Imagenes/NogalesPRINCIPAL_.
		 */
		private String armarUrl(String FechaDescargar,
				String SeccionSeleccionada) {
			StringBuilder urlPaginaBase = new StringBuilder();

			urlPaginaBase.append(res.getString(R.string.url_edimpresa)
					+ FechaDescargar + "/Imagenes/" + SeccionSeleccionada);

			if (SeccionSeleccionada.equalsIgnoreCase("obregon")
					|| (SeccionSeleccionada.equalsIgnoreCase("nogales"))) {
				urlPaginaBase.append("PRINCIPAL");
			}

			urlPaginaBase.append("_");
			return urlPaginaBase.toString();
		}
	}
}
