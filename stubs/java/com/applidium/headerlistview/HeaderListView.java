// Stand-in for the applidium HeaderListView library (not served by Maven Central): only the members this app calls.
package com.applidium.headerlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListView;

/**
 * A ListView of a SectionAdapter whose current section header stays pinned at the top while that
 * section's rows scroll under it; the next header pushes it away. Row clicks go to the adapter.
 */
public class HeaderListView extends FrameLayout {
    private final ListView listView;
    private final FrameLayout header;
    private SectionAdapter adapter;
    private int headerSection = -1;

    public HeaderListView(Context context) {
        this(context, null);
    }

    public HeaderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        listView = new ListView(context);
        addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        header = new FrameLayout(context);
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                updateHeader(firstVisibleItem);
            }
        });
    }

    public void setAdapter(SectionAdapter adapter) {
        this.adapter = adapter;
        headerSection = -1;
        header.removeAllViews();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(adapter);
    }

    public ListView getListView() {
        return listView;
    }

    private void updateHeader(int firstVisibleItem) {
        int position = firstVisibleItem - listView.getHeaderViewsCount();
        if (adapter == null || position < 0 || position >= adapter.getCount() || listView.getChildCount() == 0) {
            showHeader(-1);
            return;
        }
        int section = adapter.getSection(position);
        View first = listView.getChildAt(0);
        // The section's own header cell, fully in place, needs no copy over it
        boolean ownHeaderShown = adapter.isSectionHeader(position) && first.getTop() >= 0;
        showHeader(ownHeaderShown || !adapter.hasSectionHeaderView(section) ? -1 : section);
        float offset = 0;
        if (headerSection >= 0 && listView.getChildCount() > 1
                && position + 1 < adapter.getCount() && adapter.isSectionHeader(position + 1)) {
            offset = Math.min(0, listView.getChildAt(1).getTop() - header.getHeight());
        }
        header.setTranslationY(offset);
    }

    private void showHeader(int section) {
        if (section == headerSection) {
            return;
        }
        headerSection = section;
        header.removeAllViews();
        if (section >= 0) {
            View view = adapter.getSectionHeaderView(section, null, header);
            if (view != null) {
                header.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }
        }
    }
}
