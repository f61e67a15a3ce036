/*
 * Adds a Juz to the list, storing range in the Juz explanation field.
 */
package index;

import java.util.ArrayList;

import quran.text.Juz;

public final class JuzIndex {
    public static void addJuz(int number, String range, String name, ArrayList<Juz> list) {
        list.add(new Juz(number, name, range));
    }
}
