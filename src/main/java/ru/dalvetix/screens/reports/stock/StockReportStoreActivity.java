/*
 * Lets the user pick stocks and stock categories from a tree to filter a stock report, and returns
 * the picks to the caller. start() launches it for a result with the current picks and an expand
 * flag. On first creation onCreate shows a loading indicator and subscribes a
 * StockCategoriesObserver to the repository's stock request; the observer builds the adapter and
 * pre-fills selectedItems. Row taps toggle nodes in and out of selectedItems, and the accept menu
 * action splits that set into stocks and categories and returns them, along with a merged category
 * list.
 */
package ru.dalvetix.screens.reports.stock;

import android.app.Activity;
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

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import app.util2.AppUtils;

import app.api.callbacks.SalonRepository;

import app.tree.TreeAdapter;

import ru.dalvetix.R;
import ru.dalvetix.model.stock.Stock;
import ru.dalvetix.model.stock.StockCategory;
import ru.dalvetix.screens.BaseScreenActivity;
import ru.dalvetix.screens.stock.stocks.StockCategoriesTreeActivity;
import androidx.recyclerview.widget.DividerItemDecoration;

public class StockReportStoreActivity extends BaseScreenActivity {

    public static final int DEFAULT_FLAGS = 0;

    public RecyclerView recyclerView;
    public StockCategoryAdapter adapter;
    /**
     * The nodes currently checked. It is shared by the observer, which pre-fills it, by the row
     * click listener, which toggles it, and by the accept action, which reads it.
     */
    public HashSet<StockCategoriesTreeActivity.StockTreeNode> selectedItems = new HashSet<>();


    /**
     * Declared as an inner class so the click listener can update the enclosing activity's
     * selectedItems.
     */
    public final class StockCategoryAdapter extends TreeAdapter<StockCategoriesTreeActivity.TreeItem, StockCategoriesTreeActivity.StockTreeNode> {

        public View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The clicked view's tag is expected to hold its TreeViewHolder, whose node is the
                // tree node of that row.
                TreeAdapter.TreeViewHolder holder = (TreeAdapter.TreeViewHolder) view.getTag();
                StockCategoriesTreeActivity.StockTreeNode node = (StockCategoriesTreeActivity.StockTreeNode) holder.node;
                // The node flag and the set are changed together so both always agree on what is
                // checked.
                node.selected = !node.selected;
                if (node.selected) {
                    selectedItems.add(node);
                } else {
                    selectedItems.remove(node);
                }
                // Only the toggled row is rebound, to redraw its selection state.
                notifyItemChanged(items.indexOf(node));
            }
        };

        public StockCategoryAdapter(RecyclerView recyclerView, SelectionCallback<StockCategoriesTreeActivity.TreeItem> callback) {
            super(recyclerView, callback);
        }

        @Override
        public final TreeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            final TreeViewHolder holder = new TreeViewHolder<>(createItemView(parent, viewType), expandListener, clickListener);
            // The selection marker is hidden in the shared row layout; this screen shows it on
            // every row.
            holder.itemView.findViewById(R.id.selected).setVisibility(View.VISIBLE);
            TextView textView = holder.itemView.findViewById(R.id.text);
            // Adds 8 dp between a row's compound drawable and its text.
            textView.setCompoundDrawablePadding(AppUtils.dpToPx(8, textView.getContext()));

            ViewGroup.LayoutParams layoutParams = textView.getLayoutParams();
            // Changes the existing layout params in place so the text fills the row width.
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            return holder;
        }

        @Override
        public final void onBindViewHolder(TreeViewHolder holder, int position) {
            StockCategoriesTreeActivity.StockTreeNode node = items.get(position);
            StockCategoriesTreeActivity.TreeItem item = node.value;
            // Rows flagged createCategory or createStock get the add icon before the base class
            // binds the rest of the row.
            if (item!=null && (item.createCategory || item.createStock)) {
                TextView textView = holder.itemView.findViewById(R.id.text);
                textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_event_add_service,0,0,0);
            }
            super.onBindViewHolder(holder, position);
        }
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // Finishing here sets no result, so the caller receives RESULT_CANCELED.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        if (item.getItemId() == R.id.action_stock_accept) {
            ArrayList<StockCategory> categories = new ArrayList<>();
            ArrayList<Stock> stock = new ArrayList<>();

            // A node whose item has no category is a stock row; a category row is returned as a
            // category only. Nodes without an item are skipped.
            for (StockCategoriesTreeActivity.StockTreeNode node: selectedItems) {
                StockCategoriesTreeActivity.TreeItem value = node.value;
                if (value == null) {
                    continue;
                }
                if (value.category == null) {
                    stock.add(value.stock);
                } else {
                    categories.add(value.category);
                }
            }

            Intent data = new Intent();
            // The merged list stays empty when no category is selected, even if stocks are.
            ArrayList<StockCategory> list = new ArrayList<>();
            // Selected categories together with all categories of the selected stocks
            if (!categories.isEmpty()) {
                Set<StockCategory> set = new HashSet<>();
                    set.addAll(categories);
                    for (Stock item1: stock) {
                        if (item1.stock_item_categories != null) {
                            set.addAll(item1.stock_item_categories);
                        }
                    }
                // The set drops categories that are both picked directly and owned by a picked
                // stock; a HashSet gives no particular order.
                list.addAll(set);
            }

            data.putExtra(EXTRA_CATEGORY, categories);
            data.putExtra(EXTRA_STOCK, stock);
            data.putExtra(EXTRA_STOCK_CATEGORY_LIST, list);

            setResult(RESULT_OK, data);
            finish();
        }
        // Every menu item is reported as handled, including those not matched above.
        return true;
    }

    public static final String EXTRA_CATEGORY = "StockReportStoreActivity.EXTRA_CATEGORY";
    public static final String EXTRA_STOCK = "StockReportStoreActivity.EXTRA_STOCK";
    private static final String EXTRA_STOCK_CATEGORY_LIST = "StockReportStoreActivity.EXTRA_STOCK_CATEGORY_LIST";
    static final String EXTRA_EXPANDED = "StockReportStoreActivity.EXTRA_EXPANDED";

    /**
     * Launches for a result; the stock and category lists become the initial selection and expand
     * asks for the tree to open fully.
     */
    public static void start(Activity activity, ArrayList<Stock> stock, ArrayList<StockCategory> categories, boolean expand, int requestCode) {
        Intent intent = new Intent(activity, StockReportStoreActivity.class);
        intent.putExtra(EXTRA_EXPANDED, expand);
        intent.putExtra(EXTRA_STOCK, stock);
        intent.putExtra(EXTRA_CATEGORY, categories);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActionBarTitle(getString(R.string.filters));
        setContentView(R.layout.activity_stock_report_category);

        recyclerView = (RecyclerView) findViewById(R.id.container);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this,
                LinearLayoutManager.VERTICAL, false);
        RecyclerView.ItemDecoration itemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(itemDecoration);

        // A new activity instance has no adapter, so the data is requested; if an adapter already
        // exists it is reattached instead.
        if (adapter == null) {
            AppUtils.showLoading(false);
            // The observer hides the loading indicator on both success and error.
            SalonRepository.getInstance().getStocks( null, Boolean.TRUE, "all").subscribe(new StockCategoriesObserver(this));
        } else {
            recyclerView.setAdapter(adapter);
        }
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = this.getMenuInflater();
        inflater.inflate(R.menu.accept_stock_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

}
