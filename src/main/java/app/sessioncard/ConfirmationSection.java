/*
 * Runs the price and payment block of a session card. It shows base price, commission and totals,
 * and swaps the main button between approve, complete, save and pay. It routes menu choices to the
 * reject, edit and support screens, and writes the amount received from the customer back to the
 * event. onEventReady must run first: it stores the event that showTotals, saveThen,
 * openProfileSite and openAction read. Results of the screens it starts come back through
 * onActivityResult, keyed by the same request codes.
 */
package app.sessioncard;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.screens.FunctionalSelector;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import fonts.AppTypefaces;

import app.util2.AppUtils;
import app.util2.LinkAction;
import app.util2.ThrottledClickListener;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.R;
import ru.dalvetix.api.SalonsAPI;
import ru.dalvetix.model.Event;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.master_notifications.NotificationSetting;
import ru.dalvetix.screens.WebViewActivity;
import ru.dalvetix.screens.chat.ChatActivity;
import ru.dalvetix.screens.newclients.card.view.SessionMoneyInput;
import ru.dalvetix.screens.newclients.edit.NewClientSessionEditActivity;
import ru.dalvetix.screens.newclients.menu.NewClientSessionMenuActivity;
import ru.dalvetix.screens.newclients.reject.NewClientSessionRejectActivity;

import app.api.callbacks.JsonResultCallback;
import app.api.callbacks.SalonRepository;
import app.event.EventActivity;
import app.dispatch.TaskRunnable;
import app.handlers.ClickRouter;
import app.callbacks.ClickDispatcher;
import chat.SalonClickListener;
import app.connection.ConnectionManager;
import trust.ApiProvider;
import tasks.MaintenanceTask;
import helpers.UrlHelper;
import android.view.inputmethod.InputMethodManager;
import android.content.Context;

public final class ConfirmationSection extends SessionSection {
    /**
     * Set by saveThen from the money input and read by saveChanges; it stays null until saveThen
     * has run.
     */
    public BigDecimal receivedMoney;
    /**
     * Current event, replaced by onEventReady and onEventUpdated and read by most methods here.
     */
    public Event event;
    public TextView totalText;
    public TextView totalValue;
    public TextView priceValue;
    public TextView commissionText;
    public TextView commissionValue;
    public TextView commissionPercent;
    public TextView discountText;
    public TextView discountValue;
    public TextView approveTitle;
    public TextView approveButton;
    public View menuView;
    public SessionMoneyInput moneyInput;
    /**
     * Recomputes the totals on every edit of the amount field, so the commission and remainder
     * follow what the user types.
     */
    public TextWatcher moneyWatcher = new TextWatcher() {
        @Override
        public final void afterTextChanged(Editable s) {
            BigDecimal cost = BigDecimal.ZERO;
            try {
                // Empty or non-numeric text leaves cost at zero, so totals show zero instead of
                // the watcher throwing.
                cost = new BigDecimal(s.toString());
            } catch (Exception ignored) {
            }
            ConfirmationSection.this.showTotals(ConfirmationSection.this.event, cost);
        }

        @Override
        public final void beforeTextChanged(CharSequence sequence, int start, int count, int after) {

        }

        @Override
        public final void onTextChanged(CharSequence sequence, int start, int before, int count) {

        }
    };

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only successful results enter the switch; the resultCode 1 path below is checked
        // separately.
        if (resultCode == Activity.RESULT_OK) {
            int selectedOption;
            switch (requestCode) {
                // A successful result for request 2004 is treated as menu option 40, so it goes on
                // to the reject screen.
                case 2004:
                    selectedOption = 40;
                    break;
                case 8283:
                    // The edit screen hands back the event id, and the event is reloaded; data
                    // must be non-null here or this throws.
                    this.activity.loadEvent(data.getIntExtra("event_id", 0));
                    return;
                case 7173:
                    // The reject screen succeeded, so the card is closed.
                    this.activity.onBackPressed();
                    return;
                case 3922:
                    selectedOption = data.getIntExtra(NewClientSessionMenuActivity.EXTRA_SELECTED_OPTION_ID, 0);
                    break;
                default:
                    return;
            }
            this.openAction(selectedOption);
        }

        // For 2004 with resultCode 1 the amount field is focused and the keyboard is asked for
        // after 100 ms.
        if (resultCode == 1 && requestCode == 2004) {
            SessionMoneyInput moneyInput = this.moneyInput;
            moneyInput.moneyInput.requestFocus();
            // The keyboard opens once the focus has settled.
            moneyInput.moneyInput.postDelayed(() -> ((InputMethodManager) moneyInput.getContext().getSystemService(Context.INPUT_METHOD_SERVICE))
                    .showSoftInput(moneyInput.moneyInput, InputMethodManager.SHOW_IMPLICIT), 100L);
        }
    }

    @Override
    public final void onDetach() {
        // Only a done event is saved on leave, running MaintenanceTask.dbInstance once the save
        // succeeds; without an event nothing happens.
        Event event = this.event;
        if (event != null && event.state == Event.EventState.done) {
            this.saveThen(MaintenanceTask.dbInstance);
        }
    }

    /**
     * Binds every view once; updateButtons and showTotals assume these fields are set.
     */
    @Override
    public final void attach(EventActivity eventActivity, View view) {
        this.rootView = view;
        this.activity = eventActivity;
        ViewGroup group = (ViewGroup) view.findViewById(R.id.confirmation_layout);
        this.approveTitle = this.findView(R.id.confirm_price_text);
        this.priceValue = this.findView(R.id.confirm_price_value);
        this.commissionText = this.findView(R.id.confirm_commission_text);
        this.commissionValue = this.findView(R.id.confirm_commission_value);
        this.commissionPercent = this.findView(R.id.confirm_commission_percent);
        this.discountText = this.findView(R.id.confirm_discount_text);
        this.discountValue = this.findView(R.id.confirm_discount_value);
        this.totalText = this.findView(R.id.confirm_total_text);
        this.totalValue = this.findView(R.id.confirm_total_value);
        this.menuView = this.findView(R.id.menu);
        this.approveButton = this.findView(R.id.button_confirm);
        this.moneyInput = this.findView(R.id.money_input);
        AppTypefaces.applyTypeface(AppTypefaces.regular, this.approveTitle, this.priceValue, this.commissionText, this.commissionValue, this.commissionPercent, this.discountText, this.discountValue, this.approveButton);
        TextView[] totalTexts = new TextView[]{this.totalText, this.totalValue};
        AppTypefaces.applyTypeface(AppTypefaces.gilroyBold, totalTexts);
        this.menuView.setOnClickListener(new ThrottledClickListener(v -> {
            // The chosen option comes back under 3922 and goes through openAction.
            this.activity.startActivityForResult(new Intent(this.activity, NewClientSessionMenuActivity.class), 3922);
            this.activity.overridePendingTransition(0, 0);
        }));
        // Kept invisible until updateButtons picks its label and action for the loaded event.
        this.approveButton.setVisibility(View.INVISIBLE);
        List<String> openArray = new ArrayList<>();
        Collections.addAll(openArray, eventActivity.getResources().getStringArray(R.array.support_links));
        TextView commissionView = this.commissionText;
        // Tapping the commission label runs this TaskRunnable, built with the activity and 21.
        TaskRunnable tryRunnable = new TaskRunnable(eventActivity, 21);
        SpannableString commissionSpan = new SpannableString(commissionView.getText());
        // The whole commission label becomes one tappable link.
        commissionSpan.setSpan(new LinkAction(tryRunnable), 0, commissionSpan.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        commissionSpan.setSpan(new ForegroundColorSpan(Color.WHITE), 0, commissionSpan.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        commissionView.setMovementMethod(LinkMovementMethod.getInstance());
        commissionView.setText(commissionSpan);
    }

    /**
     * Reads the entered amount into receivedMoney and the event, then saves to the server when the
     * activity reports the event as handled. The callback runs only after a successful save and
     * only while the activity is not finishing. If the event is not handled, the callback runs at
     * once.
     */
    public final void saveThen(Runnable callback) {
        try {
            // An unparsable amount is saved as zero.
            this.receivedMoney = this.moneyInput.getCost();
        } catch (NumberFormatException ignored) {
            this.receivedMoney = BigDecimal.ZERO;
        }

        boolean update = this.activity.isEventHandled(this.event);

        this.event.received_money_info_from_customer = this.receivedMoney;

        if (update) {
            SalonRepository.getInstance().putEvent(this.event, false, false, null, null, new Callback() {
                @Override
                public final void success(Object event, Response response) {
                    Event tEvent = (Event) event;
                    // A reply that arrives after the activity has begun finishing is dropped, and
                    // the callback is not run.
                    if (!ConfirmationSection.this.activity.isFinishing()) {
                        ConfirmationSection.this.activity.notifyEventLoaded(tEvent);
                        ConfirmationSection.this.onEventReady(tEvent);
                        // The callback may be null on this path only; a failed save never runs it.
                        if (callback != null) {
                            callback.run();
                        }

                    }
                }

                @Override
                public final void failure(RetrofitError error) {
                }
            });
        } else {
            // On this path the callback must be non-null or this throws.
            callback.run();
        }
    }

    /**
     * Only paid conversions open anything: a web view of the portal page with the session key
     * appended to the URL.
     */
    public final void openProfileSite() {
        if (this.event.is_paid_conversion) {
            GlobalData.getInstance().getCurrentMaster();
            String url = UrlHelper.appendSessionKey(new StringBuilder().append("https://masters-portal.example/masters/me?session_key="));
            Intent intent = new Intent(this.activity, WebViewActivity.class);
            intent.putExtra("url_extra", url);
            this.activity.startActivity(intent);
        }

    }

    /**
     * Whether payment counts depends on the stored event's paid-conversion flag, while the status
     * checked is the argument's; non-conversions are never pending.
     */
    public final boolean isPaymentPending(Event event) {
        if (this.event.is_paid_conversion) {
            return !Event.PaymentStatus.paid.equals(event.payment_status);
        } else {
            return false;
        }
    }

    /**
     * Option ids from the menu screen: 40 opens rejection with request 7173, 30 and 20 both open
     * editing with 8283, 10 opens support chat. Any other id, or no current event, does nothing.
     */
    public final void openAction(int virtualViewId) {
        Event event = this.event;
        if (event != null) {
            switch (virtualViewId) {
                case 40:
                    EventActivity eventActivity = this.activity;
                    int eventId = event.id;

                    Intent intent = new Intent(eventActivity, NewClientSessionRejectActivity.class);
                    intent.putExtra("event_id", eventId);
                    eventActivity.startActivityForResult(intent, 7173);
                    eventActivity.overridePendingTransition(0, 0);
                    return;
                case 30:
                    EventActivity eventActivity1 = this.activity;
                    int editEventId = event.id;

                    intent = new Intent(eventActivity1, NewClientSessionEditActivity.class);
                    intent.putExtra("event_id", editEventId);
                    eventActivity1.startActivityForResult(intent, 8283);
                    eventActivity1.overridePendingTransition(0, 0);
                    return;
                case 20:
                    EventActivity eventActivity2 = this.activity;

                    Intent intent2 = new Intent(eventActivity2, NewClientSessionEditActivity.class);
                    intent2.putExtra("event_id", event.id);
                    eventActivity2.startActivityForResult(intent2, 8283);
                    eventActivity2.overridePendingTransition(0, 0);
                    return;
                case 10:
                    ChatActivity.openSupportChat(this.activity);
                    break;
                default:
            }
        }
    }

    /**
     * Takes the price from the services, and the commission as a share of the given total. The
     * label next to the total shows the commission, and the amount hint shows the total minus the
     * commission. For example, a paid conversion with total 1000 gives commission 300.0, label 30%
     * and hint 700.0; a non-conversion gives commission 0 and hint 1000.
     */
    public final void showTotals(Event event, BigDecimal total) {
        // Sums the base price of each service, starting from zero, so an event with no services
        // shows zero.
        BigDecimal price = AppUtils.sum(event.event_services, FunctionalSelector.sumBasePrice, BigDecimal.ZERO);
        BigDecimal commissionRate;
        // Paid conversions carry a 30% commission
        if (this.event.is_paid_conversion) {
            commissionRate = BigDecimal.valueOf(0.3);
        } else {
            commissionRate = BigDecimal.ZERO;
        }
        BigDecimal commission = total.multiply(commissionRate);
        // 0.3 moved two places right prints as 30, and zero prints as 0, so the label reads 30% or
        // 0%.
        this.commissionPercent.setText(
                String.valueOf(commissionRate.movePointRight(2)) + "%"
        );
        this.priceValue.setText(AppUtils.formatMoney(price, event.getCurrencyName()));
        this.commissionValue.setText(AppUtils.formatMoney(commission, event.getCurrencyName()));
        // The discount is always shown as zero.
        this.discountValue.setText(AppUtils.formatMoney(BigDecimal.ZERO, event.getCurrencyName()));
        total = total.subtract(commission);
        // Only the wording of the total label depends on the payment status; the amount is the
        // same either way.
        if (Event.PaymentStatus.paid.equals(event.payment_status)) {
            this.totalText.setText(R.string.new_client_approve_total_commission_paid);
        } else {
            this.totalText.setText(R.string.new_client_approve_total_commission);
        }

        this.totalValue.setText(AppUtils.formatMoney(commission, event.getCurrencyName()));
        this.moneyInput.setAmountHint(AppUtils.formatAmount(total));
    }

    /**
     * Unapproved events get the approve action with the price shown and amount input hidden.
     * Approved events get the complete action with the amount input shown, prefilled with any
     * non-zero received amount. Done events then override the label and click handler again, using
     * isPaymentPending.
     */
    public final void updateButtons(Event event) {
        if (!event.isApprovedByProvider()) {
            this.approveButton.setText(R.string.new_notification_server_sms_balance_not_empty_button);
            this.approveButton.setOnClickListener(v -> approveEvent());
            this.priceValue.setVisibility(View.VISIBLE);
            this.moneyInput.setVisibility(View.GONE);
        } else {
            this.approveButton.setText(R.string.new_client_session_do);
            this.approveButton.setOnClickListener(new SalonClickListener(this, 2));
            this.priceValue.setVisibility(View.GONE);
            this.moneyInput.setVisibility(View.VISIBLE);
            this.moneyInput.setCurrencyName(event.getCurrencyName());
            if (!event.getReceivedMoneyFromCustomer().equals(BigDecimal.ZERO)) {
                this.moneyInput.setCost(event.getReceivedMoneyFromCustomer());
            }

        }

        this.approveButton.setVisibility(View.VISIBLE);
        // These settings overwrite the ones from the branches above, so a done event always ends
        // with a save or pay action.
        if (event.state == Event.EventState.done) {
            if (!this.isPaymentPending(event)) {
                this.approveButton.setText(R.string.new_client_session_save);
            } else {
                this.approveButton.setText(R.string.new_client_session_pay);
            }

            if (this.isPaymentPending(event)) {
                this.approveButton.setOnClickListener(new ClickRouter(this, 6));
            } else {
                this.approveButton.setOnClickListener(new ClickDispatcher(this, 7));
            }

        }

    }

    /**
     * Picks the source of the totals by state: a done event uses its payment amount, an online
     * undone event asks the server, and offline uses the stored amount. Buttons are then redrawn,
     * and inactive events lose the button, menu and amount editing.
     */
    @Override
    public void onEventReady(Event event) {
        super.onEventReady(event);
        this.event = event;
        if (event.state == Event.EventState.done) {
            this.showTotals(event, event.getPaymentAmount());
            this.moneyInput.setCost(event.getPaymentAmount());
            this.moneyInput.getMoneyInput().addTextChangedListener(this.moneyWatcher);
        } else if (!ConnectionManager.instance.isOfflineRequired()) {
            // Ask the server for the price of the not yet finished session
            SalonRepository salonRepository = SalonRepository.getInstance();
            // Both outcomes draw totals before attaching the watcher; the server's total_price is
            // used on success, and the event's payment amount on failure. They use the event
            // passed in, not whatever this.event holds when the reply arrives.
            Callback priceCallback = new Callback() {
                @Override
                public final void success(Object object, Response response) {
                    JsonElement serverData = (JsonElement) object;
                    ConfirmationSection.this.showTotals(event, serverData.getAsJsonObject().get("total_price").getAsBigDecimal());
                    ConfirmationSection.this.moneyInput.getMoneyInput().addTextChangedListener(ConfirmationSection.this.moneyWatcher);
                }

                @Override
                public final void failure(RetrofitError error) {
                    ConfirmationSection.this.showTotals(event, event.getPaymentAmount());
                    ConfirmationSection.this.moneyInput.getMoneyInput().addTextChangedListener(ConfirmationSection.this.moneyWatcher);
                }
            };
            AppUtils.prepareRequest(false);
            SalonsAPI api = ApiProvider.get();
            JsonObject request = salonRepository.buildEventJson(event, event.master_id, event.original_event_id, null, null);
            JsonResultCallback resultCallback = new JsonResultCallback(priceCallback);
            api.postEventCalculatePriceMaster(salonRepository.getSessionKey(), request, resultCallback);
        } else {
            // Offline totals use the stored amount, and no watcher is attached, so typing does not
            // recompute them.
            this.showTotals(event, event.getPaymentAmount());
        }

        this.updateButtons(event);
        if (!event.isActive()) {
            this.approveButton.setVisibility(View.GONE);
            this.menuView.setVisibility(View.GONE);
            // isActive is false here, so the input is always disabled.
            this.moneyInput.getMoneyInput().setEnabled(event.isActive());
        }

    }

    /**
     * Writes receivedMoney into received_money when it differs from the event's received amount.
     * While receivedMoney is still null, BigDecimal.equals reports a difference and null is
     * written.
     */
    @Override
    public final boolean saveChanges(Event event) {
        if (!event.getReceivedMoneyFromCustomer().equals(this.receivedMoney)) {
            event.received_money = this.receivedMoney;
            return true;
        }
        return false;
    }

    /**
     * Only the buttons are redrawn; totals and the amount field stay as they were.
     */
    @Override
    public void onEventUpdated(Event event) {
        this.event = event;
        this.updateButtons(event);
    }

    /**
     * A handled event is first saved, and the server's saved copy is then accepted through
     * ApprovedEventCallback. An unhandled event is accepted directly with the same notify and
     * redraw steps inline. Failures at either step are ignored.
     */
    public final void approveEvent() {
        if (this.activity.isEventHandled(this.event)) {
            SalonRepository.getInstance().putEvent(this.event, false, false, null, null, new Callback() {
                @Override
                public final void success(Object event, Response response) {
                    Event tEvent = (Event) event;
                    SalonRepository.getInstance().acceptEvent(tEvent, new ApprovedEventCallback(ConfirmationSection.this));
                }

                @Override
                public final void failure(RetrofitError error) {
                }
            });
        } else {
            SalonRepository.getInstance().acceptEvent(this.event, new Callback() {
                @Override
                public final void success(Object event, Response response) {
                    Event tEvent = (Event) event;
                    NotificationSetting.dispatchEventNotifications(tEvent, NotificationSetting.Type.approved_event);
                    ConfirmationSection.this.onEventReady(tEvent);
                    ConfirmationSection.this.activity.notifyEventLoaded(tEvent);
                }

                @Override
                public final void failure(RetrofitError error) {
                }
            });
        }
    }
}
