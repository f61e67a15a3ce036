/*
 * Lists chapters on the audio download screen, one row per Chapter, each with a checkbox, the
 * chapter name and the audio size. The checkbox is ticked when QuranUtils reports that chapter's
 * audio as downloaded. It also carries the chapter number as a tag for the click handler.
 */
package app.quran.list;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.dalbevex.android.quranbangla.R;

import app.quran.util.QuranUtils;

import quran.text.Chapter;

import java.util.ArrayList;

public final class SuraAdapter extends ArrayAdapter<Chapter> {

    public SuraAdapter(Activity activity, ArrayList<Chapter> chapters) {
        super(activity, R.layout.fila_sura_mp3, chapters);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(R.layout.fila_sura_mp3, parent, false);
        Chapter chapter = getItem(position);

        CheckBox check = v.findViewById(R.id.filaCheckSura);
        // The tag keyed by TAG_SURA_MP3 lets a click handler learn which chapter a recycled
        // checkbox now belongs to.
        check.setTag(R.id.TAG_SURA_MP3, chapter.number);
        // Re-enabled on every bind, which is what lets the list refresh in DialogActionListener's
        // cancel path restore the checkbox.
        check.setEnabled(true);
        check.setChecked(QuranUtils.isChapterAudioDownloaded(chapter.number, getContext()));

        TextView name = v.findViewById(R.id.filaNombreSura);
        name.setText(QuranUtils.toBengaliDigits(chapter.number) + ": " + chapter.name);
        QuranUtils.applyBanglaFont(getContext(), name);

        TextView size = v.findViewById(R.id.filaTamanoSura);
        // chapterAudioSizes is zero-based while chapter numbers start at 1, so chapter 1 reads
        // index 0, and a number outside 1 to the array length throws.
        size.setText(QuranUtils.chapterAudioSizes[chapter.number - 1] + " MB");
        return v;
    }
}
