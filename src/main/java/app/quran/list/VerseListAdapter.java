/*
 * Shows a list of verses, each row filled by the static bindVerse, which GroupedVersesAdapter also
 * calls for its child rows. A row's number label depends on listAdapterType: type 1 shows the
 * chapter and verse joined by a separator, and other types show only the verse. The row at
 * highlightedPosition gets a translucent tint of the verse colour instead of the usual background
 * drawable. bindVerse reads the font size, the colour and the tajweed preference on every call,
 * and writes the chapter and verse numbers as string tags on the options view.
 */
package app.quran.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.dalbevex.android.quranbangla.R;

import app.quran.util.AppConstants;
import app.quran.util.QuranUtils;

import androidx.core.content.ContextCompat;

import prefs.PreferencesHelper;

import quran.text.Verse;

import java.util.ArrayList;

public final class VerseListAdapter extends ArrayAdapter<Verse> {

    /**
     * -1 matches no position, so no row is highlighted until a caller sets an index and redraws
     * the list.
     */
    public int highlightedPosition = -1;
    public final int listAdapterType;

    public VerseListAdapter(boolean isJuz, Context context, ArrayList<Verse> verses) {
        // The boolean form maps true to type 1 and false to type 0.
        this(context, verses, isJuz ? 1 : 0);
    }

    public VerseListAdapter(Context context, ArrayList<Verse> verses, int listAdapterType) {
        super(context, R.layout.fila_versiculo, verses);
        this.listAdapterType = listAdapterType;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(R.layout.fila_versiculo, parent, false);
        Verse verse = getItem(position);
        // Example for type 1: chapter 2, verse 255 shows both numbers in Bengali digits with
        // CHAPTER_VERSE_SEPARATOR between them.
        bindVerse(v, verse, listAdapterType == 1
                ? QuranUtils.toBengaliDigits(verse.chapter) + AppConstants.CHAPTER_VERSE_SEPARATOR + QuranUtils.toBengaliDigits(verse.verse)
                : QuranUtils.toBengaliDigits(verse.verse));
        // Both branches set a background, so a recycled row that was highlighted loses its tint.
        // The tint keeps the colour's RGB bits and forces alpha to 0x40, so 0xFF336699 becomes
        // 0x40336699, about a quarter opaque.
        if (position == highlightedPosition)
            v.setBackgroundColor((ContextCompat.getColor(getContext(), R.color.color_versiculos) & 0x00FFFFFF) | 0x40000000);
        else
            v.setBackgroundResource(R.drawable.fondoversiculo);
        return v;
    }

    /** Fills a fila_versiculo row (also the child rows of adapter.GroupedVersesAdapter). */
    public static void bindVerse(View v, Verse verse, String number) {
        Context context = v.getContext();
        float size = QuranUtils.getFontSize(context);
        int color = ContextCompat.getColor(context, R.color.color_versiculos);
        // Tajweed colouring defaults to on when the preference has never been written.
        boolean tajweed = PreferencesHelper.getPreferences(context).getBoolean(AppConstants.TAJWEED_KEY, true);

        TextView numberView = v.findViewById(R.id.filaNumeroVersiculo);
        numberView.setText(number);
        numberView.setTextColor(color);
        QuranUtils.applyBanglaFont(context, numberView);

        TextView textView = v.findViewById(R.id.filaTextoVersiculo);
        textView.setText(verse.text);
        textView.setTextSize(size);
        textView.setTextColor(color);
        QuranUtils.applyBanglaFont(context, textView);

        TextView arabicView = v.findViewById(R.id.filaArabe);
        // The output of applyTextColors goes through fromHtml, so it is read as HTML markup with
        // or without the tajweed colours.
        arabicView.setText(QuranUtils.fromHtml(QuranUtils.applyTextColors(verse.arabic, tajweed)));
        // Arabic text is drawn ARABIC_FONT_SIZE_OFFSET larger than the translation, the same
        // offset SeekBarListener uses for its Arabic sample.
        arabicView.setTextSize(size + AppConstants.ARABIC_FONT_SIZE_OFFSET);
        arabicView.setTextColor(color);
        QuranUtils.applyArabicFont(context, arabicView);

        v.findViewById(R.id.filaMarcaFavorito).setVisibility(verse.favorite ? View.VISIBLE : View.GONE);
        v.findViewById(R.id.filaMarcaNota).setVisibility(verse.hasNote ? View.VISIBLE : View.GONE);

        View options = v.findViewById(R.id.filaOpciones);
        // Both tags are stored as strings, so whoever reads them must parse them back into
        // numbers.
        options.setTag(R.id.TAG_ONLINE_ID_CAPITULO, String.valueOf(verse.chapter));
        options.setTag(R.id.TAG_ONLINE_ID_VERSICULO, String.valueOf(verse.verse));
    }
}
