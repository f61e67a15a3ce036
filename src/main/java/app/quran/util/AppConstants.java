/*
 * Collects the string keys, codes and limits that intents, saved state, preferences, SQL filters,
 * the prayer-time code and audio URLs share. Many names are aliases of one value, so both sides of
 * a hand-off use the same slot. Changing a value changes all its aliases at once, and values
 * already stored under the old string are no longer found.
 */
package app.quran.util;

public final class AppConstants {

    // Extras and saved-state keys (aliases share one value: both sides of one hand-off)
    public static final String EXTRA_NUMBER = "numero";
    /**
     * The chapter number and the juz index use one string, so one Intent or Bundle can hold only
     * one of them; a second put replaces the first.
     */
    public static final String KEY_CHAPTER_NUMBER = EXTRA_NUMBER;
    public static final String EXTRA_CHAPTER_NUMBER = EXTRA_NUMBER;
    public static final String KEY_JUZ_INDEX = EXTRA_NUMBER;
    public static final String EXTRA_VERSE = "versiculo";
    public static final String KEY_VERSE_NUMBER = EXTRA_VERSE;
    public static final String EXTRA_START_VERSE = EXTRA_VERSE;
    public static final String POSITION_KEY = EXTRA_VERSE;
    public static final String EXTRA_TITLE = "titulo";
    public static final String KEY_CHAPTER_NAME = EXTRA_TITLE;
    public static final String EXTRA_CHAPTER_NAME = EXTRA_TITLE;
    public static final String TITLE_KEY = EXTRA_TITLE;
    public static final String KEY_TITLE = EXTRA_TITLE;
    public static final String EXTRA_SUBTITLE = "subtitulo";
    public static final String KEY_CHAPTER_SUBTITLE = EXTRA_SUBTITLE;
    public static final String EXTRA_SECONDARY_TITLE = EXTRA_SUBTITLE;
    public static final String EXTRA_JUZ_DESCRIPTION = EXTRA_SUBTITLE;
    public static final String SUBTITLE_KEY = EXTRA_SUBTITLE;
    public static final String KEY_JUZ_START = EXTRA_SUBTITLE;
    public static final String EXTRA_THEME_NAME = "tema";
    public static final String TOPIC_NAME_KEY = EXTRA_THEME_NAME;
    public static final String KEY_THEME = EXTRA_THEME_NAME;
    public static final String EXTRA_OPEN_SETTINGS = "abrirAjustes";
    public static final int OPEN_SETTINGS = 1;
    public static final String EXTRA_OPEN_NOTIFICATIONS = "abrirNotificaciones";
    /**
     * Both aliases set the same extra, so a receiver reading it cannot tell which of the two
     * senders set it.
     */
    public static final String EXTRA_FROM_NOTIFICATION = EXTRA_OPEN_NOTIFICATIONS;
    public static final String EXTRA_FROM_FOOTER = EXTRA_OPEN_NOTIFICATIONS;
    public static final String EXTRA_OPEN_SENSITIVITY = "abrirSensibilidad";
    public static final String EXTRA_PRAYER = "rezo";
    public static final String EXTRA_TIME = "hora";
    /**
     * QuranUtils.scheduleAlarms puts the city id on alarm intents under this key; its string
     * differs from PREF_CITY_ID, so the preference and the extra are separate slots.
     */
    public static final String EXTRA_CITY_ID = "metodo";
    public static final String KEY_SCROLL_POSITION = "primeraVisible";
    public static final String STATE_FIRST_VISIBLE = KEY_SCROLL_POSITION;
    public static final String KEY_SCROLL_OFFSET = "desplazamiento";
    public static final String STATE_OFFSET = KEY_SCROLL_OFFSET;

    // Prayer names = their notification switches (defaults on, Sunrise off; Sunset is never notified)
    public static final String FAJR = "fajr";
    /**
     * Each prayer name doubles as its notification switch key: QuranUtils names PrayerTime entries
     * with these strings and getNextPrayer reads the switch by that name, so the PREF_ and _KEY
     * aliases must keep the same value.
     */
    public static final String PREF_FAJR = FAJR;
    public static final String FAJR_KEY = FAJR;
    public static final String SUNRISE = "sunrise";
    public static final String PREF_SUNRISE = SUNRISE;
    public static final String SUNRISE_KEY = SUNRISE;
    public static final String DHUHR = "dhuhr";
    public static final String PREF_DHUHR = DHUHR;
    public static final String DHUHR_KEY = DHUHR;
    public static final String ASR = "asr";
    public static final String PREF_ASR = ASR;
    public static final String ASR_KEY = ASR;
    /**
     * SUNSET has no switch alias; getNextPrayer skips it by name.
     */
    public static final String SUNSET = "sunset";
    public static final String MAGHRIB = "maghrib";
    public static final String PREF_MAGHRIB = MAGHRIB;
    public static final String MAGHRIB_KEY = MAGHRIB;
    public static final String ISHA = "isha";
    public static final String PREF_ISHA = ISHA;
    public static final String ISHA_KEY = ISHA;

    // Preferences
    public static final String PREF_CITY_ID = "ciudad";
    public static final String PREF_COUNTRY = "pais";
    /**
     * getCityId returns this when no city is stored.
     */
    public static final int NO_CITY = -1;
    public static final String NOTIFICATION_LED_KEY = "notificacionLed";
    public static final String FAST_SCROLL_KEY = "fastScroll";
    public static final String PREF_FAST_SCROLL = FAST_SCROLL_KEY;
    public static final String SENSITIVITY_KEY = "sensibilidad";
    public static final String PREF_SWIPE_SENSITIVITY = SENSITIVITY_KEY;
    public static final float SENSITIVITY_HIGH = 1f;
    public static final float SENSITIVITY_MEDIUM = 2f;
    public static final float SENSITIVITY_LOW = 3f;
    public static final float SENSITIVITY_OFF = 0f;
    public static final float DEFAULT_SWIPE_SENSITIVITY = SENSITIVITY_OFF;
    public static final String CALC_METHOD_KEY = "metodoCalculo";
    /**
     * Method codes index the seven-entry angle tables in QuranUtils, 0 to LAST_CALC_METHOD. The
     * default 1 puts Fajr and Isha at 18°. CALC_METHOD_RAMADAN, 4, is the one method with Isha
     * angle 0, so its Isha falls 90 minutes after Maghrib.
     */
    public static final int DEFAULT_CALC_METHOD = 1;
    public static final int CALC_METHOD_RAMADAN = 4;
    public static final int LAST_CALC_METHOD = 6;
    public static final String JURISTIC_KEY = "metodoJuristico";
    /**
     * Juristic codes 0 and 1 become an Asr shadow factor of 1 and 2 (code + 1) in
     * computePrayerTimes.
     */
    public static final int LAST_JURISTIC_METHOD = 1;
    public static final String HIGH_LAT_KEY = "metodoLatitudAlta";
    /**
     * High-latitude codes 0–2 make adjustHighLat cap a twilight time at half the night, a seventh
     * of it, or angle/60 of it.
     */
    public static final int LAST_HIGH_LAT_METHOD = 2;
    public static final String TAJWEED_KEY = "tajweed";
    public static final String TAJWEED_BUTTON_KEY = TAJWEED_KEY;
    public static final String PREF_TAJWEED = TAJWEED_KEY;
    public static final String BARRA_KEY = "barraTajweed";
    public static final String TAJWEED_BAR_KEY = BARRA_KEY;
    public static final String PREF_TAJWEED_BAR = BARRA_KEY;
    public static final String PREF_TAJWEED_NOTICE_SHOWN = "avisoTajweed";
    public static final String TAJWEED_LIMIT_SHOWN_KEY = PREF_TAJWEED_NOTICE_SHOWN;
    public static final String FONT_SIZE_KEY = "tamanoFuente";
    public static final String CONSENT_LAST_ASKED = "consentimientoPedido";
    public static final String CONSENT_INTERVAL = "consentimientoIntervalo";
    /**
     * Seven days in milliseconds, 604,800,000, which still fits in an int (limit 2,147,483,647);
     * four times as long would overflow.
     */
    public static final int DEFAULT_CONSENT_INTERVAL = 7 * 24 * 60 * 60 * 1000;
    public static final String NOTIFICATION_PERMISSION_ASKED = "permisoNotificacionesPedido";
    public static final String LAST_INTERSTITIAL_PREF = "ultimoIntersticial";

    // Last reading: "type;id;position"
    public static final String LAST_READ = "ultimaLectura";
    /**
     * saveLastReading joins type, id and position with this separator: chapter type 1, id 18,
     * position 10 becomes "1;18;10", which splits back into LAST_READ_PARTS pieces.
     */
    public static final String LAST_READ_SEPARATOR = ";";
    public static final int LAST_READ_PARTS = 3;
    public static final int LAST_READ_CHAPTER = 1;
    public static final int LAST_READ_JUZ = 2;
    public static final int LAST_READ_TOPIC = 3;

    // Screens
    public static final int SCREEN_NONE = 0;
    public static final int SCREEN_CONTINUE = 1;
    public static final int SCREEN_CHAPTERS = 2;
    public static final int SCREEN_AJIZA = 3;
    public static final int SCREEN_FAVORITES = 4;
    public static final int SCREEN_THEMES = 5;
    public static final int NO_SELECTION = -1;

    // Counts and versions of the shipped data
    public static final int JUZ_COUNT = 30;
    public static final int CHAPTER_COUNT = 114;
    public static final int LAST_CHAPTER = CHAPTER_COUNT;
    public static final int TOTAL_VERSES = 141;
    public static final int VERSE_COUNT = TOTAL_VERSES;
    public static final int TOTAL_CITIES = 422;
    public static final int CITY_COUNT = TOTAL_CITIES;
    public static final int TOPIC_COUNT = 6;
    public static final int ARABIC_TEXT_VERSION = 1;
    public static final int VERSES_VERSION = 1;
    /**
     * Cities share the verses' data version, so raising VERSES_VERSION raises both.
     */
    public static final int CITIES_VERSION = VERSES_VERSION;

    // Formats
    public static final String FILE_DELIMITER = "\\|";
    /**
     * A regex, an escaped pipe, meant for String.split; an unescaped "|" would split between every
     * character. As a literal it is two characters long, so it does not work as a join separator.
     */
    public static final String VERSE_FIELD_SEPARATOR = FILE_DELIMITER;
    public static final String REFERENCE_DELIMITER = ",";
    public static final String CHAPTER_VERSE_SEPARATOR = ":";
    public static final String AES_KEY = "QuranBanglaKey16";
    /**
     * Raw SQL WHERE clause that QuranUtils uses to count and to clear favourite verses.
     */
    public static final String FAVORITE_FILTER = "favorito > 0";

    // Fonts and city search
    public static final int FONT_SIZE_MIN = 12;
    /**
     * QuranUtils clamps the stored font size to this 12–40 range when it steps by 2.
     */
    public static final int FONT_SIZE_MAX = 40;
    public static final int mDefaultFontSize = 20;
    public static final int ARABIC_FONT_SIZE_OFFSET = 6;
    public static final double CITY_SEARCH_STEP = 0.5;
    public static final int MIN_NEARBY_CITIES = 5;
    public static final int CITY_QUERY_LIMIT = 50;
    public static final int MAX_SEARCH_STEPS = 20;
    /**
     * Style 1 of QuranUtils.formatTimeRemaining, the "+h:mm" elapsed form.
     */
    public static final int TIME_REMAINING_STYLE = 1;

    // Ads (Google's public test units), notifications, Pro version
    public static final String INTERSTITIAL_AD_UNIT_ID = "ca-app-pub-3940256099942544/1033173712";
    public static final String AD_UNIT_ID = INTERSTITIAL_AD_UNIT_ID;
    public static final String BANNER_AD_UNIT_ID = "ca-app-pub-3940256099942544/6300978111";
    public static final String CHANNEL_ID = "quranbangla_rezos";
    public static final String PRO_PACKAGE = "com.dalbevex.android.quranbanglapro";
    public static final int FREE_FAVORITES_LIMIT = 20;

    // Base of the recitation files "%03d%03d.mp3" (a run or test may point it at the stub server)
    public static String AUDIO_URL = "https://everyayah.com/data/Alafasy_128kbps/";

    /**
     * The class is never instantiated; it only holds static members.
     */
    private AppConstants() {
    }
}
