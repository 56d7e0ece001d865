/*
 * Drives the card section of a prepayment screen: it finds views in the given activity, wires the
 * add and remove listeners, and decides which of the add button, remove button, status text and
 * optional hint are visible. refreshPaymentMethods asks the repository for saved payment methods
 * and, when none exist, for payments, to find a card authorization in progress. The constructor
 * registers the controller on the default EventBus, so a posted CardChangedEvent reruns the
 * refresh on the main thread while the activity is not finishing. The preferences name, key names
 * and link timeout declared here are shared by the listeners and callbacks of this package.
 */
package payment;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import java.util.List;

import app.api.callbacks.SalonRepository;
import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.R;
import ru.dalvetix.model.Payment;
import ru.dalvetix.model.PaymentMethod;
import de.greenrobot.event.EventBus;

public final class CardPaymentController {

    /**
     * The listeners and callbacks of this package read and write one private preferences file
     * under this name, holding the two keys below plus the card-removed and show-success flags.
     */
    static final String PREFERENCES = "salon_preferences";
    static final String KEY_LAST_LINK_TIME = "PaymentController.KEY_LAST_LINK_TIME";
    static final String KEY_LAST_LINK = "PaymentController.KEY_LAST_LINK";
    /**
     * 5 * 60 * 1000 = 300000 ms; AddCardClickListener compares the age of the stored link against
     * it with a strict greater-than.
     */
    static final long LINK_TIMEOUT = 5 * 60 * 1000; // 5 min

    public Activity activity;

    public View addCardView;
    public View removeCardView;
    public TextView cardAddedView;
    public TextView addCardHintView;

    /**
     * Set from the last successful load; RemoveCardClickListener deletes its first entry and does
     * nothing while it is null or empty.
     */
    public List<PaymentMethod> paymentMethods;
    public PaymentHost host;

    public CardPaymentController(Activity activity) {
        this.activity = activity;
        // EventBus finds onEventMainThread below by its name and event type and calls it on the
        // main thread.
        EventBus.getDefault().register(this);
        host = new PaymentHost(activity);

        // The layout of the passed activity must contain the first three views; only the hint view
        // may be absent, which is why every use of it checks for null.
        addCardView = activity.findViewById(R.id.add_card);
        removeCardView = activity.findViewById(R.id.remove_card);
        cardAddedView = (TextView) activity.findViewById(R.id.card_added);
        addCardHintView = (TextView) activity.findViewById(R.id.add_card_hint);

        addCardView.setOnClickListener(new AddCardClickListener(this));
        removeCardView.setOnClickListener(new RemoveCardClickListener(this));
        // Everything starts hidden until refreshPaymentMethods is called and answers.
        addCardView.setVisibility(View.GONE);
        removeCardView.setVisibility(View.GONE);
        cardAddedView.setVisibility(View.GONE);
        if (addCardHintView != null) {
            addCardHintView.setVisibility(View.GONE);
        }
    }

    /**
     * Static so the anonymous callbacks can show the hint through the outer instance; it does
     * nothing when the layout has no hint view.
     */
    public static void showAddCardHint(CardPaymentController c) {
        if (c.addCardHintView != null) {
            c.addCardHintView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Clears the status text, then sets the four views from the callbacks below; a failure of this
     * first load leaves them as they were.
     */
    public final void refreshPaymentMethods() {
        cardAddedView.setText("");
        SalonRepository.getInstance().loadPaymentMethods(new Callback<List<PaymentMethod>>() {
            @Override
            public void success(final List<PaymentMethod> payments, Response response) {
                // Stored before branching so RemoveCardClickListener sees the current list,
                // including an empty one.
                paymentMethods = payments;
                if (payments.isEmpty()) {
                    // No saved card: look for a pending card authorization payment
                    SalonRepository.getInstance().loadPayments(new Callback<List<Payment>>() {
                        @Override
                        public void success(List<Payment> paymentList, Response response) {
                            Payment payment = null;

                            SharedPreferences prefs = activity.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);

                            // payments is empty on this path, so the test turns on the
                            // card-removed flag that DeletePaymentMethodListener sets and the link
                            // callbacks clear; after a removal, older authorization payments are
                            // ignored and adding is offered again.
                            if (payments.isEmpty() && prefs.contains("CardAddController.CARD_REMOVED")) {
                                addCardView.setVisibility(View.VISIBLE);
                                removeCardView.setVisibility(View.GONE);
                                cardAddedView.setVisibility(View.GONE);
                                showAddCardHint(CardPaymentController.this);
                                return;
                            }

                            // Takes the first authorization payment in list order; later ones are
                            // not looked at.
                            for (Payment p : paymentList) {
                                if (p.authorization) {
                                    payment = p;
                                    break;
                                }
                            }
                            // No authorization payment at all gives the same view state as a
                            // removed card.
                            if (payment == null) {
                                addCardView.setVisibility(View.VISIBLE);
                                removeCardView.setVisibility(View.GONE);
                                cardAddedView.setVisibility(View.GONE);
                                showAddCardHint(CardPaymentController.this);
                            } else {
                                addCardView.setVisibility(View.GONE);
                                removeCardView.setVisibility(View.GONE);
                                if (addCardHintView != null) {
                                    addCardHintView.setVisibility(View.GONE);
                                }
                                // These statuses count as still in progress: the pending text is
                                // shown with neither the add nor the remove button.
                                if ("pending".equals(payment.status) ||
                                        "new".equals(payment.status) ||
                                        "hold".equals(payment.status) || "success ".equals(payment.status)) {
                                    cardAddedView.setVisibility(View.VISIBLE);
                                    cardAddedView.setText(R.string.prepayment_card_pending);
                                } else if ("error".equals(payment.status) || "expired".equals(payment.status)) {
                                    cardAddedView.setVisibility(View.VISIBLE);
                                    cardAddedView.setText(R.string.prepayment_card_error);
                                    addCardView.setVisibility(View.VISIBLE);
                                } else {
                                    // Any other status is handled like having no card.
                                    addCardView.setVisibility(View.VISIBLE);
                                    removeCardView.setVisibility(View.GONE);
                                    cardAddedView.setVisibility(View.GONE);
                                    showAddCardHint(CardPaymentController.this);
                                }
                            }
                        }

                        @Override
                        public void failure(RetrofitError error) {
                            // No saved card is known, so adding one is still offered.
                            addCardView.setVisibility(View.VISIBLE);
                            removeCardView.setVisibility(View.GONE);
                            cardAddedView.setVisibility(View.GONE);
                            showAddCardHint(CardPaymentController.this);
                        }
                    });
                } else {
                    // At least one saved method: removal is offered, and the first method's mask
                    // is filled into the format string.
                    addCardView.setVisibility(View.GONE);
                    if (addCardHintView != null) {
                        addCardHintView.setVisibility(View.GONE);
                    }
                    removeCardView.setVisibility(View.VISIBLE);

                    cardAddedView.setVisibility(View.VISIBLE);
                    cardAddedView.setText(
                            activity.getString(R.string.prepayment_card_added, payments.get(0).number_mask));
                }
            }

            @Override
            public void failure(RetrofitError error) {

            }
        }, false);
    }

    /**
     * Skipped while the activity is finishing, so no request is started for a closing screen.
     */
    public void onEventMainThread(CardChangedEvent e) {
        if (!activity.isFinishing()) {
            refreshPaymentMethods();
        }
    }

    /**
     * Empty marker event; posting it makes every registered CardPaymentController and
     * WithdrawController reload.
     */
    public static final class CardChangedEvent {

    }

}
