/*
 * Reads section entries from a SAX stream into a single Secciones held in a static field shared by
 * all instances. A "secciones" start tag replaces that object, and each "seccion" passes its
 * identificador, titulo and orden attributes to its setters.
 */
package torriren.imparcialhd.parsers;

import android.util.Log;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import torriren.imparcialhd.entidades.Secciones;

public class SeccionesParser extends DefaultHandler{

	Boolean currentElement = false;
	String currentValue = null;

	public static Secciones seccionesList = null;
	static public Secciones getSeccionesList() {
		// Lazily creates an empty Secciones, so this getter never returns null, even before any
		// parse.
		if (seccionesList==null)
			seccionesList = new Secciones();
		
		return SeccionesParser.seccionesList;
	}
	public static void setSeccionesList(Secciones seccionesList) {
		SeccionesParser.seccionesList = seccionesList;
	}

	@Override
	public void startElement(String uri, String localName, String qName, 
			Attributes attributes) throws SAXException {

		currentElement = true;

		if(localName.equals("secciones")){
			/** Start */
			Log.v("Tomas","Primer Nodo Secciones");
			// A "seccion" before any "secciones" works only if the static field was already set by
			// the getter or setter; otherwise it is null.
			seccionesList = new Secciones();
		} else if (localName.equals("seccion")) {
			//Identificador
			if(attributes.getValue("identificador")!=null){
		        // A non-numeric identificador or orden makes parseInt throw NumberFormatException.
		        Integer attr = Integer.parseInt(attributes.getValue("identificador"));
		        seccionesList.setIdentificador(attr);
			}
			//Titulo
			String attrTitulo = attributes.getValue("titulo");
			seccionesList.setTitulo(attrTitulo);
			//orden
			if(attributes.getValue("orden")!=null){
		        Integer attrOrden = Integer.parseInt(attributes.getValue("orden"));
		        seccionesList.setOrden(attrOrden);
			}
			
		} 
	}

	@Override
	public void endElement(String uri, String localName, String qName) 
			throws SAXException {

		currentElement = false;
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
