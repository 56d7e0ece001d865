/*
 * Shows an event draft's stock movements as chips and runs the add, edit and remove flows through
 * activity results. attach binds the views, and onEventReady stores the event and renders, so
 * attach has to run first. refreshStockViews reads the session's movements and rebuilds the chip
 * row on every call. In onActivityResult, a stock selection (request 3389) opens the operation
 * screen as request 1039, whose result appends a movement. An edit result (request 1040) replaces
 * or removes a movement, and each handled result redraws the chips.
 */
package app.session.edit;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;

import java.util.ArrayList;

import fonts.AppTypefaces;

import app.util2.AppUtils;

import ru.dalvetix.R;
import ru.dalvetix.model.Event;
import ru.dalvetix.model.stock.MovementItem;
import ru.dalvetix.model.stock.StockItem;
import ru.dalvetix.screens.stock.session.StockSelectionActivity;
import ru.dalvetix.screens.stock.session.StockSessionOperationActivity;


import app.event.EventActivity;
import app.handlers.ClickRouter;
import app.bradavel.BradaVelManager;

import chat.SalonClickListener;
import chip.ChipView;

import stock4.EventDraft;
import stock4.MovementItemSwitchMatcher;

public final class StockSessionFragment extends SessionEditSection {

    public LinearLayout stockLayout;
    public TextView titleView;

    public ChipGroup chipGroup;
    public Chip addEmptyChip;
    public View addButton;
    /**
     * Set by onEventReady; refreshStockViews reads it with no null check, so it must be assigned
     * before any redraw.
     */
    public Event event;

    @Override
    public final void attach(EventActivity activity, View rootView) {
        this.rootView = rootView;
        this.activity = activity;

        stockLayout = (LinearLayout) findView(R.id.stock_layout);
        titleView = (TextView) findView(R.id.stock_title);
        chipGroup = (ChipGroup) findView(R.id.stock_group);
        addEmptyChip = (Chip) findView(R.id.stock_add_empty);
        addButton = findView(R.id.stock_add);
        titleView.setTypeface(AppTypefaces.gilroyBold);
    }

    @Override
    public void onEventReady(Event event) {
        this.event = event;
        refreshStockViews();
    }

    public final void refreshStockViews() {
        boolean canAddParts = event.getKind() != Event.EventType.busy;
        boolean storageAllowed = BradaVelManager.isFeatureAllowed(activity, "storage");
        // The section shows only when the "storage" feature is allowed and the event is not busy.
        // One ClickRouter with code 11 serves the add button, the empty chip and that chip's close
        // icon. When the section is hidden, the chips below are still rebuilt.
        if(storageAllowed && canAddParts) {
            stockLayout.setVisibility(View.VISIBLE);
            ClickRouter addStockListener = new ClickRouter(this, 11);
            addButton.setOnClickListener(addStockListener);
            addEmptyChip.setOnClickListener(addStockListener);
            addEmptyChip.setOnCloseIconClickListener(addStockListener);
        } else {
            stockLayout.setVisibility(android.view.View.GONE);
        }

        View.OnClickListener chipClickListener = v -> {
            // Opens the tapped movement in the operation screen; its result comes back as 1040.
            MovementItem movement = (MovementItem) v.getTag();
            StockSessionOperationActivity.launch(activity, null, movement.operation_type, movement, 1040);
        };

        // removeAllViews also detaches addEmptyChip and addButton, which is why both are added
        // back at the end, after the movement chips.
        chipGroup.removeAllViews();
        StringBuilder stringBuilder = new StringBuilder();
        // Exactly one add control is visible: the empty chip when there are no movements, and the
        // add button otherwise.
        addButton.setVisibility(getSession().getAllMovements().isEmpty() ? View.GONE : View.VISIBLE);
        addEmptyChip.setVisibility(getSession().getAllMovements().isEmpty() ? View.VISIBLE : View.GONE);
        for (MovementItem sessionPart : getSession().getAllMovements()) {
            stringBuilder.setLength(0);
            // outcome gets the write-off label and outcome_sell the sell label. Any other type
            // falls to the replenish label. For example, an outcome_sell of quantity 2 produces
            // the sell label, then " 2 ", then the item name.
            switch (sessionPart.operation_type) {
                case outcome:
                    stringBuilder.append(activity.getString(R.string.store_details_write_off));
                    break;
                case outcome_sell:
                    stringBuilder.append(activity.getString(R.string.store_details_sell));
                    break;
                default:
                    stringBuilder.append(activity.getString(R.string.store_details_replenish));
            }
            stringBuilder.append(" ");
            stringBuilder.append(sessionPart.quantity);
            stringBuilder.append(" ");
            stringBuilder.append(sessionPart.stock_item_name);

            ChipView partChip = new ChipView(activity);
            partChip.setLayoutParams(new ChipGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            partChip.setText(stringBuilder.toString());
            // The movement is stored as the tag on both the chip and its right image, so the chip
            // listener and the close listener can read it back from the tapped view.
            partChip.setTag(sessionPart);
            partChip.setSelected(true);
            partChip.setRightDrawable(R.drawable.ic_notification_close);
            partChip.setEnabled(true);
            partChip.setOnClickListener(chipClickListener);
            partChip.getTextView().setTypeface(AppTypefaces.regular);
            partChip.getImageRight().setTag(partChip.getTag());
            partChip.setRightClickListener(new SalonClickListener(this, 7));
            // Each chip is inserted at index 0, so the chips appear in reverse order of
            // getAllMovements, with the last movement first.
            chipGroup.addView(partChip, 0);
        }
        chipGroup.addView(addEmptyChip);
        chipGroup.addView(addButton);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only RESULT_OK results are handled; cancelled results and other request codes leave the
        // session and views unchanged.
        if(requestCode == 3389 && resultCode == Activity.RESULT_OK) {
            MovementItem.OperationType operationType = StockSelectionActivity.getOperationType(data);
            StockItem stockItem = data.getParcelableExtra("StockSelectionActivity.EXTRA_STOCK_ITEM");
            StockSessionOperationActivity.launch(activity, stockItem, operationType, null, 1039);
        }

        if (requestCode == 1039 && resultCode == Activity.RESULT_OK) {
            EventDraft session = getSession();
            MovementItem newItem = data.getParcelableExtra("StockOperationActivity.EXTRA_MOVEMENT");
            // new movements are numbered by their position in the added list
            session.outgoingMovements.add(newItem);
            // The id is assigned after the add, so numbering starts at 1. With two movements
            // already in the list, the new one gets id 3.
            newItem.id = session.outgoingMovements.size();
            refreshStockViews();
        }

        if (requestCode == 1040 && resultCode == Activity.RESULT_OK) {
            MovementItem edited = data.getParcelableExtra("StockOperationActivity.EXTRA_MOVEMENT");
            // Only the presence of the removed flag is checked; its value is not read.
            if (data.hasExtra("StockOperationActivity.EXTRA_REMOVED")) {
                getSession().removeMovement(edited);
            } else {
                EventDraft session = getSession();
                ArrayList<MovementItem> added = session.outgoingMovements;
                // The edited movement is looked up first in outgoingMovements using matcher mode
                // 0. If that gives a negative index, the lookup moves to incomingMovements with
                // mode 1.
                int index = added.indexOf(AppUtils.findFirst(added, new MovementItemSwitchMatcher(edited, 0)));
                if (index >= 0) {
                    session.outgoingMovements.set(index, edited);
                } else {
                    ArrayList<MovementItem> saved = session.incomingMovements;
                    index = saved.indexOf(AppUtils.findFirst(saved, new MovementItemSwitchMatcher(edited, 1)));
                    // When neither list holds a match, the edited movement is discarded and only
                    // the view is redrawn.
                    if (index >= 0) {
                        session.incomingMovements.set(index, edited);
                    }
                }
            }
            refreshStockViews();
        }
    }

}
