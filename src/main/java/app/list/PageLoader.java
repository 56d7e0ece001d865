/*
 * Drives page-by-page loading into a SortedList. Subclasses fetch a page in loadPage and hand the
 * response to handleResult, which stores the server's pagination and appends the items. The stored
 * pagination decides whether a next page exists. A null value means nothing has loaded yet, so the
 * next request restarts from page 0.
 */
package app.list;

import androidx.recyclerview.widget.RecyclerView;


import chatsync.ConversationSyncHelper;

import ru.dalvetix.api.results.GenericPaginationResult;
import ru.dalvetix.api.results.PaginationResult;
import androidx.recyclerview.widget.SortedList;

public abstract class PageLoader<T> {
    public RecyclerView recyclerView;
    public SortedList<T> items;
    public PaginatedAdapter<T> adapter;
    public PaginationResult.Pagination lastPagination;

    public PageLoader(final RecyclerView recyclerView, final PaginatedAdapter<T> adapter, final SortedList<T> items) {
        super();
        this.adapter = adapter;
        this.items = items;
        this.recyclerView = recyclerView;
    }

    public abstract void loadPage(int page, int perPage);

    public boolean hasMore() {
        // Before the first result arrives, more is always assumed.
        return lastPagination == null || items.size() < lastPagination.total_objects;
    }

    public int getPageSize(){
        return 25;
    }

    public final void loadNextPage() {
        if(lastPagination == null){
            reset();
        } else {
            // With 60 total objects and 50 items held, the next call asks for current_page + 1;
            // with all 60 held, it does nothing.
            if (items.size() < lastPagination.total_objects) {
                loadPage(lastPagination.current_page + 1, getPageSize());
            }
        }
    }

    public final void handleResult(GenericPaginationResult<T> result) {
        if(lastPagination == null){
            // Only the first result after a reset scrolls back to the top.
            recyclerView.scrollToPosition(0);
        }
        lastPagination = result.pagination;
        if(result.getItems() != null && !result.getItems().isEmpty()){
            // SortedList.addAll merges by the callback's ordering, so items are not simply
            // appended in page order.
            this.items.addAll(result.getItems());
        }
    }

    public void reset() {
        if (this instanceof ConversationSyncHelper) {
            // Only a ConversationSyncHelper empties its items on reset; other loaders keep theirs
            // and add page 0 on top.
            this.items.clear();
        }
        this.lastPagination = null;
        loadPage(0, getPageSize());
    }
}
