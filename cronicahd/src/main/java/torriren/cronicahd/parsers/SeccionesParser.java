/*
 * Handles SAX events for a section list and writes into one Secciones object held in a static
 * field shared by every instance. The secciones element creates a new object, and each seccion
 * sets its identifier, title and order on it. getSeccionesList returns that object, creating an
 * empty one if nothing has been parsed yet.
 */
package torriren.cronicahd.parsers;

import android.util.Log;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import torriren.cronicahd.entidades.Secciones;

public class SeccionesParser extends DefaultHandler {
     // ===========================================================
     // Fields
     // ===========================================================
          
     public static Secciones seccionesList = null;
     Boolean currentElement = false;
     String currentValue = null;

     // ===========================================================
     // Getter & Setter
     // ===========================================================
     public static Secciones getSeccionesList() {
          // Lazy creation means callers never get null, even before any parse.
          if(seccionesList == null) {
               // return new instance
               seccionesList = new Secciones();
          }
          return seccionesList;
     }        

	public static void setSeccionesList(Secciones seccionesList) {
		SeccionesParser.seccionesList = seccionesList;
	}
     
     @Override
     public void startElement(String uri, String localName, String name,
               Attributes attributes) throws SAXException {
          currentElement = true;
          if (localName.equals("secciones")) {
        	   Log.v("Dev", "Primer Nodo Secciones") ;
               // Replaces the shared object, so a new parse discards earlier results for all
               // callers.
               seccionesList = new Secciones();
          } else if (localName.equals("seccion")) {
               /** Extract Attribute values */
          		if(attributes.getValue("identificador") != null){
          			// Present but non-numeric values throw NumberFormatException and stop the
          			// parse.
          			Integer attr = Integer.parseInt(attributes.getValue("identificador"));
          			seccionesList.setIdentificador(attr);
          		}
               // The title is set even when the attribute is absent, which gives null.
               String attrTitulo = attributes.getValue("titulo");
               seccionesList.setTitulo(attrTitulo);
               
               if(attributes.getValue("orden") != null){
            		Integer attrOrden = Integer.parseInt(attributes.getValue("orden"));
            		seccionesList.setOrden(attrOrden);
            	}
          } 
     }

     @Override
     public void endElement(String uri, String localName, String name)
               throws SAXException {
          currentElement = false;          
     }

     /** Called on the following structure: <tag>characters</tag> */
     @Override
     public void characters(char[] ch, int start, int length)
               throws SAXException {
          // Only the first text chunk after a start tag is stored.
          if(currentElement){
               currentValue = new String(ch, start, length);
               currentElement = false;
          }
     }


}
