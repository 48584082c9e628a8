/*
 * Shows supplement pages in a ViewPager: one page per item in portrait, or two-page spreads in
 * landscape with page 0 alone on the right. Each item is an ImageViewTouch that first gets a
 * cached bitmap, found by hashing the page URL, and then a download of the page's "z.jpg" variant.
 * The public Portrait field is read on every call, so it decides both the item count and how each
 * item is built. destroyItem removes the view and recycles its displayed bitmap.
 */
package torriren.imparcialhd.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import torriren.imparcialhd.controles.ImageViewTouch;
import torriren.imparcialhd.parsers.SuplementoPaginasParser;
import torriren.imparcialhd.utils.BitmapReader;
import torriren.imparcialhd.utils.DoubleImageTouchDownloader;
import torriren.imparcialhd.utils.HashFileName;
import torriren.imparcialhd.utils.ImageTouchDownloader;

public class SuplementosAdapter extends PagerAdapter {

	Context context;
	Resources resources;
	SuplementoPaginasParser supParser;
	public int NumPaginas=0;
	Boolean PaginasPares;
	public Boolean Portrait=true;
	
	public SuplementosAdapter(Context _ctx, Resources _rs, SuplementoPaginasParser _sparser, int _numpag) {
		context = _ctx;
		resources = _rs;
		supParser = _sparser;
		NumPaginas=_numpag;
		// Page-count parity is stored for getCount, whose two landscape branches give the same
		// value.
		if(NumPaginas%2==0){
			PaginasPares=true;
		}
		else{
			PaginasPares=false;
		}
	}

	@Override
	public int getCount() {
		// Landscape count is NumPaginas/2+1 in both branches. For example, 7 pages give 4 items
		// and 8 pages give 5, with page 0 alone in item 0. An edition with no pages has no item.
		return (Portrait || NumPaginas==0)?NumPaginas:(PaginasPares?(Math.abs(NumPaginas/2)+1):(Math.abs(NumPaginas/2)+1));
	}

	@Override
	public Object instantiateItem(View collection, int position) {
		View img;
		if(Portrait){
			ImageViewTouch imgVista=new ImageViewTouch(context, null);
			imgVista.esSeccion=true;
			imgVista.esSuplemento=true;
			imgVista.setScaleType(ImageView.ScaleType.MATRIX);

			// In portrait, the pager position indexes the page list directly.
			String urlPag = supParser.getPaginasList().getPaginas().get(position);
	    	HashFileName hash=new HashFileName();
	    	BitmapReader br=new BitmapReader();
	    	// The cached copy is read under the hash of the plain page URL, so something shows
	    	// before the download ends.
	    	imgVista.setImageBitmapReset(br.readBitmap(hash.getHash(urlPag)), true);
	    	imgVista.setTag(urlPag);
	    	
			ImageTouchDownloader imageDownloader = new ImageTouchDownloader();
	        // The downloader fills this view with the "z.jpg" variant of the same page.
	        imageDownloader.download(urlPag.replace(".jpg", "z.jpg"), imgVista);
	        imgVista.setId(position);
	    	imgVista.center();

			((ViewPager) collection).addView(imgVista, 0);
			img=imgVista;
		}
		else{
			ImageViewTouch imgVista=new ImageViewTouch(context, null);
			imgVista.esSeccion=true;
			imgVista.esSuplemento=true;
			imgVista.setScaleType(ImageView.ScaleType.MATRIX);
			
			String urlPagina_izq, urlPagina_der;
			DoubleImageTouchDownloader imageDownloader = new DoubleImageTouchDownloader();
			// Item 0 passes -1 as the left page, so concatenarImagenes leaves the left half blank
			// and page 0 appears on the right.
			if(position==0)
			{
				imgVista.setImageBitmapReset(concatenarImagenes(position-1, position), true);
				urlPagina_izq="";
				urlPagina_der = supParser.getPaginasList().getPaginas().get(position).replace(".jpg", "z.jpg");
			}
			else{
				// Item p > 0 shows pages 2p-1 and 2p, so item 3 holds pages 5 and 6.
				imgVista.setImageBitmapReset(concatenarImagenes(position*2-1, position*2 ), true);
				urlPagina_izq = supParser.getPaginasList().getPaginas().get(position*2-1).replace(".jpg", "z.jpg");
				// With 6 pages, item 3 asks for page 6, which is out of range: the right URL stays
				// empty and that half is blank.
				if(2*position < NumPaginas){
					urlPagina_der = supParser.getPaginasList().getPaginas().get(position*2).replace(".jpg", "z.jpg");
				}else{
					urlPagina_der="";
				}
			}
	        imageDownloader.download(urlPagina_izq, urlPagina_der, imgVista);
			
			imgVista.setId(position);
	    	imgVista.center();

			((ViewPager) collection).addView(imgVista, 0);
			img=imgVista;
		}
		return img;
	}
	

	/**
	 * Joins two cached pages into one spread. An index outside 0..NumPaginas-1 leaves its half
	 * blank. Size comes from the left page when present, otherwise from the right. With neither
	 * cached it gives null, and the view waits for the download.
	 */
	private Bitmap concatenarImagenes(int izq, int der){

		HashFileName hash=new HashFileName();
		BitmapReader br=new BitmapReader();

		Bitmap imgIzq=null , imgDer=null;
		if(izq>=0 && izq<NumPaginas)
			imgIzq=br.readBitmap(hash.getHash(supParser.getPaginasList().getPaginas().get(izq)));
		if(der>=0 && der<NumPaginas)
			imgDer=br.readBitmap(hash.getHash(supParser.getPaginasList().getPaginas().get(der)));
		if(imgIzq==null && imgDer==null)
			return null;
		
		int width=0, height=0; 
		if(imgIzq!=null) {
			width = imgIzq.getWidth(); 
			height = imgIzq.getHeight();
		}
		else{
			width = imgDer.getWidth(); 
			height = imgDer.getHeight(); 
		}
		
		// The canvas is two left-page widths plus a 10-pixel gutter. Two 600x900 pages give
		// 1210x900, and the right page is drawn unscaled from x=610.
		Bitmap combinedImages = Bitmap.createBitmap(width*2+10, height, Bitmap.Config.ARGB_8888);         
        Canvas comboImage = new Canvas(combinedImages);          
        
        if(imgIzq!=null)
        	comboImage.drawBitmap(imgIzq, 0f, 0f, null);   
        if(imgDer!=null)        	
        	comboImage.drawBitmap(imgDer, width+10f, 0f, null); 
		return combinedImages;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Items are the views themselves, as returned by instantiateItem.
		return view == object;
	}


	@Override
	public void destroyItem(View collection, int position, Object view) {
		ImageViewTouch vTemp = (ImageViewTouch) view;
		((ViewPager) collection).removeView(vTemp);
		 
		// The view has already left the pager, so recycling frees its bitmap memory straight away.
		vTemp.mBitmapDisplayed.recycle();

	}
}
