/*
 * Collects the "nota" elements of a SAX stream into linksPaginas, one NotasLinks per element, in
 * document order. Each note is built entirely from the attributes of its start tag. These are
 * integer number, section, page and x1, x2, y1, y2 values, plus the url, TipoElemento and titulo
 * strings.
 */
package torriren.imparcialhd.parsers;

import android.util.Log;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import torriren.imparcialhd.entidades.NotasLinks;

public class NotasLinksParser extends DefaultHandler{

	Boolean currentElement = false;
	String currentValue = null;
	
	/**
	 * Created with the parser and never null, so a "nota" outside any "notas" element is still
	 * appended; duplicates are kept.
	 */
	public ArrayList<NotasLinks> linksPaginas = new ArrayList<NotasLinks>();
	
	@Override
	public void startElement(String uri, String localName, String qName, 
			Attributes attributes) throws SAXException {

		currentElement = true;

		if(localName.equals("notas")){
			/** Start */
			Log.v("Tomas","Primer Nodo Link notas");
			// Each "notas" start tag empties the list, so reusing one parser, or a document with
			// two "notas" elements, keeps only the notes after the last one.
			linksPaginas.clear();
		} else if (localName.equals("nota")) {
			NotasLinks oNota = new NotasLinks();
			
		    Integer attr;
		    
		    //Numero de la nota
			if(attributes.getValue("numnota")!=null){
		        attr = Integer.parseInt(attributes.getValue("numnota"));
		        oNota.Identificador = attr;
			}
			
			//Seccion
			if(attributes.getValue("numseccion")!=null){
		        attr = Integer.parseInt(attributes.getValue("numseccion"));
		        oNota.IdSeccion = attr;
			}
			
			//Pagina
			if(attributes.getValue("numpagina")!=null){
		        attr = Integer.parseInt(attributes.getValue("numpagina"));
		        oNota.NumPagina = attr;
			}
			
			//X1
			if(attributes.getValue("x1")!=null){
		        attr = Integer.parseInt(attributes.getValue("x1"));
		        oNota.X1 = attr;
			}
			//X2
			if(attributes.getValue("x2")!=null){
		        attr = Integer.parseInt(attributes.getValue("x2"));
		        oNota.X2 = attr;
			}

			//Y1
			if(attributes.getValue("y1")!=null){
		        attr = Integer.parseInt(attributes.getValue("y1"));
		        oNota.Y1 = attr;
			}

			//Y2
			if(attributes.getValue("y2")!=null){
		        attr = Integer.parseInt(attributes.getValue("y2"));
		        oNota.Y2 = attr;
			}
			
			//Url
			String attrURL = attributes.getValue("url");
			oNota.Url = attrURL;
			
			//Tipo de Elemento
			String attrTipo = attributes.getValue("TipoElemento");
			oNota.TipoElemento = attrTipo;
			
			//Titulo
			String attrTitulo = attributes.getValue("titulo");
			oNota.Titulo = attrTitulo;
			
			linksPaginas.add(oNota);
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
