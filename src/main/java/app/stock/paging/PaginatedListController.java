/*
 * Common base for the paged lists: subclasses set the shared items, adapter and pageLoader fields
 * in their constructors and decide how a removed or changed item is shown.
 */
package app.stock.paging;

import app.list.PageLoader;
import app.list.PaginatedAdapter;
import androidx.recyclerview.widget.SortedList;

public abstract class PaginatedListController<Type, PaginationController extends PageLoader<Type>,
        Adapter extends PaginatedAdapter<Type>> {

    public SortedList<Type> items;
    public Adapter adapter;
    public PaginationController pageLoader;
    public ItemSelectionListener<Type> listener;

    /**
     * Each subclass either patches the SortedList or clears and reloads it.
     */
    public abstract void onItemRemoved(Type item);
    public abstract void onItemChanged(Type item, Type newItem);


    public interface ItemSelectionListener<Type> {
        void onItemSelected(Type item);
    }

}
