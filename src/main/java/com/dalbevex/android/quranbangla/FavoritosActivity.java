/*
 * Shows the verses the database marks as favorites, grouped under their chapters in an expandable
 * list, with a count in the header. loadFavorites queries the favorite verses, copies each verse's
 * chapter into a group and hands the groups to a fresh adapter. onCreate runs it after wiring the
 * list view, and onResume runs it again on every return to the screen. funcionOpciones records the
 * tapped verse in single-slot public arrays before opening an options dialog whose listener
 * receives this activity. The static builders return dialogs without showing them.
 */
package com.dalbevex.android.quranbangla;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.TextView;

import app.quran.ui.CancelClickListener;
import app.quran.ui.FavoritosDialogListener;
import app.quran.ui.MenuButtonListener;
import ui.VerseChildClickListener;
import ui.VerseLongClickListener;

import adapter.GroupedVersesAdapter;

import androidx.core.content.ContextCompat;
import app.tasks.TaskRunnable;
import quran.text.Chapter;
import quran.text.Verse;
import quran.text.QuranLoader;

import app.quran.util.AppConstants;
import app.quran.util.QuranUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class FavoritosActivity extends Activity   {

	/**
	 * Index into adapters and the type code given to the adapter and both list listeners; with a
	 * one-slot array, 0 is the only valid index.
	 */
	public static final int TIPO_FAVORITO = 0;
	public ExpandableListView expandableList;
	/**
	 * Each loadFavorites call replaces the entry at TIPO_FAVORITO with a new adapter rather than
	 * updating the old one.
	 */
	public final GroupedVersesAdapter[] adapters = new GroupedVersesAdapter[1];
	
	public ArrayList items; 
	/**
	 * One-slot holders for the chapter, verse and favorite flag of the verse whose options dialog
	 * is open; the array references stay fixed while funcionOpciones overwrites slot 0.
	 */
	public final int [] selectedChapters = new int[1];
	public final int [] selectedVerses = new int[1]; 
	public final Boolean [] selectedFavorite = new Boolean[1]; 
	
	/**
	 * onResume also follows onCreate on first start, so the list is built twice then; on later
	 * resumes this call picks up favorites changed while the screen was hidden.
	 */
	@Override
	public final void onResume	() {
		super.onResume();
		loadFavorites();
	
	}
	
	/**
	 * Needs expandableList assigned first, since it sets the adapter on it. Example: favorites in
	 * chapters 2, 2, 5 give groups [2 with two verses, 5 with one] and a count of 3; groups keep
	 * the order in which their chapter first appears in the query result.
	 */
	public final void loadFavorites() {
		String textoArriba;
		int cantidadItems;
		
		items = new ArrayList();
		ArrayList<Chapter> groups = new ArrayList<Chapter>();
        Chapter newGroup;
        cantidadItems = 0;
        
        QuranUtils.ensureDatabase(getBaseContext());
        ArrayList<Verse> listaFavoritos = QuranUtils.database.queryVerses(AppConstants.FAVORITE_FILTER);
        
        int n = listaFavoritos.size();
        for (int i=0;i<n;i++) {
        	Verse fav = listaFavoritos.get(i);
        	try {

        		// The verse is added to items before the chapter lookup, so one whose lookup
        		// throws stays in items but is left out of groups and the count.
        		items.add(fav);
                
                
        		// The lookup takes the chapter number as a decimal string; any exception here
        		// skips only this verse through the catch below.
        		Chapter capituloActual = QuranLoader.getChapter(getBaseContext(),Integer.valueOf(fav.chapter).toString());
                
              //creo una copia del capitulo para crear un nuevo grupo con sus datos
              newGroup = new Chapter(capituloActual.number, capituloActual.name, capituloActual.subtitle);
              
              
              // Linear search for a group with the same chapter number; on a match the verse joins
              // that group and the fresh copy is dropped, so each chapter appears at most once.
              boolean alreadyThere = false;              
              int totalGrupos = groups.size();              
              for (int ii=0; ii< totalGrupos; ii++) { 
                  Chapter chapter =  groups.get(ii);
              	if (chapter.number == newGroup.number ) {
              		 chapter.verses.add(fav );
      				 alreadyThere = true;
      				 break;
              	}                                     

              }
              
              if (!alreadyThere) {
            	  newGroup.verses.add(fav);
                  groups.add(newGroup);
              }
              // Counts only verses that reached a group, so the header number equals the total of
              // verses across all groups.
              cantidadItems++;
              
              } catch (Exception e) {
 				// se omiten los versiculos cuyo capitulo no se puede cargar
      		}
        	
        }
        
        adapters[TIPO_FAVORITO] = new GroupedVersesAdapter(TIPO_FAVORITO);
        adapters[TIPO_FAVORITO].groups = groups;
        adapters[TIPO_FAVORITO].inflater = LayoutInflater.from(this);
        expandableList.setAdapter(adapters[TIPO_FAVORITO]);
        
        
        
        TextView noResults = (TextView)findViewById(R.id.textoNoResultadosFavoritos);
        // The empty-state text is shown only when no verse produced a group.
        if (groups.size() > 0) {
        	noResults.setVisibility(View.GONE);
            }
            else{
            	noResults.setVisibility(View.VISIBLE);	
            }
        

        TextView texto = (TextView)findViewById(R.id.textoArribaListaVersiculos);
        texto.setText(R.string.favoritos);
        // Reads back the localized title after setText and appends the count, e.g. three grouped
        // verses add " (3)".
        textoArriba = texto.getText() + " (" + cantidadItems + ")";
        texto.setText(textoArriba);

        
        findViewById(R.id.relativeListaVersiculosFavoritos).setBackgroundColor(
				ContextCompat.getColor(this, R.color.color_izquierda));
		((TextView)findViewById(R.id.textoNoResultadosFavoritos)).setTextColor(
				ContextCompat.getColor(this, R.color.color_versiculos));
        
		expandableList.setDivider(new ColorDrawable(ContextCompat.getColor(this, R.color.color_versiculos)));
		expandableList.setChildDivider(new ColorDrawable(ContextCompat.getColor(this, R.color.color_versiculos)));
        expandableList.setDividerHeight(1);

	}
	

	/**
	 * Builds but does not show the dialog; the caller decides when to call show. The integer
	 * arguments are passed unchanged to the listener classes.
	 */
	public static AlertDialog buildLimitDialog(final FavoritosActivity activity) {
		AlertDialog.Builder dialogoConfirm = new AlertDialog.Builder(activity);
  	  dialogoConfirm.setTitle(activity.getString(R.string.limitacion));
  	  dialogoConfirm.setMessage(activity.getString(R.string.limitacionfav));
  	  
  	  dialogoConfirm.setPositiveButton(activity.getString(R.string.comprar), new FavoritosDialogListener(activity,2));
  	  dialogoConfirm.setNegativeButton(activity.getString(R.string.cancelar), new CancelClickListener(14));
  	  AlertDialog alert = dialogoConfirm.create();
  	  return alert;
	}
	
	public static AlertDialog buildGooglePlayDialog(final FavoritosActivity activity) {
		AlertDialog.Builder dialogoConfirm = new AlertDialog.Builder(activity);
  	  dialogoConfirm.setTitle(activity.getString(R.string.googleplay));
  	  
  	  SpannableString s = new SpannableString(activity.getApplicationContext().getString(R.string.vaaserpro));
		
	  dialogoConfirm.setMessage(s);
  	  
  	  dialogoConfirm.setPositiveButton(activity.getString(R.string.continuar), new FavoritosDialogListener(activity,0));
  	  dialogoConfirm.setNegativeButton(activity.getString(R.string.cancelar), new CancelClickListener(12));
  	  AlertDialog alert = dialogoConfirm.create();
  	  return alert;
	}
	
	
	public void funcionIrAHome(View v) {
		Context context = v.getContext();
		Intent i = new Intent(context, CoranActivity.class);
		// With CLEAR_TOP, if a CoranActivity is already in the task, the activities above it, this
		// one included, are finished and it comes to the front instead of a second copy being
		// stacked.
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(i);	
	}

	
	/**
	 * The tapped view must carry chapter and verse ids as numeric String tags; a non-String tag
	 * fails the cast and a non-numeric one throws NumberFormatException before any dialog appears.
	 */
	public void funcionOpciones(View v) {

		int idCapitulo = Integer.parseInt((String)v.getTag(R.id.TAG_ONLINE_ID_CAPITULO));
		int idVersiculo = Integer.parseInt((String)v.getTag(R.id.TAG_ONLINE_ID_VERSICULO));
		
		AlertDialog.Builder builderSingle = new AlertDialog.Builder(
				v.getContext());

		builderSingle.setTitle(getString(R.string.elijaopcion));
	    
	    final String agregarFavoritoText;
	    
	    // The first item's label and selectedFavorite both follow the current favorite state of
	    // the tapped verse.
	    if (QuranUtils.isFavorite(idCapitulo, v.getContext(), idVersiculo)) {
	    	agregarFavoritoText = getString(R.string.eliminarFavorito);
        	selectedFavorite[0] = Boolean.TRUE;
	    } else {
	    	agregarFavoritoText = getString(R.string.agregar);
        	selectedFavorite[0] = Boolean.FALSE;
	    }
	    
	    selectedChapters[0] = idCapitulo;
	    selectedVerses[0] = idVersiculo;

		// Item positions are 0 favorite toggle, 1 copy, 2 share, 3 cancel; the selection slots are
		// filled above before the dialog opens, so they are set by the time any item is clicked.
		builderSingle.setItems(new CharSequence[] { 
	        	
	        	agregarFavoritoText,
	            getString(R.string.copiarPortapapeles),
	            getString(R.string.compartir),
	            getString(R.string.cancelar),
	        }, new FavoritosDialogListener(this,3)
	        		
	    );
	    builderSingle.create().show();
	}
	
	@Override
	public final void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		
		setContentView(R.layout.lista_versiculos_favoritos);
		// The list view and database must be ready before loadFavorites, which queries one and
		// sets the adapter on the other.
		expandableList = (ExpandableListView) findViewById(R.id.expandable_list);
        
        QuranLoader.prepareDatabase(getApplicationContext());	
        
        loadFavorites();
        
        // listaString and listaInt are parallel arrays paired by index; the loop bound of 5 must
        // match their length.
        String listaString[] = new String[] {getString(R.string.menuZoomMas),getString(R.string.menuZoomMenos),
        		getString(R.string.menuZoomReiniciar),getString(R.string.menuComprarPro),getString(R.string.eliminartodosfavoritos),
        	};
    	int listaInt[] = new int[] {
    			R.drawable.massel,R.drawable.menossel,R.drawable.resetletra,R.drawable.emergentepro,R.drawable.borraremergente
    	};
    	
    		
    	ArrayList contenidolista = new ArrayList();

    	for (int i=0;i<5;i++) {
    		HashMap menuItem = new HashMap();
    		menuItem.put("texto1", listaString[i]);
    		menuItem.put("ign","");
    		menuItem.put("icono1", Integer.toString(listaInt[i]));
    		contenidolista.add(menuItem);
    	}
    	
    	// columns and to pair by position: icono1 goes to R.id.icono1 and texto1 to R.id.texto1;
    	// the icon is stored as the decimal string of its drawable id.
    	String [] columns = new String[] {"icono1","texto1"};
    	int [] to = new int[] {R.id.icono1,R.id.texto1 };
    	ImageButton puntosImageButton = (ImageButton) findViewById(R.id.botonPuntosListaFavoritos);
    	puntosImageButton.setOnClickListener(new MenuButtonListener (this,contenidolista, columns, to,puntosImageButton,4));
    	
        QuranUtils.applyDefaultFont(getApplicationContext(), findViewById(android.R.id.content));

        expandableList.setOnChildClickListener(new VerseChildClickListener(this,TIPO_FAVORITO));
        
        expandableList.setOnItemLongClickListener( new VerseLongClickListener(this,TIPO_FAVORITO));
        
		
	}


  
	/**
	 * Can be called off the main thread: the message is posted to the UI thread rather than
	 * handled in place.
	 */
	public final void showMessage(String message) {
		runOnUiThread(new TaskRunnable(10, this, message));
	}

	

	

	
}
