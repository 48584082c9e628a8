package torriren.cronicahd.controles;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

/**
 * Builds the links dialog of VisorEdicionImpresa: for now only a dialog with its title.
 */
public class IconContextMenu {

	Context context;

	public IconContextMenu(Context context) {
		this.context = context;
	}

	public Dialog createMenu(String title) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title);
		return builder.create();
	}
}
