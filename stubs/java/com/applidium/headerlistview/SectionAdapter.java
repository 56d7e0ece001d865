// Stand-in for the applidium HeaderListView library (not served by Maven Central): only the members this app calls.
package com.applidium.headerlistview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

/**
 * A list adapter made of sections: each section has an optional header cell (when
 * hasSectionHeaderView) followed by numberOfRows cells. The flat list positions are mapped to
 * (section, row); header cells are not enabled, and a click on a row reaches onRowItemClick.
 */
public abstract class SectionAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

    public abstract int numberOfSections();

    public abstract int numberOfRows(int section);

    public abstract View getRowView(int section, int row, View convertView, ViewGroup parent);

    public abstract Object getRowItem(int section, int row);

    public boolean hasSectionHeaderView(int section) {
        return false;
    }

    public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {
        return null;
    }

    public void onRowItemClick(AdapterView<?> parent, View view, int section, int row, long id) {
    }

    /** Positions from a ListView count its own header views first; those are skipped. */
    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (parent instanceof ListView) {
            position -= ((ListView) parent).getHeaderViewsCount();
        }
        if (position < 0 || position >= getCount() || isSectionHeader(position)) {
            return;
        }
        onRowItemClick(parent, view, getSection(position), getRowInSection(position), id);
    }

    @Override
    public final int getCount() {
        return numberOfCellsBeforeSection(numberOfSections());
    }

    @Override
    public final Object getItem(int position) {
        int section = getSection(position);
        return isSectionHeader(position) ? null : getRowItem(section, getRowInSection(position));
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        int section = getSection(position);
        if (isSectionHeader(position)) {
            return getSectionHeaderView(section, convertView, parent);
        }
        return getRowView(section, getRowInSection(position), convertView, parent);
    }

    /** Header and row cells never share a recycled view. */
    @Override
    public final int getViewTypeCount() {
        return 2;
    }

    @Override
    public final int getItemViewType(int position) {
        return isSectionHeader(position) ? 1 : 0;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        return !isSectionHeader(position);
    }

    /** The section of a flat position. */
    protected int getSection(int position) {
        int sections = numberOfSections();
        int section = 0;
        while (section < sections && numberOfCellsBeforeSection(section + 1) <= position) {
            section++;
        }
        return section;
    }

    /** The row within its section of a flat position that is not a header. */
    protected int getRowInSection(int position) {
        int section = getSection(position);
        int row = position - numberOfCellsBeforeSection(section);
        return hasSectionHeaderView(section) ? row - 1 : row;
    }

    protected boolean isSectionHeader(int position) {
        int section = getSection(position);
        return hasSectionHeaderView(section) && numberOfCellsBeforeSection(section) == position;
    }

    /** Header and row cells of the sections before this one. */
    protected int numberOfCellsBeforeSection(int section) {
        int count = 0;
        for (int i = 0; i < Math.min(numberOfSections(), section); i++) {
            count += (hasSectionHeaderView(i) ? 1 : 0) + numberOfRows(i);
        }
        return count;
    }
}
