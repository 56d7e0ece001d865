/*
 * Groups template service names by profession group for a sectioned list. It skips names the
 * master already has and, when a query is set, names that do not contain it. applyFilter rebuilds
 * the parallel sections and rows lists, and the section callbacks read them by index. The
 * constructor calls applyFilter(null), so both lists are filled before the first draw.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.applidium.headerlistview.SectionAdapter;

import java.util.ArrayList;
import java.util.List;

import ru.dalvetix.R;
import ru.dalvetix.model.MasterKind;
import ru.dalvetix.model.ProfGroup;

/**
 * Template services of the registration service chooser, one section a profession group. Names
 * the master already has are left out; a filter keeps the names that contain the query.
 */
public final class ServiceAdapter extends SectionAdapter {
    public final Context context;
    public final List<CharSequence> addedNames;
    public final List<ProfGroup> groups;
    /**
     * sections and rows always have equal length; rows.get(i) holds the names shown under
     * sections.get(i).
     */
    public final ArrayList<ProfGroup> sections = new ArrayList<>();
    public final ArrayList<List<String>> rows = new ArrayList<>();

    public ServiceAdapter(Context context, List<CharSequence> addedNames, List groups) {
        this.context = context;
        this.addedNames = addedNames;
        this.groups = groups;
        applyFilter(null);
    }

    /**
     * Rebuilds the sections for the query (null or empty: all names) and redraws the list.
     */
    public final void applyFilter(String query) {
        // The query and the names are both lowercased, so matching ignores case: " Nail " matches
        // "Nail art".
        String q = query == null ? "" : query.trim().toLowerCase();
        sections.clear();
        rows.clear();
        for (ProfGroup group : groups) {
            // Groups without templates are skipped, and so are groups whose names were all
            // filtered out, so no header appears without rows.
            if (group.templates == null) {
                continue;
            }
            List<String> names = new ArrayList<>();
            for (MasterKind.TemplateService template : group.templates) {
                // Null names and names already added are excluded before the query is checked.
                if (template.name == null || isAdded(template.name)) {
                    continue;
                }
                if (q.isEmpty() || template.name.toLowerCase().contains(q)) {
                    names.add(template.name);
                }
            }
            if (!names.isEmpty()) {
                sections.add(group);
                rows.add(names);
            }
        }
        notifyDataSetChanged();
    }

    public final boolean isAdded(String name) {
        for (CharSequence added : addedNames) {
            // contentEquals compares characters, so a String and any CharSequence with the same
            // text count as added.
            if (name.contentEquals(added)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int numberOfSections() {
        return sections.size();
    }

    @Override
    public int numberOfRows(int section) {
        return rows.get(section).size();
    }

    @Override
    public Object getRowItem(int section, int row) {
        return rows.get(section).get(row);
    }

    @Override
    public boolean hasSectionHeaderView(int section) {
        return true;
    }

    @Override
    public View getRowView(int section, int row, View convertView, ViewGroup parent) {
        // A recycled view is reused and only its text is replaced.
        TextView view = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.list_item_simple_text, parent, false));
        view.setText(rows.get(section).get(row));
        return view;
    }

    @Override
    public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {
        TextView view = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.list_item_reg_service_header, parent, false));
        view.setText(sections.get(section).name);
        return view;
    }
}
