/*
 * Shows the pages of one supplement edition. onCreate reads the edition file, its date label and
 * an offline flag from the intent extras, wires the buttons, and starts DescargarSuplementoAsync.
 * That task parses the edition XML in the background, either from a locally stored copy or from a
 * URL, and downloads each page image with its thumbnail. Back on the UI thread it builds the
 * SuplementosAdapter for the ViewPager and fills the thumbnail strip. The task's results reach the
 * UI thread through the suplementoPaginasParser and numPaginas fields. Rotation remaps the pager
 * position between one-page and two-page layouts, and picking another edition from the dialog
 * reruns the task.
 */
package torriren.cronicahd;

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
import android.view.View.OnClickListener;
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
import org.xml.sax.XMLReader;

import torriren.cronicahd.adapters.SuplementosAdapter;
import torriren.cronicahd.controles.SeleccionEdicionSuplemento;
import torriren.cronicahd.entidades.Suplementos;
import torriren.cronicahd.parsers.SuplementoPaginasParser;
import torriren.cronicahd.utils.BitmapDownloader;
import torriren.cronicahd.utils.BitmapReader;
import torriren.cronicahd.utils.HashFileName;

public class VisorSuplementos extends FragmentActivity implements SeleccionEdicionSuplemento.AlertPositiveListener  {
	public static LinearLayout barraSuperior;
	public static ViewAnimator viewAnimator;
	private String archivoSuplemento;
	private String fechaEdicion;
	public Boolean mOffline=false;

	Button btnSeleccionaEdicion, btnTopPaginas, btnNavegador;
	HorizontalScrollView scrollNavegador;
	LinearLayout lScrollPaginas;
	ViewPager mainPager; 
	SuplementosAdapter adapter;
	SuplementoPaginasParser suplementoPaginasParser;
	Context mContext;
	ProgressDialog dialog;
	/**
	 * Set true for the whole run of the load task, so that a second edition chosen meanwhile is
	 * ignored.
	 */
	private Boolean bCargando;
	/**
	 * Written on the background thread and read on the UI thread in onPostExecute and in the
	 * thumbnail click handlers.
	 */
	private int numPaginas;
	static final int DATE_DIALOG_ID = 0;
	/**
	 * Static edition list, read both when the selection dialog is built and when the chosen
	 * position is resolved.
	 */
	public static Suplementos oSuplemento;
	
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.visor_suplementos);
		 
		//Obtener parametros que necesitmos para descargar el suplemento
		Bundle bundel=getIntent().getExtras();
		archivoSuplemento=bundel.getString("archivoSuplemento");
		fechaEdicion=bundel.getString("fechaEdicion");
		mOffline=bundel.getBoolean("Offline");
		
		//Declarar Variables Globales
		mContext=this;
		bCargando=false;
		
		//Obtener los object para los controles
		btnSeleccionaEdicion = (Button)findViewById(R.id.btnSeleccionaEdicion);
		lScrollPaginas=(LinearLayout)findViewById(R.id.lScrollPaginas);
		btnTopPaginas=(Button)findViewById(R.id.btnTopPaginas);
		btnNavegador=(Button)findViewById(R.id.btnNavegador);
		scrollNavegador=(HorizontalScrollView)findViewById(R.id.scrollNavegador);
		viewAnimator=(ViewAnimator)findViewById(R.id.viewAnimator);
		mainPager = (ViewPager)findViewById(R.id.mainPager);
		barraSuperior=(LinearLayout)findViewById(R.id.barraSuperior);
		
		ConfigurarBotones();
		AsignarFecha(fechaEdicion);
		
		// adapter is created only in onPostExecute, so code that uses it must not run before the
		// first load has finished; onConfigurationChanged checks for it.
		DescargarSuplementoAsync async = new DescargarSuplementoAsync();
		async.execute(archivoSuplemento);		
	}
	
	//Esta subroutina maneja el evento de cambio de orientación
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The page count changes with orientation, so the pager index must be remapped.
        super.onConfigurationChanged(newConfig);
        // Before the first load ends there is no adapter; onPostExecute reads the orientation.
        if(adapter == null)
        	return;
        int CurPos;
    
      // Landscape pairs pages, so portrait item n becomes n/2 rounded up: item 3 gives 3/2+1 = 2,
      // item 4 gives 2.
      if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE){
        	    adapter.Portrait=false;
        	    if(mainPager.getCurrentItem()%2==0)
        	    	CurPos=Math.abs(mainPager.getCurrentItem()/2);
        	    else
        	    	CurPos=Math.abs(mainPager.getCurrentItem()/2)+1;
      } 
      else {
        	    // Back to portrait, landscape item n becomes 2n-1 (item 2 gives page 3), while
        	    // item 0 stays 0.
        	    adapter.Portrait=true;
        	    if(mainPager.getCurrentItem()==0)
        	    	CurPos=0;
        	    else
        	    	CurPos=(mainPager.getCurrentItem()*2)-1;
        }
      
    	// Drops the existing page views so that they are rebuilt under the new Portrait setting
    	// before the pager is repositioned.
    	mainPager.removeAllViews();
    	mainPager.setAdapter(adapter);
    	mainPager.setCurrentItem(CurPos);	
    	
    }
	
    /**
     * Resets the animator to child 0 so that the thumbnail strip is the first child shown the next
     * time the bars appear.
     */
    private void EsconderBarras()
    { 
    	viewAnimator.setVisibility(View.INVISIBLE);
    	barraSuperior.setVisibility(View.INVISIBLE);
    	viewAnimator.setDisplayedChild(0);
    }
    
    private void AsignarFecha(String Fecha)
    {
    	btnSeleccionaEdicion.setText(Fecha);
    }
    
	private void ConfigurarBotones()
	{
		btnTopPaginas.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				viewAnimator.setDisplayedChild(0);
			}
		});
		
		btnNavegador.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				viewAnimator.setDisplayedChild(1);
			}
		});
		
		btnSeleccionaEdicion.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The edition picker is offered only in online mode.
				if(!mOffline)
			    {
					FragmentManager manager = getFragmentManager();
					// The dialog reports the chosen position back through
					// onOtraEdicionSuplementoSeleccionado.
					SeleccionEdicionSuplemento selEdicion = new SeleccionEdicionSuplemento(oSuplemento);
					Bundle b =new Bundle();
					b.putInt("position",0);
					selEdicion.setArguments(b);
					selEdicion.show(manager,"seleciona_suplemento");
			    }
			}
		});
	}
	
	private void CargarScrollViewsPaginas()
	{
		ImageView imgPagina;
		Bitmap fotoPagina;
		btnTopPaginas.setBackgroundDrawable(getResources().getDrawable(R.drawable.paginas_horizontal));
		// Clears the thumbnails of any previous edition before numPaginas new ones are added.
		lScrollPaginas.removeAllViews();
		BitmapReader br=new BitmapReader();
		HashFileName hs=new HashFileName();
		
		for(int i=0;i<numPaginas;i++)
		 {
			 //Leer Imagen Horizontal
			fotoPagina=br.readBitmap(hs.getHash(suplementoPaginasParser.getPaginasList().getPaginas().get(i).replace(".jpg", "t.jpg")));
			imgPagina=new ImageView(this);
			imgPagina.setImageBitmap(fotoPagina);
			imgPagina.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.MATCH_PARENT));
			imgPagina.setPadding(3, 0, 3, 0);
			// The tag carries the page index, so one listener shape serves every thumbnail.
			imgPagina.setTag(i);
			imgPagina.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					//Obtener el view que origino el evento onClick	
					ImageView img = (ImageView)v;
					//Obtener el index del arreglo de imagenes de imagenes horizontales
					int currIndex = (Integer)img.getTag();
					if(currIndex<=numPaginas && numPaginas>0){
						
					     int orientation = getResources().getConfiguration().orientation;
					     // In landscape, thumbnail 5 goes to pager item 5/2+1 = 3 and thumbnail 4
					     // goes to item 2, matching onConfigurationChanged.
					     if(Configuration.ORIENTATION_LANDSCAPE==orientation){
					    	 if(currIndex%2==0){
					    		 mainPager.setCurrentItem(Math.abs(currIndex/2));
					    	 }else
					    		 mainPager.setCurrentItem(Math.abs(currIndex/2)+1);
					     }
					     else
					    	 mainPager.setCurrentItem(currIndex);
					}
					//Esconder las barras
					EsconderBarras();
				}
			});
			lScrollPaginas.addView(imgPagina);
		 }
		
	}
	
	private  class DescargarSuplementoAsync extends AsyncTask<String, Void, Integer> 
	{
		protected void onPreExecute() {
	         // The flag and the modal dialog keep the user from starting another load while this
	         // one runs.
	         bCargando=true;
	         dialog = ProgressDialog.show(mContext, "","Cargando suplemento...", true);
			 dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
	    }

		protected Integer doInBackground(String... params) {
			
			try {
				 //Inicializar objetos necesarios para comenzar el parsing
				 Resources res=getResources();
				 SAXParserFactory spf = SAXParserFactory.newInstance();
				 SAXParser sp = spf.newSAXParser();
				 XMLReader xr = sp.getXMLReader();
				 // Each run replaces the parser, and onPostExecute reads the one this run filled.
				 suplementoPaginasParser = new SuplementoPaginasParser();
				 xr.setContentHandler(suplementoPaginasParser);
				 
				 //Parsear edicion 
				 if(mOffline)
				 {
					 String urlSup=params[0]; 
					 HashFileName hs=new HashFileName();
					 BitmapReader br=new BitmapReader();
					 // Offline, the XML text comes from the local file named by the hash of the
					 // edition path.
					 String archivoSup=br.readFile(hs.getHash(urlSup));
					 Log.v("Anselmo", urlSup);
					 InputStream  is = new ByteArrayInputStream(archivoSup.getBytes());
					 xr.parse(new InputSource(is));
				 }
				 else
				 {
					// Online, the URL is the url_principal string resource followed by the edition
					// file name.
					String urlSup=String.format(res.getString(R.string.url_principal)+ params[0]);
					URL sourceUrl = new URL(urlSup);
					InputStream  is = sourceUrl.openStream();
					// The finally block closes the stream even when parsing throws.
					try {
						xr.parse(new InputSource(is));
					} finally {
						is.close();
					}
				 }
				//Descargar archivos de la edicion
				numPaginas=suplementoPaginasParser.getPaginasList().getIDs().size();
				BitmapDownloader imageDownloader = new BitmapDownloader();
				
				//Descargar en segundo plano cada una de las imagenes
				 for(int indicePagina=0;indicePagina<numPaginas;indicePagina++)
				 {
					 String urlPag=suplementoPaginasParser.getPaginasList().getPaginas().get(indicePagina);
					 imageDownloader.downloadImage(urlPag);
					 // The full image and its "t.jpg" thumbnail are fetched now, so that
					 // CargarScrollViewsPaginas can read thumbnails from local storage.
					 imageDownloader.downloadImage(urlPag.replace(".jpg","t.jpg"));
				 }
	    	} catch (Exception e) {
	    		// A failed load shows no pages rather than the previous edition's count.
	    		numPaginas = 0;
	    		System.out.println("XML Pasing Excpetion = " + e);
	        }
	    	// The result is always null, and onPostExecute does not use it.
	    	return null;
	    }
		
		protected void onPostExecute(Integer result) {
			// The adapter is rebuilt on each load, and its orientation is set here because
			// onConfigurationChanged returns early until an adapter exists.
			adapter=new SuplementosAdapter(mContext,getResources(),suplementoPaginasParser,numPaginas);
			int orientation = getResources().getConfiguration().orientation;
		    if(Configuration.ORIENTATION_LANDSCAPE==orientation){
		    	adapter.Portrait=false;
		    	Log.v("Anselmo", "landscape-- doInBackground");
		    }else{
		    	adapter.Portrait=true;
		    	Log.v("Anselmo", "portrait-- doInBackground");
		    }
			mainPager.setAdapter(adapter);
			adapter.notifyDataSetChanged();
			// The thumbnails are loaded only after the downloads finish, since they are read from
			// local files.
			CargarScrollViewsPaginas();
			dialog.dismiss();
			// Clearing the flag lets another edition selection start a new load.
			bCargando=false;
	    }
	}
	
	public void onOtraEdicionSuplementoSeleccionado(Suplementos sup, final int position) {
		//Asignar el sub menu
		if(!bCargando){
			// The selected position indexes the static edition list: its xml becomes the file to
			// load and its nombre the date label on the button.
			archivoSuplemento=oSuplemento.ediciones.get(position).xml;
			fechaEdicion=oSuplemento.ediciones.get(position).nombre;
			DescargarSuplementoAsync async = new DescargarSuplementoAsync();
			async.execute(archivoSuplemento);
			AsignarFecha(fechaEdicion);
		}
	}
	
}
