/*
 * Gives process-wide access to the app's SQLite database. getInstance keeps one instance bound to
 * the application context and reopens its writable database if it was closed. The query methods
 * read verses ordered by chapter and verse, resolve a topic's stored reference string into its
 * verses, and look up a city by id. The static helpers map cursor rows to Verse, Theme and
 * CityRecord by column position.
 */
package database;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import app.quran.util.AppConstants;
import quran.text.CityRecord;
import quran.text.Verse;
import quran.text.Theme;

public class QuranDatabase {
    private static QuranDatabase instance;

    public SQLiteDatabase db;
    public DatabaseHelper helper;
    private final Context context;
    /**
     * Column order in these arrays fixes the indexes used by verseFromCursor, topicFromCursor and
     * cursorToCity, so reordering an array breaks those helpers.
     */
    public String[] chapterColumns = {"_id", "capitulo", "contenido", "arabe"};
    public String[] verseColumns = {"_id", "capitulo", "versiculo", "contenido", "arabe", "tienenota", "nota", "favorito"};
    public String[] topicColumns = {"_id", "nombre", "cursiva", "cadenagen"};
    public String[] cityColumns = {"_id", "ciudad", "latitud", "longitud", "codigoadmin", "region", "offset", "pais"};

    private QuranDatabase(Context context) {
        this.context = context;
        helper = new DatabaseHelper(context);
        db = helper.getWritableDatabase();
    }

    /**
     * synchronized, so concurrent callers cannot build two instances. Callers passing different
     * Contexts of the same application get the same instance, because it is keyed on the
     * application context.
     */
    public static synchronized QuranDatabase getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (instance == null || instance.context != app) {
            instance = new QuranDatabase(app);
        } else if (!instance.db.isOpen()) {
            instance.db = instance.helper.getWritableDatabase();
        }
        return instance;
    }

    public int getChapterCount() {
        return (int) DatabaseUtils.queryNumEntries(db, "capitulos");
    }

    public int getTopicCount() {
        return (int) DatabaseUtils.queryNumEntries(db, "temas");
    }

    /**
     * Reads the version stored in the database file; getCitiesVersion returns the same value.
     */
    public int getVersesVersion() {
        return db.getVersion();
    }

    public int getCitiesVersion() {
        return db.getVersion();
    }

    public ArrayList<Verse> queryVerses(String selection) {
        ArrayList<Verse> verses = new ArrayList<Verse>();
        // selection is a WHERE clause with no bound arguments, and null selects every verse.
        Cursor cursor = db.query("versiculos", verseColumns, selection, null, null, null, "capitulo ASC, versiculo ASC");
        // On an empty result moveToFirst leaves the cursor past the end, so the loop adds nothing
        // and an empty list is returned.
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            verses.add(verseFromCursor(cursor));
            cursor.moveToNext();
        }
        cursor.close();
        return verses;
    }

    public ArrayList<Verse> getTopicsByName(String name) {
        ArrayList<Verse> verses = new ArrayList<Verse>();
        Cursor cursor = db.query("temas", topicColumns, "(nombre = ?)", new String[] {name}, null, null, null);
        Theme theme = cursor.moveToFirst() ? topicFromCursor(cursor) : null;
        cursor.close();
        // An unknown topic name gives an empty list, not null.
        if (theme == null) return verses;
        // Each reference is split into chapter and verse numbers. For example, chapter 2 and verse
        // 255 become the query "capitulo = 2 AND versiculo = 255". A part that is not a number
        // throws NumberFormatException.
        for (String reference : theme.verses.split(AppConstants.REFERENCE_DELIMITER)) {
            String[] parts = reference.trim().split(AppConstants.CHAPTER_VERSE_SEPARATOR);
            verses.addAll(queryVerses("capitulo = " + Integer.parseInt(parts[0].trim())
                    + " AND versiculo = " + Integer.parseInt(parts[1].trim())));
        }
        return verses;
    }

    public CityRecord findCity(int id) {
        // id is an int, so the built selection holds only a number.
        Cursor cursor = db.query("ciudades", cityColumns, "_id = " + id, null, null, null, null);
        CityRecord city = cursor.moveToFirst() ? cursorToCity(cursor) : null;
        cursor.close();
        return city;
    }

    /**
     * Column 0, _id, is skipped, and the integer flag columns become true when they are above 0.
     */
    public static Verse verseFromCursor(Cursor cursor) {
        return new Verse(cursor.getInt(1), cursor.getInt(2), cursor.getString(3), cursor.getString(4),
                cursor.getInt(5) > 0, cursor.getString(6), cursor.getInt(7) > 0);
    }

    public static Theme topicFromCursor(Cursor cursor) {
        return new Theme(cursor.getString(1), cursor.getString(2), cursor.getString(3));
    }

    public static CityRecord cursorToCity(Cursor cursor) {
        return new CityRecord(cursor.getInt(0), cursor.getString(1), cursor.getDouble(2), cursor.getDouble(3),
                cursor.getString(4), cursor.getString(5), cursor.getDouble(6), cursor.getString(7));
    }
}
