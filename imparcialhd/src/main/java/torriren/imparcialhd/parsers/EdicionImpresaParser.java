/*
 * Builds one SeccionesEdicionImpresa from a SAX stream of a printed edition and gives it a
 * thumbnail per section. startElement creates the result at "Ejemplar" and copies the page count
 * and ID from "Secciones". endElement of "Seccion" takes the captured text as the section name,
 * chooses an image URL from the edition date and name, and waits for downloadImage to return. The
 * image is optionally padded on white before it is stored. Callers must set fechaEdicion
 * (yyyyMMdd) and CargarFondoBlanco before parsing.
 */
package torriren.imparcialhd.parsers;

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

import torriren.imparcialhd.entidades.SeccionesEdicionImpresa;
import torriren.imparcialhd.utils.BitmapDownloader;

public class EdicionImpresaParser extends DefaultHandler{

	/**
	 * Set at each start tag and cleared at each end tag or after the first text chunk, so
	 * currentValue holds only the first characters() chunk after a start tag.
	 */
	Boolean currentElement = false;
	String currentValue = null;
    /**
     * When true, each thumbnail is redrawn on a white canvas; when false the downloaded bitmap is
     * stored as is.
     */
    public Boolean CargarFondoBlanco = true;
    
    String IMPARCIAL_URL_PDF = "http://www.periodico.example/EdicionDigital/Ediciones/";
    
	String RACKSPACE_URL_PDF = "http://cdn-pdf.example/";
	String RACKSPACE_URL_JPG = "http://cdn-jpg.example/";
	Context context;
	
	public SeccionesEdicionImpresa seccionesList = null;
	
	public String fechaEdicion;
	
	public EdicionImpresaParser(Context ctx){
		context = ctx;
	}
	
	public SeccionesEdicionImpresa getSeccionesList() {
		return this.seccionesList;
	}

	@Override
	public void startElement(String uri, String localName, String qName, 
			Attributes attributes) throws SAXException {

		currentElement = true;

		if(localName.equals("Ejemplar")){
			/** Start */
			Log.v("Tomas","Primer Nodo Secciones Ed Impresa");
			// Every later Secciones and Seccion element writes into this one object, so an
			// Ejemplar start tag must come first; until then seccionesList is null.
			seccionesList = new SeccionesEdicionImpresa();
		} else if (localName.equals("Secciones")) {
			if(attributes.getValue("Paginas")!=null){
				Integer attr = Integer.parseInt(attributes.getValue("Paginas"));
				seccionesList.setNumPaginas(attr);
			}
			String attrID = attributes.getValue("ID");
			seccionesList.setSeccionId(attrID);
		} 
	}

	@Override
	public void endElement(String uri, String localName, String qName) 
			throws SAXException {

		currentElement = false;
	
		/** set value */
		if (localName.equalsIgnoreCase("Seccion")){
			String tmpNombre = currentValue;
			
			seccionesList.setNombre(tmpNombre);

			boolean RackspaceEnUso=true;
				
				SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd"); 
				//Convertir strings de fecha a la forma que los entiende java
				Date fecha1;
				try {
					fecha1 = formatter.parse(fechaEdicion);
					Date fecha2 = formatter.parse("20120120");
					
					// Example: "20111231" is before 20120120, so the older path base + date +
					// "/Imagenes/" + name is used; "20120120" or later, or a date that fails to
					// parse, keeps the newer JPG base.
					if (fecha1.before(fecha2)) //menor que el 20 de enero 2012
						RackspaceEnUso = false;
				} catch (ParseException e) {
					e.printStackTrace();
				}
				
		        String urlImagen = "";
		        
	        	if (RackspaceEnUso==true){
			        	// Names "obregon" and "nogales", in any letter case, end in
			        	// "PRINCIPAL_1.jpg" instead of "_1.jpg".
			        	if (tmpNombre.equalsIgnoreCase("obregon") || tmpNombre.equalsIgnoreCase("nogales"))
			        		urlImagen = RACKSPACE_URL_JPG+fechaEdicion+"_"+tmpNombre+"PRINCIPAL_1.jpg";
			        	else
			        		urlImagen = RACKSPACE_URL_JPG+fechaEdicion+"_"+tmpNombre+"_1.jpg";
	        	} else {
	    	        //Servidor anterior
		        	if (tmpNombre.equalsIgnoreCase("obregon") || tmpNombre.equalsIgnoreCase("nogales"))
		        		urlImagen = IMPARCIAL_URL_PDF+fechaEdicion+"/Imagenes/"+tmpNombre+"PRINCIPAL_1.jpg";
		        	else
		        		urlImagen = IMPARCIAL_URL_PDF+fechaEdicion+"/Imagenes/"+tmpNombre+"_1.jpg";
	        	}
		        	
		        BitmapDownloader imageDownloader = new BitmapDownloader();
				Bitmap bmp = imageDownloader.downloadImage(urlImagen);
				
				if (CargarFondoBlanco==true){
			         //Create a new image bitmap and attach a brand new canvas to it
			         Bitmap tempBitmap = Bitmap.createBitmap(bmp.getWidth()+20, bmp.getHeight()+20, bmp.getConfig());
			         Canvas tempCanvas = new Canvas(tempBitmap);
			         
			         //Fondo blanco
			         tempCanvas.drawColor(Color.WHITE);
			         
			         // The canvas is 20 pixels larger each way and the source is scaled into the
			         // rectangle from (20,20) to (width,height), so a 100x80 download becomes a
			         // 120x100 bitmap with the image in an 80x60 area.
			         RectF targetRect = new RectF(20, 20, bmp.getWidth(), bmp.getHeight());
			         tempCanvas.drawBitmap(bmp, null, targetRect, null);
			         
					 seccionesList.setThumbnail(tempBitmap);
				} else
					seccionesList.setThumbnail(bmp);
		}
	}

	@Override
	public void characters(char[] ch, int start, int length) 
			throws SAXException {
		if(currentElement){
			currentValue = new String(ch, start, length);
			currentElement = false;
		}		
	}
	
}
