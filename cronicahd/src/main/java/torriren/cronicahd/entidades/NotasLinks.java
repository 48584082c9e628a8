/*
 * Plain record of one linked element, holding its section, title, type, page number, two points
 * X1,Y1 and X2,Y2, and a URL.
 */
package torriren.cronicahd.entidades;

public class NotasLinks {

	public int Identificador;
	
	public int IdSeccion;
	
	public String Titulo;
	
	public String TipoElemento;
	
	public int NumPagina;
		
	public int X1;
	
	public int Y1;
	
	public int X2;
	
	public int Y2;
	
	public String Url;
	
	public NotasLinks() {}

}
