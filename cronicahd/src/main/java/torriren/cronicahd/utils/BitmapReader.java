/*
 * Reads and fills a file cache in the ImageCache folder at the root of external storage; every
 * method creates that folder if it is missing before using it. Files are named by the caller, in
 * this code by the MD5 hash from HashFileName. downloadImage fetches a URL into a cache file only
 * when that file is missing or empty, and readBitmap decodes such a file; BitmapDownloader calls
 * them in that order. Checked errors are printed and not thrown, so callers see an empty string, a
 * null bitmap or no file.
 */
package torriren.cronicahd.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;

public class BitmapReader {
	
	public String readFile(String cFileName){
		String readString = "";
		
		File folder = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/ImageCache");
		folder.mkdirs();
				
		try {
			// Lines are joined without their line breaks, so a file with lines a and b reads as
			// ab; a missing or unreadable file yields what was read so far, at least "".
			BufferedReader buff = new BufferedReader(new FileReader(folder.getAbsolutePath() + "/" + cFileName));			
			String linea ;
			  while((linea=buff.readLine())!=null) {
				  readString+=linea;					   				  
			  }
			  buff.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return readString;
		
	}
	
	public Bitmap readBitmap(String nombreImagen) {
		Bitmap bmp = null;
		
		File folder = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/ImageCache");
		folder.mkdirs();
		
		Log.v("Dev","File to read:" + folder.getAbsolutePath() + "/" + nombreImagen);
		File file = new File(folder.getAbsolutePath() + "/" + nombreImagen);
		
		/* A small set of properties to set */
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Purgeable and input-shareable decoding lets the system free the decoded pixels and
        // decode them again from the file when needed; the 32 KB temp buffer is used while
        // decoding.
        options.inPurgeable = true;
        options.inDither = false;
        options.inInputShareable = true;
          
        // Give it some byte storage for temporary use...
        options.inTempStorage = new byte[32768];		 
        
        FileInputStream fs = null;
		try {
			fs = new FileInputStream(file);		 
			
			// The result stays null when the file is missing or its bytes cannot be decoded.
			bmp = BitmapFactory.decodeFileDescriptor(fs.getFD(), null, options);            
			
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally{ 
			if(fs!=null) {
				try {
					fs.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return bmp;
	}
	  
	public Boolean existeArchivo(String imageName){	
		File folder = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/ImageCache");
		folder.mkdirs();
		
		// Checks only that the file exists; an empty file counts as present here, unlike in
		// downloadImage.
		return new File(folder.getAbsolutePath() + "/" + imageName).exists();
				
	}
	
	
	 public void downloadImage(String urlAddress, String imageName){
		 
		File folder = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/ImageCache");
		folder.mkdirs();
		 
		try {
			  File file = new File(folder.getAbsolutePath() + "/" + imageName);			
			  long fileSize = file.length();
			  			
			  // file.length() is 0 for a missing file as well, so either case leads to a download.
			  if(!file.exists() || fileSize <= 0l){
				
				  URL url = new URL(urlAddress);
		 	      
				  InputStream in = url.openStream();
			
				  OutputStream out = new FileOutputStream(file);
			
				  byte[] buffer = new byte[32768];
				 
				  int numRead = 0;
				 
				  // read returns -1 only at end of stream, and with a non-empty buffer it never
				  // returns 0, so the loop ends there. A download cut short is deleted, so it is
				  // fetched again instead of kept as a cached page.
				  try {
					  while ( (numRead = in.read(buffer, 0, buffer.length)) >= 0) {
					      out.write(buffer, 0, numRead);
					  }
				  } catch (IOException e) {
					  file.delete();
					  throw e;
				  } finally {
					  out.close();
					  in.close();
				  }
			  }
			  // Logged on both paths, including when the cached file was kept.
			  Log.v("Dev", "Descargar imagen:" + urlAddress);
			} catch (MalformedURLException e) {
							e.printStackTrace();
			} catch (FileNotFoundException e) {
							e.printStackTrace();
			} catch (IOException e) {
							e.printStackTrace();
			
			}
		}
}
