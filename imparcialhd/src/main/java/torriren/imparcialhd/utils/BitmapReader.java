/*
 * Keeps image and text files in an ImageCache folder on external storage, which each method
 * creates if absent before it touches a file there. downloadImage fills a file from a URL only
 * when that file is missing or empty, and readBitmap then decodes the same file, so a caller such
 * as BitmapDownloader calls them in that order with the same name. Failures are printed and
 * swallowed: readBitmap gives null, readFile gives whatever it read so far, and downloadImage
 * returns normally.
 */
package torriren.imparcialhd.utils;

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


	/**
	 * Joins the file's lines with their line breaks dropped, so a file holding the lines "a" and
	 * "b" gives "ab"; a missing file gives an empty result.
	 */
	public String readFile(String filename){

		String contenido = "";
        File cache = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/ImageCache");
        cache.mkdirs();
                
		try {
            BufferedReader bufferReader = new BufferedReader(
            		new FileReader(cache.getAbsolutePath()+"/"+filename));
               	String linea = "";
            
            	try {
            		while ((linea = bufferReader.readLine()) != null){
            			contenido += linea;
            		}
            
            		bufferReader.close();
            	} catch (IOException e) {
            		e.printStackTrace();
            	}
            
        	} catch (IOException ex) {
        		ex.printStackTrace();
        	}
		
		return contenido;
	}
	
	/**
	 * Returns null when the file is missing or BitmapFactory cannot decode it; the finally block
	 * closes the stream however decoding ends.
	 */
	public Bitmap readBitmap(String imageName){
        /*
         imageFile = file from the cache 
         */

		FileInputStream stream = null;
		Bitmap bmp = null; 
		
        File cache = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/ImageCache");
        cache.mkdirs();
        File imageFile = new File(cache.getAbsolutePath()+"/"+imageName);
        
        BitmapFactory.Options options=new BitmapFactory.Options();
		options.inPurgeable=true; //yes it free the image when it needs to free memory
		options.inDither=false;
		options.inInputShareable=true;
		// BitmapFactory uses this 32 KB array as its scratch space while decoding.
		options.inTempStorage=new byte[32 * 1024]; //set small byte array
		
        try {
	        stream = new FileInputStream(imageFile);
	
	        // The null second argument means no padding rectangle is requested.
	        bmp = BitmapFactory.decodeFileDescriptor(stream.getFD(), null, options);
        }catch (FileNotFoundException e) {
                e.printStackTrace();
        } catch (IOException e) {
                e.printStackTrace();
        } finally {
        	
        	if(stream!=null) {
    			try {
    				stream.close();
    			} catch (IOException e) {
    				e.printStackTrace();
    			}
        	}
        }
		
		return bmp;
	}
	
	/**
	 * Checks presence only; unlike downloadImage, it does not treat a zero-length file as absent.
	 */
	public Boolean existeArchivo(String imageName)
	{
        File cache = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/ImageCache");
        cache.mkdirs();
       
		
		return new File(cache.getAbsolutePath() + "/" + imageName).exists();
	}
	public void downloadImage(String urlAddress, String imageName) {
	                        
            File cache = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/ImageCache");

            cache.mkdirs();
            try {
	             File imageFile = new File(cache.getAbsolutePath()+"/"+imageName);
	
	         	// length() is also 0 for a missing file, so both tests agree, and an empty file
	         	// left by an earlier write is fetched again.
	         	long fileSize = imageFile.length();
	        	if ( !imageFile.exists() || fileSize <= 0) { //solamente descargamos si el archivo no existe o tiene un length=0
		             InputStream is; 
		             OutputStream os; 
		             //Open a connection to that URL.
		             is = new URL(urlAddress).openStream();
		             // Opening the output creates or truncates the file before any byte arrives.
		             os = new FileOutputStream(imageFile);
		                 //Read bytes to the Buffer until there is nothing more to read(-1).
		             byte[] buffer = new byte[32*1024];
		             int byteCount;
		             // read returns -1 only at end of stream, so a 0-byte read just loops. A
		             // download cut short is deleted, so it is fetched again rather than kept.
		             try {
		            	 while((byteCount = is.read(buffer,0,buffer.length)) >= 0) 
		            	 {
		            		 os.write(buffer, 0, byteCount);
		            	 }
		             } catch (IOException e) {
		            	 imageFile.delete();
		            	 // The rethrown error lands in the outer IOException catch below, so the
		            	 // caller sees no exception, only the missing file.
		            	 throw e;
		             } finally {
		            	 //Close the streams
		            	 os.close();
		            	 is.close();
		             }
	        	}
	
                    // Also reached when the cached file was kept, so this line does not prove that
                    // a download happened.
                    Log.v("Tomas","Descargar imagen:"+urlAddress);
	
            } 
            catch (MalformedURLException e) 
            {
                    // A malformed URL fails before the file is opened, so nothing is written to
                    // the cache.
                    e.printStackTrace();
            }
            catch (FileNotFoundException e) 
            {
                    e.printStackTrace();
            }
            catch (IOException e) 
            {
                    e.printStackTrace();
            }
	}
}
