package torriren.cronicahd.parsers;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import torriren.cronicahd.entidades.Suplementos;

/**
 * SAX handler for suplementos.xml that fills the static suplementosList. Each suplemento loads
 * its editions and thumbnail from the network inside the callback, so the parse must run off the
 * main thread.
 */
public class SuplementosParser extends DefaultHandler {

	public static ArrayList<Suplementos> suplementosList = null;
	Context context;

	public SuplementosParser(Context context) {
		this.context = context;
	}

	@Override
	public void startElement(String uri, String localName, String name,
			Attributes attributes) throws SAXException {
		if (localName.equals("suplementos")) {
			Log.v("Dev", "Primer Nodo Suplementos");
			// A new parse replaces the shared list.
			suplementosList = new ArrayList<Suplementos>();
		} else if (localName.equals("suplemento")) {
			Suplementos sup = new Suplementos();
			sup.nombre = attributes.getValue("nombre");
			sup.imagen = attributes.getValue("imagen");
			sup.archivo = attributes.getValue("archivo");
			sup.cargarEdiciones(context);
			sup.cargarThumbnail(context);
			suplementosList.add(sup);
		}
	}
}
