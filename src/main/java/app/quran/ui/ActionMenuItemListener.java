/*
 * Routes taps on a popup overflow menu to the screen that opened it, with kind choosing the
 * activity class and the clicked position choosing the action. The activity is reached through the
 * MenuButtonListener passed in as listener and is cast to the class that matches kind. Most
 * screens begin their menu with the same three font entries: grow, shrink or reset the stored size
 * through QuranUtils, then reload that screen's rows so they are drawn again. List screens wrap
 * the reload in saveScrollPosition and restoreScrollPosition. Other entries open confirmation or
 * upgrade dialogs, whose buttons are handled by separate listener classes, or start another
 * activity. The popup is dismissed after every click.
 */
package app.quran.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.android.ump.UserMessagingPlatform;
import com.dalbevex.android.quranbangla.AjizaActivity;
import com.dalbevex.android.quranbangla.AjustesActivity;
import com.dalbevex.android.quranbangla.AudioManagerActivity;
import com.dalbevex.android.quranbangla.CapitulosCoranActivity;
import com.dalbevex.android.quranbangla.CoranActivity;
import com.dalbevex.android.quranbangla.FavoritosActivity;
import com.dalbevex.android.quranbangla.NotasActivity;
import com.dalbevex.android.quranbangla.R;
import com.dalbevex.android.quranbangla.TajweedActivity;
import com.dalbevex.android.quranbangla.TemasActivity;
import com.dalbevex.android.quranbangla.VersiculosCapituloActivity;
import com.dalbevex.android.quranbangla.VersiculosJuzActivity;
import com.dalbevex.android.quranbangla.VersiculosTemaActivity;

import app.quran.list.VerseListAdapter;
import app.quran.list.QuranListAdapter;
import app.quran.util.AppConstants;
import app.quran.util.QuranUtils;
import quran.text.QuranLoader;

import java.util.ArrayList;

/**
 * Set as the item-click listener of a popup's list; it holds both the popup to close and the
 * button listener whose activity it acts on.
 */
public final class ActionMenuItemListener implements AdapterView.OnItemClickListener {
    /**
     * Selects the screen: 0 AjizaActivity, 1 AudioManagerActivity, 2 CapitulosCoranActivity, 3
     * CoranActivity, 4 FavoritosActivity, 5 NotasActivity, 6 TemasActivity, 7
     * VersiculosCapituloActivity, 8 VersiculosJuzActivity, and any other value
     * VersiculosTemaActivity. It must match the activity held by listener, or the cast in
     * onItemClick throws ClassCastException.
     */
    public final int kind;
    /**
     * Closed at the end of every kind branch, whatever position was tapped, including positions
     * that match no case.
     */
    public final PopupWindow popup;
    /**
     * Used only to reach the owning activity; it is cast to MenuButtonListener, so any other
     * OnClickListener type makes a click fail with ClassCastException.
     */
    public final View.OnClickListener listener;

    /**
     * Stores the three values unchanged; nothing is checked until the first click.
     */
    public ActionMenuItemListener(final View.OnClickListener listener, final PopupWindow popup, final int kind) {
        this.kind = kind;
        this.listener = listener;
        this.popup = popup;
    }

    /**
     * Only the clicked position i is used; the row view and id l are ignored. A position with no
     * case in the inner switch does nothing except close the popup.
     */
    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int i, long l) {
        switch (kind) {
            case  0:
                final AjizaActivity ajiza = (AjizaActivity) ((MenuButtonListener) this.listener).activity;
                switch (i) {
                    // increaseFontSize returns false once the size cannot grow further; in that
                    // case only the maximum-size message is shown and the list is not rebuilt.
                    case 0: // Aumentar el tamaño
                        if (QuranUtils.increaseFontSize(ajiza.getApplicationContext())) {
                            ajiza.showMessage(ajiza.getString(R.string.fuenteaumentada));
                            // The scroll position is saved before the adapter is replaced and
                            // restored afterwards, so the reader stays at the same row once the
                            // rows are built again.
                            ajiza.saveScrollPosition();
                            ArrayList names = QuranLoader.getJuzList();
                            // A new adapter over a freshly loaded juz list makes the rows be
                            // created again after the size change; the last argument is 1 here,
                            // while the chapter screen passes 0 and the topics screen 2.
                            ajiza.setJuzAdapter(new QuranListAdapter(ajiza, names, 1));
                            ajiza.restoreScrollPosition();
                        } else
                            ajiza.showMessage(ajiza.getString(R.string.tamanhomaximo));
                        break;
                    case 1: // Disminuir el tamaño
                        // decreaseFontSize returns false at the smallest size, and then only the
                        // minimum-size message is shown.
                        if (QuranUtils.decreaseFontSize(ajiza.getApplicationContext())) {
                            ajiza.showMessage(ajiza.getString(R.string.fuentedisminuida));
                            ajiza.saveScrollPosition();
                            ArrayList names = QuranLoader.getJuzList();
                            ajiza.setJuzAdapter(new QuranListAdapter(ajiza, names, 1));
                            ajiza.restoreScrollPosition();
                        } else
                            ajiza.showMessage(ajiza.getString(R.string.tamanhominimo));
                        break;
                    case 2: // Restaurar el tamaño de la fuente
                        final Context appContext1 = ajiza.getApplicationContext();
                        // Resets to AppConstants.mDefaultFontSize. Unlike the two cases above
                        // there is no else branch, so when setFontSize returns false no message is
                        // shown and the list stays as it is.
                        if (QuranUtils.setFontSize(AppConstants.mDefaultFontSize, appContext1)) {
                            ajiza.showMessage(ajiza.getString(R.string.fuentereiniciada));
                            ajiza.saveScrollPosition();
                            ArrayList names = QuranLoader.getJuzList();
                            ajiza.setJuzAdapter(new QuranListAdapter(ajiza, names, 1));
                            ajiza.restoreScrollPosition();
                        }
                        break;
                    case 3: // Go Pro
                        // Upgrade prompt: continuing is handled by ActionClickListener with 0 and
                        // cancelling by CancelClickListener with 0. The message is wrapped in a
                        // SpannableString but, unlike the main screen's help text, no links are
                        // added to it.
                        AlertDialog.Builder addProDialog = new AlertDialog.Builder(ajiza);
                        addProDialog.setTitle(ajiza.getString(R.string.googleplay));
                        final Context context = ajiza.getApplicationContext();
                        final String googlePlay = context.getString(R.string.vaaserpro);
                        final SpannableString stringGooglePlay = new SpannableString(googlePlay);
                        addProDialog.setMessage(stringGooglePlay);
                        addProDialog.setPositiveButton(ajiza.getString(R.string.continuar), new ActionClickListener(ajiza, 0));
                        addProDialog.setNegativeButton(ajiza.getString(R.string.cancelar), new CancelClickListener(0));
                        addProDialog.create().show();
                        break;
                }
                // Called after the inner switch rather than inside each case, so the menu closes
                // while any dialog opened above stays on screen.
                this.popup.dismiss();
                break;
            case 1:
                // This menu has no font entries: positions 0 and 1 both show the dialog from
                // createLimitDialog, and position 2 shows the one from createGooglePlayDialog.
                final AudioManagerActivity audio = (AudioManagerActivity) ((MenuButtonListener) this.listener).activity;
                switch (i) {
                    case 0:
                        AudioManagerActivity.createLimitDialog(audio).show();
                        break;
                    case 1:
                        AudioManagerActivity.createLimitDialog(audio).show();
                        break;
                    case 2:
                        AudioManagerActivity.createGooglePlayDialog(audio).show();
                        break;
                }
                this.popup.dismiss();
                break;
            case 2:
                final CapitulosCoranActivity chapters = (CapitulosCoranActivity) ((MenuButtonListener) this.listener).activity;
                switch (i) {
                    case 0: // Aumentar el tamaño
                        // Same three font actions as kind 0, but the rows come from
                        // QuranLoader.prepareDatabase and are set through setChapterAdapter with
                        // list mode 0.
                        if (QuranUtils.increaseFontSize(chapters.getApplicationContext())) {
                            chapters.showMessage(chapters.getString(R.string.fuenteaumentada));
                            chapters.saveScrollPosition();
                            final ArrayList names = QuranLoader.prepareDatabase(chapters.getApplicationContext());
                            chapters.setChapterAdapter(new QuranListAdapter(chapters, names,
                                    0));
                            chapters.restoreScrollPosition();
                        } else
                            chapters.showMessage(chapters.getString(R.string.tamanhomaximo));
                        break;
                    case 1: // Disminuir el tamaño
                        if (QuranUtils.decreaseFontSize(chapters.getApplicationContext())) {
                            chapters.showMessage(chapters.getString(R.string.fuentedisminuida));
                            chapters.saveScrollPosition();
                            final ArrayList names = QuranLoader.prepareDatabase(chapters.getApplicationContext());
                            chapters.setChapterAdapter(new QuranListAdapter(chapters, names,
                                    0));
                            chapters.restoreScrollPosition();
                        } else
                            chapters.showMessage(chapters.getString(R.string.tamanhominimo));
                        break;
                    case 2: // Restaurar el tamaño de la fuente
                        final Context appContext2 = chapters.getApplicationContext();
                        // As on the juz screen, a false result from setFontSize leaves the screen
                        // untouched and silent.
                        if (QuranUtils.setFontSize(AppConstants.mDefaultFontSize, appContext2)) {
                            chapters.showMessage(chapters.getString(R.string.fuentereiniciada));
                            chapters.saveScrollPosition();
                            final ArrayList names = QuranLoader.prepareDatabase(chapters.getApplicationContext());
                            chapters.setChapterAdapter(new QuranListAdapter(chapters, names,
                                    0));
                            chapters.restoreScrollPosition();
                        }
                        break;
                    case 3: // Go Pro
                        // Same upgrade prompt as kind 0, but ActionClickListener gets 1 and
                        // CancelClickListener gets 6.
                        AlertDialog.Builder addProDialog = new AlertDialog.Builder(chapters);
                        addProDialog.setTitle(chapters.getString(R.string.googleplay));
                        final Context context = chapters.getApplicationContext();
                        final String googlePlay = context.getString(R.string.vaaserpro);
                        final SpannableString stringGooglePlay = new SpannableString(googlePlay);
                        addProDialog.setMessage(stringGooglePlay);
                        addProDialog.setPositiveButton(chapters.getString(R.string.continuar), new ActionClickListener(chapters, 1));
                        addProDialog.setNegativeButton(chapters.getString(R.string.cancelar), new CancelClickListener(6));
                        addProDialog.create().show();
                        break;
                }
                this.popup.dismiss();
                break;
            case 3:
                final CoranActivity main = (CoranActivity) ((MenuButtonListener) this.listener).activity;
                // This menu has no font entries: positions 0 to 3 are help, settings, upgrade and
                // privacy options.
                switch (i) {
                    case 0: // Como funciona/Ayuda
                        AlertDialog.Builder dialogWhat = new AlertDialog.Builder(main);
                        dialogWhat.setTitle(main.getString(R.string.bienvenido));
                        final Context bienvenida = main.getApplicationContext();
                        final String bienvenido = bienvenida.getString(R.string.primeravez);
                        final SpannableString stringBienvenido = new SpannableString(bienvenido);
                        // Linkify turns web addresses in the help text into URL spans; they only
                        // respond to taps once the movement method is set on the message view.
                        Linkify.addLinks(stringBienvenido, Linkify.WEB_URLS);
                        dialogWhat.setMessage(stringBienvenido);
                        dialogWhat.setIcon(R.drawable.biblia);
                        dialogWhat.setPositiveButton(main.getString(R.string.ok), new CancelClickListener(7));
                        final Dialog result = dialogWhat.create();
                        // The dialog is shown first, and only then is its built-in message
                        // TextView looked up to receive LinkMovementMethod. Without this step the
                        // links are displayed but do nothing when tapped.
                        result.show();
                        ((TextView) result.findViewById(android.R.id.message)).setMovementMethod(LinkMovementMethod.getInstance());
                        break;
                    case 1: // Configuracion
                        // Opens AjustesActivity on top of this screen with a plain intent and no
                        // flags.
                        main.startActivity(new Intent(main, AjustesActivity.class));
                        break;
                    case 2: // Go Pro
                        AlertDialog.Builder dialogPro = new AlertDialog.Builder(main);
                        dialogPro.setTitle(main.getString(R.string.googleplay));
                        final Context pro = main.getApplicationContext();
                        final String atelier = pro.getString(R.string.vaaserpro);
                        final SpannableString stringPro = new SpannableString(atelier);
                        dialogPro.setMessage(stringPro);
                        // Here the continue button is handled by CoranDialogListener with 2 rather
                        // than by ActionClickListener.
                        dialogPro.setPositiveButton(main.getString(R.string.continuar), new CoranDialogListener(main, 2));
                        dialogPro.setNegativeButton(main.getString(R.string.cancelar), new CancelClickListener(10));
                        dialogPro.create().show();
                        break;
                    case 3: // Consent options form
                        final ConsentDismissListener dismissListener = new ConsentDismissListener(this, 1);
                        // Shows the Google User Messaging Platform privacy options form over this
                        // activity; when the form closes, ConsentDismissListener, built with this
                        // listener and 1, receives the callback.
                        UserMessagingPlatform.showPrivacyOptionsForm(main, dismissListener);
                        break;
                }
                this.popup.dismiss();
                break;
            case 4:
                final FavoritosActivity favorites = (FavoritosActivity) ((MenuButtonListener) this.listener).activity;
                switch (i) {
                    case 0: // Aumentar el tamaño
                        // A successful size change is followed by loadFavorites instead of an
                        // adapter swap, and no scroll position is saved or restored.
                        if (QuranUtils.increaseFontSize(favorites.getApplicationContext())) {
                            favorites.showMessage(favorites.getString(R.string.fuenteaumentada));
                            favorites.loadFavorites();
                        } else
                            favorites.showMessage(favorites.getString(R.string.tamanhomaximo));
                        break;
                    case 1: // Disminuir el tamaño
                        if (QuranUtils.decreaseFontSize(favorites.getApplicationContext())) {
                            favorites.showMessage(favorites.getString(R.string.fuentedisminuida));
                            favorites.loadFavorites();
                        } else
                            favorites.showMessage(favorites.getString(R.string.tamanhominimo));
                        break;
                    case 2: // Restaurar el tamaño de la fuente
                        final Context appContext3 = favorites.getApplicationContext();
                        if (QuranUtils.setFontSize(AppConstants.mDefaultFontSize, appContext3)) {
                            favorites.showMessage(favorites.getString(R.string.fuentereiniciada));
                            favorites.loadFavorites();
                        }
                        break;
                    case 3: // Google Pro dialog
                        // The upgrade dialog comes prebuilt from
                        // FavoritosActivity.buildGooglePlayDialog instead of being assembled here.
                        final AlertDialog googleDialog = FavoritosActivity.buildGooglePlayDialog(favorites);
                        googleDialog.show();
                        break;
                    case 4: // Delete all favorites
                        // Only asks for confirmation; removing all favourites is left to
                        // FavoritosDialogListener with 1 when the positive button is pressed.
                        AlertDialog.Builder deleteDialog = new AlertDialog.Builder(favorites);
                        deleteDialog.setTitle(favorites.getString(R.string.eliminarFavorito));
                        deleteDialog.setMessage(favorites.getString(R.string.deseaeliminartodos));
                        deleteDialog.setPositiveButton(favorites.getString(R.string.eliminar), new FavoritosDialogListener(favorites, 1));
                        deleteDialog.setNegativeButton(favorites.getString(R.string.cancelar), new CancelClickListener(13));
                        deleteDialog.create().show();
                        break;
                }
                this.popup.dismiss();
                break;
            case 5:
                final NotasActivity notas = (NotasActivity) ((MenuButtonListener) this.listener).activity;
                switch (i) {
                    case 0: // Aumentar el tamaño de la fuente
                        // Same pattern as the favourites screen: a successful size change reloads
                        // through loadNotes, with no scroll handling.
                        if (QuranUtils.increaseFontSize(notas.getApplicationContext())) {
                            notas.showMessage(notas.getString(R.string.fuenteaumentada));
                            notas.loadNotes();
                        } else
                            notas.showMessage(notas.getString(R.string.tamanhomaximo));
                        break;
                    case 1: // Disminuir el tamaño de la fuente
                        if (QuranUtils.decreaseFontSize(notas.getApplicationContext())) {
                            notas.showMessage(notas.getString(R.string.fuentedisminuida));
                            notas.loadNotes();
                        } else
                            notas.showMessage(notas.getString(R.string.tamanhominimo));
                        break;
                    case 2: // Restaurar el tamaño de la fuente
                        final Context appContext5 = notas.getApplicationContext();
                        if (QuranUtils.setFontSize(AppConstants.mDefaultFontSize, appContext5)) {
                            notas.showMessage(notas.getString(R.string.fuentereiniciada));
                            notas.loadNotes();
                        }
                        break;
                    case 3: // Google Play Pro
                        AlertDialog.Builder proDialog = new AlertDialog.Builder(notas);
                        proDialog.setTitle(notas.getString(R.string.googleplay));
                        final Context notesContext = notas.getApplicationContext();
                        final String proText = notesContext.getString(R.string.vaaserpro);
                        proDialog.setMessage(new SpannableString(proText));
                        // Upgrade prompt built inline, with NotasDialogListener (1) on continue
                        // and CancelClickListener (15) on cancel.
                        proDialog.setPositiveButton(notas.getString(R.string.continuar), new NotasDialogListener(notas, 1));
                        proDialog.setNegativeButton(notas.getString(R.string.cancelar), new CancelClickListener(15));
                        proDialog.create().show();
                        break;
                }
                this.popup.dismiss();
                break;
            case 6:
                final TemasActivity topics = (TemasActivity) ((MenuButtonListener) this.listener).activity;
                switch (i) {
                    case 0: // Aumentar el tamaño
                        final Context appContext6 = topics.getApplicationContext();
                        // Scroll position is kept through TemasActivity's static helpers, which
                        // take the activity as an argument. The topic rows are reloaded with
                        // QuranUtils.getTopics and shown in list mode 2.
                        if (QuranUtils.increaseFontSize(appContext6)) {
                            topics.showMessage(topics.getString(R.string.fuenteaumentada));
                            TemasActivity.saveScrollPosition(topics);
                            ArrayList themes = QuranUtils.getTopics(topics);
                            topics.setAdapter(new QuranListAdapter(topics, themes,
                                    2));
                            TemasActivity.restoreScrollPosition(topics);
                        } else
                            topics.showMessage(topics.getString(R.string.tamanhomaximo));
                        break;
                    case 1: // Reducir el tamaño
                    final Context appContext7 = topics.getApplicationContext();
                    if (QuranUtils.decreaseFontSize(appContext7)) {
                        topics.showMessage(topics.getString(R.string.fuentedisminuida));
                        TemasActivity.saveScrollPosition(topics);
                        ArrayList themes = QuranUtils.getTopics(topics);
                        topics.setAdapter(new QuranListAdapter(topics, themes,
                                2));
                        TemasActivity.restoreScrollPosition(topics);
                    } else
                        topics.showMessage(topics.getString(R.string.tamanhominimo));
                    break;
                case 2: // Restaurar el tamaño de la fuente
                    final Context appContext8 = topics.getApplicationContext();
                    if (QuranUtils.setFontSize(AppConstants.mDefaultFontSize, appContext8)) {
                        topics.showMessage(topics.getString(R.string.fuentereiniciada));
                        TemasActivity.saveScrollPosition(topics);
                        ArrayList themes = QuranUtils.getTopics(topics);
                        topics.setAdapter(new QuranListAdapter(topics, themes,
                                2));
                        TemasActivity.restoreScrollPosition(topics);
                    }
                    break;
                case 3: // Go Pro
                    AlertDialog.Builder dialogs = new AlertDialog.Builder(topics);
                    dialogs.setTitle(topics.getString(R.string.googleplay));
                    final Context context1 = topics.getApplicationContext();
                    final String string3 = context1.getString(R.string.vaaserpro);
                    final SpannableString spannableString = new SpannableString(string3);
                    dialogs.setMessage(spannableString);
                    // Unlike the other inline upgrade prompts, this one also sets the biblia icon.
                    dialogs.setIcon(R.drawable.biblia);
                    dialogs.setPositiveButton(topics.getString(R.string.continuar), new ActionClickListener(topics, 2));
                    dialogs.setNegativeButton(topics.getString(R.string.cancelar), new CancelClickListener(16));
                    dialogs.create().show();
                    break;
            }
            this.popup.dismiss();
            break;
        case 7:
            // Longest menu: positions 0 to 7 are the three font entries, removing saved
            // recitations, the limit dialog, tajweed help, upgrade, and back to the main screen.
            final VersiculosCapituloActivity ayahs = (VersiculosCapituloActivity) ((MenuButtonListener) this.listener).activity;
            switch (i){
                case 0: // Aumentar el tamaño de la fuente
                if (QuranUtils.increaseFontSize(ayahs.getApplicationContext())) {
                    ayahs.showMessage(ayahs.getString(R.string.fuenteaumentada));
                    ayahs.saveScrollPosition();
                    // The verses of ayahs.chapterNumber are reloaded. The new VerseListAdapter
                    // copies the old adapter's listAdapterType so the display mode survives the
                    // rebuild, which means ayahs.adapter must already be set.
                    final ArrayList names = QuranLoader.getChapterVerses(ayahs.chapterNumber, ayahs.getApplicationContext());
                    VerseListAdapter adapter = ayahs.adapter;
                    final int adapterType = adapter.listAdapterType;
                    // The new adapter is stored in the activity field before setAdapter, so later
                    // reads of ayahs.adapter, such as the next resize, see the current one.
                    ayahs.adapter = new VerseListAdapter(ayahs, names, adapterType);
                    ayahs.setAdapter(ayahs.adapter);
                    ayahs.restoreScrollPosition();
                } else
                    ayahs.showMessage(ayahs.getString(R.string.tamanhomaximo));
                break;
                case 1: // Disminuir el tamaño de la fuente
                if (QuranUtils.decreaseFontSize(ayahs.getApplicationContext())) {
                    ayahs.showMessage(ayahs.getString(R.string.fuentedisminuida));
                    ayahs.saveScrollPosition();
                    final ArrayList ayaList = QuranLoader.getChapterVerses(ayahs.chapterNumber, ayahs.getApplicationContext());
                    VerseListAdapter adapter = ayahs.adapter;
                    final int adapterType = adapter.listAdapterType;
                    ayahs.adapter = new VerseListAdapter(ayahs, ayaList, adapterType);
                    ayahs.setAdapter(ayahs.adapter);
                    ayahs.restoreScrollPosition();
                } else
                    ayahs.showMessage(ayahs.getString(R.string.tamanhominimo));
                break;
                case 2: // Restaurar el tamaño de la fuente
                final Context appContext = ayahs.getApplicationContext();
                if (QuranUtils.setFontSize(AppConstants.mDefaultFontSize, appContext)) {
                    ayahs.showMessage(ayahs.getString(R.string.fuentereiniciada));
                    ayahs.saveScrollPosition();
                    ArrayList ayaList = QuranLoader.getChapterVerses(ayahs.chapterNumber, ayahs.getApplicationContext());
                    VerseListAdapter adapter = ayahs.adapter;
                    final int adapterType = adapter.listAdapterType;
                    ayahs.adapter = new VerseListAdapter(ayahs, ayaList, adapterType);
                    ayahs.setAdapter(ayahs.adapter);
                    ayahs.restoreScrollPosition();
                }
                break;
                case 3: // Borrar las recitaciones salvadas
                AlertDialog.Builder removeRecitation = new AlertDialog.Builder(ayahs);
                removeRecitation.setTitle(ayahs.getString(R.string.menuBorrarRecitacion));
                removeRecitation.setMessage(ayahs.getString(R.string.deseaeliminarrecitacion));
                // Only asks for confirmation; the removal is left to
                // VersiculosCapituloDialogListener with 0 on the positive button.
                removeRecitation.setPositiveButton(ayahs.getString(R.string.eliminar), new VersiculosCapituloDialogListener(ayahs, 0));
                removeRecitation.setNegativeButton(ayahs.getString(R.string.cancelar), new CancelClickListener(18));
                removeRecitation.create().show();
                break;
                case 4: // Set limit
                AlertDialog limit = VersiculosCapituloActivity.buildLimitDialog(ayahs, false);
                limit.show();
                break;
                case 5: // Explicar Tajwid
                final Context context1 = ayahs.getApplicationContext();
                final Intent tajweedIntent = new Intent(context1, TajweedActivity.class);
                tajweedIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // TajweedActivity is started for a result with request code 1. Because of
                // FLAG_ACTIVITY_CLEAR_TOP, if it is already in the task, the activities above it
                // are closed instead of a second copy being stacked.
                ayahs.startActivityForResult(tajweedIntent, 1);
                break;
                case 6: // Go Pro
                AlertDialog verse = VersiculosCapituloActivity.buildProDialog(ayahs);
                verse.show();
                break;
                case 7: // Back to Main
                final Bundle bundle = new Bundle();
                // Goes back to CoranActivity carrying AppConstants.OPEN_SETTINGS under
                // EXTRA_OPEN_SETTINGS. With FLAG_ACTIVITY_CLEAR_TOP, an existing CoranActivity in
                // the task is reused and every activity above it, this one included, is closed.
                bundle.putInt(AppConstants.EXTRA_OPEN_SETTINGS, AppConstants.OPEN_SETTINGS);
                Intent backToMain = new Intent(ayahs, CoranActivity.class);
                backToMain.putExtras(bundle);
                backToMain.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                ayahs.startActivity(backToMain);
                break;
            }
            this.popup.dismiss();
            break;
        case 8:
            // Same actions as kind 7 minus recitation removal, so from the limit entry on each
            // position is one lower: limit 3, tajweed 4, upgrade 5, back to main 6.
            final VersiculosJuzActivity parts = (VersiculosJuzActivity) ((MenuButtonListener) this.listener).activity;
            switch (i) {
                case 0: // Aumentar el tamaño de la fuente
                if (QuranUtils.increaseFontSize(parts.getApplicationContext())) {
                    // Messages go through showOnUiThread on this screen.
                    parts.showOnUiThread(parts.getString(R.string.fuenteaumentada));
                    parts.saveScrollPosition();
                    // The juz verses of parts.juzNumber are loaded with the activity itself as
                    // context. The adapter is built with the true-first constructor instead of
                    // copying a type from the old adapter, and it is set with setListAdapter.
                    ArrayList list = QuranLoader.getJuzVerses(parts.juzNumber, parts);
                    parts.adapter = new VerseListAdapter(true, parts, list);
                    parts.setListAdapter(parts.adapter);
                    parts.restoreScrollPosition();
                } else
                    parts.showOnUiThread(parts.getString(R.string.tamanhomaximo));
                break;
                case 1: // Disminuir el tamaño de la fuente
                if (QuranUtils.decreaseFontSize(parts.getApplicationContext())) {
                    parts.showOnUiThread(parts.getString(R.string.fuentedisminuida));
                    parts.saveScrollPosition();
                    ArrayList list = QuranLoader.getJuzVerses(parts.juzNumber, parts);
                    parts.adapter = new VerseListAdapter(true, parts, list);
                    parts.setListAdapter(parts.adapter);
                    parts.restoreScrollPosition();
                } else
                    parts.showOnUiThread(parts.getString(R.string.tamanhominimo));
                break;
                case 2: // Restaurar el tamaño de la fuente
                final Context appcontext = parts.getApplicationContext();
                if (QuranUtils.setFontSize(AppConstants.mDefaultFontSize, appcontext)) {
                    parts.showOnUiThread(parts.getString(R.string.fuentereiniciada));
                    parts.saveScrollPosition();
                    ArrayList list = QuranLoader.getJuzVerses(parts.juzNumber, parts);
                    parts.adapter = new VerseListAdapter(true, parts, list);
                    parts.setListAdapter(parts.adapter);
                    parts.restoreScrollPosition();
                }
                break;
                case 3: // Set limit
                // createLimitDialog gets false here, as buildLimitDialog does on the chapter
                // verses screen.
                AlertDialog limit = VersiculosJuzActivity.createLimitDialog(parts, false);
                limit.show();
                break;
                case 4: // Explicar Tajwid
                final Context context1 = parts.getApplicationContext();
                final Intent tajwid = new Intent(context1, TajweedActivity.class);
                tajwid.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                parts.startActivityForResult(tajwid, 1);
                break;
                case 5: // Lanzar dialogo para go pro
                AlertDialog pro = VersiculosJuzActivity.createGooglePlayDialog(parts);
                pro.show();
                break;
                case 6: // Regresar a la pagina principal
                // Same return to CoranActivity as on the chapter verses screen, with the same
                // extra and flag.
                final Bundle bundle = new Bundle();
                bundle.putInt(AppConstants.EXTRA_OPEN_SETTINGS, AppConstants.OPEN_SETTINGS);
                Intent intent = new Intent(parts, CoranActivity.class);
                intent.putExtras(bundle);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                parts.startActivity(intent);
                break;
            }
            this.popup.dismiss();
            break;
        default:
            // Any kind outside 0 to 8 lands here, so the activity must be a
            // VersiculosTemaActivity. A successful size change reloads the rows through
            // loadGroups, without scroll handling.
            final VersiculosTemaActivity themes = (VersiculosTemaActivity) ((MenuButtonListener) this.listener).activity;
            switch (i) {
                case 0: // Aumentar el tamaño de la fuente
                if (QuranUtils.increaseFontSize(themes.getApplicationContext())) {
                    themes.showOnUiThread(themes.getString(R.string.fuenteaumentada));
                    themes.loadGroups();
                } else
                    themes.showOnUiThread(themes.getString(R.string.tamanhomaximo));
                break;
                case 1: // Disminuir el tamaño de la fuente
                if (QuranUtils.decreaseFontSize(themes.getApplicationContext())) {
                    themes.showOnUiThread(themes.getString(R.string.fuentedisminuida));
                    themes.loadGroups();
                } else
                    themes.showOnUiThread(themes.getString(R.string.tamanhominimo));
                break;
                case 2: // Restaurar el tamaño de la fuente
                final Context appContext9 = themes.getApplicationContext();
                if (QuranUtils.setFontSize(AppConstants.mDefaultFontSize, appContext9)) {
                    themes.showOnUiThread(themes.getString(R.string.fuentereiniciada));
                    themes.loadGroups();
                }
                break;
                case 3: // Lanzar dialogo para go pro
                // The upgrade prompt comes prebuilt from
                // VersiculosTemaActivity.createGooglePlayDialog.
                AlertDialog menuPro = VersiculosTemaActivity.createGooglePlayDialog(themes);
                menuPro.show();
                break;
            }
            this.popup.dismiss();
            break;
    }
}
}
