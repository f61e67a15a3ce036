/*
 * Shows six recitation rules, each with an HTML explanation, an Arabic sample with colored markup
 * and a button that plays a bundled audio clip. onCreate renders the explanations once; onResume
 * rebinds the two preference checkboxes, restyles the samples and resets the play buttons.
 * togglePlay, playAudio, stopPlayback and onCompletion share the MediaPlayer field and
 * currentlyPlaying, so at most one clip plays and its button shows the stop image. onPause stops
 * playback.
 */
package com.dalbevex.android.quranbangla;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.TextView;

import app.quran.ui.MediaStartListener;
import ui.CheckBoxOptionListener;

import app.quran.util.AppConstants;
import app.quran.util.QuranUtils;

import prefs.PreferencesHelper;

import java.io.IOException;

public class TajweedActivity extends Activity  implements MediaPlayer.OnCompletionListener {

	public MediaPlayer mp;
	public TextView arabGhunna,explGhunna,arabIkhfaa,explIkhfaa,arabIdgham,explIdgham,arabGris,explGris,arabIqlab,explIqlab,arabQalqala,explQalqala;
	public ImageButton playGhunna,playIkhfaa,playIdgham,playGris,playIqlab,playQalqala;
	public CheckBox checkBoxTajweed;
	public CheckBox checkBoxBarra;
	// 0 cuando no suena nada; 1-6 indica la regla cuyo audio suena
	public final int [] currentlyPlaying = new int[1];
	
	@Override
	public final void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.tajweed);
		
		// This first player only stands until playAudio replaces it; stopPlayback on pause
		// releases whichever player is current.
		mp = new MediaPlayer();
        
		explGhunna = (TextView)findViewById(R.id.explGhunna);
		explIkhfaa = (TextView)findViewById(R.id.explIkhfaa);
		explIdgham = (TextView)findViewById(R.id.explIdgham);
		explGris = (TextView)findViewById(R.id.explGris);
		explIqlab = (TextView)findViewById(R.id.explIqla);
		explQalqala = (TextView)findViewById(R.id.explQalqala);
		
		// Copies the layout text into a String and reparses it as HTML so markup in the text is
		// rendered; the same step repeats for each of the six explanations.
		StringBuilder sb1 = new StringBuilder(explGhunna.getText().length()).append(explGhunna.getText());
		explGhunna.setText(QuranUtils.fromHtml(sb1.toString()));
		   
		StringBuilder sb2 = new StringBuilder(explIkhfaa.getText().length()).append(explIkhfaa.getText());
		explIkhfaa.setText(QuranUtils.fromHtml(sb2.toString()));
		   
		StringBuilder sb3 = new StringBuilder(explIdgham.getText().length()).append(explIdgham.getText());
		explIdgham.setText(QuranUtils.fromHtml(sb3.toString()));
		   
		StringBuilder sb4 = new StringBuilder(explGris.getText().length()).append(explGris.getText());
		explGris.setText(QuranUtils.fromHtml(sb4.toString()));
		
		StringBuilder sb5 = new StringBuilder(explIqlab.getText().length()).append(explIqlab.getText());
		explIqlab.setText(QuranUtils.fromHtml(sb5.toString()));
		   
		StringBuilder sb6 = new StringBuilder(explQalqala.getText().length()).append(explQalqala.getText());
		explQalqala.setText(QuranUtils.fromHtml(sb6.toString()));

		QuranUtils.applyDefaultFont(getApplicationContext(), findViewById(android.R.id.content));
		
	}
	
	
	
	@Override
	public final void onResume() {
		super.onResume();
		
		checkBoxBarra = (CheckBox)findViewById(R.id.checkBoxBarra);
		SharedPreferences prefs = PreferencesHelper.getPreferences(getApplicationContext());
		// The bar option is enabled only while the tajweed preference is on; both preferences
		// default to true when unset.
		checkBoxBarra.setEnabled(prefs.getBoolean(AppConstants.TAJWEED_KEY, true));
		checkBoxBarra.setChecked(PreferencesHelper.getPreferences(this).getBoolean(AppConstants.BARRA_KEY, true));
		// Listeners are reattached on every resume, replacing the previous ones; the two
		// checkboxes are told apart by the codes 0 and 1.
		checkBoxBarra.setOnClickListener(new CheckBoxOptionListener(this,0));
		
		checkBoxTajweed = (CheckBox)findViewById(R.id.checkBoxTajweed);
		checkBoxTajweed.setChecked(PreferencesHelper.getPreferences(this).getBoolean(AppConstants.TAJWEED_KEY, true));
		checkBoxTajweed.setOnClickListener(new CheckBoxOptionListener(this,1));
		
		arabGhunna = (TextView)findViewById(R.id.textArabGhunna);
		StringBuilder sb1 = new StringBuilder(arabGhunna.getText().length()).append(arabGhunna.getText());
		
		// Colors are applied to the markup before HTML parsing, then the Arabic font is set; the
		// same three steps run for each sample.
		arabGhunna.setText(QuranUtils.fromHtml(QuranUtils.applyTextColors(sb1.toString(), true)));
		QuranUtils.applyArabicFont(this, arabGhunna);

		arabIkhfaa = (TextView)findViewById(R.id.textArabIkhfaa);
		StringBuilder sb2 = new StringBuilder(arabIkhfaa.getText().length()).append(arabIkhfaa.getText());		
		arabIkhfaa.setText(QuranUtils.fromHtml(QuranUtils.applyTextColors(sb2.toString(), true)));
		QuranUtils.applyArabicFont(this, arabIkhfaa);
		
		arabIdgham = (TextView)findViewById(R.id.textArabIdgham);
		StringBuilder sb3 = new StringBuilder(arabIdgham.getText().length()).append(arabIdgham.getText());		
		arabIdgham.setText(QuranUtils.fromHtml(QuranUtils.applyTextColors(sb3.toString(), true)));
		QuranUtils.applyArabicFont(this, arabIdgham);
		
		arabGris = (TextView)findViewById(R.id.textArabGris);
		StringBuilder sb4 = new StringBuilder(arabGris.getText().length()).append(arabGris.getText());		
		arabGris.setText(QuranUtils.fromHtml(QuranUtils.applyTextColors(sb4.toString(), true)));
		QuranUtils.applyArabicFont(this, arabGris);
		
		arabIqlab = (TextView)findViewById(R.id.textArabIqlab);
		StringBuilder sb5 = new StringBuilder(arabIqlab.getText().length()).append(arabIqlab.getText());		
		arabIqlab.setText(QuranUtils.fromHtml(QuranUtils.applyTextColors(sb5.toString(), true)));
		QuranUtils.applyArabicFont(this, arabIqlab);
		
		arabQalqala = (TextView)findViewById(R.id.textArabQalqala);
		StringBuilder sb6 = new StringBuilder(arabQalqala.getText().length()).append(arabQalqala.getText());		
		arabQalqala.setText(QuranUtils.fromHtml(QuranUtils.applyTextColors(sb6.toString(), true)));
		QuranUtils.applyArabicFont(this, arabQalqala);
		
		playGhunna = (ImageButton) findViewById(R.id.botonPlayGhunna);
		playIkhfaa = (ImageButton) findViewById(R.id.botonPlayIkhfaa);
		playIdgham = (ImageButton) findViewById(R.id.botonPlayIdgham);
		playGris = (ImageButton) findViewById(R.id.botonPlayGris);
		playIqlab = (ImageButton) findViewById(R.id.botonPlayIqlab);
		playQalqala = (ImageButton) findViewById(R.id.botonPlayQalqala);
		// The buttons must be looked up before resetPlayButtons, which dereferences all six.
		resetPlayButtons();
		currentlyPlaying[0] = 0;
		
		
	}

	/**
	 * Returns RESULT_CANCELED with an empty intent to the caller and closes the screen.
	 */
	public void funcionListo(View v) {
		Intent returnIntent = new Intent();
		setResult(Activity.RESULT_CANCELED,returnIntent);	
		finish();
	}
	
	/**
	 * Each play handler passes a fixed rule number 1 to 6 that playAudio maps to a clip and a
	 * button.
	 */
	public void funcionPlayGhunna(View v) {
		togglePlay(1);
		
	}
	
	public void funcionPlayIkhfaa(View v) {
		togglePlay(2);
		
	}
	
	public void funcionPlayIdgham(View v) {
		togglePlay(3);
		
	}
	
	public void funcionPlayGris(View v) {
		togglePlay(4);
	}
	
	public void funcionPlayIqlab(View v) {
		togglePlay(5);
		
	}
	
	public void funcionPlayQalqala(View v) {
		togglePlay(6);
		
	}
	
	/**
	 * Stops only when the same rule is playing; any other press starts the requested clip.
	 * Example: with rule 2 playing, pressing 2 stops it and pressing 4 stops 2 and starts 4. If
	 * isPlaying throws because the player was already released, the catch starts the clip as well.
	 */
	public final void togglePlay(int resourceID) {
		try {

			if (mp.isPlaying() && currentlyPlaying[0] == resourceID) {
				stopPlayback();
			} else {
				// someone clicked play for a different thing, we want to kill the
				// current playback and start this other one instead.
				playAudio(resourceID);
			}
		} catch (Exception e) {
			playAudio(resourceID);
		}
	}
	
	public final void stopPlayback() {

		// Stop and release sit in separate try blocks so a stop that throws does not skip the
		// release; buttons and state are reset even when both fail.
		try {
			if (mp != null) {
				mp.stop();
			}
		} catch (Exception e) {
			// nothing
		}

		try {
			if (mp != null) {
				mp.release();
			}
		} catch (Exception e) {
			// nothing
		}

		resetPlayButtons();
		currentlyPlaying[0] = 0;
	}
	
	
	@Override
	public final void onPause() {
		// Clears keep-screen-on and stops the clip before super.onPause, so no audio continues
		// once the screen leaves the foreground.
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		stopPlayback();
	
		super.onPause();
	}
	
	public final void resetPlayButtons() {
		playGhunna.setImageResource(R.drawable.fondoplay);
		playIkhfaa.setImageResource(R.drawable.fondoplay);
		playIdgham.setImageResource(R.drawable.fondoplay);
		playGris.setImageResource(R.drawable.fondoplay);
		playIqlab.setImageResource(R.drawable.fondoplay);
		playQalqala.setImageResource(R.drawable.fondoplay);
		
	}

	@Override
	public final void onCompletion(MediaPlayer _mediaPlayer) {
		// Releases the finished player and clears the keep-screen-on flag set by playAudio,
		// returning every button to play.
		_mediaPlayer.release();
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		resetPlayButtons();
		currentlyPlaying[0] = 0;
	}
	
	public final void playAudio(int tipo) {
		// Alias to the same array as currentlyPlaying; writes through it update the field.
		final int[] currentPlaying = currentlyPlaying;

		// Stopping first leaves only one player active and clears every button before one is
		// switched to stop.
		stopPlayback();
		AssetFileDescriptor afd = null;

		// The screen stays on during playback; onCompletion and onPause clear the flag.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		mp = new MediaPlayer();
		
		try {
			
				// Set before the switch so togglePlay sees this rule as the current one once
				// playback is running.
				currentPlaying[0] = tipo;
				                       
	            AssetFileDescriptor afd1 = null;
				
				int pos = currentPlaying[0];
	           
	            switch (pos) {
	            case 1:
	            	afd1 = getResources().openRawResourceFd(R.raw.ghunna);
	            	playGhunna.setImageResource(R.drawable.fondostop);
	            	break;
	            case 2:
	            	afd1 = getResources().openRawResourceFd(R.raw.ikhfaa);
	            	playIkhfaa.setImageResource(R.drawable.fondostop);
	            	break;
	            case 3:
	            	afd1 = getResources().openRawResourceFd(R.raw.idgham);
	            	playIdgham.setImageResource(R.drawable.fondostop);
	            	break;
	            case 4:
	            	afd1 = getResources().openRawResourceFd(R.raw.gris);
	            	playGris.setImageResource(R.drawable.fondostop);
	            	break;
	            case 5:
	            	afd1 = getResources().openRawResourceFd(R.raw.iqlab);
	            	playIqlab.setImageResource(R.drawable.fondostop);
	            	break;
	            case 6:
	            	afd1 = getResources().openRawResourceFd(R.raw.qalqala);
	            	playQalqala.setImageResource(R.drawable.fondostop);
	            	break;
	            // Any value outside 1 to 6 plays the ghunna clip and marks its button, while
	            // currentlyPlaying keeps the passed value.
	            default:
	            	afd1 = getResources().openRawResourceFd(R.raw.ghunna);
	            	playGhunna.setImageResource(R.drawable.fondostop);
	            	break;
	            
	            }
	            afd = afd1;
			try {
				// Raw resources sit inside the package file, so the player reads them through the
				// descriptor's offset and length; the descriptor is closed once the data source is
				// set.
				mp.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(),
						afd.getLength());
				afd.close();
				mp.setOnCompletionListener(this);
				mp.setOnPreparedListener(new MediaStartListener(0));
				// prepareAsync returns at once; the listener set just above runs when preparation
				// finishes.
				mp.prepareAsync();
			} catch (IllegalArgumentException e) {
				// Any failure returns the buttons to play and marks nothing as playing.
				resetPlayButtons();
				currentPlaying[0] = 0;
			} catch (IllegalStateException e) {
				resetPlayButtons();
				currentPlaying[0] = 0;
			} catch (IOException e) {
				resetPlayButtons();
				currentPlaying[0] = 0;
			}
		} catch (Exception e) {
			resetPlayButtons();
			currentPlaying[0] = 0;
		}
	}
	
	
}
