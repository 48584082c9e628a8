/*
 * Handles SAX events for a gallery feed and writes everything into one Galerias object. That
 * object sits in a static field, so every instance and caller sees the latest result. The galerias
 * element creates the object, and each galeria sets its identifier, title, description, thumbnail
 * and section id. A fotos element starts a Foto that its foto children fill in, and the end of
 * fotos hands that Foto to the Galerias.
 */
package torriren.cronicahd.parsers;

import android.util.Log;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import torriren.cronicahd.entidades.Foto;
import torriren.cronicahd.entidades.Galerias;

public class GaleriasParser extends DefaultHandler {
     // ===========================================================
     // Fields
     // ===========================================================
          
     public static Galerias galeriasList = null;
     /**
      * The current photo; it is created at fotos and written by every foto element inside it.
      */
     Foto foto;
     Boolean currentElement = false;
     String currentValue = null;

     // ===========================================================
     // Getter & Setter
     // ===========================================================
     public static Galerias getGaleriasList() {
          return galeriasList;
     }        

	public static void setGaleriasList(Galerias galeriasList) {
		// Replaces the shared result for every caller of getGaleriasList.
		GaleriasParser.galeriasList = galeriasList;
	}
     
     @Override
     public void startElement(String uri, String localName, String name,
               Attributes attributes) throws SAXException {
          currentElement = true;
          if (localName.equals("galerias")) {
        	   Log.v("Dev", "Primer Nodo Galerias") ;
               // A new object replaces any earlier shared result; galeria elements seen before
               // galerias would have no object to write into.
               galeriasList = new Galerias();
          } else if (localName.equals("galeria")) {
               /** Extract Attribute values */
          		if(attributes.getValue("identificador") != null){
          			// Numeric attributes are parsed only when present; a non-numeric value throws
          			// NumberFormatException out of the parse.
          			Integer attr = Integer.parseInt(attributes.getValue("identificador"));
          			galeriasList.setIdentificador(attr);
          		}
               String attrTitulo = attributes.getValue("titulo");
               galeriasList.setTitulo(attrTitulo);
               
               String attrDesc = attributes.getValue("descripcion");
               galeriasList.setDescripcion(attrDesc);
               
               String attrThumb = attributes.getValue("thumbnail");
               galeriasList.setThumbnail(attrThumb);
               
	            if(attributes.getValue("idseccion") != null){
	        		Integer attrIdSeccion = Integer.parseInt(attributes.getValue("idseccion"));
	        		galeriasList.setIdSeccion(attrIdSeccion);
	        	}
               
          }  else if (localName.equals("fotos")) {
        	  foto = new Foto();
         }  else if (localName.equals("foto")) {
         	
              // Each foto overwrites url and caption on the same Foto, so with several foto
              // children the object passed on at the end of fotos carries the last one's values.
              String attr = attributes.getValue("url");
                 foto.setUrl(attr);
               attr = attributes.getValue("piefoto");
               foto.setPieFoto(attr);
	     } 
     }

     @Override
     public void endElement(String uri, String localName, String name)
               throws SAXException {
          currentElement = false;
          if (localName.equalsIgnoreCase("fotos")){
             // This match ignores case, unlike the exact matches in startElement.
             galeriasList.setGaleriaToFoto(foto);
          }
     }

     /** Called on the following structure: <tag>characters</tag> */
     @Override
     public void characters(char[] ch, int start, int length)
               throws SAXException {
          // Keeps only the first text chunk after a start tag and clears the flag, so later chunks
          // are ignored.
          if(currentElement){
               currentValue = new String(ch, start, length);
               currentElement = false;
          }

     }


}
