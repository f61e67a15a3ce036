/*
 * Robolectric tests of the ad and consent flow from the main screen, run against a local
 * StubServer that answers the location and config requests. setUp points every config source at
 * that server. start() launches CoranActivity and drains the app's primary executor, so background
 * start-up work finishes before any assertion. Shared preferences are the state the tests steer
 * and inspect: country match, mode, interval, last fetch, last interstitial and consent time. The
 * tests also open further screens to count banners or check which store page a dialog opens.
 */
package com.dalbevex.android.quranbangla;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.dalbevex.android.quranbangla.TestSupport.*;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdView;

import java.util.Arrays;
import java.util.HashMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import app.quran.util.AppConstants;
import app.quran.util.QuranUtils;
import config.ConfigKeys;
import prefs.PreferencesHelper;
import stubserver.StubServer;

/** The ad stack through its stand-ins: consent, ads start-up, banners, interstitial cap, remote config, store links. */
@RunWith(RobolectricTestRunner.class)
public class AdsConsentTest {
    /**
     * One day in milliseconds (86,400,000), used to age the last-fetch time by exactly a day.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;
    private StubServer server;
    private SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset(); // its loopback defaults first, then this test's server
        server = new StubServer();
        server.start();
        ConfigKeys.LOCATION_SOURCE = server.url() + "/json";
        // Both config keys get the same endpoint, so whichever one the app reads reaches this
        // server.
        ConfigKeys.CONFIG_SOURCE = ConfigKeys.CONFIG_SOURCE_LEGACY = server.url() + "/config.json";
        TestSupport.reset();
        // The preferences the gates are read from. Edits use commit(), which writes at once, so
        // values are in place before the activity reads them.
        prefs = PreferencesHelper.getPreferences(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void startUpdatesConsentLoadsAnInterstitialAndTheScreensShowBanners() throws Exception {
        // With default preferences all ad paths are open: consent allows requests, the ads library
        // is initialized, an interstitial is loaded, and all four screens counted by banners()
        // carry an AdView.
        CoranActivity main = start().get();
        assertTrue(main.consentInformation.canRequestAds());
        assertTrue(main.app.isInitialized.get());
        assertNotNull(main.interstitialAd);
        assertEquals(4, banners(main));
    }

    @Test
    public void noAdsWhereTheCountryMatchesOrTheModeTurnsThemOff() throws Exception {
        for (boolean countryMatch : new boolean[] {true, false}) {
            // Country match true with mode 1, and country match false with mode 2, must each
            // switch ads off. A last-fetch time of now prevents a refetch that would overwrite
            // these values.
            prefs.edit().putBoolean(ConfigKeys.COUNTRY_MATCH_PREF, countryMatch).putInt(ConfigKeys.MODE_PREF, countryMatch ? 1 : 2)
                    .putLong(ConfigKeys.LAST_FETCH_PREF, System.currentTimeMillis()).commit();
            CoranActivity main = start().get();
            assertNull(main.interstitialAd);
            assertEquals(0, banners(main));
            // No interstitial was shown, so its timestamp was never written.
            assertFalse(prefs.contains(AppConstants.LAST_INTERSTITIAL_PREF));
        }
    }

    @Test
    public void configIsFetchedAtMostOnceADayAndAFailedFetchKeepsThePreferences() throws Exception {
        // The listed countries are not the one the server locates, so country match becomes false,
        // while mode 2 and the 600000 ms interval are copied into the preferences.
        server.setConfig("{\"countries\":\"ES,AD\",\"mode\":2,\"interval\":600000}");
        long before = System.currentTimeMillis();
        ActivityController<CoranActivity> controller = start();
        assertFalse(prefs.getBoolean(ConfigKeys.COUNTRY_MATCH_PREF, true));
        assertEquals(2, prefs.getInt(ConfigKeys.MODE_PREF, 0));
        assertEquals(600000, prefs.getInt(ConfigKeys.INTERVAL_PREF, 0));
        long fetched = prefs.getLong(ConfigKeys.LAST_FETCH_PREF, 0);
        assertTrue(fetched >= before);

        server.setConfig("{\"countries\":\"BD\",\"mode\":1,\"interval\":300000}");
        comeBack(controller); // the same day: no fetch
        assertEquals(2, prefs.getInt(ConfigKeys.MODE_PREF, 0));
        assertEquals(fetched, prefs.getLong(ConfigKeys.LAST_FETCH_PREF, 0));

        // Aging the last fetch by one day makes the next return fetch again. BD is now listed, so
        // country match turns true and mode and interval follow the new config.
        prefs.edit().putLong(ConfigKeys.LAST_FETCH_PREF, fetched - DAY).commit();
        comeBack(controller); // a day later: fetched again
        assertTrue(prefs.getBoolean(ConfigKeys.COUNTRY_MATCH_PREF, false));
        assertEquals(1, prefs.getInt(ConfigKeys.MODE_PREF, 0));
        assertEquals(300000, prefs.getInt(ConfigKeys.INTERVAL_PREF, 0));
        fetched = prefs.getLong(ConfigKeys.LAST_FETCH_PREF, 0);

        // Every source now points at a path the server does not serve. The failed fetch leaves all
        // three values and the aged fetch time as they were.
        ConfigKeys.LOCATION_SOURCE = ConfigKeys.CONFIG_SOURCE = ConfigKeys.CONFIG_SOURCE_LEGACY = server.url() + "/missing";
        prefs.edit().putLong(ConfigKeys.LAST_FETCH_PREF, fetched - DAY).commit();
        comeBack(controller); // the fetch fails
        assertTrue(prefs.getBoolean(ConfigKeys.COUNTRY_MATCH_PREF, false));
        assertEquals(1, prefs.getInt(ConfigKeys.MODE_PREF, 0));
        assertEquals(300000, prefs.getInt(ConfigKeys.INTERVAL_PREF, 0));
        assertEquals(fetched - DAY, prefs.getLong(ConfigKeys.LAST_FETCH_PREF, 0));
    }

    @Test
    public void theAdGateRules() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        long now = System.currentTimeMillis();
        assertTrue(QuranUtils.canShowAd(app, now));
        // The last fetch is set to now - DAY + 1000, so at now only a day minus 1 s has passed and
        // ads are refused. At now + 1000 a full day has passed and they are allowed, so the
        // boundary of exactly one day counts as allowed.
        prefs.edit().putLong(ConfigKeys.LAST_FETCH_PREF, now - DAY + 1000).commit();
        assertFalse(QuranUtils.canShowAd(app, now));
        assertTrue(QuranUtils.canShowAd(app, now + 1000));

        prefs.edit().putInt(ConfigKeys.INTERVAL_PREF, 600000).putLong(AppConstants.LAST_INTERSTITIAL_PREF, now).commit();
        // With a 600000 ms interval and the last interstitial at now, 599999 ms later is refused
        // and exactly 600000 ms later is allowed.
        assertFalse(QuranUtils.canShowInterstitial(app, now + 599999));
        assertTrue(QuranUtils.canShowInterstitial(app, now + 600000));

        // the network's country counts as much as the located one (the stub server locates loopback in BD)
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setNetworkCountryIso("es");
        // Clearing the last fetch makes start() fetch again before isAdFreeCountry is checked.
        prefs.edit().remove(ConfigKeys.LAST_FETCH_PREF).commit();
        start();
        assertTrue(QuranUtils.isAdFreeCountry(app));
    }

    @Test
    public void theInterstitialIsCappedBeforeOpeningAList() throws Exception {
        ActivityController<CoranActivity> controller = start();
        CoranActivity main = controller.get();
        // The first list opening shows the loaded interstitial, clears the field and records the
        // time. After returning to the main screen a new ad loads, but a second list within the
        // interval opens without showing it, and the recorded time stays the same.
        main.funcionCapitulos(null); // shown, then the list opens
        opened(main, CapitulosCoranActivity.class);
        assertNull(main.interstitialAd);
        long shown = prefs.getLong(AppConstants.LAST_INTERSTITIAL_PREF, 0);
        assertTrue(shown > 0);

        controller.pause().stop().restart().start().resume(); // back on the main screen: a new ad loads
        idle();
        assertNotNull(main.interstitialAd);
        main.funcionAjiza(null); // within the interval: not shown
        opened(main, AjizaActivity.class);
        assertNotNull(main.interstitialAd);
        assertEquals(shown, prefs.getLong(AppConstants.LAST_INTERSTITIAL_PREF, 0));

        // Moving the recorded time back 180000 ms is enough for the third list to show the ad
        // again, which nulls the field.
        prefs.edit().putLong(AppConstants.LAST_INTERSTITIAL_PREF, shown - 180000).commit();
        main.funcionTemas(null); // the interval has passed: shown again
        opened(main, TemasActivity.class);
        assertNull(main.interstitialAd);
    }

    @Test
    public void consentIsAskedAgainOncePerIntervalAndPrivacyOptionsOpenTheForm() throws Exception {
        prefs.edit().putInt("IABTCF_gdprApplies", 1).commit();
        CoranActivity main = start().get();
        main.funcionNotas(null); // first time: only remembered
        opened(main, NotasActivity.class);

        // Dating the last ask just over one DEFAULT_CONSENT_INTERVAL ago makes the next button
        // show the consent question; no screen opens while the question is up.
        prefs.edit().putLong(AppConstants.CONSENT_LAST_ASKED, System.currentTimeMillis() - AppConstants.DEFAULT_CONSENT_INTERVAL - 1000).commit();
        main.funcionNotas(null);
        AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(ask.isShowing());
        assertNull(shadowOf(main).getNextStartedActivity());
        // Cleared so that a non-null value after the click proves the positive answer started ads
        // again.
        main.interstitialAd = null;
        click(ask.getButton(DialogInterface.BUTTON_POSITIVE)); // "si": the form closes, ads start again
        assertNotNull(main.interstitialAd);

        main.funcionNotas(null); // asked already in this interval
        opened(main, NotasActivity.class);

        // Cleared again to show that the privacy entry of the overflow menu restarts ads on its
        // own.
        main.interstitialAd = null;
        menu(main, R.id.botonPuntosInicio, 3); // privacy
        assertNotNull(main.interstitialAd);
    }

    @Test
    public void consentBitsAreReadFromTheIabtcfStrings() throws Exception {
        CoranActivity main = start().get();
        // Each call stores one set of TCF strings with the last ask long past. With applies 0
        // there is no question. With applies 1, purposes 1 and 2 plus the vendor bit, or purpose 1
        // with purpose 7 under legitimate interest, also give no question. An empty vendor string,
        // a missing purpose 1, or legitimate interest only for purpose 3 does bring the question.
        String vendor = bits(755);
        assertFalse(asks(main, 0, bits(1, 2), vendor, "", ""));
        assertFalse(asks(main, 1, bits(1, 2), vendor, "", ""));
        assertFalse(asks(main, 1, bits(1), vendor, bits(7), vendor)); // legitimate interest for purpose 7
        assertTrue(asks(main, 1, bits(1, 2), "", "", ""));
        assertTrue(asks(main, 1, bits(2), vendor, "", ""));
        assertTrue(asks(main, 1, bits(1), vendor, bits(3), vendor));
    }

    @Test
    public void rateTheAppAndGoProOpenStorePagesAndUnlockNothing() throws Exception {
        CoranActivity main = start().get();
        // A snapshot of every preference, compared at the end, shows that none of these dialogs
        // writes anything locally.
        HashMap<String, ?> before = new HashMap<>(prefs.getAll());
        main.funcionValorar(null);
        press(DialogInterface.BUTTON_POSITIVE);
        // Rating leads to this app's own package page; the upgrade entry and every dialog below
        // lead to PRO_PACKAGE.
        assertStorePage(main, main.getPackageName());

        menu(main, R.id.botonPuntosInicio, 2); // go Pro
        press(DialogInterface.BUTTON_POSITIVE);
        assertStorePage(main, AppConstants.PRO_PACKAGE);

        // The dialogs are built on activities that buildActivity constructed but never took
        // through onCreate.
        VersiculosCapituloActivity verses = Robolectric.buildActivity(VersiculosCapituloActivity.class).get();
        VersiculosJuzActivity juz = Robolectric.buildActivity(VersiculosJuzActivity.class).get();
        AudioManagerActivity audio = Robolectric.buildActivity(AudioManagerActivity.class).get();
        FavoritosActivity favorites = Robolectric.buildActivity(FavoritosActivity.class).get();
        for (AlertDialog dialog : Arrays.asList(VersiculosCapituloActivity.buildProDialog(verses),
                VersiculosCapituloActivity.buildLimitDialog(verses, true), VersiculosJuzActivity.createGooglePlayDialog(juz),
                VersiculosJuzActivity.createLimitDialog(juz, true), AudioManagerActivity.createGooglePlayDialog(audio),
                AudioManagerActivity.createLimitDialog(audio), FavoritosActivity.buildGooglePlayDialog(favorites),
                FavoritosActivity.buildLimitDialog(favorites),
                VersiculosTemaActivity.createGooglePlayDialog(Robolectric.buildActivity(VersiculosTemaActivity.class).get()))) {
            dialog.show();
            click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
            assertStorePage(main, AppConstants.PRO_PACKAGE);
        }
        assertEquals(before, prefs.getAll());
    }

    /**
     * Drains the primary executor so the work queued during start-up completes before the caller
     * asserts.
     */
    private static ActivityController<CoranActivity> start() throws Exception {
        ActivityController<CoranActivity> controller = TestSupport.startMain();
        TestSupport.drain(controller.get().app.primaryTask.executor);
        return controller;
    }

    /** Leaves the main screen and comes back to it: onRestart fetches the config when a day has passed. */
    private static void comeBack(ActivityController<CoranActivity> controller) throws Exception {
        // A full pause-to-resume cycle passes through onRestart, and the drain waits for any fetch
        // it queued.
        controller.pause().stop().restart().start().resume();
        TestSupport.drain(controller.get().app.primaryTask.executor);
    }

    /** Opens the chapter, verse, juz and topic screens from the main screen; counts those with a banner in the footer. */
    private static int banners(CoranActivity main) {
        // Goes through the chapter button and the first list row, then opens the first juz and
        // topic directly. Every AdView child across the four footers is counted.
        main.funcionCapitulos(null);
        CapitulosCoranActivity chapters = opened(main, CapitulosCoranActivity.class);
        chapters.lv.performItemClick(null, 0, 0);
        VersiculosCapituloActivity verses = opened(chapters, VersiculosCapituloActivity.class);
        VersiculosJuzActivity juz = openJuz(main, 0).get();
        VersiculosTemaActivity topic = openTopic(main, 0).get();
        int count = 0;
        for (ViewGroup footer : Arrays.asList(chapters.footerLayout, verses.footer, juz.layoutFooter, topic.layoutFooter)) {
            for (int i = 0; i < footer.getChildCount(); i++) {
                if (footer.getChildAt(i) instanceof AdView) count++;
            }
        }
        return count;
    }

    /** A TCF bit string with the given ids set. */
    private static String bits(int... ids) {
        // 800 positions cover ids 1 to 800, and id n sets index n - 1. For example, bits(1, 2) is
        // "11" followed by 798 zeros.
        char[] s = new char[800];
        Arrays.fill(s, '0');
        for (int id : ids) s[id - 1] = '1';
        return new String(s);
    }

    /** Whether the main screen asks for consent with these stored TCF strings, once the interval has passed. */
    private boolean asks(CoranActivity main, int applies, String purposes, String vendors, String purposesLi, String vendorsLi) {
        prefs.edit().putInt("IABTCF_gdprApplies", applies).putString("IABTCF_PurposeConsents", purposes)
                .putString("IABTCF_VendorConsents", vendors).putString("IABTCF_PurposeLegitimateInterests", purposesLi)
                .putString("IABTCF_VendorLegitimateInterests", vendorsLi).putLong(AppConstants.CONSENT_LAST_ASKED, 1).commit();
        return main.showConsentIfNeeded();
    }
}
