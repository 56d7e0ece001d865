/*
 * Shows a calendar event's stock movements newest first and lets the user add, edit or remove them
 * while online. Adding runs in three steps: stock selection returns under 4382, the operation form
 * opens for a new movement and returns under 9350, and the movement is stamped with the event and
 * sent to the repository. An edited or removed movement from the operation form comes back under
 * 3952 and goes to the repository's update or delete call. The repository callbacks receive this
 * activity, and setMovementsResult turns the sorted list into the result for the launching
 * fragment.
 */
package ru.dalvetix.screens.stock.session;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.list.PaginatedAdapter;
import app.api.callbacks.SalonRepository;
import app.data.SalonQueries;
import app.dispatch.TaskDispatcher;
import app.stock.session.MovementAddCallback;
import app.stock.session.MovementRemoveCallback;
import app.stock.session.MovementUpdateCallback;
import app.util2.AppUtils;

import java.util.ArrayList;

import ru.dalvetix.R;
import ru.dalvetix.model.Event;
import ru.dalvetix.model.stock.MovementItem;
import ru.dalvetix.model.stock.StockItem;
import ru.dalvetix.screens.BaseScreenActivity;
import ru.dalvetix.view.WrapContentLinearLayoutManager;

import stock.MovementsAdapter;
import settings.notification.ActionRunnable;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.SortedList;

public class SessionMovementListActivity extends BaseScreenActivity
{
    public static final int DEFAULT_FLAG = 0;
    public RecyclerView list;
    public SortedList<MovementItem> movements;
    public Event event;

    /**
     * Sets every movement's calendar_event_id to eventId before it is put in the intent, which
     * also changes the caller's objects. The result comes back to the fragment under requestCode.
     */
    public static void launch(Fragment fragment, ArrayList<MovementItem> movements, int eventId, boolean createFromStart, boolean editable, int requestCode)
    {
        Intent intent = new Intent(fragment.getActivity(), SessionMovementListActivity.class);

        for (MovementItem movement : movements)
            movement.calendar_event_id = eventId;

        intent.putExtra("SessionMovementListActivity.EXTRA_MOVEMENTS", movements);
        intent.putExtra("SessionMovementListActivity.EXTRA_EVENT_ID", eventId);
        intent.putExtra("SessionMovementListActivity.EXTRA_CREATE_FROM_START", createFromStart);
        intent.putExtra("SessionMovementListActivity.EXTRA_EDITABLE", editable);

        fragment.startActivityForResult(intent, requestCode);
    }

    @Override public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setActionBarTitle(getString(R.string.store_session_edit_movement));
        setContentView(R.layout.fragment_stock_movements);

        this.list = findViewById(R.id.list);

        // A missing event-id extra falls back to 0. If no event is found the activity finishes
        // before any list is built, so later code can rely on event being non-null.
        if ((event = SalonQueries.getEventById(getIntent().getIntExtra("SessionMovementListActivity.EXTRA_EVENT_ID", 0))) == null)
        {
            finish();

            return;
        }

        final WrapContentLinearLayoutManager manager = new WrapContentLinearLayoutManager(this);
        list.setLayoutManager(manager);
        list.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));

        // The click handler reads the editable flag on each click, with true as the default. A
        // read-only screen ignores taps.
        final PaginatedAdapter<MovementItem> adapter = new MovementsAdapter(this, new MovementsAdapter.MovementClickListener()
        {
            @Override
            public void onMovementClick(MovementItem movement)
            {
                if (getIntent().getBooleanExtra("SessionMovementListActivity.EXTRA_EDITABLE", true))
                {
                    final TaskDispatcher task = new TaskDispatcher(SessionMovementListActivity.this, movement, 14);

                    // Editing movements requires a connection
                    if (SessionMovementListActivity.this.isOnline())
                        task.run();
                    else
                        AppUtils.showToast(SessionMovementListActivity.this, R.string.available_online_only);
                }
            }
        });

        // The sorted list reports inserts and changes through this callback to the same adapter.
        // adapter.items is set before setAdapter and addAll, so the adapter already reads from it
        // when notified.
        MovementDiffCallback movementDiffCallback = new MovementDiffCallback(adapter);
        movements = new SortedList<>(MovementItem.class, movementDiffCallback);
        adapter.items = movements;

        list.setAdapter(adapter);

        ArrayList<MovementItem> items = getIntent().getParcelableArrayListExtra("SessionMovementListActivity.EXTRA_MOVEMENTS");
        // addAll sorts with compare and merges entries that share an id.
        movements.addAll(items);

        // Runs only on the first creation, not when the activity is recreated with saved state.
        // Posting it to the list queues the action to run after onCreate returns.
        if (savedInstanceState == null && getIntent().getBooleanExtra("SessionMovementListActivity.EXTRA_CREATE_FROM_START", false))
        {
            list.post(new ActionRunnable(this, 4));
        }
    }

    @Override public boolean onCreateOptionsMenu(Menu menu)
    {
        // The add item is only inflated for editable screens, so addStockItem cannot be reached
        // from the menu otherwise.
        if (getIntent().getBooleanExtra("SessionMovementListActivity.EXTRA_EDITABLE", true))
            getMenuInflater().inflate(R.menu.add_stock_item, menu);
        return super.onCreateOptionsMenu(menu);
    }

    public void addStockItem()
    {
        // The item picker's result comes back under 4382 and opens the operation form; goods used
        // in the session are written off (the picker hands the operation back).
        final Runnable task = () -> startActivityForResult(new Intent(this, StockSelectionActivity.class)
                .putExtra("StockSelectionActivity.EXTRA_OPERATION_TYPE", MovementItem.OperationType.outcome.ordinal()), 4382);

        // Offline, a toast is shown and the picker is not opened.
        if (isOnline())
            task.run();
        else
            AppUtils.showToast(this, R.string.available_online_only);
    }

    @Override public boolean onOptionsItemSelected(MenuItem item)
    {
        // Neither branch returns, so both fall through to the superclass handler.
        if (item.getItemId() == android.R.id.home)
            finish();

        if (item.getItemId() == R.id.action_add_stock)
            addStockItem();

        return super.onOptionsItemSelected(item);
    }

    @Override public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // The operation form sets RESULT_OK only for removals, new movements or changed ones, so
        // an unchanged edit makes no repository call.
        if (resultCode == Activity.RESULT_OK && requestCode == 3952)
        {
            final MovementItem movement = data.getParcelableExtra("StockOperationActivity.EXTRA_MOVEMENT");

            if (data.hasExtra("StockOperationActivity.EXTRA_REMOVED"))
                SalonRepository.getInstance().deleteMovement(movement.id, new MovementRemoveCallback(this, movement));
            else
                SalonRepository.getInstance().updateStockMovement(movement, new MovementAddCallback(this));
        }

        // A new movement from the form has no date or customer of its own. It takes the event's
        // end date, customer and id before the stock operation is sent.
        if (resultCode == Activity.RESULT_OK && requestCode == 9350)
        {
            final MovementItem movement = data.getParcelableExtra("StockOperationActivity.EXTRA_MOVEMENT");
            movement.datetime = event.getEndDate();
            movement.customer_id = event.customer_id;
            movement.calendar_event_id = event.id;

            SalonRepository.getInstance().stockOperation(
                    movement.operation_type,
                    movement.stock_item_id,
                    movement.quantity,
                    movement.total_price,
                    movement.description,
                    movement.datetime, movement.customer_id,
                    movement.calendar_event_id,
                    new MovementUpdateCallback(this));
        }

        // A null movement opens the form in create mode, and the operation type chosen for the
        // picker is passed on. The form's result returns under 9350.
        if (requestCode == 4382 && resultCode == Activity.RESULT_OK)
            StockSessionOperationActivity.launch(
                    this,
                    data.getParcelableExtra("StockSelectionActivity.EXTRA_STOCK_ITEM"),
                    StockSelectionActivity.getOperationType(data),
                    null,
                    9350);
    }

    /**
     * Copies the sorted list in display order, newest first, into the activity result. It does not
     * finish the activity.
     */
    public static void setMovementsResult(SessionMovementListActivity activity)
    {
        Intent intent = new Intent();

        ArrayList<MovementItem> items = new ArrayList<>();

        for (int i = 0; i < activity.movements.size(); i++)
            items.add(activity.movements.get(i));

        intent.putExtra("SessionMovementListActivity.EXTRA_MOVEMENTS", items);
        activity.setResult(Activity.RESULT_OK, intent);
    }
}
