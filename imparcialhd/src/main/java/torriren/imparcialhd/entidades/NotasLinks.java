/*
 * Public record for one page link: ids, page number, URL, title, element type and two coordinate
 * pairs.
 */
package torriren.imparcialhd.entidades;

public class NotasLinks {
	
	public int Identificador;
	public int IdSeccion;
	public int NumPagina;
	public String Url;
	public String Titulo;
	public String TipoElemento;
	public int X1;
	public int Y1;
	public int X2;
	public int Y2;

}
