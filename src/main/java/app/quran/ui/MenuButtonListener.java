/*
 * Opens a drop-down popup menu under the anchor view when the bound view is clicked. Each click
 * builds a new ListView over the item maps, with from and to binding them into the
 * elemento_menu_emergente layout, and wraps it in a focusable popup with a white background.
 * Touches go to DismissOnTouchListener and item clicks to ActionMenuItemListener, and both get the
 * popup and kind.
 */
package app.quran.ui;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;

import com.dalbevex.android.quranbangla.R;

import java.util.List;
import java.util.Map;

public final class MenuButtonListener implements View.OnClickListener {
    public final Activity activity;
    public final List<? extends Map<String, ?>> items;
    public final String[] from;
    public final int[] to;
    public final View anchor;
    public final int kind;

    public MenuButtonListener(Activity activity, List<? extends Map<String, ?>> items, String[] from, int[] to, View anchor, int kind) {
        this.activity = activity;
        this.items = items;
        this.from = from;
        this.to = to;
        this.anchor = anchor;
        this.kind = kind;
    }

    @Override
    public final void onClick(View v) {
        ListView list = new ListView(activity);
        list.setAdapter(new SimpleAdapter(activity, items, R.layout.elemento_menu_emergente, from, to));
        // 260 dp converted to pixels, for example 520 px at density 2.0; the int cast truncates
        // any fraction.
        int width = (int) (260 * activity.getResources().getDisplayMetrics().density);
        PopupWindow popup = new PopupWindow(list, width, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popup.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        popup.setOutsideTouchable(true);
        popup.setTouchInterceptor(new DismissOnTouchListener(popup, kind));
        // This listener itself is passed in, so ActionMenuItemListener can reach the activity, the
        // path ConsentDismissListener follows through its listener field.
        list.setOnItemClickListener(new ActionMenuItemListener(this, popup, kind));
        popup.showAsDropDown(anchor);
    }
}
