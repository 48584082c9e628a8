/*
 * Shows a printed newspaper edition for one date as a pager of page images, with a thumbnail strip
 * for picking a section or a page. On creation, and each time a section or a new date is picked,
 * DescargaSeccionAsync loads the date's Secciones.xml (from the network, or offline from a file
 * stored under the URL's hash), downloads the chosen section's page images, then builds a new
 * EdicionImpresaAdapter and refills the strip with page thumbnails. The parser's seccionesList,
 * numPaginas and seccionSeleccionada are shared by the background task and the UI callbacks.
 * bCargando is set while a load runs. Rotation remaps the current pager item between one and two
 * pages per view.
 */
package torriren.imparcialhd;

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
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

import torriren.imparcialhd.adapters.EdicionImpresaAdapter;
import torriren.imparcialhd.controles.IconContextMenu;
import torriren.imparcialhd.entidades.NotasLinks;
import torriren.imparcialhd.entidades.SeccionesEdicionImpresa;
import torriren.imparcialhd.parsers.EdicionImpresaParser;
import torriren.imparcialhd.parsers.NotasLinksParser;
import torriren.imparcialhd.utils.BitmapDownloader;
import torriren.imparcialhd.utils.BitmapReader;
import torriren.imparcialhd.utils.HashFileName;

public class VisorEdicionImpresa extends Activity implements DialogInterface.OnDismissListener {
	Button btnSeleccionaEdicion;
	LinearLayout lScrollPaginas;
	Button btnRightPaginas,btnInteractivos,btnNoticias,btnTopPaginas,btnNavegador;
	HorizontalScrollView scrollNavegador;
	/**
	 * Both views are looked up in onCreate, and every later use goes through these fields.
	 * EsconderBarras hides both views together.
	 */
	public static RelativeLayout barraSuperior;
	public static ViewAnimator viewAnimator;
	ViewPager mainPager;
	EdicionImpresaAdapter adapter;
	EdicionImpresaParser edImpresaParser;
	NotasLinksParser notasLinksParser;
	/**
	 * Set in each task's onPreExecute and cleared by DescargaSeccionAsync when it finishes. While
	 * it is set, a date picked in the dialog updates the date but starts no load.
	 */
	private Boolean bCargando;
	public Boolean mOffline = false;
	ProgressDialog dialog;
	Context mContext;
	/**
	 * numPaginas is the page count of the last section loaded. It is written on the background
	 * thread and read later by the adapter, the page strip and its click handlers.
	 * seccionSeleccionada is the section index passed to each load.
	 */
	private int numPaginas,seccionSeleccionada;
	static final int DATE_DIALOG_ID = 0;
	static final int LIGAS_DIALOG_ID = 1;
	static final int LIGAS_INTERECTIVAS_DIALOG_ID = 2;
	private int mYear;
	private int mMonth;
	private int mDay;
	private IconContextMenu iconContextMenu = null;
	
	String IMPARCIAL_URL_PDF ="http://www.periodico.example/EdicionDigital/Ediciones/";
	String RACKSPACE_URL_PDF ="http://cdn-pdf.example/";
	/**
	 * Base for page thumbnails and full-size pages of editions from the cutover date on. Older
	 * editions are built from the url_edimpresa string resource.
	 */
	String RACKSPACE_URL_JPG ="http://cdn-jpg.example/";
	
 	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.visor_edicion_impresa);
       
        // Month arrives 1-based, as getFechaTexto and getFechaTextoMexico print it and as the date
        // dialog expects after subtracting one.
        Bundle bundel = this.getIntent().getExtras();
      	
      	mYear=bundel.getInt("AnioEdicion");
      	mMonth=bundel.getInt("MesEdicion");
      	mDay=bundel.getInt("DiaEdicion");
      	mOffline=bundel.getBoolean("Offline");
      	seccionSeleccionada=bundel.getInt("Seccion");
      	bCargando=false;
      	mContext=this;
      	
      	edImpresaParser=new EdicionImpresaParser(this);
      	edImpresaParser.CargarFondoBlanco=false;
      	// Clearing the stored date makes the first load parse the section list, because no date
      	// text matches it.
      	edImpresaParser.fechaEdicion="";
      	notasLinksParser=new NotasLinksParser();
      	
      	btnSeleccionaEdicion = (Button) findViewById(R.id.btnSeleccionaEdicion);
        lScrollPaginas = (LinearLayout)findViewById(R.id.lScrollPaginas);
        btnRightPaginas= (Button) findViewById(R.id.btnRightPaginas);
        btnTopPaginas=(Button) findViewById(R.id.btnTopPaginas);
        btnNavegador=(Button) findViewById(R.id.btnNavegador);
        scrollNavegador=(HorizontalScrollView) findViewById(R.id.scrollNavegador);
        viewAnimator= (ViewAnimator) findViewById(R.id.viewAnimator);
        mainPager=(ViewPager) findViewById(R.id.mainPager);
        barraSuperior=(RelativeLayout) findViewById(R.id.barraSuperior);
        
        AsignarFecha();
        ConfigurarBotones();
        // The first load runs before any adapter exists, so the pager stays empty until
        // onPostExecute installs one.
        DescargaSeccionAsync dSeccion=new DescargaSeccionAsync();
   	    dSeccion.execute(seccionSeleccionada);
        
    }
 	
 	@Override
 	public void onConfigurationChanged(Configuration newConfig) {
 	    super.onConfigurationChanged(newConfig);
 	   
 	// Landscape and portrait number pager items differently, so the current item is converted
 	// before the adapter is set again. Without an adapter the pager is reset to item 0.
 	int CurPos=0;
 	   
	// En horizontal se muestran dos paginas por vista; se recalcula la posicion actual
	if(adapter!=null){
	    if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE){
 	    	
	       adapter.Portrait=false;
	    
	       // Portrait to landscape: even items halve and odd items halve and round up. Portrait
	       // item 3 gives 3/2+1 = 2, and item 4 gives 2 as well, so two pages share one landscape
	       // item.
	       if(mainPager.getCurrentItem()%2==0){
	    	   CurPos=Math.abs(mainPager.getCurrentItem()/2);
	       }
	       else
	       {
	    	   CurPos=Math.abs(mainPager.getCurrentItem()/2)+1;
	       }
 	       
 	   }
	     else{
	     adapter.Portrait=true;
	     
	     // Landscape to portrait: item n becomes 2n-1, so landscape item 2 gives portrait item 3.
	     // Item 0 stays 0 rather than becoming -1.
	     if(mainPager.getCurrentItem()==0){
		    	   CurPos=0;
		   }
		   else
		   {
			   CurPos=(mainPager.getCurrentItem()*2)-1;
		   }
	       
	    }
	}
	// Removing the pager's child views and setting the adapter again makes it rebuild its pages
	// for the new Portrait flag before jumping to the converted item.
	mainPager.removeAllViews();
    mainPager.setAdapter(adapter);
    mainPager.setCurrentItem(CurPos);
 	}
 	
 	
 	/**
 	 * The button shows the edition date as dd/MM/yyyy.
 	 */
 	private void AsignarFecha(){
 		btnSeleccionaEdicion.setText(getFechaTextoMexico());
 	}
 	
 	private void EsconderBarras(){
 		viewAnimator.setVisibility(ViewAnimator.INVISIBLE);
 		barraSuperior.setVisibility(RelativeLayout.INVISIBLE);
		// Resetting to child 0 means the bars reappear on the thumbnail strip, not on the
		// navigator.
		viewAnimator.setDisplayedChild(0);
		
 	}
 	
 	/**
 	 * Wires the bar buttons. The right button toggles the strip between section and page
 	 * thumbnails, the top and navigator buttons switch the animator between its two children, and
 	 * the date button opens the picker.
 	 */
 	private void ConfigurarBotones(){
 		// The tag holds the strip's next mode. "Seccion" means the next click shows sections, and
 		// "Paginas" means it shows pages again.
 		btnRightPaginas.setTag("Seccion"); 
        btnRightPaginas.setOnClickListener(new View.OnClickListener() {
        	
        	public void onClick(View v) {
        		if(btnRightPaginas.getTag().equals("Seccion")){
	        		btnRightPaginas.setTag("Paginas");
	        		btnTopPaginas.setBackgroundDrawable(getResources().getDrawable(R.drawable.secciones_horizontal));
	        		btnRightPaginas.setBackgroundDrawable(getResources().getDrawable(R.drawable.paginas_der));
	        		CargarScrollViewsSecciones();
        		}
        		else
        		{
        			// CargarScrollViewsPaginas also resets the tag and backgrounds, so those lines
        			// repeat its work.
        			CargarScrollViewsPaginas(seccionSeleccionada);
        			btnRightPaginas.setTag("Seccion");
        			btnTopPaginas.setBackgroundDrawable(getResources().getDrawable(R.drawable.paginas_horizontal));
        			btnRightPaginas.setBackgroundDrawable(getResources().getDrawable(R.drawable.secciones_der));
        		}
        		
        	}
        });
 		
        btnTopPaginas.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				viewAnimator.setDisplayedChild(0);
			}
		});
 		
 		
 	    btnNavegador.setOnClickListener(new View.OnClickListener() {
	 		
 	    	public void onClick(View v) {
	    			viewAnimator.setDisplayedChild(1);
	    	}
	    });
 		
 		
 		btnSeleccionaEdicion.setOnClickListener(new View.OnClickListener() {
        	public void onClick(View v) {
        		// Offline, only the cached date can be shown, so the date picker is never opened.
        		if(!mOffline){
        		showDialog(DATE_DIALOG_ID);
        		}
        	}
        });
 	}

 	/**
 	 * Fills the strip with one fixed-size thumbnail per section from the parsed list, tagged with
 	 * its section index. A tap loads that section on the same date, so the section list is not
 	 * parsed again.
 	 */
 	private void CargarScrollViewsSecciones(){
        lScrollPaginas.removeAllViewsInLayout();
        	
        for(int i=0;i<edImpresaParser.seccionesList.getThumbnail().size();i++){
           ImageView imgPagina=new ImageView(this);
           imgPagina.setImageBitmap(edImpresaParser.seccionesList.getThumbnail().get(i));
           ViewGroup.LayoutParams params=new ViewGroup.LayoutParams(115,193);
           imgPagina.setLayoutParams(params);
           imgPagina.setPadding(13,0,3,0);
           imgPagina.setTag(i);
           imgPagina.setScaleType(ImageView.ScaleType.FIT_XY);
           
           imgPagina.setOnClickListener(new View.OnClickListener() {
        	   @Override
               public void onClick(View v) {
           		ImageView img=(ImageView)v;
           		// The tag is the loop index stored as an Integer, so parsing its text gives back
           		// the section index.
           		seccionSeleccionada=Integer.parseInt(img.getTag().toString());
           		DescargaSeccionAsync dSeccion=new DescargaSeccionAsync();
       	        dSeccion.execute(seccionSeleccionada);
       	        
           		EsconderBarras();
               }
           });
           
 	       lScrollPaginas.addView(imgPagina);
        }
 	}
 	
 	/**
 	 * Rebuilds the strip with one thumbnail per page of the given section, reading each image from
 	 * local storage rather than the network. It expects numPaginas and the section list to belong
 	 * to the current date, as they do when onPostExecute calls it.
 	 */
 	private void CargarScrollViewsPaginas(int numSeccion){
 		 btnRightPaginas.setTag("Seccion"); 
		 btnTopPaginas.setBackgroundDrawable(getResources().getDrawable(R.drawable.paginas_horizontal));
		 btnRightPaginas.setBackgroundDrawable(getResources().getDrawable(R.drawable.secciones_der));
		 
		 Resources res = getResources();
         SeccionesEdicionImpresa secciones = edImpresaParser.seccionesList;
         // A date that failed to load has no sections, and the strip stays as it is.
         if(numSeccion>=secciones.getNombre().size())
        	 return;
         String nombreSeccion = secciones.getNombre().get(numSeccion);
          
         // Las ediciones anteriores al 20120120 se toman del servidor original
         boolean useRackspace=true;
         SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
         try {
        	 // Dates on or after the cutover use the CDN, and a parse failure leaves useRackspace
        	 // true.
        	 useRackspace = !format.parse(getFechaTexto()).before(format.parse("20120120"));
         } catch (ParseException e) {
        	 e.printStackTrace();
         }
          
		 	lScrollPaginas.removeAllViews();
	        for(int i=0;i<numPaginas;i++){
	           StringBuilder urlPagina = new StringBuilder();
	           if(useRackspace)
	        	   urlPagina.append(RACKSPACE_URL_JPG+ getFechaTexto() + "_");
	           else
	        	   urlPagina.append(res.getString(R.string.url_edimpresa)+ getFechaTexto() + "/Imagenes/");
	           urlPagina.append(nombreSeccion);
	           // These two sections insert PRINCIPAL before the page number, giving names such as
	           // obregonPRINCIPAL_1T.jpg.
	           if(nombreSeccion.equalsIgnoreCase("obregon") || nombreSeccion.equalsIgnoreCase("nogales"))
	           {
	        	   urlPagina.append("PRINCIPAL");
	           }
	           // Page numbers in file names are 1-based, so loop index 0 becomes _1T.jpg, the
	           // thumbnail variant ending in T.
	           urlPagina.append("_" + String.valueOf(i + 1) + "T.jpg");
	           
	           BitmapReader br=new BitmapReader();
	           
	           HashFileName hs=new HashFileName();
	           // The thumbnail is read from local storage by the hash of this URL, built as
	           // DescargaSeccionAsync downloads it. Nothing is downloaded here.
	           Bitmap fotoPagina = br.readBitmap(hs.getHash(urlPagina.toString()));
	           
	           ImageView imgPagina=new ImageView(this);
	           imgPagina.setImageBitmap(fotoPagina);
	           ViewGroup.LayoutParams params=new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.MATCH_PARENT);
	           imgPagina.setLayoutParams(params);
	           imgPagina.setPadding(3,0,3,0);
	           imgPagina.setTag(i);
	           
	           imgPagina.setOnClickListener(new View.OnClickListener() {
	          
	        	   @Override
	               public void onClick(View v) {
	                   ImageView img=(ImageView)v;
	                   int currIndex=(Integer) img.getTag();
	                   // The tag is the 0-based page index and is always below numPaginas, so the
	                   // check passes whenever the section has pages.
	                   if(currIndex<=numPaginas && numPaginas>0){
	                	   Configuration config = getResources().getConfiguration();
	                	   int orientation = config.orientation;
	                	   if(Configuration.ORIENTATION_LANDSCAPE==orientation)
	                	   {
	                		   // Uses the same page-to-item mapping as onConfigurationChanged: in
	                		   // landscape, page index 3 opens item 2 and index 4 opens item 2
	                		   // too. In portrait the index is the item.
	                		   if(currIndex%2==0){
	         	    	   			mainPager.setCurrentItem(Math.abs(currIndex/2));
	         	    			}
	         	    			else{
	         	    				mainPager.setCurrentItem(Math.abs(currIndex/2)+1);
	         	    			}
	                	   }
	                	   else{
	                		   mainPager.setCurrentItem(currIndex); 
	                	   }
	                	   
	                   }
	                   
	                   // Hides the bars after any tap, even if the pager did not move.
	                   EsconderBarras();
	               }
	           });
	 	       lScrollPaginas.addView(imgPagina);
	        }
 	}
 	
 	/**
 	 * Builds yyyyMMdd with zero padding. Month 3 and day 7 append 03 then 07 after the year. This
 	 * text is used in image URLs, the cutover comparison and the parser's date check.
 	 */
 	private String getFechaTexto(){
 		StringBuilder fecha = new StringBuilder();
      	 
      	 fecha.append(String.valueOf(mYear));
      	  if (mMonth < 10) {
      		fecha.append("0");
      	  }
      	  fecha.append(String.valueOf(mMonth));
      	  if (mDay < 10) {
      		fecha.append("0");
      	  }
      	fecha.append(String.valueOf(mDay));
      	return fecha.toString();
 	}
 	
	/**
	 * Same fields as getFechaTexto, ordered dd/MM/yyyy for display. Day 7 and month 3 start the
	 * text with 07/03/.
	 */
	private String getFechaTextoMexico(){
 		StringBuilder fecha = new StringBuilder();
      	  
      	if (mDay< 10) {
        		fecha.append("0");
        }
      	
      	fecha.append(String.valueOf(mDay));
      	
      	fecha.append("/");
      	
      	if (mMonth < 10) {
        		fecha.append("0");
        }
        fecha.append(String.valueOf(mMonth));
        
        fecha.append("/");
        fecha.append(String.valueOf(mYear));
        
      	return fecha.toString();
 	}
 	
 	  // the callback received when the user "sets" the date in the dialog
    private DatePickerDialog.OnDateSetListener mDateSetListener =
    	new DatePickerDialog.OnDateSetListener() {
        	 
            // Stores the picked date and updates the button even during a load. A new load starts
            // only when none is running.
            public void onDateSet(DatePicker view, int year, 
                                  int monthOfYear, int dayOfMonth) {
                mYear = year;
                // DatePicker months are 0-based, and the activity keeps them 1-based.
                mMonth = monthOfYear + 1;
                mDay = dayOfMonth;
                AsignarFecha();
                if(!bCargando){
                	DescargaSeccionAsync dSeccion=new DescargaSeccionAsync();
            	    // Section indices differ between dates, so a new date always opens its first
            	    // section.
            	    seccionSeleccionada=0; //Cargar primera seccion
            	    dSeccion.execute(seccionSeleccionada);
                }
            }
        };
    
    
    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
        case DATE_DIALOG_ID:
            // The picker starts at the current date, converted back to a 0-based month.
            return new DatePickerDialog(this,
                        mDateSetListener,
                        mYear, mMonth-1, mDay);
        // Both link dialogs are built from iconContextMenu with this activity as the dismiss
        // listener, so onDismiss can discard them.
        case LIGAS_DIALOG_ID:
 			{
 				Dialog dialogLigas=iconContextMenu.createMenu("Seleccione una noticia");
 				dialogLigas.setOnDismissListener(this);
 				return dialogLigas;
 			}
        	case LIGAS_INTERECTIVAS_DIALOG_ID:
			{
				Dialog dialogLigas=iconContextMenu.createMenu("Seleccione un elemento");
				dialogLigas.setOnDismissListener(this);
				return dialogLigas;
			}
     
        default:
            return null;
        }
    }
    /**
     * Id passed to removeDialog on dismiss.
     */
    int dialogoLigasSeleccionado;
    
    @Override
    public void onDismiss(DialogInterface dialog) {
    	// Removing the managed dialog forces onCreateDialog to build it again the next time it is
    	// shown.
    	removeDialog(dialogoLigasSeleccionado);
    }
    
    /**
     * Loads one section, given by index. It shows a spinner, parses the date's section list if
     * needed and downloads that section's thumbnails and full pages in the background. Then, on
     * the UI thread, it installs a new adapter and page strip. It returns the index it was given,
     * even when loading failed.
     */
    private class DescargaSeccionAsync  extends AsyncTask<Integer, Void, Integer> {
		@Override
		protected void onPreExecute() {
			bCargando=true;
			dialog = ProgressDialog.show(mContext, "","Cargando sección...", true);
	        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		}
		@Override
		protected Integer doInBackground(Integer... params) {
			
				try{
					// Secciones.xml is parsed again only when the edition date has changed since
					// the last parse. Changing section on the same date reuses seccionesList and
					// only downloads that section's pages. A date whose list fails to load is
					// left empty and unmarked, so it is tried again.
					if(!edImpresaParser.fechaEdicion.equals(getFechaTexto()))
					{
					 edImpresaParser.fechaEdicion=getFechaTexto();
					 // The list is replaced before parsing, so a failed parse leaves it empty
					 // rather than holding the previous date's sections.
					 edImpresaParser.seccionesList=new SeccionesEdicionImpresa();
					 edImpresaParser.CargarFondoBlanco=false;
					 Resources res = getResources();
					 String EdImpresa = String.format(res.getString(R.string.url_edimpresa)+getFechaTexto()+"/Secciones.xml");
					 SAXParserFactory spf = SAXParserFactory.newInstance();
					 SAXParser sp = spf.newSAXParser();
					 XMLReader xr = sp.getXMLReader(); 
					 // No se resuelven entidades externas
					 try {
						 xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
						 xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
					 } catch (SAXException e) {
						 Log.v("VisorEdicion",e.toString()+ "-- setFeature");
					 }
					 // Offline, the XML is read from a file named by the hash of the same URL that
					 // would be fetched online.
					 if(mOffline){
						HashFileName hs=new HashFileName();
				       	
				       	BitmapReader br=new BitmapReader();
				       	String archivoSecciones = br.readFile(hs.getHash(EdImpresa));
				       	
				       	InputStream is=new ByteArrayInputStream(archivoSecciones.getBytes());
				       	
				    	xr.setContentHandler(edImpresaParser);
				    	xr.parse(new InputSource(is));
				    	
					 }
					 else
					 {
						 URL sourceUrl = new URL(EdImpresa);
					 	
				    	xr.setContentHandler(edImpresaParser);
				    	// try-with-resources closes the network stream even if parsing throws.
				    	try (InputStream entrada = sourceUrl.openStream()) {
				    		xr.parse(new InputSource(entrada));
				    	}
				    	
				     }
					 
				    }
				
					 // Download URLs must match the ones CargarScrollViewsPaginas hashes to read
					 // the files back. The naming rules here and there are kept in step.
					 BitmapDownloader imageDownloader = new BitmapDownloader();
				     
					 Resources res = getResources();
					 
					 // Las ediciones anteriores al 20120120 se toman del servidor original
					 boolean useRackspace=true;			 
					 SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
					 try {
						Date date = format.parse(getFechaTexto());
						Date enero20 = format.parse("20120120");
						
						if(date.before(enero20)){
							useRackspace=false;
						}
						else
						{
							useRackspace=true;
						}
						
					 } catch (ParseException e) {
						e.printStackTrace();
					 }  
				     
					 if(edImpresaParser.seccionesList!=null){
						 SeccionesEdicionImpresa secciones = edImpresaParser.seccionesList;
						 // An index beyond the section list throws here. The catch then clears the
						 // stored date, so the next load parses the list again.
						 numPaginas = secciones.getNumPaginas().get(params[0]);
						 String nombreSeccion = secciones.getNombre().get(params[0]);
					     
					     for(int pagina=0;pagina<numPaginas;pagina++){
				           StringBuilder urlPagina = new StringBuilder();
				           
				           if(useRackspace){
				        	    urlPagina.append(RACKSPACE_URL_JPG+ getFechaTexto() + "_");
					        	urlPagina.append(nombreSeccion);
					        	if(nombreSeccion.equalsIgnoreCase("obregon") || nombreSeccion.equalsIgnoreCase("nogales"))
					            {
						       		  urlPagina.append("PRINCIPAL");
						       	}
						       
					        	urlPagina.append("_" + String.valueOf(pagina + 1) + "T.jpg");
				           }
				           else
				           {
				        	   	urlPagina.append(res.getString(R.string.url_edimpresa)+ getFechaTexto() + "/Imagenes/");
					        	urlPagina.append(nombreSeccion);
					        	
					        	if(nombreSeccion.equalsIgnoreCase("obregon") || nombreSeccion.equalsIgnoreCase("nogales"))
					            {
						       		  urlPagina.append("PRINCIPAL");
						       	}
					        	
					        	urlPagina.append("_" + String.valueOf(pagina + 1) + "T.jpg");
				           }
				           
				            // Both the thumbnail and the full page are fetched for each page
				            // before the task finishes. A section of n pages makes 2n downloads.
				            imageDownloader.downloadImage(urlPagina.toString());
				            
				         //Cargamos imagen con mayor calidad
				          imageDownloader.downloadImage(urlPagina.toString().replace("T.jpg", ".jpg"));
					    }
					 }
				       
				}
				catch(Exception ex)
				{
					// Any failure clears the stored date, so the next load parses the section list
					// again instead of reusing a partial one.
					edImpresaParser.fechaEdicion="";
					Log.v("VisorEdicion",ex.toString()+ "-- doInBackground");
				}
				
				return params[0];
		 }
		@Override
		protected void onPostExecute(Integer result) 
		{
			Resources res = getResources();
			SeccionesEdicionImpresa secciones = edImpresaParser.seccionesList;
			// Without the section (its date failed to load) the pages shown stay as they are.
			if(result>=secciones.getNombre().size()){
				dialog.dismiss();
				bCargando=false;
				return;
			}
			String nombreSeccion = secciones.getNombre().get(result);
		    // The adapter gets the date, the section name and numPaginas as set by doInBackground
		    // for this section.
		    adapter = new EdicionImpresaAdapter(mContext, res, getFechaTexto(), 
		    		nombreSeccion, numPaginas);
			Configuration config = getResources().getConfiguration();
	    	   int orientation = config.orientation;
	    	   // The Portrait flag has to match the current orientation before the adapter is
	    	   // attached, because the pager's item numbering depends on it.
	    	   if(Configuration.ORIENTATION_LANDSCAPE==orientation){
	    		   adapter.Portrait=false;
	    		   Log.v("VisorEdicion", "landscape-- doInBackground");
		       }
	    	   else{
			    	adapter.Portrait=true;
			    	Log.v("VisorEdicion", "portrait-- doInBackground");
	    	   }
	        
	        mainPager.setAdapter(adapter);
	        adapter.notifyDataSetChanged();
	        // The strip switches to this section's page thumbnails, which doInBackground has just
	        // stored.
	        CargarScrollViewsPaginas(result);
	        dialog.dismiss();
	        // Cleared only after the pager and strip are rebuilt, so a date picked in the dialog
	        // meanwhile starts no second load.
	        bCargando=false;
			
		}
    }
    
    
    private void mostrarGaleria(int index){
    }
    
    /**
     * Shows a spinner while the task runs and sets bCargando. doInBackground returns 0, which
     * onPostExecute passes to mostrarGaleria before dismissing the spinner.
     */
    private class DescargaGaleriaAsync  extends AsyncTask<NotasLinks, Void, Integer> {
		@Override
		protected void onPreExecute() {
			bCargando=true;
			dialog = ProgressDialog.show(mContext, "","Cargando galería...", true);
	        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		}
		@Override
	     protected Integer doInBackground(NotasLinks... params) {
	         
		 return 0;
		 }
		@Override
		protected void onPostExecute(Integer result) {
			mostrarGaleria(result);
			dialog.dismiss();
		}
		 
    }
    
    
    private void mostrarEncuesta(int index){
    }
    
    /**
     * Same flow as DescargaGaleriaAsync with its own spinner text. The result, always 0, goes to
     * mostrarEncuesta before the spinner is dismissed.
     */
    private class DescargaEncuestaAsync  extends AsyncTask<NotasLinks, Void, Integer> {
		@Override
		protected void onPreExecute() {
			bCargando=true;
			dialog = ProgressDialog.show(mContext, "","Cargando encuesta...", true);
	        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		}
		@Override
	     protected Integer doInBackground(NotasLinks... params) {
	         
		 return 0;
		 }
		@Override
		protected void onPostExecute(Integer result) {
			mostrarEncuesta(result);
			dialog.dismiss();
		}
		 
 }
 
    
}
