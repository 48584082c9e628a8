/*
 * Creates and versions the local SQLite file that holds two tables, favoritos and edimp. The
 * platform calls onCreate when the file has no tables yet, and calls onUpgrade when the stored
 * version is lower than DATABASE_VERSION. Upgrading drops both tables and runs onCreate again, so
 * every stored row is lost.
 */
package torriren.imparcialhd.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DatabaseHelper extends SQLiteOpenHelper {
	
    private static final String DATABASE_NAME = "favoritosdata";
    /**
     * Raising this number makes the next open run onUpgrade, which empties both tables.
     */
    private static final int DATABASE_VERSION = 3;
    private static final String DATABASE_CREATE =
        "create table favoritos (identificador integer primary key, "
        + "titulo text not null, descripcion text not null, "
        + "idseccion integer not null, orden integer not null, url text, html text, urlfoto text, web text, numcom integer);";
    
    private static final String DATABASE_CREATE_EDIMP =
    	"create table edimp (identificador integer primary key, "
    	+ "titulo text not null, fecha text not null, "
    	+ "esseccion integer not null, pathfoto text, pathxml text);";

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Both tables are created here, so onUpgrade can rebuild them by calling this method after
        // dropping them.
        db.execSQL(DATABASE_CREATE);
        db.execSQL(DATABASE_CREATE_EDIMP);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.w(DatabaseHelper.class.getName(), "Upgrading database from version " + oldVersion + " to "
                + newVersion + ", which will destroy all old data");
        db.execSQL("DROP TABLE IF EXISTS favoritos");
        db.execSQL("DROP TABLE IF EXISTS edimp");
        onCreate(db);
    }
}
