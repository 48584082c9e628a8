/*
 * Holds photo gallery data as parallel lists, one list per attribute, so the same index in each
 * list describes one gallery. Each setX call appends to its list and does not replace anything, so
 * callers must fill all lists in the same order to keep the indexes aligned. Each getX returns the
 * live list, and changes made through it alter this object.
 */
package torriren.imparcialhd.entidades;

import android.graphics.Bitmap;

import java.util.ArrayList;

/**
 * Clase que encapsula los datos de las galerias de fotos
 */
public class Galerias {

	private ArrayList <Integer> identificador;
	private ArrayList <String> titulo;
	private ArrayList <String> descripcion;
	private ArrayList <String> categoria;
	private ArrayList <String> thumbnail;
	private ArrayList <Bitmap> imagen;
	private ArrayList <Integer> idseccion;
	/**
	 * Foto entries are kept in the order they were appended, and nothing ties their count to the
	 * other lists.
	 */
	private ArrayList <Foto> galeriaTofoto;
	
	public Galerias(){
		identificador = new ArrayList<Integer>();
		titulo = new ArrayList<String>();
		descripcion = new ArrayList<String>();
		categoria = new ArrayList<String>();
		thumbnail = new ArrayList<String>();
		imagen = new ArrayList<Bitmap>();
		galeriaTofoto = new ArrayList<Foto>();
		idseccion = new ArrayList <Integer>();
	}
	
	public  ArrayList<Integer>  getIdentificador(){
		
		return identificador;
	}
	
	public  void  setIdentificador(Integer item){
		
		identificador.add(item);
	}
	
	
	public  ArrayList<String>  getTitulo(){
		
		return titulo;
	}
	
	public  void  setTitulo(String item){
		
		titulo.add(item);
	}
	
	public  ArrayList<String>  getDescripcion(){
		
		return descripcion;
	}
	
	public  void  setDescripcion(String item){
		
		descripcion.add(item);
	}
	
	public  ArrayList<String>  getCategoria(){
		
		return categoria;
	}
	
	public  void  setCategoria(String item){
		
		categoria.add(item);
	}
	
	
	public  ArrayList<String>  getThumbnail(){
		
		return thumbnail;
	}
	
	public  void  setThumbnail(String item){
		
		thumbnail.add(item);
	}
	
	public  ArrayList<Bitmap>  getImagen(){
		
		return imagen;
	}
	
	public  void  setImagen(Bitmap item){
		
		imagen.add(item);
	}
	
	public  ArrayList<Foto>  getGaleriaToFoto(){
		
		return galeriaTofoto;
	}
	
	public  void  setGaleriaToFoto(Foto item){
		
		galeriaTofoto.add(item);
	}
	
	public  ArrayList<Integer>  getIdSeccion(){
		
		return idseccion;
	}
	
	public  void  setIdSeccion(Integer item){
		
		idseccion.add(item);
	}
	
	
	
}
