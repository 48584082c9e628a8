package torriren.cronicahd.parsers;

import android.util.Log;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import torriren.cronicahd.entidades.SuplementoPaginas;

/**
 * SAX handler for one supplement edition: the id and url of each pagina element.
 */
public class SuplementoPaginasParser extends DefaultHandler {

	SuplementoPaginas paginasList = null;

	public SuplementoPaginas getPaginasList() {
		return paginasList;
	}

	@Override
	public void startElement(String uri, String localName, String name,
			Attributes attributes) throws SAXException {
		if (localName.equals("paginas")) {
			Log.v("Dev", "Primer Nodo Paginas Suplemento");
			// paginas must open the document; a pagina before it finds the list null.
			paginasList = new SuplementoPaginas();
		} else if (localName.equals("pagina")) {
			if (attributes.getValue("id") != null) {
				Integer attr = Integer.parseInt(attributes.getValue("id"));
				paginasList.setIDs(attr);
			}
			// SuplementoPaginas puts the site in front of the url.
			paginasList.setPaginas(attributes.getValue("url"));
		}
	}
}
