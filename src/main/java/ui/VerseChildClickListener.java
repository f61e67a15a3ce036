/*
 * Opens VersiculosCapituloActivity at a verse tapped in an expandable list whose groups are
 * Chapter objects and whose children are Verse objects. The intent carries the verse's chapter and
 * verse numbers plus the group's name and subtitle under the AppConstants keys, and the click is
 * always reported as handled.
 */
package ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;

import app.quran.util.AppConstants;

import com.dalbevex.android.quranbangla.VersiculosCapituloActivity;

import quran.text.Chapter;
import quran.text.Verse;

public final class VerseChildClickListener implements ExpandableListView.OnChildClickListener {
    public final int kind;
    public final Activity activity;

    public VerseChildClickListener(Activity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        // These casts require the adapter's groups to be Chapter and its children Verse; any other
        // type throws ClassCastException.
        Chapter chapter = (Chapter) parent.getExpandableListAdapter().getGroup(groupPosition);
        Verse verse = (Verse) parent.getExpandableListAdapter().getChild(groupPosition, childPosition);
        Intent intent = new Intent(this.activity, VersiculosCapituloActivity.class);
        // The chapter number comes from the verse itself, while the name and subtitle come from
        // the group row.
        intent.putExtra(AppConstants.KEY_CHAPTER_NUMBER, verse.chapter);
        intent.putExtra(AppConstants.KEY_VERSE_NUMBER, verse.verse);
        intent.putExtra(AppConstants.KEY_CHAPTER_NAME, chapter.name);
        intent.putExtra(AppConstants.KEY_CHAPTER_SUBTITLE, chapter.subtitle);
        this.activity.startActivity(intent);
        return true;
    }
}
