/*
 * Wraps the store from DatabaseHelper with insert, delete and query calls for the favoritos and
 * edimp tables. A caller must call open before any other method, since database stays null until
 * then, and close when done; each open builds a new helper. Both tables are keyed by
 * identificador, so deletes and single-row fetches build their where clause from that column.
 * Fetch methods that filter rows move the cursor to the first row before returning it, while
 * fetchAllTodos and fetchEdImpTodos return it unpositioned.
 */
package torriren.cronicahd.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

public class DbAdapter {

	public static final String KEY_IDENTIFICADOR = "identificador";
		
	public static final String KEY_TITUTLO = "titulo";
		
	public static final String KEY_DESCRIPCION = "descripcion";
		
	public static final String KEY_IDSECCION = "idseccion";
	
	public static final String KEY_ORDEN = "orden";
	
	public static final String KEY_URL = "url";

	public static final String KEY_URLFOTO = "urlfoto";
	
	public static final String KEY_WEB = "web";
	
	public static final String KEY_NUMCOM = "numcom";
	
	private DatabaseHelper dbHelper;
	private SQLiteDatabase database;
	private static final String DATABASE_TABLE = "favoritos";
	private Context context;
	
	public DbAdapter(Context context) {
		this.context = context;
	}
	
	public DbAdapter open() throws SQLException {
		// getWritableDatabase runs onCreate or onUpgrade first when needed, and throws if the
		// store cannot be opened for writing.
		dbHelper = new DatabaseHelper(context);
		database = dbHelper.getWritableDatabase();
		return this;
	}
	
	public void close() {
		dbHelper.close();
	}
		
	public long createFavorito(int identificador, String titulo, String description, int idseccion, int orden, String url, String urlfoto, String web, int numcom) {
		ContentValues initialValues = createContentValues(identificador, titulo, description, idseccion, orden, url, urlfoto, web, numcom);

		// insert returns the new row id, or -1 when the insert fails, for example when the
		// identificador is already used as a primary key.
		return database.insert(DATABASE_TABLE, null, initialValues);
	}
	
	public boolean deleteFavorito(long rowId) {
		// True only when at least one row matched; the id is joined into the clause as text, so a
		// rowId of 7 gives identificador=7.
		return database.delete(DATABASE_TABLE, KEY_IDENTIFICADOR + "=" + rowId, null) > 0;
	}
	
	public Cursor fetchAllTodos() {
		return database.query(DATABASE_TABLE, new String[] {KEY_IDENTIFICADOR, KEY_TITUTLO, KEY_DESCRIPCION, KEY_IDSECCION, KEY_ORDEN, KEY_URL, KEY_URLFOTO, KEY_WEB, KEY_NUMCOM }, null, null, null, null, null);
	}
	
	public Cursor fetchFavorito(long rowId) throws SQLException {
		Cursor mCursor = database.query(true, DATABASE_TABLE, new String[] {KEY_IDENTIFICADOR, KEY_TITUTLO, KEY_DESCRIPCION, KEY_IDSECCION, KEY_ORDEN, KEY_URL, KEY_URLFOTO, KEY_WEB, KEY_NUMCOM}, KEY_IDENTIFICADOR + "=" + rowId, null, null, null, null, null);
		if (mCursor != null) {
			// moveToFirst returns false on an empty result, but the cursor is still returned, so
			// callers must check getCount before reading columns.
			mCursor.moveToFirst();
		}
		return mCursor;
	}
	
	/**
	 * Builds one favoritos row; the html column is never set here, so inserted rows leave it null.
	 */
	private ContentValues createContentValues(int identificador, String titulo, String description, int idseccion, int orden, String url, String urlfoto, String web, int numcom) {
		ContentValues values = new ContentValues();
		values.put(KEY_IDENTIFICADOR, identificador);
		values.put(KEY_TITUTLO, titulo);
		values.put(KEY_DESCRIPCION, description);
		values.put(KEY_IDSECCION, idseccion);
		values.put(KEY_ORDEN, orden);
		values.put(KEY_URL, url);
		values.put(KEY_URLFOTO, urlfoto);
		values.put(KEY_WEB, web);
		values.put(KEY_NUMCOM, numcom);
		return values;
	}
	
	/*Metodos para EdImp*/
	
	public long createEdImp(Integer identificador, String titulo, String fecha, int esseccion, String pathfoto, String pathxml) {
	    // identificador is an Integer, so a null value puts NULL in the primary key and SQLite
	    // then assigns the row id itself.
	    ContentValues values = new ContentValues();
	    values.put(KEY_IDENTIFICADOR, identificador);
	    values.put(KEY_TITUTLO, titulo);
	    values.put("fecha", fecha);
	    values.put("esseccion", esseccion);
	    values.put("pathfoto", pathfoto);
	    values.put("pathxml", pathxml);

	    return database.insert("edimp", null, values);
	}
	
	public boolean deleteEdImp(long rowId) {
		return database.delete("edimp", KEY_IDENTIFICADOR + "=" + rowId, null) > 0;
	}
	
	public Cursor fetchEdImpTodos() {
		return database.query("edimp", new String[] {KEY_IDENTIFICADOR, KEY_TITUTLO, "fecha", "esseccion", "pathfoto", "pathxml" }, null, null, null, null, null);
	}
	
	public Cursor fetchEdImpSuplementos() {
		// Selects rows stored with esseccion 0, the counterpart of the esseccion=1 filter in
		// fetchEdImpPeriodico; distinct drops nothing here because identificador is unique.
		Cursor mCursor = database.query(true, "edimp", new String[] {KEY_IDENTIFICADOR, KEY_TITUTLO, "fecha", "esseccion", "pathfoto", "pathxml"}, "esseccion=0", null, null, null, null, null);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}
	
	public Cursor fetchEdImpPeriodico() {
		Cursor mCursor = database.query(true, "edimp", new String[] {KEY_IDENTIFICADOR, KEY_TITUTLO, "fecha", "esseccion", "pathfoto", "pathxml"}, "esseccion=1", null, null, null, null, null);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}
	
	public Cursor fetchEdImp(long rowId) throws SQLException {
		Cursor mCursor = database.query(true, "edimp", new String[] {KEY_IDENTIFICADOR, KEY_TITUTLO, "fecha", "esseccion", "pathfoto", "pathxml"}, KEY_IDENTIFICADOR + "=" + rowId, null, null, null, null, null);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}
	
		
	public Cursor fetchEdImpQuery(String condicion) throws SQLException {
		// condicion is used as the whole raw where clause with no bound arguments, so the caller
		// writes the full SQL condition, such as esseccion=1; null returns every row.
		Cursor mCursor = database.query(true, "edimp", new String[] {KEY_IDENTIFICADOR, KEY_TITUTLO, "fecha", "esseccion", "pathfoto", "pathxml"}, condicion, null, null, null, null, null);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}
	
}
