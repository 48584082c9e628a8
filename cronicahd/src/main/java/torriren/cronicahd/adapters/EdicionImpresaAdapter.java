/*
 * Pages through the printed edition of one section on a given date: one page per item in portrait,
 * two side by side in landscape. Each item is an ImageViewTouch that first shows the
 * low-resolution page read from the image cache, keyed by the hash of its URL. It then loads the
 * high-resolution "Z" version in the background. armarUrl builds the URL prefix from the date and
 * section, and each item appends a page number and the .jpg or Z.jpg suffix. The public Portrait
 * flag decides both getCount and how each item is built.
 */
package torriren.cronicahd.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import torriren.cronicahd.R;
import torriren.cronicahd.controles.ImageViewTouch;
import torriren.cronicahd.utils.BitmapReader;
import torriren.cronicahd.utils.DoubleImageTouchDownloader;
import torriren.cronicahd.utils.HashFileName;
import torriren.cronicahd.utils.ImageTouchDownloader;

public class EdicionImpresaAdapter extends PagerAdapter {

	//Context
	Context context;
	Resources resources;
	
	//Atributos
	public int PaginaActual;
	/**
	 * Total pages of the section; in landscape the item count is derived from it.
	 */
	public int NumPaginas=0;
	public String SeccionSeleccionada;
	/**
	 * Edition date as yyyyMMdd; it picks the image host in armarUrl and is part of every page URL.
	 */
	public String FechaDescargar;
	public Boolean Portrait = true;
	Boolean PaginasPares;
	
	String RACKSPACE_URL_JPG="http://cdn-jpg.example/";
	
	//adapter constructor 
	public EdicionImpresaAdapter(Context ctx,Resources res,String Fecha, 
			String NombreSeccion, int numPag) {
		context=ctx;
		resources=res;
		SeccionSeleccionada=NombreSeccion;
		NumPaginas=numPag;
		FechaDescargar=Fecha;
		
	// Records whether the page count is even; getCount checks it only in landscape.
	if(NumPaginas%2==0)
		PaginasPares=true;
	else
		PaginasPares=false;
	}
	 
	@Override
	public int getCount() {
		// Portrait has one item per page. Landscape pairs the pages into NumPaginas/2+1 items: 8
		// pages give 5 items, 7 pages give 4.
		if(Portrait)
			return NumPaginas;
		
		if(PaginasPares)
			return Math.abs(NumPaginas/2)+1;
		
		return Math.abs(NumPaginas/2)+1;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
	
	@Override
	public Object instantiateItem(View view, int position) {
		//Obtener la pagina actual
		 ImageViewTouch img;
		
		if(Portrait){
			// In portrait, position p shows page p+1. With prefix P, position 2 reads the cached
			// preview of P3.jpg and downloads P3Z.jpg.
			StringBuilder urlPagina=new StringBuilder();
			urlPagina.append(armarUrl());
			urlPagina.append(position+1);
			urlPagina.append(".jpg");
			
			String urlPaginaHD=urlPagina.toString().replace(".jpg", "Z.jpg");
			Log.v("Anselmo", "url:" + urlPaginaHD) ;
			img= new ImageViewTouch(context, null);
			img.esSeccion=true;
			img.setScaleType(ImageView.ScaleType.MATRIX);
			//Definit la imagen en baja resolucion
			HashFileName hash=new HashFileName();
			BitmapReader br=new BitmapReader();
			// When the low-resolution page was never cached, readBitmap gives null and the view
			// shows a blank bitmap until the download arrives.
			img.setImageBitmapReset(br.readBitmap(hash.getHash(urlPagina.toString())), true); 
			//Asignar tag
			img.setTag(urlPaginaHD);
			ImageTouchDownloader imageDownloader = new ImageTouchDownloader();
			imageDownloader.download(urlPaginaHD, img);
			// The id equals the position, so the view for a page can be found by its index.
			img.setId(position);
			img.center();
			
			//Agregar un boton a la lista de touchables
			ArrayList<View> lst=new ArrayList<View>();
			Button btn=new Button(context);
			lst.add(btn);
			img.addTouchables(lst);
			
			//Agregar el control a la vista del viewPage
			((ViewPager)view).addView(img, 0);
		}else{
			
			img= new ImageViewTouch(context, null);
			img.esSeccion=true;
			img.setScaleType(ImageView.ScaleType.MATRIX);
			
			DoubleImageTouchDownloader imageDownloader = new DoubleImageTouchDownloader();
			
			StringBuilder urlPagina_izq=new StringBuilder();			
			StringBuilder urlPagina_der=new StringBuilder();
			
			urlPagina_izq.append(armarUrl());
			urlPagina_der.append(armarUrl());
			
			// Landscape pairs: position 0 shows pages 0 and 1, and position p shows 2p and 2p+1,
			// so position 3 shows pages 6 and 7. The preview is the joined cached pair, and
			// DoubleImageTouchDownloader gets both Z URLs for the same view.
			if(position==0)
			{
				//definir imagen en baja resolucion
				img.setImageBitmapReset(concatenarImagenes(position,position+1), true);
				urlPagina_izq.append(position);
				urlPagina_der.append(position+1);
			}
			else
			{
				img.setImageBitmapReset(concatenarImagenes(position*2,(position*2)+1), true);
				urlPagina_izq.append(position*2);
				urlPagina_der.append((position*2)+1);
			}
			
			//Obtener url de la pagina en alta resolución
			urlPagina_izq.append("Z.jpg");
			urlPagina_der.append("Z.jpg");
			Log.v("Anselmo", urlPagina_izq.toString() + "---" + urlPagina_der.toString());
			imageDownloader.download(urlPagina_izq.toString(), urlPagina_der.toString(), img);
			img.setId(position);
			img.center();
			((ViewPager)view).addView(img, 0);
		}	
		return img;
	}

	@Override
	public void destroyItem(View container, int position, Object view) {
		ImageViewTouch vTemp= (ImageViewTouch)view;
		((ViewPager) container).removeView(vTemp);
		// The displayed bitmap is recycled as the view leaves the pager; ImageViewTouch keeps
		// mBitmapDisplayed non-null, so there is always one to recycle.
		vTemp.mBitmapDisplayed.recycle();
	}
	
	/**
	 * Joins two cached pages with a 10 px gap; two 400x600 pages give an 810x600 bitmap. The size
	 * comes from the left page, else the right; with neither cached the result is null and the
	 * view waits for the download. A missing left page is filled white, and a missing right one
	 * leaves that half transparent.
	 */
	private Bitmap concatenarImagenes(int izq,int der)
	{
		StringBuilder urlPagina_izq=new StringBuilder(); 
		StringBuilder urlPagina_der=new StringBuilder();
		HashFileName hash=new HashFileName();
		BitmapReader br=new BitmapReader();
		
	    //Armar url de la página
        urlPagina_izq.append(armarUrl());
        urlPagina_izq.append(izq);
        urlPagina_izq.append(".jpg");
        
        urlPagina_der.append(armarUrl());
        urlPagina_der.append(der);
        urlPagina_der.append(".jpg");
        
        Log.v("Anselmo", urlPagina_izq.toString() + "---" + urlPagina_der.toString());
        Bitmap imgIzq=br.readBitmap(hash.getHash(urlPagina_izq.toString()));
        Bitmap imgDer=br.readBitmap(hash.getHash(urlPagina_der.toString()));
        if(imgIzq==null && imgDer==null)
        	return null;
		
        int width=0,height=0;
		
		if(imgIzq!=null){
			width=imgIzq.getWidth();
			height=imgIzq.getHeight();
		}else
		{
			width=imgDer.getWidth();
			height=imgDer.getHeight();
		}
		
		Bitmap combinedImages =Bitmap.createBitmap(((width*2)+10), height, Bitmap.Config.ARGB_8888);
		Canvas comboImage=new Canvas(combinedImages);
		
		if(imgIzq!=null)
		{
			comboImage.drawBitmap(imgIzq,0f,0f,null);
		} 
		else
		{
			Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);
			canvas.drawColor(Color.WHITE);
			comboImage.drawBitmap(bitmap, 0f,0f, null);
		}
		
		if(imgDer!=null)
		{
			comboImage.drawBitmap(imgDer,width + 10f,0f,null);
		}
		
		return combinedImages;
	}
	
	 /**
	  * Builds the URL prefix shared by every page of the section, ending in an underscore so that
	  * the page number can follow. Editions dated before the cutoff parsed below come from the
	  * url_edimpresa resource host under date/Imagenes/section. Later ones, and any date that
	  * fails to parse (useRackspace stays true), come from RACKSPACE_URL_JPG as date_section.
	  * Sections obregon and nogales get PRINCIPAL after the section name: for date D, section
	  * obregon gives RACKSPACE_URL_JPG + D + "_obregonPRINCIPAL_".
	  */
	 private String armarUrl()
	 {
		StringBuilder urlPaginaBase=new StringBuilder();
    	
        //si la fecha de la edición es mayor al 20 de enero 2012, las imágenes 
        //se descargan de rackspace
        boolean useRackspace=true;
        SimpleDateFormat format=new SimpleDateFormat("yyyyMMdd");
        try {
			Date date=format.parse(FechaDescargar);
			if(date.before(format.parse("20120120"))){
				useRackspace=false;
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
			
        if(useRackspace){
        	urlPaginaBase.append(RACKSPACE_URL_JPG+FechaDescargar+"_"+SeccionSeleccionada);
        	//Agregado para agregar principal
	    	 if(SeccionSeleccionada.equalsIgnoreCase("obregon") || SeccionSeleccionada.equalsIgnoreCase("nogales"))
 			   urlPaginaBase.append("PRINCIPAL");
	    	 
	    	urlPaginaBase.append("_");
        }else{
        	//Armar url de la imagen
	    	 urlPaginaBase.append(resources.getString(R.string.url_edimpresa) +FechaDescargar +"/Imagenes/"+ SeccionSeleccionada);
	    	 //Agregado para agregar principal
	    	 if(SeccionSeleccionada.equalsIgnoreCase("obregon") || SeccionSeleccionada.equalsIgnoreCase("nogales"))
			   urlPaginaBase.append("PRINCIPAL");
	    	 
	    	 urlPaginaBase.append("_");
        }
    	 
    	 return urlPaginaBase.toString();
     }

	
}
