/*
 * Handles SAX events for a printed-edition index. It fills one SeccionesEdicionImpresa and
 * downloads a first-page thumbnail for each section name. The caller sets fechaEdicion, and
 * CargarFondoBlanco if needed, before parsing. startElement creates the target object on Ejemplar
 * and stores the page count and ID from Secciones. characters keeps the first text chunk after
 * each start tag. endElement for a Seccion element uses that text to build an image URL, fetch it
 * and set the thumbnail, and the result is read with getSeccionesList afterwards.
 */
package torriren.cronicahd.parsers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import torriren.cronicahd.entidades.SeccionesEdicionImpresa;
import torriren.cronicahd.utils.BitmapDownloader;

public class EdicionImpresaParser extends DefaultHandler {
	/**
	 * Edition date in yyyyMMdd form; it is compared with the cutoff and also pasted into every
	 * image URL, so it must be set before parsing starts.
	 */
	public String fechaEdicion;
	Boolean currentElement = false;
	String currentValue = null;
	/**
	 * When true each thumbnail is redrawn on a white background with a margin; when false the
	 * downloaded bitmap is stored unchanged.
	 */
	public Boolean CargarFondoBlanco = true;
	
	String IMPARCIAL_URL_PDF = "http://www.periodico.example/EdicionDigital/Ediciones/";
	String RACKSPACE_URL_PDF = "http://cdn-pdf.example/";
	String RACKSPACE_URL_JPG = "http://cdn-jpg.example/";
	
     public SeccionesEdicionImpresa seccionesList = null;
     
     Context context = null;

	public EdicionImpresaParser(Context context){
		this.context = context;		
	}
	
	public SeccionesEdicionImpresa getSeccionesList() {
		return seccionesList;
	}
     
     @Override
     public void startElement(String uri, String localName, String name,
               Attributes attributes) throws SAXException {
          currentElement = true;
          if (localName.equals("Ejemplar")) {
        	   Log.v("Dev", "Primer Nodo Secciones Ed Impresa") ;
               // Every later handler writes into this object, so Ejemplar must come before any
               // Secciones or Seccion element.
               seccionesList = new SeccionesEdicionImpresa();
          } else if (localName.equals("Secciones")) {
               /** Extract Attribute values */
          		if(attributes.getValue("Paginas") != null){
          			// parseInt throws NumberFormatException on a non-numeric value, which ends the
          			// whole parse.
          			Integer attr = Integer.parseInt(attributes.getValue("Paginas"));
          			seccionesList.setNumPaginas(attr);
          		}
               String attrID = attributes.getValue("ID");
               seccionesList.setSeccionId(attrID);               
              
          } 
     }

     @Override
     public void endElement(String uri, String localName, String name)
               throws SAXException {
          currentElement = false;
          if (localName.equalsIgnoreCase("Seccion")){
               // The section name is whatever text characters captured after the most recent start
               // tag.
               String attr = currentValue;
               seccionesList.setNombre(attr);
               
			String urlImagen = "";
			Boolean useRackspace = true;
               
			// Editions dated before the fixed cutoff take the older image host; if the date fails
			// to parse, useRackspace stays true and the newer host is used.
			SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd"); 
            
            try {
				Date date = format.parse(fechaEdicion);
			 	String dt = "20120120";
			 	
			 	Date rack_date = format.parse(dt);	
				if(date.before(rack_date)) {
					useRackspace = false;
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}
                          
              if(useRackspace){
            	 // Sections named obregon or nogales, in any case, put PRINCIPAL_ before the page
            	 // number instead of an underscore; both hosts follow this rule.
            	 if(attr.equalsIgnoreCase("obregon") || attr.equalsIgnoreCase("nogales"))
            		 urlImagen = RACKSPACE_URL_JPG + fechaEdicion + "_" + attr + "PRINCIPAL_" + "1.jpg"; 
            	 else
            		 urlImagen = RACKSPACE_URL_JPG + fechaEdicion + "_" + attr + "_" + "1.jpg";                 
              } else {
            	  if(attr.equalsIgnoreCase("obregon") || attr.equalsIgnoreCase("nogales"))
            		 urlImagen = IMPARCIAL_URL_PDF + fechaEdicion + "/Imagenes/" + attr + "PRINCIPAL_" + "1.jpg"; 
            	 else
            		 urlImagen = IMPARCIAL_URL_PDF + fechaEdicion + "/Imagenes/" + attr + "_" + "1.jpg";
              }
               
             
             BitmapDownloader imageDownloader = new BitmapDownloader(); 
             // The download is synchronous and runs on whichever thread drives the parser.
             Bitmap source = imageDownloader.downloadImage(urlImagen);

             if(CargarFondoBlanco){
	             // The destination is 20 px larger each way, and the source is scaled into the
	             // rect from (20,20) to (width,height). For example, a 100x80 source gives a
	             // 120x100 white bitmap with the image drawn into the 80x60 area starting at
	             // (20,20).
	             RectF targetRect = new RectF(20, 20, source.getWidth(), source.getHeight());
	             Bitmap dest = Bitmap.createBitmap(source.getWidth() + 20, source.getHeight() + 20,
	            		 source.getConfig());
             
	             Canvas canvas = new Canvas(dest);
	             canvas.drawColor(Color.WHITE);
	             canvas.drawBitmap(source, null, targetRect, null);
	        
	             seccionesList.setThumbnail(dest);
             }else{
            	 seccionesList.setThumbnail(source);
             }
           }
     }

     /** Called on the following structure: <tag>characters</tag> */
     @Override
     public void characters(char[] ch, int start, int length)
               throws SAXException {
          // Only the first text chunk after a start tag is kept; clearing the flag ignores later
          // chunks of the same element and any text after an end tag.
          if(currentElement){
               currentValue = new String(ch, start, length);
               currentElement = false;
          }

     }
	
}
