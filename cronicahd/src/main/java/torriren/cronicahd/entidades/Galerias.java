/*
 * Holds a list of gallery items as parallel lists, one list per attribute, where entry i of each
 * list describes the same item. Each set method appends instead of replacing, so callers must add
 * exactly one value to every list per item, in the same order, to keep the indexes aligned. The
 * getters return the live lists, so any change made through them changes this object.
 */
package torriren.cronicahd.entidades;

import android.graphics.Bitmap;

import java.util.ArrayList;

public class Galerias {

	private ArrayList<Integer> identificador = new ArrayList<Integer>();
	private ArrayList<String> titulo = new ArrayList<String>();
	private ArrayList<String> descripcion = new ArrayList<String>();
	private ArrayList<String> categoria = new ArrayList<String>();
	private ArrayList<String> thumbnail = new ArrayList<String>();
	private ArrayList<Bitmap> imagen =  new ArrayList<Bitmap>();
	
	private ArrayList<Foto> galeriaTofoto = new ArrayList<Foto>();
	
	private ArrayList<Integer> idseccion = new ArrayList<Integer>();
	
	public Galerias() {}
	
	public ArrayList<Integer> getIdentificador() {
		return identificador;
	}
	
	/**
	 * Appends; calling it twice adds two entries and never overwrites the first.
	 */
	public void setIdentificador(Integer item) {
		this.identificador.add(item);
	}
	
	public ArrayList<String> getTitulo() {
		return titulo;
	}
	
	public void setTitulo(String item) {
		this.titulo.add(item);
	}
	
	public ArrayList<String> getDescripcion() {
		return descripcion;
	}
	
	public void setDescripcion(String item) {
		this.descripcion.add(item);
	}
	
	public ArrayList<String> getCategoria() {
		return categoria;
	}
	
	public void setCategoria(String item) {
		this.categoria.add(item);
	}
	
	public ArrayList<String> getThumbnail() {
		return thumbnail;
	}
	
	public void setThumbnail(String item) {
		this.thumbnail.add(item);
	}
	
	public ArrayList<Bitmap> getImagen() {
		return imagen;
	}
	
	public void setImagen(Bitmap image) {
		this.imagen.add(image);
	}
	
	public ArrayList<Foto> getGaleriaToFoto() {
		return this.galeriaTofoto;
	}
	
	public void setGaleriaToFoto(Foto foto) {
		this.galeriaTofoto.add(foto);
	}
	
	public ArrayList<Integer> getIdSeccion() {
		return this.idseccion;
	}
	
	public void setIdSeccion(Integer idseccion) {
		this.idseccion.add(idseccion);
	}

}
