/*
 * Keeps print-edition sections as four parallel lists: ids as strings, page counts, names and
 * thumbnails. Each set call appends one item, so entries at the same index belong together only if
 * the lists are filled in the same order. The getters return the live lists.
 */
package torriren.imparcialhd.entidades;

import android.graphics.Bitmap;

import java.util.ArrayList;

public class SeccionesEdicionImpresa {
	
	private ArrayList<String> seccionid;
	private ArrayList<Integer> numeropaginas;
	private ArrayList<String> nombre;
	private ArrayList<Bitmap> thumbnail;
	
	public SeccionesEdicionImpresa(){
		seccionid = new ArrayList<String>();
		numeropaginas = new ArrayList<Integer>();
		nombre = new ArrayList<String>();
		thumbnail = new ArrayList<Bitmap>();
	}
	
	public ArrayList<Integer>  getNumPaginas(){
		
		return numeropaginas;
	}
	
	public  void  setNumPaginas(Integer item){
		
		numeropaginas.add(item);
	}
	
	public ArrayList<String>  getNombre(){
		
		return nombre;
	}
	
	public  void  setNombre(String item){
		
		nombre.add(item);
	}
	
	public  ArrayList<String>  getSeccionId(){
		
		return seccionid;
	}
	
	public  void  setSeccionId(String item){
		
		seccionid.add(item);
	}
	
	public  ArrayList<Bitmap>  getThumbnail(){
		
		return thumbnail;
	}
	
	public  void  setThumbnail(Bitmap image){
		
		thumbnail.add(image);
	}
	

}
