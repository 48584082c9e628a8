/*
 * Shows the print edition for one date. Creation picks a default date and sets a Spanish title,
 * then fills a row of supplement cells from a static list. It also downloads the sections XML in a
 * background task, and the parsed sections feed a cover-flow. Tapping a cover opens the viewer for
 * that date and section, and the date button opens a picker that can start another download. The
 * flag bCargando marks a running task; it stops the picker from starting a second download and, on
 * rotation, decides whether the parser is kept or everything starts over. A second task downloads
 * every page image for a date and records the edition in a local database.
 */
package torriren.imparcialhd;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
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

import torriren.imparcialhd.controles.CeldaSuplementos;
import torriren.imparcialhd.controles.CoverFlow;
import torriren.imparcialhd.controles.ResourceImageAdapter;
import torriren.imparcialhd.controles.SeleccionEdicionSuplemento;
import torriren.imparcialhd.database.DbAdapter;
import torriren.imparcialhd.entidades.SeccionesEdicionImpresa;
import torriren.imparcialhd.entidades.Suplementos;
import torriren.imparcialhd.parsers.EdicionImpresaParser;
import torriren.imparcialhd.parsers.SuplementosParser;
import torriren.imparcialhd.utils.BitmapReader;
import torriren.imparcialhd.utils.HashFileName;

/**
 * Implementing the listener lets the supplement-selection dialog call back
 * onOtraEdicionSuplementoSeleccionado with the chosen supplement and edition index.
 */
public class BienvenidaEdicionImpresa extends FragmentActivity implements SeleccionEdicionSuplemento.AlertPositiveListener{
		LinearLayout linearSuplementos;				
		Context mContext;
		TextView txtTituloEdicionImpresa;
		Button btnEdicion;
		ProgressDialog dialog;
		/**
		 * Set to true in a task's onPreExecute and back to false in its onPostExecute. Both run on
		 * the UI thread, as do the readers in the picker callback and onConfigurationChanged.
		 */
		private Boolean bCargando;
		private int mYear;
	    /**
	     * Kept 1-based (1 to 12), unlike Calendar and DatePicker, which count from 0. The
	     * conversions are made when the date is set and when the picker is built.
	     */
	    private int mMonth;
	    private int mDay;
	    static final int DATE_DIALOG_ID = 0;	    
	    /**
	     * SAX content handler for the sections XML. Its seccionesList is read by the download task
	     * and the cover-flow adapter.
	     */
	    EdicionImpresaParser edImpresaParser;
	    CoverFlow coverFlowHorizontal;
	    Button btnDescargar;
	      
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);        
        // Must come before setContentView, since window features cannot be requested once content
        // is added.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);                    
        // Both layouts must define every id looked up below, because the results are used without
        // null checks.
        int orientation = getResources().getConfiguration().orientation;
        if(Configuration.ORIENTATION_LANDSCAPE == orientation) {        	
        	setContentView(R.layout.bienvenido_edicion_impresa);
        }
        else {
        	setContentView(R.layout.bienvenido_edicion_impresa_vertical);
        }        
        mContext = this;
        bCargando = false;
        edImpresaParser = new EdicionImpresaParser(this);
        linearSuplementos = (LinearLayout) findViewById(R.id.linearSuplementos);
		coverFlowHorizontal  = (CoverFlow) findViewById(R.id.coverFlowHorizontal);       	
        
		
		
				
		btnEdicion = (Button) findViewById(R.id.btnEdicion);
        txtTituloEdicionImpresa = (TextView) findViewById(R.id.txtTituloEdicionImpresa);        
        btnEdicion.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {				
				showDialog(DATE_DIALOG_ID);
			}
		});
                
        coverFlowHorizontal.setOnItemClickListener(new AdapterView.OnItemClickListener() {				
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent(mContext, VisorEdicionImpresa.class);
				intent.putExtra("AnioEdicion", mYear);
				intent.putExtra("MesEdicion", mMonth);
				intent.putExtra("DiaEdicion", mDay);
				// The cover position is passed as the section index, alongside the 1-based month.
				intent.putExtra("Seccion", position);
				intent.putExtra("Offline", false);
				startActivity(intent);	
			}
		});  				        
                                           
		// The cast only succeeds if this class is the application declared for the app.
		AnalyticsApplication application = (AnalyticsApplication) getApplication();                
        Tracker mTracker = application.getDefaultTracker();
        mTracker.setScreenName("Edición Impresa");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        
        InicializarControles();        
    }        
    
    @Override
    public void onConfigurationChanged(Configuration newConfig) {	    	
	    // Re-inflating the layout replaces every view, so all references and listeners are bound
	    // again. InicializarControles then resets the date to its default and downloads again.
	    // While a download runs, its parser, date and task are kept, and it fills the new layout.
	    super.onConfigurationChanged(newConfig);		
		if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {			
		    setContentView(R.layout.bienvenido_edicion_impresa);	
        }
        else {        	
        	setContentView(R.layout.bienvenido_edicion_impresa_vertical);
        }
		
		mContext = this;		
		// The running task reads the edImpresaParser field when it finishes, so replacing the
		// parser here would make it show a new, empty section list.
		if(!bCargando)
			edImpresaParser = new EdicionImpresaParser(this);
        linearSuplementos = (LinearLayout) findViewById(R.id.linearSuplementos);
		coverFlowHorizontal  = (CoverFlow) findViewById(R.id.coverFlowHorizontal);       	
		btnEdicion = (Button) findViewById(R.id.btnEdicion);
        txtTituloEdicionImpresa = (TextView) findViewById(R.id.txtTituloEdicionImpresa);        
        btnEdicion.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {				
				showDialog(DATE_DIALOG_ID);
			}
		});
        
        
        coverFlowHorizontal.setOnItemClickListener(new AdapterView.OnItemClickListener() {				
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent(mContext, VisorEdicionImpresa.class);
				intent.putExtra("AnioEdicion", mYear);
				intent.putExtra("MesEdicion", mMonth);
				intent.putExtra("DiaEdicion", mDay);
				intent.putExtra("Seccion", position);
				intent.putExtra("Offline", false);
				startActivity(intent);	
			}
		});           
        
        if(bCargando) {
        	ActualizarTitulo();
        	cargarSuplementos();
        }
        else
        	InicializarControles();
	}
    
    /**
     * Builds one CeldaSuplementos per entry of the static SuplementosParser.suplementosList, in
     * list order. When the list is null, the current cells stay as they are. Clearing the
     * container first keeps repeated calls, such as after rotation, from adding duplicate cells.
     */
    private void cargarSuplementos() {                           
		ArrayList<Suplementos> supList = SuplementosParser.suplementosList; 
		if(supList != null) {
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
     * Points the parser at the new date and resets its list before starting the task, so the
     * previous date's sections are not shown.
     */
    private void cargarEdicionImpresa(String FechaEdicion)
    {
    	edImpresaParser.fechaEdicion = FechaEdicion;
    	// A date with no edition on the server leaves this list empty.
    	edImpresaParser.seccionesList = new SeccionesEdicionImpresa();
    	DescargaEdicionImpresa desTask = new DescargaEdicionImpresa();
		// A fresh task is created on each call, because an AsyncTask instance can be executed only
		// once.
		desTask.execute(new String[] { FechaEdicion });
    }
    
    @Override
    public void onOtraEdicionSuplementoSeleccionado(Suplementos sup, int position) {
    	 // position indexes sup.ediciones. The whole supplement object reaches the viewer through
    	 // the static field, not through the Intent.
    	 Intent intent = new Intent(mContext, VisorSuplementos.class);     	                  
         intent.putExtra("archivoEdiciones", sup.archivo);
         intent.putExtra("archivoSuplemento", sup.ediciones.get(position).xml);
         intent.putExtra("fechaEdicion", sup.ediciones.get(position).nombre);
         VisorSuplementos.oSuplemento = sup;
         mContext.startActivity(intent);   
    }

    private void InicializarControles()
    {
    	
        final Calendar c = Calendar.getInstance();
        // Shifting back four hours makes the previous day the default until 04:00. For example,
        // 02:30 on day 10 gives day 9, while 05:00 gives day 10.
        c.add(Calendar.HOUR, -4);
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH) + 1;
        mDay = c.get(Calendar.DAY_OF_MONTH);                        
        
        ActualizarTitulo();
        
        cargarSuplementos();
        cargarEdicionImpresa(getFechaTexto());
    }

    /**
     * Formats the current fields as yyyyMMdd text, parses that back into a Date, and renders it in
     * Spanish as weekday, two-digit day, "de", month name and year, uppercased.
     */
    private void ActualizarTitulo()
    {
    	// Cleared first so that a parse failure leaves an empty title rather than the previous
    	// date's.
    	txtTituloEdicionImpresa.setText("");        
        Locale locale = new Locale("es","ES");
        SimpleDateFormat inFormat = new SimpleDateFormat("yyyyMMdd", Locale.US);
        SimpleDateFormat outFormat = new SimpleDateFormat("EEEE dd 'de' MMMMMMMMM yyyy", locale);
		try{
			Date date = inFormat.parse(getFechaTexto());
			txtTituloEdicionImpresa.setText("EDICIÓN IMPRESA - " + outFormat.format(date).toUpperCase(Locale.US));
		}
		catch(ParseException pe){
			pe.printStackTrace();
		}
    }
    
    

    /**
     * Zero-pads month and day to two digits. For example, mMonth 3 and mDay 9 give the year
     * followed by "0309". This text is used as a URL path segment and as the database date key.
     */
    private String getFechaTexto()
    {
    	StringBuilder Fecha = new StringBuilder();
    	Fecha.append(String.valueOf(mYear));
    	if(mMonth < 10) { Fecha.append("0"); } Fecha.append(String.valueOf(mMonth));
        if(mDay < 10) { Fecha.append("0"); } Fecha.append(String.valueOf(mDay));
        return Fecha.toString();
    }
    
    // the callback received when the user "sets" the date in the dialog
    private DatePickerDialog.OnDateSetListener mDateSetListener =
            new DatePickerDialog.OnDateSetListener() {

                // The picker reports the month from 0, hence the +1. The title always follows the
                // picked date, but while a download is running no new one starts, so the covers
                // can belong to the previous date.
                public void onDateSet(DatePicker view, int year, 
                                      int monthOfYear, int dayOfMonth) {
                    mYear = year;
                    mMonth = monthOfYear + 1;
                    mDay = dayOfMonth;
                    ActualizarTitulo();
                    if(bCargando==false)
                    	cargarEdicionImpresa(getFechaTexto());
                }
            };

            @Override
            protected Dialog onCreateDialog(int id) {
                switch (id) {
                case DATE_DIALOG_ID:
                    return new DatePickerDialog(this,
                                mDateSetListener,
                                mYear, mMonth-1, mDay);
                }
                // Any id other than DATE_DIALOG_ID gets no dialog.
                return null;
            }
            
            
        

    /**
     * Downloads url_edimpresa + date + "/Secciones.xml" and parses it into
     * edImpresaParser.seccionesList. It then gives that list to the cover-flow.
     */
    private class DescargaEdicionImpresa extends AsyncTask<String, Void, String> {		

		@Override
		protected void onPreExecute() {
			bCargando = true;
			// The spinner is kept in the shared dialog field so that onPostExecute can dismiss it.
			dialog = ProgressDialog.show(mContext, "", "Cargando edición...", true);
			dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		}			

		@Override
		protected String doInBackground(String... params) {
			// Each date is handled independently, and the returned string is ignored.
			for(String fecha : params) {				
				try {
					Resources res = getResources();
					String EdImpresa = String.format(res.getString(R.string.url_edimpresa) + fecha + "/Secciones.xml");
			        SAXParserFactory spf = SAXParserFactory.newInstance();
			        SAXParser sp = spf.newSAXParser();
			        XMLReader xr = sp.getXMLReader();
			        try {
			        	// Turning off external general and parameter entities stops the parser
			        	// from resolving entity references to outside resources. A reader that
			        	// rejects either feature is used unchanged.
			        	xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
			        	xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			        }
			        catch (Exception fe) {
			        	// the reader may not support these features
			        }
			        
			        URL sourceUrl = new URL(EdImpresa);
			        xr.setContentHandler(edImpresaParser);
			        // Try-with-resources closes the stream even when parsing throws.
			        try (InputStream is = sourceUrl.openStream()) {
			        	xr.parse(new InputSource(is));
			        }			       			    
				}
				catch (Exception ex) { 
					Log.v("ImparcialHD", ex.toString());
				}
			}			
			return "";
		}
		
		@Override
		protected void onPostExecute(String result) {
			 Log.v("ImparcialHD", "arr tamano: " + String.valueOf(edImpresaParser.seccionesList.getNombre().size()));
			 // The adapter wraps the parser's own list object, so cover positions line up with
			 // section indexes.
			 BaseAdapter coverImageAdapter = new ResourceImageAdapter(mContext, edImpresaParser.seccionesList); 
			 coverFlowHorizontal.setAdapter(coverImageAdapter);
			 dialog.dismiss();
			 // Cleared last, so the picker can start another download only after the covers are
			 // set.
			 bCargando = false;
		}

	}


    /**
     * Works from edImpresaParser.seccionesList and does no parsing itself, so the list must
     * already hold the sections for the given date. For each page it saves three images into files
     * named by the hash of their URL. Afterwards it adds a database row for the title and date if
     * none exists.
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
			for(String fecha : params) {	
				
				res = getResources();
				HashFileName hs = new HashFileName();
				BitmapReader br = new BitmapReader();
				String pathFoto = "";
				String EdImpresa = String.format(res.getString(R.string.url_edimpresa) + fecha + "/Secciones.xml");
				// The XML itself is also saved, under the hash of its URL.
				br.downloadImage(EdImpresa, hs.getHash(EdImpresa));
				// The bar's maximum is the number of sections, which the last section's numSec+1
				// reaches.
				dialog.setMax(edImpresaParser.seccionesList.getNumPaginas().size());
				for(int numSec = 0; numSec < edImpresaParser.seccionesList.getNumPaginas().size(); numSec++) {
					// getNumPaginas().get(numSec) is the page count of that section, and pages are
					// numbered from 1 in the URLs.
					for(int numPag = 0; numPag < edImpresaParser.seccionesList.getNumPaginas().get(numSec); numPag++) {
						String urlPaginaBase = armarUrl(fecha, edImpresaParser.seccionesList.getNombre().get(numSec));
						// For page 1 of a section whose base is ".../A_", the three files are
						// A_1t.jpg, A_1.jpg and A_1z.jpg.
						br.downloadImage(urlPaginaBase + String.valueOf(numPag+1) + "t.jpg", hs.getHash(urlPaginaBase + String.valueOf(numPag+1) + "t.jpg"));
						br.downloadImage(urlPaginaBase + String.valueOf(numPag+1) + ".jpg", hs.getHash(urlPaginaBase + String.valueOf(numPag+1) + ".jpg"));
						br.downloadImage(urlPaginaBase + String.valueOf(numPag+1) + "z.jpg", hs.getHash(urlPaginaBase + String.valueOf(numPag+1) + "z.jpg"));						
						// The value published is the section index, so the bar moves once per
						// section even though this runs once per page.
						publishProgress(numSec);
						// The first page's thumbnail URL becomes the stored image path. It stays
						// empty if there are no pages.
						if(numSec==0 & numPag==0)
							pathFoto = urlPaginaBase + String.valueOf(numPag+1) + "t.jpg";
					}					
				}
				//Insertar en Base de datos
				String titulo = res.getString(R.string.app_name);				
				DbAdapter db = new DbAdapter(getApplicationContext());
				db.open();
				Cursor cursor = db.fetchEdImpQuery("titulo='" + titulo + "'" + " AND " + "fecha='" + fecha + "'");	
				// An empty result leaves the cursor after the last row, so a row is inserted only
				// when none exists for this title and date. Repeated downloads therefore add no
				// duplicates.
				if(cursor.isAfterLast())
					db.createEdImp(null, titulo, fecha, 1, pathFoto, pathFoto);
				cursor.close();
				db.close();
				
			}			
			return null;
		}
				
		protected void onProgressUpdate(Integer... numeros) {
			// Runs on the UI thread and shows the 0-based section index as 1-based.
			dialog.setMessage("Descargando sección " + String.valueOf(numeros[0]+1));
			dialog.setProgress(numeros[0]+1);
		}
		
		@Override
		protected void onPostExecute(String result) {			 
			 if(dialog.isShowing())
				 dialog.dismiss();			 
			 bCargando = false;
		}

		/**
		 * Builds the URL prefix of a section's pages as url_edimpresa + date + "/Imagenes/" +
		 * section + "_". Sections named obregon or nogales, in any letter case, get "PRINCIPAL"
		 * before the underscore, so "Nogales" gives ".../Imagenes/NogalesPRINCIPAL_". It relies on
		 * res having been set by doInBackground.
		 */
		private String armarUrl(String FechaDescargar, String SeccionSeleccionada)
		{			
			StringBuilder urlPaginaBase = new StringBuilder();
			urlPaginaBase.append(res.getString(R.string.url_edimpresa) + FechaDescargar + "/Imagenes/" + SeccionSeleccionada);
			if(SeccionSeleccionada.equalsIgnoreCase("obregon") || 
					SeccionSeleccionada.equalsIgnoreCase("nogales") )
			{
				urlPaginaBase.append("PRINCIPAL");
			}
			urlPaginaBase.append("_");
			return urlPaginaBase.toString();
		}
	}


}
