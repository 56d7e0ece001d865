/*
 * Scrolls the service list so rows inserted below an expanded row come into view. from is that
 * row's index and to is the number of rows inserted, as passed by GroupAdapter.
 */
package app.screens;

import androidx.recyclerview.widget.LinearLayoutManager;

public final class ScrollToPositionTask implements Runnable {
    public final int from;
    public final int to;
    public final ChooseServiceFragment fragment;
    
    public ScrollToPositionTask(ChooseServiceFragment fragment, int from, int to) {
        this.fragment = fragment;
        this.from = from;
        this.to = to;
    }
    
    @Override
    public final void run() {
        int lastVisiblePos = 
            ((LinearLayoutManager) fragment.recyclerView.getLayoutManager())
                .findLastVisibleItemPosition();
        int firstVisiblePos = 
            ((LinearLayoutManager) fragment.recyclerView.getLayoutManager())
                .findFirstVisibleItemPosition();
        // The visible span minus one, so rows 3 through 10 on screen give 7.
        int prevItemCount = lastVisiblePos - firstVisiblePos;
        // With from 10 and to 4, the target is 10 + 4 - 1 = 13. With to 20, the target is 10 + 7 -
        // 1 = 16, so the scroll moves at most about one screenful past the expanded row.
        if (from >= prevItemCount) {
            fragment.recyclerView.getLayoutManager().scrollToPosition(from+Math.min(prevItemCount, to)-1);
        }
    }
}
