/*
 * One verse row as read by QuranDatabase.verseFromCursor: chapter and verse numbers, the text and
 * the Arabic text, and the note and favorite state stored with the verse.
 */
package quran.text;

public class Verse {
    public int chapter;
    public int verse;
    public String text;
    public String arabic;
    public boolean hasNote;
    public String note;
    public boolean favorite;

    public Verse(int chapter, int verse, String text, String arabic, boolean hasNote, String note, boolean favorite) {
        this.chapter = chapter;
        this.verse = verse;
        this.text = text;
        this.arabic = arabic;
        this.hasNote = hasNote;
        this.note = note;
        this.favorite = favorite;
    }
}
