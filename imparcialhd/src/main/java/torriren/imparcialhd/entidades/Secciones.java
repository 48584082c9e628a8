package torriren.imparcialhd.entidades;

import java.util.ArrayList;

/**
 * Parallel lists where index i of each list describes the same section.
 */
public class Secciones {
	
	private  ArrayList <Integer> identificador;
	
	private  ArrayList<String> titulo;
	
	private  ArrayList<String> url ;
	
	private  ArrayList <Integer> orden;
    
    public  Secciones(){
    	
    	identificador = new ArrayList<Integer>();
    	titulo = new ArrayList<String>();
    	url = new ArrayList<String>();
    	orden = new ArrayList<Integer>();
    	
    	
    }
    
    public  ArrayList<Integer>  getIdentificador(){
		
		return identificador;
	}
	
	public  void  setIdentificador(Integer item){
		
		identificador.add(item);
	}
	
	public  ArrayList<Integer>  getOrden(){
		
		return orden;
	}
	
	public  void  setOrden(Integer item){
		
		orden.add(item);
	}
	
	   public  ArrayList<String>  getTitulo(){
			
			return titulo;
		}
		
		public  void  setTitulo(String item){
			
			titulo.add(item);
	}
	
		public  ArrayList<String>  getUrl(){
			
			return url;
		}
			
		public  void  setUrl(String item){
				
			url.add(item);
		}
		
	// Ordena por burbuja identificador, titulo y url segun el valor de orden
	public  void  ordenarValores(){
		
		
		// Bubble sort. It makes n-1 passes over adjacent pairs, leaving the lists in ascending
		// orden. Equal orden values are never swapped, so their relative order is kept. Example:
		// orden [3,1,2] becomes [1,2,3]. With zero or one entry, no pass runs. orden and titulo,
		// and url once set, need at least as many entries as identificador, or get throws
		// IndexOutOfBoundsException.
		for(int j=1; j<identificador.size();j++){
			
			
			for(int i=0;i<identificador.size()-1;i++){
				
				if(orden.get(i)>orden.get(i+1)){
					
					Integer aux;
					
					aux=orden.get(i);
					orden.set(i, orden.get(i+1));
					orden.set(i+1, aux);
					
					aux=identificador.get(i);
					identificador.set(i, identificador.get(i+1));
					identificador.set(i+1, aux);
					
					String aux1;
					aux1=titulo.get(i);
					titulo.set(i, titulo.get(i+1));
					titulo.set(i+1, aux1);
					
					if(!url.isEmpty()){
						aux1=url.get(i);
						url.set(i, url.get(i+1));
						url.set(i+1, aux1);
					}
					
					
				}
					
				
			}
			
			
		}
	
	}
	
	
	
}
