/*
 * Shows the photos of one gallery in a swipeable pager, with an "n de total" counter in the top
 * bar. The gallery is picked by the posicionArray extra (0 if absent) from
 * GaleriasParser.galeriasList, which must already hold it. Its URL and title lists feed
 * GaleriasPageAdapter. The bars are static so that ImageViewTouch can hide and show them on a
 * single tap, which ties them to the latest GaleriasDetalle created. The pager's touch listener
 * stops it from swiping while the photo on screen is zoomed.
 */
package torriren.imparcialhd;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import torriren.imparcialhd.adapters.GaleriasPageAdapter;
import torriren.imparcialhd.controles.ImageViewTouch;
import torriren.imparcialhd.parsers.GaleriasParser;

public class GaleriasDetalle extends Activity {
	
	public static RelativeLayout barraSuperior;
	public static LinearLayout barraInferior;
	ViewPager mainPager;
	Button btnThumbnails;
	int IdGaleria;
	Context context;
	TextView txtTituloSuperior,txtTitulo;
	
	int posicionArray;
	GaleriasPageAdapter mAdapter;
	
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
		 super.onCreate(savedInstanceState);
		 // Must come before setContentView, because Android rejects window features once content
		 // has been added.
		 this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		 setContentView(R.layout.galerias_detalle);
		 mainPager = (ViewPager) findViewById(R.id.mainPager);
		 txtTituloSuperior = (TextView) findViewById(R.id.txtTituloSuperior);
		 barraSuperior = (RelativeLayout) findViewById(R.id.barraSuperior);
		 barraInferior = (LinearLayout) findViewById(R.id.barraInferior);
		 context = this;
		 posicionArray = getIntent().getIntExtra("posicionArray", 0);
			
			ArrayList<String> listaUrls =  GaleriasParser.galeriasList.getGaleriaToFoto().get(posicionArray).getUrl();			
			// Set here for the first photo. onPageSelected rewrites it on every swipe; for
			// example, the third of five photos gives "3 de 5".
			txtTituloSuperior.setText("1 de " + String.valueOf(listaUrls.size()));
		 
		 mainPager.setOnTouchListener(new View.OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					ViewPager vp = (ViewPager) v;
					// Each page's id is its position, which GaleriasPageAdapter sets, so this
					// finds the photo on screen. It is null while that page has no view.
					ImageViewTouch imgv = (ImageViewTouch) vp.findViewById(vp.getCurrentItem());				
					if(imgv != null) {						
						Log.v("ImparcialHD","entro");						
						// consume the touch while the image is zoomed so the pager does not swipe
						return imgv.currentZoom != 1.0f;						
					}
					Log.v("ImparcialHD","no entro");	
					return false;
				}
			});		
			
			mainPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				
				@Override
				public void onPageSelected(int position) {
					ArrayList<String> listaUrls =  GaleriasParser.galeriasList.getGaleriaToFoto().get(posicionArray).getUrl();
					txtTituloSuperior.setText(String.valueOf(position+1) + " de " + String.valueOf(listaUrls.size()));
				}
				
				@Override
				public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }
				
				@Override
				public void onPageScrollStateChanged(int state) { }
			});
			
			CargarGaleria(IdGaleria);
}
		
		private void CargarGaleria(int IdGaleria) {
			ArrayList<String> listaUrls =  GaleriasParser.galeriasList.getGaleriaToFoto().get(posicionArray).getUrl();
			ArrayList<String> listaTitulos =  GaleriasParser.galeriasList.getGaleriaToFoto().get(posicionArray).getTitulo();
			mAdapter = new GaleriasPageAdapter( context, listaUrls, listaTitulos);
			mainPager.setAdapter(mAdapter);				
			mAdapter.notifyDataSetChanged();		
			// Starts on the first photo, matching the "1 de N" text set in onCreate.
			mainPager.setCurrentItem(0);			
		}

}
