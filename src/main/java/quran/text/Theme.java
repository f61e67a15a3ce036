/*
 * A topic row: name, subtitle, and a delimited string of chapter and verse references that
 * QuranDatabase.getTopicsByName splits.
 */
package quran.text;

public class Theme {
    public String name;
    public String subtitle;
    public String verses;

    public Theme(String name, String subtitle, String verses) {
        this.name = name;
        this.subtitle = subtitle;
        this.verses = verses;
    }
}
