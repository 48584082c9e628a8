/*
 * Plain holder pairing an edition name with its xml value.
 */
package torriren.cronicahd.entidades;

public class SuplementoEdiciones {  
	
	public String nombre;
	
	public String xml;
	
	public SuplementoEdiciones() {
	}
}
