package torriren.cronicahd.utils;

import android.graphics.Bitmap;

/**
 * Fills the ImageCache with one image, stored under the hash of its URL, and returns it decoded.
 */
public class BitmapDownloader {

	/**
	 * Runs on the calling thread. Returns null when the image could not be fetched or decoded.
	 */
	public Bitmap downloadImage(String url) {
		HashFileName hash = new HashFileName();
		BitmapReader br = new BitmapReader();
		String imageName = hash.getHash(url);
		// BitmapReader only downloads when the cached file is missing or empty.
		br.downloadImage(url, imageName);
		return br.readBitmap(imageName);
	}
}
