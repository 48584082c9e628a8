/*
 * Dialog that lists a supplement's edition names as single-choice items and, on Aceptar, passes
 * the supplement and the checked index back to the host activity. The host must implement
 * AlertPositiveListener, and the fragment needs a position argument for the initial check.
 */
package torriren.cronicahd.controles;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

import torriren.cronicahd.entidades.Suplementos;

public class SeleccionEdicionSuplemento extends DialogFragment {

	String[] list;
	Suplementos sup;

	AlertPositiveListener alertPositiveListener;

	public SeleccionEdicionSuplemento() {
	}

	@SuppressLint("ValidFragment")
	public SeleccionEdicionSuplemento(Suplementos obj) {
		sup = obj;
		// Names are copied in edition order, so a list index equals the matching index into
		// obj.ediciones.
		list = new String[obj.ediciones.size()];
		for (int i = 0; i < obj.ediciones.size(); i++) {
			list[i] = obj.ediciones.get(i).nombre;
		}
	}

	public interface AlertPositiveListener {
		public void onOtraEdicionSuplementoSeleccionado(Suplementos obj, int position);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// If the activity does not implement the callback, attaching fails here with a message
			// naming it.
			alertPositiveListener = (AlertPositiveListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement AlertPositiveListener");
		}
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		int position = getArguments().getInt("position");

		AlertDialog.Builder b = new AlertDialog.Builder(getActivity());
		b.setTitle("Seleccione una edición");
		// No item listener is set: a tap only moves the check, and the choice is read when Aceptar
		// is pressed.
		b.setSingleChoiceItems(list, position, null);
		b.setPositiveButton("Aceptar", positiveListener);
		b.setNegativeButton("Cancelar", null);

		return b.create();
	}

	DialogInterface.OnClickListener positiveListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			AlertDialog alert = (AlertDialog) dialog;
			// Reads the checked row from the dialog's list; Cancelar has no listener and skips the
			// callback.
			int position = alert.getListView().getCheckedItemPosition();
			alertPositiveListener.onOtraEdicionSuplementoSeleccionado(sup,
					position);
		}
	};

}
