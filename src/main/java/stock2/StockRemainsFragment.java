/*
 * Shows stock balances as a list in which each stock is a collapsible header row with its items
 * under it when expanded. Stocks come from the server when online access is allowed, otherwise
 * from the local database. Each stock's items load only on its first expand, either paged through
 * GroupPagesCallback or read locally. Every change to groups goes through rebuildRows, which turns
 * groups into rows and merges them into a SortedList that orders the list. Results from the item
 * detail screens patch the matching group, and movement events reload all stocks.
 */
package stock2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.api.callbacks.SalonRepository;
import app.calendarsync.ActionDispatcher;
import app.calendarsync.DispatchingAction;
import app.connection.ConnectivityAwareActivity;
import app.data.SalonQueries;
import app.filter.DispatchFunction;
import app.registration3.ClickDispatcher;
import app.util2.AppUtils;
import app.util2.ThrottledClickListener;

import helpers.QueryBuilder;
import helpers.ViewInflater;
import stock.MovementsChangedEvent;

import ru.dalvetix.R;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.stock.Stock;
import ru.dalvetix.model.stock.StockItem;
import ru.dalvetix.screens.stock.sockdetails.StockDetailsActivity;
import ru.dalvetix.view.WrapContentLinearLayoutManager;
import de.greenrobot.event.EventBus;
import retrofit.RetrofitError;
import rx.Subscriber;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.SortedList;
import androidx.recyclerview.widget.SortedListAdapterCallback;

public class StockRemainsFragment extends ConnectivityAwareActivity {
    /**
     * These request codes tell onActivityResult whether a detail screen returned a new item or an
     * edited one. The edit code is also used by StockItemCardLauncher.
     */
    private static final int STOCK_DETAILS_NEW_ITEM_REQUEST_CODE = 4949;
    private static final int STOCK_DETAILS_EDIT_ITEM_REQUEST_CODE = 2341;

    public RecyclerView recyclerView;
    public View emptyHint;
    public StockAdapter adapter;

    /**
     * The menu action reuses this listener with a null view, so the button and the menu share one
     * wrapper.
     */
    public ThrottledClickListener addButtonClick = new ThrottledClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            requestPermission("storage", new Runnable() {
                @Override
                public void run() {
                    // Started from this list, so onActivityResult (4949) adds the new item to its stock.
                    startActivityForResult(new Intent(getActivity(), StockDetailsActivity.class), STOCK_DETAILS_NEW_ITEM_REQUEST_CODE);
                }
            }, null);
        }
    });

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Matched by the unregister in onDetach. While attached, each MovementsChangedEvent
        // reaches onEventMainThread.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_stock_remains, container, false);
        recyclerView = (RecyclerView) v.findViewById(R.id.list);
        emptyHint = v.findViewById(R.id.hint);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(getActivity()));
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
        // The views are bound by now, so reloadStocks can set the adapter and the hint directly.
        reloadStocks();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The add action is inflated only while the fragment is visible.
        if (isVisible()) {
            inflater.inflate(R.menu.add_stock_item, menu);
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_add_stock) {
            addButtonClick.onClick(null);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Each call replaces the adapter with one built from the fetched stocks, so all rows are
     * rebuilt from that list.
     */
    public void reloadStocks() {
        if (isOnlineAllowed()) {
            SalonRepository.getInstance().getStocks(null, true, null).subscribe(new Subscriber<List<Stock>>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    // A response that arrives after the activity is gone is ignored.
                    if (getActivity() == null)
                        return;
                    if (e instanceof RetrofitError)
                        SalonRepository.getInstance().handleApiError((RetrofitError) e, false);

                    // On failure an empty adapter is still set, so rows from an earlier list are
                    // not left showing and the hint appears.
                    adapter = new StockAdapter(new ArrayList<Stock>());
                    recyclerView.setAdapter(adapter);

                    emptyHint.setVisibility(View.VISIBLE);
                }

                @Override
                public void onNext(final List<Stock> stocks) {
                    if (getActivity() == null)
                        return;

                    adapter = new StockAdapter(stocks);
                    recyclerView.setAdapter(adapter);

                    emptyHint.setVisibility(stocks.isEmpty() ? View.VISIBLE : View.GONE);
                }
            });
        } else {
            // Offline path: active stocks of the current master, ordered by name in the query. The
            // adapter sorts them by name again.
            List<Stock> stocks = QueryBuilder.from(Stock.class).where("Active=? AND MasterId=? ORDER BY Name", true, GlobalData.getInstance().getCurrentMaster().id).execute();
            adapter = new StockAdapter(stocks);
            recyclerView.setAdapter(adapter);

            emptyHint.setVisibility(stocks.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * EventBus calls this on the main thread for each MovementsChangedEvent; it reloads all
     * stocks.
     */
    public void onEventMainThread(MovementsChangedEvent e) {
        reloadStocks();
    }

    @Override
    public void onDetach() {
        EventBus.getDefault().unregister(this);
        super.onDetach();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results patch the list; any other result leaves it unchanged.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case STOCK_DETAILS_NEW_ITEM_REQUEST_CODE:
                    // Without an adapter there are no groups to patch, so the new item is skipped.
                    if (adapter == null) {
                        break;
                    }
                    StockItem item = data.getParcelableExtra("StockDetailsActivity.EXTRA_STOCK_ITEM");
                    int selectedStockIndex = -1;
                    // Finds the group whose stock id matches the item's stock_id. The index stays
                    // -1 if there is none.
                    for (int j = 0; j < adapter.groups.size(); j++) {
                        StockGroup group = adapter.groups.get(j);
                        if (group.stock != null && group.stock.id == item.stock_id) {
                            selectedStockIndex = j;
                            break;
                        }
                    }

                    // With no matching group, a new stock holding just this item is appended and
                    // the hint is hidden. Example: an item saved to a stock not yet shown creates
                    // that stock's header, already loaded with one item. The group starts
                    // collapsed.
                    if (selectedStockIndex == -1) {
                        Stock stock = new Stock();
                        stock.name = item.stock_name;
                        stock.id = item.stock_id;
                        stock.stock_items = new ArrayList<>();
                        stock.stock_items.add(item);
                        adapter.groups.add(new StockGroup(stock));
                        emptyHint.setVisibility(View.GONE);
                    } else {
                        Stock stock = adapter.groups.get(selectedStockIndex).stock;
                        // A null list is left null so that the first expand still fetches the
                        // whole list. Adding to it here would make the group look loaded.
                        if (stock.stock_items != null) {
                            stock.stock_items.add(item);
                            Collections.sort(stock.stock_items, itemComparator);
                        }
                    }
                    break;
                case STOCK_DETAILS_EDIT_ITEM_REQUEST_CODE:
                    StockItem editedItem = data.getParcelableExtra("StockDetailsActivity.EXTRA_STOCK_ITEM");
                    int selectedStockListIndex = -1;
                    for (int j = 0; j < adapter.groups.size(); j++) {
                        StockGroup group = adapter.groups.get(j);
                        if (group.stock != null && group.stock.id == editedItem.stock_id) {
                            selectedStockListIndex = j;
                            break;
                        }
                    }

                    if (selectedStockListIndex >= 0) {
                        Stock stock = adapter.groups.get(selectedStockListIndex).stock;

                        // A group whose items were never loaded is left alone. The edited item
                        // arrives with the rest when the group is first expanded.
                        if (stock.stock_items == null) {
                            break;
                        }
                        // The found entry is removed first. The edited item is then added back
                        // unless the result marks it removed, and the list is sorted again.
                        StockItem oldItem = AppUtils.find(stock.stock_items, new ActionDispatcher(editedItem, 3));
                        stock.stock_items.remove(oldItem);
                        // Only the presence of the removed extra is checked. When it is present
                        // the old entry stays removed and nothing is added.
                        if (!data.hasExtra("StockDetailsActivity.EXTRA_STOCK_ITEM_REMOVED")) {
                            stock.stock_items.add(editedItem);
                            Collections.sort(stock.stock_items, itemComparator);
                        }
                    }
                    break;
            }

            // One rebuild after either case merges the patched groups into the visible rows.
            if (adapter != null) {
                adapter.rebuildRows();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Shared with the adapter and the page callbacks: stocks are sorted with nameComparator, item
     * lists with itemComparator.
     */
    public StockNameComparator nameComparator = new StockNameComparator();
    public StockItemNameComparator itemComparator = new StockItemNameComparator();

    /**
     * Holds the stocks, one StockGroup per stock, and the SortedList of rows the RecyclerView
     * shows. The groups hold the state, and sortedRows is derived from them by rebuildRows.
     */
    public final class StockAdapter extends RecyclerView.Adapter {
        public List<Stock> stocks;
        public ArrayList<StockGroup> groups;
        public SortedList<StockRow> sortedRows;

        public StockAdapter(List<Stock> stocks) {
            // The SortedList must exist before rebuildRows below fills it. Its compare swaps the
            // operands and StockRow.compareTo negates the title comparison, so the two flips
            // cancel. For stocks "A" and "B" with items "x" and "y" in A, the order is A, A/x,
            // A/y, B.
            sortedRows = new SortedList<>(StockRow.class, new SortedListAdapterCallback(this) {
                @Override
                public int compare(Object o1, Object o2) {
                    return ((StockRow) o2).compareTo((StockRow) o1);
                }

                @Override
                public boolean areItemsTheSame(Object oldItem, Object newItem) {
                    return areSameItems((StockRow) oldItem, (StockRow) newItem);
                }

                @Override
                public boolean areContentsTheSame(Object oldItem, Object newItem) {
                    StockRow oldRow = (StockRow) oldItem;
                    StockRow newRow = (StockRow) newItem;
                    // Header rows hold copies of the expanded and loading flags, which equals does
                    // not compare. A change in either makes the row rebind so the arrow and
                    // spinner update.
                    if (oldRow.groupExpanded != newRow.groupExpanded || oldRow.groupLoading != newRow.groupLoading) {
                        return false;
                    }
                    return oldRow.equals(newRow);
                }
            });
            // Sorts the caller's list in place.
            Collections.sort(stocks, nameComparator);
            this.stocks = stocks;

            // Groups follow the sorted stock order. Groups appended later by onActivityResult go
            // at the end, and the SortedList places their rows by name anyway.
            groups = AppUtils.map(stocks, DispatchFunction.STOCK_GROUP);
            rebuildRows();
        }

        public final StockRemainsFragment getFragment() {
            return StockRemainsFragment.this;
        }

        /**
         * Identity rule for the SortedList: item rows match by item id, header rows by stock id,
         * and a header never matches an item row.
         */
        public boolean areSameItems(StockRow left, StockRow right) {
            if (left.item != null && right.item != null) {
                return left.item.id == right.item.id;
            } else if (left.item == null && right.item == null && left.stock != null && right.stock != null) {
                return left.stock.id == right.stock.id;
            } else {
                return false;
            }
        }

        /**
         * Rebuilds in two steps: rows no longer wanted are removed, then the new list is merged
         * in. Example: collapsing expanded group A with items x and y gives [A, B]. Rows x and y
         * are removed, and A is replaced and rebound because groupExpanded changed.
         */
        public void rebuildRows() {
            ArrayList<StockRow> list = new ArrayList<>();
            for (final StockGroup group : groups) {
                list.add(new StockRow(group));
                // Item rows appear only for an expanded group whose items are loaded; a null list
                // means not loaded yet.
                if (group.stock.stock_items != null && group.expanded) {
                    for (StockItem item : group.stock.stock_items) {
                        list.add(new StockRow(group.stock, item));
                    }
                }
            }

            // Rows shown now that are missing from the rebuilt list
            List<StockRow> itemsToRemove = new ArrayList<>();
            for (int i = 0; i < sortedRows.size(); i++) {
                final StockRow stockRow = sortedRows.get(i);
                StockRow sameRow = AppUtils.find(list, row -> areSameItems(row, stockRow));

                if (sameRow == null) {
                    itemsToRemove.add(sortedRows.get(i));
                }
            }

            // Batching combines the removals and additions into merged adapter notifications.
            sortedRows.beginBatchedUpdates();
            for (StockRow stockRow : itemsToRemove) {
                sortedRows.remove(stockRow);
                // SortedList.remove locates a row through compare, so a row whose sort key changed
                // can be missed. This scan then removes a remaining row with the same item id.
                for (int i = 0; i < sortedRows.size(); i++) {
                    if (sortedRows.get(i).item != null && sortedRows.get(i).item.id == stockRow.item.id) {
                        sortedRows.removeItemAt(i);
                        break;
                    }
                }
            }

            // addAll replaces rows that areSameItems matches and adds the rest; areContentsTheSame
            // decides which replaced rows are rebound.
            sortedRows.addAll(list);
            sortedRows.endBatchedUpdates();
        }

        /**
         * Flips the flag and rebuilds, because header rows copy the flag when they are built.
         */
        public void toggleGroup(StockGroup group) {
            group.expanded = !group.expanded;
            rebuildRows();
        }

        public EmptyClickListener emptyListener = new EmptyClickListener();
        /**
         * Shared by every group header's expand area. The holder comes from the view tag set in
         * GroupViewHolder.
         */
        public View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final GroupViewHolder holder = (GroupViewHolder) view.getTag();
                final StockRow row = holder.row;

                // While a load is running, further taps are ignored, so page 1 is not requested
                // twice.
                if (row.groupLoading) {
                    return;
                }

                StockGroup group = AppUtils.find(adapter.groups, new DispatchingAction(row, 4));

                // Items not loaded yet: the group is marked loading, then pages are fetched from
                // the server or the items are read locally. The server path expands the group when
                // done; the local read expands it at once.
                if (group.stock.stock_items == null) {
                    group.loading = true;

                    if (isOnlineAllowed()) {
                        SalonRepository.getInstance().getStockItems(group.stock.id, 1).subscribe(new GroupPagesCallback(StockAdapter.this, group));
                    } else {
                        List<StockItem> items = SalonQueries.getStockItemsByStock(group.stock.id);
                        group.stock.stock_items = (ArrayList<StockItem>) items;
                        group.loading = false;
                        Collections.sort(group.stock.stock_items, itemComparator);
                        toggleGroup(group);
                    }

                    // Rebuilding shows the spinner on the header while pages load. After a local
                    // read it only re-merges the rows already expanded by toggleGroup.
                    rebuildRows();
                } else {
                    // Items already loaded, even an empty list: only the expansion flips.
                    toggleGroup(group);
                }
            }
        };

        @Override
        public int getItemViewType(int position) {
            // Rows with an item are item rows (type 1); header rows have no item (type 0).
            if (sortedRows.get(position).item != null) {
                return 1;
            } else {
                return 0;
            }
        }

        @Override
        public int getItemCount() {
            return sortedRows.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (getItemViewType(position) == 1) {
                StockAdapter.StockViewHolder stockHolder = (StockAdapter.StockViewHolder) holder;
                StockRow alterGroup = sortedRows.get(position);
                stockHolder.nameView.setText(alterGroup.item.name);
                int count = alterGroup.item.quantity;
                String unit = alterGroup.item.unitLabel(stockHolder.itemView.getContext());

                // Example: a quantity of 5 shows "5 " followed by the item's unit label.
                stockHolder.countView.setText(count + " " + unit);
                stockHolder.countView.setVisibility(View.VISIBLE);

                // Background and padding are set on every bind because holders are recycled
                // between rows.
                stockHolder.rowView.setBackground(new ColorDrawable(Color.WHITE));
                stockHolder.nameView.setPadding(0, 0, 0, 0);
                stockHolder.rowView.setTag(alterGroup);
            } else {
                GroupViewHolder groupHolder = (GroupViewHolder) holder;
                StockRow ro = sortedRows.get(position);
                // The holder keeps the bound row so the click listener reads the latest flag
                // copies.
                groupHolder.row = ro;
                groupHolder.titleView.setText(ro.stock.name);

                // A loaded but empty list has nothing to expand, so the arrow is hidden. An
                // unloaded (null) list still shows the arrow so the first tap can load it.
                if (ro.group.stock.stock_items != null && ro.stock.stock_items.isEmpty()) {
                    groupHolder.expandIcon.setImageDrawable(null);
                } else {
                    groupHolder.expandIcon.setImageResource(ro.group.expanded ? R.drawable.ic_disclosure_down : R.drawable.ic_disclosure);
                }

                if (ro.groupLoading) {
                    groupHolder.titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.progress_spinner_animated_small, 0);
                } else {
                    groupHolder.titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                }
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
            if (viewType == 1) {
                View v = ViewInflater.inflate(parent, R.layout.list_item_stock, parent, false);

                return new StockAdapter.StockViewHolder(v);
            } else {
                View v = ViewInflater.inflate(parent, R.layout.list_item_group, parent, false);

                // The expand area gets the shared load-and-toggle listener, and the select area
                // gets the no-op listener.
                return new StockAdapter.GroupViewHolder(v, clickListener, emptyListener);
            }
        }

        /**
         * View for a header row. Both click areas carry this holder as their tag for the
         * listeners.
         */
        public final class GroupViewHolder extends RecyclerView.ViewHolder {
            public StockRow row;

            public View groupView;
            public TextView titleView;
            public ImageView expandIcon;
            public View expandClick;
            public View selectClick;

            public GroupViewHolder(View itemView, View.OnClickListener expandListener, View.OnClickListener selectListener) {
                super(itemView);
                groupView = itemView;
                titleView = (TextView) itemView.findViewById(R.id.text);
                expandIcon = (ImageView) itemView.findViewById(R.id.expand);
                ImageView selectedIcon = (ImageView) itemView.findViewById(R.id.selected);
                expandClick = itemView.findViewById(R.id.expand_click);
                expandClick.setTag(this);
                expandClick.setOnClickListener(expandListener);
                selectClick = itemView.findViewById(R.id.select_click);
                selectClick.setTag(this);
                selectClick.setOnClickListener(selectListener);
            }
        }

        /**
         * View for an item row. getStockAdapter lets click handlers such as StockItemCardLauncher
         * reach the adapter and fragment.
         */
        public final class StockViewHolder extends RecyclerView.ViewHolder {
            public static final int DEFAULT_INDEX = 0;
            public TextView nameView;
            public TextView countView;
            public View rowView;

            public StockViewHolder(View itemView) {
                super(itemView);
                nameView = (TextView) itemView.findViewById(R.id.name);
                countView = (TextView) itemView.findViewById(R.id.count);
                itemView.setOnClickListener(new ClickDispatcher(this, 13));
                this.rowView = itemView;
            }

            public final StockAdapter getStockAdapter() {
                return StockAdapter.this;
            }
        }
    }

    /**
     * One list row: a header when item is null, otherwise one item of a stock. A header row also
     * keeps its group and copies of the group's expanded and loading flags taken at construction,
     * so a changed group needs new rows to show the change.
     */
    public static final class StockRow implements Comparable<StockRow> {
        public Stock stock;
        public StockItem item;
        public StockGroup group;
        public boolean groupExpanded;
        public boolean groupLoading;

        public StockRow(StockGroup group) {
            this.stock = group.stock;
            this.group = group;
            this.groupExpanded = group.expanded;
            this.groupLoading = group.loading;
        }

        /**
         * Item rows leave group null and both flags false.
         */
        public StockRow(Stock stock, StockItem item) {
            this.stock = stock;
            this.item = item;
        }

        @Override
        public int compareTo(StockRow another) {
            String stockTitle = "";
            String anotherStockTitle = "";
            // The same item, or the same stock's header, compares equal, which SortedList needs in
            // order to find a row.
            if (item != null && another.item != null && item.id == another.item.id) {
                return 0;
            }

            if (item == null && another.item == null && stock.id == another.stock.id) {
                return 0;
            } else if (item == null && another.item != null) {
                if (stock.id == another.item.stock_id) {
                    return 1;
                }
                stockTitle = stock.name;
                anotherStockTitle = another.item.stock_name;
            } else if (item != null && another.item != null) {
                if (item.stock_id == another.item.stock_id) {
                    stockTitle = item.name;
                    anotherStockTitle = another.item.name;
                } else {
                    stockTitle = item.stock_name;
                    anotherStockTitle = another.item.stock_name;
                }
            } else if (item != null && another.stock != null) {
                if (item.stock_id == another.stock.id) {
                    return -1;
                } else {
                    stockTitle = item.stock_name;
                    anotherStockTitle = another.stock.name;
                }
            } else if (item == null && another.stock != null) {
                stockTitle = stock.name;
                anotherStockTitle = another.stock.name;
            }

            // Pairs that match no branch keep both titles empty and compare equal.
            return -stockTitle.compareTo(anotherStockTitle);
        }

        /**
         * Used by areContentsTheSame: item rows compare their items, and headers compare only
         * their stock id.
         */
        @Override
        public boolean equals(Object obj) {
            StockRow another = (StockRow) obj;
            if (item != null && another.item != null) {
                return item.equals(another.item);
            } else if (item == null && another.item == null && stock != null && another.stock != null) {
                return stock.id == another.stock.id;
            } else {
                return false;
            }
        }
    }

    /**
     * Per-stock list state. A null stock.stock_items means items are not loaded yet, expanded
     * shows the item rows, and loading marks a fetch in progress.
     */
    public static final class StockGroup {
        public Stock stock;
        public boolean expanded;
        public boolean loading;

        public StockGroup(Stock stock) {
            this.stock = stock;
        }
    }

}
