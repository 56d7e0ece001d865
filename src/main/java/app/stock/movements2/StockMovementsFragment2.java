/*
 * Shows stock movements for a period, either for one stock item or for a category within a stock,
 * depending on the arguments. onCreateView picks the paginated list and onViewCreated writes the
 * period title. A tap on a row goes through requestPermission with the storage key before the
 * operation screen opens. Results from that screen under request code 4398 are sent to
 * SalonRepository to delete or save the movement, and the callbacks update the list. While
 * attached, the screen is registered on the EventBus so refresh events reset paging.
 */
package app.stock.movements2;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import java.text.SimpleDateFormat;
import java.util.Date;

import app.api.callbacks.SalonRepository;
import app.connection.ConnectivityAwareActivity;
import app.core.DateRangeStore;
import app.stock.movements.MovementAdapter;
import app.stock.movements.MovementRow;
import app.stock.paging.CategoryStockList;
import app.stock.paging.ItemMovementList;
import app.stock.paging.PaginatedListController;
import app.util2.AppUtils;
import stock.MovementsAdapter;
import stock.StockRefreshEvent;

import ru.dalvetix.R;
import ru.dalvetix.model.stock.MovementItem;
import ru.dalvetix.model.stock.Stock;
import ru.dalvetix.model.stock.StockCategory;
import ru.dalvetix.model.stock.StockItem;
import de.greenrobot.event.EventBus;

public class StockMovementsFragment2 extends ConnectivityAwareActivity {

	public PaginatedListController movementsAdapter;
	public TextView periodView;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only RESULT_OK is handled. The request code is compared on its low 16 bits, because
		// requests started from a fragment can carry extra high bits.
		if (resultCode != Activity.RESULT_OK) {
			return;
		} else if( (requestCode & 65535) == 4398) {
            // The movement comes back as a parcelable extra; the presence of the removed flag
            // chooses delete over save.
            MovementItem item = (MovementItem) data.getParcelableExtra("StockOperationActivity.EXTRA_MOVEMENT");

            if (data.hasExtra("StockOperationActivity.EXTRA_REMOVED")) {
                // Remove movement
                SalonRepository.getInstance().deleteMovement(item.id, new RemoveMovementCallback(this, item));
            } else {
                // Add or edit movement
                SalonRepository.getInstance().updateStockMovement(item, new CreateMovementCallback(this, item));
            }
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup root, @Nullable Bundle savedInstanceState) {
		final View rootView = inflater.inflate(R.layout.fragment_stock_movements_page, root, false);

		// A stock_item argument selects the per-item list; without it, the category and stock
		// arguments drive a category list.
		StockItem item = getArguments().getParcelable("stock_item");
		StockCategory category = getArguments().getParcelable("stock_category");
		Stock stock = getArguments().getParcelable("stock");

		RecyclerView list = rootView.findViewById(R.id.list);
		periodView = rootView.findViewById(R.id.period);

		if (item == null) {
			// A missing date argument reads as 0, that is, the epoch instant.
			movementsAdapter = new CategoryStockList(list, getActivity(),
					new Date(getArguments().getLong("date_millis_start")),
					new Date(getArguments().getLong("date_millis_end")),
					category,
					stock);

			// Category rows pass a MovementItem, which OpenOperationRunnable receives once
			// requestPermission runs it.
			movementsAdapter.listener = data -> {
                final MovementItem movement = (MovementItem) data;
                requestPermission("storage", new OpenOperationRunnable(this, movement), null);
            };
		} else {
			movementsAdapter = new ItemMovementList(list, getActivity(),
					new Date(getArguments().getLong("date_millis_start")),
					new Date(getArguments().getLong("date_millis_end")),
					item);

			// Item rows pass a MovementRow, which is edited through EditMovementRunnable.
			movementsAdapter.listener = data -> {
                final MovementRow row = (MovementRow) data;
                requestPermission("storage",
                        new EditMovementRunnable(this, row), null);
            };
		}

		return rootView;
	}


	@SuppressLint("SimpleDateFormat")
	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		long start = getArguments().getLong("date_millis_start");
		long end = getArguments().getLong("date_millis_end");


		StringBuilder title = new StringBuilder();

		// 2678400000 ms is 31 days and 1209600000 ms is 14 days. A custom_interval key always
		// shows "start - end". Otherwise a 7-day span shows both dates, a 30-day span shows the
		// start's month and year, and a 90-day span shows only the start's year.
		title.append(getArguments().containsKey("custom_interval")
				? AppUtils.formatDate(new Date(getArguments().getLong("date_millis_start")))
				+ " - " +
				AppUtils.formatDate(new Date(getArguments().getLong("date_millis_end")))
				: (end - start) > (2678400000l) ?
				new SimpleDateFormat("yyyy", DateRangeStore.instance.getLocale()).format(new Date( start ))
				: ((end - start) <= (1209600000l) ?
				AppUtils.formatDate(new Date(getArguments().getLong("date_millis_start")))
						+ " - " +
						AppUtils.formatDate(new Date(getArguments().getLong("date_millis_end")))
				: new SimpleDateFormat("LLLL yyyy", DateRangeStore.instance.getLocale()).format(new Date( start ))));

		periodView.setText(title.toString());
	}

	/**
	 * Restarts paging from the beginning and re-enables loading more on whichever adapter type the
	 * list uses. The loading indicator is shown only while isActive() is true.
	 */
	public void reload() {
	    movementsAdapter.pageLoader.reset();

	    if (movementsAdapter.adapter instanceof MovementsAdapter) {
	        ((MovementsAdapter) movementsAdapter.adapter).hasMore = true;
        } else {
	        ((MovementAdapter) movementsAdapter.adapter).loadMoreEnabled = true;
        }
	    if (isActive()) {
	        movementsAdapter.adapter.setLoadingVisible(true);
        }
    }

	@Override
	public void onAttach(@NonNull Context context) {
		// Registration follows super, and unregistering happens before super.onDetach, so events
		// arrive only while attached.
		super.onAttach(context);
		// Register to listen to events
		EventBus.getDefault().register( app.stock.movements2.StockMovementsFragment2.this);
	}

	@Override
	public void onDetach() {
		EventBus.getDefault().unregister(app.stock.movements2.StockMovementsFragment2.this);
		super.onDetach();
	}

	@SuppressWarnings({"UnusedParameters", "unused"})
	public void onEventMainThread(StockRefreshEvent event) {
		movementsAdapter.pageLoader.reset();
	}
}
