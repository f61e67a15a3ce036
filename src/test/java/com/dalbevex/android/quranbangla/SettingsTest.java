/*
 * Robolectric tests that drive the settings screen, the main screen's footer and the prayer-alarm
 * chain against a local stub server. Before each test, shared TestSupport state is reset, a new
 * stub server is started and the location and config URLs are pointed at it. The main activity is
 * then started and its primary executor drained, so city data and preferences exist before the
 * test body runs. Tests change settings through real widgets or by writing preferences, then read
 * the results back from views, SharedPreferences, the shadow AlarmManager and NotificationManager,
 * and WorkManager job states. The helpers at the end build activities, select spinner items and
 * fetch the next alarm or the latest notification.
 */
package com.dalbevex.android.quranbangla;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static com.dalbevex.android.quranbangla.TestSupport.*;

import android.app.*;
import android.content.*;
import android.view.View;
import android.widget.*;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import java.util.List;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import app.quran.util.AppConstants;
import app.quran.util.QuranUtils;
import com.dalbevex.android.quranbangla.utilidades.MyAlarmService;
import config.ConfigKeys;
import prefs.PreferencesHelper;
import quran.text.CityRecord;
import stubserver.StubServer;

/** Settings, auto-location, the main screen's footer, the prayer alarm chain and the notification permission. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * Matches the time-left or elapsed mark added to a prayer time: a sign, Bengali digits, a
     * colon and two Bengali digits, such as "-০১:৩০".
     */
    private static final Pattern TIME_LEFT = Pattern.compile("[-+][০-৯]+:[০-৯]{2}");
    /**
     * The runtime notification permission that the tests grant, request or answer for.
     */
    private static final String PERMISSION = "android.permission.POST_NOTIFICATIONS";
    /**
     * A new server is created and started for each test and stopped after it.
     */
    private StubServer server;
    private CoranActivity main;
    /**
     * The app's preferences as PreferencesHelper returns them; tests both write them to set up a
     * state and read them to check what the screens saved.
     */
    private SharedPreferences prefs;

    @Before
    public void startMain() throws Exception {
        TestSupport.reset(); // its loopback defaults first, then this test's server
        server = new StubServer();
        server.start();
        // Set before the main screen starts, so any fetch made from then on goes to the stub
        // server rather than the real sources.
        ConfigKeys.LOCATION_SOURCE = server.url() + "/json";
        ConfigKeys.CONFIG_SOURCE = ConfigKeys.CONFIG_SOURCE_LEGACY = server.url() + "/config.json";
        main = TestSupport.startMain().get();
        // Runs the work the main screen queued at start-up before any test reads the state that
        // work leaves behind.
        TestSupport.drain(main.app.primaryTask.executor);
        prefs = PreferencesHelper.getPreferences(main);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * On first run, the footer row (the parent of the next-prayer text) opens settings with a
     * toast, scrolled to the notifications section, with Bangladesh and its first city already
     * chosen and saved.
     */
    @Test
    public void firstRunFooterOpensSettingsAtTheNotifications() {
        ((View) main.findViewById(R.id.principalSiguienteRezo).getParent()).performClick();
        AjustesActivity s = opened(main, AjustesActivity.class);

        assertEquals(main.getString(R.string.notificationfirsttime), ShadowToast.getTextOfLatestToast());
        int notisTop = s.findViewById(R.id.textViewNotisCaps).getTop();
        // A positive top makes the scroll check that follows meaningful, because an unscrolled
        // view would also report 0.
        assertTrue(notisTop > 0);
        assertEquals(notisTop, ((ScrollView) s.findViewById(R.id.layoutMedioAjustes)).getScrollY());
        assertEquals("Bangladesh", s.countrySpinner.getSelectedItem().toString());
        assertEquals(s.cityList.get(0).id, QuranUtils.getCityId(main));
    }

    /**
     * Choosing a country and a city saves both and fills in the region, the coordinates, the date
     * and the six prayer times. Only one time carries the mark for today, and for tomorrow it is
     * Fajr.
     */
    @Test
    public void menuSettingsShowTheCityAndTodayAndTomorrow() {
        // Item 1 of the main screen's dots menu opens settings.
        menu(main, R.id.botonPuntosInicio, 1);
        AjustesActivity s = opened(main, AjustesActivity.class);

        select(s.countrySpinner, "Pakistan");
        select(s.citySpinner, "Karachi");
        assertEquals("Pakistan", QuranUtils.getCountry(s));
        assertEquals("Karachi", QuranUtils.database.findCity(QuranUtils.getCityId(s)).name);
        assertEquals("Asia/Karachi", s.regionText.getText().toString());
        assertTrue(s.coordinatesText.getText().toString().startsWith("24.86"));
        assertTrue(s.cityDateText.getText().length() > 0);
        int marked = 0; // today: the next time (or Isha, when all are past) carries the time left (elapsed)
        for (TextView t : new TextView[]{s.timeFajr, s.timeSunrise, s.timeDhuhr, s.timeAsr, s.timeMaghrib, s.timeIsha}) {
            if (TIME_LEFT.matcher(t.getText()).find()) marked++;
        }
        // Exactly one of the six times may carry the mark; zero or two would mean the next prayer
        // was chosen wrongly.
        assertEquals(1, marked);

        s.radioTomorrow.performClick();
        assertTrue(TIME_LEFT.matcher(s.timeFajr.getText()).find());
        assertFalse(TIME_LEFT.matcher(s.timeDhuhr.getText()).find());
        assertNotEquals(s.radioToday.getText(), s.radioTomorrow.getText());
    }

    /**
     * Changing the method alters Fajr and Isha and labels Isha, the juristic choice alters Asr,
     * and the high-latitude choice alters Fajr where that rule applies. All three choices are
     * saved.
     */
    @Test
    public void methodJuristicAndHighLatitudeSpinnersChangeTheTimes() {
        AjustesActivity s = settings(null); // Chittagong
        // Only the clock part is compared, so a change in the mark alone does not count as a
        // changed time.
        String fajr = hhmm(s.timeFajr), asr = hhmm(s.timeAsr), isha = hhmm(s.timeIsha);
        s.calcMethodSpinner.setSelection(AppConstants.CALC_METHOD_RAMADAN);
        idle();
        assertNotEquals(fajr, hhmm(s.timeFajr));
        assertNotEquals(isha, hhmm(s.timeIsha));
        assertTrue(s.timeIsha.getText().toString().endsWith("(" + s.getString(R.string.isharamadan) + ")"));
        s.juristicSpinner.setSelection(1);
        idle();
        assertNotEquals(asr, hhmm(s.timeAsr));

        select(s.countrySpinner, "Iceland"); // Reykjavik: the high-latitude rule acts all year
        fajr = hhmm(s.timeFajr);
        s.highLatSpinner.setSelection(1);
        idle();
        assertNotEquals(fajr, hhmm(s.timeFajr));
        // Each preference holds what its spinner last chose.
        assertEquals(4, prefs.getInt(AppConstants.CALC_METHOD_KEY, 0));
        assertEquals(1, prefs.getInt(AppConstants.JURISTIC_KEY, 0));
        assertEquals(1, prefs.getInt(AppConstants.HIGH_LAT_KEY, 0));
    }

    /**
     * Turning off the prayer of the next alarm makes Settings schedule a different prayer.
     */
    @Test
    public void prayerSwitchesChooseTheNextAlarm() {
        AjustesActivity s = settings(null);
        String first = nextAlarm(s).getStringExtra(AppConstants.EXTRA_PRAYER);
        for (CheckBox box : new CheckBox[]{s.checkFajr, s.checkDhuhr, s.checkAsr, s.checkMaghrib, s.checkIsha}) {
            // Only the box whose label matches the alarm's prayer, ignoring case, is clicked. The
            // preference key is that same prayer string, as the assertion below reads it.
            if (box.getText().toString().equalsIgnoreCase(first)) box.performClick();
        }
        assertFalse(prefs.getBoolean(first, true));
        assertNotEquals(first, nextAlarm(s).getStringExtra(AppConstants.EXTRA_PRAYER));
    }

    /**
     * Progress 10 gives a sample size of 22, the Arabic sample the same plus
     * ARABIC_FONT_SIZE_OFFSET, and a saved font size of 22.
     */
    @Test
    public void fontSizeSwipeContrastFastScrollAndLight() {
        AjustesActivity s = settings(null);
        s.fontSizeBar.setProgress(10);
        assertEquals(22f, s.sampleText.getTextSize(), 0.01f);
        assertEquals(22f + AppConstants.ARABIC_FONT_SIZE_OFFSET, s.sampleTextArabic.getTextSize(), 0.01f);
        assertEquals(22, QuranUtils.getFontSize(s));

        s.sensitivitySpinner.setSelection(0);
        s.contrastSpinner.setSelection(1);
        idle();
        assertEquals(AppConstants.SENSITIVITY_HIGH, prefs.getFloat(AppConstants.SENSITIVITY_KEY, -1f), 0f);
        AlertDialog limit = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(s.getString(R.string.limitacioncontraste), shadowOf(limit).getMessage().toString());
        // Picking contrast option 1 shows the limitation dialog and puts the spinner back to
        // option 0.
        assertEquals(0, s.contrastSpinner.getSelectedItemPosition());

        // Both options default to on, so a single click each must store false.
        s.checkFastScroll.performClick();
        s.checkNotificationLed.performClick();
        assertFalse(prefs.getBoolean(AppConstants.FAST_SCROLL_KEY, true));
        assertFalse(prefs.getBoolean(AppConstants.NOTIFICATION_LED_KEY, true));
    }

    /**
     * A failing location answer gives a toast and clears the loading flag. A working one lists
     * MIN_NEARBY_CITIES cities nearest first, and picking one sets the country, the city and the
     * saved city id.
     */
    @Test
    public void autoLocationOffersTheNearestCitiesAndPicksOne() throws Exception {
        server.places.clear(); // first the source answers {"status":"fail"}
        AjustesActivity s = settings(null);
        assertNull(locate(s));
        assertEquals(s.getString(R.string.errorlocation), ShadowToast.getTextOfLatestToast());
        assertFalse(s.loadingFlag.get());

        // The stub keys its answers by the caller's address, here the test's own loopback address,
        // and the coordinates are Berlin's.
        server.places.put("127.0.0.1", "DE|Germany|52.52|13.405");
        ListView list = locate(s);
        assertEquals(AppConstants.MIN_NEARBY_CITIES, list.getAdapter().getCount());
        String nearest = list.getAdapter().getItem(0).toString();
        // Each list item prints as key=value pairs, so the check looks for the city field and the
        // distance text.
        assertTrue(nearest, nearest.contains("textoCiudad=Berlin") && nearest.contains("km / "));
        list.performItemClick(null, 0, 0);
        idle();
        assertEquals("Germany", s.countrySpinner.getSelectedItem().toString());
        assertEquals("Berlin", s.citySpinner.getSelectedItem().toString());
        assertEquals("Berlin", QuranUtils.database.findCity(QuranUtils.getCityId(s)).name);
    }

    /**
     * A new main activity is built after each change so that its footer is drawn from the changed
     * state. Enabled alarms show the next prayer and the "on" box, blocked notifications show the
     * no-permission box, and all prayers off show the "off" box with a prompt.
     */
    @Test
    public void footerShowsTheNextPrayerAndItsBox() {
        setDhaka();
        CoranActivity m = Robolectric.buildActivity(CoranActivity.class).setup().get();
        String footer = ((TextView) m.findViewById(R.id.principalSiguienteRezo)).getText().toString();
        assertTrue(footer, footer.matches("(Fajr|Dhuhr|Asr|Maghrib|Isha): .+, [০-৯]{2}:[০-৯]{2}"));
        assertEquals(R.drawable.recuadronotison, box(m));

        shadowOf((NotificationManager) m.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);
        assertEquals(R.drawable.recuadronotissinperm, box(Robolectric.buildActivity(CoranActivity.class).setup().get()));

        for (String k : new String[]{AppConstants.FAJR, AppConstants.DHUHR, AppConstants.ASR, AppConstants.MAGHRIB, AppConstants.ISHA}) {
            prefs.edit().putBoolean(k, false).commit();
        }
        m = Robolectric.buildActivity(CoranActivity.class).setup().get();
        assertEquals(R.drawable.recuadronotisoff, box(m));
        assertEquals(m.getString(R.string.pleaseconfigure), ((TextView) m.findViewById(R.id.principalSiguienteRezo)).getText());
    }

    /**
     * Follows one alarm from scheduling through the worker to the notification, then through the
     * notification's intent to the last reading, which is chapter 2, verse 5.
     */
    @Test
    public void thePrayerAlarmNotifiesAndTheNotificationOpensTheLastReading() throws Exception {
        setDhaka();
        shadowOf(main.getApplication()).grantPermissions(PERMISSION);
        QuranUtils.saveLastReading(main, AppConstants.LAST_READ_CHAPTER, 2, 5);
        Robolectric.buildActivity(CoranActivity.class).setup().pause(); // sets the alarm, then is no longer showing
        AlarmManager am = (AlarmManager) main.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(am).getNextScheduledAlarm();
        String time = shadowOf(alarm.operation).getSavedIntent().getStringExtra(AppConstants.EXTRA_TIME);
        // Cancelling the captured alarm means that the next scheduled alarm found later can only
        // be one that the worker set.
        am.cancel(alarm.operation);

        alarm.operation.send(); // the broadcast reaches MyReceiver, which enqueues the worker
        awaitWork(1);
        Notification n = notification();
        assertEquals(main.getString(R.string.nombreAplicacion), shadowOf(n).getContentTitle().toString());
        assertTrue(shadowOf(n).getContentText().toString().endsWith(" - " + time));
        assertNotNull(shadowOf(am).getNextScheduledAlarm()); // the following alarm

        CoranActivity opened = Robolectric.buildActivity(CoranActivity.class, shadowOf(n.contentIntent).getSavedIntent()).setup().get();
        Intent reading = shadowOf(opened).getNextStartedActivity();
        assertEquals(VersiculosCapituloActivity.class.getName(), reading.getComponent().getClassName());
        assertEquals(2, reading.getIntExtra(AppConstants.EXTRA_NUMBER, 0));
        assertEquals(5, reading.getIntExtra(AppConstants.EXTRA_VERSE, 0));
    }

    /**
     * The worker posts nothing while the main screen is showing, when the alarm's city differs
     * from the saved one, or when that prayer is switched off. With the prayer on again, running
     * the service directly posts a notification.
     */
    @Test
    public void theNotificationOnlyWhenHiddenSwitchedOnAndForTheSameCity() throws Exception {
        setDhaka();
        Intent alarm = nextAlarm(settings(null));
        QuranUtils.isReady = true; // the main screen is showing
        main.sendBroadcast(alarm);
        awaitWork(1);
        assertNull(notification());

        QuranUtils.isReady = false;
        // A copy of the alarm with the city id moved by one, so it no longer matches the saved
        // city.
        main.sendBroadcast(new Intent(alarm).putExtra(AppConstants.EXTRA_CITY_ID, alarm.getIntExtra(AppConstants.EXTRA_CITY_ID, 0) + 1));
        // Jobs from earlier broadcasts stay listed under the tag, so the expected count grows with
        // each broadcast.
        awaitWork(2);
        assertNull(notification());

        String prayer = alarm.getStringExtra(AppConstants.EXTRA_PRAYER);
        prefs.edit().putBoolean(prayer, false).commit();
        main.sendBroadcast(alarm);
        awaitWork(3);
        assertNull(notification());

        prefs.edit().putBoolean(prayer, true).commit();
        Robolectric.buildService(MyAlarmService.class, new Intent(main, MyAlarmService.class).putExtras(alarm)).create().startCommand(0, 1);
        assertNotNull(notification());
    }

    /**
     * The main screen requests the permission when it opens, and toasts on a granted (0) or a
     * denied (-1) result. When the system asks for a rationale, it shows an explanation first and
     * requests only after the positive button.
     */
    @Test
    public void theMainScreenAsksForNotificationsAndToastsTheAnswer() {
        setDhaka();
        CoranActivity m = Robolectric.buildActivity(CoranActivity.class).setup().get();
        assertEquals(PERMISSION, shadowOf(m).getLastRequestedPermission().requestedPermissions[0]);
        m.onRequestPermissionsResult(33, new String[]{PERMISSION}, new int[]{0});
        idle();
        assertEquals(m.getString(R.string.permok), ShadowToast.getTextOfLatestToast());
        m.onRequestPermissionsResult(33, new String[]{PERMISSION}, new int[]{-1});
        idle();
        assertEquals(m.getString(R.string.permdeny), ShadowToast.getTextOfLatestToast());

        shadowOf(m.getPackageManager()).setShouldShowRequestPermissionRationale(PERMISSION, true);
        m = Robolectric.buildActivity(CoranActivity.class).setup().get();
        AlertDialog rationale = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(m.getString(R.string.explicacionpermisonotis), shadowOf(rationale).getMessage().toString());
        assertNull(shadowOf(m).getLastRequestedPermission());
        click(rationale.getButton(DialogInterface.BUTTON_POSITIVE));
        assertNotNull(shadowOf(m).getLastRequestedPermission());
    }

    // helpers

    private static AjustesActivity settings(Intent intent) {
        AjustesActivity s = Robolectric.buildActivity(AjustesActivity.class, intent).setup().get();
        idle();
        return s;
    }

    /**
     * Every item is compared, so if labels repeat the last match wins. If none matches, the
     * selection is left unchanged and the assertion fails.
     */
    private static void select(AdapterView<?> spinner, String item) {
        for (int i = 0; i < spinner.getCount(); i++) {
            if (spinner.getItemAtPosition(i).toString().equals(item)) spinner.setSelection(i);
        }
        idle();
        assertEquals(item, spinner.getSelectedItem().toString());
    }

    private static String hhmm(TextView t) {
        // Takes the first five characters, the HH:MM part, so "০৫:১২ (…)" gives "০৫:১২"; it needs
        // at least five characters of text.
        return t.getText().toString().substring(0, 5);
    }

    /**
     * Saves Dhaka's id as the chosen city. If no city is named Dhaka, the saved city is left
     * unchanged.
     */
    private void setDhaka() {
        for (CityRecord c : QuranUtils.getCities(main, "Bangladesh")) {
            if (c.name.equals("Dhaka")) prefs.edit().putInt(AppConstants.PREF_CITY_ID, c.id).commit();
        }
    }

    /**
     * Returns the drawable resource that the notification box's background was built from.
     */
    private static int box(CoranActivity m) {
        return shadowOf(m.findViewById(R.id.semaforoNotis).getBackground()).getCreatedFromResId();
    }

    /** The broadcast of the next prayer's alarm, as Settings sets it. */
    private static Intent nextAlarm(AjustesActivity s) {
        // Refreshing the city makes Settings schedule its alarm again; this throws if no alarm
        // ends up scheduled.
        s.refreshCity();
        AlarmManager am = (AlarmManager) s.getSystemService(Context.ALARM_SERVICE);
        return shadowOf(shadowOf(am).getNextScheduledAlarm().operation).getSavedIntent();
    }

    /**
     * Starts auto-location, confirms its prompt and drains the executor the lookup runs on.
     * Returns null when no city dialog was opened, as after a failed lookup.
     */
    private ListView locate(AjustesActivity s) throws Exception {
        s.funcionAutoLocation(null);
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.drain(main.app.primaryTask.executor);
        return s.cityDialog == null ? null : (ListView) s.cityDialog.findViewById(R.id.listViewCiudades);
    }

    private Notification notification() {
        List<Notification> all = shadowOf((NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        // Returns the first posted notification, or null when none has been posted.
        return all.isEmpty() ? null : all.get(0);
    }

    /** WorkManager runs the worker on its own threads: wait (bounded) until that many jobs have finished. */
    private void awaitWork(int count) throws Exception {
        // Polls up to 200 times at 50 ms each, about ten seconds in all. It succeeds only when
        // exactly count jobs exist under the tag and all of them have finished.
        for (int i = 0; i < 200; i++) {
            idle();
            List<WorkInfo> infos = WorkManager.getInstance(main).getWorkInfosByTag("MYALARMSERVICE_WORKER_TAG").get();
            boolean done = infos.size() == count;
            for (WorkInfo w : infos) done &= w.getState().isFinished();
            if (done) return;
            Thread.sleep(50);
        }
        throw new AssertionError("the worker did not finish");
    }
}
