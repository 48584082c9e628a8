/*
 * Pages a gallery's photos with one zoomable view per URL. Each view downloads the "-G.jpg"
 * variant of its URL, so ".../foto.jpg" becomes ".../foto-G.jpg".
 */
package torriren.imparcialhd.adapters;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import java.util.ArrayList;

import torriren.imparcialhd.controles.ImageViewTouch;
import torriren.imparcialhd.utils.ImageTouchDownloader;

public class GaleriasPageAdapter extends PagerAdapter {

	Context context;
	ArrayList<String> listaUrl;
	ArrayList<String> listaTitulo;
	ImageTouchDownloader imageDownloader;
	int numFotos;

	public GaleriasPageAdapter(Context mContext, ArrayList<String> lURL,
			ArrayList<String> lTitulo) {
		context = mContext;
		listaUrl = lURL;
		listaTitulo = lTitulo;
		// The count is fixed here, so later changes to the list do not change getCount.
		numFotos = lURL.size();
		Log.v("Ramiro", String.valueOf(numFotos));
	}

	@Override
	public int getCount() {
		return numFotos;
	}

	@Override
	public Object instantiateItem(View pager, int position) {
		ImageViewTouch img = new ImageViewTouch(context, null);
		// GaleriasDetalle finds the photo on screen by this id, which is the page position.
		img.setId(position);
		img.setScaleType(ImageView.ScaleType.FIT_CENTER);
		imageDownloader =  new ImageTouchDownloader();
		imageDownloader.download(listaUrl.get(position).replace(".jpg", "-G.jpg"), img);
		((ViewPager) pager).addView(img, 0);
		return img;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	/**
	 * Only detaches the view; unlike EdicionImpresaAdapter, it does not recycle the bitmap.
	 */
	@Override
	public void destroyItem(View pager, int position, Object view) {
		((ViewPager) pager).removeView((ImageViewTouch) view);
	}

	@Override
	public Parcelable saveState() {
		// Returning null means the pager saves no adapter state.
		return null; // No está implementado.
	}
}
