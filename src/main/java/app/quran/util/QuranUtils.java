/*
 * Static helpers shared by the screens: a lazily opened verse database that the query and update
 * methods reach through ensureDatabase, preference-backed gates for ads, font size and the stored
 * city, tajweed colouring and Bengali digits, and a solar prayer-time calculation. getPrayerTimes
 * reads the city and method preferences and calls computePrayerTimes. That method asks sunTime for
 * each event as UT hours past 0h of the local day, caps twilight times with adjustHighLat and
 * turns the hours into Calendars. getNextPrayer and scheduleAlarms then consume that list. The
 * database handle and both Typefaces are static state shared by every caller and created on first
 * use.
 */
package app.quran.util;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalbevex.android.quranbangla.R;
import com.dalbevex.android.quranbangla.utilidades.MyReceiver;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import config.ConfigKeys;
import config.ConfigUtils;
import database.QuranDatabase;
import prefs.PreferencesHelper;
import quran.text.CityRecord;
import quran.text.Verse;
import quran.text.PrayerTime;
import quran.text.Theme;

public final class QuranUtils {

    /**
     * Shared handle, created lazily by ensureDatabase; every database method here goes through it,
     * so reassigning it affects all callers.
     */
    public static QuranDatabase database;
    public static boolean isReady;

    /** Size in MB of each sura's recitation. */
    public static final String[] chapterAudioSizes = ("0.5,91.6,52.1,56.4,42.5,44.9,50.2,18.8,38.4,26.7,27.6,25.7,12.5,12.4,9.9,"
            + "27.3,23.1,22.9,13.8,19.0,17.6,18.6,15.5,20.1,13.3,19.2,16.8,20.8,14.9,12.1,7.6,5.4,19.8,12.6,11.3,10.6,13.1,"
            + "10.7,17.1,17.8,11.8,12.3,12.6,5.1,7.3,9.3,8.5,8.6,5.4,5.3,5.3,4.6,5.0,5.1,5.7,5.9,8.8,7.1,6.8,5.4,3.3,2.6,2.8,"
            + "3.8,4.3,3.8,4.7,4.4,3.8,3.3,3.3,3.9,2.9,3.6,2.4,3.7,2.8,2.6,2.7,2.0,1.5,1.1,2.6,1.5,1.6,0.9,1.0,1.3,2.0,1.2,0.8,"
            + "1.1,0.6,0.3,0.5,1.0,0.4,1.4,0.5,0.6,0.5,0.4,0.2,0.5,0.3,0.3,0.4,0.2,0.3,0.3,0.3,0.2,0.3,0.3").split(",");

    // Calculation methods 0 Jafari, 1 Karachi, 2 ISNA, 3 MWL, 4 Makkah, 5 Egypt, 6 Tehran (degrees below the
    // horizon; Isha 0 = 90 minutes after Maghrib; Maghrib 0 = at sunset)
    private static final double[] FAJR_ANGLE = {16, 18, 15, 18, 18.5, 19.5, 17.7};
    /**
     * The three tables are indexed by the method code, seven entries each, so a method outside 0–6
     * throws ArrayIndexOutOfBoundsException in computePrayerTimes.
     */
    private static final double[] ISHA_ANGLE = {14, 18, 15, 17, 0, 17.5, 14};
    /**
     * Only methods 0 and 6 give Maghrib its own angle; every other method keeps Maghrib at sunset.
     */
    private static final double[] MAGHRIB_ANGLE = {4, 0, 0, 0, 0, 0, 4.5};
    // a tajweed span: an invisible start mark naming the rule, the text, the invisible end mark U+2060
    private static final String TAJWEED_LETTERS = "\u2061\u2062\u2063\u2064\u206A\u206B";
    /**
     * Group 1 is the start mark and group 2 the text up to the first U+2060; a span without that
     * end mark does not match and is left as it is.
     */
    private static final Pattern TAJWEED_MARK = Pattern.compile("([" + TAJWEED_LETTERS + "])([^\u2060]*)\u2060");
    /**
     * Colour i belongs to the mark at index i of TAJWEED_LETTERS, so both must keep the same order
     * and length.
     */
    private static final String[] TAJWEED_COLORS = {"#FF7E1E", "#9400A8", "#169200", "#26BFFD", "#DD0008", "#AAAAAA"};
    /**
     * Each font is loaded from assets on first use and then cached for the process, so each font
     * file is read once.
     */
    private static Typeface banglaFont, arabicFont;

    private QuranUtils() {
    }

    /**
     * Passes the application context, not the caller's, to getInstance. It also reopens the
     * connection if it was closed, so every query after this call has an open db.
     */
    public static void ensureDatabase(Context ctx) {
        if (database == null) database = QuranDatabase.getInstance(ctx.getApplicationContext());
        if (!database.db.isOpen()) database.db = database.helper.getWritableDatabase();
    }

    // Ads gate

    public static boolean isAdFreeCountry(Context ctx) {
        return PreferencesHelper.getPreferences(ctx).getBoolean(ConfigKeys.COUNTRY_MATCH_PREF, false);
    }

    public static boolean isPrimaryMode(Context ctx) {
        return PreferencesHelper.getPreferences(ctx).getInt(ConfigKeys.MODE_PREF, ConfigKeys.MODE_PRIMARY) == ConfigKeys.MODE_PRIMARY;
    }

    public static boolean canShowInterstitial(Context ctx, long now) {
        SharedPreferences p = PreferencesHelper.getPreferences(ctx);
        // With no stored last time, 0 is used and any current time passes. With the default
        // 180,000 ms interval, last shown at 1,000,000 and now 1,150,000 gives 150,000, which is
        // too soon.
        return now - p.getLong(AppConstants.LAST_INTERSTITIAL_PREF, 0) >= p.getInt(ConfigKeys.INTERVAL_PREF, 3 * 60 * 1000);
    }

    public static boolean canShowAd(Context ctx, long now) {
        // True once 24 hours have passed since the stored fetch time, and true whenever no fetch
        // time is stored.
        return now - PreferencesHelper.getPreferences(ctx).getLong(ConfigKeys.LAST_FETCH_PREF, 0) >= 24 * 60 * 60 * 1000L;
    }

    public static boolean isPlayServicesAvailable(Context ctx) {
        return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(ctx) == ConnectionResult.SUCCESS;
    }

    // Text

    public static String toBengaliDigits(int number) {
        StringBuilder sb = new StringBuilder(Integer.toString(number));
        for (int i = 0; i < sb.length(); i++) {
            // Integer.toString yields ASCII digits, each shifted onto the Bengali digit block
            // while the minus sign stays: -125 becomes "-১২৫".
            if (Character.isDigit(sb.charAt(i))) sb.setCharAt(i, (char) ('০' + sb.charAt(i) - '0'));
        }
        return sb.toString();
    }

    public static Locale getAppLocale() {
        return new Locale("bn", "BD");
    }

    public static Locale getEnglishLocale() {
        return Locale.ENGLISH;
    }

    @SuppressWarnings("deprecation")
    public static Spanned fromHtml(String html) {
        return Build.VERSION.SDK_INT >= 24 ? Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY) : Html.fromHtml(html);
    }

    /** TCF consent strings: position id-1 holds '1' when the purpose/vendor id is set. */
    public static boolean isBitSet(int id, String bits) {
        // Id 3 reads character index 2. A null string, an id below 1 or a string shorter than id
        // gives false instead of an exception. For "0110", ids 2 and 3 are set.
        return bits != null && id >= 1 && bits.length() >= id && bits.charAt(id - 1) == '1';
    }

    /** The words of an Arabic text, joined with right-to-left marks so each stays in reading order. */
    public static String splitArabicWords(String text) {
        // Runs of whitespace collapse into one separator and both ends are trimmed; a blank text
        // yields an empty string.
        return TextUtils.join("\u200F \u200F", text.trim().split("\\s+"));
    }

    /**
     * Tajweed spans (start marks U+2061 ghunna, U+2062 ikhfaa, U+2063 idgham, U+2064 iqlab, U+206A qalqala, U+206B
     * silent) to coloured HTML, or their marks dropped. Coloured text keeps its marks, so it can be coloured again.
     */
    public static String applyTextColors(String text, boolean on) {
        Matcher m = TAJWEED_MARK.matcher(text);
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            // The start mark's index in TAJWEED_LETTERS picks the colour: U+2063, at index 2,
            // gives "#169200". quoteReplacement stops any $ or \ in the verse from being read as
            // group references.
            String color = TAJWEED_COLORS[TAJWEED_LETTERS.indexOf(m.group(1).charAt(0))];
            m.appendReplacement(sb, Matcher.quoteReplacement(on ? "<font color='" + color + "'>" + m.group() + "</font>" : m.group(2)));
        }
        // Copies the text after the last span; without this step that tail would be lost.
        m.appendTail(sb);
        return sb.toString();
    }

    // Fonts

    public static void applyDefaultFont(Context ctx, View root) {
        // Only TextViews get the font, including subclasses such as Button and EditText; views
        // that are neither TextView nor ViewGroup are skipped.
        if (root instanceof TextView) {
            applyBanglaFont(ctx, (TextView) root);
        } else if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) applyDefaultFont(ctx, group.getChildAt(i));
        }
    }

    public static void applyBanglaFont(Context ctx, TextView view) {
        // The first caller's context loads the asset; later calls reuse the cached Typeface.
        if (banglaFont == null) banglaFont = Typeface.createFromAsset(ctx.getAssets(), "fonts/Lohit-Bengali.ttf");
        view.setTypeface(banglaFont);
    }

    public static void applyArabicFont(Context ctx, TextView view) {
        if (arabicFont == null) arabicFont = Typeface.createFromAsset(ctx.getAssets(), "fonts/Amiri-Regular.ttf");
        view.setTypeface(arabicFont);
    }

    // Font size

    public static int getFontSize(Context ctx) {
        return PreferencesHelper.getPreferences(ctx).getInt(AppConstants.FONT_SIZE_KEY, AppConstants.mDefaultFontSize);
    }

    public static boolean setFontSize(int size, Context ctx) {
        // An out-of-range size is refused without writing; otherwise the result is commit's
        // success.
        if (size < AppConstants.FONT_SIZE_MIN || size > AppConstants.FONT_SIZE_MAX) return false;
        return PreferencesHelper.getPreferences(ctx).edit().putInt(AppConstants.FONT_SIZE_KEY, size).commit();
    }

    public static boolean increaseFontSize(Context ctx) {
        int size = getFontSize(ctx);
        // Steps by 2 and clamps: 39 becomes 40, while at 40 it returns false without writing.
        return size < AppConstants.FONT_SIZE_MAX && setFontSize(Math.min(size + 2, AppConstants.FONT_SIZE_MAX), ctx);
    }

    public static boolean decreaseFontSize(Context ctx) {
        int size = getFontSize(ctx);
        // Mirror of the increase: 13 becomes 12, and at 12 it returns false.
        return size > AppConstants.FONT_SIZE_MIN && setFontSize(Math.max(size - 2, AppConstants.FONT_SIZE_MIN), ctx);
    }

    // Verses

    public static ArrayList<Theme> getTopics(Context ctx) {
        ensureDatabase(ctx);
        ArrayList<Theme> topics = new ArrayList<>();
        Cursor c = database.db.query("temas", database.topicColumns, null, null, null, null, "_id");
        while (c.moveToNext()) topics.add(QuranDatabase.topicFromCursor(c));
        c.close();
        return topics;
    }

    /**
     * The Context sits between chapter and verse, unlike saveNote's order, so swapped ints still
     * compile. Returns null when no row matches.
     */
    public static Verse getVerse(int chapter, Context ctx, int verse) {
        ensureDatabase(ctx);
        Cursor c = database.db.query("versiculos", database.verseColumns, where(chapter, verse), null, null, null, null);
        Verse row = c.moveToFirst() ? QuranDatabase.verseFromCursor(c) : null;
        c.close();
        return row;
    }

    public static boolean isFavorite(int chapter, Context ctx, int verse) {
        Verse row = getVerse(chapter, ctx, verse);
        return row != null && row.favorite;
    }

    public static boolean hasVerseNote(int chapter, Context ctx, int verse) {
        Verse row = getVerse(chapter, ctx, verse);
        return row != null && row.hasNote;
    }

    public static boolean saveNote(Context ctx, int chapter, int verse, String text) {
        ContentValues values = new ContentValues();
        values.put("nota", text);
        // The tienenota flag is set together with the note and cleared by deleteNote. The result
        // is true only when a row changed, so a verse not in the table gives false.
        values.put("tienenota", 1);
        return updateVerses(ctx, values, where(chapter, verse)) > 0;
    }

    public static boolean deleteNote(int chapter, Context ctx, int verse) {
        ContentValues values = new ContentValues();
        values.put("nota", "");
        values.put("tienenota", 0);
        return updateVerses(ctx, values, where(chapter, verse)) > 0;
    }

    public static void setFavorite(Context ctx, int chapter, int verse, boolean favorite) {
        ContentValues values = new ContentValues();
        values.put("favorito", favorite ? 1 : 0);
        updateVerses(ctx, values, where(chapter, verse));
    }

    public static void clearFavorites(Context ctx) {
        ContentValues values = new ContentValues();
        values.put("favorito", 0);
        // Only rows that match FAVORITE_FILTER are rewritten to 0.
        updateVerses(ctx, values, AppConstants.FAVORITE_FILTER);
    }

    public static int countFavorites(Context ctx) {
        ensureDatabase(ctx);
        return (int) DatabaseUtils.queryNumEntries(database.db, "versiculos", AppConstants.FAVORITE_FILTER);
    }

    private static String where(int chapter, int verse) {
        return "capitulo = " + chapter + " AND versiculo = " + verse;
    }

    private static int updateVerses(Context ctx, ContentValues values, String where) {
        ensureDatabase(ctx);
        return database.db.update("versiculos", values, where, null);
    }

    private static String verseText(Verse verse) {
        // Verse text followed by its reference, for example "... (2:255)".
        return verse.text + " (" + verse.chapter + AppConstants.CHAPTER_VERSE_SEPARATOR + verse.verse + ")";
    }

    public static void copyVerse(Context ctx, Verse verse) {
        ClipboardManager clipboard = (ClipboardManager) ctx.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("Quran", verseText(verse)));
    }

    public static void shareVerse(Activity activity, Verse verse) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, verseText(verse));
        activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.compartir)));
    }

    public static void openStorePage(Context ctx, String packageName) {
        try {
            // The market link opens an app that handles it. When none does, startActivity throws
            // ActivityNotFoundException and the web page opens instead. NEW_TASK lets a
            // non-activity context start either one.
            ctx.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (ActivityNotFoundException e) {
            ctx.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + packageName))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    // Last reading

    public static void saveLastReading(Context ctx, int type, int id, int position) {
        String sep = AppConstants.LAST_READ_SEPARATOR;
        // Type 1, id 18, position 10 is stored as "1;18;10"; commit writes synchronously.
        PreferencesHelper.getPreferences(ctx).edit().putString(AppConstants.LAST_READ, type + sep + id + sep + position).commit();
    }

    // Cities and prayer times

    public static int getCityId(Context ctx) {
        return PreferencesHelper.getPreferences(ctx).getInt(AppConstants.PREF_CITY_ID, AppConstants.NO_CITY);
    }

    public static String getCountry(Context ctx) {
        return PreferencesHelper.getPreferences(ctx).getString(AppConstants.PREF_COUNTRY, "Bangladesh");
    }

    public static ArrayList<CityRecord> getCities(Context ctx, String country) {
        ensureDatabase(ctx);
        ArrayList<CityRecord> cities = new ArrayList<>();
        Cursor c = database.db.query("ciudades", database.cityColumns, "pais = ?", new String[]{country}, null, null, "ciudad");
        while (c.moveToNext()) cities.add(QuranDatabase.cursorToCity(c));
        c.close();
        return cities;
    }

    private static CityRecord getCity(Context ctx) {
        ensureDatabase(ctx);
        return database.findCity(getCityId(ctx));
    }

    public static TimeZone getTimeZone(Context ctx) {
        CityRecord city = getCity(ctx);
        // Without a stored city the device zone is used; TimeZone.getTimeZone falls back to GMT
        // for an unknown region id.
        return city == null ? TimeZone.getDefault() : TimeZone.getTimeZone(city.region);
    }

    /** The 7 times (Fajr, Sunrise, Dhuhr, Asr, Sunset, Maghrib, Isha) of that day at the stored city, or none without a city. */
    public static ArrayList<PrayerTime> getPrayerTimes(Context ctx, Calendar day) {
        CityRecord city = getCity(ctx);
        if (city == null) return new ArrayList<>();
        SharedPreferences p = PreferencesHelper.getPreferences(ctx);
        // Unset preferences give method 1, juristic 0 and high-latitude rule 0.
        return computePrayerTimes(day, TimeZone.getTimeZone(city.region), city.latitude, city.longitude,
                p.getInt(AppConstants.CALC_METHOD_KEY, AppConstants.DEFAULT_CALC_METHOD),
                p.getInt(AppConstants.JURISTIC_KEY, 0), p.getInt(AppConstants.HIGH_LAT_KEY, 0));
    }

    /**
     * Prayer times of the day (in zone) that holds {@code day}, for a place at lat/lon (degrees, east positive).
     * juristic 0 Shafii (Asr shadow factor 1), 1 Hanafi (2); highLat 0 night middle, 1 one-seventh, 2 angle-based.
     */
    public static ArrayList<PrayerTime> computePrayerTimes(Calendar day, TimeZone zone, double lat, double lon,
                                                           int method, int juristic, int highLat) {
        Calendar local = Calendar.getInstance(zone);
        local.setTimeInMillis(day.getTimeInMillis());
        Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        utc.clear();
        // Takes the calendar date of day as seen in the city's zone and builds 0h UT of that same
        // date; clear() zeroes the time fields first.
        utc.set(local.get(Calendar.YEAR), local.get(Calendar.MONTH), local.get(Calendar.DAY_OF_MONTH));
        long midnight = utc.getTimeInMillis();
        // a zone on the other side of the date line from its longitude: the local day's sun is on the UT day before/after
        midnight -= Math.round((zone.getOffset(day.getTimeInMillis()) / 3600000.0 - lon / 15) / 24) * 86400000L;
        // 2440587.5 is the Julian date of the Unix epoch, so each UT midnight maps to a whole
        // number plus 0.5.
        double jd = midnight / 86400000.0 + 2440587.5; // Julian date of 0h UT that day

        // −0.833° is the standard sunrise altitude: atmospheric refraction plus the sun's
        // half-diameter.
        double sunrise = sunTime(jd, lat, lon, -0.833, -1, 0);
        // NaN plus anything is NaN, so one test covers both events. At 65° the sun always reaches
        // −0.833° (the limit is about 90 − 23.44 − 0.83 ≈ 65.7°), so the retry finds both;
        // copySign keeps the hemisphere.
        if (Double.isNaN(sunrise + sunTime(jd, lat, lon, -0.833, 1, 0))) // no sunrise or sunset today: the nearest latitude with both
            return computePrayerTimes(day, zone, Math.copySign(65, lat), lon, method, juristic, highLat);
        double dhuhr = sunTime(jd, lat, lon, 0, 0, 0);
        // The shadow factor is juristic + 1: 1 for code 0 and 2 for code 1.
        double asr = sunTime(jd, lat, lon, 0, 1, juristic + 1);
        double sunset = sunTime(jd, lat, lon, -0.833, 1, 0);
        // Night length in hours: sunrise 5.5 and sunset 18.0 give 11.5.
        double night = 24 - (sunset - sunrise);
        // Fajr is measured back from sunrise (side −1), while Maghrib and Isha below are measured
        // forward from sunset, even when Maghrib has its own angle.
        double fajr = adjustHighLat(sunTime(jd, lat, lon, -FAJR_ANGLE[method], -1, 0), sunrise, -1, FAJR_ANGLE[method], night, highLat);
        double maghrib = MAGHRIB_ANGLE[method] == 0 ? sunset
                : adjustHighLat(sunTime(jd, lat, lon, -MAGHRIB_ANGLE[method], 1, 0), sunset, 1, MAGHRIB_ANGLE[method], night, highLat);
        double isha = ISHA_ANGLE[method] == 0 ? maghrib + 1.5
                : adjustHighLat(sunTime(jd, lat, lon, -ISHA_ANGLE[method], 1, 0), sunset, 1, ISHA_ANGLE[method], night, highLat);

        String[] names = {AppConstants.FAJR, AppConstants.SUNRISE, AppConstants.DHUHR, AppConstants.ASR,
                AppConstants.SUNSET, AppConstants.MAGHRIB, AppConstants.ISHA};
        // names and hours must stay in the same order, since each index pairs a name with its
        // hour.
        double[] hours = {fajr, sunrise, dhuhr, asr, sunset, maghrib, isha};
        ArrayList<PrayerTime> times = new ArrayList<>();
        for (int i = 0; i < names.length; i++) {
            Calendar time = Calendar.getInstance(zone);
            // Hours count from 0h UT of the day and are rounded to the minute: 5.25 gives 315
            // minutes, which is midnight + 18,900,000 ms. Values below 0 or above 24 still give
            // the right instant; the zone only sets the calendar fields.
            time.setTimeInMillis(midnight + Math.round(hours[i] * 60) * 60000L);
            times.add(new PrayerTime(names[i], time));
        }
        return times;
    }

    /**
     * UT hours (from 0h UT of the Julian date jd) when the sun is at altitude alt degrees: side -1 morning, +1 evening,
     * 0 transit (noon). asrFactor > 0: the Asr altitude, where an object's shadow is asrFactor times its length plus
     * its noon shadow. NaN when the sun never reaches that altitude.
     */
    private static double sunTime(double jd, double lat, double lon, double alt, int side, int asrFactor) {
        double phi = Math.toRadians(lat);
        // The first guess comes from longitude: at longitude 90, noon is 6 h UT, the morning side
        // starts at 0 and the evening side at 12.
        double t = 12 - lon / 15 + side * 6;
        // The sun's position depends on t, so each pass recomputes it at the previous estimate.
        for (int i = 0; i < 3; i++) {
            double d = jd + t / 24 - 2451545.0;                      // days since J2000.0
            double g = Math.toRadians(357.529 + 0.98560028 * d);     // mean anomaly
            double q = 280.459 + 0.98564736 * d;                     // mean longitude
            double l = Math.toRadians(q + 1.915 * Math.sin(g) + 0.020 * Math.sin(2 * g)); // ecliptic longitude
            double e = Math.toRadians(23.439 - 0.00000036 * d);      // obliquity of the ecliptic
            double decl = Math.asin(Math.sin(e) * Math.sin(l));
            double ra = Math.toDegrees(Math.atan2(Math.cos(e) * Math.sin(l), Math.cos(l))) / 15;
            double eqt = q / 15 - ra;                                 // equation of time, hours
            // q grows without bound, so eqt is brought back into −12 to 12 hours.
            eqt -= 24 * Math.round(eqt / 24);
            double noon = 12 - lon / 15 - eqt;
            if (side == 0) return noon;
            // For Asr, the altitude is atan(1/(factor + tan|φ−δ|)): with the sun overhead at noon
            // and factor 1 it is atan(1) = 45°.
            double h = asrFactor > 0 ? Math.atan(1 / (asrFactor + Math.tan(Math.abs(phi - decl)))) : Math.toRadians(alt);
            double cosH = (Math.sin(h) - Math.sin(phi) * Math.sin(decl)) / (Math.cos(phi) * Math.cos(decl));
            // |cosH| > 1 means the sun never reaches that altitude on this day.
            if (cosH < -1 || cosH > 1) return Double.NaN;
            // The hour angle in degrees divided by 15 gives hours before or after noon.
            t = noon + side * Math.toDegrees(Math.acos(cosH)) / 15;
        }
        return t;
    }

    /** Keeps a twilight time within its share of the night from sunrise/sunset (or sets it there when it never comes). */
    private static double adjustHighLat(double time, double base, int side, double angle, double night, int rule) {
        // Worked case: a 10 h night with rule 2 and angle 18 gives a 3 h limit, so a Fajr computed
        // 4 h before sunrise moves to 3 h before. Rule 0 would give 5 h and rule 1 about 1.43 h. A
        // NaN time is set at the limit.
        double limit = night * (rule == 0 ? 0.5 : rule == 1 ? 1 / 7.0 : angle / 60);
        return Double.isNaN(time) || side * (time - base) > limit ? base + side * limit : time;
    }

    /** The first time after now whose notification switch is on (never Sunset), or null. */
    public static PrayerTime getNextPrayer(ArrayList<PrayerTime> times, Calendar now, Context ctx) {
        SharedPreferences p = PreferencesHelper.getPreferences(ctx);
        for (PrayerTime t : times) {
            // The list must be in ascending order for the first match to be the next prayer. A
            // missing switch counts as on, except for Sunrise, and a time equal to now is not
            // counted as next.
            if (!t.name.equals(AppConstants.SUNSET) && t.time.getTimeInMillis() > now.getTimeInMillis()
                    && p.getBoolean(t.name, !t.name.equals(AppConstants.SUNRISE))) return t;
        }
        return null;
    }

    public static void scheduleAlarms(ArrayList<PrayerTime> times, Calendar now, Context ctx) {
        AlarmManager alarms = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
        SimpleDateFormat format = new SimpleDateFormat("HH:mm", getAppLocale());
        // The alarm extra shows the hour in the city's zone, not the device's.
        format.setTimeZone(getTimeZone(ctx));
        for (int i = 0; i < times.size(); i++) {
            PrayerTime t = times.get(i);
            if (t.time.getTimeInMillis() <= now.getTimeInMillis()) continue; // already past
            Intent intent = new Intent(ctx, MyReceiver.class);
            intent.putExtra(AppConstants.EXTRA_PRAYER, t.name);
            intent.putExtra(AppConstants.EXTRA_TIME, format.format(t.time.getTime()));
            intent.putExtra(AppConstants.EXTRA_CITY_ID, getCityId(ctx));
            // Request code i gives each list position its own PendingIntent. A later call at the
            // same position replaces its extras through FLAG_UPDATE_CURRENT. API 31 and up require
            // a mutability flag.
            PendingIntent pi = PendingIntent.getBroadcast(ctx, i, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            long when = t.time.getTimeInMillis();
            // On API 31 and up, exact alarms may be disallowed; the inexact call used then still
            // fires in Doze. API 23–30 use the exact Doze-capable call, and older versions use
            // setExact.
            if (Build.VERSION.SDK_INT >= 31 && !alarms.canScheduleExactAlarms()) {
                alarms.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, when, pi);
            } else if (Build.VERSION.SDK_INT >= 23) {
                alarms.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, when, pi);
            } else {
                alarms.setExact(AlarmManager.RTC_WAKEUP, when, pi);
            }
        }
    }

    /** "-h:mm" for time left (style 0), "+h:mm" for time elapsed (style 1). */
    public static String formatTimeRemaining(int minutes, Context ctx, int style) {
        // For example, 125 minutes in style 0 give "-2:05".
        return String.format(getAppLocale(), "%s%d:%02d", style == 0 ? "-" : "+", minutes / 60, minutes % 60);
    }

    /** Great-circle distance in km. */
    public static double distanceKm(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
        // Haversine formula with a 6371 km mean Earth radius; one degree of latitude gives about
        // 111.2 km.
        return 2 * 6371.0 * Math.asin(Math.sqrt(a));
    }

    // Audio

    public static String[] getChapterAudioUrls(Context ctx, int chapter) {
        ensureDatabase(ctx);
        Cursor c = database.db.query("versiculos", new String[]{"versiculo"}, "capitulo = " + chapter, null, null, null, "versiculo");
        String[] urls = new String[c.getCount()];
        while (c.moveToNext()) {
            // Array slots follow cursor order, so urls[0] is the lowest verse; chapter 2 verse 5
            // gives "002005.mp3".
            urls[c.getPosition()] = AppConstants.AUDIO_URL + String.format(Locale.ENGLISH, "%03d%03d.mp3", chapter, c.getInt(0));
        }
        c.close();
        return urls;
    }

    public static boolean isChapterAudioDownloaded(int chapter, Context ctx) {
        String[] urls = getChapterAudioUrls(ctx, chapter);
        File dir = ctx.getExternalFilesDir(null);
        for (String url : urls) {
            // File.length() is also 0 for a missing file, so absent and empty files both count as
            // not downloaded.
            if (new File(dir, ConfigUtils.fileNameFor(url)).length() == 0) return false;
        }
        // A chapter with no verse rows is not counted as downloaded.
        return urls.length > 0;
    }

    public static boolean isExternalStorageMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
