/*
 * Stores sections as parallel lists of id, page count, name and thumbnail, where entry i of each
 * list describes the same section. The set methods append, so one value must be added to each list
 * per section to keep the indexes matching, and the getters return the live lists.
 */
package torriren.cronicahd.entidades;

import android.graphics.Bitmap;

import java.util.ArrayList;

public class SeccionesEdicionImpresa {

	private ArrayList<String> seccionid = new ArrayList<String>();
	private ArrayList<Integer> numeropaginas = new ArrayList<Integer>();
	private ArrayList<String> nombre = new ArrayList<String>();
	private ArrayList<Bitmap> thumbnail =  new ArrayList<Bitmap>();
	
	public SeccionesEdicionImpresa() {}
	
	public ArrayList<Integer> getNumPaginas() {
		return numeropaginas;
	}
	
	public void setNumPaginas(Integer item) {
		this.numeropaginas.add(item);
	}
	
	public ArrayList<String> getNombre() {
		return nombre;
	}
	
	public void setNombre(String item) {
		this.nombre.add(item);
	}
	
	public ArrayList<String> getSeccionId() {
		return seccionid;
	}
	
	public void setSeccionId(String item) {
		this.seccionid.add(item);
	}
	
	public ArrayList<Bitmap> getThumbnail() {
		return thumbnail;
	}
	
	public void setThumbnail(Bitmap image) {
		this.thumbnail.add(image);
	}
	

}
