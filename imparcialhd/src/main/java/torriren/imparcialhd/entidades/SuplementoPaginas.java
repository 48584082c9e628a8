/*
 * Collects page ids and page addresses for a supplement in two parallel lists, each growing by one
 * item per set call.
 */
package torriren.imparcialhd.entidades;

import java.util.ArrayList;

public class SuplementoPaginas {
	
	private  ArrayList <Integer> id;
	private  ArrayList <String> paginas;
	
	public  SuplementoPaginas(){
		
		id = new ArrayList<Integer>();
		paginas = new ArrayList<String>();
	}
	
	public  ArrayList<Integer>  getIDs(){
		
		return id;
	}
	
	public  void  setIDs(Integer item){
		
		id.add(item);
	}
	
	public  ArrayList<String>  getPaginas(){
		
		return paginas;
	}
	
	public  void  setPaginas(String item){
		
		// The item is stored with a fixed site base in front of it, so callers pass a relative
		// path.
		String URL = "http://www.diario.example";
		paginas.add(URL + item);
	}

}
