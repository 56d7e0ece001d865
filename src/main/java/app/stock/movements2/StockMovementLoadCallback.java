/*
 * Retrofit callback for the stock list of the movement filter screen. On success it hides progress
 * and puts a fresh StockTreeAdapter, wired to CategorySelectListener, on the filter activity's
 * list. It then flattens the stocks into tree items and hands them to TreeNode.buildTree with
 * ItemMatchPredicate and StockTreeItemPolicy, and the fully expanded root goes into the adapter.
 * On failure it hides progress and passes the error to SalonRepository.
 */
package app.stock.movements2;

import java.util.ArrayList;
import java.util.List;

import app.api.callbacks.SalonRepository;
import app.tree.TreeNode;
import app.util2.AppUtils;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.model.stock.Stock;
import ru.dalvetix.model.stock.StockCategory;
import ru.dalvetix.screens.stock.movement.main.MovementFilterActivity;
import ru.dalvetix.screens.stock.stocks.StockCategoriesTreeActivity;

public final class StockMovementLoadCallback implements Callback<List<Stock>> {

    public final MovementFilterActivity filterActivity;

    public StockMovementLoadCallback(MovementFilterActivity filterActivity) {
        this.filterActivity = filterActivity;
    }

    @Override
    public void success(List<Stock> stocks, Response response) {
        AppUtils.showProgress(false);
        filterActivity.categoriesAdapter = new StockCategoriesTreeActivity.StockTreeAdapter(filterActivity.recyclerView, true, new CategorySelectListener(this));
        filterActivity.recyclerView.setAdapter(filterActivity.categoriesAdapter);
        List<StockCategoriesTreeActivity.TreeItem> categories = new ArrayList<>();
        // Each stock's own item is added directly before its category items. A stock with null
        // categories adds only its own item.
        for (Stock st : stocks) {
            categories.add(new StockCategoriesTreeActivity.TreeItem(st));
            // Добавляем категории в дерево
            if (st.stock_item_categories != null) {
                for (StockCategory category : st.stock_item_categories) {
                    categories.add(new StockCategoriesTreeActivity.TreeItem(st, category));
                }
            }
        }
        // Строим иерархию
        StockCategoriesTreeActivity.StockTreeNode rootNode = TreeNode.buildTree(categories, new ItemMatchPredicate(), new StockTreeItemPolicy());
        // Все раскрываем
        rootNode.expandAll();
        // Устанавливаем в адаптер
        filterActivity.categoriesAdapter.setRoot(rootNode);
    }

    @Override
    public void failure(RetrofitError error) {
        AppUtils.showProgress(false);
        SalonRepository.getInstance().handleApiError(error, true);
    }
}
