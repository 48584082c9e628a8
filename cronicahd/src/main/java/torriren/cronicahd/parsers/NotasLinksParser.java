/*
 * Turns a SAX stream of nota elements into NotasLinks objects in the public linksPaginas list.
 * Each object holds a note number, section, page number, a rectangle from x1, x2, y1 and y2, a
 * URL, an element type and a title. The list belongs to the instance: a notas element clears it,
 * so reusing the handler replaces old results. A feed without notas appends to whatever the list
 * already holds.
 */
package torriren.cronicahd.parsers;

import android.util.Log;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import torriren.cronicahd.entidades.NotasLinks;

public class NotasLinksParser extends DefaultHandler {

     Boolean currentElement = false;   
     String currentValue = null;   
/**
 * Filled in document order with one entry per nota; duplicates are kept.
 */
public ArrayList<NotasLinks> linksPaginas = new ArrayList<NotasLinks>();   
    
     
     @Override
     public void startElement(String uri, String localName, String name,
               Attributes attributes) throws SAXException {
          currentElement = true;
          if (localName.equals("notas")) {
        	   Log.v("Dev", "Primer Nodo Link notas") ;
        	  // Clearing here, rather than making a new list, keeps any reference a caller already
        	  // holds valid.
        	  linksPaginas.clear();
          } else if (localName.equals("nota")) {
        	  // A fresh object per nota; absent numeric attributes leave its fields at their
        	  // defaults.
        	  NotasLinks oNota = new NotasLinks();
               /** Extract Attribute values */
          		if(attributes.getValue("numnota") != null){
          			// parseInt throws NumberFormatException on a non-numeric value, which aborts
          			// the parse.
          			Integer attr = Integer.parseInt(attributes.getValue("numnota"));
          			oNota.Identificador = attr;
          		}
          		
          		if(attributes.getValue("numseccion") != null){
          			Integer attr = Integer.parseInt(attributes.getValue("numseccion"));
          			oNota.IdSeccion = attr;
          		}
          		
	          	if(attributes.getValue("numpagina") != null){
	          			Integer attr = Integer.parseInt(attributes.getValue("numpagina"));
	          			oNota.NumPagina = attr;
	          		}
	          	
	          	if(attributes.getValue("x1") != null){
	      			Integer attr = Integer.parseInt(attributes.getValue("x1"));
	      			oNota.X1 = attr;
	      		}
	      		
	      		if(attributes.getValue("x2") != null){
	      			Integer attr = Integer.parseInt(attributes.getValue("x2"));
	      			oNota.X2 = attr;
	      		}
	      		
		      	if(attributes.getValue("y1") != null){
		      			Integer attr = Integer.parseInt(attributes.getValue("y1"));
		      			oNota.Y1 = attr;
		      		}
		      		
		      	if(attributes.getValue("y2") != null){
		      			Integer attr = Integer.parseInt(attributes.getValue("y2"));
		      			oNota.Y2 = attr;
		      		}
	          	
            // String attributes are copied even when absent, giving null; TipoElemento is looked
            // up with that exact case.
            String attrURL = attributes.getValue("url");
            oNota.Url = attrURL;               
            String attrTipo = attributes.getValue("TipoElemento");
            oNota.TipoElemento = attrTipo;               
            String attrTitulo = attributes.getValue("titulo");
            oNota.Titulo = attrTitulo;    
            // The entry is added at the start tag, since all its data comes from attributes and
            // the end tag adds nothing.
            linksPaginas.add(oNota);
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
          if(currentElement){
               currentValue = new String(ch, start, length);
               currentElement = false;
          }
     }


}
