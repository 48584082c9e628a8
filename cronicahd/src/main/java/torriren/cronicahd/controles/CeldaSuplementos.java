/*
 * A list cell that shows one supplement's thumbnail and opens it: the edition button shows a
 * dialog to pick among its editions, and tapping the image starts the viewer on the first edition.
 * setObject has to be called before either click, since both handlers read the supplement it
 * stores. The inner task downloads an edition's page XML and every page image for offline reading,
 * reports progress in a dialog, and records the edition in the local database once.
 */
package torriren.cronicahd.controles;

import android.app.FragmentManager;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.InputStream;
import java.net.URL;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

import torriren.cronicahd.R;
import torriren.cronicahd.VisorSuplementos;
import torriren.cronicahd.database.DbAdapter;
import torriren.cronicahd.entidades.Suplementos;
import torriren.cronicahd.parsers.SuplementoPaginasParser;
import torriren.cronicahd.utils.BitmapDownloader;
import torriren.cronicahd.utils.BitmapReader;
import torriren.cronicahd.utils.HashFileName;

public class CeldaSuplementos extends LinearLayout {

	private Suplementos oSuplemento;
	private Button btnEdicion;
	private Button btnDescargar;
	private ProgressDialog dialog;
	private FragmentActivity mContext;
	private ImageView imgSuplemento;
	/**
	 * True while the download task runs, from onPreExecute until onPostExecute.
	 */
	private Boolean bCargando = false;

	public CeldaSuplementos(FragmentActivity context) {
		super(context);
		mContext = context;
		LayoutInflater.from(context).inflate(R.layout.celda_suplementos, this);
		CargarControles();
	}

	public CeldaSuplementos(FragmentActivity context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		LayoutInflater.from(context).inflate(R.layout.celda_suplementos, this);
		CargarControles();
	}

	private void CargarControles() {
		btnEdicion = (Button) findViewById(R.id.btnEdicion);
		imgSuplemento = (ImageView) findViewById(R.id.imgSuplemento);
		
		btnEdicion.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				FragmentManager manager = mContext.getFragmentManager();
				// The dialog gets the supplement itself and lists the names of its editions.
				SeleccionEdicionSuplemento selEdicion = new SeleccionEdicionSuplemento(oSuplemento);
				Bundle b = new Bundle();
				b.putInt("position", 0); // Selecciona la primera posición
				selEdicion.setArguments(b);
				selEdicion.show(manager, "seleciona_suplemento");
			}
		});
		
		imgSuplemento.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, VisorSuplementos.class);
				
				intent.putExtra("archivoEdiciones", oSuplemento.archivo);
				// All three extras come from edition 0, so the supplement needs at least one
				// edition.
				intent.putExtra("archivoSuplemento", oSuplemento.ediciones.get(0).xml);
				intent.putExtra("fechaEdicion", oSuplemento.ediciones.get(0).nombre);
				intent.putExtra("Offline", false);
				
				// The viewer takes the supplement from this static field rather than from the
				// intent, so it is set before startActivity.
				VisorSuplementos.oSuplemento = oSuplemento;

				mContext.startActivity(intent);
			}
		});
	}
	
	public void setObject(Suplementos obj) {
		oSuplemento = obj;
		imgSuplemento.setImageBitmap(oSuplemento.thumbnail);
	}

	// Duplica las comillas simples para usar el valor dentro de un literal SQL
	private static String escaparSql(String valor) {
		// E.g. a'b becomes a''b, and null passes through as null.
		return valor == null ? null : valor.replace("'", "''");
	}
	
	private class DescargaEdicionOffline extends AsyncTask<String, Integer, String> {
		protected void onPreExecute() {
			bCargando = true;
			dialog = new ProgressDialog(mContext);
			dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			dialog.setMessage("Descargando suplemento..");
			dialog.show();
		}
		@Override
		protected String doInBackground(String... params) {
			try {
				String pathFoto="";
				SAXParserFactory spf = SAXParserFactory.newInstance();
				SAXParser sp = spf.newSAXParser();
				XMLReader xr = sp.getXMLReader();

				// Descarga XML Principal
				HashFileName hs = new HashFileName();
				BitmapReader br = new BitmapReader();
				// Saves the XML under the hash of its URL; the same URL is then opened again below
				// for parsing.
				br.downloadImage(params[0], hs.getHash(params[0]));

				URL sourceUrl = new URL(params[0]);
				SuplementoPaginasParser suplementoPaginasParser = new SuplementoPaginasParser();
				xr.setContentHandler(suplementoPaginasParser);
				InputStream is = sourceUrl.openStream();
				try {
					xr.parse(new InputSource(is));
				} finally {
					is.close();
				}

				// The count comes from the ID list while the loop reads getPaginas(), so both
				// lists are expected to have the same length; it also becomes the dialog's
				// maximum.
				int numPaginas = suplementoPaginasParser.getPaginasList().getIDs().size();
				dialog.setMax(numPaginas);

				// Descargar paginas
				BitmapDownloader imageDownloader = new BitmapDownloader();
				for (int i = 0; i < numPaginas; i++) {
					String urlPag = suplementoPaginasParser.getPaginasList().getPaginas().get(i);
					Log.v("Dev", urlPag);
					// Each page is fetched three times: the plain image and its t- and z-suffixed
					// variants.
					imageDownloader.downloadImage(urlPag);
					imageDownloader.downloadImage(urlPag.replace(".jpg", "t.jpg"));
					imageDownloader.downloadImage(urlPag.replace(".jpg", "z.jpg"));
					publishProgress(i);
					
					if(i==0){
						// The first page's t variant becomes the stored photo path; with no pages
						// it stays empty.
						pathFoto = urlPag.replace(".jpg", "t.jpg");
					}
				}
				
				String titulo = oSuplemento.nombre;
				DbAdapter db = new DbAdapter(mContext.getApplicationContext());
				db.open();
				// Both values pass through escaparSql because they are concatenated into the SQL
				// where clause.
				Cursor cPrueba = db.fetchEdImpQuery(
						"titulo='" + escaparSql(titulo) + "' AND " + "fecha='"
								+ escaparSql(oSuplemento.ediciones.get(0).nombre) + "'");
				// An empty result means this title and date are not stored yet, so downloading the
				// same edition again does not add a second row.
				if (cPrueba.isAfterLast()) {
					db.createEdImp(null, titulo, oSuplemento.ediciones.get(0).nombre,
							0, pathFoto, params[0]);
				}
				cPrueba.close();
				db.close();
			} catch (Exception e) {
				// Any failure above is only logged; the task still returns null and onPostExecute
				// closes the dialog.
				System.out.println("XML Pasing Excpetion = " + e);
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			// i is zero-based, so the first page shows as 1 and fills progress 1 of numPaginas.
			dialog.setMessage("Descargando página " + String.valueOf(values[0] + 1));
			dialog.setProgress(values[0] + 1);
		}

		@Override
		protected void onPostExecute(String result) {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			bCargando = false;
		}
	}
}
