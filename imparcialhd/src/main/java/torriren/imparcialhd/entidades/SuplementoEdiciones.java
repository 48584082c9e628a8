package torriren.imparcialhd.entidades;

// Objetos de una Edición de Suplemento
public class SuplementoEdiciones {
	/**
	 * Public fields with no defaults; both stay null until assigned.
	 */
	public String nombre;
	public String xml;
	
	public SuplementoEdiciones(){
		
	}
}
