/*
 * Feeds a cover flow with the section thumbnails already held in a SeccionesEdicionImpresa, one
 * item per section ID.
 */
package torriren.cronicahd.controles;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.Log;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import torriren.cronicahd.entidades.SeccionesEdicionImpresa;

public class ResourceImageAdapter extends AbstractCoverFlowImageAdapter {

	private static final String TAG = ResourceImageAdapter.class
			.getSimpleName();

	/**
	 * Holds bitmaps only weakly, by position, so the map itself does not keep them alive.
	 */
	private final Map<Integer, WeakReference<Bitmap>> bitmapMap = new HashMap<Integer, WeakReference<Bitmap>>();

	private SeccionesEdicionImpresa list;

	public ResourceImageAdapter(Context context, SeccionesEdicionImpresa seccionesList) {
		list = seccionesList;
		notifyDataSetChanged();
	}

	@Override
	public synchronized int getCount() {
		return list.getSeccionId().size();
	}

	@Override
	protected Bitmap createBitmap(final int position) {
		Log.v(TAG, "creating item " + position);
		
		// Returns the stored thumbnail without decoding or scaling it; the position must fall
		// within the thumbnail list.
		Bitmap bitmap = list.getThumbnail().get(position);
		
		bitmapMap.put(position, new WeakReference<Bitmap>(bitmap));

		return bitmap;
	}
	
	/**
	 * Stacks c above s on a canvas as wide as the wider of the two; e.g. 100x50 over 80x40 gives
	 * 100x90, with s drawn from y = 50.
	 */
	public Bitmap combineImages(Bitmap c, Bitmap s) {
	    int width;
	    int height;

	    if (c.getWidth() > s.getWidth()) {
	      width = c.getWidth();
	      height = c.getHeight() + s.getHeight();
	    } else {
	      width = s.getWidth();
	      height = c.getHeight() + s.getHeight();
	    }

	    Bitmap cs = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

	    Canvas comboImage = new Canvas(cs);

	    comboImage.drawBitmap(c, 0f, 0f, null);
	    comboImage.drawBitmap(s, 0f, c.getHeight(), null);

	    return cs;
	}
}
