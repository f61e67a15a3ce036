/*
 * Turns horizontal flings on the chapter screen into moves to the adjacent chapter. A fling first
 * has to be mostly horizontal, then passes the swipe-sensitivity preference, then the three
 * thresholds fixed at construction.
 */
package ui;

import android.view.GestureDetector;
import android.view.MotionEvent;

import app.quran.util.AppConstants;

import com.dalbevex.android.quranbangla.VersiculosCapituloActivity;

import prefs.PreferencesHelper;

public final class SwipeGestureListener extends GestureDetector.SimpleOnGestureListener {
    public final VersiculosCapituloActivity activity;
    public final float touchSlop;
    public final float minFlingVelocity;
    public final float maxOffPath;
    /**
     * Set on the first horizontal fling while swiping is off, so the explanatory dialog appears at
     * most once per listener.
     */
    public boolean swipeDialogShown = false;

    public SwipeGestureListener(VersiculosCapituloActivity activity, float touchSlop, float minFlingVelocity, float maxOffPath) {
        this.activity = activity;
        this.touchSlop = touchSlop;
        this.minFlingVelocity = minFlingVelocity;
        this.maxOffPath = maxOffPath;
    }

    @Override
    public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        if (e1 == null)
            return false;
        float dx = e2.getX() - e1.getX();
        float dy = Math.abs(e2.getY() - e1.getY());
        // A mostly vertical gesture is left alone. For example, dx = -40 and dy = 50 returns
        // false.
        if (Math.abs(dx) <= dy)
            return false;
        // Read only after a horizontal gesture is recognised, so vertical scrolling never brings
        // up the dialog.
        if (PreferencesHelper.getPreferences(activity).getFloat(AppConstants.PREF_SWIPE_SENSITIVITY,
                AppConstants.DEFAULT_SWIPE_SENSITIVITY) == AppConstants.SENSITIVITY_OFF) {
            if (!swipeDialogShown) {
                swipeDialogShown = true;
                VersiculosCapituloActivity.buildSwipeDialog(activity).show();
            }
            return false;
        }
        // All three must hold: moved farther than touchSlop, faster than minFlingVelocity, and
        // drifted vertically less than maxOffPath.
        if (Math.abs(dx) <= touchSlop || Math.abs(velocityX) <= minFlingVelocity || dy >= maxOffPath)
            return false;
        // A leftward fling (negative dx) calls funcionCapSiguiente and a rightward one calls
        // funcionCapAnterior; returning true consumes the fling.
        if (dx < 0)
            activity.funcionCapSiguiente(null);
        else
            activity.funcionCapAnterior(null);
        return true;
    }
}
