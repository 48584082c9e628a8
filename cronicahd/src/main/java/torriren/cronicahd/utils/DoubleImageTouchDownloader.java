/*
 * Shows two images side by side in an ImageViewTouch. download puts a white placeholder in the
 * view and starts a background task. The task makes sure each URL has a file in an ImageCache
 * folder on external storage, downloading only when it is missing or empty. It then reads both
 * files and joins them with a 10-pixel white gap. On completion the result is set only if the view
 * still exists and the bitmap is taller than 1 pixel.
 */
package torriren.cronicahd.utils;

import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Environment;

import java.io.File;
import java.lang.ref.WeakReference;

import torriren.cronicahd.controles.ImageViewTouch;

public class DoubleImageTouchDownloader {	      	
		
	/**
	 * Download the specified image from the Internet
	 */
	public void download(String url1, String url2, ImageViewTouch imageView) {	 	    
	    // The placeholder holds only a weak reference to the task, and the task only a weak
	    // reference to the view.
	    BitmapDownloaderTask task = new BitmapDownloaderTask(imageView);
	    DownloadedDrawable downloadedDrawable = new DownloadedDrawable(task);
	    imageView.setImageDrawable(downloadedDrawable);
	    // url1 becomes the left image and url2 the right.
	    task.execute(url1, url2);
	    
	}
	
	/**
	 * The actual AsyncTask that will asynchronously download the image.
	 */
	class BitmapDownloaderTask extends AsyncTask<String, Void, Bitmap> {
	    	/**
	    	 * Weak so a pending download does not keep a discarded view alive; get() may return
	    	 * null when the result arrives.
	    	 */
	    	private final WeakReference<ImageViewTouch> imageViewReference;	    	
	        
	    public BitmapDownloaderTask(ImageViewTouch imageView) {
	       imageViewReference = new WeakReference<ImageViewTouch>(imageView);		
	    }

	    /**
	     * Actual download method.
	     */
	    @Override
	    protected Bitmap doInBackground(String... params) {
	    	    	
	    	Bitmap bitmap_Izq  = null;
	    	Bitmap bitmap_Der  = null;
		
	    	// mkdirs does nothing harmful when the folder already exists.
	    	File folder = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/ImageCache");
			folder.mkdirs();
			
			// Descargar Imagen Izquierda			
			BitmapReader br = new BitmapReader();
			HashFileName hash = new HashFileName();
			
			// Cache names come from hashing the URL, so the same URL always maps to the same file
			// name.
			String imageName = hash.getHash(params[0]);			
			File f = new File(folder.getAbsolutePath() + "/" + imageName);			
	          
            long fileSize = f.length();     
            // A missing or zero-byte file counts as not cached and is fetched again.
            if(!f.exists() || fileSize <= 0l){
            	br.downloadImage(params[0], imageName); 
            }
            
            // Descargar Imagen Derecha
            String imageName2 = hash.getHash(params[1]);
			f = new File(folder.getAbsolutePath() + "/" + imageName2);		          
            fileSize = f.length();
          
            if(!f.exists() || fileSize <= 0l){            	
            	br.downloadImage(params[1], imageName2);           	
            }	
              
            // Leer del disco duro y concatenar imagenes
            bitmap_Izq = br.readBitmap(imageName);
            bitmap_Der = br.readBitmap(imageName2);                       
            
            // concatenarImagenes accepts null for either bitmap and draws white in its place.
            return concatenarImagenes(bitmap_Izq, bitmap_Der);

	    
	    }

	    /**
	     * Once the image is downloaded, associates it to the imageView
	     */
	    @Override
	    protected void onPostExecute(Bitmap bitmap) {
	        if (imageViewReference != null) {
	            ImageViewTouch imageView = imageViewReference.get();        
	            if(bitmap != null && imageView != null){
	            	// Height 1 only results when both images are null (a 12x1 blank bitmap), so
	            	// that case leaves the placeholder showing.
	            	if(bitmap.getHeight() > 1){
	            			imageView.setImageBitmapReset(bitmap, true);	            	  
	            			imageView.center();
	            	}            
	            }
	            
	        }
	    }
	    
	    /**
	     * Output size follows the left image, or the right if the left is null: width 2w+10,
	     * height h. A 300x400 left image gives a 610x400 bitmap with the right image drawn from
	     * x=310.
	     */
	    private Bitmap concatenarImagenes(Bitmap imgIzq, Bitmap imgDer) {	    	    	    	
            	
	    	int imgIzqWidth = 1;
	    	int imgIzqHeight = 1;
	    	    	
	    	if(imgIzq != null){
	    		imgIzqWidth = imgIzq.getWidth();
	    		imgIzqHeight = imgIzq.getHeight();
	    	} else if(imgDer != null) {
	    		imgIzqWidth  = imgDer.getWidth();
	    		imgIzqHeight = imgDer.getHeight();
	    	} 		    	
	    	
	    	// With both inputs null the sizes stay at 1, so the result is 12x1.
	    	Bitmap combinedImages = Bitmap.createBitmap(imgIzqWidth *2 + 10 , imgIzqHeight, Config.ARGB_8888);
	    	Canvas comboImage = new Canvas(combinedImages);
	    	
	    	comboImage.drawColor(Color.WHITE);
	    	
	    	// A missing side becomes a white bitmap of the same size, so both halves are drawn the
	    	// same way.
	    	if(imgIzq == null){
	    		imgIzq = Bitmap.createBitmap(imgIzqWidth, imgIzqHeight, Config.ARGB_8888);
		    	Canvas canvasIza = new Canvas(imgIzq);
		    	canvasIza.drawColor(Color.WHITE);
	    	}
			
			comboImage.drawBitmap(imgIzq, 0f, 0f, null);
			
			if(imgDer == null){
	    		imgDer = Bitmap.createBitmap(imgIzqWidth, imgIzqHeight, Config.ARGB_8888);
		    	Canvas canvasIza = new Canvas(imgDer);
		    	canvasIza.drawColor(Color.WHITE);
	    	}
			
			// The right image starts after the left width plus the 10-pixel gap and is drawn at
			// its own size, so anything past the canvas edge is cut off.
			comboImage.drawBitmap(imgDer, imgIzqWidth + 10f, 0f, null); 
			
			return combinedImages;
	    } 	    
	    
	}

	/**
	 * A fake Drawable that will be attached to the imageView while the download is in progress.
	 *
	 * <p>Contains a reference to the actual download task.</p>
	 */
	static class DownloadedDrawable extends ColorDrawable {
	    /**
	     * Weak so the placeholder does not keep a finished task alive.
	     */
	    private final WeakReference<BitmapDownloaderTask> bitmapDownloaderTaskReference;
	    	    
	    public DownloadedDrawable(BitmapDownloaderTask bitmapDownloaderTask) {
	        super(Color.WHITE);
	        bitmapDownloaderTaskReference =
	            new WeakReference<BitmapDownloaderTask>(bitmapDownloaderTask);
	    }

	    /**
	     * Returns null once the task has been garbage-collected.
	     */
	    public BitmapDownloaderTask getBitmapDownloaderTask() {
	        return bitmapDownloaderTaskReference.get();
	    }
	    
	}
}
