package torriren.imparcialhd.entidades;

import java.util.ArrayList;

/**
 * The photos of one gallery. Like the other entities, the setters append, so index i of getUrl
 * and getTitulo describe the same photo.
 */
public class Foto {

	private ArrayList<String> url = new ArrayList<String>();
	private ArrayList<String> titulo = new ArrayList<String>();

	public Foto() {}

	public ArrayList<String> getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url.add(url);
	}

	// The captions: stored by setPieFoto and read by getTitulo.
	public ArrayList<String> getTitulo() {
		return titulo;
	}

	public void setPieFoto(String pieFoto) {
		this.titulo.add(pieFoto);
	}
}
