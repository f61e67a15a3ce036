/*
 * Closes a popup window when a touch lands outside it. Every branch of the kind switch runs the
 * same test, so kind does not change the behaviour: an ACTION_OUTSIDE event dismisses the popup
 * and returns true to consume the touch. Any other action returns false so it passes on to normal
 * handling.
 */
package app.quran.ui;

import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

public final class DismissOnTouchListener implements View.OnTouchListener {
    /**
     * The window this listener closes; ACTION_OUTSIDE is delivered only when the window is set to
     * watch touches outside its bounds.
     */
    public final PopupWindow popup;
    /**
     * Stored and switched on, but all ten branches, default included, run identical code.
     */
    public final int kind;

    public DismissOnTouchListener(final PopupWindow popup, final int kind) {
        this.kind = kind;
        this.popup = popup;
    }

    /**
     * Returning false for touches that are not outside leaves them to the popup's own views, so
     * taps on menu rows still reach their item-click handling.
     */
    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        switch (kind) {
            case 0:
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    popup.dismiss();
                    return true;
                }
                return false;
            case 1:
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    popup.dismiss();
                    return true;
                }
                return false;
            case 2:
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    popup.dismiss();
                    return true;
                }
                return false;
            case 3:
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    popup.dismiss();
                    return true;
                }
                return false;
            case 4:
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    popup.dismiss();
                    return true;
                }
                return false;
            case 5:
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    popup.dismiss();
                    return true;
                }
                return false;
            case 6:
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    popup.dismiss();
                    return true;
                }
                return false;
            case 7:
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    popup.dismiss();
                    return true;
                }
                return false;
            case 8:
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    popup.dismiss();
                    return true;
                }
                return false;
            default:
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    popup.dismiss();
                    return true;
                }
                return false;
        }
    }
}
