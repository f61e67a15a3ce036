package config;

// Remote sources (plain fields, so a run or a test can point them at the stub server) and the config's keys.
public final class ConfigKeys {
    /**
     * ShowAdRunnable kind 20 reads this answer and needs its lat field.
     */
    public static String LOCATION_SOURCE = "http://ip-api.com/json";
    public static String CONFIG_SOURCE = "https://www.dalbevex.com/quranbangla/config.json";
    /**
     * Plain-HTTP copy of CONFIG_SOURCE.
     */
    public static String CONFIG_SOURCE_LEGACY = "http://www.dalbevex.com/quranbangla/config.json";

    public static final String COUNTRIES_KEY = "countries";
    /**
     * Splits the countries value into its entries.
     */
    public static final String COUNTRY_SEPARATOR = ",";
    public static final String MODE_KEY = "mode";
    public static final String INTERVAL_KEY = "interval";

    public static final String COUNTRY_MATCH_PREF = "config_country_match";
    public static final String MODE_PREF = "config_mode";
    public static final String INTERVAL_PREF = "config_interval";
    /**
     * Written by NumberedCallback kind 14 after a successful fetch.
     */
    public static final String LAST_FETCH_PREF = "config_last_fetch";

    public static final int MODE_PRIMARY = 1;
    public static final int MODE_SECONDARY = 2;
}
