/*
 * Shows the printed edition for one date: the date, offline flag and starting section come from
 * the intent extras, and a background task loads that section. The task parses the edition's
 * section list (from the network, or from a cached file when offline) only when the date changes,
 * then downloads each page's thumbnail and full image. Back on the UI thread it builds the pager
 * adapter and a strip of thumbnails that switches between pages and sections; tapping a thumbnail
 * jumps to a page or starts a new section load. The parser instance, numPaginas and bCargando are
 * shared between the UI thread and the task, and landscape shows two pages per pager view.
 */
package torriren.cronicahd;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ViewAnimator;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

import torriren.cronicahd.adapters.EdicionImpresaAdapter;
import torriren.cronicahd.controles.IconContextMenu;
import torriren.cronicahd.entidades.NotasLinks;
import torriren.cronicahd.entidades.SeccionesEdicionImpresa;
import torriren.cronicahd.parsers.EdicionImpresaParser;
import torriren.cronicahd.parsers.NotasLinksParser;
import torriren.cronicahd.utils.BitmapDownloader;
import torriren.cronicahd.utils.BitmapReader;
import torriren.cronicahd.utils.HashFileName;

public class VisorEdicionImpresa extends Activity implements DialogInterface.OnDismissListener{
	ViewPager mainPager;
	/**
	 * Id of the dialog that onDismiss removes, so that dialog is created again the next time it is
	 * shown.
	 */
	int dialogoLigasSeleccionado;
	Context mContext;
	ProgressDialog dialog;
	EdicionImpresaAdapter adapter;
	static final int DATE_DIALOG_ID = 0;
	static final int LIGAS_DIALOG_ID = 1;
	static final int LIGAS_INTERECTIVAS_DIALOG_ID = 2;
	private int mYear;
	private int mMonth;
	private int mDay;
	/**
	 * True while a section load is running; a date picked during a load changes the label but
	 * starts no new load.
	 */
	private Boolean bCargando;
	EdicionImpresaParser edImpresaParser;
	NotasLinksParser notasLinksParser;
	private int seccionSeleccionada;
	Button btnSeleccionaEdicion;
	Button btnNoticias;
	Button btnInteractivos;
	Button btnRightPaginas;
	Button btnTopPaginas;
	Button btnNavegador;
	HorizontalScrollView scrollNavegador;
	LinearLayout lScrollPaginas;
	/**
	 * Page count of the current section, written by doInBackground and read by onPostExecute, the
	 * page strip and its click handlers.
	 */
	private int numPaginas;
	public static ViewAnimator viewAnimator;
	public static RelativeLayout barraSuperior;
    /**
     * When true, the section list is read from a cached file and the date button does nothing.
     */
    public Boolean mOffline = false;
    private  IconContextMenu iconContextMenu = null;
    String IMPARCIAL_URL_PDF = "http://www.diario.example/EdicionDigital/Ediciones/";
    String RACKSPACE_URL_PDF = "http://cdn-pdf.example/";
    /**
     * Base of the page image names, built as date_section[PRINCIPAL]_N then T.jpg for thumbnails
     * or .jpg for full pages.
     */
    String RACKSPACE_URL_JPG = "http://cdn-jpg.example/";
    
   
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.visor_edicion_impresa);
		// The extras must be present; the month is stored 1-based, as onDateSet and the date
		// dialog show.
		Bundle bundel = this.getIntent().getExtras();
        mYear = bundel.getInt("AnioEdicion");
        mMonth = bundel.getInt("MesEdicion");
        mDay = bundel.getInt("DiaEdicion");
        mOffline = bundel.getBoolean("Offline");
        seccionSeleccionada = bundel.getInt("Seccion");
		bCargando = false;
		mContext = this;
		edImpresaParser = new EdicionImpresaParser(this);
		edImpresaParser.CargarFondoBlanco = false;
		// An empty date never equals a yyyyMMdd string, so the first task always parses the
		// section list.
		edImpresaParser.fechaEdicion = "";
		notasLinksParser = new NotasLinksParser();
		btnSeleccionaEdicion = (Button)findViewById(R.id.btnSeleccionaEdicion);
		lScrollPaginas = (LinearLayout)findViewById(R.id.lScrollPaginas);
		btnRightPaginas = (Button)findViewById(R.id.btnRightPaginas);
		btnTopPaginas = (Button)findViewById(R.id.btnTopPaginas);
		btnNavegador = (Button)findViewById(R.id.btnNavegador);
		scrollNavegador = (HorizontalScrollView)findViewById(R.id.scrollNavegador);
		viewAnimator = (ViewAnimator)findViewById(R.id.viewAnimator);
		mainPager = (ViewPager)findViewById(R.id.mainPager);
		barraSuperior = (RelativeLayout)findViewById(R.id.barraSuperior);
		AsignarFecha();
		ConfigurarBotones();
		
		// Loads the section passed in the intent; the strip and pager are filled when it finishes.
		DescargaSeccionAsync dSeccion = new DescargaSeccionAsync();
		dSeccion.execute(seccionSeleccionada);		
	}
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig); 
		int CurPos = 0;
		
		// En horizontal se muestran dos paginas por vista
		if(adapter!= null)
		{
			// Portrait item p maps to landscape view p/2 if even, else p/2+1: page 0 is alone in
			// view 0, pages 1 and 2 share view 1, pages 3 and 4 share view 2.
			if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)
			{
				adapter.Portrait = false;
				if(mainPager.getCurrentItem()%2==0)
					CurPos = Math.abs(mainPager.getCurrentItem()/2);
				else
					CurPos = Math.abs(mainPager.getCurrentItem()/2)+1;
			}
				
			else{
				adapter.Portrait = true;
				// The reverse mapping sends landscape view v to its first page, 2v-1, so view 2
				// becomes page 3 and view 0 stays page 0.
				if(mainPager.getCurrentItem()==0)
					CurPos = 0;
				else
					CurPos = (2*mainPager.getCurrentItem()-1);
			}
		}
		// Setting the adapter again makes the pager rebuild its pages under the new Portrait flag;
		// before the first load the adapter is null and position 0 is used.
		mainPager.removeAllViews();
		mainPager.setAdapter(adapter);
		mainPager.setCurrentItem(CurPos);
	}  
	private void AsignarFecha()
	{
		btnSeleccionaEdicion.setText(getFechaTextoMexico());
	}
	private void EsconderBarras()
	{
		viewAnimator.setVisibility(View.INVISIBLE);
		barraSuperior.setVisibility(View.INVISIBLE);
		viewAnimator.setDisplayedChild(0);
	}
	private void ConfigurarBotones()
	{
		// The tag names what a click will show next: "Seccion" means pages are listed and a click
		// lists sections instead.
		btnRightPaginas.setTag("Seccion");
		btnRightPaginas.setOnClickListener( new View.OnClickListener() {
    		public void onClick(View v) {
    			if(btnRightPaginas.getTag().equals("Seccion"))
    			{
    				btnRightPaginas.setTag("Paginas");
    				btnTopPaginas.setBackgroundDrawable(getResources().getDrawable(R.drawable.secciones_horizontal));
    				btnRightPaginas.setBackgroundDrawable(getResources().getDrawable(R.drawable.paginas_der));
    				CargarScrollViewsSecciones();
    			}
    			else
    			{
    				CargarScrollViewsPaginas(seccionSeleccionada);
    				btnRightPaginas.setTag("Seccion");
    				btnTopPaginas.setBackgroundDrawable(getResources().getDrawable(R.drawable.paginas_horizontal));
    				btnRightPaginas.setBackgroundDrawable(getResources().getDrawable(R.drawable.secciones_der));
    			}
    		}
		});
		btnTopPaginas.setOnClickListener( new View.OnClickListener() {
    		public void onClick(View v) {
    			// Child 0 is also the one EsconderBarras restores when the bars are hidden.
    			viewAnimator.setDisplayedChild(0);
    		}
		});
		btnNavegador.setOnClickListener( new View.OnClickListener() {
    		public void onClick(View v) {
    			viewAnimator.setDisplayedChild(1);
    		}
		});
		btnSeleccionaEdicion.setOnClickListener( new View.OnClickListener() {
    		public void onClick(View v) {
    			// A new date needs the network, so the picker is only offered online.
    			if(! mOffline)
    				showDialog(DATE_DIALOG_ID);
    		}
		});
	}
	private void CargarScrollViewsSecciones()
	{
		lScrollPaginas.removeAllViewsInLayout();
		// One thumbnail per parsed section; its tag holds the section index read back on click.
		for(int i=0;i<edImpresaParser.seccionesList.getThumbnail().size();i++)
		{
			ImageView imgPagina = new ImageView(this);
			imgPagina.setImageBitmap(edImpresaParser.seccionesList.getThumbnail().get(i));
			// Fixed pixel size, not scaled by screen density.
			imgPagina.setLayoutParams(new ViewGroup.LayoutParams(115, 193));
			imgPagina.setPadding(13,0,3,0);
			imgPagina.setTag(i);
			imgPagina.setScaleType(ImageView.ScaleType.FIT_XY);
			imgPagina.setOnClickListener(new View.OnClickListener() {
		        public void onClick(View v) {
		        	ImageView img = (ImageView) v;
		        	seccionSeleccionada = Integer.parseInt(img.getTag().toString()); 
		        	DescargaSeccionAsync dSeccion = new DescargaSeccionAsync();
		    		dSeccion.execute(seccionSeleccionada);
		    		// The bars hide at once while the load runs behind its progress dialog.
		    		EsconderBarras();
		       }  
				}  
			);
			lScrollPaginas.addView(imgPagina);
		}
	}
	private void CargarScrollViewsPaginas(int numSeccion)
	{
		btnRightPaginas.setTag("Seccion");
		btnTopPaginas.setBackgroundDrawable(getResources().getDrawable(R.drawable.paginas_horizontal));
		btnRightPaginas.setBackgroundDrawable(getResources().getDrawable(R.drawable.secciones_der));
		Resources res = getResources();
		SeccionesEdicionImpresa secciones = edImpresaParser.seccionesList;
		// A date that failed to load has no sections, and the strip stays as it is.
		if(numSeccion >= secciones.getNombre().size())
			return;
		String nombreSeccion = secciones.getNombre().get(numSeccion);
		
		// Las ediciones anteriores a esta fecha no estan en el CDN
		boolean useRackspace = true;
		// This cutoff rule must match the one in doInBackground, because the cached thumbnail is
		// found by the hash of the same URL. If parsing fails, the newer URL scheme is kept.
		SimpleDateFormat format = new SimpleDateFormat ("yyyyMMdd"); 
		try {
			Date date = format.parse(getFechaTexto());
			if (date.before(format.parse("20120120")) )
				        useRackspace = false;
		} catch (ParseException e1) {
			e1.printStackTrace();
		}
        lScrollPaginas.removeAllViews();
		// numPaginas comes from the last section load, so the strip shows that section's page
		// count.
		for(int i=0;i<numPaginas;i++)
		{
			StringBuilder urlPagina = new StringBuilder();
			if(useRackspace)
			{
				urlPagina.append(RACKSPACE_URL_JPG+getFechaTexto()+"_");
				urlPagina.append(nombreSeccion);
				// Obregon and Nogales sections get PRINCIPAL after the name, e.g. page 1 of
				// "Obregon" ends in "_ObregonPRINCIPAL_1T.jpg".
				if(nombreSeccion.equalsIgnoreCase("obregon") || nombreSeccion.equalsIgnoreCase("nogales"))
					urlPagina.append("PRINCIPAL");
				urlPagina.append("_"+String.valueOf(i+1)+"T.jpg");
			}
			else
			{
				urlPagina.append(res.getString(R.string.url_edimpresa)+ getFechaTexto() +"/Imagenes/");
				urlPagina.append(nombreSeccion);
				if(nombreSeccion.equalsIgnoreCase("obregon") || nombreSeccion.equalsIgnoreCase("nogales"))
					urlPagina.append("PRINCIPAL");
				urlPagina.append("_"+String.valueOf(i+1)+"T.jpg");
			}
			BitmapReader br = new BitmapReader();
			HashFileName hs = new HashFileName();
			
			// Reads the thumbnail from local storage under the hash of its URL, the same URL the
			// load task downloaded.
			Bitmap fotoPagina = br.readBitmap(hs.getHash(urlPagina.toString()));
			ImageView imgPagina = new ImageView(this);
			imgPagina.setImageBitmap(fotoPagina);
			imgPagina.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
			imgPagina.setPadding(3,0,3,0);
			imgPagina.setTag(i);
			imgPagina.setOnClickListener(new View.OnClickListener() {
		        public void onClick(View v) {
		        	ImageView img = (ImageView) v;
		        	int currIndex= (Integer) img.getTag();
		        	// Tags run from 0 to numPaginas-1, so this passes for every thumbnail whenever
		        	// the section has pages.
		        	if(currIndex <= numPaginas && numPaginas >0)
		        	{
		        		int orientation = getResources().getConfiguration().orientation;
		        		if(Configuration.ORIENTATION_LANDSCAPE == orientation)
		        		{
				        	// Same landscape mapping as onConfigurationChanged: thumbnail 3 opens
				        	// view 2, thumbnail 4 also view 2.
				        	if(currIndex%2==0)
				        		mainPager.setCurrentItem(Math.abs(currIndex/2));
				        	else
				        		mainPager.setCurrentItem((Math.abs(currIndex/2))+1);
		        		}
		        		else
		        		{
		        			
		        			mainPager.setCurrentItem(currIndex);
		        		}
		        	}
		        	EsconderBarras();
		       }  
				}  
			);
			
			lScrollPaginas.addView(imgPagina);
		}
	}
	/**
	 * yyyyMMdd with zero padding; month 3 and day 5 give "…0305". Used both in URLs and for cache
	 * and date comparisons.
	 */
	private String getFechaTexto()
	{
		StringBuilder Fecha = new StringBuilder();
		Fecha.append(String.valueOf(mYear));
		if (mMonth<10)
			Fecha.append("0");
		Fecha.append(String.valueOf(mMonth));
		if(mDay<10)
		     Fecha.append("0");
		Fecha.append(String.valueOf(mDay));
		return Fecha.toString();
	}	
	/**
	 * Same date as dd/MM/yyyy for the button label.
	 */
	private String getFechaTextoMexico()
	{
		StringBuilder Fecha = new StringBuilder();
		if(mDay<10)
		     Fecha.append("0");
		Fecha.append(String.valueOf(mDay));	
		Fecha.append("/");
		if (mMonth<10)
			Fecha.append("0");
		Fecha.append(String.valueOf(mMonth));
		Fecha.append("/");
		Fecha.append(String.valueOf(mYear));
		return Fecha.toString();
	}
	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			mYear = year;
			// DatePicker months are 0-based; the field is 1-based, so January 0 is stored as 1.
			mMonth = monthOfYear+1;
			mDay = dayOfMonth;
			AsignarFecha();
			if(!bCargando)
			{
				DescargaSeccionAsync dSeccion = new DescargaSeccionAsync();
				// A new date always reopens at the first section, since section indexes differ
				// between editions.
				seccionSeleccionada = 0;
				dSeccion.execute(seccionSeleccionada);
			}
		}
	};
    @Override
    protected Dialog onCreateDialog(int id) { 
    	Dialog dialogLigas = null;
    	
        switch (id) {
        case DATE_DIALOG_ID:
            // Converts back to the picker's 0-based month.
            return new DatePickerDialog(this,mDateSetListener,mYear, mMonth - 1, mDay);
        case LIGAS_DIALOG_ID:
        	dialogLigas =  iconContextMenu.createMenu("Seleccione una noticia");
        	// Dismissal removes the dialog, so its menu is built anew each time it is shown.
        	dialogLigas.setOnDismissListener(this);
        	break;
        case LIGAS_INTERECTIVAS_DIALOG_ID:
        	dialogLigas =  iconContextMenu.createMenu("Seleccione un elemento");
        	dialogLigas.setOnDismissListener(this);
        	break;
        }
        
        return dialogLigas;  
    }
    
    
    public void onDismiss(DialogInterface dialog) {
    	removeDialog(dialogoLigasSeleccionado);
    }
    
    /**
     * Runs one section load: the argument is the section index, and the same index is returned for
     * onPostExecute, whether or not the load succeeded.
     */
    private class DescargaSeccionAsync extends AsyncTask<Integer, Void, Integer>  {
		 
		 protected void onPreExecute() 
		 {
		    	// Runs on the UI thread before the background work; the spinner is dismissed in
		    	// onPostExecute.
		    	bCargando = true;
		    	dialog = ProgressDialog.show(mContext, "", "Cargando sección...", true);
		    	dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		 }
		    	        
	     protected Integer doInBackground(Integer...params) 
	     {
	    		try 
	    		{
	    			// Secciones.xml is parsed only when the edition date changes, so switching
	    			// section on the same date reuses the parsed list. A date whose list fails to
	    			// load is left empty and unmarked, so it is tried again.
	    			if(!edImpresaParser.fechaEdicion.equals(getFechaTexto()))
	    			{
			    		// The date is marked and the list replaced before parsing; the parser
			    		// fills seccionesList as the XML is read.
			    		edImpresaParser.fechaEdicion = getFechaTexto();
			    		edImpresaParser.seccionesList = new SeccionesEdicionImpresa();
	    				edImpresaParser.CargarFondoBlanco = false;
	    				Resources res = getResources();
	    				String EdImpresa = String.format(res.getString(R.string.url_edimpresa) + getFechaTexto() + "/Secciones.xml");
	    				SAXParserFactory spf = SAXParserFactory.newInstance();
	    				SAXParser sp = spf.newSAXParser();
	    				XMLReader xr = sp.getXMLReader();
	    				if(mOffline)
	    				{
	    					HashFileName hs = new HashFileName(); 
	    					BitmapReader br = new BitmapReader();
	    					// Offline, the XML is read from the file stored under the hash of its
	    					// online URL and parsed from memory using the platform default
	    					// charset.
	    					String archivoSecciones = br.readFile(hs.getHash(EdImpresa));
	    					InputStream is = new ByteArrayInputStream(archivoSecciones.getBytes());
		    				xr.setContentHandler(edImpresaParser);
		    				xr.parse(new InputSource(is)); 
	
	    				}
	    				else
	    				{
		    				URL sourceUrl = new URL(EdImpresa);
		    				xr.setContentHandler(edImpresaParser);
		    				// try-with-resources closes the network stream even when parsing
		    				// throws.
		    				try (InputStream entrada = sourceUrl.openStream()) {
		    					xr.parse(new InputSource(entrada));
		    				}
	    				}
	    			}
	    			
	    			BitmapDownloader imageDownloader = new BitmapDownloader();
		    		Resources res = getResources();
		    		boolean useRackspace = true;
		    		SimpleDateFormat format = new SimpleDateFormat ("yyyyMMdd"); 
		    		try {
		    			Date date = format.parse(getFechaTexto());
		    			if (date.before(format.parse("20120120")) )
		    				        useRackspace = false;
		    		} catch (ParseException e) {
		    			e.printStackTrace();
		    		}		
		    		if(edImpresaParser.seccionesList != null)
		    		{
			    		SeccionesEdicionImpresa secciones = edImpresaParser.seccionesList;
			    		// An index past the parsed list throws here; the catch below handles it,
			    		// and numPaginas keeps its previous value.
			    		numPaginas = secciones.getNumPaginas().get(params[0]);
			    		String nombreSeccion = secciones.getNombre().get(params[0]);
			    		for(int pagina=0;pagina<numPaginas;pagina++)
		        		{
			    			StringBuilder urlPagina = new StringBuilder();
			    			if(useRackspace)
		        			{
			    				urlPagina.append(RACKSPACE_URL_JPG+getFechaTexto()+"_");
			    				urlPagina.append(nombreSeccion);
			    				if(nombreSeccion.equalsIgnoreCase("obregon") || nombreSeccion.equalsIgnoreCase("nogales"))
	        							urlPagina.append("PRINCIPAL");
			    				urlPagina.append("_"+String.valueOf(pagina+1)+"T.jpg");
		        			}
			    			else
		        			{
		        				urlPagina.append(res.getString(R.string.url_edimpresa)+ getFechaTexto() +"/Imagenes/");
		        				urlPagina.append(nombreSeccion);
		        				if(nombreSeccion.equalsIgnoreCase("obregon") || nombreSeccion.equalsIgnoreCase("nogales"))
		        					urlPagina.append("PRINCIPAL");
		        				urlPagina.append("_"+String.valueOf(pagina+1)+"T.jpg");
		        			}
							Log.v("VisorEdicion", urlPagina.toString()+ "-- doInBackground");
			    			// Descarga la miniatura y la pagina completa
			    			imageDownloader.downloadImage(urlPagina.toString());
			    			// The full page drops the T before the extension: "_3T.jpg" becomes
			    			// "_3.jpg".
			    			imageDownloader.downloadImage(urlPagina.toString().replace("T.jpg", ".jpg"));
		        		}
		    		}
	    		}
	    		catch(Exception e)
	    		{
	    			// Any failure clears the date, so the next load parses the list again instead
	    			// of reusing a partial one.
	    			edImpresaParser.fechaEdicion = "";
	    			Log.v("VisorEdicion", e.toString() + "-- doInBackground");
	    		}
	            
	    	return params[0];
	    }
	  
	       
	    protected void onPostExecute(Integer result) 
	    {
	    	Resources res = getResources();
	    	SeccionesEdicionImpresa secciones = edImpresaParser.seccionesList;
	    	// Without the section (its date failed to load) the pages shown stay as they are.
	    	if(result >= secciones.getNombre().size())
	    	{
	    		dialog.dismiss();
	    		bCargando = false;
	    		return;
	    	}
    		String nombreSeccion = secciones.getNombre().get(result);
	    	// A new adapter is created for each load, carrying the date, section name and page
	    	// count.
	    	adapter = new EdicionImpresaAdapter(mContext, res, getFechaTexto(), nombreSeccion, numPaginas);
	    	int orientation = getResources().getConfiguration().orientation;
	    	if(Configuration.ORIENTATION_LANDSCAPE == orientation)
	    	{
	    		adapter.Portrait = false;
	    		Log.v("VisorEdicion", "landscape-- doInBackground");
	    	}
	    	else
	    	{
	    		adapter.Portrait = true;
	    		Log.v("VisorEdicion", "portrait-- doInBackground");
	    	}
	    	mainPager.setAdapter(adapter);
    		adapter.notifyDataSetChanged();
    		// Rebuilds the strip as page thumbnails for the section just loaded, resetting the
    		// toggle button to its pages state.
    		CargarScrollViewsPaginas(result);
    		dialog.dismiss();
    		// Cleared last, so a date picked while the pager was being rebuilt still did not start
    		// a second load.
    		bCargando = false;
	    }
	}
	/**
	 * Shows a "Cargando galería" spinner, then passes the integer from doInBackground to
	 * mostrarGaleria on the UI thread and dismisses the spinner.
	 */
	private class DescargaGaleriaAsync extends AsyncTask<NotasLinks, Void, Integer>  {
		@Override
		protected void onPreExecute() 
		{
	    	bCargando = true;
	    	dialog = ProgressDialog.show(mContext, "", "Cargando galería...", true);
	    	dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		}

		@Override
		protected Integer doInBackground(NotasLinks... params) {
	            
	    	// Always returns 0.
	    	return 0;
	    }

	    protected void onPostExecute(Integer result) 
	    {
	    	mostrarGaleria(result);
    		dialog.dismiss();
	    }

		private void mostrarGaleria(int result) {
			
			
		}
	}
	
	/**
	 * Same shape as the gallery task, with a "Cargando encuesta" spinner and mostrarEncuesta as
	 * the UI-thread step.
	 */
	private class DescargaEncuestaAsync extends AsyncTask<NotasLinks, Void, Integer>  {
		@Override
		protected void onPreExecute() 
		{
	    	bCargando = true;
	    	dialog = ProgressDialog.show(mContext, "", "Cargando encuesta...", true);
	    	dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		}

		@Override
		protected Integer doInBackground(NotasLinks... params) {
	            
	    	// Always returns 0.
	    	return 0;
	    }

	    protected void onPostExecute(Integer result) 
	    {
	    	mostrarEncuesta(result);
    		dialog.dismiss();
	    }

		private void mostrarEncuesta(int index) {
			
			
		}
	}	
}
