package torriren.cronicahd.controles;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

import torriren.cronicahd.GaleriasDetalle;
import torriren.cronicahd.VisorEdicionImpresa;
import torriren.cronicahd.VisorSuplementos;

/**
 * ImageView with pinch and double-tap zoom and drag while zoomed. The bitmap is fitted to the
 * view by mBaseMatrix, and the user's zoom and drag go on top of it in mSuppMatrix. A single tap
 * shows or hides the bars of the screen that holds the view.
 */
public class ImageViewTouch extends ImageView {

	static final float ZOOM_MAXIMO = 4f;
	static final float ZOOM_DOBLE_TAP = 2f;

	public boolean esSeccion = false;
	public boolean esSuplemento = false;
	// 1 = sin zoom
	public float currentZoom = 1f;
	// Never null, so the pager adapters can always recycle it in destroyItem.
	public Bitmap mBitmapDisplayed;

	Matrix mBaseMatrix = new Matrix();
	Matrix mSuppMatrix = new Matrix();
	Matrix mDisplayMatrix = new Matrix();
	ScaleGestureDetector mScaleDetector;
	GestureDetector mGestureDetector;

	public ImageViewTouch(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.MATRIX);
		mBitmapDisplayed = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);

		mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				zoomTo(currentZoom * detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
				return true;
			}
		});

		mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				mostrarOcultarBarras();
				return true;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				if (currentZoom > 1f)
					zoomTo(1f, e.getX(), e.getY());
				else
					zoomTo(ZOOM_DOBLE_TAP, e.getX(), e.getY());
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				if (currentZoom > 1f) {
					mSuppMatrix.postTranslate(-distanceX, -distanceY);
					center();
				}
				return true;
			}
		});
	}

	/**
	 * Shows the bitmap fitted to the view; reset brings the zoom back to 1.
	 */
	public void setImageBitmapReset(Bitmap bitmap, boolean reset) {
		// A page whose image never came shows a blank bitmap.
		if (bitmap == null)
			bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
		// The zoom works through the image matrix, whatever scale type the caller set.
		setScaleType(ScaleType.MATRIX);
		mBitmapDisplayed = bitmap;
		super.setImageBitmap(bitmap);
		if (reset) {
			mSuppMatrix.reset();
			currentZoom = 1f;
		}
		ajustarBase();
		setImageMatrix(getImageViewMatrix());
	}

	/**
	 * Centres the image where it is smaller than the view and closes the gaps at the edges where
	 * it is larger.
	 */
	public void center() {
		RectF rect = new RectF(0, 0, mBitmapDisplayed.getWidth(), mBitmapDisplayed.getHeight());
		getImageViewMatrix().mapRect(rect);
		float dx = desplazamiento(rect.left, rect.right, getWidth());
		float dy = desplazamiento(rect.top, rect.bottom, getHeight());
		mSuppMatrix.postTranslate(dx, dy);
		setImageMatrix(getImageViewMatrix());
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		ajustarBase();
		center();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// While zoomed, or once a second finger comes down, the drag belongs to the image and
		// not to the pager.
		int accion = event.getActionMasked();
		if (accion == MotionEvent.ACTION_POINTER_DOWN || (accion == MotionEvent.ACTION_DOWN && currentZoom > 1f))
			getParent().requestDisallowInterceptTouchEvent(true);
		mScaleDetector.onTouchEvent(event);
		if (!mScaleDetector.isInProgress())
			mGestureDetector.onTouchEvent(event);
		return true;
	}

	// Zooms to the given level (between 1 and ZOOM_MAXIMO) around the point x,y
	private void zoomTo(float zoom, float x, float y) {
		zoom = Math.max(1f, Math.min(zoom, ZOOM_MAXIMO));
		if (zoom == 1f) {
			mSuppMatrix.reset();
		} else {
			float factor = zoom / currentZoom;
			mSuppMatrix.postScale(factor, factor, x, y);
		}
		currentZoom = zoom;
		center();
	}

	// Fits the bitmap inside the view, centred. Before the first layout there is nothing to fit
	// to; onSizeChanged comes back here.
	private void ajustarBase() {
		float ancho = getWidth();
		float alto = getHeight();
		mBaseMatrix.reset();
		if (ancho == 0 || alto == 0)
			return;
		float bw = mBitmapDisplayed.getWidth();
		float bh = mBitmapDisplayed.getHeight();
		float escala = Math.min(ancho / bw, alto / bh);
		mBaseMatrix.postScale(escala, escala);
		mBaseMatrix.postTranslate((ancho - bw * escala) / 2, (alto - bh * escala) / 2);
	}

	private Matrix getImageViewMatrix() {
		mDisplayMatrix.set(mBaseMatrix);
		mDisplayMatrix.postConcat(mSuppMatrix);
		return mDisplayMatrix;
	}

	// How far to move one axis so the image is centred (smaller than the view) or has no gap at
	// its edges (larger than the view).
	private static float desplazamiento(float inicio, float fin, int tamano) {
		if (fin - inicio < tamano)
			return (tamano - (fin - inicio)) / 2 - inicio;
		if (inicio > 0)
			return -inicio;
		if (fin < tamano)
			return tamano - fin;
		return 0;
	}

	private void mostrarOcultarBarras() {
		if (esSuplemento)
			alternar(VisorSuplementos.barraSuperior, VisorSuplementos.viewAnimator);
		else if (esSeccion)
			alternar(VisorEdicionImpresa.barraSuperior, VisorEdicionImpresa.viewAnimator);
		else
			alternar(GaleriasDetalle.barraSuperior, GaleriasDetalle.barraInferior);
	}

	// The second bar follows the first. EsconderBarras hides them with INVISIBLE.
	private static void alternar(View barra, View otra) {
		int visibilidad = (barra.getVisibility() == View.VISIBLE) ? View.INVISIBLE : View.VISIBLE;
		barra.setVisibility(visibilidad);
		otra.setVisibility(visibilidad);
	}
}
