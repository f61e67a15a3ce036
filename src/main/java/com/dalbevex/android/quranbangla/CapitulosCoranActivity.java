/*
 * Lists the chapters from QuranLoader.prepareDatabase in a ListView and opens
 * VersiculosCapituloActivity for a pending row, or sends the user to CoranActivity when no
 * chapters load. The adapter is rebuilt on every resume. The scroll position is therefore stored
 * in onSaveInstanceState and reapplied after the new adapter is set. pendingPosition ties the
 * lifecycle together: onRestart shows a blank overlay while a row is pending, and
 * openPendingChapter either launches that chapter or hides the overlay. The banner and
 * interstitial ads load only when the device is not an ad-free country and the app is in primary
 * mode.
 */
package com.dalbevex.android.quranbangla;

import runnable.ShowAdRunnable;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.BaseAdView;
import com.google.android.gms.ads.interstitial.InterstitialAd;

import app.quran.list.QuranListAdapter;
import app.quran.ui.MenuButtonListener;
import app.quran.ui.AdLoadCallback;
import app.quran.ui.ItemClickHandler;
import app.quran.util.AppConstants;
import app.quran.util.QuranUtils;
import app.tasks.TaskRunnable;
import quran.text.Chapter;
import quran.text.QuranLoader;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.HashMap;

public class CapitulosCoranActivity extends Activity {
    public static final int NO_POSITION = 0;
    public ListView lv; //listview donde aparece la lista de capitulos
    public int pendingPosition; //NO_SELECTION si nada; posicion del elemento pulsado si no
    /**
     * savedFirstVisible and savedOffset hold Integer.MIN_VALUE when there is nothing to restore.
     */
    public int savedFirstVisible;
    public int savedOffset;
    public AdView adView;
    public InterstitialAd interstitialAd;
    public LinearLayout footerLayout;

    /**
     * FLAG_ACTIVITY_CLEAR_TOP reuses an existing CoranActivity in the task and finishes the
     * activities above it, including this one.
     */
    public void funcionIrAHome(View v){ //metodo para que los elementos del layout se conecten con esta var
        Intent intent = new Intent(v.getContext(), CoranActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /**
     * The offset is the top of the first visible child in pixels, negative when that row is partly
     * scrolled off. It is 0 when the list has no children.
     */
    public final void saveScrollPosition() {
        savedFirstVisible = lv.getFirstVisiblePosition();
        View firstItem = lv.getChildAt(0);
        savedOffset = (firstItem == null) ? 0 : firstItem.getTop();
    }

    public final void restoreScrollPosition() {
        // Both values must differ from the MIN_VALUE sentinel. For example, saved 12 and -30 puts
        // row 12 with its top 30 pixels above the list's top edge.
        if (savedFirstVisible > Integer.MIN_VALUE && savedOffset > Integer.MIN_VALUE) {
            try {
                lv.setSelectionFromTop(savedFirstVisible, savedOffset);
            } catch (Exception e) {
                // ignore
            }
        }
    }

    public final void openPendingChapter() {
        // Only an index within 0 to CHAPTER_COUNT-1 is opened. The extras carry the chapter
        // number, start verse 1, name and subtitle.
        if (pendingPosition != AppConstants.NO_SELECTION && pendingPosition >= 0 && pendingPosition < AppConstants.CHAPTER_COUNT) {
            Chapter item = (Chapter) lv.getAdapter().getItem(pendingPosition);
            Bundle b = new Bundle();
            b.putInt(AppConstants.EXTRA_CHAPTER_NUMBER, item.number); //se manda el capitulo
            b.putInt(AppConstants.EXTRA_START_VERSE, 1); //se manda el versiculo
            b.putString(AppConstants.EXTRA_CHAPTER_NAME, item.name);
            b.putString(AppConstants.EXTRA_SECONDARY_TITLE, item.subtitle);
            // The selection is cleared before launching, so a later call cannot open the same
            // chapter twice.
            pendingPosition = AppConstants.NO_SELECTION;
            Intent versiculosCoran = new Intent(this, VersiculosCapituloActivity.class);
            versiculosCoran.putExtras(b);
            startActivity(versiculosCoran);
        } else {
            try {
                // With nothing to open, the overlay shown by onRestart is hidden again.
                findViewById(R.id.pantallablancocapitulos).setVisibility(View.INVISIBLE);
            } catch (Exception e) {
                // ignore
            }
        }
    }

    public final void setChapterAdapter(QuranListAdapter adapter) {
        lv.setAdapter(adapter);
    }

    public final void showMessage(String text) {
        // Wraps the text in a TaskRunnable with code 8 and runs it on the UI thread, so this can
        // be called from any thread.
        runOnUiThread(new TaskRunnable(8, this, text));
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lista_capitulos_constraint);

        // Falls back to the MIN_VALUE sentinel when there is no saved state or the key is absent.
        savedFirstVisible = savedInstanceState == null ? Integer.MIN_VALUE : savedInstanceState.getInt(AppConstants.STATE_FIRST_VISIBLE, Integer.MIN_VALUE);
        savedOffset = savedInstanceState == null ? Integer.MIN_VALUE : savedInstanceState.getInt(AppConstants.STATE_OFFSET, Integer.MIN_VALUE);

        lv = (ListView) findViewById(R.id.listViewListaCapitulos); //lv se le da valor al ListView mediante su id           
        lv.setOnItemClickListener(new ItemClickHandler(this, 2));

        // The adapter built here is replaced in onResume, which runs right after onCreate.
        ArrayList<Chapter> chapters = QuranLoader.prepareDatabase(getApplicationContext());

        QuranListAdapter cla = new QuranListAdapter(this, chapters, 0);
        setChapterAdapter(cla);

        // The texts and drawables pair up by index, so imagenFondos needs at least as many entries
        // as textos.
        String[] textos=new String[]{
                getString(R.string.menuZoomMas),
                getString(R.string.menuZoomMenos),
                getString(R.string.menuZoomReiniciar),
                getString(R.string.menuComprarPro)};

        int[] imagenFondos=new int[]{R.drawable.massel,R.drawable.menossel,R.drawable.resetletra,R.drawable.emergentepro};

        ArrayList<HashMap<String,String>> lstImagenesText = new ArrayList<HashMap<String,String>>();  
        for(int i=0;i<textos.length;i++){
            HashMap<String,String> hmap;
            hmap=new HashMap<String,String>();
            hmap.put("texto1", textos[i]);
            hmap.put("ign", "");
            // The maps hold only strings, so the drawable id is stored as its decimal text.
            hmap.put("icono1",Integer.toString(imagenFondos[i]));
            lstImagenesText.add(hmap);  
        }

        // from and to pair map keys with view ids by position. The "ign" key is not bound to any
        // view.
        String[] from = {"icono1","texto1"};          
        int[] to = {R.id.icono1,R.id.texto1};

        //si el usuario hace clic en este boton
        ImageButton ib= (ImageButton) findViewById(R.id.botonPuntosListaCapitulos);
        ib.setOnClickListener(new MenuButtonListener(this, lstImagenesText, from, to, ib, 2));

        //establecer la tipografia de que se aplicara a todos los elementos de la pantalla
        View content = findViewById(android.R.id.content);
        QuranUtils.applyDefaultFont(getApplicationContext(), content);

        pendingPosition = AppConstants.NO_SELECTION;

        footerLayout = (LinearLayout) findViewById(R.id.layoutFooterListaCapitulos);
        // The banner is posted to the footer's queue, so it runs after the view is attached.
        boolean isPaidVersion = QuranUtils.isAdFreeCountry(getApplicationContext());
        if (!isPaidVersion && QuranUtils.isPrimaryMode(getApplicationContext())) {
            footerLayout.post(new ShowAdRunnable(this, 16));
        }
    }

    @Override
    public final void onRestart() {
        super.onRestart();
        // The overlay covers the list while a chapter is still pending. It is hidden by
        // openPendingChapter's else branch or by onStop.
        if (pendingPosition != AppConstants.NO_SELECTION) {
            try {
                findViewById(R.id.pantallablancocapitulos).setVisibility(View.VISIBLE);
            } catch (Exception e) {
                // ignore
            }
        }
    }

    @Override
    public final void onResume() {
        super.onResume();

        boolean hasChapters = false;
        try {
            // Any exception while loading counts as having no chapters and leads to the redirect
            // below.
            hasChapters = QuranLoader.prepareDatabase(getApplicationContext()).size() >= 1;
        } catch (Exception e) {
        }

        if (!hasChapters) {
            Intent intent = new Intent(getApplicationContext(), CoranActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        } else {
            ArrayList<Chapter> chapters = QuranLoader.prepareDatabase(getApplicationContext());

            QuranListAdapter cla = new QuranListAdapter(this, chapters, 0);
            setChapterAdapter(cla);
            // Restoring must follow setChapterAdapter, because setting a new adapter moves the
            // list back to the top.
            restoreScrollPosition();

            //color de fondo de la lista
            findViewById(R.id.relativeListaCapitulos).setBackgroundColor(ContextCompat.getColor(this, R.color.color_izquierda));

            //color divisores linea entre capitulos
            int dividerColor = ContextCompat.getColor(this, R.color.color_versiculos);
            ColorDrawable sage = new ColorDrawable(dividerColor);
            lv.setDivider(sage);
            // setDivider takes the drawable's intrinsic height, which a ColorDrawable lacks and
            // which ends up as 0. The explicit 1-pixel height is what makes the divider visible.
            lv.setDividerHeight(1);
            lv.setSelector(R.drawable.colorfondolistview);

            // Interstitial ad
            if (interstitialAd == null) {
                boolean isPaidVersion = QuranUtils.isAdFreeCountry(getApplicationContext());
                if (!isPaidVersion && QuranUtils.isPrimaryMode(getApplicationContext())) {
                    String adId = AppConstants.AD_UNIT_ID;
                    AdRequest adRequest = new AdRequest.Builder().build();
                    if (QuranUtils.isPlayServicesAvailable(this)) {
                        InterstitialAd.load(this, 
                            AppConstants.AD_UNIT_ID, 
                            adRequest, 
                            new AdLoadCallback(this, 1));
                    }
                }
            }
        }

        // The banner is resumed after every resume, including the redirect path.
        if (adView != null) {
            adView.resume();
        }
    }

    @Override
    public final void onStop() {
        super.onStop();
        try {
            // Hiding the overlay on stop keeps it from showing when the activity comes back
            // without a pending row.
            findViewById(R.id.pantallablancocapitulos).setVisibility(View.INVISIBLE);
        } catch (Exception e) {
            // ignore
        }
    }

    @Override
    public final void onPause() {
        // The banner is paused before the superclass call, mirroring the order in onResume.
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        // Captures the current scroll position first, so the bundle holds real values rather than
        // whatever was last restored.
        saveScrollPosition();
        outState.putInt(AppConstants.STATE_FIRST_VISIBLE, savedFirstVisible);
        outState.putInt(AppConstants.STATE_OFFSET, savedOffset);
        super.onSaveInstanceState(outState);
    }

    @Override
    public final void onDestroy() {
        // The banner is destroyed before the superclass tears down the activity.
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }
}
