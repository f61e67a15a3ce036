/*
 * Feeds every touch on the view to the activity's gestureDetector, then returns false so the
 * view's own touch handling, such as scrolling and clicks, still runs.
 */
package ui;

import android.view.MotionEvent;
import android.view.View;

import com.dalbevex.android.quranbangla.VersiculosCapituloActivity;

public final class VerseTouchListener implements View.OnTouchListener {
    public final int kind;
    public final VersiculosCapituloActivity activity;

    public VerseTouchListener(VersiculosCapituloActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        this.activity.gestureDetector.onTouchEvent(event);
        return false;
    }
}
