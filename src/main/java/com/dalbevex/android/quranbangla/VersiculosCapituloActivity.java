/*
 * Displays the verses of one chapter and plays per-verse MP3 audio in sequence, highlighting the
 * verse being played; the user can also step through verses and chapters and open a per-verse
 * options dialog. The chapter number, verse, name and subtitle come from saved instance state or
 * intent extras and are written back in onSaveInstanceState. playVerse builds each file path from
 * the external files directory and prepares it asynchronously; onCompletion advances verseIndex[0]
 * and calls playVerse again, so playback runs to the chapter's end and then resets to the first
 * verse. skipNextResume keeps the first onResume after onCreate from rebuilding the list.
 */
package com.dalbevex.android.quranbangla;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.SpannableString;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import app.quran.list.VerseListAdapter;
import app.quran.ui.MenuButtonListener;
import app.quran.ui.CancelClickListener;
import app.quran.ui.VersiculosCapituloDialogListener;
import app.quran.ui.MediaStartListener;
import ui.SwipeGestureListener;
import ui.VerseItemClickListener;
import ui.VerseLongClickListener;
import ui.VerseTouchListener;
import ui.VerseUiRunnable;

import app.quran.util.AppConstants;
import app.quran.util.QuranUtils;

import app.tasks.TaskRunnable;

import prefs.PreferencesHelper;

import quran.text.Chapter;
import quran.text.QuranLoader;

import androidx.core.content.ContextCompat;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicBoolean;

public class VersiculosCapituloActivity extends Activity implements MediaPlayer.OnCompletionListener {

	/**
	 * The verse list; listView holds the same object once onCreate or setupListView assigns it.
	 */
	public ListView verseListView;

	public View selectedView;
	public MediaPlayer mediaPlayer;
	public ExecutorService executor;
	public TextView counterText;
	public int chapterVerseCount;
	public VerseListAdapter adapter;
	/**
	 * Stays -1 until read from saved state or extras.
	 */
	public int chapterNumber = -1;
	public int verseNumber = -1;
	public String chapterName = "";
	public String secondaryTitle = "";
	public AlertDialog dialog;
	/**
	 * Set at the end of onCreate and cleared by the next onResume, so that call skips rebuilding
	 * the adapter onCreate just built.
	 */
	public boolean skipNextResume = false;

	/**
	 * Single-element final arrays used as mutable holders; funcionOpciones fills selectedChapter,
	 * selectedVerse and favoriteFlag before showing the options dialog.
	 */
	public final int[] selectedChapter = new int[1];
	public final int[] selectedVerse = new int[1];
	/**
	 * 1-based number of the verse to play next; playVerse, onCompletion and the play, stop,
	 * previous and next handlers read and change it.
	 */
	public final int[] verseIndex = new int[1];
	public final Boolean[] favoriteFlag = new Boolean[1];
	public final AtomicBoolean playbackActive = new AtomicBoolean(false);
	public volatile boolean cancelled = false;

	public ListView listView;
	public LinearLayout footer;

	public int savedPosition;
	public int savedOffset;
	public GestureDetector gestureDetector;

	public AdView adView;
	public ProgressBar progressBar;

	/**
	 * Records the first visible row and the top pixel offset of its view, or 0 when the list has
	 * no children.
	 */
	public final void saveScrollPosition() {
		int position = verseListView.getFirstVisiblePosition();
		View v = verseListView.getChildAt(0);
		int offset = (v == null) ? 0 : v.getTop();
		savedPosition = position;
		savedOffset = offset;
	}

	public final void setAdapter(VerseListAdapter adapter) {
		verseListView.setAdapter(adapter);
	}

	public final void restoreScrollPosition() {
		// Applies the saved place only when both fields are above Integer.MIN_VALUE; a failure
		// while scrolling is ignored.
		if (savedPosition > Integer.MIN_VALUE && savedOffset > Integer.MIN_VALUE) {
			try {
				verseListView.setSelectionFromTop(savedPosition, savedOffset);
			} catch (Exception e) {
			}
		}
	}

	@Override
	public final void onSaveInstanceState(Bundle savedInstanceState) {
		// These four values are what onCreate reads back when the activity is recreated.
		savedInstanceState.putString(AppConstants.KEY_CHAPTER_NAME, chapterName);
		savedInstanceState.putString(AppConstants.KEY_CHAPTER_SUBTITLE, secondaryTitle);
		savedInstanceState.putInt(AppConstants.KEY_CHAPTER_NUMBER, chapterNumber);
		savedInstanceState.putInt(AppConstants.KEY_VERSE_NUMBER, verseNumber);
		super.onSaveInstanceState(savedInstanceState);
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lista_versiculos_adaptativo);
		// Playback starts from the first verse.
		verseIndex[0] = 1;
		// A player exists from the start, so onPause and the stop handlers have something to stop
		// even before anything plays.
		mediaPlayer = new MediaPlayer();
		if (savedInstanceState != null) {
			chapterNumber = savedInstanceState.getInt(AppConstants.KEY_CHAPTER_NUMBER);
			verseNumber = savedInstanceState.getInt(AppConstants.KEY_VERSE_NUMBER);
			chapterName = savedInstanceState.getString(AppConstants.KEY_CHAPTER_NAME);
			secondaryTitle = savedInstanceState.getString(AppConstants.KEY_CHAPTER_SUBTITLE);
		} else {
			try {
				// When the activity starts with no extras, getExtras returns null and the lookup
				// throws; the catch sends the user home.
				Bundle b = getIntent().getExtras();
				chapterNumber = b.getInt(AppConstants.KEY_CHAPTER_NUMBER);
				verseNumber = b.getInt(AppConstants.KEY_VERSE_NUMBER);
				chapterName = b.getString(AppConstants.KEY_CHAPTER_NAME);
				secondaryTitle = b.getString(AppConstants.KEY_CHAPTER_SUBTITLE);
			} catch (Exception e) {
				this.goHome(this);
			}
		}
		verseListView = (ListView) this.findViewById(R.id.listViewListaVersiculosCapi);
		final TextView title = (TextView) this.findViewById(R.id.textoArribaTodoistaVersiculos);
		title.setText(chapterName);
		counterText = (TextView) this.findViewById(R.id.textoRep);
		// Verse total for the counter text; playVerse refreshes it before each use.
		chapterVerseCount = QuranLoader.getChapterVerses(chapterNumber, this).size();
		ArrayList verses = QuranLoader.getChapterVerses(chapterNumber, this);
		adapter = new VerseListAdapter(false, this, verses);
		this.setAdapter(adapter);
		updateRepeatCounter();

		listView = verseListView;
		listView.requestFocus();
		
		// -1 means no row is highlighted.
		adapter.highlightedPosition = -1;
		try {
			// verseNumber is 1-based and list positions are 0-based: verse 5 selects position 4.
			listView.setSelection(verseNumber - 1);
		} catch (Exception e) {
		}
		final ViewConfiguration vc = ViewConfiguration.get(this);
		final DisplayMetrics dm = getResources().getDisplayMetrics();
		final SharedPreferences appPrefs = PreferencesHelper.getPreferences(this);
		final float swipeSensitivity = appPrefs.getFloat(
				AppConstants.PREF_SWIPE_SENSITIVITY, AppConstants.DEFAULT_SWIPE_SENSITIVITY);
		// Swipe thresholds scale with the user's sensitivity setting. Example: scaled paging slop
		// 32, density 2 and sensitivity 1.0 give touchSlop 64 and downRightThreshold 128; the
		// fling velocity is scaled by sensitivity only.
		final float touchSlop = vc.getScaledPagingTouchSlop() * dm.density
				* swipeSensitivity;
		final float minFlingVelocity = vc.getScaledMinimumFlingVelocity()
				* swipeSensitivity;
		final float downRightThreshold = 2 * touchSlop;
		final GestureDetector.OnGestureListener gestureListener =
			new SwipeGestureListener(this, touchSlop, minFlingVelocity,
				downRightThreshold);
		gestureDetector = new GestureDetector(this, gestureListener);
		listView.setOnItemLongClickListener(new VerseLongClickListener(this, 2));
		listView.setOnItemClickListener(new VerseItemClickListener());
		listView.setOnTouchListener(new VerseTouchListener(this, 0));
		this.clearHighlight();

		// Eight labels and eight icons paired by index; the loop reads the icon array with the
		// label index, so both must keep the same length.
		final String opcionesMenu[] = { getString(R.string.menuZoomMas), getString(R.string.menuZoomMenos),
		getString(R.string.menuZoomReiniciar), getString(R.string.menuBorrarRecitacion), getString(R.string.cambiarcontraste),
		getString(R.string.tajweed), getString(R.string.menuComprarPro), getString(R.string.settings)};

		final int opcionesMenuIconos[] = {R.drawable.massel, R.drawable.menossel, 
		 R.drawable.resetletra, R.drawable.borraremergente,
		 R.drawable.contraste, R.drawable.tajweed, R.drawable.emergentepro, R.drawable.ajustesemergente};

		List<Map<String, String>> opcionesMenuPosibles = new ArrayList<Map<String, String>>();

		for (int i = 0; i < opcionesMenu.length; i++) {
			Map<String, String> texto = new HashMap<String, String>();
			texto.put("texto1", opcionesMenu[i]);
			texto.put("ign", "");
			texto.put("icono1", Integer.toString(opcionesMenuIconos[i]));
			opcionesMenuPosibles.add(texto);
		}

		String[] de = { "icono1", "texto1" };
		int[] a = { R.id.icono1, R.id.texto1 };

		final ImageButton botonPuntos = (ImageButton) findViewById(R.id.botonPuntosListaVersiculos);

		botonPuntos.setOnClickListener(new MenuButtonListener(this, opcionesMenuPosibles,
				de, a, botonPuntos, 7));

		QuranUtils.applyDefaultFont(this, findViewById(android.R.id.content));

		setupListView();
		// Set last, because onResume runs right after onCreate and would otherwise rebuild the
		// adapter built above.
		skipNextResume = true;
		QuranUtils.applyBanglaFont(this, title);
		QuranUtils.applyBanglaFont(this, counterText);
		   // Show the Tajweed purchase limitation dialog once per install.
		   if (!PreferencesHelper.getPreferences(getApplicationContext()).getBoolean(AppConstants.PREF_TAJWEED_NOTICE_SHOWN, false)) {
		   	// The flag is written synchronously with commit() before the dialog is built, so
		   	// closing the dialog in any way still counts as shown.
		   	PreferencesHelper.getPreferences(getApplicationContext()).edit().putBoolean(AppConstants.PREF_TAJWEED_NOTICE_SHOWN, true).commit();
		   	AlertDialog.Builder builder = new AlertDialog.Builder(this);
		   	builder.setTitle(getString(R.string.limitaciontajweed));
		   	builder.setMessage(getString(R.string.limitaciontajweedtexto));
		   	builder.setPositiveButton(getString(R.string.comprar), new VersiculosCapituloDialogListener(this,
		   			4));
		   	builder.setNegativeButton(getString(R.string.cancelar), new CancelClickListener(
		   			22));
		   	AlertDialog dialogo = builder.create();
		   	dialogo.show();
		   }

		this.footer = (LinearLayout) this.findViewById(R.id.layoutFooterListaVersiculos);
		// The banner runnable is queued only when the country is not ad-free and the app is in
		// primary mode; footer.post runs it later on the UI thread.
		if (!QuranUtils.isAdFreeCountry(getApplicationContext())
				&& QuranUtils.isPrimaryMode(getApplicationContext())) {
			this.footer.post(new VerseUiRunnable(this, 1));
		}
	}

	@Override
	public final void onPause() {
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		try {
			// After release the field stays non-null, so a later stop or release on the same
			// player throws and is swallowed by these empty catches; playVerse creates a new
			// player.
			if (mediaPlayer != null) mediaPlayer.stop();
		} catch (Exception e1) {
		}
		try {
			if (mediaPlayer != null) mediaPlayer.release();
		} catch (Exception e1) {
		}
		adapter.highlightedPosition = -1;
		this.clearHighlight();
		// Stores a 1-based verse from the 0-based top row: with row 9 at the top, chapter position
		// verse 10 is saved as the last reading.
		int verseNumber = verseListView.getFirstVisiblePosition();
		verseNumber++;
		QuranUtils.saveLastReading(this, AppConstants.LAST_READ_CHAPTER, chapterNumber, verseNumber);
		if (adView != null) {
			adView.pause();
		}
		super.onPause();
	}

	@Override
	public final void onResume() {
		super.onResume();
		if (adView != null) {
			adView.resume();
		}
		// saveScrollPosition runs before setAdapter because a new adapter resets the scroll;
		// restoreScrollPosition then puts the list back. The new adapter gets highlightedPosition,
		// which was just set to -1.
		if (!skipNextResume) {
			adapter.highlightedPosition = -1;
			this.clearHighlight();
			setupListView();
			saveScrollPosition();
			this.setAdapter(adapter = new VerseListAdapter(this,
					QuranLoader.getChapterVerses(chapterNumber, getApplicationContext()), adapter.highlightedPosition));
			restoreScrollPosition();
		} else {
			skipNextResume = false;
		}
	}

	public final void updateRepeatCounter() {
		final TextView repeat = (TextView) findViewById(R.id.textoRep);
		// Picks one of two fixed prefixes depending on whether the chapter audio is downloaded;
		// the part after the slash is the chapter's verse count in Bengali digits.
		if (QuranUtils.isChapterAudioDownloaded(chapterNumber, getApplicationContext())) {
			repeat.setText("০০১/" + QuranUtils.toBengaliDigits(QuranLoader.getChapterVerses(
					chapterNumber, getApplicationContext()).size()));
		} else {
			repeat.setText("০০০/" + QuranUtils.toBengaliDigits(QuranLoader.getChapterVerses(
					chapterNumber, getApplicationContext()).size()));
		}
	}

	@Override
	public final void onDestroy() {
		if (adView != null) {
			adView.destroy();
		}
		super.onDestroy();
	}

	public void funcionClickBarraTajweed(View v) {
		Context context = v.getContext();
		Intent nuevaActividad = new Intent(context, TajweedActivity.class);
		nuevaActividad.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		this.startActivityForResult(nuevaActividad, 1);
	}

	/**
	 * Applies the fast-scroll preference (default true), records the current scroll place, sets
	 * colours, divider and selector, and shows the Tajweed bar only when both Tajweed preferences
	 * are true; both default to true.
	 */
	public final void setupListView() {
		listView = verseListView;
		listView.setFastScrollEnabled(PreferencesHelper.getPreferences(this).getBoolean(
				AppConstants.PREF_FAST_SCROLL, true));
		savedPosition = listView.getFirstVisiblePosition();
		View v = listView.getChildAt(0);
		int top = (v == null) ? 0 : v.getTop();
		savedOffset = top;

		ViewGroup layout = (ViewGroup) findViewById(R.id.relativeListaVersiculos);
		listView.setDivider(new ColorDrawable(ContextCompat.getColor(this,
				R.color.color_versiculos)));
		layout.setBackgroundColor(ContextCompat.getColor(this,
				R.color.color_izquierda));
		listView.setDividerHeight(1);
		listView.setSelector(R.drawable.colorfondolistview);

		LinearLayout tajweedBar = (LinearLayout) findViewById(R.id.layoutBarraTajweedToda);
		if (PreferencesHelper.getPreferences(this).getBoolean(AppConstants.PREF_TAJWEED, true)
				&& PreferencesHelper.getPreferences(this).getBoolean(AppConstants.PREF_TAJWEED_BAR, true)) {
			tajweedBar.setVisibility(View.VISIBLE);
		} else {
			tajweedBar.setVisibility(View.GONE);
		}
	}

	@Override
	public final void onCompletion(final MediaPlayer player) {
		// The finished player is released, then the next verse is played. The chain stops only
		// when playVerse passes the last verse. Example: in a 7-verse chapter, finishing verse 7
		// makes the index 8, and playVerse resets it to 1 without playing.
		player.release();
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		adapter.highlightedPosition = -1;
		this.clearHighlight();
		verseIndex[0]++;
		this.playVerse(verseIndex[0]);
	}

	public final void playVerse(int verse) {
		try {
			if (mediaPlayer != null) mediaPlayer.stop();
		} catch (Exception e1) {
		}
		try {
			if (mediaPlayer != null) mediaPlayer.release();
		} catch (Exception e1) {
		}
		// Keeps the screen on while a verse plays; every stop path clears this flag again.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		mediaPlayer = new MediaPlayer();
		int dbVerses = QuranLoader.getChapterVerses(chapterNumber, getApplicationContext()).size();
		chapterVerseCount = dbVerses;
		// Past the end, the new player is released unused, the index goes back to 1 and the
		// counter shows 1 of the total.
		if (verse > dbVerses) {
			verseIndex[0] = 1;
			mediaPlayer.release();
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			counterText.setText(QuranUtils.toBengaliDigits(1) + "/"
					+ QuranUtils.toBengaliDigits(chapterVerseCount));
		} else {
			counterText.setText(QuranUtils.toBengaliDigits(verse) + "/"
					+ QuranUtils.toBengaliDigits(chapterVerseCount));
			listView.requestFocus();
			int pos = verse - 1;
			// highlightedPosition is set before clearHighlight so the refresh it queues marks the
			// verse being played.
			adapter.highlightedPosition = pos;
			this.clearHighlight();
			try {
				listView.setSelection(pos);
			} catch (Exception e) {
			}
			try {
				String path = getExternalFilesDir(null).getPath();
				// File name is chapter then verse number, each zero-padded to three digits under
				// the app's external files directory: chapter 2, verse 255 gives "/002255.mp3".
				// The verse number comes from the adapter item at pos.
				path += "/"
						+ String.format(QuranUtils.getEnglishLocale(), "%03d", chapterNumber)
						+ String.format(QuranUtils.getEnglishLocale(), "%03d", adapter.getItem(pos).verse) + ".mp3";
				mediaPlayer.setDataSource(path);
				mediaPlayer.setOnCompletionListener(this);
				mediaPlayer.setOnPreparedListener(new MediaStartListener(1));
				// prepareAsync returns at once; starting is left to the prepared listener, and
				// onCompletion chains to the next verse.
				mediaPlayer.prepareAsync();
			} catch (Exception e) {
				// On any failure, such as a missing file, nothing plays now and the index moves
				// past this verse for the next attempt.
				verseIndex[0]++;
			}
		}
	}

	/**
	 * Stop resets the index to verse 1, while funcionPausa leaves it unchanged, so Play after a
	 * pause restarts the same verse from its beginning.
	 */
	public void funcionStop(View v) {
		try {
			if (mediaPlayer != null) mediaPlayer.stop();
		} catch (Exception e1) {
		}
		try {
			if (mediaPlayer != null) mediaPlayer.release();
		} catch (Exception e) {
		}
		adapter.highlightedPosition = -1;
		clearHighlight();
		verseIndex[0] = 1;
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		counterText.setText(QuranUtils.toBengaliDigits(verseIndex[0]) + "/"
				+ QuranUtils.toBengaliDigits(chapterVerseCount));
	}

	public void funcionPlay(View v) {
		// Without the chapter's audio, play offers the download dialog instead.
		if (!QuranUtils.isChapterAudioDownloaded(chapterNumber, getApplicationContext())) {
			this.buildDownloadDialog().show();
		} else {
			playVerse(verseIndex[0]);
		}
	}

	public void funcionPausa(View v) {
		try {
			if (mediaPlayer != null) mediaPlayer.stop();
		} catch (Exception e) {
		}
		try {
			if (mediaPlayer != null) mediaPlayer.release();
		} catch (Exception e) {
		}
		adapter.highlightedPosition = -1;
		this.clearHighlight();
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	public void funcionAnterior(View v) {
		try {
			if (mediaPlayer != null) mediaPlayer.stop();
		} catch (Exception e1) {
		}
		try {
			if (mediaPlayer != null) mediaPlayer.release();
		} catch (Exception e1) {
		}
		if (!QuranUtils.isChapterAudioDownloaded(chapterNumber, getApplicationContext()))
			this.buildDownloadDialog().show();
		else {
			verseIndex[0]--;
			// Previous stops at verse 1 instead of wrapping.
			if (verseIndex[0] < 1) verseIndex[0] = 1;
			this.playVerse(verseIndex[0]);
		}
	}

	public void funcionSiguiente(View v) {
		try {
			if (mediaPlayer != null) mediaPlayer.stop();
		} catch (Exception e) {
		}
		try {
			if (mediaPlayer != null) mediaPlayer.release();
		} catch (Exception e) {
		}
		if (!QuranUtils.isChapterAudioDownloaded(chapterNumber, getApplicationContext()))
			this.buildDownloadDialog().show();
		else {
			// Next wraps to the first verse after the last: in a 7-verse chapter, index 7 becomes
			// 1.
			if (verseIndex[0] >= QuranLoader.getChapterVerses(chapterNumber,
                    getApplicationContext()).size()) {
				verseIndex[0] = 1;
			} else {
				verseIndex[0]++;
			}
			this.playVerse(verseIndex[0]);
		}
	}

	public void funcionCapAnterior(View view) {
		// Chapter 1 has no previous chapter, so the call does nothing. Otherwise audio stops, the
		// chapter before is loaded by its number as a string, and the title, adapter and counter
		// are rebuilt starting at verse 1.
		final int first = 1;
		/* Is it first chapter? */
		if (chapterNumber == first) return;
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		try {
			if (mediaPlayer != null) mediaPlayer.stop();
		} catch (Exception e1) {
		}
		try {
			if (mediaPlayer != null) mediaPlayer.release();
		} catch (Exception e1) {
		}
		final Chapter chapter = QuranLoader.getChapter(getApplicationContext(), Integer.valueOf(
				chapterNumber - first).toString());
		chapterNumber = chapter.number;
		verseNumber = first;
		chapterName = chapter.name;
		secondaryTitle = chapter.subtitle;
		verseIndex[0] = first;
		ArrayList verses = QuranLoader.getChapterVerses(chapterNumber, getApplicationContext());
		chapterVerseCount = verses.size();
		final TextView title = (TextView) this
				.findViewById(R.id.textoArribaTodoistaVersiculos);
		title.setText(chapterName);
		adapter = new VerseListAdapter(false, this, QuranLoader.getChapterVerses(chapterNumber, getApplicationContext()));
		this.setAdapter(adapter);
		this.updateRepeatCounter();
	}

	public void funcionCapSiguiente(View view) {
		/* Is it last chapter? */
		if (chapterNumber == AppConstants.LAST_CHAPTER)
			return;
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		try {
			if (mediaPlayer != null) mediaPlayer.stop();
		} catch (Exception e1) {
		}
		try {
			if (mediaPlayer != null) mediaPlayer.release();
		} catch (Exception e1) {
		}
		final Chapter chapter = QuranLoader.getChapter(getApplicationContext(), Integer.valueOf(
				chapterNumber + 1).toString());
		chapterNumber = chapter.number;
		verseNumber = 1;
		chapterName = chapter.name;
		secondaryTitle = chapter.subtitle;
		verseIndex[0] = 1;
		ArrayList verses = QuranLoader.getChapterVerses(chapterNumber, getApplicationContext());
		chapterVerseCount = verses.size();
		final TextView title = (TextView) this
				.findViewById(R.id.textoArribaTodoistaVersiculos);
		title.setText(chapterName);
		adapter = new VerseListAdapter(false, this, QuranLoader.getChapterVerses(chapterNumber, getApplicationContext()));
		this.setAdapter(adapter);
		this.updateRepeatCounter();
	}

	public void funcionOpciones(View v) {
		selectedView = v;
		// The clicked view must carry both tags as numeric strings; Integer.parseInt throws
		// otherwise.
		final int chapter = Integer.parseInt((String) v.getTag(R.id.TAG_ONLINE_ID_CAPITULO));
		final int verse = Integer.parseInt((String) v
				.getTag(R.id.TAG_ONLINE_ID_VERSICULO));
		final AlertDialog.Builder builderDelete = new AlertDialog.Builder(v.getContext());
		builderDelete.setTitle(getString(R.string.elijaopcion));
		String textoCargar;
		// The first item's label and favoriteFlag[0] both follow the current favourite state, so
		// that item acts as a toggle.
		if (QuranUtils.isFavorite(chapter, v.getContext(), verse)) {
			textoCargar = getString(R.string.eliminarFavorito);
			favoriteFlag[0] = true;
		} else {
			textoCargar = getString(R.string.agregar);
			favoriteFlag[0] = false;
		}
		selectedChapter[0] = chapter;
		selectedVerse[0] = verse;
		final String textoNotas = QuranUtils.hasVerseNote(chapter, this, verse) ?
				getString(R.string.editarnota) : getString(R.string.agregarnota);
		selectedChapter[0] = chapter;
		selectedVerse[0] = verse;
		verseNumber = verse;
		// The dialog listener gets the clicked item's index, so changing the order here changes
		// which action each index reaches.
		String[] temp = { textoCargar, getString(R.string.reproducirEste),
				getString(R.string.copiarPortapapeles), getString(R.string.compartir),
				textoNotas, getString(R.string.cancelar) };
		builderDelete.setItems(temp, new VersiculosCapituloDialogListener(this, 7));
		final AlertDialog aux = builderDelete.create();
		aux.show();
	}

    /**
     * One dialog for two limits: isFavoritesLimit picks the favourites message, otherwise the
     * contrast message is shown.
     */
    public static AlertDialog buildLimitDialog(final VersiculosCapituloActivity activity,
                                                final boolean isFavoritesLimit) {
        AlertDialog limitDialog;
        AlertDialog.Builder builderDelete = new AlertDialog.Builder(activity);
        builderDelete.setTitle(activity.getString(R.string.limitacion));
        if (!isFavoritesLimit) builderDelete.setMessage(activity.getString(R.string.limitacioncontraste));
        else builderDelete.setMessage(activity.getString(R.string.limitacionfav));
        builderDelete
                .setPositiveButton(activity.getString(R.string.comprar), new VersiculosCapituloDialogListener(
                        activity, 6));
        builderDelete.setNegativeButton(activity.getString(R.string.cancelar), new CancelClickListener(
                23));
        limitDialog = builderDelete.create();
        return limitDialog;
    }

    public static AlertDialog buildSwipeDialog(final VersiculosCapituloActivity activity) {
        AlertDialog swipeDialog;
        AlertDialog.Builder builderDelete = new AlertDialog.Builder(activity);
        builderDelete.setTitle(activity.getString(R.string.sensibilidadswipe));
        builderDelete.setMessage(activity.getString(R.string.firstswipe));
        builderDelete.setPositiveButton(activity.getString(R.string.gotosettings),
                new VersiculosCapituloDialogListener(activity, 3));
        builderDelete.setNegativeButton(activity.getString(R.string.cancelar), new CancelClickListener(
                21));
        swipeDialog = builderDelete.create();
        swipeDialog.setCancelable(true);
        // Back can cancel the swipe dialog, but a touch outside it cannot.
        swipeDialog.setCanceledOnTouchOutside(false);
        return swipeDialog;
    }

    public static AlertDialog buildProDialog(final VersiculosCapituloActivity activity) {
        AlertDialog proDialog;
        AlertDialog.Builder builderDelete = new AlertDialog.Builder(activity);
        builderDelete.setTitle(activity.getString(R.string.googleplay));
        SpannableString MyString = new SpannableString(activity.getApplicationContext().getString(
                R.string.vaaserpro));
        builderDelete.setMessage(MyString);
        builderDelete.setPositiveButton(activity.getString(R.string.continuar),
                new VersiculosCapituloDialogListener(activity, 1));
        builderDelete.setNegativeButton(activity.getString(R.string.cancelar), new CancelClickListener(
                19));
        proDialog = builderDelete.create();
        return proDialog;
    }

	public void funcionIrAHome(View v) {
		final Context context = v.getContext();
		goHome(context);
	}

	/**
	 * Stops and releases audio before returning to CoranActivity, clearing activities above it.
	 */
	public final void goHome(final Context context) {
		try {
			if (mediaPlayer != null) mediaPlayer.stop();
		} catch (Exception e) {
		}
		try {
			if (mediaPlayer != null) mediaPlayer.release();
		} catch (Exception e) {
		}
		final Intent nuevaActividad = new Intent(context, CoranActivity.class);
		nuevaActividad.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(nuevaActividad);
	}

	public final void clearHighlight() {
		// Queues the refresh on the UI thread; callers set adapter.highlightedPosition first, so
		// the refresh uses the new value.
		this.runOnUiThread(new VerseUiRunnable(this, 0));
	}

	/**
	 * Stops playback first, then, if external storage is mounted, deletes each verse file using
	 * the same path scheme as playVerse and counts successful deletes. Verse numbers come from the
	 * adapter, so it must hold the current chapter's verses. The counter and a message showing the
	 * count follow.
	 */
	public static void deleteAudioFiles(final VersiculosCapituloActivity activity) {
		activity.funcionStop(null);
		int ficherosBorrados = 0;
		if (QuranUtils.isExternalStorageMounted()) {
			int numero = QuranLoader.getChapterVerses(activity.chapterNumber, activity).size();
			for (int i = 1; i <= numero; i++) {
				String path = activity.getExternalFilesDir(null).getPath();
				path += "/"
						+ String.format(QuranUtils.getEnglishLocale(), "%03d", activity.chapterNumber)
						+ String.format(QuranUtils.getEnglishLocale(), "%03d", activity.adapter.getItem(i - 1).verse) + ".mp3";
				File f = new File(path);
				if (f.isFile()) {
					if (f.delete())
						ficherosBorrados++;
				}
			}
		}
		activity.updateRepeatCounter();
		activity.showMessage(String.format(QuranUtils.getAppLocale(), "%d", ficherosBorrados) + " "
				+ activity.getString(R.string.ficherosborrados));

	}

	public final AlertDialog buildDownloadDialog() {
		AlertDialog downloadDialog;
		AlertDialog.Builder builderDelete = new AlertDialog.Builder(this);
		builderDelete.setTitle(getString(R.string.confirmacion));
		SpannableString MyString = new SpannableString(
				getApplicationContext().getString(R.string.senecesitan)
						+ " ("
						+ QuranUtils.chapterAudioSizes[chapterNumber
								- 1] + " MB)");
		builderDelete.setMessage(MyString);
		builderDelete.setPositiveButton(getString(R.string.continuar),
				new VersiculosCapituloDialogListener(this, 2));
		builderDelete.setNegativeButton(getString(R.string.cancelar),
				new CancelClickListener(20));
		downloadDialog = builderDelete.create();
		return downloadDialog;
	}

	public final void showMessage(final String message) {
		// Runs the message task on the UI thread, so callers on other threads can use it.
		this.runOnUiThread(new TaskRunnable(13, this, message));
	}

}
