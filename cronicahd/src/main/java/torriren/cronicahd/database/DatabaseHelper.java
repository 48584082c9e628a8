/*
 * Opens a local SQLite store named favoritosdata and defines its two tables, favoritos and edimp,
 * both keyed by identificador. Android calls onCreate the first time the store is opened and
 * onUpgrade when the stored version is below DATABASE_VERSION. An upgrade drops both tables and
 * rebuilds them empty.
 */
package torriren.cronicahd.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DatabaseHelper extends SQLiteOpenHelper {
	    
	private static final String DATABASE_CREATE = 
			"create table favoritos (identificador integer primary key, titulo text not null, descripcion text not null" +
			", idseccion integer not null, orden integer not null, url text, html text, urlfoto text, web text, numcom integer" +
			");";

	private static final String DATABASE_CREATE_EDIMP = 
			"create table edimp (identificador integer primary key, titulo text not null, fecha text not null" +
			", esseccion integer not null, pathfoto text, pathxml text" +
			");";
	
	private static final String DATABASE_NAME = "favoritosdata";
	
	/**
	 * Raising this value makes onUpgrade run on existing installs, which deletes every stored row
	 * in both tables.
	 */
	private static final int DATABASE_VERSION = 3;
	
	public DatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}
	
	@Override
	
	public void onCreate(SQLiteDatabase database) {
		
		database.execSQL(DATABASE_CREATE);
		database.execSQL(DATABASE_CREATE_EDIMP);
	}
	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.w(DatabaseHelper.class.getName(), "Upgrading database from version " + 
		oldVersion + " to " + newVersion + ", which will destroy all old data");
		db.execSQL("DROP TABLE IF EXISTS favoritos");
		db.execSQL("DROP TABLE IF EXISTS edimp");
		// Recreates both tables after the drops, so the store again matches DATABASE_CREATE and
		// DATABASE_CREATE_EDIMP.
		onCreate(db);
	}

}
