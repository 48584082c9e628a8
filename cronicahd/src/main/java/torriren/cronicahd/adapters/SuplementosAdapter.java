/*
 * Pages through a supplement edition in a ViewPager, one page per item in portrait or a two-page
 * spread per item in landscape, taking page URLs from the parser. Each item first shows whatever
 * copy of the page is already cached under the hash of its URL, then asks a downloader to replace
 * it with the z-suffixed image. The Portrait flag decides both the count and the item layout, so
 * it must match the pager's current mode whenever the pager asks for items.
 */
package torriren.cronicahd.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import torriren.cronicahd.controles.ImageViewTouch;
import torriren.cronicahd.parsers.SuplementoPaginasParser;
import torriren.cronicahd.utils.BitmapReader;
import torriren.cronicahd.utils.DoubleImageTouchDownloader;
import torriren.cronicahd.utils.HashFileName;
import torriren.cronicahd.utils.ImageTouchDownloader;

public class SuplementosAdapter extends PagerAdapter {

	SuplementoPaginasParser supParser;
	Context context;
	public int NumPaginas = 0;
	Boolean PaginasPares;
	/**
	 * Read on every getCount and instantiateItem call, so items created before a change keep the
	 * old layout.
	 */
	public Boolean Portrait = true;
	Resources resources;

	public SuplementosAdapter(Context c, Resources r, SuplementoPaginasParser mSupParser, int numpaginas){
		context = c;
		resources = r;
		supParser = mSupParser;
		NumPaginas = numpaginas;
		// Parity of the page count, read by getCount in landscape.
		if(NumPaginas % 2 == 0){
			PaginasPares = true;
		} else{
			PaginasPares = false;
		}
	}
	
	/**
	 * Landscape count is NumPaginas / 2 + 1 either way: 4 pages give 3 spreads (0 | 1-2 | 3), and
	 * 5 pages give 3 spreads (0 | 1-2 | 3-4). An edition with no pages has no spread.
	 */
	@Override
	public int getCount() {
		if(Portrait || NumPaginas == 0){
			return NumPaginas;
		} else{
			if(PaginasPares){
				return Math.abs(NumPaginas / 2) + 1;
			}else{
				return Math.abs(NumPaginas / 2) + 1;
			}
		}

	}
	
	/**
	 * Builds a fresh ImageViewTouch on each call, adds it at index 0 of the pager and returns the
	 * view itself as the key, which isViewFromObject compares by identity.
	 */
	public Object instantiateItem(View collection, int position) {

		Object img;
		if(Portrait){
			//*******************Agregar preview**************************
			
			ImageViewTouch img1 = new ImageViewTouch(context, null);
			img1.esSeccion = true;
			img1.esSuplemento = true;
			img1.setScaleType(ImageView.ScaleType.MATRIX);

			// The position maps straight to a page index here, so the parser's list must hold at
			// least NumPaginas entries.
			String urlPag = supParser.getPaginasList().getPaginas().get(position);
			HashFileName hash = new HashFileName();
			BitmapReader br = new BitmapReader();
			// Shows the cached copy, if there is one, at once, so the page is not blank while the
			// larger image downloads.
			img1.setImageBitmapReset(br.readBitmap(hash.getHash(urlPag)), true);
			
			img1.setTag(urlPag);
			ImageTouchDownloader imageDownloader = new ImageTouchDownloader();
            // Fetches the z-suffixed variant of the same URL, e.g. p3.jpg becomes p3z.jpg, into
            // img1.
            imageDownloader.download(urlPag.replace(".jpg", "z.jpg"), img1);
			img1.setId(position);
			img1.center();
			((ViewPager) collection).addView(img1, 0);
			img = img1;
			
		} else{
			
			ImageViewTouch img1 = new ImageViewTouch(context, null);
			img1.esSeccion = true;
			img1.esSuplemento = true;
			img1.setScaleType(ImageView.ScaleType.MATRIX);
			
			//*******************Agregar preview**************************
			DoubleImageTouchDownloader imageDownloader = new DoubleImageTouchDownloader();
			if(position == 0){
				
				// The cover spread: index -1 is out of range, so the left half stays empty and
				// page 0 sits on the right, and the downloader gets an empty left URL to match.
				img1.setImageBitmapReset(concatenarImagenes(position-1, position), true);
				imageDownloader.download("", supParser.getPaginasList().getPaginas().get(position).replace(".jpg", "z.jpg"), img1);
				
			} else{
				
				// Spread p pairs pages 2p-1 and 2p, e.g. position 2 shows pages 3 and 4.
				img1.setImageBitmapReset(concatenarImagenes(position*2-1, position*2), true);
				String urlPag_izq = supParser.getPaginasList().getPaginas().get((position*2)-1);
				String urlPag_der = "";
				// With 4 pages, position 2 asks for page 4, which does not exist, so the right URL
				// stays empty and the replace below leaves it empty.
				if((position*2) < NumPaginas){
					urlPag_der = supParser.getPaginasList().getPaginas().get((position*2));
				}
				imageDownloader.download(urlPag_izq.replace(".jpg", "z.jpg"), urlPag_der.replace(".jpg", "z.jpg"), img1);
				
			}
			img1.setId(position);
			img1.center();
			((ViewPager) collection).addView(img1, 0);
			img = img1;
		}

		return img;
	}

	/**
	 * Joins two cached pages into one bitmap with a 10 px gap. An index outside 0..NumPaginas-1
	 * leaves its half empty. With neither page cached it gives null, and the view waits for the
	 * download.
	 */
	private Bitmap concatenarImagenes(int izq, int der) {
		HashFileName hash = new HashFileName();
		BitmapReader br = new BitmapReader();
		Bitmap imgIzq = null;
		Bitmap imgDer = null;
		
		if(izq >= 0 && izq < NumPaginas){
			String urlIzq = supParser.getPaginasList().getPaginas().get(izq);
			imgIzq = br.readBitmap(hash.getHash(urlIzq));
		}
		
		if(der >= 0 && der < NumPaginas){
			String urlDer = supParser.getPaginasList().getPaginas().get(der);
			imgDer = br.readBitmap(hash.getHash(urlDer));
		}
		
		if(imgIzq == null && imgDer == null){
			return null;
		}
		int width;
		int height;
		
		// Both halves take the size of the left page when it is cached, else that of the right
		// one, so the two pages are expected to share dimensions.
		if(imgIzq != null){
			width = imgIzq.getWidth();
			height = imgIzq.getHeight();
		}else{
			width = imgDer.getWidth();
			height = imgDer.getHeight();
		}
		float separador = 10f;

		// E.g. a 600x800 left page gives a 1210x800 bitmap, with the right page drawn from x =
		// 610.
		Bitmap combinedImages = Bitmap
				.createBitmap(width+width+(int)separador, height, Bitmap.Config.ARGB_8888);

		Canvas comboImage = new Canvas(combinedImages);

		if(imgIzq != null)
			comboImage.drawBitmap(imgIzq, 0f, 0f, null);
		
		if(imgDer != null)
			comboImage.drawBitmap(imgDer, width+separador, 0f, null);

		return combinedImages;
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == arg1;
	}
	
	@Override
	public void destroyItem(View collection, int position, Object view) {
		ImageViewTouch vTemp = (ImageViewTouch) view;

		((ViewPager) collection).removeView(vTemp);
		// Frees the pixels of the displayed bitmap once the view has left the pager, so that
		// bitmap must not be drawn again.
		vTemp.mBitmapDisplayed.recycle();
	}

}
