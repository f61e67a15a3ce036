/*
 * Feeds an expandable list whose groups are Chapter objects and whose children are each chapter's
 * verses list, read straight from the public groups field. Group rows show the chapter number in
 * Bengali digits with the chapter name and subtitle, all in one resource colour. Child rows reuse
 * VerseListAdapter.bindVerse and add a note line that only mode 1 shows. The inflater field must
 * be set before the list asks for a row with no recycled view.
 */
package adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.dalbevex.android.quranbangla.R;

import app.quran.list.VerseListAdapter;
import app.quran.util.QuranUtils;

import androidx.core.content.ContextCompat;

import quran.text.Chapter;
import quran.text.Verse;

import java.util.ArrayList;

/** Verses grouped by chapter: mode 0 favourites, 1 notes (shows the note), 2 topics. */
public final class GroupedVersesAdapter extends BaseExpandableListAdapter {
    public final int mode;
    /**
     * Callers fill or replace this list and the adapter reads it on every call, so a change shows
     * only after the list is told that its data changed.
     */
    public ArrayList<Chapter> groups = new ArrayList<Chapter>();
    /**
     * Left null by the constructor, yet getGroupView and getChildView inflate with it whenever
     * convertView is null, so a caller must assign it first.
     */
    public LayoutInflater inflater;

    public GroupedVersesAdapter(int mode) {
        this.mode = mode;
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return groups.get(groupPosition).verses.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return groups.get(groupPosition).verses.get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions, and hasStableIds reports them as unstable, so they shift when
        // groups are added or removed.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // A recycled header row is reused as it is, and every text and colour below is rewritten
        // so nothing from an earlier chapter stays.
        View v = convertView != null ? convertView : inflater.inflate(R.layout.fila_grupo, parent, false);
        Chapter chapter = groups.get(groupPosition);
        int color = ContextCompat.getColor(v.getContext(), R.color.color_versiculos);
        TextView name = v.findViewById(R.id.filaNombreGrupo);
        name.setText(QuranUtils.toBengaliDigits(chapter.number) + ": " + chapter.name);
        name.setTextColor(color);
        QuranUtils.applyBanglaFont(v.getContext(), name);
        TextView subtitle = v.findViewById(R.id.filaSubtituloGrupo);
        subtitle.setText(chapter.subtitle);
        subtitle.setTextColor(color);
        return v;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        View v = convertView != null ? convertView : inflater.inflate(R.layout.fila_versiculo, parent, false);
        Verse verse = groups.get(groupPosition).verses.get(childPosition);
        // Passes only the verse number, without the chapter, because the group header above
        // already names the chapter.
        VerseListAdapter.bindVerse(v, verse, QuranUtils.toBengaliDigits(verse.verse));
        TextView note = v.findViewById(R.id.filaNota);
        // Visibility is set on every bind because rows are recycled; in modes 0 and 2 the note
        // stays GONE even though its text is still filled.
        note.setVisibility(mode == 1 ? View.VISIBLE : View.GONE);
        note.setText(verse.note);
        note.setTextColor(ContextCompat.getColor(v.getContext(), R.color.color_versiculos));
        QuranUtils.applyBanglaFont(v.getContext(), note);
        return v;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
