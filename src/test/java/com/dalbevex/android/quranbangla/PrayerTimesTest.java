package com.dalbevex.android.quranbangla;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.quran.util.AppConstants;
import app.quran.util.QuranUtils;
import quran.text.CityRecord;
import quran.text.PrayerTime;
import quran.text.QuranLoader;

/** The rules the prayer times rest on, and the nearest cities. */
@RunWith(RobolectricTestRunner.class)
public class PrayerTimesTest {
    /**
     * One minute in milliseconds, used as the tolerance for times.
     */
    private static final long MIN = 60000L;

    @Test
    public void theSevenTimesFollowTheSunInTheCitysZone() {
        // Dhaka, 21 June 2024 (Karachi, Shafii), within 3 minutes of the usual tables
        ArrayList<PrayerTime> t = times("Asia/Dhaka", 2024, Calendar.JUNE, 21, 23.7167, 90.4167, 1, 0, 0);
        String[] names = {AppConstants.FAJR, AppConstants.SUNRISE, AppConstants.DHUHR, AppConstants.ASR,
                AppConstants.SUNSET, AppConstants.MAGHRIB, AppConstants.ISHA};
        // Minutes after local midnight, so 3 * 60 + 43 is 03:43. Sunset and Maghrib are both
        // 18:49.
        int[] expected = {3 * 60 + 43, 5 * 60 + 11, 11 * 60 + 59, 15 * 60 + 17, 18 * 60 + 49, 18 * 60 + 49, 20 * 60 + 18};
        for (int i = 0; i < 7; i++) {
            assertEquals(names[i], t.get(i).name);
            Calendar c = t.get(i).time;
            // Each time may be off by up to 3 minutes.
            assertEquals(names[i], expected[i], c.get(Calendar.HOUR_OF_DAY) * 60 + c.get(Calendar.MINUTE), 3);
            // Times never go backwards. Equal neighbours, like Sunset and Maghrib, pass.
            if (i > 0) assertTrue(names[i], !c.before(t.get(i - 1).time));
        }
        // Dhuhr at solar noon: halfway between sunrise and sunset; London on 3 November (equation of time +16.4 min)
        assertEquals(mid(t.get(1), t.get(4)), ms(t, 2), MIN);
        Calendar london = times("Europe/London", 2024, Calendar.NOVEMBER, 3, 51.5, -0.1167, 1, 0, 0).get(2).time;
        // 12:00 GMT minus the 16.4 min equation of time, plus about 0.5 min for 0.1167 degrees
        // west, gives 11:44.
        assertEquals(11 * 60 + 44, london.get(Calendar.HOUR_OF_DAY) * 60 + london.get(Calendar.MINUTE), 1);
        // a city whose zone lies across the date line from its longitude gets the times of the day asked for
        for (PrayerTime p : times("Pacific/Apia", 2024, Calendar.JUNE, 21, -13.8333, -171.7333, 1, 0, 0)) {
            assertEquals(p.name, 21, p.time.get(Calendar.DAY_OF_MONTH));
        }
        // alarms are set for the times still to come only: after Dhuhr, Asr, Sunset, Maghrib and Isha
        Context ctx = RuntimeEnvironment.getApplication();
        // "Now" is Dhuhr itself, which gets no alarm: a time equal to now counts as past, leaving
        // four.
        QuranUtils.scheduleAlarms(t, t.get(2).time, ctx);
        assertEquals(4, shadowOf((AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms().size());
    }

    @Test
    public void juristicRuleAndMethodAnglesMoveAsrFajrAndIsha() {
        ArrayList<PrayerTime> shafii = times("Asia/Dhaka", 2024, Calendar.MARCH, 1, 23.7167, 90.4167, 1, 0, 0);
        ArrayList<PrayerTime> hanafi = times("Asia/Dhaka", 2024, Calendar.MARCH, 1, 23.7167, 90.4167, 1, 1, 0);
        // Here juristic 0 is Shafii and 1 is Hanafi. Hanafi's Asr comes over half an hour later.
        assertTrue(ms(hanafi, 3) - ms(shafii, 3) > 30 * MIN);
        ArrayList<PrayerTime> makkah = times("Asia/Riyadh", 2024, Calendar.MARCH, 1, 21.4225, 39.8262, 4, 0, 0);
        // Method 4 puts Isha exactly 90 minutes after Maghrib.
        assertEquals(90 * MIN, ms(makkah, 6) - ms(makkah, 5));
        // Fajr angles: Egypt 19.5 > Makkah 18.5 > Karachi 18 > Jafari 16 > ISNA 15 degrees
        long previous = 0;
        // Method ids in order of falling Fajr angle, so each Fajr is later than the one before.
        for (int method : new int[]{5, 4, 1, 0, 2}) {
            long fajr = ms(times("Asia/Dhaka", 2024, Calendar.MARCH, 1, 23.7167, 90.4167, method, 0, 0), 0);
            assertTrue("method " + method, fajr > previous);
            previous = fajr;
        }
    }

    @Test
    public void aHighLatitudeCityStillGetsEveryTime() {
        // Reykjavik at midsummer: the sun never gets 18 degrees below the horizon
        double[] share = {1 / 2.0, 1 / 7.0, 18 / 60.0}; // of the night: middle, one-seventh, angle-based (Karachi 18)
        for (int rule = 0; rule < 3; rule++) {
            ArrayList<PrayerTime> t = times("Atlantic/Reykjavik", 2024, Calendar.JUNE, 21, 64.15, -21.85, 1, 0, rule);
            for (int i = 1; i < 7; i++) assertTrue("rule " + rule + " time " + i, ms(t, i) >= ms(t, i - 1));
            // Night is the 24 hours minus sunrise-to-sunset. A 21-hour day leaves 3 hours, so the
            // middle rule puts Fajr 1.5 hours before sunrise.
            double night = 24 * 60 * MIN - (ms(t, 4) - ms(t, 1));
            // Fajr is sunrise minus the rule's share of the night, and Isha is sunset plus the
            // same share.
            assertEquals("rule " + rule, ms(t, 1) - night * share[rule], ms(t, 0), MIN);
            assertEquals("rule " + rule, ms(t, 4) + night * share[rule], ms(t, 6), MIN);
        }
    }

    @Test
    public void aCityInPolarNightOrDayGetsTheTimesOfLatitude65() {
        // Resolute (74.7 N): no sunrise on 21 December, no sunset on 21 June
        for (int month : new int[]{Calendar.DECEMBER, Calendar.JUNE}) {
            ArrayList<PrayerTime> t = times("America/Resolute", 2026, month, 21, 74.6956, -94.8292, 1, 0, 0);
            // Each time is strictly later than the last, except that Maghrib may equal Sunset.
            for (int i = 1; i < 7; i++) assertTrue("month " + month + " time " + i, ms(t, i) > ms(t, i - 1) || i == 5 && ms(t, 5) == ms(t, 4));
            assertEquals(mid(t.get(1), t.get(4)), ms(t, 2), 1.0 * MIN);
            // Fajr matches the same day and longitude at latitude 65.
            assertEquals(ms(times("America/Resolute", 2026, month, 21, 65, -94.8292, 1, 0, 0), 0), ms(t, 0));
        }
    }

    @Test
    public void theNearestCitiesComeNearestFirst() throws Exception {
        TestSupport.reset();
        QuranLoader.prepareDatabase(RuntimeEnvironment.getApplication());
        // a second city in the same place: both come, at the same distance
        QuranUtils.database.db.execSQL("INSERT INTO ciudades (ciudad, latitud, longitud, codigoadmin, region, offset, pais)"
                + " SELECT 'Vaduz 2', latitud, longitud, codigoadmin, region, offset, pais FROM ciudades WHERE ciudad = 'Vaduz'");
        AjustesActivity s = Robolectric.buildActivity(AjustesActivity.class).setup().get();
        double lat = 48.2, lon = 11.0; // the search box must widen a few times to find five
        AjustesActivity.showNearbyCities(s, lat, lon);

        // Exactly MIN_NEARBY_CITIES cities come back, not every city the widened box holds.
        assertEquals(AppConstants.MIN_NEARBY_CITIES, s.foundCities.size());
        double previous = 0;
        for (CityRecord c : s.foundCities) {
            double km = QuranUtils.distanceKm(c.latitude, c.longitude, lat, lon);
            // Ordered by distance, and a tie is allowed, as with the Vaduz copy.
            assertTrue(c.name, km >= previous);
            previous = km;
        }
        assertEquals("Vaduz", s.foundCities.get(0).name);
        assertEquals("Vaduz 2", s.foundCities.get(1).name);
        ListView list = s.cityDialog.findViewById(R.id.listViewCiudades);
        assertTrue(list.getAdapter().getItem(0).toString().contains("textoCiudad=Vaduz"));
    }

    // helpers

    private static ArrayList<PrayerTime> times(String zone, int y, int m, int d, double lat, double lon, int method, int juristic, int highLat) {
        TimeZone tz = TimeZone.getTimeZone(zone);
        Calendar day = Calendar.getInstance(tz);
        // clear() drops the current time's fields, then 10:00 in the city's zone pins the date to
        // that zone's day.
        day.clear();
        day.set(y, m, d, 10, 0);
        return QuranUtils.computePrayerTimes(day, tz, lat, lon, method, juristic, highLat);
    }

    private static long ms(ArrayList<PrayerTime> t, int i) {
        return t.get(i).time.getTimeInMillis();
    }

    private static long mid(PrayerTime a, PrayerTime b) {
        // The midpoint of two instants. The sum of two epoch millisecond values fits in a long.
        return (a.time.getTimeInMillis() + b.time.getTimeInMillis()) / 2;
    }
}
