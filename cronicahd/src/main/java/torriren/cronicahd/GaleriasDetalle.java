/*
 * Shows the photos of one gallery as swipeable full-screen pages with a "n de total" counter above
 * them. The gallery is the entry at index posicionArray (an intent extra, 0 when absent) of the
 * static GaleriasParser.galeriasList, which is read again wherever its URLs are needed.
 * GaleriasPageAdapter builds one ImageViewTouch per URL. The touch listener keeps the pager from
 * paging while the visible image is zoomed. The two bars are static so ImageViewTouch can toggle
 * them on a single tap.
 */
package torriren.cronicahd;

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

import torriren.cronicahd.adapters.GaleriasPageAdapter;
import torriren.cronicahd.controles.ImageViewTouch;
import torriren.cronicahd.parsers.GaleriasParser;

public class GaleriasDetalle extends Activity {

	int IdGaleria;
	int posicionArray;
	GaleriasPageAdapter mAdapter;
	ViewPager mainPager;
	Context context;
	TextView txtTitulo;
	TextView txtTituloSuperior;
	/**
	 * Static so ImageViewTouch can show and hide both bars on a tap without a reference to this
	 * activity; each onCreate overwrites them with its own views.
	 */
	public static LinearLayout barraInferior;
	public static RelativeLayout barraSuperior;
	Button btnThumbnails;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.galerias_detalle);
		mainPager = (ViewPager) findViewById(R.id.mainPager);
		txtTituloSuperior = (TextView) findViewById(R.id.txtTituloSuperior);
		barraSuperior = (RelativeLayout) findViewById(R.id.barraSuperior);
		barraInferior = (LinearLayout) findViewById(R.id.barraInferior);
		context = this;
		posicionArray = getIntent().getIntExtra("posicionArray", 0);

		ArrayList<String> listaUrls = GaleriasParser.galeriasList
				.getGaleriaToFoto().get(posicionArray).getUrl();
		
				
		// The counter starts at the first photo because CargarGaleria opens the pager on item 0;
		// with 12 URLs it reads "1 de 12".
		txtTituloSuperior.setText("1 de " + String.valueOf(listaUrls.size()));
		mainPager.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {
				boolean bEstaZoom = false;
				
				// GaleriasPageAdapter gives each page the id of its position, so looking up the
				// current item's index finds the visible image; when it is not attached the lookup
				// gives null and the touch is not consumed.
				ViewPager vp = (ViewPager) v;
				//Obtenemos la imagen que se esta mostrando
				ImageViewTouch imgv = (ImageViewTouch) vp.findViewById(vp.getCurrentItem());
				
				if (imgv!=null) {					
					// currentZoom is 1 when unzoomed, so any other value counts as zoomed;
					// returning true then skips the pager's own onTouchEvent, so the drag does not
					// change page.
					if (imgv.currentZoom!=1) {
						bEstaZoom = true;
					}
					Log.v("Cronica", "entro");
				} else {
					Log.v("Cronica", "no entro");
				}
				
				return bEstaZoom;
			}

		});

		mainPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			public void onPageScrollStateChanged(int arg0) {

			}

			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			public void onPageSelected(int arg0) {

				ArrayList<String> listaUrls = GaleriasParser.galeriasList
						.getGaleriaToFoto().get(posicionArray).getUrl();				

				// arg0 is zero-based, so selecting the third photo of 12 shows "3 de 12".
				txtTituloSuperior
						.setText(String.valueOf(arg0 + 1)
								+ " de "
								+ String.valueOf(listaUrls.size()));
				
			}
		});

		// The gallery shown is chosen by posicionArray; CargarGaleria does not read its argument.
		CargarGaleria(IdGaleria);
	}		
	
	

	private void CargarGaleria(int IdGaleria) {
		ArrayList<String> listaUrls = GaleriasParser.galeriasList
				.getGaleriaToFoto().get(posicionArray).getUrl();

		ArrayList<String> listaTitulos = GaleriasParser.galeriasList
				.getGaleriaToFoto().get(posicionArray).getTitulo();
		// URLs and titles come from the same gallery entry, so index i of each list describes the
		// same photo.
		mAdapter = new GaleriasPageAdapter(context, listaUrls, listaTitulos);

		mainPager.setAdapter(mAdapter);
		mAdapter.notifyDataSetChanged();
		mainPager.setCurrentItem(0);


	}

}
