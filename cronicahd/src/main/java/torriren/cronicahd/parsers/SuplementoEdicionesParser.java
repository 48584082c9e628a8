/*
 * Parsing an edition list rebuilds the supplement's ediciones in document order: the "ediciones"
 * element empties the list, then each "edicion" appends one entry.
 */
package torriren.cronicahd.parsers;

import android.util.Log;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import torriren.cronicahd.entidades.SuplementoEdiciones;
import torriren.cronicahd.entidades.Suplementos;

/**
 * SAX handler that adds each edicion element to the ediciones of the given supplement.
 */
public class SuplementoEdicionesParser extends DefaultHandler {

	Suplementos suplemento;

	public SuplementoEdicionesParser(Suplementos suplemento) {
		this.suplemento = suplemento;
	}

	@Override
	public void startElement(String uri, String localName, String name,
			Attributes attributes) throws SAXException {
		if (localName.equals("ediciones")) {
			Log.v("Dev", "Primer Nodo Ediciones Suplemento");
			// Clearing here means parsing a second time replaces the list instead of duplicating
			// it.
			suplemento.ediciones.clear();
		} else if (localName.equals("edicion")) {
			SuplementoEdiciones edicion = new SuplementoEdiciones();
			// A missing attribute gives null, so nombre or xml may be null.
			edicion.nombre = attributes.getValue("nombre");
			edicion.xml = attributes.getValue("xml");
			// The first edicion in the XML becomes index 0, the edition the thumbnail opens.
			suplemento.ediciones.add(edicion);
		}
	}
}
