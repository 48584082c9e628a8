/*
 * Supplies one zoomable image page per photo URL to the gallery pager of GaleriasDetalle. Each
 * page starts empty and loads its larger "-G" image in the background.
 */
package torriren.cronicahd.adapters;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import java.util.ArrayList;

import torriren.cronicahd.controles.ImageViewTouch;
import torriren.cronicahd.utils.ImageTouchDownloader;

public class GaleriasPageAdapter extends PagerAdapter {

	//Context
	Context context;
	
	//Atributos
	int numFotos;
	ImageTouchDownloader imageDownloader;
	ArrayList<String> listaUrl,listaTitulo;
	
	//adapter constructor 
	public GaleriasPageAdapter(Context ctx,ArrayList<String> listaUrls, 
			ArrayList<String> listaTitulos) {
		context=ctx;
		// The page count is fixed from the list size here; later changes to the list do not change
		// getCount.
		listaUrl=listaUrls;
		listaTitulo=listaTitulos;
		//Numero de fotos que tendremos
		numFotos=listaUrls.size();
		Log.v("Anselmo", String.valueOf(numFotos));
	}
	 
	@Override
	public int getCount() {
		return numFotos;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
	
	@Override
	public Object instantiateItem(View view, int position) {
		//Obtener la pagina actual
		 ImageViewTouch img;
		 img= new ImageViewTouch(context, null);
		 // The id equals the position, so GaleriasDetalle can find the visible page with
		 // findViewById(getCurrentItem()).
		 img.setId(position);
		 img.setScaleType(ImageView.ScaleType.FIT_CENTER);
		 imageDownloader = new ImageTouchDownloader();
		 // The larger version is requested by inserting -G before the extension: foto.jpg becomes
		 // foto-G.jpg. Every .jpg in the URL is replaced.
		 imageDownloader.download(listaUrl.get(position).replace(".jpg", "-G.jpg"), img);	
		 ((ViewPager)view).addView(img, 0);
		 return img;
	}

	@Override
	public void destroyItem(View container, int position, Object view) {
		ImageViewTouch vTemp= (ImageViewTouch)view;
		((ViewPager) container).removeView(vTemp);
	}

	@Override
	public Parcelable saveState() {
	     // Returning null means the pager saves no adapter state.
	     return null;
	}
}
