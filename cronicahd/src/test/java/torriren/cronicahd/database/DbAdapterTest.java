/*
 * Exercises DbAdapter on the Robolectric application's database. Favorites are created, fetched by
 * id and deleted. Printed-edition rows are split by createEdImp's fourth argument: 1 puts a row in
 * the newspaper query and 0 puts it in the supplements query.
 */
package torriren.cronicahd.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DbAdapterTest {

	@Test
	public void favoritosAndEdimpRowsAreCreatedFetchedAndDeleted() {
		DbAdapter db = new DbAdapter(RuntimeEnvironment.getApplication()).open();
		// createFavorito returns the id it is given, 7 here.
		assertEquals(7, db.createFavorito(7, "Lluvias", "Llueve", 3, 1, "http://www.diario.example/7",
				"http://www.diario.example/7.jpg", "web", 5));
		db.createFavorito(8, "Beisbol", "La final", 8, 2, null, null, null, 0);
		Cursor favorito = db.fetchFavorito(7);
		assertEquals("Lluvias", favorito.getString(favorito.getColumnIndex(DbAdapter.KEY_TITUTLO)));
		assertEquals(5, favorito.getInt(favorito.getColumnIndex(DbAdapter.KEY_NUMCOM)));
		assertTrue(db.deleteFavorito(7));
		// A second delete finds no row and returns false.
		assertFalse(db.deleteFavorito(7));
		assertEquals(0, db.fetchFavorito(7).getCount());
		// Only favorite 8 is left once 7 is deleted.
		assertEquals(1, db.fetchAllTodos().getCount());

		long edicion = db.createEdImp(null, "Crónica HD", "20160315", 1, "/local_1t.jpg", "/local_1t.jpg");
		long suplemento = db.createEdImp(null, "Salud", "15/03/2016", 0, "/salud_1t.jpg", "/salud.xml");
		assertEquals(2, db.fetchEdImpTodos().getCount());
		Cursor periodico = db.fetchEdImpPeriodico();
		assertEquals(1, periodico.getCount());
		assertEquals(edicion, periodico.getLong(0));
		Cursor suplementos = db.fetchEdImpSuplementos();
		assertEquals(1, suplementos.getCount());
		assertEquals("/salud.xml", suplementos.getString(suplementos.getColumnIndex("pathxml")));
		assertEquals("15/03/2016", db.fetchEdImp(suplemento).getString(2));
		// The downloads' check for a row already stored.
		assertEquals(suplemento, db.fetchEdImpQuery("titulo='Salud' AND fecha='15/03/2016'").getLong(0));
		// A query with no match gives a cursor already past the last row, which the downloads read
		// as "not stored yet".
		assertTrue(db.fetchEdImpQuery("titulo='Salud' AND fecha='08/03/2016'").isAfterLast());
		assertTrue(db.deleteEdImp(edicion));
		assertEquals(0, db.fetchEdImpPeriodico().getCount());
		db.close();
	}
}
