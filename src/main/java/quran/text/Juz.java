/*
 * Value object for a Juz: its number, its name and an explanation text.
 */
package quran.text;

public class Juz {
    public int number;
    public String name;
    public String explanation;

    public Juz(int number, String name, String explanation) {
        this.number = number;
        this.name = name;
        this.explanation = explanation;
    }
}
