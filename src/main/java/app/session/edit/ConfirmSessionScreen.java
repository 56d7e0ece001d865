/*
 * Wires the back and confirm buttons of the session edit screen and holds the steps for saving
 * stock movements and returning the result. syncMovements compares the draft's stockMovements with
 * incomingMovements to queue deletes and updates, then queues each outgoingMovements item as a
 * create. processPending sends that queue one request at a time. The progress indicator that
 * syncMovements shows is hidden only when the queue is drained, just before onDone runs.
 * returnEventResult closes the edit activity with RESULT_OK and the event id.
 */
package app.session.edit;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import app.screens.SessionClickListener;
import app.util2.AppUtils;
import app.callbacks.ClickDispatcher;
import app.api.callbacks.SalonRepository;
import app.event.EventActivity;
import stock4.EventDraft;
import stock4.MovementItemSwitchMatcher;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.R;
import ru.dalvetix.model.Event;
import ru.dalvetix.model.stock.MovementItem;
import ru.dalvetix.screens.newclients.edit.NewClientSessionEditActivity;

public final class ConfirmSessionScreen extends SessionEditSection {
    public View confirmButton;
    /**
     * Set in onEventReady. Creates in processPending read its end date, customer and id, so the
     * queue needs the event to be loaded first.
     */
    public Event event;
    public View backView;

    @Override
    public final void attach(EventActivity activity, View rootView) {
        this.rootView = rootView;
        this.activity = activity;
        backView = findView(R.id.back);
        confirmButton = findView(R.id.button_confirm);
        // Back is routed through ClickDispatcher action 10 on the activity.
        backView.setOnClickListener(new ClickDispatcher(activity, 10));
    }

    /**
     * Queue entry that pairs a movement with the action code processPending dispatches on.
     */
    public static final class PendingMovement {
        public int action;
        public MovementItem movement;

        public PendingMovement(int action, MovementItem movement) {
            this.action = action;
            this.movement = movement;
        }
    }

    // Sends the queued movements one after another: 1 deletes, 2 updates, 3 creates
    public final void processPending(final ArrayList<PendingMovement> list, final Runnable onDone) {
        // An empty queue ends the chain: progress is hidden and onDone runs. This also happens at
        // once when syncMovements queued nothing.
        if (list.isEmpty()) {
            AppUtils.hideProgress(false);
            onDone.run();
            return;
        }

        // Takes the head off the caller's list, so the list shrinks as requests finish. Each
        // callback recurses for the next entry whether it succeeded or failed, so only one request
        // is in flight at a time and a failed one does not stop the rest.
        PendingMovement pendingMovement = list.remove(0);
        if (pendingMovement.action == 1) {
            SalonRepository.getInstance().deleteMovement(pendingMovement.movement.id, new Callback<Object>() {
                @Override
                public void success(Object o, Response response) {
                    processPending(list, onDone);
                }

                @Override
                public void failure(RetrofitError error) {
                    processPending(list, onDone);
                }
            });
        } else if (pendingMovement.action == 2) {
            SalonRepository.getInstance().updateStockMovement(pendingMovement.movement, new Callback<MovementItem>() {
                @Override
                public void success(MovementItem movementItem, Response response) {
                    processPending(list, onDone);
                }

                @Override
                public void failure(RetrofitError error) {
                    processPending(list, onDone);
                }
            });
        } else if (pendingMovement.action == 3) {
            // Before a create, the movement is tied to this session: it is dated at the event's
            // end and linked to the event's customer and id.
            MovementItem item = pendingMovement.movement;
            item.datetime = event.getEndDate();
            item.customer_id = event.customer_id;
            item.calendar_event_id = event.id;

            SalonRepository.getInstance().stockOperation(item.operation_type, item.stock_item_id, item.quantity,
                    item.total_price, item.description, null, null,
                    item.calendar_event_id, new Callback<MovementItem>() {
                        @Override
                        public void success(MovementItem movementItem, Response response) {
                            processPending(list, onDone);
                        }

                        @Override
                        public void failure(RetrofitError error) {
                            processPending(list, onDone);
                        }
                    });
        }
    }

    /**
     * Builds the queue with deletes first, then updates, then creates, and hands it to
     * processPending. The draft session of the given screen supplies all three lists.
     */
    public static void syncMovements(ConfirmSessionScreen ocvm2, final Runnable onDone) {
        AppUtils.showProgress(false);
        // process pending movements
        final ArrayList<PendingMovement> pendingList = new ArrayList<>();
        // to be removed: original items that are no longer present
        EventDraft session = ocvm2.getSession();
        // A stockMovements item with no match in incomingMovements under MovementItemSwitchMatcher
        // is queued for deletion.
        ArrayList<MovementItem> removedItems = new ArrayList<>();
        for (MovementItem item : session.stockMovements) {
            if (AppUtils.find(session.incomingMovements, new MovementItemSwitchMatcher(item, 2)) == null) {
                removedItems.add(item);
            }
        }
        pendingList.addAll(AppUtils.map(removedItems, item -> new PendingMovement(1, item)));

        // to be updated: present items that differ from the original
        EventDraft editedSession = ocvm2.getSession();
        ArrayList<MovementItem> editedItems = new ArrayList<>();
        // For each original item, the incoming item with the same id is found by a linear search.
        // If one exists and is not equal, the incoming version is queued as an update. A null
        // incomingMovements list queues no updates.
        for (MovementItem item : editedSession.stockMovements) {
            ArrayList<MovementItem> currentItems = editedSession.incomingMovements;
            MovementItem current = null;
            if (currentItems != null) {
                for (MovementItem candidate : currentItems) {
                    if (candidate.id == item.id) {
                        current = candidate;
                        break;
                    }
                }
            }
            if (current != null && !item.equals(current)) {
                editedItems.add(current);
            }
        }
        pendingList.addAll(AppUtils.map(editedItems, item -> new PendingMovement(2, item)));

        // to be added
        pendingList.addAll(AppUtils.map(ocvm2.getSession().outgoingMovements, item -> new PendingMovement(3, item)));

        ocvm2.processPending(pendingList, onDone);
    }

    @Override
    public void onEventReady(final Event event) {
        this.event = event;
        // The confirm listener needs the loaded event, so it is attached here rather than in
        // attach.
        confirmButton.setOnClickListener(new SessionClickListener(this, event, 1));
    }

    /**
     * Passes the event id back as the event_id extra with RESULT_OK, then closes through
     * onBackPressed. The host activity must be a NewClientSessionEditActivity for these casts.
     */
    public static void returnEventResult(ConfirmSessionScreen ocvm, Event event) {
        Intent result = new Intent();
        result.putExtra("event_id", event.id);
        ((NewClientSessionEditActivity) ocvm.activity).setResult(Activity.RESULT_OK, result);
        ((NewClientSessionEditActivity) ocvm.activity).onBackPressed();
    }
}
