/*
 * Pairs a prayer name with the Calendar time at which it falls.
 */
package quran.text;

import java.util.Calendar;

public class PrayerTime {
    public String name;
    public Calendar time;

    public PrayerTime(String name, Calendar time) {
        this.name = name;
        this.time = time;
    }
}
