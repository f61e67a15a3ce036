/*
 * Creates and upgrades the app's SQLite schema of four tables: chapters, verses with note and
 * favorite columns, cities with coordinates and an offset, and topics. SQLiteOpenHelper calls
 * onCreate on the first open and onUpgrade when DATABASE_VERSION exceeds the stored version.
 */
package database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {
    public static final String DATABASE_NAME = "quranbangla.db";
    /**
     * Raising this number runs onUpgrade on devices that hold an older version.
     */
    public static final int DATABASE_VERSION = 1;

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // IF NOT EXISTS lets onCreate also run after onUpgrade's drops, or over tables that
        // already exist, without failing.
        db.execSQL("CREATE TABLE IF NOT EXISTS capitulos (_id INTEGER PRIMARY KEY AUTOINCREMENT, capitulo INTEGER, "
                + "contenido TEXT, arabe TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS versiculos (_id INTEGER PRIMARY KEY AUTOINCREMENT, capitulo INTEGER, "
                + "versiculo INTEGER, contenido TEXT, arabe TEXT, tienenota INTEGER, nota TEXT, favorito INTEGER)");
        db.execSQL("CREATE TABLE IF NOT EXISTS ciudades (_id INTEGER PRIMARY KEY AUTOINCREMENT, ciudad TEXT, "
                + "latitud REAL, longitud REAL, codigoadmin TEXT, region TEXT, offset REAL, pais TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS temas (_id INTEGER PRIMARY KEY AUTOINCREMENT, nombre TEXT, "
                + "cursiva TEXT, cadenagen TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // An upgrade discards all four tables and every row, including the notes and favorites
        // kept in versiculos, then recreates them empty.
        db.execSQL("DROP TABLE IF EXISTS capitulos");
        db.execSQL("DROP TABLE IF EXISTS versiculos");
        db.execSQL("DROP TABLE IF EXISTS ciudades");
        db.execSQL("DROP TABLE IF EXISTS temas");
        onCreate(db);
    }
}
