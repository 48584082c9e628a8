/*
 * Keeps page ids and page addresses as two appended lists. setPaginas adds a fixed base address in
 * front of each value with no separator, so the value should start with a slash; passing /p1
 * stores the base followed by /p1.
 */
package torriren.cronicahd.entidades;

import java.util.ArrayList;

public class SuplementoPaginas {

	private ArrayList<Integer> id = new ArrayList<Integer>();
	private ArrayList<String> paginas = new ArrayList<String>();
	
	public SuplementoPaginas() {}
	
	public ArrayList<Integer> getIDs() {
		return id;
	}
	
	public void setIDs(Integer id) {
		this.id.add(id);
	}
	
	public ArrayList<String> getPaginas() {
		return paginas;
	}
	
	public void setPaginas(String paginas) {
		final String URL = "http://www.diario.example";
		this.paginas.add(URL + paginas);
	}
}
