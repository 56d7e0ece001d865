/*
 * Shows stocks as a tree of stock rows with their categories, and lets the user pick a category,
 * which is returned to the caller. In edit mode it adds rows for creating stocks and categories,
 * and taps open edit screens instead. loadStocks fetches the list and buildTree turns it into flat
 * TreeItem rows, which TreeNode.buildTree groups into StockTreeNode nodes for StockTreeAdapter.
 * Taps reach openItem through CategoryClickListener. Create and edit screens chain through request
 * codes 10 to 13 in onActivityResult, and each chain ends with a reload.
 */
package ru.dalvetix.screens.stock.stocks;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.api.callbacks.SalonRepository;
import app.calendarsync.MultiActionListener;
import app.connection.ConnectionManager;
import app.filter.DispatchFunction;
import app.screens.FunctionalSelector;
import app.stockfilter.StockCategoryPredicate;
import app.tree.TreeAdapter;
import app.tree.TreeNode;
import app.util2.ListUtils;
import helpers.ViewInflater;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import retrofit.RetrofitError;

import ru.dalvetix.R;
import ru.dalvetix.SalonApp;
import ru.dalvetix.model.stock.Stock;
import ru.dalvetix.model.stock.StockCategory;
import ru.dalvetix.screens.BaseScreenActivity;
import ru.dalvetix.screens.consumption.AddConsumptionActivity;
import ru.dalvetix.screens.stock.category.StockCategoryEditActivity;
import ru.dalvetix.screens.stock.stock.StockEditActivity;
import rx.Subscriber;
import rx.Subscription;
import rx.subscriptions.CompositeSubscription;
import androidx.recyclerview.widget.DividerItemDecoration;

public class StockCategoriesTreeActivity extends BaseScreenActivity {

    public static final String STOCK_ID = ViewInflater.appendClassName(AddConsumptionActivity.class, new StringBuilder(), ".STOCK_ID");
    public static final String CATEGORY_ID = ViewInflater.appendClassName(AddConsumptionActivity.class, new StringBuilder(), ".CATEGORY_ID");
    public static final String RESULT_STOCK = ViewInflater.appendClassName(AddConsumptionActivity.class, new StringBuilder(), ".RESULT_STOCK");
    public static final String RESULT_BRAND = ViewInflater.appendClassName(AddConsumptionActivity.class, new StringBuilder(), ".RESULT_BRAND");
    /**
     * Holds the current stock request; loadStocks replaces it and onDestroy unsubscribes it.
     */
    public Subscription subscription = new CompositeSubscription();
    public StockTreeAdapter adapter;
    public RecyclerView recyclerView;
    /**
     * Edit mode flag: when true, buildTree adds create rows and taps on categories and stocks open
     * edit screens instead of returning a result; toggleEditMode keeps it equal to
     * adapter.editMode.
     */
    public boolean withCreate = false;
    /**
     * Last loaded list, null until the first response; while null, toggleEditMode skips the
     * rebuild and openItem sends no stock names.
     */
    public ArrayList<Stock> stocks;
    public StockTreeNode rootNode;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActionBarTitle(getString(R.string.store_details_category_select));
        setContentView(R.layout.activity_stock_list);

        initAnalytics();

        recyclerView = (RecyclerView) findViewById(R.id.list_view);

        // The adapter and tree are made only when the stocks arrive, so adapter stays null until
        // then.
        loadStocks();
    }

    @Override
    public final void onConnectionStateChanged(ConnectionManager.ConnectionState state) {
        super.onConnectionStateChanged(state);
        // A connection change drops out of edit mode, since toggleEditMode flips withCreate from
        // true to false; the menu is then redrawn so its edit items follow isOffline().
        if (withCreate) {
            toggleEditMode();
        }
        invalidateOptionsMenu();
    }

    public final void loadStocks() {
        ListUtils.showLoading(false);
        subscription = SalonRepository.getInstance().getStocks(null, null, "active")
                .subscribe(new Subscriber() {
                    @Override
                    public final void onCompleted() {
                    }

                    @Override
                    public final void onError(Throwable e) {
                        // Only Retrofit errors reach handleApiError; any other error just hides
                        // the loading indicator.
                        ListUtils.hideLoading(false);
                        if (e instanceof RetrofitError)
                            SalonRepository.getInstance().handleApiError((RetrofitError) e, false);
                    }

                    @Override
                    public final void onNext(Object o) {
                        List list = (List) o;
                        ListUtils.hideLoading(false);
                        stocks = (ArrayList<Stock>) list;

                        // A new adapter and tree are made on every load, including the reloads
                        // after request codes 11 and 13.
                        adapter = new StockTreeAdapter(recyclerView, new CategoryClickListener(StockCategoriesTreeActivity.this));

                        recyclerView.addItemDecoration(new DividerItemDecoration(StockCategoriesTreeActivity.this, DividerItemDecoration.VERTICAL));
                        recyclerView.setLayoutManager(new LinearLayoutManager(StockCategoriesTreeActivity.this, LinearLayoutManager.VERTICAL, false));
                        recyclerView.setAdapter(adapter);

                        // Built with the current withCreate, so a reload during edit mode keeps
                        // the create rows.
                        rootNode = buildTree(list);

                        // When hasNoStocks holds, every node is expanded before the root is handed
                        // to the adapter.
                        if (hasNoStocks()) {
                            rootNode.expandAll();
                        }

                        adapter.setRoot(rootNode);

                        // Runs after the adapter is set because toggleEditMode does nothing while
                        // adapter is null; the withCreate check keeps a reload already in edit
                        // mode from switching it off.
                        if (hasNoStocks() && !withCreate) {
                            toggleEditMode();
                        }
                    }
                });
    }

    public final boolean hasNoStocks() {
        // True for an empty list or when no stock matches DispatchFunction.STOCK_WITH_CATEGORIES;
        // stocks must already be set.
        return stocks.isEmpty() || ListUtils.findFirst(stocks, DispatchFunction.STOCK_WITH_CATEGORIES) == null;
    }

    /**
     * Builds a flat row list in display order. In edit mode a create-stock row comes first. Each
     * stock then gets its stock row, a create-category row in edit mode, then its categories.
     * TreeNode.buildTree groups the rows using the filter and matcher below.
     */
    public final StockTreeNode buildTree(List<Stock> stocks) {
        List<TreeItem> nodes = new ArrayList<>();
        if (withCreate) {
            nodes.add(new TreeItem());
        }
        // Example in edit mode: stock A with categories c1 and c2 plus stock B with none give
        // create-stock, A, create-category A, c1, c2, B, create-category B.
        for (Stock stock : stocks) {
            nodes.add(new TreeItem(stock));
            if (withCreate) {
                nodes.add(new TreeItem(stock, true));
            }
            if (stock.stock_item_categories != null) {
                for (StockCategory category : stock.stock_item_categories) {
                    nodes.add(new TreeItem(stock, category));
                }
            }
        }
        // The filter accepts the create-stock row and plain stock rows, and NodeMatcher pairs each
        // plain stock row with the other rows carrying the same stock id.
        return (StockTreeNode) TreeNode.buildTree(nodes, new RemovableNodeFilter(), new NodeMatcher());
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.category_menu, menu);
        // The edit-on item shows only outside edit mode and the edit-off item only inside it, both
        // only when isOffline() returns true.
        menu.findItem(R.id.action_edit_category_on).setVisible(!withCreate && isOffline());
        menu.findItem(R.id.action_edit_category_off).setVisible(withCreate && isOffline());
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem menuItem) {

        // Both edit items call the same toggle, since the menu shows only the one matching the
        // current mode.
        switch (menuItem.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            case R.id.action_edit_category_on:
                toggleEditMode();
                break;
            case R.id.action_edit_category_off:
                toggleEditMode();
                break;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    public final void toggleEditMode() {
        // Before the first load finishes adapter is null and the toggle is ignored, so withCreate
        // stays unchanged.
        if (adapter != null) {
            // The chained assignment flips withCreate and copies the new value into the adapter,
            // so onBindViewHolder draws disclosure icons to match.
            adapter.editMode = withCreate = !withCreate;
            invalidateOptionsMenu();
            if (stocks != null) {
                // Rebuilds from the cached list, adding or removing the create rows without a
                // network call.
                StockTreeNode root = buildTree(stocks);
                final ArrayList oldNodes = adapter.items;
                // Keep stocks expanded that were already shown in the current tree
                for (StockTreeNode newNode : root.children) {
                    if (newNode.value.stock != null) {
                        // A new stock node is expanded only when StockCategoryPredicate(newNode,
                        // 0) finds a match among the adapter's current rows; otherwise it is set
                        // collapsed.
                        Object oldNode = ListUtils.findFirst(oldNodes, new StockCategoryPredicate(newNode, 0));
                        newNode.expanded = oldNode != null;
                    }
                }
                adapter.setRoot(root);
            }
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 10 comes from the stock lookup; its name, or none for the custom row, goes on to
        // StockEditActivity under request 11.
        if (requestCode == 10 && resultCode == RESULT_OK) {
            String stockName = null;
            if (data.hasExtra(StockLookupListActivity.RESULT_BRAND)) {
                stockName = data.getStringExtra(StockLookupListActivity.RESULT_BRAND);
            }
            Intent intent = new Intent(StockCategoriesTreeActivity.this, StockEditActivity.class);
            intent.putExtra(StockEditActivity.EXTRA_STOCK_NAME, stockName);
            startActivityForResult(intent, 11);
        }
        // Request 11 ends a stock create or edit; the tree is then rebuilt from a fresh load.
        if (requestCode == 11 && resultCode == RESULT_OK) {
            Stock stock = null;
            if (data != null) {
                stock = data.getParcelableExtra(StockEditActivity.EXTRA_STOCK);
            }

            loadStocks();
        }
        // Request 12 comes from the category lookup with the chosen name and stock, which go on to
        // StockCategoryEditActivity under request 13.
        if (requestCode == 12 && resultCode == RESULT_OK) {
            String category_name = null;
            if (data.hasExtra(StockCategoriesLookupActivity.RESULT_STOCK_CATEGORY)) {
                category_name = data.getStringExtra(StockCategoriesLookupActivity.RESULT_STOCK_CATEGORY);
            }
            Stock stock = null;
            if (data.hasExtra(StockCategoriesLookupActivity.RESULT_STOCK)) {
                stock = data.getParcelableExtra(StockCategoriesLookupActivity.RESULT_STOCK);
            }
            Intent intent = new Intent(StockCategoriesTreeActivity.this, StockCategoryEditActivity.class);
            intent.putExtra(StockCategoryEditActivity.CATEGORY_NAME_EXTRA, category_name);
            intent.putExtra(StockCategoryEditActivity.STOCK_EXTRA, stock);
            startActivityForResult(intent, 13);
        }
        // Request 13 ends a category create or edit with a reload.
        if (requestCode == 13 && resultCode == RESULT_OK) {
            loadStocks();
        }
    }

    @Override
    public final void onDestroy() {
        subscription.unsubscribe();
        super.onDestroy();
    }

    // Opens the screen for the tapped row, or returns the chosen category to the caller
    public static void openItem(StockCategoriesTreeActivity activity, TreeItem treeItem, boolean fromCheckBox) {
        // The create-stock row sends the loaded stocks as STOCK_NAMES to the lookup list, answered
        // under request 10.
        if (treeItem.createStock) {
            ArrayList<Stock> stockNames = activity.stocks;
            Intent intent = new Intent(activity, StockLookupListActivity.class);
            if (stockNames != null) {
                intent.putExtra(StockLookupListActivity.STOCK_NAMES, stockNames);
            }
            activity.startActivityForResult(intent, 10);
        } else if (treeItem.createCategory) {
            final Stock stock = treeItem.stock;
            ArrayList<StockCategory> stockCategories = stock.stock_item_categories;
            // Names of the stock's existing categories, mapped through
            // FunctionalSelector.categoryName, are sent as used names; a null category list
            // becomes an empty one.
            ArrayList<String> categoryNames = ListUtils.mapList(stockCategories == null ? new ArrayList<StockCategory>() : stockCategories, FunctionalSelector.categoryName);
            Intent intent = new Intent(activity, StockCategoriesLookupActivity.class);
            intent.putExtra(StockCategoriesLookupActivity.EXTRA_STOCK, stock);
            intent.putExtra(StockCategoriesLookupActivity.EXTRA_USED_NAMES, categoryNames);
            activity.startActivityForResult(intent, 12);
        } else {
            final StockCategory category = treeItem.category;
            if (category != null) {
                // In edit mode a category tap opens its edit screen with the category and its
                // stock, answered under request 13.
                if (activity.withCreate) {
                    Intent intent = new Intent(activity, StockCategoryEditActivity.class);
                    intent.putExtra(StockCategoryEditActivity.CATEGORY_EXTRA, category);
                    intent.putExtra(StockCategoryEditActivity.STOCK_EXTRA, treeItem.stock);
                    activity.startActivityForResult(intent, 13);
                    return;
                }

                // Outside edit mode the chosen stock and category go back to the caller under
                // RESULT_STOCK and RESULT_BRAND, and the screen closes.
                Intent intent = new Intent();
                Stock stock = treeItem.stock;
                intent.putExtra(RESULT_STOCK, stock);
                intent.putExtra(RESULT_BRAND, category);
                activity.setResult(RESULT_OK, intent);
                activity.finish();
            } else {
                // fromCheckBox matters only here: a plain stock row opens StockEditActivity only
                // on a regular tap in edit mode, and a call from isSelected or any tap outside
                // edit mode does nothing.
                if (activity.withCreate && !fromCheckBox) {
                    Stock stock = treeItem.stock;
                    Intent intent = new Intent(activity, StockEditActivity.class);
                    if (stock != null) {
                        intent.putExtra(StockEditActivity.EXTRA_STOCK, stock);
                    }
                    activity.startActivityForResult(intent, 11);
                }
            }
        }
    }

    /**
     * Adds icons to the generic TreeAdapter: an add icon on the left for create rows, and a
     * disclosure icon on the right for other rows in edit mode or when showDisclosure is set.
     */
    public static final class StockTreeAdapter extends TreeAdapter<TreeItem, StockTreeNode> {
        public boolean editMode;
        public boolean showDisclosure;

        @Override
        public final TreeAdapter.TreeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            final TreeAdapter.TreeViewHolder holder = new TreeAdapter.TreeViewHolder<>(createItemView(parent, viewType), expandListener, selectListener);
            // Hides the selection view and stretches the text across the row so the right-hand
            // disclosure icon sits at the row's edge.
            holder.itemView.findViewById(R.id.selected).setVisibility(View.GONE);
            TextView textView = (TextView) holder.itemView.findViewById(R.id.text);
            textView.setCompoundDrawablePadding(ListUtils.dpToPx(8.0F, textView.getContext()));
            textView.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            return holder;
        }

        @Override
        public final void onBindViewHolder(TreeAdapter.TreeViewHolder holder, int position) {
            TreeItem item = items.get(position).value;
            // Drawables are set on every bind because views are recycled; otherwise a create row's
            // add icon could stay on a reused stock or category row. A null value takes the
            // disclosure branch.
            if (item != null && (item.createCategory || item.createStock)) {
                ((TextView) holder.itemView.findViewById(R.id.text)).setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_event_add_service, 0, 0, 0);
            } else {
                ((TextView) holder.itemView.findViewById(R.id.text)).setCompoundDrawablesWithIntrinsicBounds(0, 0, editMode || showDisclosure ? R.drawable.ic_disclosure : 0, 0);
            }
            super.onBindViewHolder(holder, position);
        }

        public StockTreeAdapter(RecyclerView recyclerView, TreeAdapter.SelectionCallback callback) {
            super(recyclerView, callback);
            showDisclosure = false;
        }

        /**
         * This constructor turns showDisclosure on; the two-argument one leaves it off.
         */
        public StockTreeAdapter(RecyclerView recyclerView, boolean withDisclosure, TreeAdapter.SelectionCallback<TreeItem> callback) {
            super(recyclerView, callback);
            showDisclosure = true;
        }
    }

    /**
     * One tree row of four kinds: create-stock (no stock, createStock true), plain stock (stock
     * only), create-category (stock with createCategory true) and category (stock and category).
     */
    public static final class TreeItem {
        public Stock stock;
        public StockCategory category;
        public boolean createStock;
        public boolean createCategory;

        public TreeItem() {
            this.createStock = true;
            this.createCategory = false;
        }

        public TreeItem(Stock stock) {
            this.stock = stock;
        }

        public TreeItem(Stock stock, StockCategory category) {
            this.stock = stock;
            this.category = category;
        }

        public TreeItem(Stock stock, boolean createCategory) {
            this.stock = stock;
            this.createCategory = true;
        }

        @Override
        public final String toString() {
            // Checks run in this order; a create-stock row has no stock, so it must be caught
            // before the final stock.name.
            if (category != null) {
                return category.name;
            } else if (createStock) {
                return SalonApp.instance.getString(R.string.store_details_create_stock);
            } else if (createCategory) {
                return SalonApp.instance.getString(R.string.store_details_create_category);
            }
            return stock.name;
        }
    }

    /**
     * NodeMatcher.create makes every node of this type when the tree is built.
     */
    public static final class StockTreeNode extends TreeNode<TreeItem, StockTreeNode> {
        /**
         * Walks this node and its subtree depth first, marking a node selected and adding it to
         * result when it is a category node matched by MultiActionListener(this, 4) in categories,
         * or a plain stock node matched by StockCategoryPredicate(this, 1) in stocks.
         */
        public final void collectMatches(List<Stock> stocks, List<StockCategory> categories, Collection<StockTreeNode> result) {
            // A node without a value is not tested, but its children still are.
            if (value != null) {
                if (value.category != null && ListUtils.findFirst(categories, new MultiActionListener(this, 4)) != null) {
                    selected = true;
                    result.add(this);
                } else if (value.stock != null && value.category == null && ListUtils.findFirst(stocks, new StockCategoryPredicate(this, 1)) != null) {
                    selected = true;
                    result.add(this);
                }
            }
            // Children are visited whether or not this node matched.
            if (children != null) {
                for (StockTreeNode node : children) {
                    node.collectMatches(stocks, categories, result);
                }
            }
        }
    }

}
