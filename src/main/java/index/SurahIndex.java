package index;

import java.util.ArrayList;

import quran.text.Juz;

public final class SurahIndex {
    public static void addSurah(int number, String range, String name, ArrayList<Juz> list) {
        list.add(new Juz(number, name, range));
    }
}
