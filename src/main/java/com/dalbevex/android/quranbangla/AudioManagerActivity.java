/*
 * Lists surahs from QuranLoader.prepareDatabase, each with a checkbox for managing its downloaded
 * recitation audio. Tapping a checkbox reads the surah number from the view's tag and opens one of
 * two dialogs: a delete dialog if QuranUtils reports the audio as downloaded, or otherwise a
 * download confirmation showing the size in MB. The dialog buttons hand off to listener objects
 * with numeric modes. A popup menu offers download all, delete all and buy pro, and two static
 * factories build the pro-limit and Play store dialogs. onCreate builds the list and sets
 * skipRefresh, so the first onResume does not rebuild it; later resumes reload the adapter while
 * keeping the scroll position.
 */
package com.dalbevex.android.quranbangla;

import runnable.ShowAdRunnable;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;

import app.quran.ui.CancelClickListener;
import app.quran.ui.DeleteConfirmListener;
import app.quran.ui.DialogActionListener;
import app.quran.ui.MenuButtonListener;

import app.quran.list.SuraAdapter;

import quran.text.QuranLoader;

import app.quran.util.AppConstants;
import app.quran.util.QuranUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicBoolean;

public class AudioManagerActivity extends Activity {


   /**
    * 1-based surah number of the last tapped checkbox; starts at 1.
    */
   public int selectedSura = 1;
   public ListView listView;
   public SuraAdapter suraAdapter;
   /**
    * True right after onCreate, so the following onResume skips a second reload and then resets
    * it.
    */
   public boolean skipRefresh = false;
   /**
    * First visible position and, below, its pixel offset; Integer.MIN_VALUE means not yet
    * captured.
    */
   public int scrollPosition;
   public int topOffset;
   public AlertDialog googlePlayDialog;
   public AlertDialog limitDialog;
   public ProgressBar deleteProgress;
   public final AtomicBoolean downloadingAll = new AtomicBoolean(false);
   public volatile boolean stopRequested = false;
   
  
   public void funcionClickCheckbox(View view) {
	   // The tag must hold a 1-based surah number, or parseInt throws. The checkbox is then
	   // disabled before either dialog opens, and this method never enables it again.
	   selectedSura = Integer.parseInt(view.getTag(R.id.TAG_SURA_MP3).toString());
	   
	   // Disable the checkbox
	   ((CheckBox) view).setEnabled(false);
	   
	   AlertDialog dialog = null;
	   
	   if (QuranUtils.isChapterAudioDownloaded(selectedSura, getApplicationContext())) {
	       // Show delete dialog
	       int sura = selectedSura;
	       
	       // The surah is passed to DeleteConfirmListener by value, so it stays fixed for this
	       // dialog.
	       AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
	       dialogBuilder.setTitle(getString(R.string.menuBorrarRecitacion));
	       dialogBuilder.setMessage(getString(R.string.deseaeliminarrecitacion));
	       dialogBuilder.setPositiveButton(
	           getString(R.string.eliminar), 
	           new DeleteConfirmListener(this, sura, 1));
	       dialogBuilder.setNegativeButton(
	           getString(R.string.cancelar), 
	           new DialogActionListener(this, 0));
	       
	       dialog = dialogBuilder.create();
	       dialog.show();
	       
	   } else {
	       // Show download confirmation dialog
	       int sura = selectedSura;
	       // The message is the senecesitan text followed by " (size MB)"; sura 2 reads
	       // chapterAudioSizes[1], because the array is 0-based and sura must be at least 1.
	       StringBuilder messageBuilder = new StringBuilder();
	       
	       messageBuilder.append(AudioManagerActivity.this.getApplicationContext().getString(R.string.senecesitan));

	       messageBuilder.append(" (");
	       
	       AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
	       dialogBuilder.setTitle(getString(R.string.confirmacion));
	       SpannableString ss2 = new SpannableString(
	           messageBuilder.append(QuranUtils.chapterAudioSizes[sura - 1]).append(" MB)").toString());
	       dialogBuilder.setMessage(ss2);
	       // Continue and cancel use DialogActionListener modes 4 and 5, and neither receives the
	       // surah here.
	       dialogBuilder.setPositiveButton(
	           getString(R.string.continuar), 
	           new DialogActionListener(this, 4));
	       dialogBuilder.setNegativeButton(
	           getString(R.string.cancelar), 
	           new DialogActionListener(this, 5));
	       
	       dialog = dialogBuilder.create();
	       dialog.show();
	   }
	}
   public ExecutorService downloadExecutor;
   public final AtomicBoolean deletingAll = new AtomicBoolean(false);
   public volatile boolean deleteCancelled = false;
   public ExecutorService deleteExecutor;
   public ProgressBar downloadProgress;
   public AlertDialog downloadDialog;
   

   public final void refreshListOnUiThread() {
       // Posts ShowAdRunnable with mode 14 to the UI thread, so the work runs there even when this
       // is called from another thread.
       runOnUiThread(new ShowAdRunnable(this, 14));
   }

   /**
    * Builds the dialog without showing it, so the caller must show it; buy goes to
    * DialogActionListener mode 2 and cancel to CancelClickListener 5.
    */
   public static AlertDialog createLimitDialog(AudioManagerActivity context) {
       AlertDialog.Builder builder = new AlertDialog.Builder(context);
       builder.setTitle(context.getString(R.string.limitacion));
       builder.setMessage(context.getString(R.string.limitacionaudiomanager));
       builder.setPositiveButton(
           context.getString(R.string.comprar),
           new DialogActionListener(context, 2));
       builder.setNegativeButton(
           context.getString(R.string.cancelar),
           new CancelClickListener(5));
       
       return builder.create();
   }

   /**
    * Follows the same pattern: continue uses DialogActionListener mode 1 and cancel uses
    * CancelClickListener 4, with the message wrapped in a SpannableString.
    */
   public static AlertDialog createGooglePlayDialog(AudioManagerActivity context) {
       AlertDialog.Builder builder = new AlertDialog.Builder(context);
       builder.setTitle(context.getString(R.string.googleplay));
       
       SpannableString message = new SpannableString(
           context.getApplicationContext().getString(R.string.vaaserpro));
       builder.setMessage(message);
       
       builder.setPositiveButton(
           context.getString(R.string.continuar),
           new DialogActionListener(context, 1));
       builder.setNegativeButton(
           context.getString(R.string.cancelar),
           new CancelClickListener(4));
       
       return builder.create();
   }
   public void funcionIrAHome(View view) {
       Context context = view.getContext();
       Intent intent = new Intent(context, CoranActivity.class);
       intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
       startActivity(intent);
   }
   @Override
   public final void onCreate(Bundle savedInstanceState) {
       super.onCreate(savedInstanceState);

       setContentView(R.layout.lista_suras_mp3);
       
       // Initialize UI
       scrollPosition = Integer.MIN_VALUE;
       topOffset = Integer.MIN_VALUE;
       listView = findViewById(R.id.listViewListaAudios);
       
       // Setup list
       ArrayList surahs = QuranLoader.prepareDatabase(getApplicationContext());
       // The raw ArrayList from prepareDatabase goes straight into SuraAdapter.
       suraAdapter = new SuraAdapter(this, surahs);
       listView.setAdapter(suraAdapter);
       
   
       String[] menuItems = new String[] {
           getString(R.string.descargartodas), 
           getString(R.string.eliminartodas), 
           getString(R.string.menuComprarPro)
       };
       int[] menuIcons = new int[] {
           R.drawable.descargaremergente, 
           R.drawable.borraremergente, 
           R.drawable.emergentepro
       };
       
       // Each menu row maps texto1 to a label and icono1 to the drawable id as a string; fromKeys
       // and toIds bind these to the row views by index.
       ArrayList<HashMap<String, String>> menuData = new ArrayList<>();
       for (int i = 0; i < menuItems.length; i++) {
           HashMap<String, String> item = new HashMap<>();
           item.put("texto1", menuItems[i]);
           item.put("ign", "");
           item.put("icono1", Integer.toString(menuIcons[i]));
           menuData.add(item);
       }
       
       String[] fromKeys = new String[] { "icono1", "texto1" };
       int[] toIds = new int[] { R.id.icono1, R.id.texto1 };
       
       // Setup popup menu button
       ImageButton menuButton = findViewById(R.id.botonPuntosListaSurasMp3);
       menuButton.setOnClickListener(new MenuButtonListener(
           this, menuData, fromKeys, toIds, menuButton, 1));
       
       // Posted in onCreate, so this run covers the refresh that the first onResume skips.
       refreshListOnUiThread();
       
       // Apply font
       QuranUtils.applyDefaultFont(getApplicationContext(), findViewById(android.R.id.content));
       
       // Makes the next onResume skip reloading the list that was just built above.
       skipRefresh = true;
   }


	@Override
	public final void onPause() {
	   // Clearing FLAG_KEEP_SCREEN_ON lets the screen turn off once the activity leaves the
	   // foreground.
	   getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	   super.onPause();
	}

   @Override
   public final void onResume() {
       super.onResume();
       
       // Only resumes after the first one reload; the first just clears the flag.
       if (!skipRefresh) {
           // Refresh list
           refreshListOnUiThread();
           
           // Save scroll position
           scrollPosition = listView.getFirstVisiblePosition();
           // The position is captured from the old adapter before it is replaced and then
           // reapplied; otherwise the new adapter would start at the top.
           View firstView = listView.getChildAt(0);
           topOffset = (firstView == null) ? 0 : firstView.getTop();
           
           // Reload data
           ArrayList surahs = QuranLoader.prepareDatabase(getApplicationContext());
           suraAdapter = new SuraAdapter(this, surahs);
           listView.setAdapter(suraAdapter);
           
           // Restore scroll position
           if (scrollPosition > Integer.MIN_VALUE && topOffset > Integer.MIN_VALUE) {
               try {
                   listView.setSelectionFromTop(scrollPosition, topOffset);
               } catch (Exception e) {
                   // Ignore exception
               }
           }
       } else {
           skipRefresh = false;
       }
   }

   @Override
   public final void onSaveInstanceState(Bundle outState) {
       // Writes the values last captured in onResume, which are Integer.MIN_VALUE if none were
       // captured.
       outState.putInt(AppConstants.KEY_SCROLL_POSITION, scrollPosition);
       outState.putInt(AppConstants.KEY_SCROLL_OFFSET, topOffset);
       super.onSaveInstanceState(outState);
   }


}
