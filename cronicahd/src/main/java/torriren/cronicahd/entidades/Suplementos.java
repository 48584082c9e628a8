/*
 * Describes one supplement and loads its data from the network. cargarEdiciones fetches an XML
 * document named after archivo and hands the parse events to a SuplementoEdicionesParser built
 * with this object, while cargarThumbnail makes sure the image named by imagen is cached on
 * external storage and then reads it into thumbnail. Both methods read their base addresses from
 * string resources through the Context, so archivo and imagen must be set before calling them.
 * Errors while loading editions are logged and swallowed, which leaves ediciones as it was.
 */
package torriren.cronicahd.entidades;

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

import torriren.cronicahd.R;
import torriren.cronicahd.parsers.SuplementoEdicionesParser;
import torriren.cronicahd.utils.BitmapReader;
import torriren.cronicahd.utils.HashFileName;

public class Suplementos {
	
	public String nombre;
	
	public Bitmap thumbnail;
	
	public String archivo;
	
	public String imagen;
	
	public ArrayList<SuplementoEdiciones> ediciones;
	
	public Suplementos()
	{
		// Created here so callers can read ediciones even when cargarEdiciones fails or is never
		// called.
		ediciones = new ArrayList<SuplementoEdiciones>();
	}
	
	//Carga las ediciones del suplemento desde su XML
	public void cargarEdiciones(Context ctx)
	{
		SAXParserFactory spf = SAXParserFactory.newInstance();
		SAXParser sp;
		try
		{
			sp = spf.newSAXParser();		
			XMLReader xr = sp.getXMLReader();
			//Desactiva entidades externas si el parser lo permite
			try
			{
				// Turning off external entity expansion stops the parser from fetching other
				// resources named inside the document; a parser that rejects these features throws
				// SAXException, which is ignored so that parsing still goes ahead.
				xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
				xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			}
			catch (SAXException ignored)
			{
			}
			// For an archivo of abc the address is the url_suplementos resource text followed by
			// abc.xml.
			URL sourceUrl = new URL(ctx.getString(R.string.url_suplementos) + this.archivo + ".xml");
			SuplementoEdicionesParser supPar = new SuplementoEdicionesParser(this);
			xr.setContentHandler(supPar);			
			InputStream is = sourceUrl.openStream();
			try
			{
				xr.parse(new InputSource(is));
			}
			finally
			{
				// Closed in finally so that the stream is released even when parse throws.
				is.close();
			}
			
		}
		catch (ParserConfigurationException e)
        {
            Log.v("Suplementos", e.getMessage());
        }
        catch (SAXException e)
        {
            Log.v("Suplementos", e.getMessage());
        }
        catch (IOException e)
        {
            Log.v("Suplementos", e.getMessage());
        }
		catch (Resources.NotFoundException nfe)
        {
            Log.v("Suplementos", nfe.getMessage());
        }
	}
	
	//Carga el Bitmap (thumbnail)
	public void cargarThumbnail(Context ctx)
	{
		HashFileName hash = new HashFileName();
		BitmapReader br = new BitmapReader();
		// The cache file name comes from getHash applied to the full image address, so the name
		// depends only on that address.
		String imageName = hash.getHash(ctx.getString(R.string.url_principal)+imagen);		
		
		//Valida si no existe el tumbnail lo descarga
		File cacheDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/ImageCache");
		cacheDir.mkdirs();
		File imageFile = new File(cacheDir.getAbsolutePath() + "/" + imageName);
		long fileSize = imageFile.length();
	
    	// File.length returns 0 for a file that does not exist, so a missing or empty file both
    	// lead to a download.
    	if (!imageFile.exists() || fileSize <= 0) {
    		br.downloadImage(ctx.getString(R.string.url_principal)+imagen, imageName);
    	}
		// Runs whether or not a download happened just above.
		thumbnail = br.readBitmap(imageName);
	}
		
}
