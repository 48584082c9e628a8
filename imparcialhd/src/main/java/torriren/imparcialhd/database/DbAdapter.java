/*
 * Wraps the favoritos and edimp tables with insert, delete and query calls on one writable
 * database. open must run before any other method, because it creates the helper and the database
 * that every call uses; close releases them. The single-row and filtered queries return a cursor
 * already moved to its first row. fetchAllTodos and fetchEdImpTodos return a cursor positioned
 * before the first row. Rows are matched by identificador, the primary key of each table.
 */
package torriren.imparcialhd.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

/**
 * Database Adapter para el manejo de las tablas de favoritos en SQlite
 */
public class DbAdapter {
	
    /**
     * identificador and titulo exist in both tables, so these two keys also serve the edimp
     * methods below.
     */
    public static final String KEY_IDENTIFICADOR = "identificador";
    public static final String KEY_TITUTLO = "titulo";
    public static final String KEY_DESCRIPCION = "descripcion";
    public static final String KEY_IDSECCION = "idseccion";
    public static final String KEY_ORDEN = "orden";
    public static final String KEY_URL = "url";
    public static final String KEY_URLFOTO = "urlfoto";
    public static final String KEY_WEB = "web";
    public static final String KEY_NUMCOM = "numcom";

    private static final String DATABASE_TABLE = "favoritos";
    private Context context;
    private SQLiteDatabase database;
    private DatabaseHelper dbHelper;

    public DbAdapter(Context context)
    {
        this.context = context;
    }
  
    /**
     * Returns this so the call can be chained, as in new DbAdapter(ctx).open(). On first use,
     * getWritableDatabase may create or upgrade the file through DatabaseHelper.
     */
    public DbAdapter open() throws SQLException
    {
        dbHelper = new DatabaseHelper(context);
        database = dbHelper.getWritableDatabase();
        return this;
    }

    public void close()
    {
        // After this, database must not be used until open is called again.
        dbHelper.close();
    }
  
    /**
     * Ingresa un registro en la BD para percistir los datos
     *
     * @param identificador
     * @param titulo
     * @param description
     * @param idseccion
     * @param orden
     * @param url
     * @param urlfoto
     * @param web
     * @param numcom
     * @return
     */
    public long createFavorito(int identificador, String titulo, String description, int idseccion, int orden, 
    		String url, String urlfoto, String web, int numcom)
    {
    	ContentValues initialValues = createContentValues(identificador, titulo, description, idseccion, orden, url, urlfoto, web, numcom);
    	// insert returns the new row id, or -1 when the insert fails, for example when
    	// identificador already exists in favoritos.
    	return database.insert(DATABASE_TABLE, null, initialValues);
    }
    
    /**
     * Elimina el favorito dado el Id
     *
     * @param rowId
     * @return
     */
    public boolean deleteFavorito(long rowId)
    {
        // The id is joined straight into the WHERE clause. The result is true when at least one
        // row was removed and false when no row had that id.
        return database.delete(DATABASE_TABLE, KEY_IDENTIFICADOR + "=" + rowId, null) > 0;
    }
    
    /**
     * Devuelve todos los registros de la tabla favoritos
     *
     * @return
     */
    public Cursor fetchAllTodos()
    {
        // With no selection and no order, every favorite comes back in whatever order SQLite
        // returns.
        return database.query(DATABASE_TABLE, new String[] {KEY_IDENTIFICADOR, KEY_TITUTLO, KEY_DESCRIPCION, 
        		KEY_IDSECCION, KEY_ORDEN, KEY_URL, KEY_URLFOTO, KEY_WEB, KEY_NUMCOM}, null, null, null, null, null);
    }
    
    /**
     * Devuelve el favorito dado su ID
     *
     * @param rowId
     * @return
     * @throws SQLException
     */
    public Cursor fetchFavorito(long rowId) throws SQLException
    {
        Cursor mCursor =
                database.query(true, DATABASE_TABLE, new String[] {KEY_IDENTIFICADOR, KEY_TITUTLO, KEY_DESCRIPCION, 
                		KEY_IDSECCION, KEY_ORDEN, KEY_URL, KEY_URLFOTO, KEY_WEB, KEY_NUMCOM}, KEY_IDENTIFICADOR + "=" + rowId, null,
                        null, null, null, null);
        if (mCursor != null) {
            // moveToFirst returns false on an empty result, so callers need to check the count
            // before reading columns.
            mCursor.moveToFirst();
        }
        return mCursor;
    }
    
    /**
     * Each argument goes to the column of the same meaning. html is not among them, so inserted
     * favorites leave that column null.
     */
    private ContentValues createContentValues(int identificador, String titulo, String description, int idseccion, int orden, 
    		String url, String urlfoto, String web, int numcom)
    {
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
    
    private static final String DATABASE_TABLE_EDIMP = "edimp";
    
    /**
     * A null identificador is stored as NULL in the INTEGER PRIMARY KEY column, and SQLite then
     * assigns the next rowid. titulo and fecha are declared not null, so a null in either makes
     * insert return -1.
     */
    public long createEdImp(Integer identificador, String titulo, String fecha, int esseccion, String pathfoto, String pathxml)
    {
    	ContentValues initialValues = new ContentValues();
        initialValues.put(KEY_IDENTIFICADOR, identificador);
        initialValues.put(KEY_TITUTLO, titulo);
        initialValues.put("fecha", fecha);
        initialValues.put("esseccion", esseccion);
        initialValues.put("pathfoto", pathfoto);
        initialValues.put("pathxml", pathxml);

        return database.insert(DATABASE_TABLE_EDIMP, null, initialValues);
    }
    
    public boolean deleteEdImp(long rowId)
    {
        // Works like deleteFavorito, but on the edimp table.
        return database.delete(DATABASE_TABLE_EDIMP, KEY_IDENTIFICADOR + "=" + rowId, null) > 0;
    }
    
    public Cursor fetchEdImpTodos()
    {
        return database.query(DATABASE_TABLE_EDIMP, new String[] {KEY_IDENTIFICADOR, KEY_TITUTLO, "fecha", 
        		"esseccion", "pathfoto", "pathxml"}, null, null, null, null, null);
    }
    
    public Cursor fetchEdImpSuplementos()
    {
        // This is a distinct query over rows whose esseccion is 0, and the cursor is positioned on
        // the first match.
        Cursor mCursor = database.query(true, DATABASE_TABLE_EDIMP, new String[] {KEY_IDENTIFICADOR, KEY_TITUTLO, "fecha", 
        		"esseccion", "pathfoto", "pathxml"}, "esseccion=0", null, null, null, null, null);
        if (mCursor != null) mCursor.moveToFirst();
        return mCursor;
    }
    
    public Cursor fetchEdImpPeriodico()
    {
        // This runs the same query for esseccion 1. A row with any other esseccion value appears
        // in neither this list nor the one above.
        Cursor mCursor = database.query(true, DATABASE_TABLE_EDIMP, new String[] {KEY_IDENTIFICADOR, KEY_TITUTLO, "fecha", 
        		"esseccion", "pathfoto", "pathxml"}, "esseccion=1", null, null, null, null, null);
        if (mCursor != null) mCursor.moveToFirst();
        return mCursor;
    }
    
    public Cursor fetchEdImp(long rowId) throws SQLException
    {
        Cursor mCursor =
                database.query(true, DATABASE_TABLE_EDIMP, new String[] {KEY_IDENTIFICADOR, KEY_TITUTLO, "fecha", "esseccion", "pathfoto", "pathxml"}, 
                		KEY_IDENTIFICADOR + "=" + rowId, null, null, null, null, null);
        if (mCursor != null) {
            mCursor.moveToFirst();
        }
        return mCursor;
    }
    
    public Cursor fetchEdImpQuery(String filter) throws SQLException
    {
        // filter is passed as the raw WHERE clause with no bound arguments. A null filter returns
        // every edimp row.
        Cursor mCursor =
                database.query(true, DATABASE_TABLE_EDIMP, new String[] {KEY_IDENTIFICADOR, KEY_TITUTLO, "fecha", "esseccion", "pathfoto", "pathxml"}, 
                		filter, null, null, null, null, null);
        if (mCursor != null) {
            mCursor.moveToFirst();
        }
        return mCursor;
    }
}
