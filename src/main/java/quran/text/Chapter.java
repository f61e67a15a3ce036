/*
 * Holds a chapter's number, name and subtitle, plus a list of its verses that starts empty.
 */
package quran.text;

import java.util.ArrayList;

public class Chapter {
    public int number;
    public String name;
    public String subtitle;
    public ArrayList<Verse> verses = new ArrayList<Verse>();

    public Chapter(int number, String name, String subtitle) {
        this.number = number;
        this.name = name;
        this.subtitle = subtitle;
    }
}
