package app.quran.ui;

import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

public final class DismissOnTouchListener implements View.OnTouchListener {
    public final PopupWindow popup;
    public final int kind;

    public DismissOnTouchListener(final PopupWindow popup, final int kind) {
        this.kind = kind;
        this.popup = popup;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        switch (kind) {
            case 0:
                final int once = MotionEvent.ACTION_OUTSIDE;
                boolean dismiss = false;
                if (event.getAction() == once) {
                    popup.dismiss();
                    dismiss = true;
                }
                return dismiss;
            case 1:
                final int two = MotionEvent.ACTION_OUTSIDE;
                boolean nah = false;
                if (event.getAction() == two) {
                    popup.dismiss();
                    nah = true;
                }
                return nah;
            case 2:
                final int tree = MotionEvent.ACTION_OUTSIDE;
                boolean tres = false;
                if (event.getAction() == tree) {
                    popup.dismiss();
                    tres = true;
                }
                return tres;
            case 3:
                final int four = MotionEvent.ACTION_OUTSIDE;
                boolean quatro = false;
                if (event.getAction() == four) {
                    popup.dismiss();
                    quatro = true;
                }
                return quatro;
            case 4:
                final int five = MotionEvent.ACTION_OUTSIDE;
                boolean cinco = false;
                if (event.getAction() == five) {
                    popup.dismiss();
                    cinco = true;
                }
                return cinco;
            case 5:
                final int six = MotionEvent.ACTION_OUTSIDE;
                boolean seis = false;
                if (event.getAction() == six) {
                    popup.dismiss();
                    seis = true;
                }
                return seis;
            case 6:
                final int seven = MotionEvent.ACTION_OUTSIDE;
                boolean siete = false;
                if (event.getAction() == seven) {
                    popup.dismiss();
                    siete = true;
                }
                return siete;
            case 7:
                final int eight = MotionEvent.ACTION_OUTSIDE;
                boolean ocho = false;
                if (event.getAction() == eight) {
                    popup.dismiss();
                    ocho = true;
                }
                return ocho;
            case 8:
                final int nine = MotionEvent.ACTION_OUTSIDE;
                boolean nueve = false;
                if (event.getAction() == nine) {
                    popup.dismiss();
                    nueve = true;
                }
                return nueve;
            default:
                final int noway = MotionEvent.ACTION_OUTSIDE;
                boolean onyx = false;
                if (event.getAction() == noway) {
                    popup.dismiss();
                    onyx= true;
                }
                return onyx;
        }
    }
}
