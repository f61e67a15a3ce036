/*
 * Shows the verses of one juz in a ListView and lets the reader act on a single verse. onCreate
 * reads the juz number, a 1-based start position, a title and a subtitle from the saved state or
 * else from the intent extras. It then builds the adapter, jumps to the start position, wires the
 * menu and long-click listeners and may show a one-time dialog. onPause stores the first visible
 * row as the last reading. Every onResume except the first one after onCreate reapplies the view
 * settings and rebuilds the adapter while keeping the scroll offset. funcionOpciones records the
 * tapped verse in the shared one-element arrays before it shows the options dialog.
 */
package com.dalbevex.android.quranbangla;

import app.tasks.TaskRunnable;

import runnable.ShowAdRunnable;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import app.quran.ui.CancelClickListener;
import ui.DialogActionListener;
import ui.VerseLongClickListener;
import app.quran.ui.MenuButtonListener;

import app.quran.list.VerseListAdapter;

import app.quran.util.AppConstants;
import app.quran.util.QuranUtils;

import prefs.PreferencesHelper;

import quran.text.Verse;
import quran.text.QuranLoader;

import java.util.ArrayList;
import java.util.HashMap;

import androidx.core.content.ContextCompat;

/** Activity that shows a list of the verses inside a specified juz. */
public class VersiculosJuzActivity extends Activity {

	/**
	 * Stays -1 until it is read from the state or the extras; getJuzVerses and saveLastReading
	 * both use it.
	 */
	public int juzNumber = -1;
	public ListView verseList;
	/**
	 * onCreate sets this to true so that the onResume right after it does not rebuild the adapter
	 * it just made; onResume clears it, so later resumes do rebuild.
	 */
	public boolean skipResume = false;
	public VerseListAdapter adapter;
	/**
	 * 1-based: onCreate selects row selectedPosition - 1, and funcionOpciones stores its index
	 * counter + 1.
	 */
	public int selectedPosition = -1;
	/**
	 * Written by saveScrollPosition and read by restoreScrollPosition; both default to 0, which
	 * restores to the top.
	 */
	public int savedFirstPosition;
	public int savedTopOffset;

	public String title = "", subtitle = "";
	/**
	 * These one-element arrays are public and final, so the values funcionOpciones writes into
	 * them outlast that call; it fills them before it shows the dialog.
	 */
	public final int[] capituloTmp = new int[1];
	public final int[] versiculoTmp = new int[1];
	public final Boolean[] favoritoTmp = new Boolean[1];

	// ADMOB - BANNER
	public AdView adView;
	// FOOTER
	public LinearLayout layoutFooter;

	/**
	 * Starts the tajweed screen with CLEAR_TOP and request code 1.
	 */
	public void funcionClickBarraTajweedJuz(View v) {
		Intent i = new Intent(v.getContext(), TajweedActivity.class);
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivityForResult(i, 1);
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lista_versiculos_juz_adaptativo);

		// Saved state comes before the intent extras, so a recreated activity reopens the same juz
		// at its last marked verse.
		if (savedInstanceState != null) {
			this.juzNumber = savedInstanceState.getInt(AppConstants.EXTRA_NUMBER);
			this.selectedPosition = savedInstanceState.getInt(AppConstants.POSITION_KEY);
			this.title = savedInstanceState.getString(AppConstants.TITLE_KEY);
			this.subtitle = savedInstanceState.getString(AppConstants.SUBTITLE_KEY);
		} else {
			// With no extras, getExtras returns null and getInt throws, which starts the main
			// screen. onCreate still runs to the end, with juzNumber at -1 and empty titles.
			try {
				Bundle extras = getIntent().getExtras();
				this.juzNumber = extras.getInt(AppConstants.EXTRA_NUMBER);
				this.selectedPosition = extras.getInt(AppConstants.POSITION_KEY);
				this.title = extras.getString(AppConstants.TITLE_KEY);
				this.subtitle = extras.getString(AppConstants.SUBTITLE_KEY);
			} catch (Exception e) {
				// Go to main
				Context context = getApplicationContext();
				Intent intent = new Intent(context, CoranActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);

			}
		}

		this.verseList = (ListView) findViewById(R.id.listViewVersiculosJuz);
		TextView tituloView = (TextView) findViewById(R.id.textoArribaTodoistaVersiculosJuz);
		tituloView.setText(this.title);
		this.adapter = new VerseListAdapter(true, this, QuranLoader.getJuzVerses(juzNumber, this));
		setListAdapter(adapter);

		// focus the list and jump to the requested verse
		ListView listView = verseList;
		listView.requestFocus();

		// Turns the 1-based position into a list row, e.g. 5 selects row 4.
		try {
			listView.setSelection(selectedPosition - 1);
		} catch (Exception e) {
		}

		listView.setOnItemLongClickListener(new VerseLongClickListener(this, 3));

		// menuTexto and menuIcono are parallel arrays: entry i pairs text i with icon i. The loop
		// runs to menuTexto.length, so the icon array must be at least as long.
		final String[] menuTexto = { getString(R.string.menuZoomMas),
				getString(R.string.menuZoomMenos), getString(R.string.menuZoomReiniciar), getString(R.string.cambiarcontraste), getString(R.string.tajweed), getString(R.string.menuComprarPro), getString(R.string.settings) };

		final int[] menuIcono = { R.drawable.massel, R.drawable.menossel,
				R.drawable.resetletra, R.drawable.contraste, R.drawable.tajweed, R.drawable.emergentepro, R.drawable.ajustesemergente };

		ArrayList<HashMap<String, String>> menuList = new ArrayList<HashMap<String, String>>();
		for (int i = 0; i < menuTexto.length; i++) {
			// Only the keys in from are bound to views through to; icono1 holds the drawable id
			// written as a decimal string.
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("texto1", menuTexto[i]);
			map.put("ign", "");
			map.put("icono1", Integer.toString(menuIcono[i]));
			menuList.add(map);
		}
		String[] from = { "icono1", "texto1" };
		int[] to = { R.id.icono1, R.id.texto1 };

		ImageButton botonPuntos = (ImageButton) findViewById(R.id.botonPuntosListaJuz);

		botonPuntos.setOnClickListener(new MenuButtonListener(this, menuList, from, to, botonPuntos, 8));

		QuranUtils.applyDefaultFont(getApplicationContext(), findViewById(android.R.id.content));
		// applyViewSettings also calls saveScrollPosition as a side effect.
		applyViewSettings();
        QuranUtils.applyBanglaFont(this, tituloView);

		this.skipResume = true;

		// The flag is written with commit before the dialog is shown, so the limitation dialog
		// appears only while the stored flag is false (its default).
		SharedPreferences preferences = PreferencesHelper.getPreferences(getApplicationContext());
		boolean tajweedlimitacionMostrado = preferences.getBoolean(AppConstants.TAJWEED_LIMIT_SHOWN_KEY, false);

		if (!tajweedlimitacionMostrado) {
			PreferencesHelper.getPreferences(getApplicationContext()).edit().putBoolean(AppConstants.TAJWEED_LIMIT_SHOWN_KEY, true).commit();

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(getString(R.string.limitaciontajweed));
			builder.setMessage(getString(R.string.limitaciontajweedtexto));
			builder.setPositiveButton(getString(R.string.comprar), new DialogActionListener(this, DEFAULT_INDEX));
			builder.setNegativeButton(getString(R.string.cancelar), new CancelClickListener(25));

			AlertDialog dialog = builder.create();
			dialog.show();
		}

		// ADMOB - BANNER
		this.layoutFooter = (LinearLayout) findViewById(R.id.layoutFooterListaVersiculosJuz);
		// The banner runnable goes on the footer's message queue, so it runs after the current
		// layout pass rather than inside onCreate.
		if (!QuranUtils.isAdFreeCountry(getApplicationContext()) && QuranUtils.isPrimaryMode(getApplicationContext())) {
			layoutFooter.post(new ShowAdRunnable(this, 18));
		}

	}

	@Override
	public final void onDestroy() {
		// This class never assigns adView, so each lifecycle method checks it for null.
		if (adView != null)
			adView.destroy();
		super.onDestroy();
	}

	@Override
	public final void onPause() {
		if (adView != null)
			adView.pause();
		super.onPause();

		// Adding 1 keeps the saved reading 1-based like selectedPosition; the top row is saved as
		// 1.
		int first = verseList.getFirstVisiblePosition() + 1;
		QuranUtils.saveLastReading(this, 
				AppConstants.LAST_READ_JUZ,
				this.juzNumber, first);

	}

	public final void showOnUiThread(final String text) {
		runOnUiThread(new TaskRunnable(15, this, text));
	}

	@Override
	public final void onResume() {
		super.onResume();
		if (this.adView != null) {
			adView.resume();
		}

		if (!skipResume) {
			applyViewSettings();
			// The offset is captured before the adapter is replaced and restored afterwards, so
			// the reader stays on the same verse after settings change.
			this.saveScrollPosition();
			setListAdapter(adapter = new VerseListAdapter(true, this, QuranLoader.getJuzVerses(juzNumber, this)));
			this.restoreScrollPosition();
		} else {
			skipResume = false;
		}
	}

	public final void saveScrollPosition() {
		this.savedFirstPosition = verseList.getFirstVisiblePosition();
		View firstChild = verseList.getChildAt(0);
		// getTop of the first visible child is in pixels and is negative when that row is partly
		// scrolled off; with no children the offset is 0.
		this.savedTopOffset = (firstChild == null) ? 0 : firstChild.getTop();
	}

	public final void restoreScrollPosition() {
		// Every int except MIN_VALUE passes this check, so in practice the saved values are always
		// applied.
		if ((savedFirstPosition > Integer.MIN_VALUE)
				&& (savedTopOffset > Integer.MIN_VALUE)) {
			try {
				verseList.setSelectionFromTop(savedFirstPosition,
						savedTopOffset);
			} catch (Exception e) {
			}
		}
	}

	public final void setListAdapter(VerseListAdapter adapter) {
		verseList.setAdapter(adapter);
	}

	/**
	 * Colours and preferences are read again on each call, so changes made in settings show on the
	 * next resume.
	 */
	public final void applyViewSettings() {
		final int BACKGROUND_COLOR = ContextCompat.getColor(this,
				R.color.color_izquierda);
		final int DIVIDER_COLOR = ContextCompat.getColor(this,
				R.color.color_versiculos);

		verseList.setFastScrollEnabled(PreferencesHelper.getPreferences(this).getBoolean(AppConstants.FAST_SCROLL_KEY, true));
		this.saveScrollPosition();
		ViewGroup container = (ViewGroup) findViewById(R.id.relativeListaVersiculosJuz);

		verseList.setDivider(new ColorDrawable(DIVIDER_COLOR));
		container.setBackgroundColor(BACKGROUND_COLOR);
		verseList.setDividerHeight(1);

		verseList.setSelector(R.drawable.colorfondolistview);

		LinearLayout layoutBarraTajweed = (LinearLayout) findViewById(R.id.layoutBarraTajweedJuzToda);

		SharedPreferences preferences = PreferencesHelper.getPreferences(this);
		boolean barratajweed = preferences.getBoolean(AppConstants.TAJWEED_BAR_KEY, true);
		boolean tajweed = preferences.getBoolean(AppConstants.TAJWEED_BUTTON_KEY, true);

		// The tajweed bar shows only when both preferences are true; each defaults to true.
		if (barratajweed && tajweed) {
			layoutBarraTajweed.setVisibility(View.VISIBLE);
		} else {
			layoutBarraTajweed.setVisibility(View.GONE);
		}

	}

	public static final int DEFAULT_INDEX = 0;

	@Override
	public final void onSaveInstanceState(Bundle outState) {
		outState.putString(AppConstants.TITLE_KEY, this.title);
		outState.putString(AppConstants.SUBTITLE_KEY, this.subtitle);
		outState.putInt(AppConstants.EXTRA_NUMBER, this.juzNumber);
		outState.putInt(AppConstants.POSITION_KEY, this.selectedPosition);
		super.onSaveInstanceState(outState);
	}

	/**
	 * The favorito flag picks the message; the positive button gets DialogActionListener with code
	 * 2.
	 */
	public static AlertDialog createLimitDialog(VersiculosJuzActivity activity, final boolean favorito) {
		final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(activity.getString(R.string.limitacion));
		if (favorito)
			builder.setMessage(activity.getString(R.string.limitacionfav));
		else
			builder.setMessage(activity.getString(R.string.limitacioncontraste));
		builder.setPositiveButton(activity.getString(R.string.comprar),
				new DialogActionListener(activity, 2));
		builder.setNegativeButton(activity.getString(R.string.cancelar),
				new CancelClickListener(27));
		return builder.create();
	}

	public static AlertDialog createGooglePlayDialog(VersiculosJuzActivity activity) {
		final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(activity.getString(R.string.googleplay));
		builder.setMessage(new SpannableString(activity.getApplicationContext().getString(R.string.vaaserpro)));
		builder.setPositiveButton(activity.getString(R.string.continuar),
				new DialogActionListener(activity, 1));
		builder.setNegativeButton(activity.getString(R.string.cancelar),
				new CancelClickListener(26));
		return builder.create();
	}

	public void funcionIrAHome(View v) {
		Context context = v.getContext();

		Intent intent = new Intent(context, CoranActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

	public void funcionOpciones(final View v) {

		// The tags must hold decimal strings; a missing or non-numeric tag makes parseInt throw
		// before any dialog is built.
		final int capitulo = Integer.parseInt((String) v.getTag(R.id.TAG_ONLINE_ID_CAPITULO));
		final int versiculo = Integer.parseInt((String) v.getTag(R.id.TAG_ONLINE_ID_VERSICULO));
		final AlertDialog.Builder alert = new AlertDialog.Builder(v.getContext());
		alert.setTitle(getString(R.string.elijaopcion));

		String favoritoTexto = "";

		// favoritoTmp records whether the verse is a favourite now, matching the label chosen for
		// the first item.
		if (QuranUtils.isFavorite(capitulo, v.getContext(), versiculo)) {

			favoritoTexto = getString(R.string.eliminarFavorito);
			favoritoTmp[0] = true;
		} else {
			favoritoTexto = getString(R.string.agregar);
			favoritoTmp[0] = (false);
		}
		capituloTmp[0] = capitulo;
		versiculoTmp[0] = versiculo;

		String notaTexto = "";
		if (QuranUtils.hasVerseNote(capitulo, getApplicationContext(), versiculo)) {
			notaTexto = getString(R.string.editarnota);
		} else {
			notaTexto = getString(R.string.agregarnota);
		}

		capituloTmp[0] = capitulo;
		versiculoTmp[0] = versiculo;

		Verse verse = QuranUtils.getVerse(capitulo, getApplicationContext(),
				versiculo);

		// Linear scan for the verse in this juz's list. If nothing matches, counter ends at
		// result.size() and is reset below.
		ArrayList<Verse> result = QuranLoader.getJuzVerses(this.juzNumber,
				getBaseContext());

		int counter = 0;
		for (Verse current : result) {
			if (current.chapter == verse.chapter && current.verse == verse.verse) {
				break;
			}
			counter++;
		}
		// falls back to the first position when the verse is not in this juz
		if (counter >= result.size()) {
			counter = 0;
		}
		// Example: the third verse of the juz gives counter 2 and selectedPosition 3.
		selectedPosition = counter + 1;
		// The dialog passes the index of the tapped item to its listener, so this order
		// (favourite, copy, share, note, cancel) is what that index refers to.
		String[] selections = {favoritoTexto, getString(R.string.copiarPortapapeles), getString(R.string.compartir), notaTexto, getString(R.string.cancelar) };

		alert.setItems(selections, new DialogActionListener(this, 3));
		AlertDialog dlg = alert.create();
		dlg.show();

	}

}
