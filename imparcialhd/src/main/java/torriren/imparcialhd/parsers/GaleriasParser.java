/*
 * Turns a SAX stream of galleries into a single Galerias kept in a static field, so every parser
 * instance and caller shares the last parsed result. "galerias" starts a fresh object and each
 * "galeria" passes its attributes to that object's setters. "fotos" opens a Foto that nested
 * "foto" tags fill, and the closing "fotos" hands it to setGaleriaToFoto. "galerias" must precede
 * "galeria" and "fotos" must precede "foto"; otherwise the field used is still null.
 */
package torriren.imparcialhd.parsers;

import android.util.Log;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import torriren.imparcialhd.entidades.Foto;
import torriren.imparcialhd.entidades.Galerias;

public class GaleriasParser extends DefaultHandler{

	Boolean currentElement = false;
	String currentValue = null;

	
	
	/**
	 * Static, so a parse on any instance replaces what getGaleriasList returns to every caller.
	 */
	public static Galerias galeriasList = null;
	static public Galerias getGaleriasList() {
		return GaleriasParser.galeriasList;
	}
	public static void setGaleriasList(Galerias galeriasList) {
		GaleriasParser.galeriasList = galeriasList;
	}

	/**
	 * The Foto currently open; replaced at each "fotos" start tag.
	 */
	Foto foto;
	
	@Override
	public void startElement(String uri, String localName, String qName, 
						Attributes attributes) throws SAXException {

		currentElement = true;

		if(localName.equals("galerias")){
			/** Start */
			Log.v("Tomas","Primer Nodo Galerias");
			galeriasList = new Galerias();
		} else if (localName.equals("galeria")) {
			
			//Identificador
			if(attributes.getValue("identificador")!=null){
		        // Numeric attributes are optional, but a non-numeric value makes parseInt throw
		        // NumberFormatException out of the parse.
		        Integer attr = Integer.parseInt(attributes.getValue("identificador"));
		        galeriasList.setIdentificador(attr);
			}

			//Titulo
			String attrTitulo = attributes.getValue("titulo");
			galeriasList.setTitulo(attrTitulo);
			
			//Descripcion
			String attrDesc = attributes.getValue("descripcion");
			galeriasList.setDescripcion(attrDesc);
			
			//Thumbnail
			String attrThumb = attributes.getValue("thumbnail");
			galeriasList.setThumbnail(attrThumb);
			
			
			//IdSeccion
			if(attributes.getValue("idseccion")!=null){
		        Integer attr = Integer.parseInt(attributes.getValue("idseccion"));
		        galeriasList.setIdSeccion(attr);
			}
			
		} else if (localName.equals("fotos")) {
			// There is one Foto per "fotos" element. Each "foto" inside it appends its url and
			// caption to it.
			foto = new Foto();
	
		} else if (localName.equals("foto")) {
			//Url de la foto
			String attr = attributes.getValue("url");
			foto.setUrl(attr);
			//Pie de foto
			attr = attributes.getValue("piefoto");
			foto.setPieFoto(attr);
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName) 
			throws SAXException {

		currentElement = false;
	
		/** set value */
			if (localName.equalsIgnoreCase("fotos"))
			{
				galeriasList.setGaleriaToFoto(foto);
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
