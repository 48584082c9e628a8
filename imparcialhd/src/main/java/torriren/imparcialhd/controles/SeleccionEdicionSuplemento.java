/*
 * Dialog for choosing one edition of a supplement. It lists the editions' names as single-choice
 * rows and preselects the row given in the "position" argument. On Aceptar it passes the
 * supplement and the checked row to the host activity. The host must implement
 * AlertPositiveListener, which onAttach checks. The fragment must be built with the Suplementos
 * constructor and given an arguments Bundle before it is shown.
 */
package torriren.imparcialhd.controles;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

import torriren.imparcialhd.entidades.Suplementos;

public class SeleccionEdicionSuplemento  extends DialogFragment{

	Suplementos sup;
	String[] list;
	
	/**
	 * Public no-argument constructor for the framework, which recreates fragments through it.
	 */
	public SeleccionEdicionSuplemento(){}
	
	@SuppressLint("ValidFragment")
	public SeleccionEdicionSuplemento(Suplementos obj){
		sup=obj;
		list = new String[obj.ediciones.size()]; 
		for(int i=0; i<obj.ediciones.size();i++){
			list[i] =obj.ediciones.get(i).nombre;
		}
	}
	
	DialogInterface.OnClickListener positiveListener = new DialogInterface.OnClickListener()
	{
	    @Override
	    public void onClick(DialogInterface dialog, int which)
	    {
	        AlertDialog alert = (AlertDialog) dialog;
	        // This is the row checked when Aceptar is pressed. With none checked, ListView returns
	        // INVALID_POSITION (-1), which is passed on unchanged.
	        int position = alert.getListView().getCheckedItemPosition();
	        alertPositiveListener.onOtraEdicionSuplementoSeleccionado(sup, position);
	    }
	};
	public interface  AlertPositiveListener {
		public void onOtraEdicionSuplementoSeleccionado(Suplementos suplemento, int posicion);
	}
	
	AlertPositiveListener alertPositiveListener;

	@Override
	public void onAttach(Activity activity) {
	    super.onAttach(activity);
	    try {

	        alertPositiveListener = (AlertPositiveListener) activity;
	    } catch (ClassCastException e) {
	        throw new ClassCastException(activity.toString()
	                + " must implement AlertPositiveListener");
	    }
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{

	    int position=getArguments().getInt("position");

	    AlertDialog.Builder b = new AlertDialog.Builder(getActivity());
	    b.setTitle("Seleccione una edición");
	    b.setSingleChoiceItems(list, position, null);
	    b.setPositiveButton("Aceptar", positiveListener);
	    // Cancelar only dismisses the dialog; the listener is not called.
	    b.setNegativeButton("Cancelar", null);
	    return b.create();
	}

}
