/*
 * Shows the verses of one named topic grouped by surah in an ExpandableListView. The topic name
 * and a start position come from the saved state or the intent extras. onResume calls loadGroups
 * every time, which regroups the topic verses, expands all groups and scrolls to the position.
 * Positions are indexes in the flattened list, where each surah header counts as one row;
 * findVersePosition and firstVisibleVersePosition convert between a verse and that index. onPause
 * maps the topic name to its row id in the database and saves the first visible verse as the last
 * reading.
 */
package com.dalbevex.android.quranbangla;

import runnable.ShowAdRunnable;

import app.tasks.TaskRunnable;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import app.quran.ui.CancelClickListener;
import ui.DialogItemListener;
import ui.GooglePlayDialogListener;
import ui.VerseLongClickListener;
import app.quran.ui.MenuButtonListener;

import adapter.GroupedVersesAdapter;

import database.QuranDatabase;

import quran.text.Chapter;
import quran.text.Verse;
import quran.text.QuranLoader;

import app.quran.util.AppConstants;
import app.quran.util.QuranUtils;

import prefs.PreferencesHelper;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.HashMap;

public class VersiculosTemaActivity extends Activity {

	/**
	 * An index in the flattened, fully expanded list, counting header rows, as computed by
	 * findVersePosition and passed to setSelection.
	 */
	public int selectedPosition = -1;
	public String topicName = "";
	
	// ADAPTER
    public final GroupedVersesAdapter[] adapterTmp = new GroupedVersesAdapter[1];
	/**
	 * The flat list of topic verses in load order; the adapter is given the chapter groups
	 * instead.
	 */
	public ArrayList groups;
    public final int[] capituloTmp = new int[1];
	public final int[] versiculoTmp = new int[1];
	public final Boolean[] favoritoTmp = new Boolean[1];
	
	
	// LISTA
	public ExpandableListView expandableList;

	// ADMOB - BANNER
	public AdView adView;
	// FOOTER
	public LinearLayout layoutFooter;


	/**
	 * Continue goes to GooglePlayDialogListener with code 1, cancel to CancelClickListener with
	 * code 29.
	 */
	public static AlertDialog createGooglePlayDialog(final VersiculosTemaActivity myActivity) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(myActivity);
        builder.setTitle(myActivity.getString(R.string.googleplay));

        SpannableString messageSpannable = new SpannableString(myActivity.getApplicationContext().getString(
                R.string.vaaserpro));

        builder.setMessage(messageSpannable);

        DialogInterface.OnClickListener bOkListener = new GooglePlayDialogListener(
                myActivity, 1);

        builder.setPositiveButton(myActivity.getString(R.string.continuar),
                bOkListener);

        DialogInterface.OnClickListener bCancelListener = new CancelClickListener(
                29);
        builder.setNegativeButton(myActivity.getString(R.string.cancelar),
                bCancelListener);
        return (builder.create());
    }
    
    
	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.lista_versiculos_tema_adaptativo);

		// Saved state comes before the intent extras. Without extras, getExtras returns null, the
		// lookup throws and the main screen is started, but onCreate still continues.
		if (savedInstanceState != null) {
			this.topicName = savedInstanceState.getString(AppConstants.TOPIC_NAME_KEY);
			this.selectedPosition = savedInstanceState.getInt(AppConstants.POSITION_KEY);
		} else {
			try {
				Bundle extras = getIntent().getExtras();
				this.topicName = extras.getString(AppConstants.TOPIC_NAME_KEY);
				this.selectedPosition = extras.getInt(AppConstants.POSITION_KEY);
			} catch (Exception e) {
				// Go to main
				Context context = getApplicationContext();
				Intent intent = new Intent(context, CoranActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);

			}
		}


		this.expandableList = (ExpandableListView) findViewById(R.id.expandable_list);

		
		// Prepares the database here because loadGroups (from onResume) and onPause read topic
		// data through QuranLoader.
		QuranLoader.prepareDatabase(getApplicationContext());

		// Makes the first loadGroups keep the position from the state or extras, since the list
		// has no rows to measure yet.
		this.firstLoad = true;

		// Parallel with menuIcono: entry i pairs text i with icon i, four entries each.
		final String[] menuTexto = {
				getString(R.string.menuZoomMas),
				getString(R.string.menuZoomMenos),
				getString(R.string.menuZoomReiniciar),
				getString(R.string.menuComprarPro)
			};

		final int[] menuIcono = {
				R.drawable.massel,
				R.drawable.menossel,
				R.drawable.resetletra,
				R.drawable.emergentepro
			};

		ArrayList<HashMap<String, String>> menuList = new ArrayList<HashMap<String, String>>();

		for (int i = 0; i < menuTexto.length; i++) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("texto1", menuTexto[i]);
			map.put("ign", "");
			map.put("icono1", Integer.toString(menuIcono[i]));

			menuList.add(map);
		}

		String[] from = { "icono1", "texto1" };
		int[] to = { R.id.icono1, R.id.texto1 };

		ImageButton botonPuntos = (ImageButton) findViewById(R.id.botonPuntosListaTema);

		botonPuntos.setOnClickListener(new MenuButtonListener(this, menuList, from, to, botonPuntos, 9));
		
		QuranUtils.applyDefaultFont(getApplicationContext(), findViewById(android.R.id.content));
		expandableList.setOnItemLongClickListener(new VerseLongClickListener(this, 4));
		this.layoutFooter = (LinearLayout) findViewById(R.id.layoutFooterListaVersiculosTema);
        if (!QuranUtils.isAdFreeCountry(getApplicationContext()) && QuranUtils.isPrimaryMode(getApplicationContext())) {
        	this.layoutFooter.post(new ShowAdRunnable(this, 19));
        }
	}

	@Override
	public final void onDestroy() {
		if (this.adView != null)
			adView.destroy();
		super.onDestroy();
	}
	
    @Override
    public final void onPause() {
        if (this.adView != null )
        	this.adView.pause();
        super.onPause();
        
        // Computed from the adapter still on the list, so it reflects where the reader stopped.
        int first_Position = this.firstVisibleVersePosition(this.expandableList);
        String nombreTema = this.topicName; 
        
        // If the static database reference is null, it is created through QuranUtils and shared
        // back to QuranLoader before the query.
        if (QuranLoader.database == null) {
        	QuranUtils.ensureDatabase(this);
        	QuranLoader.database = QuranUtils.database;
        }
        QuranDatabase dao = QuranLoader.database;
        // Looks up the topic row by name with a bound argument; column 0 of the result is used as
        // the topic id. A null name becomes the string "null".
        Cursor cursor = dao.db.query("temas", dao.topicColumns,
        		"(nombre = ?)", new String[] { String.valueOf(nombreTema) }, null, null, null);
        cursor.moveToFirst();
        int temaId;
        if (!cursor.isAfterLast()) {
        	temaId = cursor.getInt(0);
        } else {
        	temaId = -1;
        }
        cursor.close();
        // If no topic row matches, temaId stays -1 and no reading is saved.
        if(temaId>=0)
        	QuranUtils.saveLastReading(this, 
        			AppConstants.LAST_READ_TOPIC,
        			temaId, first_Position);
        
    }
	
	public boolean firstLoad;
	@Override
	public final void onResume() {
		super.onResume();
		if (this.adView != null ) 
			adView.resume();
		// Rebuilds the whole list on each resume, so changed font or colour settings show.
		this.loadGroups();		
	}
	public final void loadGroups() {

		groups = new ArrayList();

		// Use for grouped list
		ArrayList chapters = new ArrayList();
		ArrayList<Verse> verses = QuranLoader.getTopicVerses(this,
				this.topicName);
		// Groups verses by surah in order of first appearance. Example: verses 2:5, 3:1, 2:7 give
		// groups [2: 5, 7] and [3: 1]. An exception drops that verse from the groups, though it is
		// already in groups.
		for (Verse verse : verses) {
			try {
				groups.add(verse);
				
				int chapterNumber = verse.chapter;
				String surahName = Integer.valueOf(chapterNumber).toString();
				
				Chapter currentChapter = QuranLoader.getChapter(
						getBaseContext(), surahName);

				
				// A new Chapter is built from the looked-up number, name and subtitle, and verses
				// are added to it rather than to the object getChapter returned.
				Chapter existingChapter = new Chapter(currentChapter.number,
						currentChapter.name, currentChapter.subtitle);

				boolean found = false;
				for (Object chapter : chapters) {
					Chapter c = (Chapter) chapter;
					if (c.number == existingChapter.number) {
						c.verses.add(verse);
						found = true;
						break;
					}
				}

				if (!found) {
					existingChapter.verses.add(verse);
					chapters.add(existingChapter);
				}

			} catch (Exception e) {

			}

		}

		// Mark current position
		if (firstLoad) {
			firstLoad = false;
		} else {
			this.selectedPosition = this.firstVisibleVersePosition(expandableList);
		}

		GroupedVersesAdapter adapter = new GroupedVersesAdapter(2);

		adapter.groups = chapters;
		adapter.inflater = LayoutInflater.from(this);
		
		adapterTmp[0] = adapter;
		this.expandableList.setAdapter(adapter);

		
		// Expanding every group makes row indexes match findVersePosition, which counts every
		// verse of every group.
		for (int i=0;i<adapterTmp[0].groups.size();i++) {
		     expandableList.expandGroup(i);
		}
		TextView tituloView = (TextView) findViewById(R.id.textoArribaTodoListaVersiculosTema);
		tituloView.setText(this.topicName);
		
		for (int i=0;i<adapterTmp[0].groups.size();i++) {
		     expandableList.expandGroup(i);
		}
		
		// Every int except MIN_VALUE passes, so the default -1 is also passed to setSelection.
		if (this.selectedPosition > Integer.MIN_VALUE) {
			try {
				expandableList.setSelection(this.selectedPosition);
			} catch (Exception e) {
			}
		}

		// Apply colors, dividers and fast scroll
		applyViewSettings();
	}

	private void applyViewSettings() {
		final int BACKGROUND_COLOR = ContextCompat.getColor(this,
				R.color.color_izquierda);
		final int DIVIDER_COLOR = ContextCompat.getColor(this,
				R.color.color_versiculos);

		findViewById(R.id.relativeListaVersiculosTema).setBackgroundColor(BACKGROUND_COLOR);
		this.expandableList.setDivider(new ColorDrawable(DIVIDER_COLOR));
		this.expandableList.setChildDivider(new ColorDrawable(DIVIDER_COLOR));
		this.expandableList.setDividerHeight(1);
	    this.expandableList.setFastScrollEnabled(PreferencesHelper.getPreferences(this).getBoolean(AppConstants.FAST_SCROLL_KEY, true));

	}

	public static final int DEFAULT_INDEX = 0;
	
	@Override
	public final void onSaveInstanceState(Bundle outState) {
		outState.putString(AppConstants.TOPIC_NAME_KEY, this.topicName);
		outState.putInt(AppConstants.POSITION_KEY, this.selectedPosition);
		super.onSaveInstanceState(outState);
	}

    /**
     * Walks the topic verses in load order and counts one header row each time the surah changes
     * plus one row per verse. Example: 2:5, 2:7, 3:1 give 1, 2 and 4, with headers at 0 and 3.
     * This matches the adapter only when each surah's verses are consecutive in that order.
     * Returns -1 for null, no match, or an exception.
     */
    public final int findVersePosition(Verse verse){

        try {
        	int cont= -1;
        	if(verse!=null){
                int chapterToScroll = -1;

                // Now find the position of this using our grouping
                // adapter
                String topicNameToGet= this.topicName;
                ArrayList<Verse> topicVerses = QuranLoader.getTopicVerses(getBaseContext(),
                		topicNameToGet);

                for (Verse active : topicVerses) {
                	
                    if (chapterToScroll != active.chapter) {
                        cont++;
                        chapterToScroll = active.chapter;
                    }
                    cont++;

                    if ((active.chapter == verse.chapter)
                            && (active.verse == verse.verse)) {
                        return cont;
                    }

                }
        	}
        } catch (Exception e) {
        }
        return -1;
    }

	/**
	 * Scans the visible rows from first to last, turns each into a packed position and stops at
	 * the first child row. It maps that row to its Verse through the adapter and then to a
	 * flattened index with findVersePosition. If no child row is visible or anything throws, it
	 * returns 0.
	 */
	public final int firstVisibleVersePosition(ExpandableListView expandableList) {

        // Get first item in list - this might be a group
        boolean versiculoEncontrado = false;
        int firstVisibleIndex = expandableList.getFirstVisiblePosition();
		
        // This should be a child
        Verse item = null;

        try {
            // Get last item in list
            int lastVisibleIndex = expandableList.getLastVisiblePosition();

            // Look for the first child row in the visible range
            for (int pageIndex = firstVisibleIndex; pageIndex <= lastVisibleIndex; pageIndex++) {
                long pos = expandableList
                        .getExpandableListPosition(pageIndex);
                if (ExpandableListView.getPackedPositionType(pos) == ExpandableListView.PACKED_POSITION_TYPE_CHILD) 
                {

                    int groupPos = ExpandableListView
                            .getPackedPositionGroup(pos);
                    int childPos = ExpandableListView
                            .getPackedPositionChild(pos);

                    // DEFAULT_INDEX (0) is used here as the only slot of adapterTmp.
                    item = (Verse)adapterTmp[DEFAULT_INDEX].getChild(groupPos, childPos);
                    versiculoEncontrado = true;
                }
                
                
                if(versiculoEncontrado)
                	break;

            }
            // We have a child - now find it
            if (item != null) {
                return findVersePosition(item);
            }
        } catch (Exception e1) {
            return DEFAULT_INDEX;
        }
        return DEFAULT_INDEX;
    }

	public final void showOnUiThread(final String text) {
		runOnUiThread(new TaskRunnable(16, this, text));
	}

	public void funcionIrAHome(View v){
		Context context = v.getContext();
		  
		Intent intent = new Intent(context, CoranActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}
	
	
	public void funcionOpciones(final View v) {
		// The tags must hold decimal strings, or parseInt throws before the dialog is built.
		final int capitulo = Integer.parseInt((String)v.getTag(R.id.TAG_ONLINE_ID_CAPITULO));
		final int versiculo = Integer.parseInt((String)v.getTag(R.id.TAG_ONLINE_ID_VERSICULO));
		final AlertDialog.Builder alert = new AlertDialog.Builder(v.getContext());
		  alert.setTitle(getString(R.string.elijaopcion));
		  
		  String favoritoTexto = "";
		  
		  // favoritoTmp records whether the verse is a favourite now, matching the label of the
		  // first item.
		  if(QuranUtils.isFavorite(capitulo, v.getContext(), versiculo)){
			  favoritoTexto = getString(R.string.eliminarFavorito);
			  favoritoTmp[0] = true;
		  }else{
			  favoritoTexto = getString(R.string.agregar);
			  favoritoTmp[0] = false;
		  }
		  capituloTmp[0] = capitulo;
		  versiculoTmp[0] = versiculo;
		  
		  capituloTmp[0] = capitulo;
		  versiculoTmp[0] = versiculo;
		
		// The verse is given directly to DialogItemListener, unlike the juz screen, which keeps a
		// position.
		Verse verse = QuranUtils.getVerse(capitulo, getApplicationContext(), versiculo);
		  
		  // Four items, with no note entry; the listener is given the index of the tapped item, so
		  // this order is what that index refers to.
		  CharSequence[] selections = new CharSequence[4];
		  
		  selections[0] = favoritoTexto;
		  selections[1] = getString(R.string.copiarPortapapeles);
		  selections[2] = getString(R.string.compartir);
		  selections[3] =  getString(R.string.cancelar);
		  
		
		alert.setItems(selections, new DialogItemListener(this, verse));
		AlertDialog dlg = alert.create();
		dlg.show();

	}
	
}
