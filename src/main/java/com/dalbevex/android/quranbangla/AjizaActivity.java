/*
 * Shows the list of juz from QuranLoader and opens VersiculosJuzActivity for a chosen one, passing
 * its number, a "number: name" title and its start text in a Bundle. The pending choice is an
 * adapter position held in juzSeleccionadoDialogo; handleJuzClick reads it and resets it to
 * NO_SELECTION before launching. A full-screen view, pantallablancojuz, is shown in onRestart
 * while a choice is pending and hidden in onStop, or when handleJuzClick finds no choice. Scroll
 * position is captured in onSaveInstanceState, read back in onCreate and reapplied in onResume
 * after the adapter is rebuilt, with Integer.MIN_VALUE meaning nothing saved. onResume also
 * requests an interstitial ad when none is held and the app-wide checks allow it.
 */
package com.dalbevex.android.quranbangla;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.interstitial.InterstitialAd;

import app.quran.ui.AdLoadCallback;
import app.quran.ui.MenuButtonListener;
import app.quran.ui.ItemClickHandler;

import app.quran.list.QuranListAdapter;

import app.tasks.TaskRunnable;

import quran.text.Juz;
import quran.text.QuranLoader;

import app.quran.util.AppConstants;
import app.quran.util.QuranUtils;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.HashMap;

public class AjizaActivity extends Activity {
   
	public ListView listView;
   /**
    * First visible list position and, below, its pixel top offset; Integer.MIN_VALUE in either
    * means there is no position to restore.
    */
   public int firstVisiblePosition;
   public int topOffset;
   /**
    * Adapter position of a juz waiting to be opened, or AppConstants.NO_SELECTION; onRestart uses
    * it to decide whether to show the blank screen.
    */
   public int juzSeleccionadoDialogo;
   public InterstitialAd mInterstitialAd;
   
   
   
   public final void handleJuzClick() {
       // Opens a juz only for a position inside 0..JUZ_COUNT-1 that is not NO_SELECTION; any other
       // value falls through and just hides the blank screen. The Juz is read from the current
       // adapter, so the position must refer to the list as it is now.
       if (juzSeleccionadoDialogo >= 0 && juzSeleccionadoDialogo < AppConstants.JUZ_COUNT
               && juzSeleccionadoDialogo != AppConstants.NO_SELECTION) {
           Juz juzItem = (Juz) listView.getAdapter().getItem(juzSeleccionadoDialogo);
           
           Bundle b = new Bundle();
           b.putInt(AppConstants.KEY_JUZ_INDEX, juzItem.number);
           b.putInt(AppConstants.EXTRA_VERSE, 1);
           // The title joins the number, formatted with the app locale, and the name, so juz 3
           // named X gives "3: X"; the verse always starts at 1.
           b.putString(AppConstants.KEY_TITLE, 
               String.format(QuranUtils.getAppLocale(), "%d", juzItem.number) + ": " + juzItem.name);
           b.putString(AppConstants.KEY_JUZ_START, juzItem.explanation);
           
           // Cleared before the next activity starts, so onRestart does not show the blank screen
           // again on return.
           juzSeleccionadoDialogo = AppConstants.NO_SELECTION;
           
           Intent intentoListaVersiculos = new Intent(this, VersiculosJuzActivity.class);
           intentoListaVersiculos.putExtras(b);
           startActivity(intentoListaVersiculos);
           return;
       }
       try {
           // If the layout lacks the view, findViewById returns null and the resulting exception
           // is swallowed.
           findViewById(R.id.pantallablancojuz).setVisibility(View.INVISIBLE);
       } catch (Exception e) {
           // View might not exist
       }
   }
   
   public final void saveScrollPosition() {
       firstVisiblePosition = listView.getFirstVisiblePosition();
       View v = listView.getChildAt(0);
       // The offset is the first child's top in pixels, negative when it is partly scrolled off,
       // and 0 when the list has no children yet.
       topOffset = (v == null) ? 0 : v.getTop();
   }
   
   public final void restoreScrollPosition() {
       // Skips when either value is still the Integer.MIN_VALUE sentinel, as on a first launch
       // with no saved state.
       if (firstVisiblePosition > Integer.MIN_VALUE && topOffset > Integer.MIN_VALUE) {
           try {
               listView.setSelectionFromTop(firstVisiblePosition, topOffset);
           } catch (Exception e) {
               // Ignore
           }
       }
   }
   
  
   private void applyListStyles() {
       findViewById(R.id.relativeListaJuz).setBackgroundColor(
           ContextCompat.getColor(this, R.color.color_izquierda));
       
       listView.setDivider(new ColorDrawable(
           ContextCompat.getColor(this, R.color.color_versiculos)));
       listView.setDividerHeight(1);
       listView.setSelector(R.drawable.colorfondolistview);
   }
   
   public void funcionIrAHome(View v) {
       Intent intent = new Intent(v.getContext(), CoranActivity.class);
       intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
       startActivity(intent);
   }
   
 
   
   public final void showMessage(String s) {
       runOnUiThread(new TaskRunnable(1, this, s));
   }


   @Override
   public final void onCreate(Bundle savedInstanceState) {
       super.onCreate(savedInstanceState);

       setContentView(R.layout.lista_juz);
       
       // Initialize scroll position (the saved one when recreated)
       firstVisiblePosition = savedInstanceState == null ? Integer.MIN_VALUE : savedInstanceState.getInt(AppConstants.KEY_SCROLL_POSITION, Integer.MIN_VALUE);
       topOffset = savedInstanceState == null ? Integer.MIN_VALUE : savedInstanceState.getInt(AppConstants.KEY_SCROLL_OFFSET, Integer.MIN_VALUE);
       
       // Setup list
       listView = (ListView) findViewById(R.id.listViewListaJuz);
       AdapterView.OnItemClickListener listListener = new ItemClickHandler(this, 0);
       listView.setOnItemClickListener(listListener);
       
       QuranListAdapter adapter = new QuranListAdapter(this, QuranLoader.getJuzList(), 1);
       setJuzAdapter(adapter);

       // Setup popup menu
       String[] optionNames = new String[] {
           getString(R.string.menuZoomMas), 
           getString(R.string.menuZoomMenos), 
           getString(R.string.menuZoomReiniciar), 
           getString(R.string.menuComprarPro)
       };
       
       // Icons pair with optionNames by index, so both arrays must keep the same length and order.
       int[] optionImages = new int[] {
           R.drawable.massel, 
           R.drawable.menossel, 
           R.drawable.resetletra, 
           R.drawable.emergentepro
       };
       
       ArrayList<HashMap<String, String>> items = new ArrayList<>();
       for (int i = 0; i < optionNames.length; i++) {
           HashMap<String, String> item = new HashMap<>();
           item.put("texto1", optionNames[i]);
           item.put("ign", "");
           // Drawable ids are stored as strings because every map value is a String; keys and
           // resources below bind icono1 and texto1 to the row views, while ign is not bound.
           item.put("icono1", Integer.toString(optionImages[i]));
           items.add(item);
       }
       
       String[] keys = new String[] { "icono1", "texto1" };
       int[] resources = new int[] { R.id.icono1, R.id.texto1 };
       
       // Setup menu button
       ImageButton menuButton = (ImageButton) findViewById(R.id.botonPuntosListaJuz);
       menuButton.setOnClickListener(new MenuButtonListener(
           this, items, keys, resources, menuButton, 0));
       
       // Apply font
       QuranUtils.applyDefaultFont(getApplicationContext(), findViewById(android.R.id.content));
       
       // Set initial state
       juzSeleccionadoDialogo = AppConstants.NO_SELECTION;}

   public final void setJuzAdapter(QuranListAdapter adapter) {
       listView.setAdapter(adapter);
   }


   @Override
   public final void onRestart() {
       super.onRestart();
       
       // Show the blank screen while a juz selection is pending
       if (juzSeleccionadoDialogo != AppConstants.NO_SELECTION) {
           try {
               findViewById(R.id.pantallablancojuz).setVisibility(View.VISIBLE);
           } catch (Exception e) {
               // View might not exist
           }
       }
   }

   @Override
   public final void onResume() {
       super.onResume();

       // Go back home if data is missing
       try {
           // An empty list, or getJuzList throwing, sends the user to CoranActivity and returns
           // before the adapter is touched.
           if (QuranLoader.getJuzList().size() < 1) {
               throw new Exception("No Juz data");
           }
       } catch (Exception e) {
           // No data available, return to home
           Intent intent = new Intent(getApplicationContext(), CoranActivity.class);
           intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
           startActivity(intent);
           return;
       }
       
       // Update adapter with current data
       setJuzAdapter(new QuranListAdapter(this, QuranLoader.getJuzList(), 1));
       
       // Restore scroll position after adapter update
       restoreScrollPosition();
       
       // Apply styles
       applyListStyles();
       // Loading is skipped while an ad is held; a request also needs a country not exempt from
       // ads, primary mode and available Play services.
       if (mInterstitialAd == null) {
           Context appContext = getApplicationContext();
           
           if (!QuranUtils.isAdFreeCountry(appContext) && QuranUtils.isPrimaryMode(appContext)) {
               String adUnitId = AppConstants.INTERSTITIAL_AD_UNIT_ID;
               AdRequest adRequest = new AdRequest.Builder().build();
               
               if (QuranUtils.isPlayServicesAvailable(this)) {
                   AdLoadCallback callback = new AdLoadCallback(this, 0);
                   InterstitialAd.load(this, AppConstants.INTERSTITIAL_AD_UNIT_ID, adRequest, callback);
               }
           }
       }
   }

   @Override
   public final void onSaveInstanceState(Bundle outState) {
       // Captured at this point so the saved values reflect the list as it is when saved, not as
       // it was earlier.
       saveScrollPosition();
       outState.putInt(AppConstants.KEY_SCROLL_POSITION, firstVisiblePosition);
       outState.putInt(AppConstants.KEY_SCROLL_OFFSET, topOffset);
       super.onSaveInstanceState(outState);
   }
   

   @Override
   public final void onStop() {
       super.onStop();
       try {
           // Hidden on stop so the blank screen shown in onRestart is not left up when the
           // activity returns.
           findViewById(R.id.pantallablancojuz).setVisibility(View.INVISIBLE);
       } catch (Exception e) {
           // View might not exist
       }
   }


}
