/*
 * Checks on the calling thread that the first-run data is fully in the database. It resets
 * QuranLoader's loaded flags, lets QuranLoader prepare the database, then compares the row counts
 * of the four tables with the expected constants and throws IllegalStateException on any mismatch.
 */
package resources;

import android.content.Context;
import android.database.DatabaseUtils;

import app.quran.util.AppConstants;
import database.QuranDatabase;
import quran.text.QuranLoader;

public final class ResourceLoader {
    public static void load(Context context) {
        // the tables may have been dropped since the flags were set: check them again
        QuranLoader.versesLoaded = QuranLoader.citiesLoaded = QuranLoader.topicsLoaded = false;
        QuranLoader.prepareDatabase(context);
        QuranDatabase dao = QuranLoader.database;
        // A partial load, for example one verse row fewer than VERSE_COUNT, fails here so that the
        // exception reaches whatever runs the load.
        if (DatabaseUtils.queryNumEntries(dao.db, "versiculos") != AppConstants.VERSE_COUNT
                || DatabaseUtils.queryNumEntries(dao.db, "ciudades") != AppConstants.CITY_COUNT
                || dao.getChapterCount() != AppConstants.CHAPTER_COUNT
                || dao.getTopicCount() != AppConstants.TOPIC_COUNT) {
            throw new IllegalStateException("The database is incomplete");
        }
    }
}
