/*
 * Builds and reads the local SQLite copy of the Quran text for the app. prepareDatabase runs the
 * one-time setup through the shared QuranDatabase handle: it fills or refreshes the chapter,
 * verse, city and topic tables from bundled assets, then caches the chapter list in a static
 * field. Verse assets are Base64 text holding a 16-byte IV followed by ciphertext, which
 * loadChapterVerses decrypts and splits into rows. The getters then query the same handle. Static
 * flags record which tables are already complete, so they hold only for the life of the process
 * and are re-derived from row counts on the next start.
 */
package quran.text;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.util.Base64;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import index.JuzIndex;
import app.quran.util.AppConstants;
import app.quran.util.QuranUtils;
import database.QuranDatabase;
import database.DatabaseHelper;
import prefs.PreferencesHelper;

public abstract class QuranLoader {

    /**
     * Cached chapter rows filled by prepareDatabase. getChapter trusts it only when it holds
     * exactly CHAPTER_COUNT entries.
     */
    public static ArrayList<Chapter> chapters = new ArrayList<Chapter>();
    /**
     * Set once the verse table is known to be complete, either by matching row counts or after a
     * full rebuild. It is static, so it lasts only for the current process.
     */
    public static boolean versesLoaded = false;
    public static boolean citiesLoaded = false;
    public static boolean topicsLoaded = false;

    /**
     * Shared database handle, fetched lazily from QuranUtils by each public method before first
     * use, so callers need not open it themselves.
     */
    public static QuranDatabase database;
    /**
     * Juz descriptors built on demand by getJuzList.
     */
    public static ArrayList<Juz> juzList = new ArrayList<Juz>();
    public static final Integer[] MEDINAN_CHAPTERS = {2, 3, 4, 5, 8, 9, 13, 22, 24, 33, 47, 48, 49, 55, 57, 58, 59, 60, 61,
            62, 63, 64, 65, 66, 76, 98, 99, 110};

   /**
    * Returns the cached juz list, filling it with the 30 fixed juz ranges whenever its size
    * differs from JUZ_COUNT. Each entry passes the juz number, a Bengali start-to-end chapter and
    * verse label, and a transliterated opening phrase to JuzIndex.addJuz, which is given juzList
    * to fill.
    */
   @SuppressWarnings("unused")
   public static ArrayList<Juz> getJuzList() {
       if (juzList == null) juzList = new ArrayList<Juz>();
       // A size mismatch means the list is empty or incomplete, so it is cleared and rebuilt
       // rather than topped up, which avoids duplicate entries.
       if (juzList.size() != AppConstants.JUZ_COUNT) {

           juzList.clear();
           JuzIndex.addJuz(1, "সূরা আল ফাতিহা ১ - সূরা আল বাক্বারাহ ১৪১", "Alif Lam Meem", juzList);
           JuzIndex.addJuz(2, "সূরা আল বাক্বারাহ ১৪২ - সূরা আল বাক্বারাহ ২৫২", "Sayaqool", juzList);
           JuzIndex.addJuz(3, "সূরা আল বাক্বারাহ ২৫৩ - সূরা আল ইমরান ৯২", "Tilkal Rusull", juzList);
           JuzIndex.addJuz(4, "সূরা আল ইমরান ৯৩ - সূরা আন নিসা ২৩", "Lan Tana Loo", juzList);
           JuzIndex.addJuz(5, "সূরা আন নিসা ২৪ - সূরা আন নিসা ১৪৭", "Wal Mohsanat", juzList);
           JuzIndex.addJuz(6, "সূরা আন নিসা ১৪৮ - সূরা আল মায়েদাহ ৮১", "La Yuhibbullah", juzList);
           JuzIndex.addJuz(7, "সূরা আল মায়েদাহ ৮২ - সূরা আল আন-আম ১১০", "Wa Iza Samiu", juzList);
           JuzIndex.addJuz(8, "সূরা আল আন-আম ১১১ - সূরা আল আ’রাফ ৮৭", "Wa Lau Annana", juzList);
           JuzIndex.addJuz(9, "সূরা আল আ’রাফ ৮৮ - সূরা আল-আনফাল ৪০", "Qalal Malao", juzList);
           JuzIndex.addJuz(10, "সূরা আল-আনফাল ৪১ - সূরা আত তাওবাহ ৯২", "Wa A'lamu", juzList);
           JuzIndex.addJuz(11, "সূরা আত তাওবাহ ৯৩ - সূরা হুদ ৫", "Yatazeroon", juzList);
           JuzIndex.addJuz(12, "সূরা হুদ ৬ - সূরা ইউসূফ ৫২", "Wa Mamin Da'abat", juzList);
           JuzIndex.addJuz(13, "সূরা ইউসূফ ৫৩ - সূরা ইব্রাহীম ৫২", "Wa Ma Ubrioo", juzList);
           JuzIndex.addJuz(14, "সূরা হিজর ১ - সূরা নাহল ১২৮", "Rubama", juzList);
           JuzIndex.addJuz(15, "সূরা বনী ইসরাঈল ১ - সূরা কাহফ ৭৪", "Subhanallazi", juzList);
           JuzIndex.addJuz(16, "সূরা কাহফ ৭৫ - সূরা ত্বোয়া-হা ১৩৫", "Qal Alam", juzList);
           JuzIndex.addJuz(17, "সূরা আম্বিয়া ১ - সূরা হাজ্জ্ব ৭৮", "Aqtarabo", juzList);
           JuzIndex.addJuz(18, "সূরা আল মু’মিনূন ১ - সূরা আল-ফুরকান ২০", "Qadd Aflaha", juzList);
           JuzIndex.addJuz(19, "সূরা আল-ফুরকান ২১ - সূরা নমল ৫৫", "Wa Qalallazina", juzList);
           JuzIndex.addJuz(20, "সূরা নমল ৫৬ - সূরা আল আনকাবুত ৪৫", "A'man Khalaq", juzList);
           JuzIndex.addJuz(21, "সূরা আল আনকাবুত ৪৬ - সূরা আল আহযাব ৩০", "Utlu Ma Oohi", juzList);
           JuzIndex.addJuz(22, "সূরা আল আহযাব ৩১ - সূরা ইয়াসীন ২৭", "Wa Manyaqnut", juzList);
           JuzIndex.addJuz(23, "সূরা ইয়াসীন ২৮ - সূরা আল-যুমার ৩১", "Wa Mali", juzList);
           JuzIndex.addJuz(24, "সূরা আল-যুমার ৩২ - সূরা হা-মীম সেজদাহ ৪৬", "Faman Azlam", juzList);
           JuzIndex.addJuz(25, "সূরা হা-মীম সেজদাহ ৪৭ - সূরা আল জাসিয়া ৩৭", "Elahe Yuruddo", juzList);
           JuzIndex.addJuz(26, "সূরা আল আহক্বাফ ১ - সূরা আয-যারিয়াত ৩০", "Ha'a Meem", juzList);
           JuzIndex.addJuz(27, "সূরা আয-যারিয়াত ৩১ - সূরা আল হাদীদ ২৯", "Qala Fama Khatbukum", juzList);
           JuzIndex.addJuz(28, "সূরা আল মুজাদালাহ ১ - সূরা আত-তাহরীম ১২", "Qadd Sami Allah", juzList);
           JuzIndex.addJuz(29, "সূরা আল মুলক ১ - সূরা আল মুরসালাত ৫০", "Tabarakallazi", juzList);
           JuzIndex.addJuz(30, "সূরা আন-নাবা ১ - সূরা নাস ৬", "Amma Yatasa'aloon", juzList);
           return juzList;
        }

        return juzList;
    }

    /**
     * Looks up one chapter by its number given as text. It serves from the in-memory cache when
     * that cache is complete and otherwise queries the capitulos table. It returns null for
     * non-numeric input, a missing row or any query failure.
     */
    public static Chapter getChapter(Context context, String index) {
        if (database == null) {
            QuranUtils.ensureDatabase(context);
            database = QuranUtils.database;
        }

        // Integer.parseInt throws on text such as "abc"; the catch below turns that into a null
        // result.
        try {
            int intInd = Integer.parseInt(index);
            // Fast path, for example index "3" with a full cache returns chapters.get(2). An
            // out-of-range index or an incomplete cache falls through to the database query.
            if (chapters.size() == AppConstants.CHAPTER_COUNT) {
                if (intInd >= 1 && intInd <= AppConstants.CHAPTER_COUNT) {
                    return chapters.get(intInd - 1);
                }
            }

            Cursor cursor;
            cursor = database.db.query("capitulos", database.chapterColumns, "capitulo = " +
                    Integer.valueOf(Integer.parseInt(index)).toString(),
                    null, null, null, null);

            // An empty result, such as a chapter number not in the table, closes the cursor and
            // returns null instead of reading a missing row.
            if (!cursor.moveToFirst()) {
                cursor.close();
                return null;
            }
            // Reads positions 1, 2 and 3 of database.chapterColumns; position 0 is not read, so
            // that array's order must keep those slots aligned with Chapter's constructor.
            Chapter chapter = new Chapter(cursor.getInt(1), cursor.getString(2), cursor.getString(3));
            cursor.close();
            return chapter;
        } catch (Exception ex) {
            return null;
        }
    }

	/**
	 * Runs the full first-run and upgrade setup in a fixed order. It detects whether verses are
	 * present, refreshes verse text when the stored Arabic text version is stale, rebuilds all
	 * tables when verses are missing, loads cities and topics if their counts are off, and finally
	 * fills the chapter cache. It must run before getChapter can use its fast path.
	 */
	@SuppressWarnings("unused")
    public static ArrayList<Chapter> prepareDatabase(Context context) {
        if (database == null) {
            QuranUtils.ensureDatabase(context);
            database = QuranUtils.database;
        }
        if (!versesLoaded) {
            // Verses count as loaded only if both the chapter count and the verse row count match
            // the expected totals; a failed count query counts as zero and forces a rebuild.
            if (database.getChapterCount() == AppConstants.CHAPTER_COUNT) {
                int count = 0;
                try {
                    count = (int) DatabaseUtils.queryNumEntries(database.db, "versiculos");
                } catch (Exception e) {
                    count = 0;
                }
                if (count == AppConstants.VERSE_COUNT) {
                    versesLoaded = true;
                }
            }
        }

        // Upgrade path for an existing, complete database whose stored text version (default 0
        // when never saved) differs from ARABIC_TEXT_VERSION. It rewrites verse text in place
        // rather than rebuilding the tables.
        if (versesLoaded && PreferencesHelper.getPreferences(context).getInt("VERSION_TEXTO_ARABE", 0) != AppConstants.ARABIC_TEXT_VERSION) {
            if (database == null) {
                QuranUtils.ensureDatabase(context);
                database = QuranUtils.database;
            }

            ArrayList<ContentValues> versesRaw = new ArrayList<ContentValues>();

            try {
                context.getAssets();
                // Each of the 114 chapters has its own asset named "juntos" plus the chapter
                // number, for example "juntos2.txt" for chapter 2.
                for (int chapterIndex = 1; chapterIndex <= 114; chapterIndex++) {
                    String file = "juntos" + chapterIndex + ".txt";

                    // forUpdate is true here, so the rows carry only keys and text columns. The
                    // update below then leaves tienenota, nota and favorito untouched, keeping the
                    // user's notes and favourites.
                    versesRaw.addAll(loadChapterVerses(file, true, context, chapterIndex));
                }
            } catch (Exception e) {
                // A parse failure in any chapter propagates here and discards all collected rows,
                // so the update writes nothing rather than a partial set.
                versesRaw = new ArrayList<ContentValues>();
            }

            // updating all in one transaction
            try {
                // Each row is matched on its chapter and verse number; all updates are committed
                // in a single transaction.
                database.db.beginTransaction();
                for (ContentValues verse : versesRaw)
                    database.db.update("versiculos", verse, "capitulo=" + verse.getAsString("capitulo")
                            + " AND versiculo=" + verse.getAsString("versiculo"), null);
                database.db.setTransactionSuccessful();
                database.db.endTransaction();
            } catch (Exception e) {

            }

            // update verses text version so we do not have to do this again
            PreferencesHelper.getPreferences(context).edit().putInt("VERSION_TEXTO_ARABE",
                    AppConstants.ARABIC_TEXT_VERSION).commit();
        }

        // Rebuild path when verses are missing or incomplete: drop and recreate all four tables,
        // then insert chapters and verses from scratch.
        if (!versesLoaded) {
            QuranUtils.ensureDatabase(context);
            QuranDatabase appDatabase = QuranUtils.database;
            try {
                DatabaseHelper helper = appDatabase.helper;
                if (helper != null) {
                    // recreate all tables from scratch
                    SQLiteDatabase db = appDatabase.db;
                    // City and topic tables are dropped as well, so their counts below no longer
                    // match and they are reloaded later in this same call while their flags are
                    // still false.
                    db.execSQL("DROP TABLE IF EXISTS capitulos");
                    db.execSQL("DROP TABLE IF EXISTS versiculos");
                    db.execSQL("DROP TABLE IF EXISTS ciudades");
                    db.execSQL("DROP TABLE IF EXISTS temas");
                    // helper.onCreate recreates the dropped tables on the same connection before
                    // any inserts run.
                    helper.onCreate(db);
                }
            } catch (Exception ex) {

            }

            // One entry per chapter in the form number, Bengali name, Arabic name, separated by
            // commas, in chapter order from 1 to 114.
            String[] chapterLines = {"1,সূরা আল ফাতিহা,سورة الفاتحة","2,সূরা আল বাক্বারাহ,سورة البقرة","3,সূরা আল ইমরান,سورة آل عمران","4,সূরা আন নিসা,سورة النساء","5,সূরা আল মায়েদাহ,سورة المائدة","6,সূরা আল আন-আম,سورة الأنعام","7,সূরা আল আ’রাফ,سورة الأعراف","8,সূরা আল-আনফাল,سورة الأنفال","9,সূরা আত তাওবাহ,سورة التوبة","10,সূরা ইউনুস,سورة يونس","11,সূরা হুদ,سورة هود","12,সূরা ইউসূফ,سورة يوسف","13,সূরা রা’দ,سورة الرعد","14,সূরা ইব্রাহীম,سورة ابراهيم","15,সূরা হিজর,سورة الحجر","16,সূরা নাহল,سورة النحل","17,সূরা বনী ইসরাঈল,سورة الإسراء","18,সূরা কাহফ,سورة الكهف","19,সূরা মারইয়াম,سورة مريم","20,সূরা ত্বোয়া-হা,سورة طه","21,সূরা আম্বিয়া,سورة الأنبياء","22,সূরা হাজ্জ্ব,سورة الحج","23,সূরা আল মু’মিনূন,سورة المؤمنون","24,সূরা আন-নূর,سورة النور","25,সূরা আল-ফুরকান,سورة الفرقان","26,সূরা আশ-শো’আরা,سورة الشعراء","27,সূরা নমল,سورة النمل","28,সূরা আল কাসাস,سورة القصص","29,সূরা আল আনকাবুত,سورة العنكبوت","30,সূরা আর-রূম,سورة الروم","31,সূরা লোকমান,سورة لقمان","32,সূরা সেজদাহ,سورة السجدة","33,সূরা আল আহযাব,سورة الأحزاب","34,সূরা সাবা,سورة سبإ","35,সূরা ফাতির,سورة فاطر","36,সূরা ইয়াসীন,سورة يس","37,সূরা আস-সাফফাত,سورة الصافات","38,সূরা ছোয়াদ,سورة ص","39,সূরা আল-যুমার,سورة الزمر","40,সূরা আল-মু’মিন,سورة غافر","41,সূরা হা-মীম সেজদাহ,سورة فصلت","42,সূরা আশ-শুরা,سورة الشورى","43,সূরা যুখরুফ,سورة الزخرف","44,সূরা আদ দোখান,سورة الدخان","45,সূরা আল জাসিয়া,سورة الجاثية","46,সূরা আল আহক্বাফ,سورة الأحقاف","47,সূরা মুহাম্মদ,سورة محمد","48,সূরা আল ফাতহ,سورة الفتح","49,সূরা আল হুজরাত,سورة الحجرات","50,সূরা ক্বাফ,سورة ق","51,সূরা আয-যারিয়াত,سورة الذاريات","52,সূরা আত্ব তূর,سورة الطور","53,সূরা আন-নাজম,سورة النجم","54,সূরা আল ক্বামার,سورة القمر","55,সূরা আর রহমান,سورة الرحمن","56,সূরা আল ওয়াক্বিয়া,سورة الواقعة","57,সূরা আল হাদীদ,سورة الحديد","58,সূরা আল মুজাদালাহ,سورة المجادلة","59,সূরা আল হাশর,سورة الحشر","60,সূরা আল মুমতাহিনা,سورة الممتحنة","61,সূরা আছ-ছফ,سورة الصف","62,সূরা আল জুমুআহ,سورة الجمعة","63,সূরা মুনাফিকুন,سورة المنافقون","64,সূরা আত-তাগাবুন,سورة التغابن","65,সূরা আত্ব-ত্বালাক্ব,سورة الطلاق","66,সূরা আত-তাহরীম,سورة التحريم","67,সূরা আল মুলক,سورة الملك","68,সূরা আল কলম,سورة القلم","69,সূরা আল হাক্বক্বাহ,سورة الحاقة","70,সূরা আল মা’আরিজ,سورة المعارج","71,সূরা নূহ,سورة نوح","72,সূরা আল জিন,سورة الجن","73,সূরা মুযযামমিল,سورة المزمل","74,সূরা আল মুদ্দাসসির,سورة المدثر","75,সূরা আল ক্বেয়ামাহ,سورة القيامة","76,সূরা আদ-দাহর,سورة الانسان","77,সূরা আল মুরসালাত,سورة المرسلات","78,সূরা আন-নাবা,سورة النبإ","79,সূরা আন-নযিআ’ত,سورة النازعات","80,সূরা আবাসা,سورة عبس","81,সূরা আত-তাকভীর,سورة التكوير","82,সূরা আল ইনফিতার,سورة الإنفطار","83,সূরা আত-তাতফীফ,سورة المطففين","84,সূরা আল ইনশিক্বাক্ব,سورة الإنشقاق","85,সূরা আল বুরূজ,سورة البروج","86,সূরা আত্ব-তারিক্ব,سورة الطارق","87,সূরা আল আ’লা,سورة الأعلى","88,সূরা আল গাশিয়াহ,سورة الغاشية","89,সূরা আল ফজর,سورة الفجر","90,সূরা আল বালাদ,سورة البلد","91,সূরা আশ-শামস,سورة الشمس","92,সূরা আল লায়ল,سورة الليل","93,সূরা আদ্ব-দ্বোহা,سورة الضحى","94,সূরা আল ইনশিরাহ,سورة الشرح","95,সূরা ত্বীন,سورة التين","96,সূরা আলাক,سورة العلق","97,সূরা কদর,سورة القدر","98,সূরা বাইয়্যিনাহ,سورة البينة","99,সূরা যিলযাল,سورة الزلزلة","100,সূরা আদিয়াত,سورة العاديات","101,সূরা কারেয়া,سورة القارعة","102,সূরা তাকাসূর,سورة التكاثر","103,সূরা আছর,سورة العصر","104,সূরা হুমাযাহ,سورة الهمزة","105,সূরা ফীল,سورة الفيل","106,সূরা কোরাইশ,سورة قريش","107,সূরা মাউন,سورة الماعون","108,সূরা কাওসার,سورة الكوثر","109,সূরা কাফিরুন,سورة الكافرون","110,সূরা নছর,سورة النصر","111,সূরা লাহাব,سورة المسد","112,সূরা এখলাছ,سورة الإخلاص","113,সূরা ফালাক্ব,سورة الفلق","114,সূরা নাস,سورة الناس"                    };

            ArrayList<ContentValues> chaptersRaw = new ArrayList<ContentValues>();

            // add chapters
            for (int i = 0; i < chapterLines.length; i++) {
                // add chapter as content value
                String[] items = chapterLines[i].split(",");
                // Split parts map as number to capitulo, Bengali name to contenido and Arabic name
                // to arabe; for example "2,X,Y" gives capitulo 2, contenido X, arabe Y.
                ContentValues chapter = new ContentValues();
                chapter.put("capitulo", Integer.parseInt(items[0]));
                chapter.put("contenido", items[1]);
                chapter.put("arabe", items[2]);
                chaptersRaw.add(chapter);
            }

            // inserting all in one transaction
            try {
                // All 114 chapter inserts run in one transaction so the table is filled in a
                // single commit.
                database.db.beginTransaction();
                for (ContentValues chapter : chaptersRaw)
                    database.db.insert("capitulos", null, chapter);
                database.db.setTransactionSuccessful();
                database.db.endTransaction();
            } catch (Exception e) {

            }

            // CHAPTERS loaded
            if (database == null) {
                QuranUtils.ensureDatabase(context);
                database = QuranUtils.database;
            }

            ArrayList<ContentValues> versesRaw = new ArrayList<ContentValues>();

            try {
                context.getAssets();
                for (int chapterIndex = 1; chapterIndex <= 114; chapterIndex++) {
                    String file = "juntos" + chapterIndex + ".txt";

                    // forUpdate is false here, so each verse row also gets tienenota 0, an empty
                    // nota and favorito 0 as fresh defaults for the new table.
                    versesRaw.addAll(loadChapterVerses(file, false, context, chapterIndex));
                }
            } catch (Exception e) {
                versesRaw = new ArrayList<ContentValues>();
            }

            // inserting all in one transaction
            try {
                // Inserts every collected verse in one transaction; if asset loading failed above,
                // the list is empty and nothing is inserted.
                database.db.beginTransaction();
                for (ContentValues verse : versesRaw)
                    database.db.insert("versiculos", null, verse);
                database.db.setTransactionSuccessful();
                database.db.endTransaction();
            } catch (Exception e) {

            }

            // Marks verses loaded and stores the current text version, so the next call takes
            // neither the upgrade branch nor the rebuild branch.
            versesLoaded = true;
            // update verses text version so we do not have to do this again

            PreferencesHelper.getPreferences(context).edit().putInt("VERSION_TEXTO_ARABE",
                    AppConstants.ARABIC_TEXT_VERSION).commit();
        }

        // Cities are inserted only when the table does not already hold exactly CITY_COUNT rows.
        // The flag is set only if a fresh count afterwards matches, so a short load is retried on
        // the next call.
        if (!citiesLoaded) {
            int count = 0;
            try {
                count = (int) DatabaseUtils.queryNumEntries(database.db, "ciudades");
            } catch (Exception e) {
                count = 0;
            }
            if (count == AppConstants.CITY_COUNT) {
                citiesLoaded = true;
            } else {
                if (database == null) {
                    QuranUtils.ensureDatabase(context);
                    database = QuranUtils.database;
                }
                InputStream is;
                ArrayList<ContentValues> cities = new ArrayList<ContentValues>();
                // Any failure opening or parsing ciudades.txt, including a malformed number, lands
                // here and leaves an empty list, so no city rows are inserted.
                try {
                    is = context.getAssets().open("ciudades.txt");

                    cities.addAll(parseCities(is));
                    is.close();
                } catch (Exception ios) {
                    cities = new ArrayList<ContentValues>();
                }
                // inserting all in one transaction
                try {
                    database.db.beginTransaction();
                    for (ContentValues city : cities)
                        database.db.insert("ciudades", null, city);
                    database.db.setTransactionSuccessful();
                    database.db.endTransaction();
                } catch (Exception e) {

                }


                // Counts again after inserting, because an empty or partial insert must not set
                // citiesLoaded.
                try {
                    count = (int) DatabaseUtils.queryNumEntries(database.db, "ciudades");
                } catch (Exception e) {
                    count = 0;
                }
                if (count == AppConstants.CITY_COUNT) {
                    citiesLoaded = true;
                }
            }
        }

        // Same load-then-recount pattern as cities, using the topic count helper and the temas.txt
        // asset.
        if (!topicsLoaded) {
            if (database.getTopicCount() == AppConstants.TOPIC_COUNT) {
                topicsLoaded = true;
            } else {
                if (database == null) {
                    QuranUtils.ensureDatabase(context);
                    database = QuranUtils.database;
                }
                InputStream is;
                ArrayList<ContentValues> topics = new ArrayList<ContentValues>();
                try {
                    is = context.getAssets().open("temas.txt");

                    topics.addAll(parseTopics(is));
                    is.close();
                } catch (Exception ios) {
                    topics = new ArrayList<ContentValues>();
                }
                // inserting all in one transaction
                try {
                    database.db.beginTransaction();
                    for (ContentValues topic : topics)
                        database.db.insert("temas", null, topic);
                    database.db.setTransactionSuccessful();
                    database.db.endTransaction();
                } catch (Exception e) {

                }
                // topicsLoaded becomes true only if the table now holds exactly TOPIC_COUNT rows.
                if (database.getTopicCount() == AppConstants.TOPIC_COUNT) {
                    topicsLoaded = true;
                }
            }
        }


        // The chapter cache is rebuilt from capitulos only when it does not hold exactly
        // CHAPTER_COUNT entries.
        if (chapters == null) {
            chapters = new ArrayList<Chapter>();
        }

        if (chapters.size() != AppConstants.CHAPTER_COUNT) {
            ArrayList<Chapter> loadedChapters = new ArrayList<Chapter>();
            Cursor cursor;
            cursor = database.db.query("capitulos", database.chapterColumns, null, null, null, null, null);
            // looping through all rows and adding to list
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                // Uses the same column positions 1 to 3 as getChapter.
                Chapter chapter = new Chapter(cursor.getInt(1), cursor.getString(2), cursor.getString(3));
                loadedChapters.add(chapter);
                cursor.moveToNext();
            }
            cursor.close();
            // Rows are read into a local list first and then assigned, so chapters never holds a
            // half-built list.
            chapters = loadedChapters;
        }

        return chapters;
    }

	/**
	 * Returns the verses listed for a topic found by exact name. It reads the topic's stored
	 * reference string and turns it into one multi-row IN query over chapter and verse pairs. If
	 * anything fails, including an unknown topic, it falls back to database.getTopicsByName.
	 */
	@SuppressWarnings("unused")
    public static ArrayList<Verse> getTopicVerses(Context context, String topic) {
        if (database == null) {
            QuranUtils.ensureDatabase(context);
            database = QuranUtils.database;
        }
        ArrayList<Verse> verses = new ArrayList<Verse>();
        Cursor cursor;
        // The topic name is bound as a query argument rather than concatenated into the SQL.
        String where = "(nombre = ?)";

        cursor = database.db.query("temas", database.topicColumns, where, new String[] {topic}, null, null, null);
        cursor.moveToFirst();
        Theme foundTopic = null;
        // foundTopic stays null when no topic has this name; reading its verses below then throws
        // and the catch takes the fallback.
        if (!cursor.isAfterLast()) {
            foundTopic = QuranDatabase.topicFromCursor(cursor);
        }
        cursor.close();
        try {
            String verseList = "(capitulo, versiculo) IN (VALUES ";
            // The stored verse string is split into references on REFERENCE_DELIMITER, each one
            // holding a chapter and a verse joined by CHAPTER_VERSE_SEPARATOR.
            String[] list = foundTopic.verses.split(AppConstants.REFERENCE_DELIMITER);
            if (list.length > 0) {
                for (int i = 0; i < list.length; i++) {
                    // Each reference becomes a value pair; with references r1 and r2 the string
                    // grows to "(capitulo, versiculo) IN (VALUES (r1'),(r2'),", where r1' and r2'
                    // are the references with CHAPTER_VERSE_SEPARATOR replaced by
                    // REFERENCE_DELIMITER.
                    verseList += "(" + list[i].replace(AppConstants.CHAPTER_VERSE_SEPARATOR, AppConstants.REFERENCE_DELIMITER) + ")" + ",";
                }
                // Drops the trailing comma and closes the VALUES list, giving "... (r1'),(r2'))".
                verseList = verseList.substring(0, verseList.length() - 1) + ")";
            } else return verses;


            // No order is requested, so rows come back in whatever order SQLite yields, not in the
            // order the topic lists them.
            Cursor verseCursor = database.db.query("versiculos", database.verseColumns, verseList, null, null, null, null);
            if (verseCursor != null) {
                // looping through all rows and adding to list
                verseCursor.moveToFirst();
                while (!verseCursor.isAfterLast()) {
                    verses.add(QuranDatabase.verseFromCursor(verseCursor));
                    verseCursor.moveToNext();
                }
                verseCursor.close();
            }
            return verses;
        } catch (Exception ex) {
            // Fallback result: the rows returned by getTopicsByName for the same name, or an empty
            // list if that also fails.
            ArrayList<Verse> versesRaw = new ArrayList<Verse>();
            try {
                versesRaw.addAll(database.getTopicsByName(topic));
            } catch (Exception e) {
                versesRaw = new ArrayList<Verse>();
            }
            return versesRaw;
        }
    }

	/**
	 * Returns all verses of one chapter sorted by verse number; a chapter number with no rows
	 * gives an empty list.
	 */
	@SuppressWarnings("unused")
    public static ArrayList<Verse> getChapterVerses(int chapter, Context context) {
        if (database == null) {
            QuranUtils.ensureDatabase(context);
            database = QuranUtils.database;
        }

        ArrayList<Verse> verses = new ArrayList<Verse>();
        Cursor cursor;
        String orderBy = "versiculo ASC";
        String where;
        where = "capitulo = " + Integer.valueOf(chapter).toString();

        // The chapter number is an int, so concatenating it into the WHERE clause yields only
        // digits.
        cursor = database.db.query("versiculos", database.verseColumns, where, null, null, null, orderBy);

        cursor.moveToFirst();
        // For an empty result the cursor starts after the last row, so the loop body never runs.
        while (!cursor.isAfterLast()) {
            verses.add(QuranDatabase.verseFromCursor(cursor));
            cursor.moveToNext();
        }
        cursor.close();

        return verses;
    }

	/**
	 * Returns the verses of one juz using a fixed WHERE clause per juz number. Each clause takes
	 * the tail of the starting chapter, any whole chapters in between and the head of the ending
	 * chapter. Any number outside 1 to 30 falls back to the juz 1 range.
	 */
	@SuppressWarnings("unused")
    public static ArrayList<Verse> getJuzVerses(int juz, Context context) {
        if (database == null) {
            QuranUtils.ensureDatabase(context);
            database = QuranUtils.database;
        }

        ArrayList<Verse> verses = new ArrayList<Verse>();
        Cursor cursor;
        // Sorting by chapter and then verse gives reading order regardless of the order of the OR
        // clauses below.
        String orderBy = "capitulo ASC, versiculo ASC";
        String where;
        switch (juz) {
            case 1:
                where = "capitulo = 1 OR (capitulo = 2 AND versiculo <= 141)";
                break;
            case 2:
                where = "(capitulo = 2 AND versiculo>=142 AND versiculo <= 252)";
                break;
            case 3:
                where = "(capitulo = 2 AND versiculo>=253) OR (capitulo = 3 AND versiculo <= 92)";
                break;
            case 4:
                where = "(capitulo = 3 AND versiculo>=93) OR (capitulo = 4 AND versiculo <= 23)";
                break;
            case 5:
                where = "(capitulo = 4 AND versiculo>=24 AND versiculo <= 147)";
                break;
            case 6:
                where = "(capitulo = 4 AND versiculo>=148) OR (capitulo = 5 AND versiculo <= 81)";
                break;
            case 7:
                where = "(capitulo = 5 AND versiculo>=82) OR (capitulo = 6 AND versiculo <= 110)";
                break;
            case 8:
                where = "(capitulo = 6 AND versiculo>=111) OR (capitulo = 7 AND versiculo <= 87)";
                break;
            case 9:
                where = "(capitulo = 7 AND versiculo>=88) OR (capitulo = 8 AND versiculo <= 40)";
                break;
            case 10:
                where = "(capitulo = 8 AND versiculo>=41) OR (capitulo = 9 AND versiculo <= 92)";
                break;
            // Juz 11 runs from 9:93 through all of chapter 10 to 11:5, so the whole middle chapter
            // appears as its own clause.
            case 11:
                where = "(capitulo = 9 AND versiculo>=93) OR (capitulo = 11 AND versiculo <= 5) OR (capitulo = 10)";
                break;
            case 12:
                where = "(capitulo = 11 AND versiculo>=6) OR (capitulo = 12 AND versiculo <= 52)";
                break;
            case 13:
                where = "(capitulo = 12 AND versiculo>=53) OR (capitulo = 14 AND versiculo <= 52) OR (capitulo = 13)";
                break;
            case 14:
                where = "(capitulo = 15 AND versiculo>=1) OR (capitulo = 16 AND versiculo <= 128)";
                break;
            case 15:
                where = "(capitulo = 17 AND versiculo>=1) OR (capitulo = 18 AND versiculo <= 74)";
                break;
            case 16:
                where = "(capitulo = 18 AND versiculo>=75) OR (capitulo = 20 AND versiculo <= 135) OR (capitulo = 19)";
                break;
            case 17:
                where = "(capitulo = 21 AND versiculo>=1) OR (capitulo = 22 AND versiculo <= 78)";
                break;
            case 18:
                where = "(capitulo = 23 AND versiculo>=1) OR (capitulo = 25 AND versiculo <= 20) OR (capitulo = 24)";
                break;
            case 19:
                where = "(capitulo = 25 AND versiculo>=21) OR (capitulo = 27 AND versiculo <= 55) OR (capitulo = 26)";
                break;
            case 20:
                where = "(capitulo = 27 AND versiculo>=56) OR (capitulo = 29 AND versiculo <= 45) OR (capitulo = 28)";
                break;
            case 21:
                where = "(capitulo = 29 AND versiculo>=46) OR (capitulo = 33 AND versiculo <= 30) OR (capitulo >= 30 AND capitulo <=32)";
                break;
            case 22:
                where = "(capitulo = 33 AND versiculo>=31) OR (capitulo = 36 AND versiculo <= 27) OR (capitulo >= 34 AND capitulo <=35)";
                break;
            case 23:
                where = "(capitulo = 36 AND versiculo>=28) OR (capitulo = 39 AND versiculo <= 31) OR (capitulo >= 37 AND capitulo <=38)";
                break;
            case 24:
                where = "(capitulo = 39 AND versiculo>=32) OR (capitulo = 41 AND versiculo <= 46) OR (capitulo = 40)";
                break;
            case 25:
                where = "(capitulo = 41 AND versiculo>=47) OR (capitulo = 45 AND versiculo <= 37) OR (capitulo >= 42 AND capitulo <=44)";
                break;
            case 26:
                where = "(capitulo = 46 AND versiculo>=1) OR (capitulo = 51 AND versiculo <= 30) OR (capitulo >= 47 AND capitulo <=50)";
                break;
            case 27:
                where = "(capitulo = 51 AND versiculo>=31) OR (capitulo = 57 AND versiculo <= 29) OR (capitulo >= 52 AND capitulo <=56)";
                break;
            case 28:
                where = "(capitulo = 58 AND versiculo>=1) OR (capitulo = 66 AND versiculo <= 12) OR (capitulo >= 59 AND capitulo <=65)";
                break;
            case 29:
                where = "(capitulo = 67 AND versiculo>=1) OR (capitulo = 77 AND versiculo <= 50) OR (capitulo >= 68 AND capitulo <=76)";
                break;
            // The last juz has no end bound: every chapter from 78 onward is included.
            case 30:
                where = "capitulo >= 78";
                break;
            // Default case, for example juz 0 or 31, returns the same range as juz 1.
            default:
                where = "capitulo = 1 OR (capitulo = 2 AND versiculo <= 141)";
        }

        cursor = database.db.query("versiculos", database.verseColumns, where, null, null, null, orderBy);
        // looping through all rows and adding to list
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            verses.add(QuranDatabase.verseFromCursor(cursor));
            cursor.moveToNext();
        }
        cursor.close();

        return verses;
    }

	/**
	 * Parses city lines from the asset stream into rows for the ciudades table. Each line holds
	 * seven fields split on FILE_DELIMITER: name, latitude, longitude, admin code, region, offset
	 * and country. The three numeric fields are parsed as floats.
	 */
	@SuppressWarnings("unused")
    static public ArrayList<ContentValues> parseCities(InputStream file) {
        ArrayList<ContentValues> cities = new ArrayList<ContentValues>();
        BufferedReader reader = new BufferedReader(
                new InputStreamReader(file, StandardCharsets.UTF_8));

        // do reading, usually loop until end of file reading
        try {
            if (file != null) {
                String mLine;
                // Only read errors are caught here. A bad float or a line with fewer than seven
                // fields throws an unchecked exception to the caller, where prepareDatabase's
                // catch replaces the whole list with an empty one.
                while ((mLine = reader.readLine()) != null) {
                    // add city as content value
                    String[] items = mLine.split(AppConstants.FILE_DELIMITER);
                    ContentValues city = new ContentValues();
                    city.put("ciudad", items[0]);
                    city.put("latitud", Float.parseFloat(items[1]));
                    city.put("longitud", Float.parseFloat(items[2]));
                    city.put("codigoadmin", items[3]);
                    city.put("region", items[4]);
                    city.put("offset", Float.parseFloat(items[5]));
                    city.put("pais", items[6]);


                    cities.add(city);
                }
            }
        } catch (IOException e) {
            cities = new ArrayList<ContentValues>();
        }

        return cities;
    }

	/**
	 * Parses topic lines into rows for the temas table. Each line holds three fields split on
	 * FILE_DELIMITER, stored as nombre, cursiva and cadenagen; a line with fewer fields throws out
	 * to the caller.
	 */
	@SuppressWarnings("unused")
    public static ArrayList<ContentValues> parseTopics(InputStream file) {
        ArrayList<ContentValues> topics = new ArrayList<ContentValues>();
        BufferedReader reader = new BufferedReader(
                new InputStreamReader(file, StandardCharsets.UTF_8));

        // do reading, usually loop until end of file reading
        try {
            if (file != null) {
                String mLine;
                while ((mLine = reader.readLine()) != null) {
                    // add topic as content value
                    String[] items = mLine.split(AppConstants.FILE_DELIMITER);
                    ContentValues topic = new ContentValues();
                    topic.put("nombre", items[0]);
                    topic.put("cursiva", items[1]);
                    topic.put("cadenagen", items[2]);


                    topics.add(topic);
                }
            }
        } catch (IOException e) {
            topics = new ArrayList<ContentValues>();
        }

        return topics;
    }

    // pre-chunked file load

    static public ArrayList<ContentValues> loadChapterVerses(String file, boolean forUpdate, Context context,
                                                             int chapter) {
        // Reads one chapter asset and turns it into verse rows. The file is Base64 text that
        // decodes to a 16-byte IV followed by AES ciphertext; the decrypted UTF-8 text has one
        // verse per line. forUpdate selects whether the rows also carry default note and favourite
        // columns for a fresh insert.
        String text;
        try {
            InputStream is = context.getAssets().open(file);
            // The asset is read in 8 KB chunks into a growing buffer, so files of any length are
            // read whole.
            byte[] buffer = new byte[1024 * 8];
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            int read;
            while ((read = is.read(buffer)) != -1) {
                baos.write(buffer, 0, read);
            }
            is.close();

            byte[] encryptedData = Base64.decode(baos.toByteArray(), Base64.DEFAULT);

            // Extract IV and ciphertext
            byte[] iv = new byte[16];
            // Decoded data shorter than 16 bytes makes this length negative and throws, which the
            // catch below turns into empty text.
            byte[] ciphertext = new byte[encryptedData.length - 16];
            System.arraycopy(encryptedData, 0, iv, 0, 16);
            System.arraycopy(encryptedData, 16, ciphertext, 0, ciphertext.length);

            // Generate AES key
            IvParameterSpec ivSpec = new IvParameterSpec(iv);
            // The key bytes are the UTF-8 encoding of AppConstants.AES_KEY, used as an AES key
            // spec together with the IV taken from the file.
            SecretKeySpec keySpec = new SecretKeySpec(AppConstants.AES_KEY.getBytes(StandardCharsets.UTF_8), "AES");

            // Decrypt the ciphertext

            String algorithm = "gniddaP5SCKP/CBC/SEA";
            // The transformation name is the stored string reversed, then passed to
            // Cipher.getInstance and initialised for decryption with the key and IV.
            Cipher cipher = Cipher.getInstance(new StringBuilder(algorithm).reverse().toString());
            cipher.init(Cipher.DECRYPT_MODE, keySpec, ivSpec);
            // doFinal throws on a wrong key or corrupted data, which ends in the catch below with
            // empty text.
            byte[] decryptedText = cipher.doFinal(ciphertext);

            // convert bytes to string
            text = new String(decryptedText, StandardCharsets.UTF_8);
            // Trimming removes leading and trailing whitespace, including a final newline, so the
            // reader sees no blank line at the end.
            text = text.trim();

        } catch (Exception e) {
            // On any read, decode or decrypt failure the text is empty, so the loop below reads no
            // lines and the result is an empty list.
            text = new String("");
        }
        ByteArrayInputStream textStream = new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8));
        BufferedReader reader = new BufferedReader(
                new InputStreamReader(textStream, StandardCharsets.UTF_8));

        // do reading, usually loop until end of file reading
        try {
            {
                String mLine;
                ArrayList<ContentValues> verses = new ArrayList<ContentValues>();
                while ((mLine = reader.readLine()) != null) {
                    // add verse as content value
                    String[] items = mLine.split(AppConstants.VERSE_FIELD_SEPARATOR);
                    // Each line splits on VERSE_FIELD_SEPARATOR into verse number, Bengali text
                    // and Arabic text. A line with fewer than three fields, or a non-numeric verse
                    // number, throws out of this method to prepareDatabase's catch.
                    ContentValues verse = new ContentValues();

                    // Rows for a fresh insert also set tienenota 0, an empty nota and favorito 0,
                    // so every new verse starts without a note and not marked as a favourite.
                    if (!forUpdate) {
                        verse.put("capitulo", chapter);
                        verse.put("contenido", items[1]);
                        verse.put("arabe", items[2]);
                        verse.put("versiculo", Integer.parseInt(items[0]));
                        verse.put("tienenota", 0);
                        verse.put("nota", "");
                        verse.put("favorito", 0);
                    } else {
                        // Rows for an update carry only the key and text columns, so the update
                        // leaves note and favourite columns unchanged.
                        verse.put("capitulo", chapter);
                        verse.put("versiculo", Integer.parseInt(items[0]));
                        verse.put("contenido", items[1]);
                        verse.put("arabe", items[2]);
                    }

                    verses.add(verse);
                }
                return verses;
            }
        } catch (IOException e) {
            // A read error on the in-memory text returns an empty list rather than the lines read
            // so far.
            return new ArrayList<ContentValues>();
        }
    }

}
