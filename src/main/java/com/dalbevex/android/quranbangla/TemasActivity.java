/*
 * Shows a list of topics from QuranUtils.getTopics in a ListView, with an overflow menu button and
 * a home action, and keeps the list's scroll place when the activity comes back. onCreate sets
 * both saved-scroll fields to Integer.MIN_VALUE as a "nothing saved" marker. onSaveInstanceState
 * and saveScrollPosition record the first visible row and its pixel offset. onRestart rebuilds the
 * adapter and reapplies that place only once both fields have left the marker. applyStyle sets the
 * background, divider and selector, and runs after each adapter setup.
 */
package com.dalbevex.android.quranbangla;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;

import app.quran.list.QuranListAdapter;
import app.quran.ui.MenuButtonListener;
import app.quran.ui.ItemClickHandler;
import app.quran.util.AppConstants;
import app.quran.util.QuranUtils;
import app.tasks.TaskRunnable;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TemasActivity extends Activity {

    /**
     * Index of the first visible row; Integer.MIN_VALUE means no position has been saved, and the
     * restore code checks for strictly greater.
     */
    public int savedPosition;
    public int savedOffset;

    public ListView listView;

    @Override
    public final void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.lista_temas);

        // Both fields start at the marker, so the first onRestart before any save leaves the list
        // at its default top.
        savedPosition = Integer.MIN_VALUE;
        savedOffset = Integer.MIN_VALUE;
        
        listView = (ListView)this.findViewById(R.id.listViewListaTemas);
        listView.setOnItemClickListener(new ItemClickHandler(this, 3));
        setAdapter(new QuranListAdapter(this, QuranUtils.getTopics(this), 2));
        
        QuranUtils.applyDefaultFont(getApplicationContext(),
                findViewById(android.R.id.content));
          
        // Labels and icons are paired by index, so both arrays must stay the same length; the loop
        // reads the icon array with the label index.
        final String opcionesMenuTemas[] = { getString(R.string.menuZoomMas), getString(R.string.menuZoomMenos),
        getString(R.string.menuZoomReiniciar), getString(R.string.menuComprarPro)};

        final int opcionesMenuIconosTemas[] = {R.drawable.massel, R.drawable.menossel, 
        	R.drawable.resetletra, R.drawable.emergentepro, };

        List<Map<String, String>> opcionesMenuPosibles = new ArrayList<Map<String, String>>();

            for (int i = 0; i < opcionesMenuTemas.length; i++) {
                Map<String, String> texto = new HashMap<String, String>();
                texto.put("texto1", opcionesMenuTemas[i]);
                texto.put("ign", "");
                // The icon resource id is stored as a decimal string because every value in these
                // maps is a String.
                texto.put("icono1", Integer.toString(opcionesMenuIconosTemas[i]));
                opcionesMenuPosibles.add(texto);
            }

            // lista para enlazar texto e imagen.
            String[] de = { "icono1", "texto1" };

            // Binds the map keys in de to these view ids by position: "icono1" fills R.id.icono1
            // and "texto1" fills R.id.texto1.
            int[] a = { R.id.icono1, R.id.texto1 };

            final ImageButton botonPuntos = (ImageButton) findViewById(R.id.botonPuntosListaTemas);

            botonPuntos.setOnClickListener(new MenuButtonListener(this, opcionesMenuPosibles, de, a,
                    botonPuntos, 6));
            
            applyStyle();
            
    }

    public final void applyStyle() {
        ListView lv = listView;
        View rl = findViewById(R.id.layoutMedioListaTemas);
        rl.setBackgroundColor(ContextCompat.getColor(this, R.color.color_izquierda));
        int divideColor = ContextCompat.getColor(this, R.color.color_versiculos);
        lv.setDivider(new ColorDrawable(divideColor));
        lv.setDividerHeight(1);
        lv.setSelector(R.drawable.colorfondolistview);
      }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        int position = listView.getFirstVisiblePosition();
        View v = listView.getChildAt(0);
        // The top of the first child is zero or negative when that row is partly scrolled off;
        // with no children the offset falls back to 0. Example: row 5 scrolled 30 px up gives
        // position 5, offset -30.
        int offset = (v == null) ? 0 : v.getTop();
        outState.putInt(AppConstants.KEY_SCROLL_POSITION, position);
        outState.putInt(AppConstants.KEY_SCROLL_OFFSET, offset);
        // Also kept in fields, because onRestart reads the fields rather than the bundle.
        savedPosition = position;
        savedOffset = offset;
        super.onSaveInstanceState(outState);
    }

    @Override
    public final void onRestart() {
        super.onRestart();
        // Setting a fresh adapter reloads the topics but resets the scroll, so the saved place is
        // applied after it.
        setAdapter(new QuranListAdapter(this, QuranUtils.getTopics(this), 2));
        if (savedPosition > Integer.MIN_VALUE && savedOffset > Integer.MIN_VALUE) {
            try {
                listView.setSelectionFromTop(savedPosition, savedOffset);
            } catch (Exception e) {
            }
         }
        applyStyle();
    }

	public void funcionIrAHome(View v) {
	      Context context = v.getContext();
	      Intent nuevaActividad = new Intent(context, CoranActivity.class);
	      // FLAG_ACTIVITY_CLEAR_TOP finishes any activities above an existing CoranActivity in the
	      // task instead of stacking a new copy on top.
	      nuevaActividad.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	      startActivity(nuevaActividad);
	}

    /**
     * Same calculation as onSaveInstanceState, for callers that hold the activity but have no
     * bundle.
     */
    public static void saveScrollPosition(TemasActivity activity) {
        int position = activity.listView.getFirstVisiblePosition();
        View v = activity.listView.getChildAt(0);
        int offset = (v == null) ? 0 : v.getTop();
        activity.savedPosition = position;
        activity.savedOffset = offset;
    }

    public static void restoreScrollPosition(TemasActivity activity) {
        if (activity.savedPosition > Integer.MIN_VALUE && activity.savedOffset > Integer.MIN_VALUE) {
            try {
                activity.listView.setSelectionFromTop(activity.savedPosition, activity.savedOffset);
            } catch (Exception e) {
            }
        }
    }

    public final void setAdapter(QuranListAdapter adapter) {
        listView.setAdapter(adapter);
    }

    public final void showMessage(final String message) {
        // Runs the TaskRunnable on the UI thread, so callers on background threads can use it.
        runOnUiThread(new TaskRunnable(12, this, message));
    }
}
