/*
 * Shows a calendar event's stock movements inside a fragment and sends the pending ones when the
 * event is saved. updateVisibility chooses which controls appear and what the action button does,
 * refreshMovementList redraws one row per pending movement, and saveMovements posts the pending
 * movements to the server one after another. No constructor sets the views, event or fragment
 * fields, so they must be assigned before these methods run.
 */
package app.stock.session;

import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.api.callbacks.SalonRepository;
import app.bradavel.BradaVelManager;
import app.registration3.ClickDispatcher;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.R;
import ru.dalvetix.model.Event;
import ru.dalvetix.model.stock.MovementItem;

public final class SessionMovementsPanel {
	public ViewGroup movementList;

	public ArrayList<MovementItem> pendingMovements = new ArrayList<MovementItem>();
	public ArrayList<MovementItem> savedMovements = new ArrayList<MovementItem>();

	public View actionRow;
	public TextView actionButton;
	public View emptyView;
	public ViewGroup buttonBar;

	public Event event;
	public Fragment fragment;


	public void refreshMovementList() {
		// A single listener serves every row, and each row carries its MovementItem as the view
		// tag.
		settings.notification.ClickDispatcher clickListener =
				new settings.notification.ClickDispatcher(this, 2);
		movementList.removeAllViews();
		StringBuilder builder = new StringBuilder();
		for (MovementItem item : pendingMovements) {
			builder.setLength(0);
			// outcome_sell is labelled as a sale, outcome as a write-off, and every other type as
			// a replenishment.
			switch (item.operation_type) {
				case outcome_sell:
					builder.append(fragment.getString(R.string.store_details_sell));
					break;
				case outcome:
					builder.append(fragment.getString(R.string.store_details_write_off));
					break;
				default:
					builder.append(fragment.getString(R.string.store_details_replenish));
					break;
			}
			builder.append(" ").append(item.quantity).append(" ").append(item.stock_item_name);
			LayoutInflater inflater =
					LayoutInflater.from(fragment.getActivity());

			View v =
					inflater.inflate(R.layout.list_item_sms_notification, movementList, false);

			TextView textView = (TextView) v.findViewById(R.id.notification_name);
			textView.setText(builder.toString());
			v.setTag(item);
			v.setOnClickListener(clickListener);
			// Inserting at index 0 reverses the order, so the last pending movement is drawn at
			// the top.
			movementList.addView(v, 0);
		}
	}

	public void updateVisibility(boolean invoiceEmpty) {
		// Controls appear only when the storage feature is allowed and invoiceEmpty is true;
		// otherwise all four are hidden.
		if (BradaVelManager.isFeatureAllowed(fragment.getActivity(), "storage") && invoiceEmpty) {
			// With no event or an event id of 0, the button opens a dialog choosing sale or
			// write-off. An event with an id instead gets the add or edit label and hands clicks
			// to ClickDispatcher.
			if (event == null || event.id == 0) {
				buttonBar.setVisibility(View.VISIBLE);
				emptyView.setVisibility(View.VISIBLE);
				actionRow.setVisibility(View.VISIBLE);
				actionButton.setVisibility(View.VISIBLE);
				actionButton.setOnClickListener(view -> {
					// Sale first, then write-off: StockSelectionClickListener reads the position.
					String[] operations = {fragment.getString(R.string.store_session_add_operation_sell), fragment.getString(R.string.store_session_add_operation_outcome)};
					new AlertDialog.Builder(fragment.getActivity(), AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
							.setTitle(R.string.store_session_add_operation)
							.setItems(operations, new StockSelectionClickListener(this))
							.create().show();
				});
			} else {
				// The event's movements are appended to savedMovements, whose emptiness picks the
				// add or edit label below.
				if (event.stock_movements != null) savedMovements.addAll(event.stock_movements);
				buttonBar.setVisibility(View.VISIBLE);
				emptyView.setVisibility(View.GONE);
				actionRow.setVisibility(View.VISIBLE);
				actionButton.setVisibility(View.VISIBLE);
				actionButton.setText(savedMovements.isEmpty() ? R.string.store_session_add :
						R.string.store_session_edit_movement);
				actionButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_disclosure, 0);
				actionButton.setOnClickListener(new ClickDispatcher(this, 14));
			}
		} else {
			actionRow.setVisibility(View.GONE);
			emptyView.setVisibility(View.GONE);
			buttonBar.setVisibility(View.GONE);
			actionButton.setVisibility(View.GONE);
		}
	}

	public void saveMovements(final Event event, final Runnable success) {
		// With nothing pending, success runs at once and synchronously, and no request is made.
		if (pendingMovements.isEmpty()) {
			success.run();
		} else {
			// The item is removed before the request. A failed item is reported by the request's
			// error dialog and skipped; the chain goes on, so later items are still sent and
			// success runs once at the end.
			MovementItem item = pendingMovements.remove(0);
			// Each item takes the event's end date, customer and id before it is sent.
			item.datetime = event.getEndDate();
			item.customer_id = event.customer_id;
			item.calendar_event_id = event.id;
			SalonRepository.getInstance().stockOperation(item.operation_type,
					item.stock_item_id, item.quantity, item.total_price,
					item.description, item.datetime, item.customer_id, item.calendar_event_id,
					new Callback<MovementItem>() {
						@Override public void success(MovementItem movementItem, Response response) {
							// The next item is sent only after this one answers, so requests never
							// overlap.
							saveMovements(event, success);
						}

						@Override public void failure(RetrofitError error) {
							saveMovements(event, success);
						}
					});
		}
	}
}
