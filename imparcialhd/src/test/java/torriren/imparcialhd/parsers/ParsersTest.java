/*
 * Checks the app's SAX handlers. The parsear helpers build a new XMLReader on each call and feed a
 * handler either an inline string or a stream from the test server's URLs. The sections and
 * galleries parsers keep their results in static lists, so limpiar resets both after each test.
 * The tests cover sections, which replace the shared list and sort by orden, and galleries read
 * from the server. They also cover the note links of a page and the print-edition parser, whose
 * section covers come from the paper's site or from a CDN, depending on the edition date.
 */
package torriren.imparcialhd.parsers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.StringReader;
import java.net.URL;
import java.util.Arrays;

import javax.xml.parsers.SAXParserFactory;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

import torriren.imparcialhd.R;
import torriren.imparcialhd.entidades.Foto;
import torriren.imparcialhd.entidades.Galerias;
import torriren.imparcialhd.entidades.NotasLinks;
import torriren.imparcialhd.entidades.Secciones;
import torriren.imparcialhd.entidades.SeccionesEdicionImpresa;
import torriren.servidor.ServidorPeriodicos;

@RunWith(RobolectricTestRunner.class)
public class ParsersTest {

	private static void parsear(DefaultHandler handler, InputSource fuente) throws Exception {
		XMLReader xr = SAXParserFactory.newInstance().newSAXParser().getXMLReader();
		xr.setContentHandler(handler);
		xr.parse(fuente);
	}

	private static void parsear(DefaultHandler handler, String xml) throws Exception {
		parsear(handler, new InputSource(new StringReader(xml)));
	}

	/** The parsers' shared lists outlive the test: leave them as a fresh start finds them. */
	@After
	public void limpiar() {
		SeccionesParser.setSeccionesList(null);
		GaleriasParser.setGaleriasList(null);
	}

	@Test
	public void seccionesReplaceTheSharedListAndSortByOrden() throws Exception {
		// A title from an earlier load goes into the shared list first; its absence below shows
		// that parsing replaces the list rather than adding to it.
		SeccionesParser.getSeccionesList().setTitulo("de una carga anterior");
		parsear(new SeccionesParser(), "<secciones>"
				+ "<seccion identificador='10' titulo='Cuarta' orden='4'/>"
				+ "<seccion identificador='20' titulo='Primera' orden='1'/>"
				+ "<seccion identificador='30' titulo='Tercera' orden='3'/>"
				+ "<seccion identificador='40' titulo='Segunda' orden='2'/></secciones>");
		Secciones secciones = SeccionesParser.getSeccionesList();
		// Until sorted, the list keeps the document's order.
		assertEquals(Arrays.asList("Cuarta", "Primera", "Tercera", "Segunda"), secciones.getTitulo());

		secciones.ordenarValores();
		// Sorting by orden 1 to 4 moves ids 10, 20, 30 and 40 to 20, 40, 30, 10, with each title
		// following its id.
		assertEquals(Arrays.asList(20, 40, 30, 10), secciones.getIdentificador());
		assertEquals(Arrays.asList("Primera", "Segunda", "Tercera", "Cuarta"), secciones.getTitulo());

		// Sections given their url keep it through the sort.
		Secciones conUrl = new Secciones();
		// Sections are added in reverse order, 3 down to 1, each with its own URL.
		for (int orden = 3; orden > 0; orden--) {
			conUrl.setIdentificador(orden);
			conUrl.setTitulo("t" + orden);
			conUrl.setOrden(orden);
			conUrl.setUrl("/seccion" + orden);
		}
		conUrl.ordenarValores();
		// The URLs come out in orden 1 to 3, so they move with their sections.
		assertEquals(Arrays.asList("/seccion1", "/seccion2", "/seccion3"), conUrl.getUrl());
	}

	@Test
	public void galeriasFromTheServerKeepEachGalleryWithItsPhotos() throws Exception {
		ServidorPeriodicos.iniciar();
		parsear(new GaleriasParser(), new InputSource(
				new URL("http://www.diario.example/xml/galerias.xml").openStream()));
		Galerias galerias = GaleriasParser.getGaleriasList();
		assertEquals(Arrays.asList("Carnaval", "Final de beisbol"), galerias.getTitulo());
		assertEquals(Arrays.asList(3, 8), galerias.getIdSeccion());
		// Index 1 holds the second gallery's photos; getUrl().get(1) is its second photo.
		Foto segunda = galerias.getGaleriaToFoto().get(1);
		assertEquals("http://www.diario.example/galerias/2/foto2.jpg", segunda.getUrl().get(1));
		assertEquals(Arrays.asList("El primer lanzamiento", "El jonrón", "Los campeones"), segunda.getTitulo());
	}

	@Test
	public void notasLinksOnePerNotaAndAFreshListPerDocument() throws Exception {
		String xml = "<notas>"
				+ "<nota numnota='12' numseccion='3' numpagina='2' x1='10' y1='20' x2='110' y2='220'"
				+ " url='http://www.diario.example/nota/12' TipoElemento='Nota' titulo='Lluvias'/>"
				+ "<nota titulo='Sin datos'/></notas>";
		NotasLinksParser parser = new NotasLinksParser();
		parsear(parser, xml);
		// The same parser reads the document twice, yet holds only two links, so each parse starts
		// a new list.
		parsear(parser, xml);
		assertEquals(2, parser.linksPaginas.size());
		NotasLinks nota = parser.linksPaginas.get(0);
		// The numeric attributes come back as ints in this order: note, section, page, then the
		// corners x1, y1, x2, y2.
		assertEquals(Arrays.asList(12, 3, 2, 10, 20, 110, 220), Arrays.asList(nota.Identificador,
				nota.IdSeccion, nota.NumPagina, nota.X1, nota.Y1, nota.X2, nota.Y2));
		assertEquals(Arrays.asList("http://www.diario.example/nota/12", "Nota", "Lluvias"),
				Arrays.asList(nota.Url, nota.TipoElemento, nota.Titulo));
		NotasLinks vacia = parser.linksPaginas.get(1);
		assertEquals("Sin datos", vacia.Titulo);
		// A nota with only a title leaves the other fields unset, so its Url is null.
		assertNull(vacia.Url);
	}

	@Test
	public void edicionImpresaFillsSectionsAndFetchesCoversByTheCutoffLayout() throws Exception {
		ServidorPeriodicos.iniciar();
		EdicionImpresaParser parser = new EdicionImpresaParser(RuntimeEnvironment.getApplication());
		// The edition date must be set before parsing, because the cover URLs depend on it.
		parser.fechaEdicion = "20160315";
		parsear(parser, new InputSource(new URL(RuntimeEnvironment.getApplication()
				.getString(R.string.url_edimpresa) + "20160315/Secciones.xml").openStream()));
		SeccionesEdicionImpresa secciones = parser.getSeccionesList();
		assertEquals(Arrays.asList("local", "deportes"), secciones.getNombre());
		assertEquals(Arrays.asList(3, 3), secciones.getNumPaginas());
		assertEquals(Arrays.asList("1", "2"), secciones.getSeccionId());
		// The 40x60 cover of each section on a white frame 20 pixels larger.
		assertEquals(80, secciones.getThumbnail().get(1).getHeight());

		// The viewer's way: covers as fetched, so a URL of the wrong layout leaves none.
		parser.CargarFondoBlanco = false;
		String xml = "<Ejemplar><Secciones ID='1' Paginas='1'><Seccion>obregon</Seccion></Secciones>"
				+ "<Secciones ID='2' Paginas='1'><Seccion>nogales</Seccion></Secciones></Ejemplar>";
		// The day before the cutoff: the paper's own site, Imagenes/obregonPRINCIPAL_1.jpg (served only there).
		parser.fechaEdicion = "20120119";
		// Before the cutoff only obregon's cover is found, because the server has nogales' cover
		// only on the CDN.
		parsear(parser, xml);
		secciones = parser.getSeccionesList();
		assertEquals(40, secciones.getThumbnail().get(0).getWidth());
		assertNull(secciones.getThumbnail().get(1));
		// From the cutoff on: the CDN, <fecha>_nogalesPRINCIPAL_1.jpg (served only there).
		parser.fechaEdicion = "20120120";
		// From the cutoff the lookup is reversed: nogales is found on the CDN and obregon is null.
		parsear(parser, xml);
		secciones = parser.getSeccionesList();
		assertNull(secciones.getThumbnail().get(0));
		assertEquals(40, secciones.getThumbnail().get(1).getWidth());
	}
}
