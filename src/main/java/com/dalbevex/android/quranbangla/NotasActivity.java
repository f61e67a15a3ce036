/*
 * Lists the verses that have notes, grouped by chapter in an expandable list, with a count in the
 * header. loadNotes queries the versiculos table directly for rows whose tienenota value is above
 * zero, sorted by chapter then verse, groups them and installs a new adapter. onCreate runs it
 * after finding the list view, and onResume runs it again on every return. funcionOpciones stores
 * the tapped verse in single-slot arrays and offers copy, share and cancel.
 */
package com.dalbevex.android.quranbangla;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.TextView;

import app.quran.ui.MenuButtonListener;
import ui.VerseChildClickListener;
import ui.VerseLongClickListener;
import app.quran.ui.NotasDialogListener;

import adapter.GroupedVersesAdapter;

import androidx.core.content.ContextCompat;
import database.QuranDatabase;
import app.tasks.TaskRunnable;
import quran.text.Chapter;
import quran.text.Verse;
import quran.text.QuranLoader;

import app.quran.util.QuranUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class NotasActivity extends Activity  {

	/**
	 * Used as the array slot and the dialog listener type; the adapter and both list listeners are
	 * given 1 instead.
	 */
	public static final int TIPO_NOTA = 0;
	public ExpandableListView expandableList;
	public final GroupedVersesAdapter[] adapters = new GroupedVersesAdapter[1];
	
	public ArrayList items; 
	public final int [] selectedChapters = new int[1];
	public final int [] selectedVerses = new int[1]; 
	
	@Override
	public final void onResume	() {
		super.onResume();
	    loadNotes();
	    
	}
	
	/**
	 * Same grouping as the favorites screen, but because the query sorts by chapter, groups are
	 * created in ascending chapter order and verses within a group stay in ascending verse order.
	 * Example: notes on 3:7, 2:255 and 3:8 arrive as 2:255, 3:7, 3:8 and form groups 2 and 3.
	 */
	public final void loadNotes() {
		String textoArriba;
		int cantidadItems;
		items = new ArrayList();
		ArrayList<Chapter> groups = new ArrayList<Chapter>();
        Chapter newGroup;
        cantidadItems = 0;
        
        QuranUtils.ensureDatabase(getBaseContext());
        QuranDatabase database = QuranUtils.database;
        ArrayList<Verse> listaNotas = new ArrayList<Verse>();
        Cursor cursor = database.db
                .query("versiculos", database.verseColumns, "tienenota >  0", null, null, null,
                "capitulo ASC , versiculo ASC");
        // On an empty result moveToFirst leaves the cursor after the last row, so the loop body
        // never runs and the list stays empty.
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
        	listaNotas.add(QuranDatabase.verseFromCursor(cursor));
        	cursor.moveToNext();
        }
        cursor.close();
        
        int n = listaNotas.size();
        for (int i=0;i<n;i++) {
        	Verse miNota = listaNotas.get(i);
        	try {

        		// Added before the chapter lookup, so a note whose chapter fails to load stays in
        		// items but not in groups or the count.
        		items.add(miNota);
                

        		Chapter capituloActual = QuranLoader.getChapter(getBaseContext(),Integer.valueOf(miNota.chapter).toString());
                
              //creo una copia del capitulo para crear un nuevo grupo con sus datos
              newGroup = new Chapter(capituloActual.number, capituloActual.name, capituloActual.subtitle);
              
              
              // With input sorted by chapter, a matching group, if any, is always the last one; a
              // match appends the note and drops the new copy.
              boolean alreadyThere = false;              
              int totalGrupos = groups.size();              
              for (int ii=0; ii< totalGrupos; ii++) {
            	  Chapter chapter =  groups.get(ii);
            	  if (chapter.number == newGroup.number ) {
            		  chapter.verses.add(miNota );
      				 alreadyThere = true;
      				 break;
              	}                                     

              }
              
              if (!alreadyThere) {
            	  newGroup.verses.add(miNota);
                  groups.add(newGroup);
              }
              cantidadItems++;
              
              } catch (Exception e) {
 				// se omiten las notas cuyo capitulo no se puede cargar
      		}
        	
        }
        
        // Stored in slot TIPO_NOTA (0) but created with type 1, the same code passed to both list
        // listeners.
        adapters[TIPO_NOTA] = new GroupedVersesAdapter(1);
        adapters[TIPO_NOTA].groups = groups;
        adapters[TIPO_NOTA].inflater = LayoutInflater.from(this);
        expandableList.setAdapter(adapters[TIPO_NOTA]);
        
        TextView noResults = (TextView)findViewById(R.id.textoNoResultadosNotas);
        if (groups.size() > 0) {
        	noResults.setVisibility(View.GONE);
            }
            else{
            	noResults.setVisibility(View.VISIBLE);	
            }
        
        
        TextView texto = (TextView)findViewById(R.id.textoArribaListaNotas);
        texto.setText(R.string.notas);
        // Title plus the count of grouped notes, e.g. " (3)" for three.
        textoArriba = texto.getText() + " (" + cantidadItems + ")";
        texto.setText(textoArriba);

        findViewById(R.id.relativeListaVersiculosNotas).setBackgroundColor(
				ContextCompat.getColor(this, R.color.color_izquierda));
		((TextView)findViewById(R.id.textoNoResultadosNotas)).setTextColor(
				ContextCompat.getColor(this, R.color.color_versiculos));
        
		expandableList.setDivider(new ColorDrawable(ContextCompat.getColor(this, R.color.color_versiculos)));
		expandableList.setChildDivider(new ColorDrawable(ContextCompat.getColor(this, R.color.color_versiculos)));
        expandableList.setDividerHeight(1);

	}
	
	public void funcionIrAHome(View v) {
		Context context = v.getContext();
		Intent i = new Intent(context, CoranActivity.class);
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(i);	
	}

	
	/**
	 * Requires numeric String tags for chapter and verse on the view; parsing happens before the
	 * dialog is built, so bad tags throw without showing anything.
	 */
	public void funcionOpciones(View v) {

		int idCapitulo = Integer.parseInt((String)v.getTag(R.id.TAG_ONLINE_ID_CAPITULO));
		int idVersiculo = Integer.parseInt((String)v.getTag(R.id.TAG_ONLINE_ID_VERSICULO));
		
		AlertDialog.Builder builderSingle = new AlertDialog.Builder(
				v.getContext());

		builderSingle.setTitle(getString(R.string.elijaopcion));
	    
	    selectedChapters[0] = idCapitulo;
	    selectedVerses[0] = idVersiculo;

		// Three items at positions 0 copy, 1 share, 2 cancel; there is no favorite toggle, so
		// positions differ from the favorites dialog.
		builderSingle.setItems(new CharSequence[] { 
	        	
	            getString(R.string.copiarPortapapeles),
	            getString(R.string.compartir),
	            getString(R.string.cancelar),
	        }, new NotasDialogListener(this,NotasActivity.TIPO_NOTA)
	    		
	    );
	    builderSingle.create().show();
	}
	
	
	@Override
	public final void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		
		setContentView(R.layout.lista_versiculos_notas);
		
		expandableList = (ExpandableListView) findViewById(R.id.expandable_list);
		
        QuranLoader.prepareDatabase(getApplicationContext());
        loadNotes();
        
        // Four parallel entries; the loop bound of 4 below must match both arrays.
        String listaString[] = new String[] {getString(R.string.menuZoomMas),getString(R.string.menuZoomMenos),
        		getString(R.string.menuZoomReiniciar),getString(R.string.menuComprarPro),
        	};
    	int listaInt[] = new int[] {
    			R.drawable.massel,R.drawable.menossel,R.drawable.resetletra,R.drawable.emergentepro
    	};
    	
    	ArrayList contenidolista = new ArrayList();
    	for (int i=0;i<4; i++) {
    		HashMap menuItem = new HashMap();
    		menuItem.put("texto1", listaString[i]);
    		menuItem.put("ign","");
    		menuItem.put("icono1", Integer.toString(listaInt[i]));
    		contenidolista.add(menuItem);
    	}
    	
    	String [] columns = new String[] {"icono1","texto1"};
    	int [] to = new int[] {R.id.icono1,R.id.texto1 };
    	ImageButton puntosImageButton = (ImageButton) findViewById(R.id.botonPuntosListaNotas);
    	puntosImageButton.setOnClickListener(new MenuButtonListener (this,contenidolista, columns, to,puntosImageButton,5));
		
        
        QuranUtils.applyDefaultFont(getApplicationContext(), findViewById(android.R.id.content));
        
        expandableList.setOnChildClickListener(new VerseChildClickListener(this,1));
        
        expandableList.setOnItemLongClickListener( new VerseLongClickListener(this,1));
    
        
	}


   
	/**
	 * Posts the message to the UI thread so it can be called from a background thread.
	 */
	public final void showMessage(String message) {
		runOnUiThread(new TaskRunnable(11, this, message));
	}

	

}
