package torriren.cronicahd.entidades;

import java.util.ArrayList;

public class Secciones {

	private ArrayList<Integer> identificador = new ArrayList<Integer>();
	private ArrayList<String> titulo = new ArrayList<String>();
	private ArrayList<String> url = new ArrayList<String>();
	private ArrayList<Integer> orden = new ArrayList<Integer>();
	
	public Secciones() {}
	
	public ArrayList<Integer> getIdentificador() {
		return identificador;
	}
	
	public void setIdentificador(Integer item) {
		this.identificador.add(item);
	}
	
	public ArrayList<Integer> getOrden() {
		return orden;
	}
	public void setOrden(Integer item) {
		this.orden.add(item);
	}
	
	public ArrayList<String> getTitulo() {
		return titulo;
	}
	
	public void setTitulo(String item) {
		this.titulo.add(item);
	}
	
	public ArrayList<String> getUrl() {
		return url;
	}
	
	public void setUrl(String item) {
		this.url.add(item);
	}

	//Método para ordenar los valores de Secciones
	public void ordenarValores(){
	           
	       Integer temmp; 
	       String temp;
	       
	        // Bubble sort on orden, ascending, moving identificador, titulo and any url in step;
	        // n-1 passes over all adjacent pairs. Equal orden values are never swapped, so their
	        // order is kept. Example: orden [3,1,2] becomes [1,2,3]. orden and titulo, and url once
	        // set, must have at least identificador.size() entries.
	        for(int i = 1 ; i < identificador.size(); i++)
	        {
	          for(int j = 0 ; j < (identificador.size() - 1); j++)
	          {
	            // Unboxes both values, so a null in orden throws NullPointerException.
	            if(orden.get(j) > orden.get(j+1))//the comparison                                        
	            {
	              temmp = orden.get(j);             //swapping
	              orden.set(j, orden.get(j+1));
	              orden.set(j+1, temmp);
	              
	              temmp=identificador.get(j);
	              identificador.set(j, identificador.get(j+1));
	              identificador.set(j+1, temmp);
	              
	              temp = titulo.get(j);             //swapping
	              titulo.set(j, titulo.get(j+1));
	              titulo.set(j+1, temp);
	              
	              if(!url.isEmpty()){
	                temp = url.get(j);
	                url.set(j, url.get(j+1));
	                url.set(j+1, temp);
	              }
	            }
	         }
	        }
	      }

}
