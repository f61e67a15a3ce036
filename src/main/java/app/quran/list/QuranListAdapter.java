/*
 * Turns a list of Quran index entries into row views for an Android list, in one of three shapes
 * fixed by a viewType given at construction. Value 0 renders Chapter rows, 1 renders Juz rows, and
 * every other value renders Theme rows; the list holds raw objects, and each branch casts the
 * element at the requested position to its own type. Every row is built by inflating a layout,
 * filling its text from the element, sizing that text through QuranUtils.getFontSize, and painting
 * it with one shared text color and one shared background. Juz and Chapter rows also get the
 * Bangla font helper and a number-keyed picture. Chapter rows additionally get an origin icon
 * chosen by whether the number appears in QuranLoader.MEDINAN_CHAPTERS.
 */
package app.quran.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalbevex.android.quranbangla.R;

import app.quran.util.QuranUtils;

import quran.text.Chapter;
import quran.text.Juz;
import quran.text.QuranLoader;
import quran.text.Theme;

import androidx.core.content.ContextCompat;

import drawables.ResourceDrawables;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Raw ArrayAdapter, so the element type is not checked at compile time. The caller must fill the
 * list with objects that match viewType, or a cast in getView throws ClassCastException when the
 * first row is drawn. The class is final and every field is final, so the mode and the list
 * reference cannot change after construction. Showing a different kind of entry means building a
 * new adapter.
 */
public final class QuranListAdapter extends ArrayAdapter {

    /**
     * Row mode read by getView on every call: 0 selects the Chapter branch, 1 the Juz branch, and
     * any other value, including 2, falls to the default Theme branch. It cannot change after
     * construction, so all rows of one adapter share one shape and one element type.
     */
    public final int viewType;
    /**
     * Same Context the constructor passed to super, so it is the object getContext() returns.
     * getView uses the field and getContext() interchangeably for inflation, resources, colors and
     * font sizing.
     */
    public final Context context;
    /**
     * The same list object is handed to ArrayAdapter, whose getCount and getItem answer from what
     * it received, while getView reads elements from this field. Both must keep seeing the same
     * contents, or a position valid for the count could be missing here.
     */
    public final ArrayList items;

    /**
     * Stores the mode, context and list after passing the context, a layout id and the list to
     * ArrayAdapter. No element is read or cast here, so a list whose elements do not match
     * viewType is accepted and only fails later in getView.
     */
    public QuranListAdapter(Context context, ArrayList items, int viewType) {
        // Picks the layout id for ArrayAdapter with the same 1 and 2 tests getView uses, but with
        // different layouts: 1 gives lista_juz, 2 gives lista_temas, and 0 or any other value
        // gives lista_capitulos_constraint. getView never inflates this id, because it inflates
        // tema, juz or capitulo itself. The id only matters for inherited ArrayAdapter view code
        // that this class does not override.
        super(
                context,
                (viewType == 1 ? R.layout.lista_juz :
                        viewType == 2? R.layout.lista_temas :
                                R.layout.lista_capitulos_constraint
                ),
                items
        );
        // Java requires the super call to run first, so the ternary above must test the parameter,
        // not this field, which still holds 0 at that point.
        this.viewType = viewType;
        // Kept separately even though getContext() returns the same object; getView mixes both, so
        // replacing one with the other changes nothing.
        this.context = context;
        // Stores the caller's reference rather than a copy, so later changes the caller makes to
        // this list appear in getView once the list is redrawn.
        this.items = items;
    }

    /**
     * Called by the list for each position to be shown; position runs from 0 to getCount() minus 1
     * for the list given to super. It builds a complete row without reading convertView, so every
     * call inflates a fresh view and nothing set on an earlier row carries over into the next one.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Java tries every case label before falling back to default, whatever the source order,
        // so default, though written first, runs only when viewType is neither 0 nor 1. Each
        // branch ends in return, so control never falls from one branch into the next.
        switch (viewType) {
            // Theme branch, taken for viewType 2 or any value other than 0 and 1; the element at
            // position must be a Theme. Unlike the other two branches, it applies no Bangla font
            // and sets no picture: only two texts, their size and color, and the row background.
            default: {
                // Passing parent with attachToRoot false lets the row's root layout parameters be
                // resolved against the list, while leaving attachment to the AdapterView.
                // AdapterView does not accept children added directly and throws if asked to, so
                // true here would fail.
                View v = ((LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                        .inflate(R.layout.tema, parent, false);

                // findViewById returns null when the inflated layout lacks the id, so these ids
                // must stay in step with the tema layout; a renamed id fails at the following
                // setText with a NullPointerException.
                TextView textName = v.findViewById(R.id.textoNombreTema);
                // A null name shows as an empty field rather than failing, because TextView treats
                // null text as empty.
                textName.setText(((Theme) items.get(position)).name);

                // The element is fetched and cast again for each field; get does not change the
                // list, so both calls return the same Theme.
                TextView textSubtitle = v.findViewById(R.id.textoCursivaTema);
                textSubtitle.setText(((Theme) items.get(position)).subtitle);

                // Both texts take the value returned by QuranUtils.getFontSize, which is called
                // once per text view on every row build. A changed setting therefore shows on rows
                // as they are rebuilt. TextView.setTextSize with a single number reads it in
                // scaled pixels.
                textName.setTextSize(QuranUtils.getFontSize(getContext()));
                textSubtitle.setTextSize(QuranUtils.getFontSize(getContext()));

                // ContextCompat.getColor resolves the color resource through the context, using
                // its theme on platform versions that support themed colors. This same color is
                // applied to every text in every branch.
                textName.setTextColor(ContextCompat.getColor(context, R.color.color_versiculos));
                textSubtitle.setTextColor(ContextCompat.getColor(context, R.color.color_versiculos));

                // The assignment inserts a runtime cast, so if layoutTema in the tema layout is
                // not a LinearLayout, this line throws ClassCastException.
                LinearLayout layoutTema = v.findViewById(R.id.layoutTema);
                // Replaces any background declared in the tema layout with fondoversiculo, the
                // same drawable used as the background of all three row types.
                layoutTema.setBackgroundResource(R.drawable.fondoversiculo);

                return v;
            }

            // Juz branch, taken only for viewType 1. Each element must be a Juz; its number feeds
            // the title and picks one of thirty pictures below.
            case 1: {
                View v = ((LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                        .inflate(R.layout.juz, parent, false);

                TextView textName = v.findViewById(R.id.textoNombreJuz);
                // Title is the number and the name joined by a colon and a space. For a Juz
                // numbered 3 and named N, the result is the text QuranUtils.toBengaliDigits
                // returns for 3, then ": ", then N. A null name prints as the four letters null,
                // because %s formats a null argument that way.
                textName.setText(String.format(
                        "%s: %s",
                        QuranUtils.toBengaliDigits(((Juz) items.get(position)).number),
                        ((Juz) items.get(position)).name
                ));
                // Size and font are applied to each text view separately. The explanation view
                // below repeats the same two calls so that both lines of the row match.
                textName.setTextSize(QuranUtils.getFontSize(getContext()));
                QuranUtils.applyBanglaFont(context, textName);

                TextView textExplanation = v.findViewById(R.id.textoExplicacionJuz);
                // Unlike the title, the explanation is set as is, with no formatting; a null
                // explanation shows as empty text.
                textExplanation.setText(((Juz) items.get(position)).explanation);
                textExplanation.setTextSize(QuranUtils.getFontSize(getContext()));
                QuranUtils.applyBanglaFont(context, textExplanation);

                // Same lookup rule as above: botonDibujoJuz must exist in the juz layout, or the
                // setImageDrawable call in the switch fails with a NullPointerException.
                ImageView imagen = v.findViewById(R.id.botonDibujoJuz);
                // Covers numbers 1 to 30, one case each, with no default, so any other number
                // leaves whatever image the juz layout itself declares. Label order does not
                // matter to a switch, so case 1 sitting last behaves like the rest. Example:
                // number 12 runs only the case 12 block, sets juz12marron, and stops at its break.
                switch (((Juz) items.get(position)).number) {
                    // Each case loads its drawable through ResourceDrawables.getDrawable with the
                    // adapter's Resources and a null third argument, then breaks, so exactly one
                    // image is set per row.
                    case 2: {
                        imagen.setImageDrawable(ResourceDrawables.getDrawable(context.getResources(), R.drawable.juz2marron, null));
                        break;
                    }
                    case 3: {
                        imagen.setImageDrawable(ResourceDrawables.getDrawable(context.getResources(), R.drawable.juz3marron, null));
                        break;
                    }
                    case 4: {
                        imagen.setImageDrawable(ResourceDrawables.getDrawable(context.getResources(), R.drawable.juz4marron, null));
                        break;
                    }
                    case 5: {
                        imagen.setImageDrawable(ResourceDrawables.getDrawable(context.getResources(), R.drawable.juz5marron, null));
                        break;
                    }
                    case 6: {
                        imagen.setImageDrawable(ResourceDrawables.getDrawable(context.getResources(), R.drawable.juz6marron, null));
                        break;
                    }
                    case 7: {
                        imagen.setImageDrawable(ResourceDrawables.getDrawable(context.getResources(), R.drawable.juz7marron, null));
                        break;
                    }
                    case 8: {
                        imagen.setImageDrawable(ResourceDrawables.getDrawable(context.getResources(), R.drawable.juz8marron, null));
                        break;
                    }
                    case 9: {
                        imagen.setImageDrawable(ResourceDrawables.getDrawable(context.getResources(), R.drawable.juz9marron, null));
                        break;
                    }
                    // Drawable ids are constants generated in R, so each number needs its own case
                    // naming its own id; two-digit numbers follow the same pattern, for example 10
                    // loads juz10marron.
                    case 10: {
                        imagen.setImageDrawable(ResourceDrawables.getDrawable(context.getResources(), R.drawable.juz10marron, null));
                        break;
                    }
                    case 11: {
                        imagen.setImageDrawable(ResourceDrawables.getDrawable(context.getResources(), R.drawable.juz11marron, null));
                        break;
                    }
                    case 12: {
                        imagen.setImageDrawable(ResourceDrawables.getDrawable(context.getResources(), R.drawable.juz12marron, null));
                        break;
                    }
                    case 13: {
                        imagen.setImageDrawable(ResourceDrawables.getDrawable(context.getResources(), R.drawable.juz13marron, null));
                        break;
                    }
                    case 14: {
                        imagen.setImageDrawable(ResourceDrawables.getDrawable(context.getResources(), R.drawable.juz14marron, null));
                        break;
                    }
                    case 15: {
                        imagen.setImageDrawable(ResourceDrawables.getDrawable(context.getResources(), R.drawable.juz15marron, null));
                        break;
                    }
                    case 16: {
                        imagen.setImageDrawable(ResourceDrawables.getDrawable(context.getResources(), R.drawable.juz16marron, null));
                        break;
                    }
                    case 17: {
                        imagen.setImageDrawable(ResourceDrawables.getDrawable(context.getResources(), R.drawable.juz17marron, null));
                        break;
                    }
                    case 18: {
                        imagen.setImageDrawable(ResourceDrawables.getDrawable(context.getResources(), R.drawable.juz18marron, null));
                        break;
                    }
                    case 19: {
                        imagen.setImageDrawable(ResourceDrawables.getDrawable(context.getResources(), R.drawable.juz19marron, null));
                        break;
                    }
                    case 20: {
                        imagen.setImageDrawable(ResourceDrawables.getDrawable(context.getResources(), R.drawable.juz20marron, null));
                        break;
                    }
                    case 21: {
                        imagen.setImageDrawable(ResourceDrawables.getDrawable(context.getResources(), R.drawable.juz21marron, null));
                        break;
                    }
                    case 22: {
                        imagen.setImageDrawable(ResourceDrawables.getDrawable(context.getResources(), R.drawable.juz22marron, null));
                        break;
                    }
                    case 23: {
                        imagen.setImageDrawable(ResourceDrawables.getDrawable(context.getResources(), R.drawable.juz23marron, null));
                        break;
                    }
                    case 24: {
                        imagen.setImageDrawable(ResourceDrawables.getDrawable(context.getResources(), R.drawable.juz24marron, null));
                        break;
                    }
                    case 25: {
                        imagen.setImageDrawable(ResourceDrawables.getDrawable(context.getResources(), R.drawable.juz25marron, null));
                        break;
                    }
                    case 26: {
                        imagen.setImageDrawable(ResourceDrawables.getDrawable(context.getResources(), R.drawable.juz26marron, null));
                        break;
                    }
                    case 27: {
                        imagen.setImageDrawable(ResourceDrawables.getDrawable(context.getResources(), R.drawable.juz27marron, null));
                        break;
                    }
                    case 28: {
                        imagen.setImageDrawable(ResourceDrawables.getDrawable(context.getResources(), R.drawable.juz28marron, null));
                        break;
                    }
                    case 29: {
                        imagen.setImageDrawable(ResourceDrawables.getDrawable(context.getResources(), R.drawable.juz29marron, null));
                        break;
                    }
                    case 30: {
                        imagen.setImageDrawable(ResourceDrawables.getDrawable(context.getResources(), R.drawable.juz30marron, null));
                        break;
                    }
                    // Adding a picture means adding another labelled case like this one. A
                    // repeated label is rejected by the compiler, so two cases can never compete
                    // for the same number.
                    case 1: {
                        imagen.setImageDrawable(ResourceDrawables.getDrawable(context.getResources(), R.drawable.juz1marron, null));
                        break;
                    }
                }

                // Color and background are set after the picture switch, so they apply whatever
                // number the Juz had, including numbers that have no picture case.
                LinearLayout layoutJuz = v.findViewById(R.id.layoutJuz);
                textName.setTextColor(ContextCompat.getColor(context, R.color.color_versiculos));
                textExplanation.setTextColor(ContextCompat.getColor(context, R.color.color_versiculos));
                // Same background drawable as the Theme and Chapter rows, overriding whatever the
                // juz layout declares.
                layoutJuz.setBackgroundResource(R.drawable.fondoversiculo);

                return v;
            }
            // Chapter branch, taken for viewType 0. Each element must be a Chapter, and its number
            // drives the title, the picture and the origin icon.
            case 0: {
                View v = ((LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                        .inflate(R.layout.capitulo, parent, false);

                TextView txResultado = v.findViewById(R.id.textoNombreCapitulo);
                // Same format as the Juz title. A chapter numbered 114 and named N becomes the
                // toBengaliDigits text for 114, then ": ", then N.
                txResultado.setText(String.format(
                        "%s: %s",
                        QuranUtils.toBengaliDigits(((Chapter) items.get(position)).number),
                        ((Chapter) items.get(position)).name
                ));
                txResultado.setTextSize(QuranUtils.getFontSize(getContext()));
                // Chapter rows get the same font treatment as Juz rows; only the title carries
                // text here, so it is the only view sized and given the font.
                QuranUtils.applyBanglaFont(context, txResultado);

                // Two image views share one row: one gets a picture chosen by number, the other an
                // icon chosen later by membership in the Medinan list. Both ids must exist in the
                // capitulo layout, or a setImageDrawable call fails with a NullPointerException.
                ImageView imageMecaMedina = v.findViewById(R.id.botonMedinaMeca);
                ImageView imageDibujoSura = v.findViewById(R.id.botonDibujoSura);
                // Typed as plain View because only setBackgroundResource is called on it, so this
                // lookup does not depend on the container's class, unlike the LinearLayout casts
                // in the other branches.
                View layout = v.findViewById(R.id.layoutCapitulo);
                // Covers chapters 1 through 114, one case each, with no default, so a number
                // outside that range keeps whatever picture the capitulo layout declares. Example:
                // chapter 36 runs only the case 36 block, sets sura36marron and breaks before any
                // later case.
                switch (((Chapter) items.get(position)).number) {
                    // Every case calls the same loader with a different id, so adding or renaming
                    // a sura drawable means editing only the matching case.
                    case 1: {
                        imageDibujoSura.setImageDrawable
                                (ResourceDrawables.getDrawable(context.getResources(), R.drawable.sura1marron, null));
                        break;
                    }
                    case 2: {
                        imageDibujoSura.setImageDrawable
                                (ResourceDrawables.getDrawable(context.getResources(), R.drawable.sura2marron, null));
                        break;
                    }
                    case 3: {
                        imageDibujoSura.setImageDrawable
                                (ResourceDrawables.getDrawable(context.getResources(), R.drawable.sura3marron, null));
                        break;
                    }
                    case 4: {
                        imageDibujoSura.setImageDrawable
                                (ResourceDrawables.getDrawable(context.getResources(), R.drawable.sura4marron, null));
                        break;
                    }
                    case 5: {
                        imageDibujoSura.setImageDrawable
                                (ResourceDrawables.getDrawable(context.getResources(), R.drawable.sura5marron, null));
                        break;
                    }
                    case 6: {
                        imageDibujoSura.setImageDrawable
                                (ResourceDrawables.getDrawable(context.getResources(), R.drawable.sura6marron, null));
                        break;
                    }
                    case 7: {
                        imageDibujoSura.setImageDrawable
                                (ResourceDrawables.getDrawable(context.getResources(), R.drawable.sura7marron, null));
                        break;
                    }
                    case 8: {
                        imageDibujoSura.setImageDrawable
                                (ResourceDrawables.getDrawable(context.getResources(), R.drawable.sura8marron, null));
                        break;
                    }
                    case 9: {
                        imageDibujoSura.setImageDrawable
                                (ResourceDrawables.getDrawable(context.getResources(), R.drawable.sura9marron, null));
                        break;
                    }
                    case 10: {
                        imageDibujoSura.setImageDrawable
                                (ResourceDrawables.getDrawable(context.getResources(), R.drawable.sura10marron, null));
                        break;
                    }
                    case 11: {
                        imageDibujoSura.setImageDrawable
                                (ResourceDrawables.getDrawable(context.getResources(), R.drawable.sura11marron, null));
                        break;
                    }
                    case 12: {
                        imageDibujoSura.setImageDrawable
                                (ResourceDrawables.getDrawable(context.getResources(), R.drawable.sura12marron, null));
                        break;
                    }
                    case 13: {
                        imageDibujoSura.setImageDrawable
                                (ResourceDrawables.getDrawable(context.getResources(), R.drawable.sura13marron, null));
                        break;
                    }
                    case 14: {
                        imageDibujoSura.setImageDrawable
                                (ResourceDrawables.getDrawable(context.getResources(), R.drawable.sura14marron, null));
                        break;
                    }
                    case 15: {
                        imageDibujoSura.setImageDrawable
                                (ResourceDrawables.getDrawable(context.getResources(), R.drawable.sura15marron, null));
                        break;
                    }
                    case 16: {
                        imageDibujoSura.setImageDrawable
                                (ResourceDrawables.getDrawable(context.getResources(), R.drawable.sura16marron, null));
                        break;
                    }
                    case 17: {
                        imageDibujoSura.setImageDrawable
                                (ResourceDrawables.getDrawable(context.getResources(), R.drawable.sura17marron, null));
                        break;
                    }
                    case 18: {
                        imageDibujoSura.setImageDrawable
                                (ResourceDrawables.getDrawable(context.getResources(), R.drawable.sura18marron, null));
                        break;
                    }
                    case 19: {
                        imageDibujoSura.setImageDrawable
                                (ResourceDrawables.getDrawable(context.getResources(), R.drawable.sura19marron, null));
                        break;
                    }
                    case 20: {
                        imageDibujoSura.setImageDrawable
                                (ResourceDrawables.getDrawable(context.getResources(), R.drawable.sura20marron, null));
                        break;
                    }
                    case 21: {
                        imageDibujoSura.setImageDrawable
                                (ResourceDrawables.getDrawable(context.getResources(), R.drawable.sura21marron, null));
                        break;
                    }
                    case 22: {
                        imageDibujoSura.setImageDrawable
                                (ResourceDrawables.getDrawable(context.getResources(), R.drawable.sura22marron, null));
                        break;
                    }
                    case 23: {
                        imageDibujoSura.setImageDrawable
                                (ResourceDrawables.getDrawable(context.getResources(), R.drawable.sura23marron, null));
                        break;
                    }
                    case 24: {
                        imageDibujoSura.setImageDrawable
                                (ResourceDrawables.getDrawable(context.getResources(), R.drawable.sura24marron, null));
                        break;
                    }
                    case 25: {
                        imageDibujoSura.setImageDrawable
                                (ResourceDrawables.getDrawable(context.getResources(), R.drawable.sura25marron, null));
                        break;
                    }
                    case 26: {
                        imageDibujoSura.setImageDrawable
                                (ResourceDrawables.getDrawable(context.getResources(), R.drawable.sura26marron, null));
                        break;
                    }
                    case 27: {
                        imageDibujoSura.setImageDrawable
                                (ResourceDrawables.getDrawable(context.getResources(), R.drawable.sura27marron, null));
                        break;
                    }
                    case 28: {
                        imageDibujoSura.setImageDrawable
                                (ResourceDrawables.getDrawable(context.getResources(), R.drawable.sura28marron, null));
                        break;
                    }
                    case 29: {
                        imageDibujoSura.setImageDrawable
                                (ResourceDrawables.getDrawable(context.getResources(), R.drawable.sura29marron, null));
                        break;
                    }
                    case 30: {
                        imageDibujoSura.setImageDrawable
                                (ResourceDrawables.getDrawable(context.getResources(), R.drawable.sura30marron, null));
                        break;
                    }
                    case 31: {
                        imageDibujoSura.setImageDrawable
                                (ResourceDrawables.getDrawable(context.getResources(), R.drawable.sura31marron, null));
                        break;
                    }
                    case 32: {
                        imageDibujoSura.setImageDrawable
                                (ResourceDrawables.getDrawable(context.getResources(), R.drawable.sura32marron, null));
                        break;
                    }
                    case 33: {
                        imageDibujoSura.setImageDrawable
                                (ResourceDrawables.getDrawable(context.getResources(), R.drawable.sura33marron, null));
                        break;
                    }
                    case 34: {
                        imageDibujoSura.setImageDrawable
                                (ResourceDrawables.getDrawable(context.getResources(), R.drawable.sura34marron, null));
                        break;
                    }
                    case 35: {
                        imageDibujoSura.setImageDrawable
                                (ResourceDrawables.getDrawable(context.getResources(), R.drawable.sura35marron, null));
                        break;
                    }
                    case 36: {
                        imageDibujoSura.setImageDrawable
                                (ResourceDrawables.getDrawable(context.getResources(), R.drawable.sura36marron, null));
                        break;
                    }
                    case 37: {
                        imageDibujoSura.setImageDrawable
                                (ResourceDrawables.getDrawable(context.getResources(), R.drawable.sura37marron, null));
                        break;
                    }
                    case 38: {
                        imageDibujoSura.setImageDrawable
                                (ResourceDrawables.getDrawable(context.getResources(), R.drawable.sura38marron, null));
                        break;
                    }
                    case 39: {
                        imageDibujoSura.setImageDrawable
                                (ResourceDrawables.getDrawable(context.getResources(), R.drawable.sura39marron, null));
                        break;
                    }
                    case 40: {
                        imageDibujoSura.setImageDrawable
                                (ResourceDrawables.getDrawable(context.getResources(), R.drawable.sura40marron, null));
                        break;
                    }
                    case 41: {
                        imageDibujoSura.setImageDrawable
                                (ResourceDrawables.getDrawable(context.getResources(), R.drawable.sura41marron, null));
                        break;
                    }
                    case 42: {
                        imageDibujoSura.setImageDrawable
                                (ResourceDrawables.getDrawable(context.getResources(), R.drawable.sura42marron, null));
                        break;
                    }
                    case 43: {
                        imageDibujoSura.setImageDrawable
                                (ResourceDrawables.getDrawable(context.getResources(), R.drawable.sura43marron, null));
                        break;
                    }
                    case 44: {
                        imageDibujoSura.setImageDrawable
                                (ResourceDrawables.getDrawable(context.getResources(), R.drawable.sura44marron, null));
                        break;
                    }
                    case 45: {
                        imageDibujoSura.setImageDrawable
                                (ResourceDrawables.getDrawable(context.getResources(), R.drawable.sura45marron, null));
                        break;
                    }
                    case 46: {
                        imageDibujoSura.setImageDrawable
                                (ResourceDrawables.getDrawable(context.getResources(), R.drawable.sura46marron, null));
                        break;
                    }
                    case 47: {
                        imageDibujoSura.setImageDrawable
                                (ResourceDrawables.getDrawable(context.getResources(), R.drawable.sura47marron, null));
                        break;
                    }
                    case 48: {
                        imageDibujoSura.setImageDrawable
                                (ResourceDrawables.getDrawable(context.getResources(), R.drawable.sura48marron, null));
                        break;
                    }
                    case 49: {
                        imageDibujoSura.setImageDrawable
                                (ResourceDrawables.getDrawable(context.getResources(), R.drawable.sura49marron, null));
                        break;
                    }
                    case 50: {
                        imageDibujoSura.setImageDrawable
                                (ResourceDrawables.getDrawable(context.getResources(), R.drawable.sura50marron, null));
                        break;
                    }
                    // The one-to-one mapping continues unchanged past 50; for example 51 loads
                    // sura51marron and nothing else in the switch runs.
                    case 51: {
                        imageDibujoSura.setImageDrawable
                                (ResourceDrawables.getDrawable(context.getResources(), R.drawable.sura51marron, null));
                        break;
                    }
                    case 52: {
                        imageDibujoSura.setImageDrawable
                                (ResourceDrawables.getDrawable(context.getResources(), R.drawable.sura52marron, null));
                        break;
                    }
                    case 53: {
                        imageDibujoSura.setImageDrawable
                                (ResourceDrawables.getDrawable(context.getResources(), R.drawable.sura53marron, null));
                        break;
                    }
                    case 54: {
                        imageDibujoSura.setImageDrawable
                                (ResourceDrawables.getDrawable(context.getResources(), R.drawable.sura54marron, null));
                        break;
                    }
                    case 55: {
                        imageDibujoSura.setImageDrawable
                                (ResourceDrawables.getDrawable(context.getResources(), R.drawable.sura55marron, null));
                        break;
                    }
                    case 56: {
                        imageDibujoSura.setImageDrawable
                                (ResourceDrawables.getDrawable(context.getResources(), R.drawable.sura56marron, null));
                        break;
                    }
                    case 57: {
                        imageDibujoSura.setImageDrawable
                                (ResourceDrawables.getDrawable(context.getResources(), R.drawable.sura57marron, null));
                        break;
                    }
                    case 58: {
                        imageDibujoSura.setImageDrawable
                                (ResourceDrawables.getDrawable(context.getResources(), R.drawable.sura58marron, null));
                        break;
                    }
                    case 59: {
                        imageDibujoSura.setImageDrawable
                                (ResourceDrawables.getDrawable(context.getResources(), R.drawable.sura59marron, null));
                        break;
                    }
                    case 60: {
                        imageDibujoSura.setImageDrawable
                                (ResourceDrawables.getDrawable(context.getResources(), R.drawable.sura60marron, null));
                        break;
                    }
                    case 61: {
                        imageDibujoSura.setImageDrawable
                                (ResourceDrawables.getDrawable(context.getResources(), R.drawable.sura61marron, null));
                        break;
                    }
                    case 62: {
                        imageDibujoSura.setImageDrawable
                                (ResourceDrawables.getDrawable(context.getResources(), R.drawable.sura62marron, null));
                        break;
                    }
                    case 63: {
                        imageDibujoSura.setImageDrawable
                                (ResourceDrawables.getDrawable(context.getResources(), R.drawable.sura63marron, null));
                        break;
                    }
                    case 64: {
                        imageDibujoSura.setImageDrawable
                                (ResourceDrawables.getDrawable(context.getResources(), R.drawable.sura64marron, null));
                        break;
                    }
                    case 65: {
                        imageDibujoSura.setImageDrawable
                                (ResourceDrawables.getDrawable(context.getResources(), R.drawable.sura65marron, null));
                        break;
                    }
                    case 66: {
                        imageDibujoSura.setImageDrawable
                                (ResourceDrawables.getDrawable(context.getResources(), R.drawable.sura66marron, null));
                        break;
                    }
                    case 67: {
                        imageDibujoSura.setImageDrawable
                                (ResourceDrawables.getDrawable(context.getResources(), R.drawable.sura67marron, null));
                        break;
                    }
                    case 68: {
                        imageDibujoSura.setImageDrawable
                                (ResourceDrawables.getDrawable(context.getResources(), R.drawable.sura68marron, null));
                        break;
                    }
                    case 69: {
                        imageDibujoSura.setImageDrawable
                                (ResourceDrawables.getDrawable(context.getResources(), R.drawable.sura69marron, null));
                        break;
                    }
                    case 70: {
                        imageDibujoSura.setImageDrawable
                                (ResourceDrawables.getDrawable(context.getResources(), R.drawable.sura70marron, null));
                        break;
                    }
                    case 71: {
                        imageDibujoSura.setImageDrawable
                                (ResourceDrawables.getDrawable(context.getResources(), R.drawable.sura71marron, null));
                        break;
                    }
                    case 72: {
                        imageDibujoSura.setImageDrawable
                                (ResourceDrawables.getDrawable(context.getResources(), R.drawable.sura72marron, null));
                        break;
                    }
                    case 73: {
                        imageDibujoSura.setImageDrawable
                                (ResourceDrawables.getDrawable(context.getResources(), R.drawable.sura73marron, null));
                        break;
                    }
                    case 74: {
                        imageDibujoSura.setImageDrawable
                                (ResourceDrawables.getDrawable(context.getResources(), R.drawable.sura74marron, null));
                        break;
                    }
                    case 75: {
                        imageDibujoSura.setImageDrawable
                                (ResourceDrawables.getDrawable(context.getResources(), R.drawable.sura75marron, null));
                        break;
                    }
                    case 76: {
                        imageDibujoSura.setImageDrawable
                                (ResourceDrawables.getDrawable(context.getResources(), R.drawable.sura76marron, null));
                        break;
                    }
                    case 77: {
                        imageDibujoSura.setImageDrawable
                                (ResourceDrawables.getDrawable(context.getResources(), R.drawable.sura77marron, null));
                        break;
                    }
                    case 78: {
                        imageDibujoSura.setImageDrawable
                                (ResourceDrawables.getDrawable(context.getResources(), R.drawable.sura78marron, null));
                        break;
                    }
                    case 79: {
                        imageDibujoSura.setImageDrawable
                                (ResourceDrawables.getDrawable(context.getResources(), R.drawable.sura79marron, null));
                        break;
                    }
                    case 80: {
                        imageDibujoSura.setImageDrawable
                                (ResourceDrawables.getDrawable(context.getResources(), R.drawable.sura80marron, null));
                        break;
                    }
                    case 81: {
                        imageDibujoSura.setImageDrawable
                                (ResourceDrawables.getDrawable(context.getResources(), R.drawable.sura81marron, null));
                        break;
                    }
                    case 82: {
                        imageDibujoSura.setImageDrawable
                                (ResourceDrawables.getDrawable(context.getResources(), R.drawable.sura82marron, null));
                        break;
                    }
                    case 83: {
                        imageDibujoSura.setImageDrawable
                                (ResourceDrawables.getDrawable(context.getResources(), R.drawable.sura83marron, null));
                        break;
                    }
                    case 84: {
                        imageDibujoSura.setImageDrawable
                                (ResourceDrawables.getDrawable(context.getResources(), R.drawable.sura84marron, null));
                        break;
                    }
                    case 85: {
                        imageDibujoSura.setImageDrawable
                                (ResourceDrawables.getDrawable(context.getResources(), R.drawable.sura85marron, null));
                        break;
                    }
                    case 86: {
                        imageDibujoSura.setImageDrawable
                                (ResourceDrawables.getDrawable(context.getResources(), R.drawable.sura86marron, null));
                        break;
                    }
                    case 87: {
                        imageDibujoSura.setImageDrawable
                                (ResourceDrawables.getDrawable(context.getResources(), R.drawable.sura87marron, null));
                        break;
                    }
                    case 88: {
                        imageDibujoSura.setImageDrawable
                                (ResourceDrawables.getDrawable(context.getResources(), R.drawable.sura88marron, null));
                        break;
                    }
                    case 89: {
                        imageDibujoSura.setImageDrawable
                                (ResourceDrawables.getDrawable(context.getResources(), R.drawable.sura89marron, null));
                        break;
                    }
                    case 90: {
                        imageDibujoSura.setImageDrawable
                                (ResourceDrawables.getDrawable(context.getResources(), R.drawable.sura90marron, null));
                        break;
                    }
                    case 91: {
                        imageDibujoSura.setImageDrawable
                                (ResourceDrawables.getDrawable(context.getResources(), R.drawable.sura91marron, null));
                        break;
                    }
                    case 92: {
                        imageDibujoSura.setImageDrawable
                                (ResourceDrawables.getDrawable(context.getResources(), R.drawable.sura92marron, null));
                        break;
                    }
                    case 93: {
                        imageDibujoSura.setImageDrawable
                                (ResourceDrawables.getDrawable(context.getResources(), R.drawable.sura93marron, null));
                        break;
                    }
                    case 94: {
                        imageDibujoSura.setImageDrawable
                                (ResourceDrawables.getDrawable(context.getResources(), R.drawable.sura94marron, null));
                        break;
                    }
                    case 95: {
                        imageDibujoSura.setImageDrawable
                                (ResourceDrawables.getDrawable(context.getResources(), R.drawable.sura95marron, null));
                        break;
                    }
                    case 96: {
                        imageDibujoSura.setImageDrawable
                                (ResourceDrawables.getDrawable(context.getResources(), R.drawable.sura96marron, null));
                        break;
                    }
                    case 97: {
                        imageDibujoSura.setImageDrawable
                                (ResourceDrawables.getDrawable(context.getResources(), R.drawable.sura97marron, null));
                        break;
                    }
                    case 98: {
                        imageDibujoSura.setImageDrawable
                                (ResourceDrawables.getDrawable(context.getResources(), R.drawable.sura98marron, null));
                        break;
                    }
                    case 99: {
                        imageDibujoSura.setImageDrawable
                                (ResourceDrawables.getDrawable(context.getResources(), R.drawable.sura99marron, null));
                        break;
                    }
                    case 100: {
                        imageDibujoSura.setImageDrawable
                                (ResourceDrawables.getDrawable(context.getResources(), R.drawable.sura100marron, null));
                        break;
                    }
                    case 101: {
                        imageDibujoSura.setImageDrawable
                                (ResourceDrawables.getDrawable(context.getResources(), R.drawable.sura101marron, null));
                        break;
                    }
                    case 102: {
                        imageDibujoSura.setImageDrawable
                                (ResourceDrawables.getDrawable(context.getResources(), R.drawable.sura102marron, null));
                        break;
                    }
                    case 103: {
                        imageDibujoSura.setImageDrawable
                                (ResourceDrawables.getDrawable(context.getResources(), R.drawable.sura103marron, null));
                        break;
                    }
                    case 104: {
                        imageDibujoSura.setImageDrawable
                                (ResourceDrawables.getDrawable(context.getResources(), R.drawable.sura104marron, null));
                        break;
                    }
                    case 105: {
                        imageDibujoSura.setImageDrawable
                                (ResourceDrawables.getDrawable(context.getResources(), R.drawable.sura105marron, null));
                        break;
                    }
                    case 106: {
                        imageDibujoSura.setImageDrawable
                                (ResourceDrawables.getDrawable(context.getResources(), R.drawable.sura106marron, null));
                        break;
                    }
                    case 107: {
                        imageDibujoSura.setImageDrawable
                                (ResourceDrawables.getDrawable(context.getResources(), R.drawable.sura107marron, null));
                        break;
                    }
                    case 108: {
                        imageDibujoSura.setImageDrawable
                                (ResourceDrawables.getDrawable(context.getResources(), R.drawable.sura108marron, null));
                        break;
                    }
                    case 109: {
                        imageDibujoSura.setImageDrawable
                                (ResourceDrawables.getDrawable(context.getResources(), R.drawable.sura109marron, null));
                        break;
                    }
                    case 110: {
                        imageDibujoSura.setImageDrawable
                                (ResourceDrawables.getDrawable(context.getResources(), R.drawable.sura110marron, null));
                        break;
                    }
                    case 111: {
                        imageDibujoSura.setImageDrawable
                                (ResourceDrawables.getDrawable(context.getResources(), R.drawable.sura111marron, null));
                        break;
                    }
                    case 112: {
                        imageDibujoSura.setImageDrawable
                                (ResourceDrawables.getDrawable(context.getResources(), R.drawable.sura112marron, null));
                        break;
                    }
                    case 113: {
                        imageDibujoSura.setImageDrawable
                                (ResourceDrawables.getDrawable(context.getResources(), R.drawable.sura113marron, null));
                        break;
                    }
                    // Last label; once this case breaks, the switch ends, and for any number above
                    // 114 no picture code runs at all.
                    case 114: {
                        imageDibujoSura.setImageDrawable
                                (ResourceDrawables.getDrawable(context.getResources(), R.drawable.sura114marron, null));
                        break;
                    }
                }

                // Text color and background are set after the picture switch, for every chapter,
                // including numbers with no matching case.
                txResultado.setTextColor(ContextCompat.getColor(context, R.color.color_versiculos));
                // Same fondoversiculo background as the other branches; it replaces whatever the
                // capitulo layout declares on layoutCapitulo.
                layout.setBackgroundResource(R.drawable.fondoversiculo);

                // Checks, through Arrays.asList(...).contains, whether the chapter number is among
                // QuranLoader.MEDINAN_CHAPTERS, scanning the list on every row. Found picks
                // medinamarron; anything else picks mecamarron. So unlike the picture switch, this
                // step always sets an icon: a number absent from the array, even one outside 1 to
                // 114, gets the second drawable.
                if (Arrays.asList(QuranLoader.MEDINAN_CHAPTERS).contains(
                        ((Chapter)items.get(position)).number)) {
                    // Surah it's from Madina
                    imageMecaMedina.setImageDrawable
                            (ResourceDrawables.getDrawable(context.getResources(), R.drawable.medinamarron, null));
                } else {
                    // Surah it's from Meca
                    imageMecaMedina.setImageDrawable
                            (ResourceDrawables.getDrawable(context.getResources(), R.drawable.mecamarron, null));
                }
                // Returns the finished chapter row; every branch, including default, ends in its
                // own return, so no code follows the switch.
                return v;
            }
        }
    }
}
