/*
 * Shows two remote images side by side in an ImageViewTouch. download puts a white placeholder in
 * the view and starts an AsyncTask. In the background each URL maps to a hashed file name in an
 * ImageCache folder on external storage and is fetched only when that file is missing or empty.
 * Both files are then read back and joined with a 10-pixel gap. On the UI thread the joined bitmap
 * replaces the placeholder and is centered if the view is still alive.
 */
package torriren.imparcialhd.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Environment;

import java.io.File;
import java.lang.ref.WeakReference;

import torriren.imparcialhd.controles.ImageViewTouch;

public class DoubleImageTouchDownloader {

	public void download(String urlIzq, String urlDer, ImageViewTouch imageView) {
	    BitmapDownloaderTask task = new BitmapDownloaderTask(imageView);
	    DownloadedDrawable downloadedDrawable = new DownloadedDrawable(task);
	    imageView.setImageDrawable(downloadedDrawable);
	    
	    task.execute(new String[] {urlIzq, urlDer});
	}

	
	/*
	 * DESCARGA DE IMAGES DE UN ITEM
	 */
	static class DownloadedDrawable extends ColorDrawable {
	    /**
	     * Weak, so the placeholder does not keep the task in memory; getBitmapDownloaderTask
	     * returns null once it is collected.
	     */
	    private final WeakReference<BitmapDownloaderTask> bitmapDownloaderTaskReference;
	
	    public DownloadedDrawable(BitmapDownloaderTask bitmapDownloaderTask) {
	        super(Color.WHITE);
	        bitmapDownloaderTaskReference =
	            new WeakReference<BitmapDownloaderTask>(bitmapDownloaderTask);
	    }
	
	    public BitmapDownloaderTask getBitmapDownloaderTask() {
	        return bitmapDownloaderTaskReference.get();
	    }
	}


	
	/*
	 * Task de descarga de imagenes de un ImageView
	 */
	class BitmapDownloaderTask extends AsyncTask<String, Void, Bitmap> {

	    /**
	     * Weak so a pending download does not keep the view alive; onPostExecute skips the update
	     * if the view is gone.
	     */
	    private final WeakReference<ImageViewTouch> imageViewReference;
	
	    public BitmapDownloaderTask(ImageViewTouch imageView) {
	        imageViewReference = new WeakReference<ImageViewTouch>(imageView);
	    }
	
	    @Override
	    protected Bitmap doInBackground(String... params) {
			File cache = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/ImageCache");
			cache.mkdirs();
			
			BitmapReader br = new BitmapReader();
			HashFileName hash = new HashFileName();
			
			// The hash of the URL is the cache key, so the same URL reuses the same file across
			// calls.
			String nombreImagen = hash.getHash(params[0]); //solo para obtener el nombre de la imagen en cache
	        File imageFile = new File(cache.getAbsolutePath()+"/"+nombreImagen);
	        long fileSize = imageFile.length();
	        // File.length returns 0 for a missing file too; an existing non-empty file is not
	        // downloaded again.
	        if ( !imageFile.exists() || fileSize <= 0) { //solamente descargamos si el archivo no existe o tiene un length=0
	            br.downloadImage(params[0], nombreImagen);
	        }

	        //Segunda imagen
	        String nombreImagen2 = hash.getHash(params[1]); //solo para obtener el nombre de la imagen en cache
	        File imageFile2 = new File(cache.getAbsolutePath()+"/"+nombreImagen2);
	        fileSize = imageFile2.length();
	        if ( !imageFile2.exists() || fileSize <= 0) { //solamente descargamos si el archivo no existe o tiene un length=0
	            br.downloadImage(params[1], nombreImagen2);
	        }
	        
	        //Concatena las dos imagenes
	        Bitmap Imagen1 = br.readBitmap(nombreImagen);
	        Bitmap Imagen2 = br.readBitmap(nombreImagen2);
	        return concatenarImagenes(Imagen1, Imagen2);
	    }
	
	    @Override
	    protected void onPostExecute(Bitmap bitmap) {
	        if (imageViewReference != null) {
	            ImageViewTouch imageView = imageViewReference.get();
	            // When both reads give null, concatenarImagenes returns a 12x1 white bitmap; the
	            // height check skips it and leaves the placeholder.
	            if (bitmap!= null && 
	            	imageView != null &&
	            	bitmap.getHeight()>1) {
	                
	            	imageView.setImageBitmapReset(bitmap, true);
	            	imageView.center();

	            }
	        }
	    }
	    
	    //Concatena dos imagenes
	    private Bitmap concatenarImagenes(Bitmap imgIzq, Bitmap imgDer) {
	    	
	    	int anchoTmp = 1;
	    	int altoTmp = 1;
	    	
	    	// Size comes from the left image when present, else the right one; a 600x800 left
	    	// image yields a 1210x800 result with the right image at x=610.
	    	if (imgIzq!=null){
	    	 anchoTmp = imgIzq.getWidth();
	    	 altoTmp = imgIzq.getHeight();
	    	} else if (imgDer!=null) {
	    		 anchoTmp = imgDer.getWidth();
	    		 altoTmp = imgDer.getHeight();
	    	}
	    		
	    	int separador = 10; 

	    	Bitmap comboBitmap; 
            comboBitmap = Bitmap.createBitmap(anchoTmp*2 + separador, altoTmp, Bitmap.Config.ARGB_8888); 

            Canvas comboImage = new Canvas(comboBitmap); 
            comboImage.drawColor(Color.WHITE);
            
            // A missing side becomes a white bitmap of the same size, so the result is still two
            // panels wide.
            if (imgIzq==null){
            	imgIzq = Bitmap.createBitmap(anchoTmp, altoTmp, Bitmap.Config.ARGB_8888);
                Canvas canvasIza = new Canvas(imgIzq); 
                canvasIza.drawColor(Color.WHITE);               	
            }
            
            comboImage.drawBitmap(imgIzq, 0f, 0f, null); 
            
            if (imgDer==null){
            	imgDer = Bitmap.createBitmap(anchoTmp, altoTmp, Bitmap.Config.ARGB_8888);
                Canvas canvasIza = new Canvas(imgDer); 
                canvasIza.drawColor(Color.WHITE);               	
            }
            
            comboImage.drawBitmap(imgDer, anchoTmp+separador, 0f, null); 

            return comboBitmap;
	    }

	}

}
