/*
 * Supplies cover-flow bitmaps from an edition's section list. The count is the size of the section
 * ID list, and each position's bitmap is the thumbnail at the same index, also recorded weakly by
 * position. combineImages stacks two bitmaps vertically.
 */
package torriren.imparcialhd.controles;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.Log;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import torriren.imparcialhd.entidades.SeccionesEdicionImpresa;

public class ResourceImageAdapter extends AbstractCoverFlowImageAdapter {
    private static final String TAG = ResourceImageAdapter.class.getSimpleName();
    /**
     * Weak references keep these entries from holding bitmaps in memory.
     */
    private final Map<Integer, WeakReference<Bitmap>> bitmapMap = new HashMap<Integer, WeakReference<Bitmap>>();
	private SeccionesEdicionImpresa list; 

    public ResourceImageAdapter(Context context, SeccionesEdicionImpresa seccionesList) {
    	list=seccionesList;
		notifyDataSetChanged();
    }

    @Override
    public synchronized int getCount() {
        // getThumbnail must be at least as long as this list, or createBitmap fails on the last
        // positions.
        return list.getSeccionId().size();
    }

    @Override
    protected Bitmap createBitmap(int position) {
        Log.v(TAG, "creating item " + position);
        
        Bitmap bitmap= list.getThumbnail().get(position);
		bitmapMap.put(position, new WeakReference<Bitmap>(bitmap));
        return bitmap;
    }
    
    /**
     * c is drawn on top and s below. The result takes the wider width and the summed heights, so
     * 100x50 and 120x30 give 120x80.
     */
    public Bitmap combineImages(Bitmap c, Bitmap s) { 
        Bitmap cs = null; 

        if(c.getWidth() > s.getWidth()) { 
            cs = Bitmap.createBitmap(c.getWidth(), c.getHeight() + s.getHeight(), Bitmap.Config.ARGB_8888); 
        } else { 
            cs = Bitmap.createBitmap(s.getWidth(), c.getHeight() + s.getHeight(), Bitmap.Config.ARGB_8888); 
        } 

        Canvas comboImage = new Canvas(cs); 

        comboImage.drawBitmap(c, 0f, 0f, null); 
        comboImage.drawBitmap(s, 0f, c.getHeight(), null); 

        return cs; 
    } 
    
}
