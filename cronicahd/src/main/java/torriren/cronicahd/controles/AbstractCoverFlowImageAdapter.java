package torriren.cronicahd.controles;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

/**
 * Adapter for the CoverFlow: each item is an ImageView showing the bitmap the subclass creates.
 */
public abstract class AbstractCoverFlowImageAdapter extends BaseAdapter {

	protected abstract Bitmap createBitmap(int position);

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView = new ImageView(parent.getContext());
		imageView.setImageBitmap(createBitmap(position));
		return imageView;
	}
}
