/*
 * Describes one supplement and loads its data from the network and a local cache. cargarEdiciones
 * downloads an XML file named after archivo and parses it with a handler that receives this
 * object. cargarThumbnail fills thumbnail from a cached file and downloads the file first when
 * needed. archivo and imagen must be set before these methods are called.
 */
package torriren.imparcialhd.entidades;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

import torriren.imparcialhd.R;
import torriren.imparcialhd.parsers.SuplementoEdicionesParser;
import torriren.imparcialhd.utils.BitmapReader;
import torriren.imparcialhd.utils.HashFileName;

// Objetos de un Suplemento
public class Suplementos {
	public String nombre;
	public String imagen;
	public String archivo;
	public Bitmap thumbnail;
	public ArrayList<SuplementoEdiciones> ediciones = new ArrayList<SuplementoEdiciones>();
	
	// Obtenemos la lista de las Ediciones de un Suplemento.
	public void cargarEdiciones(Context ctx){
		SAXParserFactory spf = SAXParserFactory.newInstance();
		try{
			SAXParser sp = spf.newSAXParser();
			XMLReader xr = sp.getXMLReader();
			// The address is the url_suplementos string resource followed by archivo and ".xml".
			// If archivo is null, the name becomes "null.xml".
			URL sourceUrl = new URL(ctx.getString(R.string.url_suplementos)+this.archivo+".xml");
			SuplementoEdicionesParser supPar = new SuplementoEdicionesParser(this);
			xr.setContentHandler(supPar);
			InputStream is = sourceUrl.openStream();
			try{
				// The stream is closed in finally even when parsing throws. The catches below only
				// log, so ediciones keeps whatever was added before a failure.
				xr.parse(new InputSource(is));
			}finally{
				is.close();
			}
		}catch(ParserConfigurationException ex){
			Log.v("Tomas", ex.getMessage());
		}catch(SAXException ex){
			Log.v("Tomas", ex.getMessage());
		}catch(IOException ex){
			Log.v("Tomas", ex.getMessage());
		}catch(Resources.NotFoundException ex){
			Log.v("Tomas", ex.getMessage());
		}
	}
	
	// Cargar el Thumbnail de la edicion, descargandolo si no esta en cache
	public void cargarThumbnail(Context ctx){
		HashFileName hash = new HashFileName();
		BitmapReader br = new BitmapReader();
		// The cache file name is the hash of the full image address, so the same image maps to the
		// same file on every call.
		String imageName = hash.getHash(ctx.getString(R.string.url_principal)+this.imagen);
		File cacheDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/ImageCache"); 
		cacheDir.mkdirs();
		
		File imageFile = new File(cacheDir.getAbsolutePath()+"/"+imageName);
		long fileSize = imageFile.length();
		// A missing file or a zero-length one counts as not cached, so an empty file left by a
		// failed download is fetched again.
		if (!imageFile.exists() || fileSize <= 0){
			br.downloadImage(ctx.getString(R.string.url_principal)+this.imagen, imageName);
		}
		thumbnail = br.readBitmap(imageName);
	}
}
