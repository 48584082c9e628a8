/*
 * Feeds the printed-edition pager, for the given date and section, with one page per item in
 * portrait or one two-page spread per item in landscape. Each item first shows the thumbnail
 * stored under the hash of its low-resolution URL. It then hands its ImageViewTouch to a
 * downloader for the high-resolution "Z.jpg" file. armarUrl builds the shared URL prefix, and
 * instantiateItem and concatenarImagenes append page numbers to it. Portrait is read on every
 * getCount and instantiateItem call, so its value at that moment decides the layout.
 */
package torriren.imparcialhd.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import torriren.imparcialhd.R;
import torriren.imparcialhd.controles.ImageViewTouch;
import torriren.imparcialhd.utils.BitmapReader;
import torriren.imparcialhd.utils.DoubleImageTouchDownloader;
import torriren.imparcialhd.utils.HashFileName;
import torriren.imparcialhd.utils.ImageTouchDownloader;

public class EdicionImpresaAdapter extends PagerAdapter {
	public int PaginaActual;
	public int NumPaginas = 0;
	public Boolean Portrait = true;
	public String SeccionSeleccionada;
	/**
	 * Must be yyyyMMdd, because armarUrl parses it with that pattern.
	 */
	public String FechaDescargar;
	Context context;
	Resources resources;
	Boolean PaginasPares;
	String RACKSPACE_URL_JPG = "http://cdn-jpg.example/";

	/**
	 * num is the section's page count; portrait items map to pages 1 to num.
	 */
	public EdicionImpresaAdapter(Context mContext, Resources res, String Fecha,
			String SeccionSeleccionada, int num) {
		this.context = mContext;
		this.resources = res;
		this.SeccionSeleccionada = SeccionSeleccionada;
		NumPaginas = num;
		FechaDescargar = Fecha;
		if (NumPaginas % 2 == 0) {
			PaginasPares = true;
		} else
			PaginasPares = false;
	}

	@Override
	public int getCount() {
		// Landscape has num/2 + 1 items: 3 pages give 2 spreads (0|1 and 2|3), and 4 pages give 3
		// (0|1, 2|3 and 4|5).
		return ((Portrait) ? NumPaginas
				: ((PaginasPares) ? Math.abs(NumPaginas / 2) + 1 : Math
						.abs(NumPaginas / 2) + 1));
	}

	@Override
	public Object instantiateItem(View pager, int position) {
		ImageViewTouch img;
		if (Portrait) {
			StringBuilder urlPagina = new StringBuilder();
			String urlPaginaHD;
			urlPagina.append(armarUrl());
			// Page numbers start at 1: position 0 gives prefix + "1.jpg", and its high-resolution
			// file is prefix + "1Z.jpg".
			urlPagina.append(position + 1).append(".jpg");
			urlPaginaHD = urlPagina.toString().replace(".jpg", "Z.jpg");
			img = new ImageViewTouch(context, null);
			img.esSeccion = true;

			img.setScaleType(ImageView.ScaleType.MATRIX);
			// Seteamos primero la miniatura que tengamos almacenada en memoria.
			HashFileName hash = new HashFileName();
			BitmapReader br = new BitmapReader();
			// Basicamente se utilizaran miniatuars que seran de menor tamaño
			// pero con una calidad aceptable.
			img.setImageBitmapReset(br.readBitmap(hash.getHash(urlPagina
					.toString())), true);
			// finaliza el proceso para leer del SD.

			img.setTag(urlPaginaHD);
			ImageTouchDownloader imageDownloader = new ImageTouchDownloader();
			imageDownloader.download(urlPaginaHD, img);
			// The id equals the position, so the page on screen can be found with
			// findViewById(pager.getCurrentItem()).
			img.setId(position);
			img.center();
			// A las imagenes le agregamos un boton. pero returna el control de
			// las imagenes a viewPager.

			ArrayList<View> lst = new ArrayList<View>();
			Button btn = new Button(context);
			lst.add(btn);
			img.addTouchables(lst);
			((ViewPager) pager).addView(img, 0);

		} else {
			img = new ImageViewTouch(context, null);
			img.esSeccion = true;
			img.setScaleType(ImageView.ScaleType.MATRIX);
			DoubleImageTouchDownloader imageDownloader = new DoubleImageTouchDownloader();
			StringBuilder urlPagina_izq = new StringBuilder();
			StringBuilder urlPagina_der = new StringBuilder();

			urlPagina_izq.append(armarUrl());
			urlPagina_der.append(armarUrl());
			// Item p pairs numbers 2p and 2p+1, so item 1 shows pages 2 and 3. Item 0 pairs 0 and
			// 1, and since portrait numbering starts at 1, page 1 sits on the right of the first
			// spread.
			if (position == 0) // Se ponen 2 condiciones porque la primer pagina
								// el el periodico es un página normal.
			{
				img.setImageBitmapReset(concatenarImagenes(position,
						position + 1), true);
				urlPagina_izq.append(position);
				urlPagina_der.append(position + 1);
			} else {
				img.setImageBitmapReset(concatenarImagenes(position * 2,
						((position * 2) + 1)), true);
				urlPagina_izq.append(position * 2);
				urlPagina_der.append((position * 2) + 1);
			}
			// The downloader gets both high-resolution URLs for the one view, e.g. prefix +
			// "2Z.jpg" and prefix + "3Z.jpg".
			urlPagina_izq.append("Z.jpg");
			urlPagina_der.append("Z.jpg");
			Log.v("Ramiro", urlPagina_izq.toString() + "---"
					+ urlPagina_der.toString());
			imageDownloader.download(urlPagina_izq.toString(),
					urlPagina_der.toString(), img);
			img.setId(position);
			img.center();
			((ViewPager) pager).addView(img, 0);
		}

		return img;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public void destroyItem(View pager, int position, Object view) {
		ImageViewTouch vTemp = (ImageViewTouch) view;
		((ViewPager) pager).removeView(vTemp);
		// The bitmap is recycled as the view leaves the pager. ImageViewTouch keeps
		// mBitmapDisplayed non-null, so there is always one to recycle.
		vTemp.mBitmapDisplayed.recycle();
	}

	/**
	 * Builds the spread's placeholder from the stored thumbnails of pages izq and der, or returns
	 * null when neither is stored.
	 */
	private Bitmap concatenarImagenes(int izq, int der) {
		StringBuilder urlPagina_der = new StringBuilder();
		HashFileName hash = new HashFileName();
		BitmapReader br = new BitmapReader();
		urlPagina_der.append(armarUrl());
		urlPagina_der.append(der).append(".jpg");
		Bitmap imgDer, imgIzq;
		imgIzq = br.readBitmap(hash.getHash(armarUrl() + izq + ".jpg"));
		imgDer = br.readBitmap(hash.getHash(urlPagina_der.toString()));
		// The size is taken from the left thumbnail, else the right one. With neither on storage
		// the view waits for the download.
		if (imgIzq == null && imgDer == null)
			return null;
		int width; int height;
		if (imgIzq != null) {
			width = imgIzq.getWidth();
			height = imgIzq.getHeight();
		} else {
			width = imgDer.getWidth();
			height = imgDer.getHeight();
		}
		// Two widths plus a 10 px gutter: 40x60 thumbnails give a 90x60 bitmap, with the right
		// page drawn from x = 50. A missing right page leaves its half transparent.
		Bitmap combinedImages = Bitmap.createBitmap((width * 2) + 10, height,
				Bitmap.Config.ARGB_8888);
		Canvas comboImage = new Canvas(combinedImages);
		if (imgIzq != null) {
			comboImage.drawBitmap(imgIzq, 0f, 0f, null);
		} else {
			// Si la imagen es null generamos una totalmente blanca del mismo
			// tamaño.
			Bitmap bitmap = Bitmap.createBitmap(width, height,
					Bitmap.Config.ARGB_8888);
			Canvas c = new Canvas(bitmap);
			c.drawColor(Color.WHITE);
			comboImage.drawBitmap(bitmap, 0f, 0f, null);
		}
		if (imgDer != null)
			comboImage.drawBitmap(imgDer, width + 10f, 0f, null);
		return combinedImages;

	}

	/**
	 * Returns the prefix ending in "_", so a page number and suffix can follow. Dates before
	 * 20120120 use url_edimpresa/<date>/Imagenes/<section>, and later ones use the CDN as
	 * <date>_<section>. If the date does not parse, the CDN is used.
	 */
	private String armarUrl() {
		StringBuilder urlPaginaBase = new StringBuilder();
		boolean useRackspace = true;

		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
		try {
			Date fechaAcutal = formatter.parse(FechaDescargar);
			Date fechaEsperada = formatter.parse("20120120");
			if (fechaAcutal.before(fechaEsperada))
				useRackspace = false;
		} catch (ParseException e) {
			e.printStackTrace();
		}

		if (useRackspace) {
			urlPaginaBase.append(RACKSPACE_URL_JPG + FechaDescargar + "_"
					+ SeccionSeleccionada);

			if (SeccionSeleccionada.equalsIgnoreCase("obregon")
					|| SeccionSeleccionada.equalsIgnoreCase("nogales")) {
				// obregon and nogales take PRINCIPAL, e.g. "20120120_nogalesPRINCIPAL_" on the
				// CDN.
				urlPaginaBase.append("PRINCIPAL");
			}
			urlPaginaBase.append("_");			
		} else {
			urlPaginaBase.append(resources.getString(R.string.url_edimpresa)
					+ FechaDescargar + "/Imagenes/" + SeccionSeleccionada);

			if (SeccionSeleccionada.equalsIgnoreCase("obregon")
					|| SeccionSeleccionada.equalsIgnoreCase("nogales")) {
				urlPaginaBase.append("PRINCIPAL");
			}
			urlPaginaBase.append("_");
		}
		return urlPaginaBase.toString();
	}
}
