package torriren.imparcialhd.utils;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import java.lang.ref.WeakReference;

import torriren.imparcialhd.controles.ImageViewTouch;

/**
 * Loads one image in the background and shows it in an ImageViewTouch. Whatever the view shows
 * (the cached preview) stays until the image arrives.
 */
public class ImageTouchDownloader {

	public void download(String url, ImageViewTouch imageView) {
		BitmapDownloaderTask task = new BitmapDownloaderTask(imageView);
		task.execute(url);
	}

	class BitmapDownloaderTask extends AsyncTask<String, Void, Bitmap> {
		// A weak reference, so a pending task does not keep a discarded view alive.
		private final WeakReference<ImageViewTouch> imageViewReference;

		public BitmapDownloaderTask(ImageViewTouch imageView) {
			imageViewReference = new WeakReference<ImageViewTouch>(imageView);
		}

		@Override
		protected Bitmap doInBackground(String... params) {
			// Cached under the hash of the URL, then read back from the cache.
			BitmapDownloader bd = new BitmapDownloader();
			return bd.downloadImage(params[0]);
		}

		@Override
		protected void onPostExecute(Bitmap bitmap) {
			ImageViewTouch imageView = imageViewReference.get();
			// A failed download leaves the preview in place.
			if (bitmap != null && imageView != null) {
				imageView.setImageBitmapReset(bitmap, true);
				imageView.center();
			}
		}
	}
}
