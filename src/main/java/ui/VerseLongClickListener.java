/*
 * Routes a long press on a verse row to funcionOpciones of the owning activity, passing the row's
 * R.id.filaOpciones view. Kind 0 selects FavoritosActivity, 1 NotasActivity, 2
 * VersiculosCapituloActivity and 3 VersiculosJuzActivity; any other value selects
 * VersiculosTemaActivity. The kind must match the real class of the activity, or the cast throws
 * ClassCastException.
 */
package ui;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;

import com.dalbevex.android.quranbangla.FavoritosActivity;
import com.dalbevex.android.quranbangla.NotasActivity;
import com.dalbevex.android.quranbangla.R;
import com.dalbevex.android.quranbangla.VersiculosCapituloActivity;
import com.dalbevex.android.quranbangla.VersiculosJuzActivity;
import com.dalbevex.android.quranbangla.VersiculosTemaActivity;

public final class VerseLongClickListener implements AdapterView.OnItemLongClickListener {
    public final int kind;
    public final Activity activity;

    public VerseLongClickListener(Activity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // group rows have no options view
        View options = view.findViewById(R.id.filaOpciones);
        // Returning false leaves the press unconsumed, so the list's default long-press handling
        // still runs for such rows.
        if (options == null)
            return false;
        switch (this.kind) {
            case 0:
                ((FavoritosActivity) this.activity).funcionOpciones(options);
                break;
            case 1:
                ((NotasActivity) this.activity).funcionOpciones(options);
                break;
            case 2:
                ((VersiculosCapituloActivity) this.activity).funcionOpciones(options);
                break;
            case 3:
                ((VersiculosJuzActivity) this.activity).funcionOpciones(options);
                break;
            default:
                ((VersiculosTemaActivity) this.activity).funcionOpciones(options);
                break;
        }
        // Returning true consumes the long press.
        return true;
    }
}
